/*
 * Fetches three months of bracelet step history from the server, filters it by the range picked in
 * a radio group (week, one month or three months) and draws walking and running steps as two line
 * series. Becoming visible posts GETDATA to the handler, which shows a loading dialog, sets the
 * time window and calls querydata. The Volley response fills two singleton stores: the full list
 * and a filtered "middle" list. updateLineChart then calls updatedata to turn the filtered list
 * into static label and value arrays. A later radio change re-filters the cached full list without
 * a new request, but only once getdataed is true.
 */
package com.quarefen.Bracelet;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.db.chart.Tools;
import com.db.chart.model.LineSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.ChartView;
import com.db.chart.view.LineChartView;
import com.quarefen.dialog.ProgressLoadingDialog;
import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.serializable.HistoryBraceletDataForCharViewSeriable;
import com.quarefen.serializable.HistoryBraceletDataForCharViewSeriable.HistoryBraceletDataForChar;
import com.quarefen.serializable.HistoryBraceletDataForCharViewSeriableMiddle;
import com.quarefen.toast.HandyTextView;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.PostJson;
import com.quarefen.util.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CharViewBraceActivity extends Fragment {
	/**
	 * Fixed y-axis bounds passed to setAxisBorderValues with a step of 1000, so the axis range
	 * does not follow the data.
	 */
	private static final int LINE_MIN = 0;
	private static final int LINE_MAX = 10000;
	/**
	 * Rebuilt by updatedata and read by updateLineChart; the same index in all three arrays refers
	 * to one sorted record.
	 */
	private static String[] lineLabels;
	private static float[] lineValues;
	private static float[] lineValuestwo;
	/**
	 * Working lists that are parallel by index and emptied by clearall at the start of each
	 * updatedata.
	 */
	ArrayList<String> lables = new ArrayList<String>();
	ArrayList<Float> values = new ArrayList<Float>();
	ArrayList<Float> valuestwo = new ArrayList<Float>();
	LineChartView mLineChart;
	private Paint mLineGridPaint;
	private RadioGroup group;
	private RadioButton add_yizhou;
	private RadioButton add_yiyue;
	private RadioButton add_yigejidu;
	/**
	 * Set false when a fetch starts and true once a response has been filtered; the radio listener
	 * does nothing while it is false.
	 */
	boolean getdataed = false;
	ProgressLoadingDialog mLoadingDialog;
	/**
	 * Epoch-millisecond window set in GETDATA and sent in the request body by querydata.
	 */
	long starttime,endtime;
	FrameLayout content_frame;
	ViewGroup rootView;
	
	public static final int GETDATA = 1001;
	public static final int SHOWDIALOG = 1002;
	public static final int DISSMISSDIALOG = 1003;
	public static final int LOGIONFAILED = 1004;
	/**
	 * Id of the last checked radio button; re-checking the same id skips re-filtering.
	 */
	private int lastcheckid;
	
	/**
	 * A null text keeps the dialog's current text; mLoadingDialog must already exist, which
	 * onCreateView ensures.
	 */
	protected void showLoadingDialog(String text){
		if(text!=null){
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}
	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
      super.setUserVisibleHint(isVisibleToUser);

      // Each time the fragment becomes visible a fresh fetch is posted through the handler rather
      // than run inside this callback.
      if (isVisibleToUser)
      {
          sendMessage(GETDATA);        
      }
  }
	private void clearall() {
		lables.clear();
		values.clear();
		valuestwo.clear();
	}
	/**
	 * Chart label formats: "MM.dd" gives one label per day in week mode, and "MM" gives one per
	 * month in the longer ranges.
	 */
	public static final SimpleDateFormat justmandd = new SimpleDateFormat("MM.dd");
	public static final SimpleDateFormat justmanyy = new SimpleDateFormat("MM");
	public static final SimpleDateFormat justhour = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Without network it only dismisses the dialog and shows an error; otherwise it queues a POST
	 * whose listeners do the parsing, filtering and drawing.
	 */
	public void querydata() {
		if (MyApp.getInstance().getNetworkStatus()) {
			String url = Constant.baseurl;
			JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url,
					PostJson.checkBraceletFromTime(starttime,endtime),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject obj) {
							sendMessage(DISSMISSDIALOG);
							String ruturn = "";
							Boolean success = false;
							try {
								// This re-decoded copy of the whole response is only logged;
								// ruturn is overwritten with the data field on success.
								ruturn = new String((obj.toString())
										.getBytes("ISO8859-1"), "UTF-8");
								Log.e("returnjson", ruturn);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							String ret_code = "";
							try {
								// A missing ret_code leaves the empty string, which fails the
								// "0000" test below and leads to LOGIONFAILED.
								ret_code = obj.getString("ret_code");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							try {
								 if (ret_code.equalsIgnoreCase("0000"))
								 {
									success = true;								    
									 try {
										 ruturn = new String(obj.getString("data").getBytes("ISO8859-1"), "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								 }
								else
								{
									Log.e("error", ret_code);
									sendMessage(LOGIONFAILED);
								}						
								if (success) {
									// The singleton is emptied before adding, so repeated fetches
									// do not accumulate duplicate records.
									HistoryBraceletDataForCharViewSeriable.getInstance().clearwristwatches();
									
									Gson gson = new Gson();
									HistoryBraceletDataForCharViewSeriable mHistoryBraceletDataForCharViewSeriable = gson.fromJson(
													ruturn,
													new TypeToken<HistoryBraceletDataForCharViewSeriable>() {
													}.getType());
									Log.e("returnjson",mHistoryBraceletDataForCharViewSeriable.wristwatches.size()+"");
									// The parsed object is copied into the existing singleton
									// instead of replacing it, so other readers of getInstance()
									// see the new records.
									HistoryBraceletDataForCharViewSeriable.getInstance().total_record = mHistoryBraceletDataForCharViewSeriable.total_record;
									HistoryBraceletDataForCharViewSeriable.getInstance().wristwatches.addAll(mHistoryBraceletDataForCharViewSeriable.wristwatches);
									
									HistoryBraceletDataForCharViewSeriableMiddle mHistoryBraceletDataForCharViewSeriableMiddle = HistoryBraceletDataForCharViewSeriableMiddle.getInstance();
									mHistoryBraceletDataForCharViewSeriableMiddle.clearHistoryBraceletDataForChar();
									// Stays 0 if no button is checked, which keeps every record
									// with a positive savetime. The test below keeps records
									// strictly later than the cutoff, so a record saved exactly at
									// lastWeek() is dropped in week mode.
									long starttimejudge = 0 ;
									if (group.getCheckedRadioButtonId() == R.id.add_yizhou) {
										starttimejudge = TimeUtil.lastWeek();
									}else if (group.getCheckedRadioButtonId() == R.id.add_yiyue) {
										starttimejudge = TimeUtil.lastMonth(1);
									}else if (group.getCheckedRadioButtonId() == R.id.add_yigejidu) {
										starttimejudge = TimeUtil.lastMonth(3);
									}
									
									for (int i = 0; i < HistoryBraceletDataForCharViewSeriable.getInstance().wristwatches.size(); i++) {
										HistoryBraceletDataForChar mHistoryBraceletDataForChar = HistoryBraceletDataForCharViewSeriable.getInstance().getHistoryBraceletDataForCharData(i);
										// savetime must be a numeric millisecond string; a
										// non-numeric value throws NumberFormatException, which
										// the JSONException catch does not handle.
										if (Long.parseLong(mHistoryBraceletDataForChar.getSavetime())>starttimejudge) {
											mHistoryBraceletDataForCharViewSeriableMiddle.mwristwatches.add(mHistoryBraceletDataForChar);
										}
									}
									// From here on, radio changes re-filter this cached data.
									getdataed = true;
									// The dialog was already dismissed on entry;
									// dismissLoadingDialog checks isShowing, so the repeat has no
									// effect.
									sendMessage(DISSMISSDIALOG);
									// The chart is redrawn only when at least one record falls in
									// the range; otherwise it is emptied, as on a radio change.
									if (mHistoryBraceletDataForCharViewSeriableMiddle.getHistoryBraceletDataForCharsize()>0) {
										updateLineChart();
									}else {
										mLineChart.dismiss();
									}
									return;
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							sendMessage(DISSMISSDIALOG);
							Toast.makeText(
									MyApp.getInstance(),
									MyApp.getInstance().getResources()
											.getString(R.string.servererror),
									Toast.LENGTH_SHORT).show();
						}
					});
			// 5000 ms socket timeout, with Volley's default retry count and backoff multiplier.
			objRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			MyApp.mRequestQueue.add(objRequest);
		} else {
			sendMessage(DISSMISSDIALOG);
			HttpClientUtil.ShowNetWorkError();
		}
	}
	
	
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETDATA:
				getdataed = false;
				showLoadingDialog(getResources().getString(R.string.dataloading));
				// The full three-month window is always fetched, whatever button is checked, so
				// any range can later be served from the cache by filtering.
				starttime = TimeUtil.lastMonth(3);
				endtime = System.currentTimeMillis();
				querydata();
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
	 * Shows the text in the common_toast layout, centred on screen.
	 */
	protected void showCustomToast(String text) {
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
		rootView = (ViewGroup) inflater.inflate(R.layout.charviewbrace,
				container, false);
		// The dialog must be created here before any handler message calls show or dismiss on it.
		mLoadingDialog = new ProgressLoadingDialog(this.getActivity(), "请求提交中");
		mLineChart = (LineChartView) rootView.findViewById(R.id.linechart);
		group = (RadioGroup) rootView.findViewById(R.id.add_radioGourp);
		add_yizhou = (RadioButton) rootView.findViewById(R.id.add_yizhou);
		add_yiyue = (RadioButton) rootView.findViewById(R.id.add_yiyue);
		add_yigejidu = (RadioButton) rootView.findViewById(R.id.add_yigejidu);
		initLineChart();

		// Re-filters the cached full list into the middle store for the new range and redraws,
		// without any network request.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkid) {// 1.week 2.month
														// 3.threemonth
				if (getdataed && lastcheckid != checkid) {
					if (HistoryBraceletDataForCharViewSeriable.getInstance().wristwatches
							.size() > 0) {//已经查询到历史数据
						HistoryBraceletDataForCharViewSeriableMiddle mHistoryBraceletDataForCharViewSeriableMiddle = HistoryBraceletDataForCharViewSeriableMiddle.getInstance();
						mHistoryBraceletDataForCharViewSeriableMiddle.clearHistoryBraceletDataForChar();
						long starttimejudge = 0 ;
						if (checkid == R.id.add_yizhou) {
							starttimejudge = TimeUtil.lastWeek();
						}else if (checkid == R.id.add_yiyue) {
							starttimejudge = TimeUtil.lastMonth(1);
						}else if (checkid == R.id.add_yigejidu) {
							starttimejudge = TimeUtil.lastMonth(3);
						}
						
						for (int i = 0; i < HistoryBraceletDataForCharViewSeriable.getInstance().getmHistoryBraceletDataForCharsize(); i++) {
							HistoryBraceletDataForChar mHistoryBraceletDataForChar = HistoryBraceletDataForCharViewSeriable.getInstance().getHistoryBraceletDataForCharData(i);
							if (Long.parseLong(mHistoryBraceletDataForChar.getSavetime())>starttimejudge) {
								mHistoryBraceletDataForCharViewSeriableMiddle.mwristwatches.add(mHistoryBraceletDataForChar);
							}
						}
						
						if (mHistoryBraceletDataForCharViewSeriableMiddle.getHistoryBraceletDataForCharsize()>0) {
							updateLineChart();
						}else {
							// With no records in the new range the chart is emptied rather than
							// left showing the previous range.
							if (mLineChart!=null) {
								mLineChart.dismiss();
							}
						}
					}
				}
				// Updated even when filtering was skipped, so the initial check below records the
				// week id.
				lastcheckid = checkid;
			}
		});
		// Selects the week range by default; getdataed is still false here, so the listener only
		// stores lastcheckid.
		add_yizhou.setChecked(true);

		return rootView;
	}

	/**
	 * Sorts the middle list by savetime ascending, then builds one label and two values per
	 * record. A label is written only when it differs from the last written one and repeats get
	 * "". For example, records on 03.01, 03.01 and 03.02 give labels "03.01", "" and "03.02". In
	 * week mode, more than 12 records blanks every label.
	 */
	private void updatedata() {
		clearall();
		HistoryBraceletDataForCharViewSeriableMiddle mHistoryBraceletDataForCharViewSeriableMiddle = HistoryBraceletDataForCharViewSeriableMiddle.getInstance();
		String middletime = "";
		Collections.sort(mHistoryBraceletDataForCharViewSeriableMiddle.mwristwatches, new Sort());
		for (int i = 0; i < mHistoryBraceletDataForCharViewSeriableMiddle.getHistoryBraceletDataForCharsize(); i++) {
			HistoryBraceletDataForChar mHistoryBraceletDataForChar = mHistoryBraceletDataForCharViewSeriableMiddle.getHistoryBraceletDataForCharData(i);
			String time = "";
			if (group.getCheckedRadioButtonId() == R.id.add_yizhou) {
				try {
					time = getsettime(mHistoryBraceletDataForChar.getSavetime(),false);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}else {
				try {
					time = getsettime(mHistoryBraceletDataForChar.getSavetime(),true);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
			
			if ( group.getCheckedRadioButtonId() == R.id.add_yizhou) {//这是只有一星期的时候
				if (middletime.equals(time)||mHistoryBraceletDataForCharViewSeriableMiddle.getHistoryBraceletDataForCharsize()>12) {
					lables.add("");
				}else {
					middletime = time;
					lables.add(time);
				}
			}
			else {
				if (middletime.equals(time)) {
					lables.add("");
				}else {
					middletime = time;
					lables.add(time);
				}
			}
			// Walking and running steps must be numeric strings; Float.parseFloat throws
			// otherwise.
			values.add(Float.parseFloat(mHistoryBraceletDataForChar.getWalkSteps()));
			valuestwo.add(Float.parseFloat(mHistoryBraceletDataForChar.getRunSteps()));
		}

		lineLabels = lables.toArray(new String[lables.size()]);
		lineValues = new float[values.size()];
		// Sized from values because each loop pass adds exactly one entry to both lists, so their
		// sizes match.
		lineValuestwo = new float[values.size()];
		for (int i = 0; i < values.size(); i++) {
			lineValues[i] = values.get(i);
			lineValuestwo[i] = valuestwo.get(i);
		}
	}

	/**
	 * Dashed grid stroke: 5 px drawn and 5 px gap, 0.75 dp wide, anti-aliased.
	 */
	private void initLineChart() {
		mLineGridPaint = new Paint();
		mLineGridPaint.setColor(getResources().getColor(R.color.line_grid));
		mLineGridPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));
		mLineGridPaint.setStyle(Paint.Style.STROKE);
		mLineGridPaint.setAntiAlias(true);
		mLineGridPaint.setStrokeWidth(Tools.fromDpToPx(.75f));
	}

	/**
	 * updatedata must run first so the three arrays have matching lengths. reset clears the
	 * previous series before the two new ones are added.
	 */
	private void updateLineChart() {
		updatedata();
		mLineChart.reset();
		Log.e("char", "lineLabels:"+lineLabels.length+"==lineValues="+lineValues.length+"==lineValuestwo="+lineValuestwo.length);
		LineSet dataSet = new LineSet();
		// First series: walking steps, drawn in the line colour.
		for (int j = 0; j < lineLabels.length; j++) dataSet.addPoint(lineLabels[j], lineValues[j]);
		dataSet.setDotsColor(getResources().getColor(R.color.line_bg))
				.setDotsRadius(Tools.fromDpToPx(2))
				.setDotsStrokeThickness(Tools.fromDpToPx(2))
				.setDotsStrokeColor(getResources().getColor(R.color.line))
				.setColor(getResources().getColor(R.color.line))
				.setThickness(Tools.fromDpToPx(3));
		mLineChart.addData(dataSet);
		
		
		
		LineSet dataSet1 = new LineSet();
		// Second series: running steps, using the same labels and drawn in the linetwo colour.
		for (int j = 0; j < lineLabels.length; j++) dataSet1.addPoint(lineLabels[j], lineValuestwo[j]);
		dataSet1.setDotsColor(getResources().getColor(R.color.line_bg))
				.setDotsRadius(Tools.fromDpToPx(2))
				.setDotsStrokeThickness(Tools.fromDpToPx(2))
				.setDotsStrokeColor(getResources().getColor(R.color.linetwo))
				.setColor(getResources().getColor(R.color.linetwo))
				.setThickness(Tools.fromDpToPx(3));
		mLineChart.addData(dataSet1);
		
		// Horizontal dashed grid only, with no axis lines and labels outside the plot.
		mLineChart.setBorderSpacing(Tools.fromDpToPx(4))
				.setGrid(ChartView.GridType.HORIZONTAL, mLineGridPaint)
				.setXAxis(false).setXLabels(AxisController.LabelPosition.OUTSIDE)
				.setYAxis(false).setYLabels(AxisController.LabelPosition.OUTSIDE)
				.setAxisBorderValues(LINE_MIN, LINE_MAX, 1000).show();
	}
	/**
	 * Turns a millisecond savetime into a "yyyy-MM-dd HH:mm:ss" text via TimeUtil, then reformats
	 * it. For example, month 03 and day 05 become "03.05", or "03" when foryue is true. It returns
	 * "" if TimeUtil yields null or the text fails to parse, since the parse error is caught
	 * inside.
	 */
	public static String getsettime(String savetime,boolean foryue) throws ParseException {
		String time = TimeUtil.gettimetake(Long.parseLong(savetime));
		String strs = "";
		if (time != null && time != "") {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d;
			try {
				d = formatter.parse(time);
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
	 * Orders records by savetime ascending: -1 when sp1 is earlier, 1 when it is later and 0 when
	 * they are equal, comparing the values parsed as floats.
	 */
	class Sort implements Comparator<HistoryBraceletDataForChar> {
		@Override
		public int compare(HistoryBraceletDataForChar sp1, HistoryBraceletDataForChar sp2) {
			int result = 0;
			if (sp1.getSavetime() != "" || sp2.getSavetime() != "") {
				float[] results1 = { Float.parseFloat(sp1.getSavetime()) };
				float[] results2 = { Float.parseFloat(sp2.getSavetime()) };
				if ((results2[0] - results1[0]) > 0) {
					result = -1;
				} else if ((results2[0] - results1[0]) < 0) {
					result = 1;
				} else {
					result = 0;
				}
			}
			return result;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	/**
	 * Routes every state change through the handler, so the Volley callbacks and the visibility
	 * hint are handled one message at a time on the handler's thread.
	 */
	private void sendMessage(int what) {
		Message message = this.handler.obtainMessage();
		message.what = what;
		this.handler.sendMessage(message);
	}
}
