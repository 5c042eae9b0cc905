/*
 * Shows blood-glucose trends as two line charts: one for readings whose ismeal is "1" and one for
 * "2", over the past week, month or three months chosen with radio buttons. When the page becomes
 * visible it posts GETDATA to the handler, which shows a loading dialog and requests three months
 * of readings. getReturnJson stores the parsed list in the HistoryGluCharViewlocationseriable
 * instance, filters it by the checked range into the HistoryGluCharViewforuseseriable instance,
 * and redraws. A later range switch refilters that stored list without a new request.
 * updateLineChart first calls updatedata, which sorts the filtered list and fills the static label
 * and value arrays it then reads.
 */
package com.quarefen.bloodglu;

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
 * 
 * @ClassName: GluCharViewActivity
 * @Function: 血糖趋势
 */
public class GluCharViewActivity extends Fragment implements HttpReturnListion {

	ViewGroup rootView;
	/**
	 * Both charts use an axis from LINE_MIN to LINE_MAX in steps of 5, so gridlines fall at 0, 5,
	 * 10, 15 and 20.
	 */
	private static final int LINE_MAX = 20;
	private static final int LINE_MIN = 0;
	/**
	 * Labels and values for the ismeal "1" chart, rebuilt by updatedata and read by
	 * updateLineChart; label j pairs with value j. Being static, they are shared by every instance
	 * of this fragment.
	 */
	private static String[] lineLabels;
	private static float[] lineValues;
	/**
	 * Same pairing for the ismeal "2" chart drawn in linechartxinlv.
	 */
	private static String[] lineLabelstwo;
	private static float[] lineValuestwo;
	/**
	 * Week-range x label: two-digit month and day joined by a dot.
	 */
	public static final SimpleDateFormat justmandd = new SimpleDateFormat("MM.dd");

	/**
	 * Label for the month and three-month ranges: month only, so every reading of one month shares
	 * a single visible label.
	 */
	public static final SimpleDateFormat justmanyy = new SimpleDateFormat("MM");
	public static final SimpleDateFormat justhour = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Working lists filled reading by reading in updatedata, emptied by clearall at its start,
	 * then copied into the static arrays.
	 */
	ArrayList<String> lables = new ArrayList<String>();
	ArrayList<Float> values = new ArrayList<Float>();

	ArrayList<String> lablestwo = new ArrayList<String>();
	ArrayList<Float> valuestwo = new ArrayList<Float>();
	/**
	 * mLineChart draws the ismeal "1" series and linechartxinlv the ismeal "2" series.
	 */
	LineChartView mLineChart, linechartxinlv;
	private Paint mLineGridPaint;
	private RadioGroup group;
	private RadioButton add_yizhou, add_yiyue, add_yigejidu;

	ProgressLoadingDialog mLoadingDialog;
	/**
	 * Message codes handled by handler; sendMessage posts them.
	 */
	public static final int GETDATA = 1001;
	public static final int SHOWDIALOG = 1002;
	public static final int DISSMISSDIALOG = 1003;
	public static final int LOGIONFAILED = 1004;

	protected void showLoadingDialog(String message) {
		// A null message keeps whatever text the dialog already shows.
		if (null != message)
			mLoadingDialog.setText(message);
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; every dialog change in this
	 * class is routed through it with sendMessage.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETDATA:// 获取数据
				// Range switches are ignored from here until getReturnJson stores the new reply
				// and sets this back to true.
				getdataed = false;
				showLoadingDialog(getResources().getString(R.string.dataloading));
				// Makes this fragment the receiver of getReturnJson and the failure callbacks for
				// the request below.
				HttpClientUtil.listen = GluCharViewActivity.this;
				// Three months is always fetched, the widest range offered, so the week and month
				// views can be cut from it locally.
				starttime = TimeUtil.lastMonth(3);// 查询起始时间 三个月前时间戳
				endtime = System.currentTimeMillis();// 查询结束时间 当前时间戳
				PostJson.checkgluFromTime(starttime, endtime);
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
	FrameLayout content_frame;
	long starttime;
	long endtime;
	/**
	 * True only after a successful reply has been stored; until then onCheckedChanged just records
	 * the checked id.
	 */
	boolean getdataed = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A fresh request is sent each time the page becomes visible; a successful reply replaces
		// the stored readings.
		if (isVisibleToUser) {// 相当于Fragment的onResume
			sendMessage(GETDATA);
		}
	}

	private void clearall() {
		lables.clear();
		lablestwo.clear();
		values.clear();
		valuestwo.clear();
	}

	protected void showCustomToast(String content) {
		// Builds a centred toast from the common_toast layout instead of the default toast view.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_toast, null);
		HandyTextView toast_text = (HandyTextView) view.findViewById(R.id.toast_text);
		toast_text.setText(content);
		Toast toast = new Toast(getActivity());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.charviewforglu, container, false);
		mLoadingDialog = new ProgressLoadingDialog(getActivity(), "请求提交中");
		mLineChart = (LineChartView) rootView.findViewById(R.id.linechart);
		linechartxinlv = (LineChartView) rootView.findViewById(R.id.linechartxinlv);

		group = (RadioGroup) rootView.findViewById(R.id.add_radioGourp);
		add_yizhou = (RadioButton) rootView.findViewById(R.id.add_yizhou);
		add_yiyue = (RadioButton) rootView.findViewById(R.id.add_yiyue);
		add_yigejidu = (RadioButton) rootView.findViewById(R.id.add_yigejidu);
		// The grid paint must exist before updateLineChart runs from onResume.
		initLineChart();
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Refiltering needs a stored reply, and reselecting the same button would only
				// redraw identical data.
				if (getdataed && lastcheckid != checkedId) {

					// With no stored readings the charts are left as they are.
					if (HistoryGluCharViewlocationseriable.getInstance().bloodsugars.size() > 0) {
						HistoryGluCharViewforuseseriable mHistoryGluCharViewforuseseriable = HistoryGluCharViewforuseseriable
								.getInstance();
						// Emptied first so only readings inside the newly chosen range remain.
						mHistoryGluCharViewforuseseriable.cleargluData();
						// Stays 0 if the checked id matches none of the buttons, which lets every
						// reading through the filter.
						long starttimejudge = 0;
						if (checkedId == R.id.add_yizhou) {
							starttimejudge = TimeUtil.lastWeek();
						} else if (checkedId == R.id.add_yiyue) {
							starttimejudge = TimeUtil.lastMonth(1);
						} else if (checkedId == R.id.add_yigejidu) {
							starttimejudge = TimeUtil.lastMonth(3);
						}

						for (int i = 0; i < HistoryGluCharViewlocationseriable.getInstance().bloodsugars.size(); i++) {
							HistoryGluCharViewlocationseriable.HistoryGluforchar mHistoryGluforchar = HistoryGluCharViewlocationseriable
									.getInstance().getHistoryGluforuseData(i);
							// Strictly later than the range start; a reading exactly at the start
							// is left out. A non-numeric save_time makes parseLong throw
							// NumberFormatException.
							if (Long.parseLong(mHistoryGluforchar.getSave_time()) > starttimejudge) {
								mHistoryGluCharViewforuseseriable.bloodsugars.add(mHistoryGluforchar);
							}
						}
						if (mHistoryGluCharViewforuseseriable.getmHistoryGluforuseDatassize() > 0)
							updateLineChart();
						else {
							mLineChart.reset();
							linechartxinlv.reset();
							// reset does not redraw; the old lines would stay on screen.
							mLineChart.invalidate();
							linechartxinlv.invalidate();
						}

					}
				}
				// Recorded on every change, including the one from setChecked below, which arrives
				// while getdataed is still false.
				lastcheckid = checkedId;
			}
		});
		// Fires the listener once, and makes the week range the one the first reply is filtered
		// by.
		add_yizhou.setChecked(true);

		return rootView;
	}

	/**
	 * Sorts the filtered readings oldest first, then splits them by ismeal into the two
	 * label/value series, blanking repeated labels so the x axis stays readable.
	 */
	private void updatedata() {
		clearall();
		HistoryGluCharViewforuseseriable mHistoryGluCharViewforuseseriable = HistoryGluCharViewforuseseriable
				.getInstance();
		String lastime1 = "";
		String lastime2 = "";
		// Sorts the shared list in place, so later readers also see it in time order.
		Collections.sort(mHistoryGluCharViewforuseseriable.bloodsugars, new Sort());
		for (int i = 0; i < mHistoryGluCharViewforuseseriable.getmHistoryGluforuseDatassize(); i++) {
			HistoryGluCharViewlocationseriable.HistoryGluforchar mHistoryGluforchar = mHistoryGluCharViewforuseseriable
					.getHistoryGluforuseData(i);
			String time = "";
			// The week range labels each day (MM.dd); the other ranges label each month (MM).
			if (group.getCheckedRadioButtonId() == R.id.add_yizhou) {
				try {
					time = getsettime(mHistoryGluforchar.getSave_time(), false);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			} else {

				try {
					time = getsettime(mHistoryGluforchar.getSave_time(), true);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
			if (mHistoryGluforchar.ismeal.equalsIgnoreCase("1")) {
				if (group.getCheckedRadioButtonId() == R.id.add_yizhou) {
					// The size check counts readings of both series. For example, 10 readings with
					// two type "1" readings on the same day give that day's label, then ""; with
					// 13 readings every week label is "".
					if (!lastime1.equals(time)
							&& mHistoryGluCharViewforuseseriable.getmHistoryGluforuseDatassize() <= 12) {
						lables.add(time);
						lastime1 = time;
					} else {
						lables.add("");
					}
				} else {
					// For example, three readings from one month and one from the next give that
					// month's label, two blanks, then the next month's label.
					if (lastime1.equals(time)) {
						lables.add("");
					} else {
						lables.add(time);
						lastime1 = time;
					}

				}
			} else if (mHistoryGluforchar.ismeal.equalsIgnoreCase("2")) {
				if (group.getCheckedRadioButtonId() == R.id.add_yizhou) {
					if (!lastime2.equals(time)
							&& mHistoryGluCharViewforuseseriable.getmHistoryGluforuseDatassize() <= 12) {
						lablestwo.add(time);
						lastime2 = time;
					} else {
						lablestwo.add("");
					}

				} else {
					if (lastime2.equals(time)) {
						lablestwo.add("");
					} else {
						lablestwo.add(time);
						lastime2 = time;
					}
				}
			}

			// The value is added under the same ismeal test as the label, so each label list stays
			// the same length as its value list; readings with any other ismeal add to neither.
			if (mHistoryGluforchar.ismeal.equalsIgnoreCase("1")) {
				values.add(Float.parseFloat(mHistoryGluforchar.getBlood_glucose()));
			} else if (mHistoryGluforchar.ismeal.equalsIgnoreCase("2")) {
				valuestwo.add(Float.parseFloat(mHistoryGluforchar.getBlood_glucose()));
			}

		}
		// Copies the lists into the static arrays that updateLineChart indexes.
		lineLabels = lables.toArray(new String[lables.size()]);
		lineLabelstwo = lablestwo.toArray(new String[lablestwo.size()]);
		lineValues = new float[values.size()];
		lineValuestwo = new float[valuestwo.size()];
		for (int k = 0; k < values.size(); k++) {
			lineValues[k] = values.get(k).floatValue();
		}
		for (int k = 0; k < valuestwo.size(); k++) {
			lineValuestwo[k] = valuestwo.get(k).floatValue();
		}

	}

	private void initLineChart() {
		mLineGridPaint = new Paint();
		mLineGridPaint.setColor(getResources().getColor(R.color.line_grid));
		// Dashes of 5 px drawn, 5 px gap, starting at phase 0; the paint is shared by the
		// horizontal grid of both charts.
		mLineGridPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));
		mLineGridPaint.setStyle(Paint.Style.STROKE);
		mLineGridPaint.setAntiAlias(true);
		mLineGridPaint.setStrokeWidth(Tools.fromDpToPx(.75f));
	}

	/**
	 * Rebuilds both charts from the current filtered list; a chart whose series is empty is
	 * dismissed instead of shown.
	 */
	private void updateLineChart() {
		updatedata();
		LineSet dataSet = new LineSet();
		// Clearing first keeps an earlier data set from being drawn alongside the new one.
		mLineChart.reset();
		if (lineValues.length > 0) {
			// Relies on updatedata having produced equal-length label and value arrays for this
			// series.
			for (int j = 0; j < lineLabels.length; j++) dataSet.addPoint(lineLabels[j], lineValues[j]);
			dataSet.setDotsColor(getResources().getColor(R.color.line_bg))
					.setDotsRadius(Tools.fromDpToPx(2)).setDotsStrokeThickness(Tools.fromDpToPx(2))
					.setDotsStrokeColor(getResources().getColor(R.color.line))
					.setColor(getResources().getColor(R.color.line)).setThickness(Tools.fromDpToPx(3));
			mLineChart.addData(dataSet);
			// Axis lines are hidden, labels sit outside the plot, and the y range is fixed rather
			// than fitted to the data.
			mLineChart.setBorderSpacing(Tools.fromDpToPx(4)).setGrid(ChartView.GridType.HORIZONTAL, mLineGridPaint)
					.setXAxis(false).setXLabels(AxisController.LabelPosition.OUTSIDE).setYAxis(false)
					.setYLabels(AxisController.LabelPosition.OUTSIDE).setAxisBorderValues(LINE_MIN, LINE_MAX, 5).show();
		} else {
			mLineChart.dismiss();
		}
		// The second chart repeats the same steps with the ismeal "2" arrays and the linetwo
		// colour.
		linechartxinlv.reset();
		if (lineValuestwo.length > 0) {
			LineSet dataSet1 = new LineSet();
			for (int j = 0; j < lineLabelstwo.length; j++) dataSet1.addPoint(lineLabelstwo[j], lineValuestwo[j]);
			dataSet1.setDotsColor(getResources().getColor(R.color.line_bg))
					.setDotsRadius(Tools.fromDpToPx(2)).setDotsStrokeThickness(Tools.fromDpToPx(2))
					.setDotsStrokeColor(getResources().getColor(R.color.linetwo))
					.setColor(getResources().getColor(R.color.linetwo)).setThickness(Tools.fromDpToPx(3));
			linechartxinlv.addData(dataSet1);
			linechartxinlv.setBorderSpacing(Tools.fromDpToPx(4)).setGrid(ChartView.GridType.HORIZONTAL, mLineGridPaint)
					.setXAxis(false).setXLabels(AxisController.LabelPosition.OUTSIDE).setYAxis(false)
					.setYLabels(AxisController.LabelPosition.OUTSIDE).setAxisBorderValues(LINE_MIN, LINE_MAX, 5).show();
		} else {
			linechartxinlv.dismiss();
		}
	}

	/**
	 * Orders readings by save_time ascending, used by updatedata before labels are built.
	 */
	class Sort implements Comparator<HistoryGluCharViewlocationseriable.HistoryGluforchar> {

		@Override
		public int compare(HistoryGluCharViewlocationseriable.HistoryGluforchar sp1,
				HistoryGluCharViewlocationseriable.HistoryGluforchar sp2) {
			int num = 0;
			if (sp1.getSave_time() == "" && sp2.getSave_time() == "") {
			} else {

				// Times are compared as floats: 100 against 200 gives -1, so the older reading
				// sorts first; equal times give 0.
				float[] results1cf = new float[] { Float.parseFloat(sp1.getSave_time()) };
				float[] results2cf = new float[] { Float.parseFloat(sp2.getSave_time()) };
				if ((results2cf[0] - results1cf[0]) > 0) {
					num = -1;
				} else {
					if ((results2cf[0] - results1cf[0]) < 0) {
						num = 1;
					} else {
						num = 0;
					}

				}
			}

			return num;
		}

	}

	/**
	 * Last checked radio id; starts at 0, which matches no button, so the first real change always
	 * counts as different.
	 */
	private int lastcheckid;

	/**
	 * Parses str as a long, formats it through TimeUtil.gettimetake, reads the result with the
	 * yyyy-MM-dd HH:mm:ss pattern and reformats it as MM or MM.dd. A null or empty result, or one
	 * that fails that pattern, returns "".
	 */
	public static String getsettime(String str, boolean foryue) throws ParseException {
		String strs = "";
		String str1 = TimeUtil.gettimetake(Long.parseLong(str));
		if (str1 != null && str1 != "") {
			// A new formatter per call, while justmanyy and justmandd are shared static instances.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date = formatter.parse(str1);
				if (foryue) {
					strs = justmanyy.format(date);
				} else {
					strs = justmandd.format(date);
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
		// Redraws from whatever the shared filtered list holds; if it is empty both charts are
		// dismissed.
		updateLineChart();
	}

	@Override
	public void getReturnJson(boolean result, String json) {
		// A false result leaves the stored readings and the charts unchanged.
		if (result) {
			// Cleared before adding so a repeated reply does not duplicate readings.
			HistoryGluCharViewlocationseriable.getInstance().cleargluData();
			Gson gson = new Gson();
			HistoryGluCharViewlocationseriable mHistoryGluCharViewlocationseriable = gson.fromJson(json,
					new TypeToken<HistoryGluCharViewlocationseriable>() {
					}.getType());
			// Copies the fields into the existing instance rather than replacing it, so every
			// caller of getInstance sees the new readings.
			HistoryGluCharViewlocationseriable.getInstance().total_record = mHistoryGluCharViewlocationseriable.total_record;
			HistoryGluCharViewlocationseriable.getInstance().bloodsugars
					.addAll(mHistoryGluCharViewlocationseriable.bloodsugars);

			HistoryGluCharViewforuseseriable mHistoryGluCharViewforuseseriable = HistoryGluCharViewforuseseriable
					.getInstance();
			// Filters by the checked range exactly as onCheckedChanged does.
			mHistoryGluCharViewforuseseriable.cleargluData();
			long starttimejudge = 0;
			if (group.getCheckedRadioButtonId() == R.id.add_yizhou) {
				starttimejudge = TimeUtil.lastWeek();
			} else if (group.getCheckedRadioButtonId() == R.id.add_yiyue) {
				starttimejudge = TimeUtil.lastMonth(1);
			} else if (group.getCheckedRadioButtonId() == R.id.add_yigejidu) {
				starttimejudge = TimeUtil.lastMonth(3);
			}
			for (int i = 0; i < HistoryGluCharViewlocationseriable.getInstance().bloodsugars.size(); i++) {
				HistoryGluCharViewlocationseriable.HistoryGluforchar mHistoryGluforchar = HistoryGluCharViewlocationseriable.getInstance()
						.getHistoryGluforuseData(i);
				if (Long.parseLong(mHistoryGluforchar.getSave_time()) > starttimejudge) {
					mHistoryGluCharViewforuseseriable.bloodsugars.add(mHistoryGluforchar);
				}
			}
			// Set before redrawing, which enables later range switches.
			getdataed = true;

			// Replies arrive on the main thread (HttpClientUtil), so the charts below are redrawn
			// there; the dialog is dismissed through the handler, as in the failure callbacks.
			sendMessage(DISSMISSDIALOG);

			// An empty result clears both charts, as the range switch does.
			if (mHistoryGluCharViewforuseseriable.getmHistoryGluforuseDatassize() > 0)
				updateLineChart();
			else {
				mLineChart.reset();
				linechartxinlv.reset();
				// reset does not redraw; the old lines would stay on screen.
				mLineChart.invalidate();
				linechartxinlv.invalidate();
			}

		}
	}

	@Override
	public void getdatafailed(String result) {
		// Each failure callback only dismisses the dialog; getdataed stays false, so range
		// switches stay ignored until a later request succeeds.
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
		// obtainMessage takes a message from the handler's pool and targets it at this handler.
		Message msg = handler.obtainMessage();
		msg.what = what;
		handler.sendMessage(msg);
	}

}
