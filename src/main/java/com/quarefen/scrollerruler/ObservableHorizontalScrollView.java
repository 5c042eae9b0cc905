/*
 * A horizontal scroll view that passes each scroll-position change to a single listener after the
 * base class has handled it. Setting a listener replaces the previous one.
 */
package com.quarefen.scrollerruler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scrolling to a HorizontalsScrollViewListener (the
 * measuring rulers).
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

	private HorizontalsScrollViewListener scrollViewListener;

	public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(HorizontalsScrollViewListener listener) {
		scrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// Without a listener the view still scrolls normally and simply reports nothing.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
