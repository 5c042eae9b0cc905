/*
 * Loads a friend's blood-pressure history and plots it as two line charts, systolic and diastolic
 * pressure on one and pulse on the other. Becoming visible posts GETDATA to the handler, which
 * shows the loading dialog, registers the fragment as HttpClientUtil.listen and sends a request
 * through PostJson. The reply arrives in getReturnJson, which stores every record in the
 * HistoryBooldPressureForCharViewSeriable singleton and copies the records newer than the selected
 * range's start into the HistoryBloodPresscharViewlocationuseseriable singleton. updateLineChart
 * then calls updatedata to sort that filtered list into parallel label and value arrays and draws
 * them. Later radio changes re-filter the cached records without a new request, but only after a
 * successful reply has set getdataed.
 */
package com.quarefen.charview;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.db.chart.Tools;
import com.db.chart.model.LineSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.ChartView;
import com.db.chart.view.animation.style.DashAnimation;
import com.quarefen.dialog.ProgressLoadingDialog;
import com.quarefen.hbunicom.R;
import com.quarefen.serializable.HistoryBloodPresscharViewlocationuseseriable;
import com.quarefen.serializable.HistoryBooldPressureForCharViewSeriable;
import com.quarefen.serializable.HistoryBooldPressureForCharViewSeriable.HistoryBooldPressureForChar;
import com.quarefen.toast.HandyTextView;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.PostJson;
import com.quarefen.util.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class FriendCharVIew extends Fragment implements HttpReturnListion {
	/**
	 * Y-axis bounds for both charts; with the step of 50 passed to setAxisBorderValues, grid lines
	 * fall at 0, 50, 100, 150 and 200.
	 */
	private static final int LINE_MAX = 200;
	private static final int LINE_MIN = 0;
	/**
	 * Request window set in the GETDATA case; endtime is the current time in milliseconds.
	 */
	long starttime, endtime;
	/**
	 * Message codes that sendMessage posts and the handler switches on.
	 */
	public static final int GETDATA = 1001, SHOWDIALOG = 1002,
			DISSMISSDIALOG = 1003, LOGIONFAILED = 1004;
	/**
	 * Static, so shared by every instance; updatedata rebuilds all three at the same length as
	 * lineLabels, and index i in each belongs to the same record.
	 */
	private static float[] lineValues, lineValuestwo, lineValuesthree;

	private RadioGroup group;
	private RadioButton add_yizhou, add_yiyue, add_yigejidu;
	/**
	 * Starts at 0; the listener compares it with the new id so that re-selecting the current
	 * button does nothing.
	 */
	private int lastcheckid;
	private static String[] lineLabels;

	/**
	 * Staging lists filled per record by updatedata and emptied by clearall; index i in each
	 * refers to the same record.
	 */
	ArrayList<String> lables = new ArrayList<String>();
	ArrayList<Float> values = new ArrayList<Float>();
	ArrayList<Float> valuestwo = new ArrayList<Float>();
	ArrayList<Float> valuesthree = new ArrayList<Float>();
	ViewGroup rootView;
	com.db.chart.view.LineChartView mLineChart; // 血压视图
	com.db.chart.view.LineChartView linechartxinlv; // 心律视图
	private Paint mLineGridPaint;

	FrameLayout content_frame;
	ProgressLoadingDialog mLoadingDialog; // 加载中视图

	/**
	 * False from the moment a request is sent until a successful reply is stored; radio changes
	 * only re-filter while it is true.
	 */
	boolean getdataed = false;

	/**
	 * Label formats: "MM.dd" when the first range button is checked, "MM" for the others.
	 */
	public static final SimpleDateFormat justmandd = new SimpleDateFormat(
			"MM.dd");
	public static final SimpleDateFormat justmanyy = new SimpleDateFormat(
			"MM");
	public static final SimpleDateFormat justhour = new SimpleDateFormat(
			"HH:mm:ss");

	/**
	 * Created with no Looper argument, so it runs on the Looper of the thread that builds the
	 * fragment; every sendMessage call in this class ends up here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETDATA:
				// Reset before the request so radio changes made while loading are not applied to
				// the old cached records.
				getdataed = false;
				showLoadingDialog(getResources().getString(R.string.dataloading));
				// Registered before the request is sent so the reply reaches getReturnJson.
				HttpClientUtil.listen = FriendCharVIew.this;
				starttime = TimeUtil.lastMonth(3);
				endtime = System.currentTimeMillis();
				PostJson.checkBooldpressureforfriendSettime(starttime, endtime);
				break;
			case SHOWDIALOG:
				showLoadingDialog(getResources().getString(R.string.dataloading));
				break;
			case DISSMISSDIALOG:
				dismissLoadingDialog();
				break;
			case LOGIONFAILED:
				showCustomToast(getResources().getString(R.string.dataloadfailed));
				break;
			}
		}
	};

	/**
	 * A null text leaves whatever text the dialog already had.
	 */
	protected void showLoadingDialog(String text) {
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	/**
	 * Dismisses only while showing, so repeated DISSMISSDIALOG messages are harmless.
	 */
	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			sendMessage(GETDATA);
		}
	}

	private void clearall() {
		lables.clear();
		values.clear();
		valuestwo.clear();
		valuesthree.clear();
	}

	/**
	 * 显示自定义toast
	 */
	protected void showCustomToast(String text) {
		// Inflated with no parent; the layout becomes the toast's own view.
		View toastRoot = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_toast, null);
		((HandyTextView) toastRoot.findViewById(R.id.toast_text)).setText(text);
		Toast toast = new Toast(getActivity());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.charviewnew,
				container, false);
		// This initial text is replaced by the dataloading string whenever showLoadingDialog is
		// called.
		mLoadingDialog = new ProgressLoadingDialog(getActivity(), "请求提交中");
		mLineChart = (com.db.chart.view.LineChartView) rootView
				.findViewById(R.id.linechart);
		linechartxinlv = (com.db.chart.view.LineChartView) rootView
				.findViewById(R.id.linechartxinlv);
		group = (RadioGroup) rootView.findViewById(R.id.add_radioGourp);
		add_yizhou = (RadioButton) rootView.findViewById(R.id.add_yizhou);
		add_yiyue = (RadioButton) rootView.findViewById(R.id.add_yiyue);
		add_yigejidu = (RadioButton) rootView.findViewById(R.id.add_yigejidu);

		// Must run before any updateLineChart call, since the grid paint it builds is passed to
		// both charts.
		initLineChart();

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Filtering needs both a stored reply and a real change of button.
				if (getdataed && lastcheckid != checkedId) {
					if (HistoryBooldPressureForCharViewSeriable.getInstance().bloodpressures
							.size() > 0) {
						HistoryBloodPresscharViewlocationuseseriable mHistoryBloodPresscharViewlocationuseseriable = HistoryBloodPresscharViewlocationuseseriable
								.getInstance();
						mHistoryBloodPresscharViewlocationuseseriable
								.clearbloodpressuresData();
						// Stays 0 if the id matches none of the three buttons, so every record
						// with a positive save time passes.
						long starttimejudge = 0l;
						if (checkedId == R.id.add_yizhou) {
							starttimejudge = TimeUtil.lastWeek();
						} else if (checkedId == R.id.add_yiyue) {
							starttimejudge = TimeUtil.lastMonth(1);
						} else if (checkedId == R.id.add_yigejidu) {
							starttimejudge = TimeUtil.lastMonth(3);
						}
						for (int i = 0; i < HistoryBooldPressureForCharViewSeriable
								.getInstance().bloodpressures.size(); i++) {
							HistoryBooldPressureForChar mHistoryBooldPressureForChar = HistoryBooldPressureForCharViewSeriable
									.getInstance().getHistoryBooldPressureData(
											i);
							// Strictly greater, so a record saved exactly at the cutoff is left
							// out.
							if (Long.parseLong(mHistoryBooldPressureForChar
									.getSave_time()) > starttimejudge) {
								mHistoryBloodPresscharViewlocationuseseriable.bloodpressures
										.add(mHistoryBooldPressureForChar);
							}
						}
						// With no records in range both charts are cleared.
						if (mHistoryBloodPresscharViewlocationuseseriable
								.getmHistoryBooldPressureDatassize() > 0) {
							updateLineChart();
						} else {
							mLineChart.reset();
							linechartxinlv.reset();
							mLineChart.invalidate();
							linechartxinlv.invalidate();
						}

					}

				}
				// Updated even when filtering is skipped, so a change made before the data arrived
				// is not replayed; getReturnJson reads the checked button itself.
				lastcheckid = checkedId;
			}
		});

		// Fires the listener; getdataed is still false at this point, so only lastcheckid is
		// recorded.
		add_yizhou.setChecked(true);

		return rootView;
	}

	// 初始化图表的数据 ，所有曲线的数据都来自此
	private void updatedata() {
		clearall();
		HistoryBloodPresscharViewlocationuseseriable mHistoryBloodPresscharViewlocationuseseriable = HistoryBloodPresscharViewlocationuseseriable
				.getInstance();
		// Sorts the singleton's own list in place, earliest save time first, so every later reader
		// sees it in that order too.
		Collections
				.sort(mHistoryBloodPresscharViewlocationuseseriable.bloodpressures,
						new Sort());
		String time, middletime = "";
		int i;
		for (i = 0; i < mHistoryBloodPresscharViewlocationuseseriable
				.getmHistoryBooldPressureDatassize(); i++) {
			HistoryBooldPressureForChar mHistoryBooldPressureForChar = mHistoryBloodPresscharViewlocationuseseriable
					.getHistoryBooldPressureData(i);
			time = "";
			// Day labels for the first range button, month labels otherwise; if getsettime throws,
			// time stays "".
			if (group.getCheckedRadioButtonId() == R.id.add_yizhou) {
				try {
					time = getsettime(
							mHistoryBooldPressureForChar.getSave_time(), false);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				try {
					time = getsettime(
							mHistoryBooldPressureForChar.getSave_time(), true);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (group.getCheckedRadioButtonId() == R.id.add_yizhou) {
				// Day labels appear only on the first record of each day and only when there are
				// at most 12 records; for example days 03.01, 03.01, 03.02 give "03.01", "",
				// "03.02", while 13 records give all blank labels.
				if (!middletime.equals(time)
						&& mHistoryBloodPresscharViewlocationuseseriable
								.getmHistoryBooldPressureDatassize() <= 12) {
					lables.add(time);
					middletime = time;
				} else {
					lables.add("");
				}
			} else {

				// Month labels appear only on the first record of each month; for example 03, 03,
				// 04 give "03", "", "04".
				if (middletime.equals(time)) {
					lables.add("");
				} else {
					lables.add(time);
					middletime = time;
				}
			}

			// One value per record goes into each list, keeping their indices aligned with lables.
			valuesthree.add(Float.parseFloat(mHistoryBooldPressureForChar
					.getPluse()));
			values.add(Float.parseFloat(mHistoryBooldPressureForChar
					.getSystolic_pressurce()));
			valuestwo.add(Float.parseFloat(mHistoryBooldPressureForChar
					.getDiastolic_pressurce()));
		}
		lineLabels = lables.toArray(new String[lables.size()]);
		// All three arrays take their size from values, which has exactly one entry per record,
		// like the other lists.
		lineValues = new float[values.size()];
		lineValuestwo = new float[values.size()];
		lineValuesthree = new float[values.size()];
		for (i = 0; i < values.size(); i++) {
			lineValues[i] = values.get(i);
			lineValuestwo[i] = valuestwo.get(i);
			lineValuesthree[i] = valuesthree.get(i);
		}
	}

	/** 初始化曲线网格画笔 **/
	private void initLineChart() {
		mLineGridPaint = new Paint();
		mLineGridPaint.setColor(getResources().getColor(R.color.line_grid));
		// Dashes of 5 px drawn and 5 px skipped, starting at phase 0.
		mLineGridPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));
		mLineGridPaint.setStyle(Paint.Style.STROKE);
		mLineGridPaint.setAntiAlias(true);
		mLineGridPaint.setStrokeWidth(Tools.fromDpToPx(.75f));
	}

	/** 刷新曲线数据并显示动画 **/
	private void updateLineChart() {
		// Must come first: it fills the static arrays read below. The resets drop the previous
		// sets so points are not added a second time.
		updatedata();

		mLineChart.reset();
		linechartxinlv.reset();

		// 收缩压
		LineSet dataSet = new LineSet();
		// Systolic pressure; diastolic is added to the same chart next, so both share one axis.
		for (int j = 0; j < lineLabels.length; j++) dataSet.addPoint(lineLabels[j], lineValues[j]);
		dataSet.setDotsColor(getResources().getColor(R.color.line_bg))
				.setDotsRadius(Tools.fromDpToPx(2))
				.setDotsStrokeThickness(Tools.fromDpToPx(2))
				.setDotsStrokeColor(getResources().getColor(R.color.line))
				.setColor(getResources().getColor(R.color.line))
				.setThickness(Tools.fromDpToPx(3));
		mLineChart.addData(dataSet);

		// 舒张压
		LineSet dataSet1 = new LineSet();
		for (int j = 0; j < lineLabels.length; j++) dataSet1.addPoint(lineLabels[j], lineValuestwo[j]);
		dataSet1.setDotsColor(getResources().getColor(R.color.line_bg))
				.setDotsRadius(Tools.fromDpToPx(2))
				.setDotsStrokeThickness(Tools.fromDpToPx(2))
				.setDotsStrokeColor(getResources().getColor(R.color.linetwo))
				.setColor(getResources().getColor(R.color.linetwo))
				.setThickness(Tools.fromDpToPx(3));
		mLineChart.addData(dataSet1);

		// 心率
		LineSet dataSets = new LineSet();
		// Pulse gets its own chart, drawn smooth and dashed with 10 dp segments.
		for (int j = 0; j < lineLabels.length; j++) dataSets.addPoint(lineLabels[j], lineValuesthree[j]);
		dataSets.setColor(getResources().getColor(R.color.linethree))
				.setThickness(Tools.fromDpToPx(3)).setSmooth(true)
				.setDashed(new float[] {Tools.fromDpToPx(10), Tools.fromDpToPx(10)});
		linechartxinlv.addData(dataSets);

		mLineChart.setBorderSpacing(Tools.fromDpToPx(4f))
				.setGrid(ChartView.GridType.HORIZONTAL, mLineGridPaint)
				.setXAxis(false)
				.setXLabels(AxisController.LabelPosition.OUTSIDE)
				.setYAxis(false)
				.setYLabels(AxisController.LabelPosition.OUTSIDE)
				.setAxisBorderValues(LINE_MIN, LINE_MAX, 50).show();

		linechartxinlv.setBorderSpacing(Tools.fromDpToPx(4f))
				.setGrid(ChartView.GridType.HORIZONTAL, mLineGridPaint)
				.setXAxis(false)
				.setXLabels(AxisController.LabelPosition.OUTSIDE)
				.setYAxis(false)
				.setYLabels(AxisController.LabelPosition.OUTSIDE)
				.setAxisBorderValues(LINE_MIN, LINE_MAX, 50).show();
		// Set index 0 is the pulse chart's only data set.
		linechartxinlv.animateSet(0, new DashAnimation());
	}

	/**
	 * Turns a millisecond timestamp string into "MM" when foryue is true, otherwise "MM.dd", by
	 * formatting it through TimeUtil.gettimetake and parsing that text as "yyyy-MM-dd HH:mm:ss".
	 * Returns "" when that text is null or does not parse; the parse exception is caught here.
	 */
	public static String getsettime(String str, boolean foryue)
			throws ParseException {
		String date = TimeUtil.gettimetake(Long.parseLong(str));
		String strs = "";
		if (date != null && date != "") {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				Date date2;
				date2 = formatter.parse(date);
				if (foryue) {
					strs = justmanyy.format(date2);
				} else {
					strs = justmandd.format(date2);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return strs;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/** Closes the dialog and lets go of the listener; a reply still on its way is dropped. */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissLoadingDialog();
		if (HttpClientUtil.listen == this) {
			HttpClientUtil.listen = null;
		}
	}

	@Override
	public void getReturnJson(boolean success, String json) {
		// Nothing happens on failure or once the fragment is detached.
		if (success && isAdded()) {
			// Cleared first so each reply replaces the cached records instead of appending to
			// them.
			HistoryBooldPressureForCharViewSeriable.getInstance()
					.clearbloodpressuresData();
			Gson gson = new Gson();
			HistoryBooldPressureForCharViewSeriable mHistoryBooldPressureForCharViewSeriable = gson
					.fromJson(
							json,
							new TypeToken<HistoryBooldPressureForCharViewSeriable>() {
							}.getType());
			HistoryBooldPressureForCharViewSeriable.getInstance().total_record = mHistoryBooldPressureForCharViewSeriable.total_record;
			HistoryBooldPressureForCharViewSeriable.getInstance().bloodpressures
					.addAll(mHistoryBooldPressureForCharViewSeriable.bloodpressures);

			HistoryBloodPresscharViewlocationuseseriable mHistoryBloodPresscharViewlocationuseseriable = HistoryBloodPresscharViewlocationuseseriable
					.getInstance();
			mHistoryBloodPresscharViewlocationuseseriable
					.clearbloodpressuresData();
			long starttimejudge = 0l;
			// The same cutoff choice as the radio listener; both must stay in step.
			if (group.getCheckedRadioButtonId() == R.id.add_yizhou) {
				starttimejudge = TimeUtil.lastWeek();
			} else if (group.getCheckedRadioButtonId() == R.id.add_yiyue) {
				starttimejudge = TimeUtil.lastMonth(1);
			} else if (group.getCheckedRadioButtonId() == R.id.add_yigejidu) {
				starttimejudge = TimeUtil.lastMonth(3);
			}
			for (int i = 0; i < HistoryBooldPressureForCharViewSeriable
					.getInstance().bloodpressures.size(); i++) {
				HistoryBooldPressureForChar mHistoryBooldPressureForChar = HistoryBooldPressureForCharViewSeriable
						.getInstance().getHistoryBooldPressureData(i);
				if (Long.parseLong(mHistoryBooldPressureForChar.getSave_time()) > starttimejudge) {
					mHistoryBloodPresscharViewlocationuseseriable.bloodpressures
							.add(mHistoryBooldPressureForChar);
				}
			}
			// Set before drawing so radio changes from now on re-filter this data.
			getdataed = true;
			// Posted through the handler, so the dialog is closed on the handler's thread.
			sendMessage(DISSMISSDIALOG);

			// With no records in range, both charts are emptied and redrawn blank.
			if (mHistoryBloodPresscharViewlocationuseseriable
					.getmHistoryBooldPressureDatassize() > 0) {
				updateLineChart();

			} else {
				mLineChart.reset();
				linechartxinlv.reset();
				mLineChart.invalidate();
				linechartxinlv.invalidate();
			}

		}

	}

	@Override
	public void getdatafailed(String code) {
		// Every failure callback only closes the dialog; getdataed stays false, so radio changes
		// keep being ignored.
		sendMessage(DISSMISSDIALOG);
	}

	@Override
	public void checknetwork() {
		sendMessage(DISSMISSDIALOG);

	}

	@Override
	public void getdataerrpr() {
		sendMessage(DISSMISSDIALOG);

	}

	private void sendMessage(int what) {
		// obtainMessage takes a Message from the shared pool rather than allocating a new one.
		Message message = handler.obtainMessage();
		message.what = what;
		handler.sendMessage(message);
	}

	/** 按保存时间升序排列 **/
	class Sort implements
			Comparator<HistoryBooldPressureForCharViewSeriable.HistoryBooldPressureForChar> {
		@Override
		public int compare(
				HistoryBooldPressureForCharViewSeriable.HistoryBooldPressureForChar sp1,
				HistoryBooldPressureForCharViewSeriable.HistoryBooldPressureForChar sp2) {
			// Stays 0, meaning equal, when both save times are the empty string.
			int flag = 0;
			// Parsing happens unless both times are empty, so a single empty time still reaches
			// parseLong and throws.
			if (sp1.getSave_time() != "" || sp2.getSave_time() != "") {
				long[] results1 = new long[1];
				long[] results2 = new long[1];
				// Timestamps are compared as whole milliseconds.
				results1[0] = Long.parseLong(sp1.getSave_time());
				results2[0] = Long.parseLong(sp2.getSave_time());
				// For example, sp1 at 1000 and sp2 at 2000 give a difference of 1000, so the
				// result is -1 and sp1 sorts first.
				if (results2[0] - results1[0] > 0) {
					flag = -1;
				} else if (results2[0] - results1[0] < 0) {
					flag = 1;
				} else {
					flag = 0;
				}
			}
			return flag;
		}
	}
}
