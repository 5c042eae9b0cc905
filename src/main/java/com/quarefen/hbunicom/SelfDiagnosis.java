/*
 * Lists self-diagnosis entries that are held in the SelfDiagnosisSeriable singleton. On creation,
 * if the singleton is empty, a JSON file is read, parsed with Gson and its type list appended, so
 * later visits in the same process reuse the loaded entries. SelfAdapter reads its count and rows
 * straight from the singleton and shows a cached icon file when one exists, or a placeholder.
 * Tapping an entry starts the activity named in it when its useable value is "1"; otherwise a
 * toast is shown.
 */
package com.quarefen.hbunicom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.imgcash.ImageDownLoader;
import com.quarefen.serializable.SelfDiagList;
import com.quarefen.serializable.SelfDiagnosisSeriable;
import com.quarefen.util.Constant;
import com.quarefen.ysutil.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

public class SelfDiagnosis extends BaseActivity{
	// 　按两次退出应用程序
		private long exitTime = 0;
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean return_ = true;
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// The first Back press shows the toast and records the time, and a second press
				// within 2000 ms exits. Presses at 0 and 1500 ms exit; presses at 0 and 2500 ms
				// just show the toast again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.app_exit_info), Toast.LENGTH_SHORT)
							.show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					// System.exit ends the whole process, not only this screen.
					System.exit(0);
				}
			}else {
				return_ =  super.onKeyDown(keyCode, event);
			}
			// Back key-downs are consumed by returning true, so the default Back handling never
			// runs for them.
			return return_;
		}
	
		@Override
		protected void onPause() {
			super.onPause();
			
		}
	
		/** Called when the activity is first created. */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.selfdiagnosis);
			
			SelfDiagnosisSeriable mSelfDiagnosisSeriable = SelfDiagnosisSeriable.getInstance();
			
			// The file is read only when the singleton holds no entries, and addAll appends to
			// whatever list the singleton holds.
			if(mSelfDiagnosisSeriable.gettypesize()<=0){
				SelfDiagnosisSeriable fromFile;
				Gson gson = new Gson();
				String textjson = "";
				try {
					textjson = FileUtil.readTxt(Constant.getselfdiagnoisbasedevicepath(), "utf-8");
					Log.e("textjson", textjson);
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("error","异常");
				}
				// The TypeToken gives Gson the target class for the parse.
				Type type = new TypeToken<SelfDiagnosisSeriable>() {}.getType();
				fromFile = gson.fromJson(textjson, type);
				// 读取失败时内容为空，解析结果为 null
				if (fromFile != null) {
					SelfDiagnosisSeriable.getInstance().type.addAll(fromFile.type);
				}
			}
			initview();
		}
		
		
		private ListView mlistview;
		SelfAdapter adapter;
		private void initview() {
			
			mlistview = (ListView)findViewById(R.id.mlistview);
			adapter = new SelfAdapter();
			mlistview.setAdapter(adapter);
			mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					SelfDiagnosisSeriable mSelfDiagnosisSeriable = SelfDiagnosisSeriable.getInstance();
					// The clicked position indexes the singleton directly; this matches the rows
					// because the adapter reads the same list.
					SelfDiagList mSelfDiagList = mSelfDiagnosisSeriable.getSelfDiagList(position);
					
					
					if(mSelfDiagList.getUseable().equalsIgnoreCase("1")){
						Intent intent = new Intent();
						// The target class comes from the entry's data as a string and is resolved
						// against this application's package.
						intent.setClassName(SelfDiagnosis.this, mSelfDiagList.getIntentActivity());
						Log.e("跳转", mSelfDiagList.getIntentActivity().toString());
						startActivity(intent);
					}else {
						showCustomToast(getResources().getString(R.string.pleasewaitopen));
					}
					
				}
				
			});
		}
		
		
		/**
		 * Has no data of its own; every call reads the singleton, so new entries appear once
		 * notifyDataSetChanged is called.
		 */
		class SelfAdapter extends BaseAdapter {
	
			@Override
			public int getCount() {
				SelfDiagnosisSeriable mSelfDiagnosisSeriable = SelfDiagnosisSeriable.getInstance();
				return mSelfDiagnosisSeriable.gettypesize();
			}
	
			@Override
			public SelfDiagList getItem(int position) {
				
				 SelfDiagnosisSeriable mSelfDiagnosisSeriable = SelfDiagnosisSeriable.getInstance();
				 // Positions outside 0 to size-1 give null instead of reaching the singleton.
				 if(position>=0&&position<mSelfDiagnosisSeriable.gettypesize()){
					 return mSelfDiagnosisSeriable.getSelfDiagList(position);
				 }else {
					 return null;
				 }
	
			}
	
			@Override
			public long getItemId(int position) {
				return position;
			}
	
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// Inflates and caches child views only for a new row; a recycled row reuses the
				// holder stored in its tag.
				if(convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(SelfDiagnosis.this).inflate(R.layout.selfdiaglist_item,
							null);
					holder.ic_image = (ImageView)convertView.findViewById(R.id.ivIco);
					holder.name = (TextView)convertView.findViewById(R.id.tvname);
					holder.context = (TextView)convertView.findViewById(R.id.instruction);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				SelfDiagnosisSeriable mSelfDiagnosisSeriable = SelfDiagnosisSeriable.getInstance();
				SelfDiagList mSelfDiagList = mSelfDiagnosisSeriable.getSelfDiagList(position);
				ImageDownLoader mImageDownLoader = ImageDownLoader.getShareImageDownLoader();
				// The icon path is the base path joined to the entry's icon name. When no file
				// exists there, the bundled placeholder drawable is used instead.
				String strImagePath = Constant.getbasepath()+mSelfDiagList.getIcon();
				Log.e("imagepath","strImagePath:"+strImagePath);
				Bitmap bmp;
				if (true == FileUtil.fileExist(strImagePath)) {
					bmp = mImageDownLoader.showCacheBitmap(strImagePath);
				} else {
					bmp = BitmapFactory.decodeResource(getResources(),
							R.drawable.devicenull);
				}
				holder.ic_image.setImageBitmap(bmp);
				holder.name.setText(mSelfDiagList.getName());
				holder.context.setText(mSelfDiagList.getContent());
				
				return convertView;
			}
			
		}
	 
		private class ViewHolder{
			private TextView context,name;
			private ImageView ic_image;
		}
	

		@Override
		protected void initViews() {
			
		}
		@Override
		protected void initEvents() {
			
		}
}
