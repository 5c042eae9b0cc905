/*
 * Main device list: loads the device catalog from a JSON file into a shared singleton once, then
 * lists only devices whose name is flagged true in the "fordeviceselected" preferences. Tapping a
 * device marked useable "1" starts the activity class named by that device, passing its list
 * position and type; others show a wait message. A footer button opens AddNewDevice for a result,
 * and a 1002 result rebuilds the filtered list. Pressing back twice within two seconds ends the
 * process.
 */
package com.quarefen.hbunicom;

import android.bluetooth.BluetoothAdapter;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.imgcash.ImageDownLoader;
import com.quarefen.serializable.Device;
import com.quarefen.serializable.DeviceSeriableinformation;
import com.quarefen.util.Constant;
import com.quarefen.ysutil.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;

public class ThirdActivity extends BaseActivity 
{  
	private long exitTime = 0;
	/**
	 * Example: presses at t=0 and t=1500 ms exit; at t=0 and t=2500 ms the second press shows the
	 * toast again and resets exitTime. Because exitTime starts at 0, the first press always shows
	 * the toast.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) 
		{
			if (System.currentTimeMillis() - exitTime > 2000) 
			{
				Toast.makeText(this.getApplicationContext(),this.getString(R.string.app_exit_info),
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}
			else 
			{
				finish();
				System.exit(0);
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	     super.onCreate(savedInstanceState);
	     setContentView(R.layout.thridmeasurd);
		// Must be set before initshowdata, which reads the per-name flags from it.
		preferencedata = getSharedPreferences("fordeviceselected", Context.MODE_PRIVATE);
	     DeviceSeriableinformation mDeviceInformation = DeviceSeriableinformation.getInstance();
	     // Loads the device list from the JSON file only when the shared singleton is empty, so it
	     // is read once per process. If reading fails, textjson stays "" and the parse yields
	     // null, which leaves the list empty.
	     if (mDeviceInformation.getmDevicesize() <= 0)
		{
			Gson gson = new Gson();
			String textjson = "";
			try 
			{
				textjson = FileUtil.readTxt(Constant.getbasedevicepath(), "utf-8");
				
				Log.e("textjson", textjson);
			} 
			catch (IOException e)
			{
				e.printStackTrace();
				Log.e("error", "异常");
			}
			// The parse makes a new object; only its mDevice list is merged into the singleton.
			DeviceSeriableinformation mDeviceInformation1 = gson.fromJson(textjson,
					new TypeToken<DeviceSeriableinformation>()
					{
					}.getType());
			if (mDeviceInformation1 != null)
			{
				DeviceSeriableinformation.getInstance().mDevice.addAll(mDeviceInformation1.mDevice);
			}
		}
		blueAdapter = BluetoothAdapter.getDefaultAdapter();
	     // initshowdata runs while adapter is still null, so its notify step is skipped; initview
	     // then builds the adapter over the filled list.
	     initshowdata();
	     initview();
	}

	/**
	 * Example: catalog A, B, C with prefs A=true and C=true gives [A, C]; a name with no stored
	 * key counts as false.
	 */
	private void initshowdata()
	{
		// Refilled in place, so the adapter keeps reading the same list object.
		showdevice.clear();
		for(int i=0;i<DeviceSeriableinformation.getInstance().getmDevicesize();i++)
		{
			Device mDevice = DeviceSeriableinformation.getInstance().getDevice(i);
            if(preferencedata.getBoolean(mDevice.getName(), false))
			{
				showdevice.add(mDevice);
            }
		}
		
		if(adapter!=null)
		{
			adapter.notifyDataSetChanged();
		}
	}
	ListView gv_scenic_main;
	DeviceSeriableinformationAdapter adapter;
	private void initview()
	{
	gv_scenic_main = (ListView) findViewById(R.id.gv_scenic_main);
	//listview的底部添加 自定义view
	// The footer is no list item: only its button acts.
	gv_scenic_main.addFooterView(getFootView(this), null, false);
	gv_scenic_main.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				// With no header, position indexes showdevice directly.
				final Device mDevice = showdevice.get(position);

				if (mDevice.getUseable().equalsIgnoreCase("1")) 	
				{
					Bundle bundle = new Bundle();
					// "poi" is the position in the filtered list, not in the catalog.
					bundle.putInt("poi", position);
					bundle.putString("deviceType", mDevice.getDeviceType());
					Intent intent = new Intent();
					// The class name comes from the device data; if no such activity exists,
					// startActivity throws ActivityNotFoundException.
					intent.setClassName(ThirdActivity.this,
							mDevice.getIntentActivity());
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else
				{
					showCustomToast(getResources().getString(R.string.pleasewaitopen));
				}
			}
		});
	     adapter = new DeviceSeriableinformationAdapter();
	     gv_scenic_main.setAdapter(adapter);
	}
	
	Button mButton;
	private View getFootView(Context context) {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.foot_layout, null);
		mButton = (Button) view.findViewById(R.id.button_add_friend);
		mButton.setText(getResources().getString(R.string.addordropdevice));
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ThirdActivity.this,AddNewDevice.class);
				startActivityForResult(intent,ADDDEVICE_REQUESTONE);
				
			}
		});
		return view;
	}
	/**
	 * Any result code other than ADDDEVICE_REQUESTONE_RETURN leaves the list unchanged.
	 */
	public static final int ADDDEVICE_REQUESTONE = 1001;
	public static final int ADDDEVICE_REQUESTONE_RETURN = 1002;
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 判断requestCode是哪一个Intent返回的数据
		switch (requestCode) {
		case ADDDEVICE_REQUESTONE:// 根据请求代码获取数据
			if(ADDDEVICE_REQUESTONE_RETURN == resultCode)
			{
			initshowdata();
			}
			break;
		}
	}
	
	/**
	 * Reads showdevice directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class DeviceSeriableinformationAdapter extends BaseAdapter
	{

		@Override
			public int getCount()
			{
			 return showdevice.size();
			}
			
		@Override
			public Object getItem(int position)
			{
			 // Returns null outside the range instead of throwing.
			 if(position>=0&&position<showdevice.size())
				{
				 return showdevice.get(position);
				}
				return null;
			}

		@Override
		public long getItemId(int position) {
			return position;
		}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				ViewHolder holder;
				// Recycled rows reuse the holder stored in the view tag, so findViewById runs once
				// per row view.
				if (convertView == null)
				{
					holder = new ViewHolder();
					convertView = LayoutInflater.from(ThirdActivity.this).inflate(R.layout.devicelist_item_new, null);
					holder.ic_image = (ImageView) convertView.findViewById(R.id.ic_img);
					holder.devicename = (TextView) convertView.findViewById(R.id.devicename);
					convertView.setTag(holder);
				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
				}
				final Device mDevice = showdevice.get(position);
				
				mDevice.getUseable().equalsIgnoreCase("1");

				ImageDownLoader mImageDownLoader = ImageDownLoader.getShareImageDownLoader();
				Bitmap bmp = null;
				// Uses the icon file under the base path when present, otherwise the devicenull
				// drawable.
				String strImagePath = Constant.getbasepath() + mDevice.getIcon();
				if (FileUtil.fileExist(strImagePath))
				{
					bmp = mImageDownLoader.showCacheBitmap(strImagePath);
				}
				else
				{
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.devicenull);
				}
				
				holder.ic_image.setImageBitmap(bmp);
				holder.devicename.setText(mDevice.getName());
				
				return convertView;
			}
		}
	private class ViewHolder{
	private ImageView ic_image;
	private TextView devicename;
	}
	private BluetoothAdapter blueAdapter = null;
	private Intent mIntents=null;
	/**
	 * Filtered subset of the catalog that the list shows; filled by initshowdata.
	 */
	public ArrayList<Device> showdevice=new ArrayList<Device>();
	int iHeight = 0;
	int iWidth = 0;
	SharedPreferences  preferencedata;
	@Override
	protected void initViews() {
		
	}
	@Override
	protected void initEvents() {
	}

}
