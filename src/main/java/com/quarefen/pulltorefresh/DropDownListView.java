/*
 * A ListView with a fixed, non-selectable footer that loads the next page. The footer is shown as
 * "more", "loading" or "no more". Reaching the end after scrolling, or tapping the footer, calls
 * the bottom listener once while hasMore holds. isLoading blocks repeat calls until the owner
 * calls onBottomComplete or setHasMore(false). A caller's scroll listener still gets every event
 * through a wrapper.
 */
package com.quarefen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.hbunicom.R;

/**
 * ListView that asks for the next page at its bottom: scrolling to the end, or tapping the
 * footer, calls the bottom listener while there is more. The owner ends the load with
 * onBottomComplete.
 */
public class DropDownListView extends ListView {

	private boolean hasMore = true;
	private boolean showFooterWhenNoMore = false;
	/**
	 * onScroll fires many times at the end of the list, so this flag keeps one load request per
	 * page.
	 */
	private boolean isLoading = false;
	private OnClickListener onBottomListener;
	private OnScrollListener onScrollListener;
	private TextView footerText;

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		FrameLayout footer = new FrameLayout(context);
		footerText = new TextView(context);
		// A 12 dp padding in pixels; for example, density 3 gives 36 px.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		footerText.setPadding(padding, padding, padding, padding);
		footerText.setGravity(Gravity.CENTER);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBottom();
			}
		});
		footer.addView(footerText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// Passing false makes the footer non-selectable, so a tap reaches footerText's click
		// listener, not the list's item click.
		addFooterView(footer, null, false);
		// The internal listener is registered with super because this class overrides
		// setOnScrollListener to only store the caller's listener.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Only once the list has been scrolled, so a short list waits for a tap.
				if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					onBottom();
				}
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
		updateFooter();
	}

	/** Keeps the bottom loading working beside the caller's listener. */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		onScrollListener = l;
	}

	public void setOnBottomListener(OnClickListener listener) {
		onBottomListener = listener;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		// With no more pages, a load in progress is dropped and the footer shows "no more", or is
		// hidden unless setShowFooterWhenNoMore(true) was called.
		if (!hasMore) {
			isLoading = false;
		}
		updateFooter();
	}

	public void setShowFooterWhenNoMore(boolean show) {
		showFooterWhenNoMore = show;
		updateFooter();
	}

	public void onBottomComplete() {
		isLoading = false;
		updateFooter();
	}

	private void onBottom() {
		// Sets isLoading and updates the footer before calling the listener, so a listener that
		// finishes at once and calls onBottomComplete leaves the state correct.
		if (hasMore && !isLoading && onBottomListener != null) {
			isLoading = true;
			updateFooter();
			onBottomListener.onClick(footerText);
		}
	}

	private void updateFooter() {
		if (!hasMore) {
			footerText.setText(R.string.dropdown_nomore);
			footerText.setVisibility(showFooterWhenNoMore ? View.VISIBLE : View.GONE);
		} else {
			footerText.setText(isLoading ? R.string.dropdown_loading : R.string.dropdown_more);
			footerText.setVisibility(View.VISIBLE);
		}
	}
}
