/*
 * Shows the device code passed in by the launching intent and lets the user unbind that device.
 * Tapping the bind button opens a confirmation dialog. Confirming shows a loading dialog and
 * passes the displayed code and mhander to PostJson.getReliveDevice, and the reply arrives as a
 * Message on mhander. On HTTP 200 with ret_code "0000" the handler clears the shared bind flag and
 * closes the screen; otherwise it shows the server message.
 */
package com.quarefen.hbunicom;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.dialog.CustomAlertDialog;
import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.ISO88591ToUTF8;
import com.quarefen.util.PostJson;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * 设备绑定界面
 *
 */
public class ActivityDeviceManager extends BaseActivity implements
		View.OnClickListener {
	private Button button_device_bundle;
	private TextView mtextview;
	private Dialog mdialog;
	private ImageView mimageview;
	private CustomAlertDialog mInfoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_device);
		// initView must run before the intent is read, because it assigns mtextview, which the
		// next lines write the product code into.
		initView();
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			// Assumes the launching intent carries extras; with no extras this throws.
			mtextview.setText(extras.getString("productcode"));
		}

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	public void initView() {
		button_device_bundle = (Button) findViewById(R.id.button_device_bunding);
		button_device_bundle.setOnClickListener(this);
		mtextview = (TextView) findViewById(R.id.textview_device_number);
		mimageview = (ImageView) findViewById(R.id.iamgeview_device_back);
		mimageview.setOnClickListener(this);

	}

	public final class ViewHolder {

		public Button button_ok;
		public Button button_cancel;

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 绑定设备
		case R.id.button_device_bunding:
			// This does not unbind yet; it only asks for confirmation, and the request is sent
			// from the dialog's positive button.
			showdialog(getResources().getString(R.string.bundledevice));

			break;
		case R.id.iamgeview_device_back:
			this.finish();
			exitActivityAnimation();

			break;

		case R.id.device_cancel:
			mdialog.dismiss();
			break;
		}
	}

	Handler mhander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply text is taken from msg.obj and passed through ISO88591ToUTF8.getUTF8
			// before the switch, so both status branches use the converted string.
			String result = ISO88591ToUTF8.getUTF8(msg.obj.toString());
			Log.e("result", result);
			// The loading dialog opened in getDeviceRequest is dismissed for every reply, whatever
			// its status code.
			dismissLoadingDialog();
			switch (msg.what) {
			case HttpURLConnection.HTTP_OK:
				try {
					JSONObject json = new JSONObject(result);

					// "0000" means success; setting isbind to "0" on the FamilyUserInformation
					// singleton lets other screens see that the device is no longer bound.
					if (json.getString("ret_code").equals("0000")) {
						showCustomToast(getResources().getString(
								R.string.relivetitle));

						FamilyUserInformation.getInstance().setIsbind("0");
						finish();
						exitActivityAnimation();
					} else {
						showCustomToast(json.getString("ret_msg"));
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			// On HTTP 500 the converted body is shown as is; any other status code does nothing
			// beyond closing the loading dialog.
			case HttpURLConnection.HTTP_INTERNAL_ERROR:
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void dismissInfoDialog() {
		if (mInfoDialog != null) {
			mInfoDialog.dismiss();
		}
	}

	/**
	 *
	 * 解除绑定确认框
	 *
	 */
	private void showdialog(String content) {
		// Any earlier dialog is dismissed before the field is replaced, so repeated taps do not
		// leave an old dialog on screen.
		dismissInfoDialog();
		mInfoDialog = new CustomAlertDialog(this);
		mInfoDialog.setTitle(R.string.managerdevice);
		mInfoDialog.setMessage(content);
		mInfoDialog.setPositiveName(R.string.btn_ok);
		mInfoDialog.setNegativeName(R.string.btn_cancel);
		// The code is read from mtextview at click time, so the request sends whatever the screen
		// currently shows; the dialog itself is not dismissed here.
		mInfoDialog.setPositiveClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用解除绑定接口

				getDeviceRequest(mtextview.getText().toString());
			}
		});

		mInfoDialog.setNegativeClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mInfoDialog.dismiss();
			}
		});
		// Showing a dialog on an activity that is finishing fails on Android, so the dialog is
		// skipped in that case.
		if (!isFinishing()) {
			mInfoDialog.show();
		}

	}

	/**
	 * 调用解除绑定接口
	 *
	 * @param productcode
	 *            设备编码
	 *
	 */
	private void getDeviceRequest(String productcode) {
		// The loading dialog stays up until mhander receives the reply and dismisses it.
		showLoadingDialog(getResources().getString(R.string.relivebundle));

		PostJson.getReliveDevice(productcode, mhander);

	}

}
