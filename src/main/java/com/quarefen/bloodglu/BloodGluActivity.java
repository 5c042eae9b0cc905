package com.quarefen.bloodglu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.hbunicom.R;
import com.quarefen.util.PagerSlidingTabStrip;

/**
 * 血糖：测量、记录列表、趋势三页，标题来自 glulist。
 */
public class BloodGluActivity extends BaseActivity {

	ViewPager viewPager;
	PagerSlidingTabStrip tabs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodpressure);
		((TextView) findViewById(R.id.title)).setText(R.string.glu_title);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager()));
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(viewPager);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	class myPagerAdapter extends FragmentPagerAdapter {

		String[] title;

		public myPagerAdapter(FragmentManager fm) {
			super(fm);
			title = getResources().getStringArray(R.array.glulist);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new GluMeasurementActivity();
				break;
			case 1:
				fragment = new GluDataListActivity(BloodGluActivity.this, BloodGluActivity.this);
				break;
			case 2:
				fragment = new GluCharViewActivity();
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
