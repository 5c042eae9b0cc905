/*
 * Runs a password reset that checks a phone number by SMS code and then posts a new password.
 * Tapping the code button starts a 60-second countdown on that button and asks the server to check
 * the number. The reply reaches getReturnJson, which posts CHECKPHONENUMBER, and the handler
 * requests an SMS code only when the check succeeded. Submitting sends the typed code to SMSSDK,
 * and its result reaches mhandler, which then posts the password update. The checkphonenumber flag
 * tells both callbacks which request is pending, and HttpClientUtil.listen is pointed at this
 * activity before each server request.
 */
package com.quarefen.hbunicom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.PostJson;

import java.util.Timer;
import java.util.TimerTask;

public class RetrievepasswordActivity extends BaseActivity implements HttpReturnListion{

	private ImageButton back;
	private TextView getyanz;
	private Button submit;
	private EditText entrypasswords,phonenumber ,identifying_code;
	/**
	 * phoneaccess keeps the answer of the last number check. checkphonenumber is set when that
	 * check starts. It is cleared only when a later SMS call completes, so it decides how both
	 * getReturnJson and mhandler read their next result.
	 */
	private boolean phoneaccess = false;
	private boolean checkphonenumber = false;
	private String phonetext = "";
	public static final int CHECKPHONENUMBER = 1007;// 验证手机号返回信息
	public static final int UPDATAPASSWORDSUCCESS = 1008;// 修改密码成功
	

	public static final int RETURNNONET = 1001;//没有网络
	public static final int NOTNULL = 1002;// 手机号不能为空
	public static final int LOGION = 1003;// 登录
	public static final int NEWPASSWORDNOTNULL = 1004;// 密码不能为空
	public static final int SERVERERROR = 1005;// 服务器错误
	public static final int NUMBERNOTCONTAIN = 1006;// 注册时校验用户名是否存在

	/**
	 * Shows toasts for the codes posted by sendMessage and getReturnJson, and drops every message
	 * once the screen is finishing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				case NUMBERNOTCONTAIN:
					showCustomToast(getResources().getString(
							R.string.registercheckuser));
					break;
				case NOTNULL:
					showCustomToast(getResources().getString(
							R.string.pleasecheckphonenumber));
					break;
				case NEWPASSWORDNOTNULL:
					showCustomToast(getResources().getString(
							R.string.newpasswordnotnull));
					break;
				case SERVERERROR:
					showCustomToast(getResources().getString(
							R.string.servererror));
					break;
				// Reached after the server check. An SMS code is requested only for a number the
				// check accepted; any other result shows the same toast as NUMBERNOTCONTAIN.
				case CHECKPHONENUMBER:
					if(phoneaccess){
						SMSSDK.getVerificationCode("86", phonetext);
					}else {
						showCustomToast(getResources().getString(
								R.string.registercheckuser));
					}
					break;
				case UPDATAPASSWORDSUCCESS:
					showCustomToast(getResources().getString(
							R.string.updatepasswordsuccess));
					break;

				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_password);
		initview();
		try{
		// A failure while setting up the SMS SDK is only printed, so the screen still opens
		// without SMS events.
		initSDK();}catch(Exception e){e.printStackTrace();}
	}

	private void initview() {
		entrypasswords = (EditText) findViewById(R.id.entrypasswords);
		phonenumber = (EditText) findViewById(R.id.phonenumber);
		identifying_code = (EditText) findViewById(R.id.identifying_code);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(mOnClickListener);
		getyanz = (TextView) findViewById(R.id.getyanz);
		getyanz.setOnClickListener(mOnClickListener);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				RetrievepasswordActivity.this.finish();
				RetrievepasswordActivity.this.exitActivityAnimation();
				break;
			case R.id.submit:// 提交
				phonetext = phonenumber.getText().toString();
				// Needs more than five characters of number and a non-empty code, otherwise the
				// tap does nothing. For example, "12345" is ignored, while "123456" with code "1"
				// is submitted.
				if (phonetext.length() > 5&& identifying_code.getText().toString().length() > 0) {
					SMSSDK.submitVerificationCode("86", phonetext,
							identifying_code.getText().toString());
				} 
				
				
				
				break;
			case R.id.getyanz:// 获取验证码
				phonetext = phonenumber.getText().toString();
				if(phonetext.length()>5){
					// The countdown task runs at once and then every 1000 ms, with each tick moved
					// to the UI thread. The first tick shows 59. After 60 ticks recLen is 0, so
					// the label is reset, the button becomes clickable again and the timer is
					// cancelled.
					recLen = 60;
					Log.e("timer", "timer:"+timer);
					timer = new Timer();
			         task = new TimerTask() {
						
						@Override
						public void run() {
							 runOnUiThread(new Runnable() {
						            @Override
						            public void run() {
						            	 recLen--;
						                 getyanz.setText("("+recLen+"s)"+getResources().getString(R.string.tryagin)); 
						                 if(recLen < 1){
						                	
						                	 getyanz.setText(getResources().getString(R.string.getyanzhengma));
						                	 getyanz.setClickable(true);
						                	 if(timer!=null){
						                		 timer.cancel();
						                		
						                	 }
						                 }
						            }
						        });
						}
					};
					timer.schedule(task, 0, 1000);
					// Blocks further taps until the countdown ends, so only one timer runs at a
					// time from this button.
					getyanz.setClickable(false);
					// The return value is not used, because the check answers later through
					// getReturnJson.
					checkphonenumber();
				}else {			
					sendMessage(NOTNULL);
				}
				break;
			}
		}
	};
	private boolean checkphonenumber(){

		// The listener must be set before the request so the reply reaches this activity. Setting
		// the flag makes getReturnJson treat the reply as a number check.
		HttpClientUtil.listen = this;
		checkphonenumber = true;
		PostJson.checkidentity(phonetext);
		return phoneaccess;
	}
	// TIMER
		TimerTask task;
		Timer timer;

	private void initSDK() {
		SMSSDK.initSDK(this, Constant.APPKEY, Constant.APPSECRET);
		// Packs each SDK event into a message (event in arg1, result in arg2, data in obj).
		// mhandler was created on the main thread, so the handling and any toasts run there.
		EventHandler eh = new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				mhandler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh);
	}

	// 计数开始
	private int recLen = 60;
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event + "======" + result+"====-1==checkphonenumber="+checkphonenumber);
				// A completed call while the flag is set is the code request started by the number
				// check. Clearing the flag makes the next completed call, the code submit, post
				// the password update instead.
				if (result == SMSSDK.RESULT_COMPLETE) { // 提交验证码返回值
					if(checkphonenumber){
						checkphonenumber = false;
					}else {
						// An empty new password stops the update and shows a toast, but the
						// verified code is not submitted again.
						if(entrypasswords.getText().toString().length()>0){
							HttpClientUtil.listen = RetrievepasswordActivity.this;
							
							PostJson.updatepassword(phonetext, entrypasswords.getText().toString());
						}else {
							showCustomToast(getResources().getString(
									R.string.newpasswordnotnull));
						}
					}
					
				} else {
					// 验证码错误，或其他相关错误
					((Throwable) data).printStackTrace();
					int resId = cn.smssdk.framework.utils.R.getStringRes(
							RetrievepasswordActivity.this, "smssdk_network_error");
					// The error toast appears only when the SDK's resource lookup returns a
					// positive id.
					if (resId > 0) {
						showCustomToast(getResources().getString(R.string.yanzhengmaerror));
					}
				}
	
		}

	};

	// 计数结束

	private void sendMessage(int what) {
		// obtainMessage takes a message from the shared pool rather than allocating a new one.
		Message localMessage = this.handler.obtainMessage();
		localMessage.what = what;
		this.handler.sendMessage(localMessage);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops ticks from touching the views of a destroyed screen, and all
		// SMS handlers are unregistered so no further events arrive.
		if(timer !=null){
			timer.cancel();
		}
		SMSSDK.unregisterAllEventHandler();
	}
	
	@Override
	public void getReturnJson(boolean success, String json) {
		Log.e("================", "success:"+success+";checkphonenumber:"+checkphonenumber);
		// With the flag set, the reply answers the number check: success becomes phoneaccess and
		// is passed on as CHECKPHONENUMBER. Otherwise the reply answers the password update.
		if(checkphonenumber){
			if(success){
				phoneaccess = true;
			}else {
				phoneaccess = false;
			}
			sendMessage(CHECKPHONENUMBER);
		}else {
			if(success){
				// Shown at once: this screen finishes below, and its handler skips messages then.
				showCustomToast(getResources().getString(R.string.updatepasswordsuccess));
				// After a successful update the login screen is opened and this one is finished; a
				// failed update is only logged.
				Intent intent = new Intent(this,LogionActivity.class);
				startActivity(intent);
				startActivityAnimation();
				finish();
				Log.e("修改密码成功", "===============修改密码成功");
			}else {
				Log.e("修改密码成功", "===============修改密码失败");
			}
		}
	}
	@Override
	public void checknetwork() {
		
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	public void getdatafailed(String code) {
		
	}
	@Override
	public void getdataerrpr() {
		
	}

}
