package com.quarefen.friendsdatalist;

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
 * Hosts the chart fragment and puts a fresh instance in content_frame each time it becomes visible
 * or resumes.
 */
public class FriendcharView extends Fragment implements MarkedPointsChartFragment.OnFragmentInteractionListener{

    FrameLayout content_frame;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint before attachment is left to onResume, which puts the chart in once attached.
        if (isVisibleToUser && getActivity() != null) {
            // The replace goes through the activity's fragment manager, so content_frame has to be
            // found in the activity's view hierarchy.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame,  MarkedPointsChartFragment.newInstance()).commit();
        }

    }


    ViewGroup rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView=(ViewGroup)inflater.inflate(R.layout.charview,container,false);
        content_frame = (FrameLayout) rootView.findViewById(R.id.content_frame);
        return rootView;
    }
    @Override
    public void onResume(){
        super.onResume();
        // Replaces the chart again on every resume, so the chart starts from a new instance each
        // time.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame,  MarkedPointsChartFragment.newInstance()).commit();
    }

    @Override
    public void openDrawer() {

    }

    @Override
    public void closeDrawer() {

    }


}
