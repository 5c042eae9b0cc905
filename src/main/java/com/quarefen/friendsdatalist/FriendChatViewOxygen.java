/*
 * Draws a friend's blood oxygen readings as a line chart over the last week, month or three
 * months. Becoming visible posts GETDATA, which fetches three months of readings. getReturnJson
 * keeps them all in CharViewOxygenshowData, copies those later than the chosen range start into
 * OxygenValueForQuater and redraws. Changing the radio choice after a successful fetch filters the
 * kept readings the same way without a new request. updateLineChart calls updatedata, which sorts
 * the filtered readings into parallel label and value arrays that feed one LineSet.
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

public class FriendChatViewOxygen extends Fragment implements
		HttpReturnListion {
	/**
	 * Fixed y range; with the step of 30 passed to setAxisBorderValues, the axis reads 0, 30, 60,
	 * 90, 120, 150.
	 */
	private static final int LINE_MIN = 0;
	private static final int LINE_MAX = 150;
	/**
	 * Static arrays rebuilt by each updatedata call and read right after by updateLineChart; index
	 * i in both arrays is the same reading.
	 */
	private static String[] lineLabels;
	private static float[] lineValues;
	/**
	 * justmandd gives month.day labels for the week view; justmanyy gives the month alone, so the
	 * month and quarter views label each month once.
	 */
	public static final SimpleDateFormat justmandd=new SimpleDateFormat("MM.dd");
	public static final SimpleDateFormat justmanyy=new SimpleDateFormat("MM");
	public static final SimpleDateFormat justhour=new SimpleDateFormat("HH:mm:ss");
	private RadioGroup group;
	private RadioButton add_yizhou;
	private RadioButton add_yiyue;
	private RadioButton add_yigejidu;
	FrameLayout content_frame;
	ViewGroup rootView;
	ProgressLoadingDialog mLoadingDialog;
	private Paint mLineGridPaint;
	LineChartView mLineChart;
	long starttime;
	long endtime;
	/**
	 * Working lists filled by updatedata before being copied into the static arrays; clearall
	 * empties them first so redraws don't add to old points.
	 */
	ArrayList<String> lables = new ArrayList<String>();
	ArrayList<Float> values = new ArrayList<Float>();

	protected void showLoadingDialog(String text) {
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

	private void clearall() {
		lables.clear();
		values.clear();
	}

	protected void showCustomToast(String text) {
		View toastRoot = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_toast, null);
		HandyTextView textView = (HandyTextView) toastRoot
				.findViewById(R.id.toast_text);
		textView.setText(text);
		Toast toast = new Toast(getActivity());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_oxy_charview, container, false);
		mLoadingDialog = new ProgressLoadingDialog(getActivity(),
				"请求提交中");
		mLineChart = (LineChartView) view.findViewById(R.id.linechart_oxy);
		group = (RadioGroup) view.findViewById(R.id.add_radioGourp_oxy);
		add_yizhou = (RadioButton) view.findViewById(R.id.add_week_oxy);
		add_yiyue = (RadioButton) view.findViewById(R.id.add_month_oxy);
		add_yigejidu = (RadioButton) view.findViewById(R.id.add_quater_oxy);
		initLineChart();
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Filtering needs a finished fetch; before that, or when the same button is
				// reported again, only lastcheckid is updated.
				if(getdataed){
					if(lastcheckid!=checkedId){
						if(CharViewOxygenshowData.getInstance().getSize()>0){
							long starttimejudge=0;
							OxygenValueForQuater params = OxygenValueForQuater.getInstance();
							params.clearData();
							if (checkedId == R.id.add_week_oxy) {
								starttimejudge=TimeUtil.lastWeek();
							} else if (checkedId == R.id.add_month_oxy) {
								starttimejudge=TimeUtil.lastMonth(1);
							} else if (checkedId == R.id.add_quater_oxy) {
								starttimejudge=TimeUtil.lastMonth(3);
							}
							// Keeps readings strictly newer than the range start, with save_time
							// parsed as milliseconds; if no button matches, the start stays 0 and
							// every reading passes.
							for(int i=0;i<CharViewOxygenshowData.getInstance().oxygens.size();i++){
								BloodOxyGenDatalist.BloodOxygenObject object=CharViewOxygenshowData.getInstance().getObject(i);
								if(Long.parseLong(object.getSave_time())>starttimejudge){
									params.oxygens.add(object);
								}
							}
							if(params.getSize()>0){
								updateLineChart();
							}else{
								// With nothing in range the old line is cleared and the empty
								// chart redrawn, instead of calling updateLineChart.
								mLineChart.reset();
								mLineChart.invalidate();
							}
						}
					}
				}
				lastcheckid=checkedId;
				
			}
		});
		// Checking week here fires the listener while getdataed is false, so it only sets
		// lastcheckid to the week button for later taps to compare against.
		add_yizhou.setChecked(true);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Each time the page is shown a fresh fetch starts, and it clears getdataed until the
		// reply arrives.
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			sendMessage(GETDATA);
		} 
	}
	private int lastcheckid;
	public static String getsettime(String str, boolean foryue)
			throws ParseException {
		// The millisecond string is turned into text by TimeUtil.gettimetake and parsed back with
		// the pattern below, so that text has to match it; a parse failure leaves the result
		// empty.
		String models = TimeUtil.gettimetake(Long.parseLong(str));
		String str1 = "";
		if (models != null && models != "") {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date d;
			try {
				d = formatter.parse(models);
				if (foryue) {
					str1 = justmanyy.format(d);
				} else {
					str1 = justmandd.format(d);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return str1;
	}

	private void updatedata() {
		clearall();
		String middletime1 = "";
		OxygenValueForQuater params = OxygenValueForQuater.getInstance();
		// Sorted oldest first, so labels and points run left to right in time.
		Collections.sort(params.oxygens, new Sort());
		for (int i = 0; i < params.getSize(); i++) {
			BloodOxyGenDatalist.BloodOxygenObject oxygen = params.getObject(i);
			String time = "";
			if (group.getCheckedRadioButtonId() == R.id.add_week_oxy) {
				try {
					time = getsettime(oxygen.getSave_time(), false);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				try {
					time = getsettime(oxygen.getSave_time(), true);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (group.getCheckedRadioButtonId() == R.id.add_week_oxy) {
				// In week view a label shows only when the day changes and there are at most 12
				// readings; above 12 every label is blank. Example: three readings over two days
				// give the first day, a blank, then the second day.
				if (middletime1.equals(time) || params.getSize() > 12) {
					lables.add("");
				} else {
					lables.add(time);
					middletime1 = time;
				}
			} else {
				// Month and quarter views print a month once per run; readings from two months
				// give the first month, blanks, then the second month.
				if (middletime1.equals(time)) {
					lables.add("");
				} else {
					lables.add(time);
					middletime1 = time;
				}
			}

			if (!oxygen.getOxygen_saturation().isEmpty()) {
				values.add(Float.parseFloat(oxygen.getOxygen_saturation()));
			} else {
				// An empty saturation is drawn as 90, so the value list stays as long as the label
				// list.
				values.add(90f);
			}
		}
		lineLabels = lables.toArray(new String[lables.size()]);
		lineValues = new float[values.size()];
		for (int i = 0; i < values.size(); i++) {
			lineValues[i] = values.get(i);
		}
	}

	private void initLineChart() {
		mLineGridPaint = new Paint();
		mLineGridPaint.setColor(getResources().getColor(R.color.line_grid));
		// Dashed horizontal grid lines: 5 px drawn, 5 px gap, 0.75 dp wide.
		mLineGridPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5 },
				0));
		mLineGridPaint.setStyle(Paint.Style.STROKE);
		mLineGridPaint.setAntiAlias(true);
		mLineGridPaint.setStrokeWidth(Tools.fromDpToPx(.75f));
	}

	private void updateLineChart() {
		updatedata();
		LineSet dataSet = new LineSet();
		// reset drops the previous data set before the new one is added, so each redraw shows a
		// single line.
		mLineChart.reset();
		if (lineValues.length > 0) {
			for (int j = 0; j < lineLabels.length; j++) dataSet.addPoint(lineLabels[j], lineValues[j]);
			dataSet.setDotsColor(getResources().getColor(R.color.line_bg))
					.setDotsRadius(Tools.fromDpToPx(2))
					.setDotsStrokeThickness(Tools.fromDpToPx(2))
					.setDotsStrokeColor(getResources().getColor(R.color.line))
					.setColor(getResources().getColor(R.color.line))
					.setThickness(Tools.fromDpToPx(3));
			mLineChart.addData(dataSet);
			mLineChart
					.setBorderSpacing(Tools.fromDpToPx(4))
					.setGrid(ChartView.GridType.HORIZONTAL, mLineGridPaint)
					.setXAxis(false)
					.setXLabels(AxisController.LabelPosition.OUTSIDE)
					.setYAxis(false)
					.setYLabels(AxisController.LabelPosition.OUTSIDE)
					.setAxisBorderValues(LINE_MIN, LINE_MAX, 30).show();
		} else {
			mLineChart.dismiss();
		}
	}

	public static final int DISSMISSDIALOG = 1003;
	public static final int SHOWDIALOG = 1002;
	public static final int LOGIONFAILED = 1004;
	public static final int GETDATA = 1001;
	
	boolean getdataed=false;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWDIALOG:
				showLoadingDialog(getResources().getString(
						R.string.dataloading));
				break;
			case DISSMISSDIALOG:
				dismissLoadingDialog();
				break;
			case LOGIONFAILED:
				showCustomToast(getResources().getString(
						R.string.dataloadfailed));
				break;
			case GETDATA:
				getdataed=false;
				showLoadingDialog(getResources().getString(
						R.string.dataloading));
				HttpClientUtil.listen = FriendChatViewOxygen.this;
				// Always asks for the widest range, three months back to now, so the week and
				// month views can be cut from the same data.
				starttime=TimeUtil.lastMonth(3);
				endtime=System.currentTimeMillis();
				PostJson.getOxygenForFriendByTime(starttime, endtime);
				break;
			default:
				break;
			}

		}
	};

	/** Closes the dialog and lets go of the listener; a reply still on its way is dropped. */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissLoadingDialog();
		// Cleared only while this fragment still holds the slot, so a screen that set listen later
		// keeps its replies.
		if (HttpClientUtil.listen == this) {
			HttpClientUtil.listen = null;
		}
	}

	@Override
	public void getReturnJson(boolean succeed, String json) {
		// Failed replies, and replies after the fragment is detached, change nothing; the chart
		// from before stays.
		if(succeed && isAdded()){
			// The cache is emptied before adding so that each fetch replaces the readings rather
			// than adding to them.
			CharViewOxygenshowData.getInstance().clearData();
			
			Gson gson = new Gson();
			CharViewOxygenshowData mCharViewOxygenshowData = gson.fromJson(json,
					new TypeToken<CharViewOxygenshowData>() {
					}.getType());
			CharViewOxygenshowData.getInstance().total_record=mCharViewOxygenshowData.total_record;
			CharViewOxygenshowData.getInstance().oxygens.addAll(mCharViewOxygenshowData.oxygens);
			long starttimejudge=0;
			OxygenValueForQuater params = OxygenValueForQuater.getInstance();
			params.clearData();
			// Same range cut as the radio listener, using whichever button is checked when the
			// reply arrives.
			if (group.getCheckedRadioButtonId() == R.id.add_week_oxy) {
				starttimejudge=TimeUtil.lastWeek();
			} else if (group.getCheckedRadioButtonId() == R.id.add_month_oxy) {
				starttimejudge=TimeUtil.lastMonth(1);
			} else if (group.getCheckedRadioButtonId() == R.id.add_quater_oxy) {
				starttimejudge=TimeUtil.lastMonth(3);
			}
			for(int i=0;i<CharViewOxygenshowData.getInstance().oxygens.size();i++){
				BloodOxyGenDatalist.BloodOxygenObject object=CharViewOxygenshowData.getInstance().getObject(i);
				if(Long.parseLong(object.getSave_time())>starttimejudge){
					params.oxygens.add(object);
				}
			}
			// Set before the redraw, so radio changes from now on filter the cached readings.
			getdataed=true;
			sendMessage(DISSMISSDIALOG);
			if(params.getSize()>0){
				updateLineChart();
			}else{
				mLineChart.reset();
				mLineChart.invalidate();
			}
		}
		
	}

	/**
	 * Failures only close the dialog. getdataed stays false, because the chart cache is shared with
	 * the user's own oxygen trend and may hold someone else's readings after a failed fetch.
	 */
	@Override
	public void getdatafailed(String code) {
		sendMessage(DISSMISSDIALOG);
	}

	@Override
	public void checknetwork() {
		// Behaves like getdatafailed: only the dialog closes, and no toast is shown.
		sendMessage(DISSMISSDIALOG);
	}

	@Override
	public void getdataerrpr() {
		sendMessage(DISSMISSDIALOG);
	}

	private void sendMessage(int what) {
		Message message = handler.obtainMessage();
		message.what = what;
		handler.sendMessage(message);
	}

	/**
	 * Orders readings by save_time ascending, compared as whole milliseconds.
	 */
	class Sort implements Comparator<BloodOxyGenDatalist.BloodOxygenObject> {

		@Override
		public int compare(BloodOxyGenDatalist.BloodOxygenObject sp1, BloodOxyGenDatalist.BloodOxygenObject sp2) {
			int compares = 0;
			if (sp1.getSave_time() != "" || sp2.getSave_time() != "") {
				long[] results1 = new long[1];
				long[] results2 = new long[1];
				results1[0] = Long.parseLong(sp1.getSave_time());
				results2[0] = Long.parseLong(sp2.getSave_time());
				// Equal times return 0, and Collections.sort is stable, so such readings keep the
				// order in which they were received.
				if ((results2[0] - results1[0]) > 0) {
					compares = -1;
				} else if ((results2[0] - results1[0]) < 0) {
					compares = 1;
				}
			}
			return compares;
		}
	}
}
