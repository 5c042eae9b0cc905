/*
 * Shows a friend's blood glucose history as two line charts. One chart holds the records whose
 * ismeal is "1" and the other those whose ismeal is "2", over a last-week, last-month or
 * last-three-months range picked with radio buttons. Becoming visible posts GETDATA, which shows
 * the loading dialog, registers this fragment as the static HttpClientUtil.listen and asks for
 * three months of records; the reply arrives in getReturnJson. The reply is cached in the
 * HistoryGluCharViewlocationseriable singleton and filtered by the chosen range into the
 * HistoryGluCharViewforuseseriable singleton. updatedata turns that filtered list into label and
 * value arrays, which updateLineChart plots. Changing the range later re-filters the cache without
 * a new request, but only after getdataed has been set by a successful reply.
 */
package com.quarefen.friendsdatalist;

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
import com.db.chart.view.LineChartView;
import com.quarefen.dialog.ProgressLoadingDialog;
import com.quarefen.hbunicom.R;
import com.quarefen.serializable.HistoryGluCharViewforuseseriable;
import com.quarefen.serializable.HistoryGluCharViewlocationseriable;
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

/**
 * Implements HttpReturnListion so the network helper can hand replies and failures back through
 * getReturnJson and the three failure callbacks.
 */
public class FriendGluCharViewActivity extends Fragment implements
		HttpReturnListion {
	/**
	 * Fixed y range of both charts, used with a step of 5 in updateLineChart, so the gridlines sit
	 * at 0, 5, 10, 15 and 20.
	 */
	private static final int LINE_MAX = 20;
	private static final int LINE_MIN = 0;
	/**
	 * Message codes for the handler: only GETDATA starts a request, while the others just show or
	 * hide the dialog or show a toast.
	 */
	public static final int GETDATA = 1001;
	public static final int SHOWDIALOG = 1002;
	public static final int DISSMISSDIALOG = 1003;
	public static final int LOGIONFAILED = 1004;

	private RadioGroup group;
	private RadioButton add_yizhou, add_yiyue, add_yigejidu;

	/**
	 * Id of the range button checked last, so that re-checking the same range does not filter the
	 * data again.
	 */
	private int lastcheckid;

	/**
	 * Label formats: "MM.dd" when the week range is checked and "MM" for the two longer ranges,
	 * applied in getsettime.
	 */
	public static final SimpleDateFormat justmandd = new SimpleDateFormat(
			"MM.dd");
	public static final SimpleDateFormat justmanyy = new SimpleDateFormat("MM");
	public static final SimpleDateFormat justhour = new SimpleDateFormat(
			"HH:mm:ss");
	/**
	 * Bounds of the request in milliseconds, set only when GETDATA is handled.
	 */
	long starttime, endtime;

	FrameLayout content_frame;
	ProgressLoadingDialog mLoadingDialog;

	LineChartView mLineChart, linechartxinlv;

	private Paint mLineGridPaint;

	// ismeal 为 1 的数据
	ArrayList<String> lables = new ArrayList<String>();
	/**
	 * Kept parallel to lables: each record with ismeal "1" adds exactly one label and one value,
	 * so the two lists always have equal length.
	 */
	ArrayList<Float> values = new ArrayList<Float>();
	private static String[] lineLabels;
	/**
	 * Static, so shared by every instance of this fragment; updatedata rebuilds them and
	 * updateLineChart reads them straight after.
	 */
	private static float[] lineValues;

	// ismeal 为 2 的数据
	ArrayList<String> lablestwo = new ArrayList<String>();
	ArrayList<Float> valuestwo = new ArrayList<Float>();
	private static String[] lineLabelstwo;
	private static float[] lineValuestwo;
	ViewGroup rootView;
	/**
	 * True only between a successful reply and the next GETDATA; while false, range changes are
	 * ignored because the cache may be stale or empty.
	 */
	boolean getdataed = false;
	/**
	 * All dialog and request work is funnelled through this handler, so the network callbacks only
	 * post a message code.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETDATA:
				// Cleared first so a range change made while this request is pending does not
				// filter the old cache.
				getdataed = false;
				showLoadingDialog(getResources().getString(R.string.dataloading));
				HttpClientUtil.listen = FriendGluCharViewActivity.this;
				// Always fetches three months, the widest range, so that the week and month views
				// can later be cut from the same cache.
				starttime = TimeUtil.lastMonth(3);
				endtime = System.currentTimeMillis();
				PostJson.checkgluFriendFromTime(starttime, endtime);
				break;
			case SHOWDIALOG:
				showLoadingDialog(getResources().getString(
						R.string.dataloading));
				break;
			case DISSMISSDIALOG:
				dismissLoadingDialog();
				break;
			case LOGIONFAILED:
				showCustomToast(getResources().getString(R.string.dataloadfailed));
				break;
			default:
				break;
			}
		}
	};

	protected void showLoadingDialog(String text) {
		// A null text keeps whatever the dialog showed last. mLoadingDialog is created in
		// onCreateView, so this must not run before that.
		if (text != null) {

			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/*--显示Fragment 时调用*/
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Every time the page becomes visible, the data is fetched again rather than reused.
			sendMessage(GETDATA);
		}
	}

	
	/*-- 清理信息*/
	private void clearall() {
		lables.clear();
		lablestwo.clear();
		values.clear();
		valuestwo.clear();
	}

	/*-- 显示toast框*/
	protected void showCustomToast(String text) {
		View toastRoot = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_toast, null);
		((HandyTextView) toastRoot.findViewById(R.id.toast_text))
				.setText(text);
		Toast toast = new Toast(getActivity());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.show();
	}

	/*-- 初始化界面 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.charviewforglu,
				container, false);
		mLoadingDialog = new ProgressLoadingDialog(getActivity(), "请求提交中");
		mLineChart = (LineChartView) rootView.findViewById(R.id.linechart);
		linechartxinlv = (LineChartView) rootView
				.findViewById(R.id.linechartxinlv);
		group = (RadioGroup) rootView.findViewById(R.id.add_radioGourp);
		add_yizhou = (RadioButton) rootView.findViewById(R.id.add_yizhou);
		add_yiyue = (RadioButton) rootView.findViewById(R.id.add_yiyue);
		add_yigejidu = (RadioButton) rootView.findViewById(R.id.add_yigejidu);
		// Builds the dashed grid paint that updateLineChart passes to both charts, so it must run
		// before any chart update.
		initLineChart();
		/*-- RadioGroup 点击事件.根据选择的条件来选择显示的数据数量*/
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Re-filters only when data has arrived, the range really changed and the cache
				// holds records; otherwise only lastcheckid is updated.
				if (getdataed
						&& lastcheckid != checkedId
						&& HistoryGluCharViewlocationseriable.getInstance().bloodsugars
								.size() > 0) {
					HistoryGluCharViewforuseseriable mHistoryGluCharViewforuseseriable = HistoryGluCharViewforuseseriable
							.getInstance();
					mHistoryGluCharViewforuseseriable.cleargluData();
					// Stays 0 if the id matches no range button, in which case every record with a
					// positive time passes the filter.
					long starttimejudge = 0;
					if (checkedId == R.id.add_yizhou) {
						starttimejudge = TimeUtil.lastWeek();

					} else if (checkedId == R.id.add_yiyue) {
						starttimejudge = TimeUtil.lastMonth(1);
					} else if (checkedId == R.id.add_yigejidu) {
						starttimejudge = TimeUtil.lastMonth(3);
					}
					for (int i = 0; i < HistoryGluCharViewlocationseriable
							.getInstance().bloodsugars.size(); i++) {
						HistoryGluCharViewlocationseriable.HistoryGluforchar mHistoryGluforchar = HistoryGluCharViewlocationseriable
								.getInstance().getHistoryGluforuseData(i);

						// Strictly later than the start. For example, with starttimejudge 1000, a
						// record saved at 1000 is dropped and one saved at 1001 is kept.
						if (Long.parseLong(mHistoryGluforchar.getSave_time()) > starttimejudge) {
							mHistoryGluCharViewforuseseriable.bloodsugars
									.add(mHistoryGluforchar);
						}

					}
					if (mHistoryGluCharViewforuseseriable.getmHistoryGluforuseDatassize() > 0) {
						updateLineChart();
					} else {
						mLineChart.reset();
						linechartxinlv.reset();
						mLineChart.invalidate();
						linechartxinlv.invalidate();
					}
				}

				// Recorded even when the guard above skipped filtering, so the next change is
				// compared with the current choice.
				lastcheckid = checkedId;

			}
		});
		// Checking the week button fires the listener above. Because getdataed is still false,
		// this only sets lastcheckid to the week id.
		add_yizhou.setChecked(true);
		return rootView;
	}

	private void updatedata() {
		clearall();
		String middletime1 = "";
		String middletime2 = "";
		HistoryGluCharViewforuseseriable mHistoryGluCharViewforuseseriable = HistoryGluCharViewforuseseriable
				.getInstance();
		// Sorts the filtered records in place, earliest first, so that points run left to right in
		// time order.
		Collections.sort(mHistoryGluCharViewforuseseriable.bloodsugars,
				new Sort());
		for (int i = 0; i < mHistoryGluCharViewforuseseriable
				.getmHistoryGluforuseDatassize(); i++) {
			HistoryGluCharViewlocationseriable.HistoryGluforchar mHistoryGluforchar = mHistoryGluCharViewforuseseriable
					.getHistoryGluforuseData(i);
			String time = "";
			// If getsettime fails, time stays "". Since middletime1 and middletime2 also start as
			// "", such a record gets a blank label.
			if (this.group.getCheckedRadioButtonId() == R.id.add_yizhou) {
				try {
					time = getsettime(
							mHistoryGluforchar.getSave_time(), false);
				} catch (ParseException e1) {

					e1.printStackTrace();
				}
			} else {
				try {
					time = getsettime(
							mHistoryGluforchar.getSave_time(), true);
				} catch (ParseException e1) {

					e1.printStackTrace();
				}
			}
			// ismeal 为 1 的数据
			if (mHistoryGluforchar.ismeal.equalsIgnoreCase("1")) {
				if (this.group.getCheckedRadioButtonId() == R.id.add_yizhou) {
					// Only the first record of a run with the same date is labelled. For example,
					// dates 03.01, 03.01, 03.02 give "03.01", "", "03.02".
					if (middletime1.equals(time)) {
						lables.add("");
					} else if (!middletime1.equals(time)
							&& mHistoryGluCharViewforuseseriable
									.getmHistoryGluforuseDatassize() <= 12) {
						lables.add(time);
						middletime1 = time;
					} else {
						lables.add("");

					}
				} else {
					// The longer ranges label only the first record of each month, with no count
					// limit.
					if (middletime1.equals(time)) {
						lables.add("");
					} else {
						lables.add(time);
						middletime1 = time;
					}
				}
			}

			// ismeal 为 2 的数据
			else if (mHistoryGluforchar.ismeal.equalsIgnoreCase("2")) {
				if (this.group.getCheckedRadioButtonId() == R.id.add_yizhou) {
					if (middletime2.equals(time)) {
						lablestwo.add("");
					} else if (!middletime2.equals(time)
							&& mHistoryGluCharViewforuseseriable
									.getmHistoryGluforuseDatassize() <= 12) {
						lablestwo.add(time);
						middletime2 = time;
					} else {
						lablestwo.add("");
					}
				} else {
					if (middletime2.equals(time)) {
						lablestwo.add("");
					} else {
						lablestwo.add(time);
						middletime2 = time;
					}
				}
			}

			// A value is added under the same ismeal test as its label. Records with any other
			// ismeal add neither, which keeps the lists parallel.
			if (mHistoryGluforchar.ismeal.equalsIgnoreCase("1")) {
				values.add(Float.parseFloat(mHistoryGluforchar
						.getBlood_glucose()));
			} else if (mHistoryGluforchar.ismeal.equalsIgnoreCase("2")) {
				valuestwo.add(Float.parseFloat(mHistoryGluforchar
						.getBlood_glucose()));
			}
		}
		// The arrays are copied out of the lists so updateLineChart can index labels and values
		// together by position.
		lineLabels = lables.toArray(new String[lables.size()]);
		lineLabelstwo = lablestwo.toArray(new String[lablestwo.size()]);
		lineValues = new float[values.size()];
		lineValuestwo = new float[valuestwo.size()];
		for (int i = 0; i < values.size(); ++i) {
			lineValues[i] = values.get(i);
		}
		for (int m = 0; m < valuestwo.size(); m++) {
			lineValuestwo[m] = valuestwo.get(m);
		}
	}

	/*-- 设置图的基本样式*/
	private void initLineChart() {
		mLineGridPaint = new Paint();
		mLineGridPaint.setColor(getResources().getColor(R.color.line_grid));
		// Dash pattern of 5 px drawn then 5 px skipped, starting at offset 0.
		mLineGridPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));
		mLineGridPaint.setStyle(Paint.Style.STROKE);
		mLineGridPaint.setAntiAlias(true);
		mLineGridPaint.setStrokeWidth(Tools.fromDpToPx(.75f));
	}

	/* -- 设置不同条件下的显示，条数、数据*/
	private void updateLineChart() {
		updatedata();
		LineSet dataSet = new LineSet();
		// A chart is redrawn when its series has points and cleared when it has none.
		if (lineValues.length > 0) {
			mLineChart.reset();
			// Depends on lineLabels and lineValues having equal length, which updatedata
			// guarantees.
			for (int j = 0; j < lineLabels.length; j++) dataSet.addPoint(lineLabels[j], lineValues[j]);
			dataSet.setDotsColor(getResources().getColor(R.color.line_bg))
					.setDotsRadius(Tools.fromDpToPx(2))
					.setDotsStrokeThickness(Tools.fromDpToPx(2))
					.setDotsStrokeColor(getResources().getColor(R.color.line))
					.setColor(getResources().getColor(R.color.line))
					.setThickness(Tools.fromDpToPx(3));
			mLineChart.addData(dataSet);
			// Hides both axis lines but keeps their labels outside the chart. The y range is fixed
			// by LINE_MIN, LINE_MAX and a step of 5, so values above 20 fall outside it.
			mLineChart.setBorderSpacing(Tools.fromDpToPx(4))
					.setGrid(ChartView.GridType.HORIZONTAL, mLineGridPaint).setXAxis(false).setXLabels(AxisController.LabelPosition.OUTSIDE)
					.setYAxis(false)
					.setYLabels(AxisController.LabelPosition.OUTSIDE)
					.setAxisBorderValues(LINE_MIN, LINE_MAX, 5).show();
		} else {
			mLineChart.reset();
			mLineChart.invalidate();
		}
		if (lineValuestwo.length > 0) {
			linechartxinlv.reset();
			LineSet dataSet1 = new LineSet();
			for (int j = 0; j < lineLabelstwo.length; j++) dataSet1.addPoint(lineLabelstwo[j], lineValuestwo[j]);
			dataSet1.setDotsColor(getResources().getColor(R.color.line_bg))
					.setDotsRadius(Tools.fromDpToPx(2))
					.setDotsStrokeThickness(Tools.fromDpToPx(2))
					.setDotsStrokeColor(getResources().getColor(R.color.linetwo))
					.setColor(getResources().getColor(R.color.linetwo))
					.setThickness(Tools.fromDpToPx(3));
			linechartxinlv.addData(dataSet1);
			linechartxinlv
					.setBorderSpacing(Tools.fromDpToPx(4))
					.setGrid(ChartView.GridType.HORIZONTAL, mLineGridPaint)
					.setXAxis(false)
					.setXLabels(AxisController.LabelPosition.OUTSIDE)
					.setYAxis(false)
					.setYLabels(AxisController.LabelPosition.OUTSIDE)
					.setAxisBorderValues(LINE_MIN, LINE_MAX, 5).show();
		} else {
			linechartxinlv.reset();
			linechartxinlv.invalidate();
		}
	}

	/*-- 根据时间戳得到显示用的日期字符串*/
	public static String getsettime(String str, boolean foryue)
			throws ParseException {
		// str must be a millisecond timestamp; a non-numeric string makes Long.parseLong throw
		// NumberFormatException, which is not caught here.
		String s = TimeUtil.gettimetake(Long.parseLong(str));
		String strs = "";
		// Returns "" when no date string comes back, or when it does not match the "yyyy-MM-dd
		// HH:mm:ss" pattern and parsing fails.
		if (s != null && s != "") {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date d;
			try {
				d = formatter.parse(s);
				if (foryue) {
					strs = justmanyy.format(d);
				} else {
					strs = justmandd.format(d);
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

	/*-- 数据请求后的回调 */
	@Override
	public void getReturnJson(boolean isSuccess, String json) {
		// Only a successful reply while the fragment is attached is used, since the code below
		// needs getResources and the views; otherwise nothing changes.
		if (isSuccess && isAdded()) {
			// The cache is emptied and refilled from the parsed reply, so records from an earlier
			// request never mix with new ones.
			HistoryGluCharViewlocationseriable.getInstance().cleargluData();
			Gson gson = new Gson();
			HistoryGluCharViewlocationseriable mHistoryGluCharViewlocationseriable = gson
					.fromJson(
							json,
							new TypeToken<HistoryGluCharViewlocationseriable>() {
							}.getType());
			HistoryGluCharViewlocationseriable.getInstance().total_record = mHistoryGluCharViewlocationseriable.total_record;
			HistoryGluCharViewlocationseriable.getInstance().bloodsugars
					.addAll(mHistoryGluCharViewlocationseriable.bloodsugars);

			HistoryGluCharViewforuseseriable mHistoryGluCharViewforuseseriable = HistoryGluCharViewforuseseriable
					.getInstance();
			mHistoryGluCharViewforuseseriable.cleargluData();
			long starttimejudge = 0;
			// Same range rule as the radio listener: a start time of one week, one month or three
			// months back, then a strict later-than filter.
			if (group.getCheckedRadioButtonId() == R.id.add_yizhou) {
				starttimejudge = TimeUtil.lastWeek();

			} else if (group.getCheckedRadioButtonId() == R.id.add_yiyue) {
				starttimejudge = TimeUtil.lastMonth(1);
			} else if (group.getCheckedRadioButtonId() == R.id.add_yigejidu) {
				starttimejudge = TimeUtil.lastMonth(3);
			}
			for (int i = 0; i < HistoryGluCharViewlocationseriable.getInstance().bloodsugars
					.size(); i++) {
				HistoryGluCharViewlocationseriable.HistoryGluforchar mHistoryGluforchar = HistoryGluCharViewlocationseriable
						.getInstance().getHistoryGluforuseData(i);

				if (Long.parseLong(mHistoryGluforchar.getSave_time()) > starttimejudge) {
					mHistoryGluCharViewforuseseriable.bloodsugars
							.add(mHistoryGluforchar);
				}

			}
			// Set before drawing so that range changes made from now on re-filter this cache.
			getdataed = true;
			sendMessage(DISSMISSDIALOG);

			// When the range holds no records both charts are cleared.
			if (mHistoryGluCharViewforuseseriable.getmHistoryGluforuseDatassize() > 0) {
				updateLineChart();
			} else {
				mLineChart.reset();
				linechartxinlv.reset();
				mLineChart.invalidate();
				linechartxinlv.invalidate();
			}
		} else {
			return;
		}
	}

	@Override
	public void getdatafailed(String code) {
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
		// obtainMessage takes a message from the shared pool instead of allocating a new one each
		// time.
		Message message = handler.obtainMessage();
		message.what = what;
		handler.sendMessage(message);
	}

	/* -- 排序*/
	class Sort implements Comparator<HistoryGluCharViewlocationseriable.HistoryGluforchar> {
		@Override
		public int compare(HistoryGluCharViewlocationseriable.HistoryGluforchar sp1,
				HistoryGluCharViewlocationseriable.HistoryGluforchar sp2) {
			int i = 0;
			// Orders records by ascending save time. For example, times 1000 and 2000 give a
			// difference of 1000 > 0, so -1 puts the first record first; equal times return 0.
			if (sp1.getSave_time() != "" || sp2.getSave_time() != "") {
				long results1[] = new long[1];
				// The times are compared as whole milliseconds.
				results1[0] = Long.parseLong(sp1.getSave_time());
				long results2[] = new long[1];
				results2[0] = Long.parseLong(sp2.getSave_time());
				if (results2[0] - results1[0] > 0) {
					i = -1;
				} else if (results2[0] - results1[0] < 0) {
					i = 1;
				}
			}
			return i;
		}
	}
}
