/*
 * A fragment that loads three months of blood-oxygen readings when it becomes visible and draws a
 * line chart of the readings that fall in a week, month or quarter window chosen by radio buttons.
 * When the fragment becomes visible, a GETDATA message is posted to the handler. The handler shows
 * the loading dialog, registers this fragment as the static HttpClientUtil listener and requests
 * the data. getReturnJson fills the CharViewOxygenshowData singleton, filters it by the selected
 * window into the OxygenValueForQuater singleton, and redraws through updatedata and
 * updateLineChart. Range switches refilter the loaded readings without a new request, but only
 * once getdataed is true.
 */
package com.quarefen.bloodoxy;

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
import com.quarefen.serializable.BloodOxyGenDatalist;
import com.quarefen.serializable.CharViewOxygenshowData;
import com.quarefen.serializable.OxygenValueForQuater;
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

public class FragmentTrand extends Fragment implements HttpReturnListion{
	ViewGroup rootView;
	/**
	 * Parallel lists rebuilt by updatedata, one entry per reading; an empty label leaves that
	 * point without an x-axis text.
	 */
	ArrayList<String> lables = new ArrayList<String>();
	ArrayList<Float> values = new ArrayList<Float>();
	/**
	 * Cleared when a request starts and set after a successful parse; the radio listener refilters
	 * only while it is true.
	 */
	boolean getdataed = false;
	LineChartView mLineChart;
	FrameLayout content_frame;
	ProgressLoadingDialog mLoadingDialog;
	/**
	 * Copies of lables and values with equal length, read by updateLineChart to add points.
	 */
	private static String[] lineLabels;
	private static float[] lineValues;
	public static final SimpleDateFormat justmandd = new SimpleDateFormat("MM.dd");
	/**
	 * Month-only format, used for month and quarter labels so a whole month shares one label.
	 */
	public static final SimpleDateFormat justmanyy = new SimpleDateFormat("MM");
	public static final SimpleDateFormat justhour = new SimpleDateFormat("HH:mm:ss");
	private RadioButton add_yizhou, add_yigejidu, add_yiyue;
	private Paint mLineGridPaint;
	/**
	 * Y-axis bounds passed to setAxisBorderValues with a step of 30, giving lines at 0, 30, 60,
	 * 90, 120 and 150.
	 */
	private static final int LINE_MIN = 0;
	private static final int LINE_MAX = 150;
	private RadioGroup group;
	/**
	 * Starts at 0, so the first setChecked in onCreateView always differs; getdataed still blocks
	 * the refilter then.
	 */
	private int lastcheckid;
	public static final int GETDATA = 1001;
	public static final int SHOWDIALOG = 1002;
	public static final int DISSMISSDIALOG = 1003;
	public static final int LOGIONFAILED = 1004;
	long starttime;
	long endtime;
	/**
	 * Routes dialog, request and toast work through messages so the HTTP callbacks only need to
	 * post a message code.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETDATA: {
				getdataed = false;
				showLoadingDialog(getResources().getString(R.string.dataloading));
				// The listener is a static field, so the reply goes to whichever fragment sent the
				// last GETDATA.
				HttpClientUtil.listen = FragmentTrand.this;
				// Always fetches three months, the widest window, so every range button can be
				// served by local filtering.
				starttime = TimeUtil.lastMonth(3);
				endtime = System.currentTimeMillis();
				PostJson.getcheckOxygenByTime(starttime, endtime);
			}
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
			default:
				break;
			}
		}
	};

	/**
	 * Null text keeps whatever text the dialog already has.
	 */
	protected void showLoadingDialog(String text) {
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		// Guarded so repeated DISSMISSDIALOG messages after the dialog has already closed do
		// nothing.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	private void clearall() {
		lables.clear();
		values.clear();

	}

	protected void showCustomToast(String text) {
		View toastRoot = LayoutInflater.from(getActivity()).inflate(R.layout.common_toast, null);
		((HandyTextView) toastRoot.findViewById(R.id.toast_text)).setText(text);
		Toast toast = new Toast(getActivity());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_oxy_charview, container, false);
		mLoadingDialog=new ProgressLoadingDialog(getActivity(), "请求提交中");	
		mLineChart = (LineChartView) view.findViewById(R.id.linechart_oxy);
		group = (RadioGroup) view.findViewById(R.id.add_radioGourp_oxy);
		add_yizhou = (RadioButton) view.findViewById(R.id.add_week_oxy);
		add_yiyue = (RadioButton) view.findViewById(R.id.add_month_oxy);
		add_yigejidu = (RadioButton) view.findViewById(R.id.add_quater_oxy);
		initLineChart();

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Re-filter the already loaded data when the selected range changes
				if (getdataed && lastcheckid != checkedId) {
					if (CharViewOxygenshowData.getInstance().getSize() > 0) {
						OxygenValueForQuater mOxygenValueForQuater = OxygenValueForQuater.getInstance();
						mOxygenValueForQuater.clearData();
						// If the id matches none of the three buttons, the start stays 0 and every
						// reading with a positive time passes.
						long starttimejudge = 0;
						if (checkedId == R.id.add_week_oxy) {
							starttimejudge = TimeUtil.lastWeek();

						} else if (checkedId == R.id.add_month_oxy) {
							starttimejudge = TimeUtil.lastMonth(1);

						} else if (checkedId == R.id.add_quater_oxy) {
							starttimejudge = TimeUtil.lastMonth(3);

						}
						for (int i = 0; i < CharViewOxygenshowData.getInstance().oxygens.size(); i++) {
							BloodOxyGenDatalist.BloodOxygenObject mBloodOxygenObject = CharViewOxygenshowData.getInstance().getObject(i);
							// Keeps only readings strictly newer than the window start, compared
							// in the units TimeUtil returns.
							if (Long.parseLong(mBloodOxygenObject.getSave_time()) > starttimejudge) {
								mOxygenValueForQuater.oxygens.add(mBloodOxygenObject);
							}
						}
						if (mOxygenValueForQuater.getSize() > 0) {
							updateLineChart();
						} else {
							mLineChart.reset();
							// reset does not redraw; the old line would stay on screen.
							mLineChart.invalidate();
						}

					}

				}
				// Recorded even when no refilter ran, so re-selecting the same button later is
				// skipped.
				lastcheckid = checkedId;
			}
		});

		// Sets the default window read by getReturnJson; the listener fires here but only stores
		// the id.
		add_yizhou.setChecked(true);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Every time the fragment becomes visible it reloads the full three months.
		if (isVisibleToUser) {
			sendMessage(GETDATA);
		}

	}

	/**
	 * Turns a save_time string into a chart label. TimeUtil renders it as yyyy-MM-dd HH:mm:ss, and
	 * the result is reparsed and reformatted. For example, 2012-01-05 08:00:00 gives 01.05, or 01
	 * when foryue is set. A null or empty rendered string, or a parse failure, yields an empty
	 * label.
	 */
	public static String getsettime(String str, boolean foryue) throws ParseException {
		String s = TimeUtil.gettimetake(Long.parseLong(str));
		String strs = "";
		if (s != null && s != "") {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 定义返回的参数格式(此处格式为2012-01-01
																						// 00:00:00)
			Date d;
			try {
				d = formatter.parse(s);// 将字符转时间串换成指定格式的Date变量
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

	/**
	 * Sorts readings by save_time in ascending order, so the oldest reading is plotted first; two
	 * empty times compare equal.
	 */
	class Sort implements Comparator<BloodOxyGenDatalist.BloodOxygenObject> {
		public int compare(BloodOxyGenDatalist.BloodOxygenObject sp1, BloodOxyGenDatalist.BloodOxygenObject sp2) {
			float[] result1;
			float[] result2;
			if(sp1.getSave_time()==""&&sp2.getSave_time()=="")
			{
				return 0;
			}
			result1 = new float[] { Float.parseFloat(sp1.getSave_time()) };
			result2 = new float[] { Float.parseFloat(sp2.getSave_time()) };
			if ((result2[0] - result1[0]) > 0) {
				return -1;
			} else if ((result2[0] - result1[0]) < 0) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Rebuilds the label and value arrays from the filtered readings. It sorts them in place,
	 * formats each time as day (week view) or month (other views), and blanks a label that repeats
	 * the previous shown one.
	 */
	private void updatedata() {
		clearall();
		OxygenValueForQuater mOxygenValueForQuater = OxygenValueForQuater.getInstance();
		String middletime1 = "";
		Collections.sort(mOxygenValueForQuater.oxygens, new Sort());
		for (int i = 0; i < mOxygenValueForQuater.getSize(); i++) {
			BloodOxyGenDatalist.BloodOxygenObject mBloodOxygenObject = mOxygenValueForQuater.getObject(i);

			String time = "";
			if (group.getCheckedRadioButtonId() == R.id.add_week_oxy) {
				try {
					time = getsettime(mBloodOxygenObject.getSave_time(), false);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				try {
					time = getsettime(mBloodOxygenObject.getSave_time(), true);

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (group.getCheckedRadioButtonId() == R.id.add_week_oxy) {

				// Consecutive readings on the same day print one label; for example 03.01, 03.01,
				// 03.02 become 03.01, blank, 03.02. In week view, more than 12 readings blanks
				// every label.
				if (middletime1.equals(time) || mOxygenValueForQuater.getSize() > 12) {
					lables.add("");
				} else {
					lables.add(time);
					middletime1 = time;
				}
			} else {
				if (middletime1.equals(time)) {

					lables.add("");
				} else {
					lables.add(time);
					middletime1 = time;
				}
			}
			// An empty saturation is plotted as 90 so values stays the same length as lables.
			if (!mBloodOxygenObject.getOxygen_saturation().isEmpty()) {
				values.add(Float.parseFloat(mBloodOxygenObject.getOxygen_saturation()));
			} else {
				values.add(90f);
			}
		}

		lineLabels = lables.toArray(new String[lables.size()]);
		lineValues = new float[values.size()];
		for (int i = 0; i < values.size(); i++)
			lineValues[i] = values.get(i);

	}

	/**
	 * Dashed grid stroke, 5 px on and 5 px off, 0.75 dp wide, used for the horizontal chart grid.
	 */
	private void initLineChart() {
		mLineGridPaint = new Paint();
		mLineGridPaint.setColor(getResources().getColor(R.color.line_grid));
		mLineGridPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));
		mLineGridPaint.setStyle(Paint.Style.STROKE);
		mLineGridPaint.setAntiAlias(true);
		mLineGridPaint.setStrokeWidth(Tools.fromDpToPx(0.75f));
	}

	private void updateLineChart() {
		// Must run first, since the arrays below come from the current OxygenValueForQuater
		// contents.
		updatedata();
		LineSet dataSet = new LineSet();
		mLineChart.reset();
		// With no values the chart is dismissed instead of drawn empty.
		if (lineValues.length > 0) {
			for (int j = 0; j < lineLabels.length; j++) dataSet.addPoint(lineLabels[j], lineValues[j]);
			dataSet.setDotsColor(getResources().getColor(R.color.line_bg)).setDotsRadius(Tools.fromDpToPx(2)).setDotsStrokeThickness(Tools.fromDpToPx(2))
					.setDotsStrokeColor(getResources().getColor(R.color.line)).setColor(getResources().getColor(R.color.line)).setThickness(Tools.fromDpToPx(3));
			mLineChart.addData(dataSet);
			// Hides both axis lines, keeps labels outside, and fixes the y-range to 0–150
			// regardless of the data.
			mLineChart.setBorderSpacing(Tools.fromDpToPx(4)).setGrid(ChartView.GridType.HORIZONTAL, mLineGridPaint).setXAxis(false).setXLabels(AxisController.LabelPosition.OUTSIDE)
					.setYAxis(false).setYLabels(AxisController.LabelPosition.OUTSIDE).setAxisBorderValues(LINE_MIN, LINE_MAX, 30).show();

		} else {
			mLineChart.dismiss();
		}

	}

	@Override
	public void getReturnJson(boolean success, String json) {
		if (success) {
			// The singleton is cleared before adding so repeated loads do not stack duplicate
			// readings.
			CharViewOxygenshowData.getInstance().clearData();
			Gson gson = new Gson();
			CharViewOxygenshowData mCharViewOxygenshowData = gson.fromJson(json, new TypeToken<CharViewOxygenshowData>() {
			}.getType());
			CharViewOxygenshowData.getInstance().total_record = mCharViewOxygenshowData.total_record;
			CharViewOxygenshowData.getInstance().oxygens.addAll(mCharViewOxygenshowData.oxygens);
			OxygenValueForQuater mOxygenValueForQuater = OxygenValueForQuater.getInstance();
			mOxygenValueForQuater.clearData();
			long starttimejudge = 0;
			// Filters with whichever button is checked when the reply arrives, the same windows
			// the radio listener uses.
			if (group.getCheckedRadioButtonId() == R.id.add_week_oxy) {
				starttimejudge = TimeUtil.lastWeek();

			} else if (group.getCheckedRadioButtonId() == R.id.add_month_oxy) {
				starttimejudge = TimeUtil.lastMonth(1);

			} else if (group.getCheckedRadioButtonId() == R.id.add_quater_oxy) {
				starttimejudge = TimeUtil.lastMonth(3);

			}
			for (int i = 0; i < CharViewOxygenshowData.getInstance().oxygens.size(); i++) {
				BloodOxyGenDatalist.BloodOxygenObject mBloodOxygenObject = CharViewOxygenshowData.getInstance().getObject(i);
				if (Long.parseLong(mBloodOxygenObject.getSave_time()) > starttimejudge) {
					mOxygenValueForQuater.oxygens.add(mBloodOxygenObject);
				}
			}
			// Set before drawing so range switches from now on refilter the stored readings.
			getdataed = true;
			sendMessage(DISSMISSDIALOG);
			// When the range is empty, the chart is reset, as on a range switch.
			if (mOxygenValueForQuater.getSize() > 0) {
				updateLineChart();
			} else {
				mLineChart.reset();
				// reset does not redraw; the old line would stay on screen.
				mLineChart.invalidate();
			}
		}
	}

	/**
	 * Posts through the handler so the dialog and toast changes take place in the handler's
	 * handleMessage.
	 */
	private void sendMessage(int what) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		handler.sendMessage(msg);
	}

	@Override
	public void getdatafailed(String resaon) {
		// Each failure path only closes the dialog; the chart keeps its previous contents.
		sendMessage(DISSMISSDIALOG);
	}

	@Override
	public void getdataerrpr() {
		sendMessage(DISSMISSDIALOG);
	}

	@Override
	public void checknetwork() {
		sendMessage(DISSMISSDIALOG);
	}

}
