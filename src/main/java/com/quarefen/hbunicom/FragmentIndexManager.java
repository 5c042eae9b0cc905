/*
 * Shows one blood-pressure reading held as a JSON string, filling a status title, an icon, the
 * measurement time, three values and a health suggestion. newInstance stores the JSON in the
 * fragment's arguments, and onCreateView reads it back, inflates the layout and finds the views.
 * If the JSON is non-empty, onCreateView posts it through updateHandler. initData, run from the
 * handler, then parses the JSON into the views. The views are filled on a later pass of the
 * handler's looper, after onCreateView has returned.
 */
package com.quarefen.hbunicom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseFragment;
import com.quarefen.util.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 主页测量指数管理
 *
 */
public class FragmentIndexManager extends BaseFragment {


	private TextView textview_health_title;		//状态描述
	private TextView textview_fragment_time;	//测量时间
	private TextView textview_value_frist;		//高压
	private TextView textview_value_second;		//低压
	private TextView textview_value_three;		//心率
	private ImageView imageview_health_icon;	//图标
	private ImageView imageview_fragment_icon;	//测量图标
	private TextView textview_report_suggest;	//健康建议
	
	private TextView textview_fragment_typename;
	private TextView textview_type_frist;
	private TextView textview_type_second;
	private TextView textview_type_three;
	/**
	 * Message code that updateHandler reacts to; messages with any other code are ignored.
	 */
	private final int UPDATE = 100;
	static FragmentIndexManager newFragment;
	/**
	 * Keeps the most recently created instance in a static field; each fragment reads the JSON
	 * from its own arguments.
	 */
	static FragmentIndexManager newInstance(String json) {
		newFragment = new FragmentIndexManager();
		Bundle bundle = new Bundle();
		bundle.putString("json", json);
		newFragment.setArguments(bundle);
		Log.e("FragmentIndexManager", json);
		return newFragment;
	}
	String json = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) 
		{
			// Stays empty when the fragment was built without arguments, and the update below is
			// then skipped.
			json = getArguments().getString("json");
		}
		// Inflated with attachToRoot false, so the container adds the returned view itself.
		View view = inflater.inflate(R.layout.layout_fragment_index, container, false);
		
		textview_health_title = (TextView) view.findViewById(R.id.textview_health_title);
		textview_fragment_time = (TextView) view.findViewById(R.id.textview_fragment_time);
		textview_value_frist = (TextView) view.findViewById(R.id.textview_value_frist);
		textview_value_second = (TextView) view.findViewById(R.id.textview_value_second);
		textview_value_three = (TextView) view.findViewById(R.id.textview_value_three);
		imageview_health_icon = (ImageView) view.findViewById(R.id.imageview_health_icon);
		imageview_fragment_icon = (ImageView) view.findViewById(R.id.imageview_fragment_icon);
		
		textview_report_suggest = (TextView) view.findViewById(R.id.textview_report_suggest);

        if (json != null && !json.isEmpty()) 
        {
			//测量一次数据
			update(UPDATE, json);
		}
		return view;
	}
	
	@Override
	protected void init() {
		
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("onResume", "onResume");
	}
	/**
	 * Wraps the JSON in a Message rather than calling initData directly, so parsing runs after
	 * onCreateView has returned the view whose children were just found.
	 */
	private void update(int update,String json)
	{
		Message msg = updateHandler.obtainMessage();
		msg.what = update;
		msg.obj = json;
		updateHandler.sendMessage(msg);
	}
	/**
	 * Built with the no-argument constructor, so the handler is bound to the looper of the thread
	 * that creates the fragment.
	 */
	Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			//数据更新
			case UPDATE:
				initData(msg.obj.toString());
				break;
			}
		};
	};
	private void initData(String json)
	{
		// Keys are read in order, and a missing key or unparsable value throws into the catch
		// below: views set before that key keep their new text, and later ones stay as in the
		// layout.
		try 
		{
			Log.e("*****initData", json);
			JSONObject j = new JSONObject(json);
			textview_fragment_time.setText(j.getString("save_time"));
			textview_value_frist.setText(j.getString("systolic_pressure"));//收缩压
			// Constant.getstatiu takes index 0 for systolic, 1 for diastolic and 2 for pulse,
			// matching HandinputActivity, and its result is used as the text color.
			textview_value_frist.setTextColor(Constant.getstatiu(0, j.getString("systolic_pressure")));
			textview_value_second.setText(j.getString("diastolic_pressure"));
			textview_value_second.setTextColor(Constant.getstatiu(1, j.getString("diastolic_pressure")));
			textview_value_three.setText(j.getString("pulse"));
			textview_value_three.setTextColor(Constant.getstatiu(2, j.getString("pulse")));
			
			//实时健康建议和补报
			if(isOverSixDaysOld(j.getString("save_time")))
			{
				textview_report_suggest.setText(j.getString("healthsuggests")+j.getString("memo"));
			}
			else {
				textview_report_suggest.setText(j.getString("healthsuggests"));
			}
			
			// The empty check runs first because getInt would throw on "". A non-numeric value
			// still throws and is caught, and a number outside 0 to 5 leaves the title and icon
			// unchanged.
			if (!j.getString("healthclasstype").isEmpty()) 
			{
				switch (j.getInt("healthclasstype")) 
				{
				case 0:
					textview_health_title.setText("正常");
					imageview_health_icon.setBackground(getResources().getDrawable(R.drawable.blood_ok));
					break;
				case 1:
					textview_health_title.setText("正常高值");
					imageview_health_icon.setBackground(getResources().getDrawable(R.drawable.blood_hight));
					break;
				case 2:
					textview_health_title.setText("一级高血压");
					imageview_health_icon.setBackground(getResources().getDrawable(R.drawable.blood_one));
					break;
				case 3:
					textview_health_title.setText("二级高血压");
					imageview_health_icon.setBackground(getResources().getDrawable(R.drawable.blood_two));
					break;
				case 4:
					textview_health_title.setText("三级高血压");
					imageview_health_icon.setBackground(getResources().getDrawable(R.drawable.blood_three));
					break;
				case 5:
					textview_health_title.setText("低血压");
					imageview_health_icon.setBackground(getResources().getDrawable(R.drawable.blood_down));
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 判断测量时间与本地时间相差是否大于6天
	 * @param save_time
	 * @return
	 */
	private boolean isOverSixDaysOld(String  save_time)
	{
		boolean overSixDays = false;  
		try 
		{
			// A save_time in any other format fails to parse, is caught, and the method returns
			// false, so memo is not appended.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(save_time);
			long data = date.getTime();
			// Fractions of a day count: 6.5 days returns true. A future save_time gives a
			// negative value.
			double  value = (System.currentTimeMillis() - data)/86400000.0;
			// Example: a reading saved 7 days ago gives about 7.0 and returns true, while one
			// saved exactly 6.0 days ago returns false.
			if (value > 6) 
			{
				overSixDays = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return overSixDays;
	}
}
