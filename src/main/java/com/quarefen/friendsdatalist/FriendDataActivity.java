/*
 * Shows one kind of reading for the friend stored in CheckedFriendInfo, as two or more swipeable
 * pages under a PagerSlidingTabStrip. The kind is blood pressure, glucose or oxygen, taken from
 * the TYPE extra, and it picks both the title suffix and the fragments. ActivityManagerFriend
 * fills CheckedFriendInfo before it starts this screen. The page count and tab titles come from
 * the frienddatalist array. Page 0 is always the list fragment and every later page is the chart
 * fragment.
 */
package com.quarefen.friendsdatalist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.charview.FriendCharVIew;
import com.quarefen.hbunicom.R;
import com.quarefen.util.PagerSlidingTabStrip;

/**
 * 好友数据：列表与曲线两页，血压、血糖或血氧由 TYPE 选定；好友为 CheckedFriendInfo 中的那位
 */
public class FriendDataActivity extends BaseActivity {

	/**
	 * Intent extra key. Its int value must be one of the three constants below, and it also
	 * indexes the frienddatatype string array.
	 */
	public static final String TYPE = "datatype";
	public static final int BLOODPRESSURE = 0;
	public static final int GLU = 1;
	public static final int OXYGEN = 2;

	int type;
	ViewPager viewPager;
	PagerSlidingTabStrip tabs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_frienddata);
		// Without the extra the screen falls back to blood pressure (0). Because names[type] is
		// read next, the value must be a valid index into frienddatatype.
		type = getIntent().getIntExtra(TYPE, BLOODPRESSURE);
		String[] names = getResources().getStringArray(R.array.frienddatatype);
		((TextView) findViewById(R.id.textview_frienddata_title)).setText(CheckedFriendInfo.getInstance()
				.getNikename() + " " + names[type]);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The adapter reads the outer type field, so type must be set before this line.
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
			title = getResources().getStringArray(R.array.frienddatalist);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// For example, type GLU with position 0 gives FriendGluListActticity, and position 1
			// or higher gives FriendGluCharViewActivity.
			switch (type) {
			case BLOODPRESSURE:
				fragment = position == 0 ? new FriendBloodPressureList(FriendDataActivity.this,
						FriendDataActivity.this) : new FriendCharVIew();
				break;
			case GLU:
				fragment = position == 0 ? new FriendGluListActticity(FriendDataActivity.this,
						FriendDataActivity.this) : new FriendGluCharViewActivity();
				break;
			case OXYGEN:
				fragment = position == 0 ? new FriendOxygen(FriendDataActivity.this, FriendDataActivity.this)
						: new FriendChatViewOxygen();
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// The number of pages equals the number of tab titles, so getPageTitle never indexes
			// past title.
			return title.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return title[position];
		}
	}
}
