/*
 * Shows the devices held in the DeviceSeriableinformation singleton and lets the user mark each
 * one as selected, storing a boolean under the device name in the "fordeviceselected" preferences.
 * onCreate fills the singleton from a JSON file when it is still empty, then initview attaches a
 * DeviceAdapter that reads both the singleton and the preferences each time a row is drawn. A
 * row's button flips the stored flag and redraws the list.
 */
package com.quarefen.hbunicom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.imgcash.ImageDownLoader;
import com.quarefen.serializable.Device;
import com.quarefen.serializable.DeviceSeriableinformation;
import com.quarefen.util.Constant;
import com.quarefen.ysutil.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

public class AddNewDevice extends BaseActivity{

	ImageView imageView_back;
	ListView toollistview;
	DeviceAdapter adapter;
	SharedPreferences preferencedata;
	/**
	 * Only the key-down action of the back key is taken over, so leaving goes through finishthis
	 * with its result; other keys and actions go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
    		finishthis();			
    		return true;

		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_device);
		preferencedata=getSharedPreferences("fordeviceselected", Context.MODE_PRIVATE);
		DeviceSeriableinformation mDeviceInformation=DeviceSeriableinformation.getInstance();
		// The file is read only while the singleton holds no devices, so opening this screen again
		// does not append the same devices a second time.
		if(mDeviceInformation.getmDevicesize()<=0){
			// 新建一个Gson对象
			Gson gson = new Gson();
			String textjson = "";
			try {
				textjson = FileUtil.readTxt(Constant
						.getbasedevicepath(), "utf-8");
				Log.e("textjson", textjson);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("error", "异常");
			}
			// If reading failed, textjson is still empty and Gson yields no object, so the null
			// check below skips the merge and the list stays empty.
			DeviceSeriableinformation mDeviceInformation1 = gson
					.fromJson(
									textjson,
							new TypeToken<DeviceSeriableinformation>() {
							}.getType());
			// Only the parsed mDevice list is merged into the singleton.
			if (mDeviceInformation1 != null) {
				DeviceSeriableinformation.getInstance().mDevice
				.addAll(mDeviceInformation1.mDevice);
			}
		}
		initview();
	}
	/**
	 * Called from onCreate after the device data is loaded, so the adapter's first getCount
	 * already sees the devices.
	 */
	private void initview(){
		imageView_back=(ImageView)findViewById(R.id.imageView_back);
		imageView_back.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	finishthis();
            }  
        });
		toollistview=(ListView)findViewById(R.id.toollistview);
		adapter=new DeviceAdapter();
		toollistview.setAdapter(adapter);
		
	}
	/**
	 * Every way out of this screen, back key or back image, returns ADDDEVICE_REQUESTONE_RETURN with
	 * the launching intent, so the caller can reread the selections.
	 */
	private void finishthis(){
		Intent intent = getIntent();				
        if (intent != null) {
        	setResult(ThirdActivity.ADDDEVICE_REQUESTONE_RETURN, intent);
        }
        finish();
		
	}
	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initEvents() {
		
	}
	class DeviceAdapter extends BaseAdapter {
		ViewHolder holder = null;

		public DeviceAdapter() {
		}

		@Override
		public int getCount() {
			return DeviceSeriableinformation.getInstance().getmDevicesize();
		}

		@Override
		public Device getItem(int position) {
			// A position outside the list, e.g. 5 when five devices are held (valid 0 to 4), gives
			// null instead of calling getDevice.
			if (position < 0
					|| position >= DeviceSeriableinformation.getInstance()
							.getmDevicesize()) {
				return null;
			} else {
				return DeviceSeriableinformation.getInstance()
						.getDevice(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row reuses the ViewHolder kept in its tag, so the child views are looked
			// up only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AddNewDevice.this).inflate(
						R.layout.deviceselect_item, null);
				holder.ic_image = (ImageView) convertView
						.findViewById(R.id.ic_img);
				holder.devicename = (TextView) convertView
						.findViewById(R.id.devicename);
				holder.iffocus = (ImageButton) convertView
						.findViewById(R.id.iffocus);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Device mDevice = DeviceSeriableinformation.getInstance().getDevice(
					position);
			// 创建ImageDownLoader对象
			ImageDownLoader mImageDownLoader = ImageDownLoader
					.getShareImageDownLoader();
			Bitmap bmp = null;
			// The icon name is a path under Constant.getbasepath(); when no file exists there, the
			// bundled devicenull drawable is shown.
			String strImagePath = Constant.getbasepath()
					+ mDevice.getIcon();
			if (FileUtil.fileExist(strImagePath)) {
				bmp = mImageDownLoader.showCacheBitmap(strImagePath);
			} else {
				bmp = BitmapFactory.decodeResource(AddNewDevice.this
						.getResources(), R.drawable.devicenull);
			}

			holder.ic_image.setImageBitmap(bmp);
			holder.devicename.setText(mDevice.getName());
			
			// A device with no stored entry counts as not selected, because getBoolean defaults to
			// false.
			if(preferencedata.getBoolean(mDevice.getName(), false)){
				holder.iffocus.setBackgroundResource(R.drawable.measure_icon_yitianjia);
			}else{
				holder.iffocus.setBackgroundResource(R.drawable.measure_icon_tianjia);
			}
			// A new listener is bound on every draw with the current position, so a recycled row
			// toggles the device it now shows.
			holder.iffocus.setOnClickListener(new buttonListener(holder,position));  
			return convertView;
		}
		class buttonListener implements View.OnClickListener {
			
			private final ViewHolder viewHolder;
			private final int position;

			public buttonListener(ViewHolder vh,int pos) {
				viewHolder = vh;
				position = pos;
			}
			
			@Override
			public void onClick(View v) {
				final int vid = v.getId();
					
				if (vid == holder.iffocus.getId()) {
					Device mDevice = getItem(position);
					SharedPreferences.Editor editor= preferencedata.edit();
					// True becomes false; false or missing becomes true. commit writes
					// synchronously, so the redraw from notifyDataSetChanged reads the new value.
					if(preferencedata.getBoolean(mDevice.getName(), false)){
						editor.putBoolean(mDevice.getName(), false);
					}else{
						editor.putBoolean(mDevice.getName(), true);
					}
					editor.commit();
					adapter.notifyDataSetChanged();
					
				}
		    }

			
		}
	

	}	
	private class ViewHolder {
		private ImageView ic_image;
		private TextView devicename;
		private ImageButton iffocus;
	}

}
