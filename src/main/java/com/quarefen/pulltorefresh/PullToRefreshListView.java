/*
 * A ListView with a pull-down header for refreshing. Touch events track a drag that starts while
 * the first row is visible, and the header hint moves with the finger. Releasing after at least
 * mPullDistance calls startRefreshing, which shows the refreshing text and notifies the listener.
 * The owner ends a refresh with completeRefreshing. While refreshing, touches only scroll the
 * list.
 */
package com.quarefen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.hbunicom.R;

/**
 * 下拉刷新列表：在列表顶部下拉超过一定距离后松开即刷新，刷新时顶部显示提示，
 * 数据返回后调用 completeRefreshing() 收起。
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshListView listView);
	}

	private OnRefreshListener mOnRefreshListener;
	private LinearLayout mHeader;
	private TextView mHeaderText;
	private boolean mRefreshing = false;
	/** 下拉起点，-1 表示未在下拉 */
	private float mStartY = -1;
	/** 松开即刷新所需的下拉距离 */
	private int mPullDistance;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// For example, density 2 gives 120 px.
		mPullDistance = (int) (60 * density);
		mHeader = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		int pad = (int) (12 * density);
		mHeaderText.setPadding(0, pad, 0, pad);
		mHeaderText.setVisibility(View.GONE);
		mHeader.addView(mHeaderText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Passing false makes the header non-selectable. Since it is header row 0, it counts
		// toward getFirstVisiblePosition() == 0.
		addHeaderView(mHeader, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mOnRefreshListener = l;
	}

	/**
	 * 显示“正在刷新”并通知监听者
	 */
	public void startRefreshing() {
		mRefreshing = true;
		mStartY = -1;
		mHeaderText.setText(R.string.pull_refreshing);
		// Puts the top padding back to the 12 dp bottom value, undoing the drag offset added in
		// onTouchEvent.
		mHeaderText.setPadding(0, mHeaderText.getPaddingBottom(), 0, mHeaderText.getPaddingBottom());
		mHeaderText.setVisibility(View.VISIBLE);
		// Scrolls to row 0 so the refreshing header is in view.
		setSelection(0);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	/**
	 * 刷新结束，收起顶部提示
	 */
	public void completeRefreshing() {
		mRefreshing = false;
		mHeaderText.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// During a refresh no pull is tracked; every event goes straight to ListView.
		if (!mRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Records the start point only if the list is already at the top; otherwise -1
				// means no pull yet.
				mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began lower in the list starts counting once the list has scrolled
				// back to the top.
				if (mStartY < 0 && getFirstVisiblePosition() == 0) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					int distance = (int) (ev.getY() - mStartY);
					if (distance > 0) {
						// 提示随手指下移
						mHeaderText.setText(distance >= mPullDistance ? R.string.pull_release
								: R.string.pull_to_refresh);
						// The top padding is half the drag. With mPullDistance 120, a 150 px drag
						// pads 75 px and shows the release text.
						mHeaderText.setPadding(0, distance / 2, 0, mHeaderText.getPaddingBottom());
						mHeaderText.setVisibility(View.VISIBLE);
					} else {
						mHeaderText.setVisibility(View.GONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mStartY >= 0) {
					// ACTION_CANCEL never refreshes. For example, an up at 150 px past the start
					// with a 120 px threshold starts a refresh, while 100 px only hides the
					// header.
					boolean pulled = ev.getAction() == MotionEvent.ACTION_UP
							&& ev.getY() - mStartY >= mPullDistance;
					mStartY = -1;
					if (pulled) {
						startRefreshing();
					} else {
						mHeaderText.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
