/*
 * Shows three blood-pressure pages in a ViewPager with a tab strip above it, taking the tab titles
 * from the bloodpressurelist string array. The inner adapter builds the fragment for positions 0
 * to 2, and getCount follows the array length. When mLsBleManager is non-null, onDestroy stops the
 * BLE data receive service and unregisters its state change receiver.
 */
package com.quarefen.booldpressure;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.charview.MarkedPointsChartFragment;
import com.quarefen.hbunicom.R;
import com.quarefen.util.PagerSlidingTabStrip;
import com.calrovia.ble.LsBleManager;

public class BloodpressureActivity extends BaseActivity implements
		MarkedPointsChartFragment.OnFragmentInteractionListener {

	private LsBleManager mLsBleManager;
	 ViewPager viewPager;
	  PagerSlidingTabStrip tabs;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("-------", "===" + (mLsBleManager != null));
		if (mLsBleManager != null) { // 释放相关资源
			mLsBleManager.stopDataReceiveService();
			mLsBleManager.unregisterBleStateChangeReceiver();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		
        setContentView(R.layout.bloodpressure);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
		// FragmentPagerAdapter calls getItem only for a page whose fragment the FragmentManager
		// does not already hold, so the fields below keep the most recently built page of each
		// kind.
		viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager()));

		  tabs =
	                (PagerSlidingTabStrip) findViewById(R.id.tabs);
	        // The strip is bound after the adapter is set, so it finds the adapter's titles.
	        tabs.setViewPager(viewPager);
	}

	@Override
	public void openDrawer() {

	}

	@Override
	public void closeDrawer() {

	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	class myPagerAdapter extends FragmentPagerAdapter{

		RecordActivity fragment1;
		BloodpressureListActivity fragment2;
		CharViewTest fragment3;
		 String[]  title ;
		
		public myPagerAdapter(FragmentManager fm) {
			super(fm);
			title = getResources().getStringArray(R.array.bloodpressurelist);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions past 2 fall to default and return null, so the title array must not hold
			// more than three entries.
			Fragment fragment=null;
			switch (position) {
			case 0:
				fragment1= new RecordActivity();
				fragment = fragment1;
				break;

			case 1:
				// The list page gets this activity as both its Activity and its Context.
				fragment2 = new BloodpressureListActivity(BloodpressureActivity.this,BloodpressureActivity.this);
				fragment = fragment2;
				break;
			case 2:
				fragment3 = new CharViewTest();
				fragment = fragment3;
				break;
				
			default:
				break;
			}
			return fragment;

		}

		@Override
		public int getCount() {
			return title.length;
		}


		@Override
		public CharSequence getPageTitle(int position) {
			return title[position];
		}

	}

	
}
