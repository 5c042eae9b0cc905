/*
 * Shows an incoming push alert as a confirm dialog and, on confirm, sends a friendship-agree
 * request whose reply arrives in mhander. Without a stored user id it starts the login screen
 * instead. The text before the first colon of the alert is sent as the friend identifier. The
 * "typemessage" extra picks the exit after a successful reply: empty just closes, "callback" first
 * sets RESULT_OK for the caller. A 404 reply shows its body in a toast and closes.
 */
package com.quarefen.hbunicom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.dialog.CustomAlertDialog;
import com.quarefen.util.PostJson;
import com.quarefen.util.UtilManagerUser;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class TestActivity  extends BaseActivity  implements View.OnClickListener 
{
	private NotificationManager notiManager;
	private ImageView minageView;
	private Dialog  mdialog;
	private String message;
	private int type;
	private String typemessage = "";
	CustomAlertDialog mInfoDialog;
	
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.layout_brocast);
        // Without a user id the login screen starts, yet this activity stays and still runs
        // initView below.
        if(UtilManagerUser.getUserId().isEmpty())
        {
        	   Intent intent = new Intent(this,LogionActivity.class);
        	   startActivity(intent);
        	   startActivityAnimation();
        }
        else
        {
        	
        	Intent intent = getIntent();
			if (null != intent) 
			{
	          Bundle bundle = getIntent().getExtras();
		      String content = bundle.getString(JPushInterface.EXTRA_ALERT);
		      // Defaults to "" so the later isEmpty and equals checks never see null.
		      typemessage = bundle.getString("typemessage") != null?bundle.getString("typemessage"):"";
		      showadddialog(content);
			}
        }
		// Runs on both branches, so the back image always closes the screen.
		initView();
        
    }
	
	
	private void initView() {
		minageView = (ImageView) findViewById(R.id.imageView_message_back);
		minageView.setOnClickListener(this);
		
	}
	
	/**
	 * Replaces any dialog held in mdialog with one built from dialog_messga; its window height is
	 * forced to 600 pixels after show().
	 */
	private void DialogShow(String message)
	{
		if(mdialog!=null){
			mdialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_messga,
				null);
	    ViewHolder mviewHolder = new ViewHolder();
		mviewHolder.mTextView = (TextView) view
				.findViewById(R.id.textview_message);
		mviewHolder.mbutton_ok = (Button) view.findViewById(R.id.button_message_ok);
		mviewHolder.mbutton_cancel = (Button) view
				.findViewById(R.id.button_message_cancel);
		mviewHolder.mTextView.setText(message);
		builder.setView(view);
		mdialog = builder.create();
		mdialog.show();
		WindowManager.LayoutParams params = mdialog.getWindow().getAttributes();
		params.height = 600;
		mdialog.getWindow().setAttributes(params);
		
		mviewHolder.mbutton_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: "abc:wants to add you" gives str[0] = "abc"; without a colon the whole
				// message is sent.
				String[] str=message.split(":");
				callBackRequest(str[0]);
			}
		});
		mviewHolder.mbutton_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mdialog.dismiss();
				finish();
				exitActivityAnimation();
			}
		});
	}
	
	public final class ViewHolder
	{
		public TextView  mTextView;
		public Button mbutton_ok ;
		public Button mbutton_cancel ;
	}
	
	
	/**
	 * msg.what carries the reply status: 200 is parsed as JSON, 404 shows the body, any other
	 * value is ignored.
	 */
	Handler   mhander = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			String result = "";
			try {
				// Reads the text's ISO-8859-1 bytes back as UTF-8, undoing UTF-8 text decoded one
				// byte per char; on failure result stays "".
				result = new String(msg.obj.toString().getBytes("ISO8859-1"), "UTF-8");
			} catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
			Log.e("mhander", result);
			switch (msg.what) {
			case 200:
				try 
				{
					JSONObject jsonget = new JSONObject(result);
					String ret_code = jsonget.getString("ret_code");
					// Only "0000" counts as success; any other code, or a JSON error caught below,
					// leaves the screen as it is.
					if(ret_code.equals("0000"))
					{
						showCustomToast(getResources().getString(R.string.addsuccess));
						
						dismissInfoDialog();
						NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						// Clears every notification this app has posted, not just this alert.
						nm.cancelAll();
						if(typemessage.isEmpty())
						{
							Log.e("********", typemessage +"1");
							finish();
							exitActivityAnimation();
						}else if(typemessage.equals("callback"))
						{
							Log.e("********", typemessage +"2");
	                        // The intent carries no extras; the caller only gets RESULT_OK.
	                        Intent  intent = new Intent(getApplicationContext(),ActivityMessage.class);
	                        setResult(RESULT_OK, intent);
	                        finish();
	                        exitActivityAnimation();
						}
						
					}
				}

				catch (Exception e) 
				{
					e.printStackTrace();
				}
				break;
			case 404:
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
				finish();
				exitActivityAnimation();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Sends the stored user id and the friend id; the reply comes back to mhander.
	 */
	private void  callBackRequest(String friend)
	{
		PostJson.agreeFriendShip(UtilManagerUser.getUserId(), friend, mhander);
	}
	
	
/**
 * Does nothing if no info dialog has been created.
 */
private void  dismissInfoDialog()
{
	if(mInfoDialog!=null){
		mInfoDialog.dismiss();
	}
}
	
/**
 * Replaces any open dialog. Confirm sends the request; for "callback" the screen waits for the
 * reply, which sets the caller's result before finishing; otherwise it finishes at once and the
 * reply may reach the handler after the activity is finishing.
 */
private void showadddialog(final String message)
{
	dismissInfoDialog();
	// 初始化自定义对话框
	mInfoDialog = new CustomAlertDialog(this);
	mInfoDialog.setIcon(R.drawable.icon);
	mInfoDialog.setMessage(message);
	mInfoDialog.setPositiveName(R.string.btn_ok);
	mInfoDialog.setNegativeName( R.string.btn_cancel);
	mInfoDialog.setPositiveClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String[] str=message.split(":");
			callBackRequest(str[0]);
			if (!typemessage.equals("callback")) {
				finish();
				exitActivityAnimation();
			}
		}
	});
	mInfoDialog.setNegativeClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mInfoDialog.dismiss();
			finish();
			exitActivityAnimation();
		}
	});
	// show() is skipped once the activity is finishing, e.g. after the login branch would have
	// closed it.
	if (!this.isFinishing()) {
		mInfoDialog.show();
	}
}

	@Override
	public void onClick(View v) {
		this.finish();
		this.exitActivityAnimation();
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initEvents() {
		
	}


}
