package com.quarefen.ble.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.booldpressure.RecordActivity;
import com.quarefen.hbunicom.R;
import com.calrovia.ble.bean.BloodPressureData;

/**
 * 血压测量结果界面：shows the readings the monitor has sent since the record tab last resumed
 * (RecordActivity.bpDataList, which RecordActivity also uploads), newest first, and refreshes
 * while the user measures.
 */
public class ShowMeasureDataActivity extends BaseActivity {

	private TextView measureDataView;
	private int shown = -1;
	private Handler refreshHandler = new Handler();
	private Runnable refresh = new Runnable() {
		@Override
		public void run() {
			showData();
			refreshHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showmeasuredata);
		measureDataView = (TextView) findViewById(R.id.measureDataView);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh.run();
	}

	@Override
	protected void onPause() {
		super.onPause();
		refreshHandler.removeCallbacks(refresh);
	}

	private void showData() {
		if (RecordActivity.bpDataList == null || RecordActivity.bpDataList.size() == shown) {
			return;
		}
		shown = RecordActivity.bpDataList.size();
		if (shown == 0) {
			measureDataView.setText(getString(R.string.bp_nomeasuredata));
			return;
		}
		StringBuilder text = new StringBuilder();
		for (int i = shown - 1; i >= 0; i--) {
			BloodPressureData data = RecordActivity.bpDataList.get(i);
			text.append(getString(R.string.measuring_time)).append(data.getDate()).append('\n')
					.append(getString(R.string.measuring_Systolic)).append((int) data.getSystolic()).append('\n')
					.append(getString(R.string.measuring_Diastolic)).append((int) data.getDiastolic()).append('\n')
					.append(getString(R.string.measuring_PulseRate)).append((int) data.getPulseRate()).append("\n\n");
		}
		measureDataView.setText(text);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}
}
