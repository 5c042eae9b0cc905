package com.quarefen.bloodoxy;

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
 * 血氧：记录列表、趋势两页，标题来自 oxygenlist。
 */
public class BloodOxygenActivity extends BaseActivity implements BackHandledInterface {

	ViewPager viewPager;
	PagerSlidingTabStrip tabs;
	private BackHandledFragment mBackHandedFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodpressure);
		((TextView) findViewById(R.id.title)).setText(R.string.oxygen_title);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager()));
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(viewPager);
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;
	}

	@Override
	public void onBackPressed() {
		// 当前页面先处理返回键
		if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
			super.onBackPressed();
		}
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
			title = getResources().getStringArray(R.array.oxygenlist);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new FragmentList(BloodOxygenActivity.this, BloodOxygenActivity.this);
				break;
			case 1:
				fragment = new FragmentTrand();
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
