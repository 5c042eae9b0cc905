/*
 * Shows one blood-oxygen reading taken from a JSON string that the factory stores in the
 * fragment's arguments. onCreateView inflates the layout, reads that string, and fills the time,
 * saturation value and suggestion text. It then calls setIcon twice: first with the
 * "healthclasstype" field, then with the saturation text now on screen. The second call wins when
 * it matches the number pattern.
 */
package com.quarefen.bloodoxy;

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

public class FargmentOxygen extends BaseFragment {

	/**
	 * Holds the most recently created instance; each newinistance call overwrites it.
	 */
	private static FargmentOxygen fragment;

	private ImageView imageview_fragment_icon_oxygen, imageview_health_icon_oxygen;
	private TextView textview_fragment_typename_oxygen, textview_fragment_time_oxygen, textview_value_frist_oxygen,
			textview_type_frist_oxygen, textview_report_suggest_oxygen, textview_health_title_oxygen;

	/**
	 * Stores the JSON under the key "json" in the arguments bundle, which onCreateView reads back;
	 * the framework keeps arguments when it recreates the fragment.
	 */
	public static FargmentOxygen newinistance(String param) {
		fragment = new FargmentOxygen();
		Bundle arg = new Bundle();
		arg.putString("json", param);
		fragment.setArguments(arg);
		return fragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View view = (View) LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_index__oxygen, container, false);

		// The fragment must be built through newinistance, since otherwise no arguments bundle is
		// set for this read.
		String json = getArguments().getString("json");
		Log.e("FargmentOxygen", json);

		textview_fragment_typename_oxygen = (TextView) view
				.findViewById(R.id.textview_fragment_typename_oxygen);
		textview_fragment_time_oxygen = (TextView) view
				.findViewById(R.id.textview_fragment_time_oxygen);
		textview_value_frist_oxygen = (TextView) view
				.findViewById(R.id.textview_value_frist_oxygen);
		textview_type_frist_oxygen = (TextView) view
				.findViewById(R.id.textview_type_frist_oxygen);

		imageview_health_icon_oxygen = (ImageView) view
				.findViewById(R.id.imageview_health_icon_oxygen);
		imageview_fragment_icon_oxygen = (ImageView) view
				.findViewById(R.id.imageview_fragment_icon_oxygen);
		textview_health_title_oxygen = (TextView) view
				.findViewById(R.id.textview_health_title_oxygen);
		textview_report_suggest_oxygen = (TextView) view
				.findViewById(R.id.textview_report_suggest_oxygen);

		// A malformed document or missing key jumps to the catch and leaves later fields unset;
		// for example, a missing "healthsuggests" still shows the time and the value.
		try {
			JSONObject jsonobject = new JSONObject(json);
			textview_fragment_time_oxygen.setText(jsonobject
					.getString("save_time"));

			textview_value_frist_oxygen.setText(jsonobject
					.getString("oxygen_saturation"));
			// A non-numeric class type leaves the title and icon alone but still colours the value
			// text.
			setIcon(jsonobject.getString("healthclasstype"));
			textview_report_suggest_oxygen.setText(jsonobject.getString("healthsuggests"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even when parsing failed, then using the layout's default text; with "97" shown,
		// the normal icon and its colour replace whatever the class type set.
		setIcon(textview_value_frist_oxygen.getText().toString());
		return view;

	}

	/**
	 * Only a number (such as 97 or 97.5) sets the title and icon. Above 98 is shown as high, 95 to 98
	 * as normal, and below 95 as low. For example, 97 gives the normal icon and 94 gives the low icon.
	 */
	private void setIcon(String healthclasstype) {

		// Accepts digits with an optional decimal part only, so "-1", ".5" or an empty string set
		// no title or icon.
		if (healthclasstype.matches("\\d+(\\.\\d+)?")) {

			double value = Double.parseDouble(healthclasstype);

			// Exactly 98 falls through to normal, and exactly 95 is still normal.
			if (value>98) {
				textview_health_title_oxygen.setText(R.string.fheights);
				imageview_health_icon_oxygen
						.setBackgroundResource(R.drawable.blood_height);
			} else if (value >= 95) {
				textview_health_title_oxygen.setText(R.string.commons);
				imageview_health_icon_oxygen
						.setBackgroundResource(R.drawable.blood_ok);
			} else {
				textview_health_title_oxygen.setText(R.string.downs);
				imageview_health_icon_oxygen
						.setBackgroundResource(R.drawable.blood_down3);
			}

		}
		// The colour is set for any input; Constant.getOxygenColorValue gives the plain text colour
		// for one that is no number.
		textview_value_frist_oxygen.setTextColor(Constant
				.getOxygenColorValue(healthclasstype));

	}

	/**
	 * The BaseFragment hooks are left empty; all view setup happens in onCreateView.
	 */
	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void init() {

	}

}
