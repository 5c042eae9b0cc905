/*
 * Runs the user-centre screen: profile head image, profile editing, software update check, device
 * management, the statement page and logout. onResume reloads the head image each time, from the
 * image cache or by download. Row clicks in onClick either start another activity or begin a flow:
 * the update check goes getUpdateSoft, mhandler, showadddialog, updateSoft, and logout goes
 * isOrOkCancel then LoginCancel. The logout and update dialogs share the mInfoDialog field, and
 * each builder first dismisses whatever dialog it holds.
 */
package com.quarefen.hbunicom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.dialog.CustomAlertDialog;
import com.quarefen.imgcash.ImageDownLoader;
import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.CircleImage;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.ISO88591ToUTF8;
import com.quarefen.util.MD5Util;
import com.quarefen.util.PostJson;
import com.quarefen.util.SharedPreferenceutil;
import com.quarefen.util.WiperSwitch;

import java.net.URLDecoder;

import org.json.JSONObject;

public class ActivityUserCenter extends BaseActivity implements View.OnClickListener,WiperSwitch.OnChangedListener ,HttpReturnListion{
	private ToggleButton mToggl_open_userinfo,mToggl_jipush,mToggl_sys;
	private RelativeLayout layoyt_usercenter,layout_update,layout_magdevice,layout_agree;
	private ImageButton back;
	private Button mButton_cancel;
	private Dialog mdialog;

	/**
	 * Holds the CustomAlertDialog on screen; isOrOkCancel and showadddialog replace it after
	 * dismissInfoDialog closes the old one.
	 */
	CustomAlertDialog mInfoDialog;
	private CircleImage imageview_set_head;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);
		initView();

	}
	private void initView() {

		   imageview_set_head = (CircleImage) findViewById(R.id.imageview_set_head);

		back = (ImageButton)findViewById(R.id.back);
		back.setOnClickListener(this);
		layoyt_usercenter = (RelativeLayout) findViewById(R.id.layout_userdetail);
		layoyt_usercenter.setOnClickListener(this);
		layout_update  = (RelativeLayout) findViewById(R.id.layout_update_soft);
		layout_update.setOnClickListener(this);
		layout_magdevice = (RelativeLayout) findViewById(R.id.layout_manager_device);
		layout_magdevice.setOnClickListener(this);
		layout_agree = (RelativeLayout) findViewById(R.id.layout_agreeend);
		layout_agree.setOnClickListener(this);
		mButton_cancel = (Button)findViewById(R.id.button_center_regist);
		mButton_cancel.setOnClickListener(this);
		mToggl_open_userinfo = (ToggleButton)findViewById(R.id.togg_openinfo);
		mToggl_jipush = (ToggleButton)findViewById(R.id.toggl_open_jipush);
		mToggl_sys = (ToggleButton)findViewById(R.id.toggl_open_sys);
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		seticon();
	}

	private void seticon() {

		FamilyUserInformation mFamilyUserInformation = FamilyUserInformation.getInstance();
		// With no user info entries nothing is set, so the view keeps the image given by the
		// layout.
		if (mFamilyUserInformation.getuserinfossize() > 0) {
			
		 
			String downUrl = mFamilyUserInformation.getUSERINFO(0).getHead_path();
			// The cache file name is the MD5 of family_no plus ".jpg", so each family maps to one
			// fixed path under Constant.getimagebasepath().
			String imageName = MD5Util.getStringMd5(mFamilyUserInformation.family_no + ".jpg");
			String path = Constant.getimagebasepath() + imageName;
			// The cache is looked up only when a download URL exists and the network is up;
			// otherwise the default head image is shown even if a cached file exists.
			if (downUrl != null && !downUrl.equals("")
					&& MyApp.getInstance().getNetworkStatus()) {
				// showCacheBitmap is given the local path, so a hit skips the network.
				Bitmap mbitmap = ImageDownLoader.getShareImageDownLoader()
						.showCacheBitmap(path);
				if (mbitmap != null) {
					
					   imageview_set_head.setImageBitmap(mbitmap);
				} else {
					// On a cache miss the image is downloaded for path; a null bitmap falls back
					// to the default head image.
					ImageDownLoader.getShareImageDownLoader().downloadImage(path, downUrl, new ImageDownLoader.onImageLoaderListener() {
						
						@Override
						public void onImageLoader(Bitmap bitmap, String url) {
							
							if(bitmap!=null){
								
								   imageview_set_head.setImageBitmap(bitmap);
							}else{
								imageview_set_head.setImageDrawable(getResources().getDrawable(R.drawable.image_head));
							}
						}
					});
				
				}
			
			} else {

				imageview_set_head.setImageDrawable(getResources().getDrawable(R.drawable.image_head));
			
			}
	
		}
	}
	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		switch (wiperSwitch.getId()) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			exitActivityAnimation();
	
			break;
		case R.id.layout_userdetail:
			Intent intent = new Intent(this, ActivityUserInfoModify.class);
			startActivity(intent);
			startActivityAnimation();
			break;
		case R.id.layout_update_soft:
			// Only sends the request; the reply arrives in mhandler.
			PostJson.getUpdateSoft(mhandler);
			break;
		case R.id.layout_manager_device:
			
			chechDeviceBundle();
		
			break;
		case R.id.layout_agreeend:
			Intent i = new Intent(this, ActivityStatement.class);
			startActivity(i);
			startActivityAnimation();
			break;
		case R.id.button_center_regist:
			isOrOkCancel();
			break;
		default:
			break;
		}
		
	}
	
     /**
      * Shows the logout confirmation; only the positive button logs out, and nothing is shown if
      * the activity is already finishing.
      */
     private void isOrOkCancel(){
		
		dismissInfoDialog();
		mInfoDialog = new CustomAlertDialog(this);
		mInfoDialog.setIcon(R.drawable.icon);
		mInfoDialog.setTitle(R.string.cancelation);
		mInfoDialog.setMessage(R.string.registmessage);
		mInfoDialog.setPositiveName(R.string.btn_ok);
		mInfoDialog.setNegativeName(R.string.btn_cancel);
		mInfoDialog.setPositiveClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				LoginCancel();
				mInfoDialog.dismiss();
				
			}	
		});
		mInfoDialog.setNegativeClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mInfoDialog.dismiss();
				
			}
		});
		if(!isFinishing()){
			mInfoDialog.show();
		}
	}

	private void dismissInfoDialog() {

			if (mInfoDialog != null) {
				mInfoDialog.dismiss();
			}
		}
 
	/**
	 * Handles the update check reply: 200 with ret_code "0000" compares data.version with the
	 * installed versionCode, other ret_codes show ret_msg, and 404 shows the body.
	 */
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = ISO88591ToUTF8.getUTF8(msg.obj.toString());
			switch (msg.what) {
			case 200:
				try {

				JSONObject json = new JSONObject(result);
				if(json.optString("ret_code").equals("0000")){
					JSONObject data = json.getJSONObject("data");
					// Example: server version 12 against installed 11 opens the update dialog,
					// while 11 or lower gives the latest-version toast; since getVersion returns 0
					// when the package lookup fails, any positive server version then opens the
					// dialog.
					if( data.getInt("version") > getVersion()){
						// versionurl is URL-decoded before use, so for example %3A becomes a
						// colon.
						showadddialog(URLDecoder.decode( data.optString("versionurl")));
						
					}else{
						Toast.makeText(getApplicationContext(), "该版本是最新版本", Toast.LENGTH_SHORT).show();
					}
					
					
				}else{
					Toast.makeText(getApplicationContext(), json.optString("ret_msg"), Toast.LENGTH_SHORT).show();
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case 404:
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	
	};

	private void showadddialog(final String url) {
		dismissInfoDialog();
		mInfoDialog = new CustomAlertDialog(this);
		mInfoDialog.setIcon(R.drawable.icon);
		mInfoDialog.setTitle(R.string.title);
		mInfoDialog.setMessage(R.string.messagedialog);
		mInfoDialog.setPositiveName(R.string.btn_ok);
		mInfoDialog.setNegativeName(R.string.btn_cancel);
		mInfoDialog.setPositiveClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			   updateSoft(url);	
			}
		});
		mInfoDialog.setNegativeClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mInfoDialog.dismiss();
			}
		});
		if(!isFinishing()){
			mInfoDialog.show();
		}		
	}
   
	/**
	 * Builds a plain AlertDialog offering the same choice as showadddialog; its positive button
	 * opens the URL and then dismisses.
	 */
	private void dialogShow(final String url){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle("软件更新");
		 //设置对话框显示的内容
		  builder.setMessage("是否更新到最新版本");
		  //设置否定按钮，点击后关闭对话框
		  builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog,int which)
			  {
				   dialog.dismiss();
			  }
	   });
	      //设置肯定按钮，点击后打开更新地址并关闭对话框
	      builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog, int which) {
		    	  updateSoft(url);
			       dialog.dismiss();
		     }
	     });
	      builder.create().show();
	}
	
	/**
	 * ACTION_VIEW on the URI lets the system pick an app, such as a browser, to open the update
	 * link; startActivity throws ActivityNotFoundException if no app can handle it.
	 */
	private void updateSoft(String url){
		 Uri uri = Uri.parse(url);

	     Intent apkIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(apkIntent);
        startActivityAnimation();
	}
	/**
	 * Account and password are cleared in both preferences and the in-memory user before going to
	 * the login screen. Result EXIT_RESULT_BACK tells FirstActivityNew the user logged out.
	 */
	private void LoginCancel() {
	    SharedPreferenceutil.setAppAccount(null);
		SharedPreferenceutil.setAppPassword(null);
		MyApp.getInstanceUser().setUserid("");
		MyApp.getInstanceUser().setPassword("");
		setResult(FirstActivityNew.EXIT_RESULT_BACK);
		Intent i = new Intent(this, LogionActivity.class);
		startActivity(i);
		startActivityAnimation();
		// Finishing after starting the login screen removes this screen from the back stack, so
		// Back from login does not return here.
		finish();
	}
	/**
	 * The HttpReturnListion callbacks do nothing here; this screen's replies come through mhandler
	 * instead.
	 */
	@Override
		public void getReturnJson(boolean success, String json) {
			
		}
		@Override
		public void getdatafailed(String code) {
			
		}
		@Override
		public void checknetwork() {
			
		}
		@Override
		public void getdataerrpr() {
			
		}
	
	// 获取版本号
	private int getVersion() {
		// Returns the installed versionCode, or 0 if the package lookup throws.
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		int version = 0;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
	
		}
		return version;
	}
	private void chechDeviceBundle() {
		
		// isbind "0" shows the devicetoast message; "1" opens ActivityDeviceManager with
		// productcode when it is neither empty nor the text "null"; any other isbind, or such a
		// productcode, shows the error message.
		FamilyUserInformation mFamilyUserInformation = FamilyUserInformation.getInstance();
		Log.e("mFamilyUserInformation", mFamilyUserInformation.isbind+":"+mFamilyUserInformation.productcode);
		if(mFamilyUserInformation.isbind.equalsIgnoreCase("0")){
			
			showCustomToast(getResources().getString(R.string.devicetoast));
		
		}else if(mFamilyUserInformation.isbind.equalsIgnoreCase("1")){
			
			if(mFamilyUserInformation.productcode.isEmpty()||mFamilyUserInformation.productcode.equals("null")){
				showCustomToast(getResources().getString(R.string.error));					
			}else{
				
				Intent intent = new Intent(getApplicationContext(), ActivityDeviceManager.class);
				Bundle bundle = new Bundle();
				Log.e("productcode", mFamilyUserInformation.productcode);
				bundle.putString("productcode", mFamilyUserInformation.productcode);
				intent.putExtras(bundle);
				startActivity(intent);
				startActivityAnimation();
			}
		}else{
			showCustomToast(getResources().getString(R.string.error));
		}

	}
	 

}
