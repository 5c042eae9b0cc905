/*
 * Builds one equal-width text tab per adapter page inside a horizontal scroll view and keeps the
 * tabs and the pager in step both ways. Tapping a tab sets the pager's page, each page change
 * recolours the tabs, and onDraw paints a bar under the tab of the current item. The tabs are
 * built only once, from the page count when setViewPager runs. That method must therefore be
 * called after the adapter is set, and again if the number of pages changes.
 */
package com.quarefen.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.hbunicom.R;

/**
 * One tab per page of the pager, titled from the adapter's getPageTitle; the current page is
 * underlined and tapping a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private Paint paint = new Paint();

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		tabsContainer = new LinearLayout(context);
		// Combined with setFillViewport(true), the container stretches to at least the strip's
		// width, so weighted tabs can share that width.
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		paint.setColor(getResources().getColor(R.color.line));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		tabsContainer.removeAllViews();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		// The adapter must already be set, since getAdapter() is used directly.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// A final copy gives each click listener its own tab index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 splits the width equally, so four tabs each get a quarter.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// This replaces any page-change listener that was set on the pager before.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// No page-change event fires for the page already showing, so the first tab is coloured
		// here.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.line : R.color.textcolor));
		}
		// Redraws so the underline moves to the new tab.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pager == null || tabsContainer.getChildCount() == 0) {
			return;
		}
		View tab = tabsContainer.getChildAt(pager.getCurrentItem());
		float h = 3 * getResources().getDisplayMetrics().density;
		// The bar spans the tab's full layout width and is 3dp tall along the strip's bottom edge.
		canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), paint);
	}
}
