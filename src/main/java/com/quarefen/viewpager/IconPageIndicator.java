/*
 * Draws one icon per pager page in a horizontally scrolling row and keeps the current page's icon
 * selected. setViewPager attaches a pager and builds the row through notifyDataSetChanged.
 * notifyDataSetChanged rebuilds the icons from the adapter and clamps the stored index.
 * setCurrentItem moves the pager and the selection together, and onPageSelected sends swipes back
 * through it.
 */
package com.quarefen.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarefen.indicator.PageIndicator;

/**
 * 页面指示器：每页一个图标（IconPagerAdapter.getIconResId），当前页的图标为选中状态。
 * Becomes the pager's page-change listener and forwards the events to the listener set here.
 */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {
	/**
	 * The only child of the scroll view. Child i is the icon for page i, so selection is matched
	 * by index.
	 */
	private final LinearLayout mIconsLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Last index passed to setCurrentItem. It survives rebuilds and is clamped to the new icon
	 * count in notifyDataSetChanged.
	 */
	private int mSelectedIndex;

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mIconsLayout = new LinearLayout(context);
		// A HorizontalScrollView holds a single direct child, so every icon goes into this row,
		// which takes the full height and the width of its icons.
		addView(mIconsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Attaching the same pager again returns early, so the icons are not rebuilt.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Removes this indicator as the old pager's listener before the new pager takes it
			// over.
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mSelectedIndex = item;
		mViewPager.setCurrentItem(item);
		// Each icon's selected state comes from the index: for item 2 of four icons, only child 2
		// is selected and children 0, 1 and 3 are cleared.
		for (int i = 0; i < mIconsLayout.getChildCount(); i++) {
			mIconsLayout.getChildAt(i).setSelected(i == item);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		mIconsLayout.removeAllViews();
		// The adapter must implement IconPagerAdapter or this cast throws; the number of icons
		// comes from getRealCount.
		IconPagerAdapter iconAdapter = (IconPagerAdapter) mViewPager.getAdapter();
		int count = iconAdapter.getRealCount();
		for (int i = 0; i < count; i++) {
			ImageView view = new ImageView(getContext());
			view.setImageResource(iconAdapter.getIconResId(i));
			mIconsLayout.addView(view);
		}
		// With three pages and a stored index of 5, the index becomes 2. With no pages it becomes
		// -1, and the count check below then skips setCurrentItem.
		if (mSelectedIndex >= count) {
			mSelectedIndex = count - 1;
		}
		if (count > 0) {
			setCurrentItem(mSelectedIndex);
		}
		requestLayout();
	}
}
