/*
 * Draws the stored blood-pressure history as three lines on a LineChartView, with one point per
 * record taken from the HistoryBooldPressureSeriable singleton. generateLine places record k at x
 * = 10*(k+1), and onCreateView labels those same x positions with each record's save time as
 * month.day. Systolic, diastolic and pulse values each get their own line, named "1", "2" and "3".
 * The tap listener uses those names to pick the label text, and the time-of-day formatter to show
 * when the point was saved. The hosting Activity must implement OnFragmentInteractionListener, or
 * onAttach throws.
 */
package com.quarefen.charview;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quarefen.hbunicom.R;
import com.quarefen.serializable.HistoryBooldPressureSeriable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MarkedPointsChartFragment extends Fragment {
	private LineChartView chart;
	private String title;
	private OnFragmentInteractionListener mListener;
	/**
	 * Shared formatters: month.day for the axis labels and hour:minute:second for the text of a
	 * tapped point.
	 */
	public final static SimpleDateFormat justmandd = new SimpleDateFormat("MM.dd");
	public final static SimpleDateFormat justhour = new SimpleDateFormat("HH:mm:ss");
	public static MarkedPointsChartFragment newInstance() {
		return new MarkedPointsChartFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		chart = (LineChartView) view.findViewById(R.id.chart);
		// Sets the initial viewport in the same chart units as the point coordinates built by
		// generateLine, where x steps by 10 per record.
		chart.setViewPort(0, 0, 100, 200);
		chart.setBackgroundColor(getResources().getColor(R.color.white));
		// ----------------grid style

		Paint gridPaint = new Paint();
		// ARGB colour with alpha 0x88, so the main grid is semi-transparent; the stroke is 1dp
		// converted to pixels for this screen density.
		gridPaint.setColor(0x88FDD074);
		gridPaint.setStrokeWidth(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics()));

		Paint subgridPaint = new Paint();
		subgridPaint.setColor(0x44FFBB33);
		// In Android a stroke width of 0 draws a hairline one pixel wide at any scale.
		subgridPaint.setStrokeWidth(0);

		// The same two paints style both grid directions.
		chart.setHorizontalGridStyle(gridPaint, subgridPaint);
		chart.setVerticalGridStyle(gridPaint, subgridPaint);

		// -----------margins

		chart.setVerValuesMarginsDP(8, 30, 8, 8);
		chart.setHorValuesMarginsDP(0, 8, 8, 0);
		chart.setViewPortMarginsDP(35, 35, 0, 8);
		// ------------set text style

		Paint axisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisTextPaint.setColor(getResources().getColor(R.color.textcolor));

		// Text sizes are given in sp, so the axis labels follow the user's font-size setting.
		axisTextPaint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 10, getResources()
						.getDisplayMetrics()));
		Paint mainTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mainTextPaint.setColor(getResources().getColor(R.color.textcolor));

		mainTextPaint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 10, getResources()
						.getDisplayMetrics()));

		chart.setMainValuesStyle(axisTextPaint, mainTextPaint);

		// -----------lines

		HistoryBooldPressureSeriable mHistoryBooldPressureSeriable =HistoryBooldPressureSeriable.getInstance();
        // With startX 10, step 10 and endX = size*10+10, the loop yields exactly one point per
        // record; for 3 records, x = 10, 20, 30 read indices 0, 1, 2.
        Line line1 = generateLine(10, mHistoryBooldPressureSeriable.getmHistoryBooldPressureDatassize() * 10+10, 10, 0, 150, 0)
                .setColor(getResources().getColor(R.color.line_one));
		// The click listener matches these exact names to choose the label, so renaming a line
		// changes what its tapped points show.
		line1.setName("1");
		chart.addLine(line1);

		Line line2 = generateLine(10, mHistoryBooldPressureSeriable.getmHistoryBooldPressureDatassize() * 10+10, 10, 0, 100, 1)
                .setColor(getResources().getColor(R.color.line_two));
		line2.setName("2");
		chart.addLine(line2);

        Line line3 = generateLine(10, mHistoryBooldPressureSeriable.getmHistoryBooldPressureDatassize() * 10+10, 10, 0, 100, 2)
                .setColor(getResources().getColor(R.color.line_three));
		line3.setName("3");
		chart.addLine(line3);

		chart.setOnPointClickListener(new LineChartView.OnChartPointClickListener() {

			@Override
			public void onPointClick(LinePoint point, Line line) {
				// Resets every point of the tapped line first, so that line shows only one
				// enlarged, labelled point; points on the other lines keep whatever state they
				// had.
				for (LinePoint p : line.getPoints()) {
					p.setRadius(5);
					p.setTextVisible(false);
				}
				point.setRadius(10);
				point.setTextVisible(true);
				Log.e("line", "line1:"+ line.getName() + point.getX());
				try {
					// getsettimehour catches parse errors itself and returns an empty string, so
					// this catch only satisfies the declared throws clause.
					point.setText0(getsettimehour(point.getTime()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// A line whose name is not 1, 2 or 3 leaves the point's text unchanged.
				if(line.getName().equalsIgnoreCase("1")){
					point.setText(getResources().getString(R.string.measuring_Systolic)+point.getY());
				}else if ( line.getName().equalsIgnoreCase("2")) {
					point.setText(getResources().getString(R.string.measuring_Diastolic)+point.getY());
				}else if ( line.getName().equalsIgnoreCase("3")) {
					point.setText(getResources().getString(R.string.measuring_PulseRate)+point.getY());
				}
				
				// Paint text size is in raw pixels, not sp; the label colour copies its line's
				// colour.
				point.getTextPaint().setTextSize(18);
				point.getTextPaint().setColor(line.getPaint().getColor());

			}

		});

		// Keys are x coordinates in chart units. Key 0 is first set to "" and then overwritten
		// with "0" on the first pass. Each key i*10 gets the date of record i-1, lining up with
		// the point generateLine put at that x.
		SparseArray<String> horValues = new SparseArray<String>();
		ArrayList<String> dat=new ArrayList<String>(); 
		horValues.put(0, "");
		for (int i = 0; i < mHistoryBooldPressureSeriable.getmHistoryBooldPressureDatassize()+1; i++) {
			String time="0";
			if(i==0){
				time="0";
			}else {
				try {
					// A null or unparsable save time comes back as an empty string, giving a blank
					// label at that x.
					time = getsettime(mHistoryBooldPressureSeriable.getHistoryBooldPressureData(i - 1).getSave_time());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				dat.add(time);
			}
			Log.e("showtime",time);
			horValues.put(i * 10, time);
		}
		dat.clear();
		chart.setHorValuesText(horValues);
		return view;
	}
	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string and returns only its time part. The result is an empty
	 * string for null input or when parsing fails, since the ParseException is caught here.
	 */
	public static String getsettimehour(String timeText) throws ParseException{
		String strs="";
		if(timeText!=null&&timeText!=""){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date d=formatter.parse(timeText);
				strs=justhour.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return strs;
	}
	/**
	 * Same parsing as getsettimehour, but returns month.day for the horizontal axis labels.
	 */
	public static String getsettime(String timeText) throws ParseException{
		String strs="";
		if(timeText!=null&&timeText!=""){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date d=formatter.parse(timeText);
				strs=justmandd.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return strs;
	}
	/**
	 * Builds one line by mapping each x to record index (i-10)/10, which only matches the records
	 * when startX is 10 and step is 10. The type argument picks the field: 0 systolic, 1
	 * diastolic, 2 pulse; any other type gives a line with no points. Each point also carries the
	 * record's save time for the tap label.
	 */
	private Line generateLine(int startX, int endX, int step, int minY,
			int maxY,int type) {
		// line--------
		HistoryBooldPressureSeriable mHistoryBooldPressureSeriable =HistoryBooldPressureSeriable.getInstance();
		Line line = new Line(getActivity());

        Log.e("bugtest","startX:"+startX+";endX:"+endX);
		for (int i = startX; i < endX; i = i + step) {
			Log.e("mShowDataInformation","sm:"+mHistoryBooldPressureSeriable.getmHistoryBooldPressureDatassize());
			Log.e("bugtest", "bugtest:" + ((i - 10) / 10) + ";i:" + (i));

			// For example, i = 30 gives (30-10)/10 = 2, the third record.
			HistoryBooldPressureSeriable.HistoryBooldPressure mPressData = mHistoryBooldPressureSeriable.getHistoryBooldPressureData(((i - 10) / 10));
			Log.e("bugtest", "bugtest====:" + mHistoryBooldPressureSeriable.getmHistoryBooldPressureDatassize());
			if(type==0){
			Log.e("posisi","---------------------------------------------------------:"+ ((i - 10) / 10)+"-----------------"+mPressData.getSystolic_pressurce());
			line.addPoint(new LinePoint(getActivity(), i , Integer.valueOf(mPressData.getSystolic_pressurce()), mPressData.getSave_time()));
			}else if (type==1) {
				line.addPoint(new LinePoint(getActivity(), i, Integer.valueOf(mPressData.getDiastolic_pressurce()), mPressData.getSave_time()));
			}else if (type==2) {
				line.addPoint(new LinePoint(getActivity(), i, Integer.valueOf(mPressData.getPluse()), mPressData.getSave_time()));
			}
		}

		return line;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Rethrows the cast failure with a message naming the Activity that lacks the
			// interface.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the Activity reference so the fragment does not hold it after detaching.
		mListener = null;
	}

	public interface OnFragmentInteractionListener {
		public void openDrawer();

		public void closeDrawer();

	}
}
