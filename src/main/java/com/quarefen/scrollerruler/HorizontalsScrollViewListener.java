/*
 * Callback receiving an observable horizontal scroll view's new and previous scroll offsets.
 */
package com.quarefen.scrollerruler;

public interface HorizontalsScrollViewListener {   
    void onScrollChanged(ObservableHorizontalScrollView scrollView,int x,int y,int oldx,int oldy);
}
