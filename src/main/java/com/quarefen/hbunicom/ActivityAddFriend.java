/*
 * Screen for sending a friend request by mobile number. The typed number must be non-empty,
 * exactly 11 characters and different from the current user id before PostJson.addFriend is called
 * with mhanHandler. The handler gets the reply, re-decodes it to UTF-8 and shows the outcome: on
 * ret_code "0000" it toasts and closes the screen, otherwise it shows ret_msg.
 */
package com.quarefen.hbunicom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quarefen.util.PostJson;
import com.quarefen.util.UtilManagerUser;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ActivityAddFriend extends Activity implements OnClickListener {

	private EditText medittext;
	private Button mButton;
	private ImageView mimageView;
	
	Handler mhanHandler = new Handler(){
		public void handleMessage(Message msg) {
			String result = "";
			try {
				// The reply text is turned back into ISO-8859-1 bytes and read as UTF-8, so
				// Chinese text sent by the server displays correctly; on failure result stays
				// empty.
				result = new String(msg.obj.toString().getBytes(
						"ISO8859-1"),
						"UTF-8");
			} catch (
					UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.e("ActivityAddFriend", result);
			// what 200 carries the server reply; 404 carries an error text that is shown as is.
			switch (msg.what) {
			case 200:
				// An empty reply falls through to the generic system error toast instead of JSON
				// parsing.
				if (result!=null&&!result.isEmpty() ) {
					try {
						JSONObject json = new JSONObject(
								result);
						if (json.optString(
								"ret_code")
								.equals("0000")) {//添加成功
							Toast.makeText(getApplicationContext(), "好友请求成功，等待确认",
									Toast.LENGTH_SHORT)
									.show();
							finish();
						}else {//添加失败
							Toast.makeText(getApplicationContext(), json.optString("ret_msg"), Toast.LENGTH_SHORT).show();
						}
				
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							getApplicationContext(),
							"系统异常，请稍后再试",
							Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 404:
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend);
		initView();
	}

	private void initView() {
		medittext = (EditText) findViewById(R.id.edit_addfriendid);
		mButton = (Button) findViewById(R.id.button_addattention);
		mButton.setOnClickListener(this);
		mimageView = (ImageView) findViewById(R.id.imageView_back);
		mimageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			finish();
			break;
		case R.id.button_addattention:
			if (!medittext.getText().toString().trim().isEmpty()) {
				// Exactly 11 characters pass, as in an 11-digit mobile number; 10 or 12 characters
				// show the wrong-number toast.
				if (medittext.getText().toString().length()==11) {
					addFriendid(mhanHandler, medittext.getText().toString().trim(), UtilManagerUser.getUserId());
				}else {
					Toast.makeText(getApplicationContext(), "请输入正确手机号码", Toast.LENGTH_SHORT).show();
				}
				
			} else {
				Toast.makeText(getApplicationContext(), "账号不能为空", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		}
	}
	private void addFriendid(Handler handler,String friendid,String username) {
		// The user's own id is rejected here, so no request for oneself reaches the server.
		if (!friendid.equals(username)) {
			PostJson.addFriend(friendid, username,handler);	
		}else {
			Toast.makeText(getApplicationContext(), "不能添加自己为好友", Toast.LENGTH_SHORT).show();
		}
		
	}

}
