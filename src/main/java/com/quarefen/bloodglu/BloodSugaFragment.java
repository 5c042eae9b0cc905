/*
 * Shows one blood glucose reading in a fragment. newInstance stores the caller's JSON string under
 * the "json" argument. onCreateView inflates the layout, binds its views and, when that string is
 * non-empty, passes it to initData, which fills in the time, value, meal label and advice text.
 * setIcon then picks the health icon and title from the meal type and value. A parse failure is
 * caught inside initData, so fields set before it stay filled and the later ones keep their layout
 * defaults.
 */
package com.quarefen.bloodglu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseFragment;
import com.quarefen.hbunicom.R;
import com.quarefen.util.Constant;

import org.json.JSONObject;

public class BloodSugaFragment extends BaseFragment {
	private TextView textview_fragment_typename_suga;
	private TextView textview_fragment_time_suga;
	private TextView textview_value_frist_suga;
	private TextView textview_type_frist_suga;
	private ImageView imageview_fragment_icon_suga;
	private ImageView imageview_health_icon_suga;
	private TextView textview_health_title_suga;
	private TextView textview_report_suggest_suga;
	static BloodSugaFragment fragment;

	public static BloodSugaFragment newInstance(String result) {
		// The static fragment field is overwritten on each call, so it holds only the most
		// recently created instance.
		fragment = new BloodSugaFragment();
		Bundle args = new Bundle();
		args.putString("json", result);
		fragment.setArguments(args);
		Log.e("BloodSugaFragment", result);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		String json = "";
		// Each fragment reads its own arguments, which the system keeps when it recreates it.
		if (getArguments() != null) {
			json = getArguments().getString("json");
		}
		// The views must be bound before initData runs, because initData writes into them; passing
		// false means the returned view is not yet attached to container.
		View rootView = inflater.inflate(R.layout.layout_fragment_bloodsuga, container, false);
		textview_fragment_typename_suga = (TextView) rootView.findViewById(R.id.textview_fragment_typename_suga);
		textview_fragment_time_suga = (TextView) rootView.findViewById(R.id.textview_fragment_time_suga);
		textview_value_frist_suga = (TextView) rootView.findViewById(R.id.textview_value_frist_suga);
		textview_type_frist_suga = (TextView) rootView.findViewById(R.id.textview_type_frist_suga);
		imageview_health_icon_suga = (ImageView) rootView.findViewById(R.id.imageview_health_icon_suga);
		imageview_fragment_icon_suga = (ImageView) rootView.findViewById(R.id.imageview_fragment_icon_suga);
		textview_report_suggest_suga = (TextView) rootView.findViewById(R.id.textview_report_suggest_suga);
		textview_health_title_suga = (TextView) rootView.findViewById(R.id.textview_health_title_suga);

		// A missing key makes getString return null, and both null and empty skip parsing, so the
		// layout's default texts stay visible.
		if (json != null && !json.isEmpty())
			initData(json);
		return rootView;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void init() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initData(String json) {
		Log.e("initData***", json);
		try {
			// JSONObject.getString throws when a key is missing, so a missing save_time stops
			// every step after it; steps run in the order time, value, meal label, advice, icon.
			JSONObject obj = new JSONObject(json);
			textview_fragment_time_suga.setText(obj.getString("save_time"));
			textview_value_frist_suga.setText(obj.getString("blood_glucose"));
			String type = obj.getString("ismeal");
			// An empty ismeal skips the colour and meal label, but getInt below then throws,
			// so the health icon and title are not set.
			if (!type.isEmpty()) {
				// Integer.valueOf throws NumberFormatException on a non-numeric ismeal, and that
				// is also caught below.
				textview_value_frist_suga.setTextColor(Constant.getglustatiu(Integer.valueOf(type), obj.getString("blood_glucose")));
				String value = "";
				// Only 1 and 2 set a meal label; any other number leaves the type text unchanged.
				switch (Integer.valueOf(type)) {
					case 1:
						value = getResources().getString(R.string.eatbefor);
						textview_type_frist_suga.setText(value);
						break;
					case 2:
						value = getResources().getString(R.string.eatafter);
						textview_type_frist_suga.setText(value);
						break;
					default:
						break;
				}
			}
			textview_report_suggest_suga.setText(obj.getString("healthsuggests"));
			obj.getDouble("blood_glucose");
			// org.json's getInt also accepts a numeric string, so an ismeal of "2" arrives here as
			// 2.
			setIcon(obj.getInt("ismeal"), obj.getString("blood_glucose"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// type 1: before meal, type 2: after meal; thresholds differ per type
	private void setIcon(int type, String valur) {
		// Double.valueOf throws on a non-numeric value string, and the exception propagates to
		// initData's catch.
		double value = Double.valueOf(valur);
		// The normal band includes both ends: before a meal it runs from 3.9 to 6.7, so 6.7 counts
		// as normal and 6.8 as high.
		if (type == 1) {
			if (value < 3.9) {
				textview_health_title_suga.setText("偏低");
				imageview_health_icon_suga.setBackground(getResources().getDrawable(R.drawable.blood_down3));
			} else if (value >= 3.9 && value <= 6.7) {
				imageview_health_icon_suga.setBackground(getResources().getDrawable(R.drawable.blood_ok));
				textview_health_title_suga.setText("正常");
			} else if (value > 6.7) {
				imageview_health_icon_suga.setBackground(getResources().getDrawable(R.drawable.blood_height));
				textview_health_title_suga.setText("偏高");
			}
		} else if (type == 2) {
			// After a meal the normal band widens to 4.4 to 10, so 8.0 is normal here but high
			// before a meal; a type other than 1 or 2 sets neither icon nor title.
			if (value < 4.4) {
				textview_health_title_suga.setText("偏低");
				imageview_health_icon_suga.setBackground(getResources().getDrawable(R.drawable.blood_down3));
			} else if (value >= 4.4 && value <= 10) {
				textview_health_title_suga.setText("正常");
				imageview_health_icon_suga.setBackground(getResources().getDrawable(R.drawable.blood_ok));
			} else if (value > 10) {
				textview_health_title_suga.setText("偏高");
				imageview_health_icon_suga.setBackground(getResources().getDrawable(R.drawable.blood_height));
			}
		}
	}
}
