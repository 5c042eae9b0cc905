package com.quarefen.booldpressure;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quarefen.charview.MarkedPointsChartFragment;
import com.quarefen.hbunicom.R;

/**
 * Thin tab container that swaps a fresh MarkedPointsChartFragment into content_frame.
 */
public class CharViewActivity extends Fragment implements
		MarkedPointsChartFragment.OnFragmentInteractionListener {

	FrameLayout content_frame;
	ViewGroup rootView;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Replacing on visibility refreshes the chart whenever the tab is shown; onResume does the
		// same after the activity returns, so the chart may be rebuilt twice. A hint before
		// attachment is left to onResume.
		if (isVisibleToUser && getActivity() != null) {
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.content_frame,
					MarkedPointsChartFragment.newInstance()).commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.charview, container, false);

		content_frame = (FrameLayout) rootView.findViewById(R.id.content_frame);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Uses the activity's fragment manager, so R.id.content_frame must resolve in the
		// activity's view tree once this view is attached.
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.content_frame, MarkedPointsChartFragment.newInstance())
				.commit();
	}

	@Override
	public void openDrawer() {

	}

	@Override
	public void closeDrawer() {

	}
}
