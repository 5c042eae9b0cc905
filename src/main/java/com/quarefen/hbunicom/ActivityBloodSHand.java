/*
 * Manual blood glucose entry. The user scrolls a ruler to pick a value and chooses before or after
 * a meal; Constant then supplies the text colour and the advice for that pair. The upload button
 * sends UPDATEDATA to handlerRequest, which shows a loading dialog, registers this activity as
 * HttpClientUtil.listen and calls PostJson.uploadgludata. The outcome returns through
 * getReturnJson or getdatafailed. select (1 before, 2 after) and blood_value are shared by the
 * ruler listener, the buttons and the upload.
 */
package com.quarefen.hbunicom;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.scrollerruler.HorizontalsScrollViewListener;
import com.quarefen.scrollerruler.ObservableHorizontalScrollView;
import com.quarefen.serializable.BlueForGluSeriable;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.PostJson;

public class ActivityBloodSHand extends BaseActivity implements
		OnClickListener, HttpReturnListion {

	private ImageView imagew_back, imagew_loaction;

	private ObservableHorizontalScrollView blood_ruler;

	private float sousuoya_value = 7.0F;

	private Button button_after, button_before, mbutton;

	private String blood_value = "7.0";

	private int select = 1;

	private TextView mtextview_blood_value, textview_blood_suggest;

	public static final int UPDATEDATA = 1001;
	public static final int UPDATEDATAFAILED = 1002;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			exitActivityAnimation();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_blood_hand);
		initView();
	}

	private void initView() {
		imagew_loaction = (ImageView) findViewById(R.id.imagew_loaction);
		blood_ruler = (ObservableHorizontalScrollView) findViewById(R.id.blood_suga_ruler);
		blood_ruler.setScrollViewListener(mscroller);
		blood_ruler.post(new Runnable() {

			@Override
			public void run() {
				// Posted so the scroll runs after layout, when the ruler has a width; this sets
				// the starting ruler position.
				blood_ruler.scrollTo(168, 0);
			}
		});
		textview_blood_suggest = (TextView) findViewById(R.id.textview_blood_suggest);
		imagew_back = (ImageView) findViewById(R.id.iamgeview_blood_back);
		imagew_back.setOnClickListener(this);
		mtextview_blood_value = (TextView) findViewById(R.id.textview_blood_key);
		button_before = (Button) findViewById(R.id.button_before);
		button_before.setOnClickListener(this);
		button_after = (Button) findViewById(R.id.button_after);
		button_after.setOnClickListener(this);
		mbutton = (Button) findViewById(R.id.button_blood_suga);
		mbutton.setOnClickListener(this);
		mtextview_blood_value.setText("6.0");
		// Starts in the before-meal state and colours the value for it.
		btnstatiu(0);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	public static float dip2pixel(Context context, float dip) {
		// Converts dp to pixels for this device, so the ruler maths is the same on every screen
		// density.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}

	// 每0.1mmol 为一小格子
	public HorizontalsScrollViewListener mscroller = new HorizontalsScrollViewListener() {

		@Override
		public void onScrollChanged(ObservableHorizontalScrollView scrollView,
				int x, int y, int oldx, int oldy) {
			// The full ruler is 632 dp wide and maps to 0 to 90 steps. For example, scrolling 316
			// dp gives 45, which shows as 45 / 10 + 1 = 5.5. The range is therefore 1.0 to 10.0 in
			// 0.1 steps.
			sousuoya_value = 0.0F
					+ 90.0F
					* ((float) x / dip2pixel(MyApp.getInstance(),
							632.0F));
			// Rounds to a whole step, so each shown value moves in 0.1 increments.
			sousuoya_value = Math.round(sousuoya_value);
			blood_value = String.format("%.1f", sousuoya_value / 10.0 + 1.0);
			mtextview_blood_value.setText(blood_value);
			// Recolours the value and refreshes the advice on every scroll, for the current before
			// or after choice.
			nupdatetextcolor(select, blood_value);
			blood_ruler.scrollTo(x, y);
		}

	};

	private void nupdatetextcolor(int pos, String value) {
		// getglustatiu returns a colour int, which is used directly as the text colour.
		int statiuone = Constant.getglustatiu(pos, value);
		textview_blood_suggest.setText(Constant.getadvance(pos, value));
		mtextview_blood_value.setTextColor(statiuone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_blood_suga:
			setMessage(UPDATEDATA);
			break;
		case R.id.iamgeview_blood_back:
			finish();
			exitActivityAnimation();
			break;
		case R.id.button_before:
			btnstatiu(0);
			break;
		case R.id.button_after:
			btnstatiu(1);
			break;
		}
	}

	/**
	 * Argument 0 selects before (select 1) and 1 selects after (select 2); the selected button
	 * turns white and the other one gets the unselected colour.
	 */
	private void btnstatiu(int i) {
		if (i == 0) {
			select = 1;
			button_before.setTextColor(getResources().getColor(R.color.white));
			button_after.setTextColor(getResources().getColor(
					R.color.recordselecttext));
			button_before.setSelected(true);
			button_after.setSelected(false);
		} else if (i == 1) {
			select = 2;
			button_after.setTextColor(getResources().getColor(R.color.white));
			button_before.setTextColor(getResources().getColor(
					R.color.recordselecttext));
			button_before.setSelected(false);
			button_after.setSelected(true);
		}
		settextcolor();
	}

	/**
	 * select is taken again from the buttons' selected state, so the colour and the advice always
	 * match the visible choice.
	 */
	private void settextcolor() {
		if (button_before.isSelected()) {
			select = 1;
		} else if (button_after.isSelected()) {
			select = 2;
		}
		int statiuone = Constant.getglustatiu(select, blood_value);
		textview_blood_suggest.setText(Constant.getadvance(select, blood_value));
		mtextview_blood_value.setTextColor(statiuone);
	}

	private void setMessage(int what) {
		// Going through the handler runs the upload or failure handling in handleMessage,
		// whichever thread asked for it.
		Message message = handlerRequest.obtainMessage();
		message.what = what;
		handlerRequest.sendMessage(message);
	}

	Handler handlerRequest = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATEDATA:
				showLoadingDialog(getResources().getString(R.string.upodateloading));
				// This activity must be the registered listener before the request starts, so that
				// the result reaches getReturnJson or getdatafailed.
				HttpClientUtil.listen = ActivityBloodSHand.this;
				// Uploads the value shown in the text view, with select, the current time and the
				// source tag "hand".
				PostJson.uploadgludata(mtextview_blood_value.getText()
						.toString(), select, getInputTime(), "hand");
				break;
			case UPDATEDATAFAILED:
				dismissLoadingDialog();
				showCustomToast(
						getResources().getString(R.string.updateglufailed));
				break;
			}
		}
	};

	@Override
	public void getReturnJson(boolean state, String returndata) {
		dismissLoadingDialog();
		if (state) {
			// Clears the stored measurement time and value after a successful upload.
			BlueForGluSeriable.getInstance().setMeasuretime("");
			BlueForGluSeriable.getInstance().setMeasuredata("");
			showLoadingDialog(getResources().getString(R.string.successblood));
			finish();
		} else {
			// A false state is handled the same way as a request failure: the dialog closes and a
			// failure toast is shown.
			setMessage(UPDATEDATAFAILED);
		}
	}

	@Override
	public void getdatafailed(String errpr) {
		Log.e("getdatafailed", errpr);
		setMessage(UPDATEDATAFAILED);
	}

	@Override
	public void getdataerrpr() {
	}

	@Override
	public void checknetwork() {
	}

	private String getInputTime() {
		// The input time is the epoch time in milliseconds, as a decimal string.
		return (System.currentTimeMillis()) + "";
	}
}
