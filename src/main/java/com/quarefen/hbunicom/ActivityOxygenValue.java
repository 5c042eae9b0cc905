/*
 * Shows one blood-oxygen reading and uploads it. onCreate reads the spvalue, bpmvalue and
 * systemtime extras from the launching Intent as strings, and initView fills the screen from them.
 * initView then sends the reading through PostJson.getUpdateOxygen with oxygenHandler as the
 * callback and shows a loading dialog. oxygenHandler closes that dialog on HTTP 200 or 500 and
 * shows a message when the save did not succeed.
 */
package com.quarefen.hbunicom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.util.Constant;
import com.quarefen.util.ISO88591ToUTF8;
import com.quarefen.util.PostJson;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 血氧测试结果
 */
public class ActivityOxygenValue extends BaseActivity implements View.OnClickListener {

	private TextView textview_suggest;
	private TextView textview_sp;
	private TextView textview_bpn;
	private TextView textview_systemtime;
	private Button mbutton;
	/**
	 * All three values stay null when the Intent carries no extras.
	 */
	private String spvalue;
	private String bpmvalue;
	private String systemtime;
	private ImageView imageview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_oxygen_value);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				spvalue = bundle.getString("spvalue");
				bpmvalue = bundle.getString("bpmvalue");
				systemtime = bundle.getString("systemtime");
			}
		}

		initView();

	}

	private void initView() {
		textview_suggest = (TextView) findViewById(R.id.textview_advice_value);
		textview_suggest.setText(getSuggest(spvalue));
		textview_sp = (TextView) findViewById(R.id.textview_spvalue);
		textview_sp.setText(spvalue);
		// The text colour comes from Constant.getOxygenColorValue for the same value that picks
		// the advice text.
		textview_sp.setTextColor(Constant.getOxygenColorValue(spvalue));
		textview_bpn = (TextView) findViewById(R.id.textview_bmpvalue);
		textview_bpn.setText(bpmvalue);
		textview_systemtime = (TextView) findViewById(R.id.textview_systemtime);
		textview_systemtime.setText(getTime(systemtime));
		mbutton = (Button) findViewById(R.id.button_value_submit);
		mbutton.setOnClickListener(this);
		imageview = (ImageView) findViewById(R.id.backBtn_value);
		imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityOxygenValue.this.finish();

			}
		});
		// The upload runs during onCreate, so it is sent once per creation of this activity, with
		// no user action.
		requestSaveOxygen(spvalue, bpmvalue, systemtime);

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onClick(View v) {
		finish();
		exitActivityAnimation();

	}

	Handler oxygenHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = ISO88591ToUTF8.getUTF8(msg.obj.toString());
			Log.e("oxygenHandler", result);
			switch (msg.what) {
			case HttpURLConnection.HTTP_OK:
				dismissLoadingDialog();
				JSONObject json;
				try {
					json = new JSONObject(result);
					// Only a ret_code other than "0000" shows a toast, so success is silent;
					// getString throws on a missing key, which the catch only prints.
					if (!json.getString("ret_code").equals("0000")) {
						showCustomToast(json.getString("ret_msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// For 500 the decoded body text is shown as is.
			case HttpURLConnection.HTTP_INTERNAL_ERROR:
				showCustomToast(result);
				dismissLoadingDialog();
				break;
			default:
				break;
			}

		};
	};

	private void requestSaveOxygen(String sp,String bpm, String systemtime) {
		PostJson.getUpdateOxygen(systemtime, sp, bpm, oxygenHandler);
		showLoadingDialog(getString(R.string.netsubmit));
	}

	private String getTime(String time) {
		// time is epoch milliseconds as text; for example "60000" is one minute after the Unix
		// epoch, printed in the device's time zone.
		Date date = new Date(Long.parseLong(time));
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formate.format(date);
	}

	private String getSuggest(String spvalue) {
		String result = "";
		if (!spvalue.isEmpty()) {
			int value = Integer.parseInt(spvalue);
			// Above 98 gives oxygenHeight, 95 to 98 gives oxygencommon, below 95 gives oxygendown;
			// for example "99", "97" and "94" pick the three in that order, and an empty string
			// gives no advice.
			if (value > 98) {
				result = getResources().getString(R.string.oxygenHeight);
			} else if (value >= 95) {
				result = getResources().getString(R.string.oxygencommon);
			} else {
				result = getResources().getString(R.string.oxygendown);
			}

		}
		return result;

	}

}
