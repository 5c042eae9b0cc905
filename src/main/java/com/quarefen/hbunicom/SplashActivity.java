/*
 * Startup screen that prepares local data, then either logs in with stored credentials or opens
 * GuidActivityNew. onCreate starts the animations and LoadAsyncTask. In the background the task
 * resets the base folder and recopies assets when needed, and loads saved devices into
 * DeviceSeriableinformation if it holds none. onPostExecute either posts LOGION, whose handler
 * case registers this activity as HttpClientUtil's listener and sends the login, or opens the
 * guide screen. The listener callbacks then either fill FamilyUserInformation and open
 * MenuActivity, or send handler messages that toast or clear credentials.
 */
package com.quarefen.hbunicom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.quarefen.serializable.DeviceSeriableinformation;
import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.PostJson;
import com.quarefen.util.SharedPreferenceutil;
import com.quarefen.ysutil.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;

public class SplashActivity extends InstrumentedActivity implements HttpReturnListion {
	ImageView image;
	private TextView mtitle;
	private Animation sm;
	private TextView loadtext;
	/**
	 * Asset folder name that copyAssetWallpaper copies into Constant.getbasepath().
	 */
	private String assentpathname="date";
	private String pkgName;
	public static final int RETURNNONET=1001;
	public static final int NOTNULL=1002;
	public static final int LOGION=1003;
	public static final int LOGIONFAILED=1004;
	public static final int SERVERERROR=1005;
	private String userid="";
	private String password="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		image = (ImageView) findViewById(R.id.image);
		sm = AnimationUtils.loadAnimation(this,
				R.anim.loading_animator_small);
		image.setImageResource(R.drawable.wo_icon);
		image.startAnimation(sm);
		initview();
		new LoadAsyncTask().execute();
	}
	private void initview() {
		loadtext=(TextView)findViewById(R.id.loadtext);
		mtitle =(TextView)findViewById(R.id.mtitle);
		android.view.animation.Animation anim=AnimationUtils
				.loadAnimation(this, R.anim.go_up);
		mtitle.setAnimation(anim);
		anim.start();
		
	}
	private void copyAssetWallpaper()
	{
		Constant.CopyAssets(assentpathname, Constant.getbasepath());
	}
	private void getPermisson(Context context)
	{
		PackageManager pm=context.getPackageManager();
		try {
			PackageInfo pi=pm.getPackageInfo(context.getPackageName(), 0);
			pkgName=pi.packageName;
			Constant.setPkgName(pkgName);
			PackageInfo pkgInfo=pm.getPackageInfo(pkgName,PackageManager.GET_PERMISSIONS);
			String[] permissions=pkgInfo.requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
	}
	
	private class LoadAsyncTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			File sbase = new File(Constant.getbasepath()+Constant.localpathname);
			// Runs on first launch, when the counter is 0, or whenever the local file under the
			// base path is missing. It then deletes the whole base folder and copies the assets
			// again.
			if(!sbase.exists()||SharedPreferenceutil.getLogiontime()==0)
			{
				try {
					FileUtil.delFolder(Constant.getbasepath());
				
			}catch (Exception e) {
				e.printStackTrace();
			}
			// On a first run the counter goes from 0 to 1, so later launches skip this block
			// unless the local file disappears.
			SharedPreferenceutil.setLogiontime(SharedPreferenceutil.getLogiontime()+1);
			copyAssetWallpaper();
			}
			
			DeviceSeriableinformation mDeviceInformation=DeviceSeriableinformation.getInstance();
			// Loads from file only when the singleton holds no devices, so a splash rerun in the
			// same process does not add them twice.
			if(mDeviceInformation.getmDevicesize()<=0)
			{		String textjson="";
			         Gson gson=new Gson();
			         try {
						textjson=FileUtil.readTxt(Constant.getbasedevicepath(), "utf-8");
					} catch (IOException e) {
						
						e.printStackTrace();
					}
			         // If reading fails textjson stays "", Gson returns null and no device is added.
			         DeviceSeriableinformation fromFile = gson.fromJson(textjson, new TypeToken<DeviceSeriableinformation>() {}.getType());
			         if (fromFile != null)
					     DeviceSeriableinformation.getInstance().mDevice.addAll(fromFile.mDevice);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Both the stored account and the password must be non-null to attempt a login;
			// otherwise GuidActivityNew opens and the splash finishes.
			if((SharedPreferenceutil.getAppAccount()!=null)&&(SharedPreferenceutil.getAppPassword()!=null))
			{
				sendMessage(LOGION);
				// Only the status text changes here; the login itself is sent when the handler
				// processes LOGION.
				loadtext.setText(getResources().getString(R.string.logioning));
			}else
			{
				Intent intent=new Intent(SplashActivity.this,GuidActivityNew.class);
				startActivity(intent);
				finish();
			}
		}
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}
		@Override
		protected void onProgressUpdate(Object... values) {
			
			super.onProgressUpdate(values);
		}
		
		
	}
	/**
	 * Routes work through the handler so it runs on that handler's looper, where handleMessage
	 * drops it if the activity is finishing.
	 */
	private void sendMessage(int code)
	{
		Message msg=handler.obtainMessage();
		msg.what=code;
		handler.sendMessage(msg);
	}
	Handler handler=new Handler()
	{
		public void handleMessage(Message msg) {
			// Messages that arrive after finish() are ignored, so no second screen is started from
			// a closing splash.
			if (SplashActivity.this.isFinishing())
				return;
			switch (msg.what) {
			case RETURNNONET:
				Intent i = new Intent(SplashActivity.this, GuidActivityNew.class);
				startActivity(i);
				finish();
				break;
			case NOTNULL:
				Toast.makeText(SplashActivity.this, getResources().getString(R.string.pleasenotnull), Toast.LENGTH_SHORT).show();
				break;
			case LOGION:
				// Registers this activity as the HttpClientUtil listener before the login is posted.
				HttpClientUtil.listen=SplashActivity.this;
			    PostJson.logion(SharedPreferenceutil.getAppAccount(), SharedPreferenceutil.getAppPassword());
				break;
			case LOGIONFAILED:
		        // Clearing the stored credentials makes the next launch take the guide path
		        // instead of retrying the same login.
		        SharedPreferenceutil.setAppAccount(null);
		        SharedPreferenceutil.setAppPassword(null);
		        Intent intent=new Intent(SplashActivity.this,GuidActivityNew.class);
		        startActivity(intent);
		        finish();
				break;
			case SERVERERROR:
				Toast.makeText(SplashActivity.this, getResources().getString(R.string.servererror), Toast.LENGTH_SHORT).show();
				break;
			
			default:
				break;
			}
		};
	};
	@Override
	public void getReturnJson(boolean sucess,String data) {
		if(sucess)
		{
			// On success, deletes a cached file under the base path and clears the singleton's
			// lists and user info. It then copies productcode, family_no, isbind, userinfos and
			// advtisements from the parsed reply before saving and opening MenuActivity.
			FileUtil.delFile(Constant.getbasepath()+"hbunicomsbject3");
			FamilyUserInformation.getInstance().userinfos.clear();
			FamilyUserInformation.getInstance().advtisements.clear();
			Gson g=new Gson();
			FamilyUserInformation.getInstance().clearUSERINFO();
			FamilyUserInformation fromJson = g.fromJson(data, new TypeToken<FamilyUserInformation>() {}.getType());
			FamilyUserInformation.getInstance().productcode=fromJson.productcode;
			FamilyUserInformation.getInstance().family_no=fromJson.family_no;
			FamilyUserInformation.getInstance().setIsbind(fromJson.isbind);
			FamilyUserInformation.getInstance().userinfos.addAll(fromJson.userinfos);
			FamilyUserInformation.getInstance().advtisements.addAll(fromJson.advtisements);
    		FamilyUserInformation.SaveShareUSERObject();	
    		 // Unlike the failure paths, this one starts MenuActivity directly rather than through
    		 // the handler.
    		 Intent intent=new Intent(SplashActivity.this, MenuActivity.class);
    		 startActivity(intent);
    		 finish();
		}else
		{
			sendMessage(LOGIONFAILED);	
		}
	}
	@Override
	public void getdatafailed(String code) {
		String log = Constant.judgeerrorcode(code);
		// judgeerrorcode yields "" for codes it does not map, in which case the generic check-user
		// message is shown. Either way, LOGIONFAILED then clears the credentials.
		if(log.equals(""))
		{
			Toast.makeText(SplashActivity.this, getResources().getString(R.string.checkuser), Toast.LENGTH_SHORT).show();	
		}else
		{
			Toast.makeText(SplashActivity.this, log, Toast.LENGTH_SHORT).show();	
		}
		sendMessage(LOGIONFAILED);	
	}
	@Override
	public void getdataerrpr() {
		// A server error only shows a toast; the splash stays open and the credentials are kept.
		sendMessage(SERVERERROR);	
	}
	@Override
	public void checknetwork() {
		// With no network the guide screen opens, but the credentials are not cleared, so the next
		// launch tries the login again.
		sendMessage(RETURNNONET);
		
	}

}
