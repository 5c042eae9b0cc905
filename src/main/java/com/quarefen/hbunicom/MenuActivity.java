/*
 * Defines the four tabs of a tab-host screen. prepare fills mItems with a title, icon, background
 * selector and target Intent for each tab, and the overridden getters answer by position from that
 * list.
 */
package com.quarefen.hbunicom;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单界面
 * 
 */
public class MenuActivity extends TabHostActivity {
	List<TabItem> mItems;

	@Override
	protected void prepare() {
		TabItem item0 = new TabItem(getString(R.string.tab_home),
				R.drawable.btn_home_icon, R.drawable.tab_bg_selector,
				new Intent(this, FirstActivityNew.class));
		TabItem item1 = new TabItem(getString(R.string.tab_measure),
				R.drawable.btn_measure_icon, R.drawable.tab_bg_selector,
				new Intent(this, ThirdActivity.class));
		TabItem item2 = new TabItem(getString(R.string.tab_attantion),
				R.drawable.btn_attantion_icon, R.drawable.tab_bg_selector,
				new Intent(this, ActivityManagerFriend.class));
		TabItem item3 = new TabItem(getString(R.string.tab_information),
				R.drawable.btn_information_icon, R.drawable.tab_bg_selector,
				new Intent(this, SelfDiagnosis.class));
		mItems = new ArrayList<TabItem>();
		mItems.add(item0);
		mItems.add(item1);
		mItems.add(item2);
		mItems.add(item3);
	}

	private static int type = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getTabItemId(int position) {
		Log.e("state", "2");
		return String.valueOf(position);
	}

	@Override
	protected void setTabItemView(View view, ImageView imageView,
			TextView textView, int position) {
		view.setBackgroundResource(mItems.get(position).getBg());
		imageView.setImageResource(mItems.get(position).getIcon());
		textView.setText(mItems.get(position).getTitle());
	}

	@Override
	protected Intent getTabItemIntent(int position) {
		return mItems.get(position).getIntent();
	}

	@Override
	protected int getTabItemCount() {
		Log.e("state", "4");
		return mItems.size();
	}

}
