/*
 * A focusable popup with three keyword options for the health encyclopedia. Each option closes the
 * popup first and then calls the matching method of the listener, if one is set. With no listener,
 * a tap only closes it.
 */
package com.quarefen.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.quarefen.hbunicom.R;

/**
 * 健康百科的关键词选择弹窗：血压、血糖、血氧，点选后关闭。
 */
public class AbstartSelectPopupWindow extends PopupWindow {

	private onSelectPopupItemClickListener mOnSelectPopupItemClickListener;

	public AbstartSelectPopupWindow(Context context, int width, int height) {
		// The last argument makes the popup focusable, so it takes key and touch input while
		// shown.
		super(LayoutInflater.from(context).inflate(R.layout.abstart_select_popup, null),
				width, height, true);
		// A background together with setOutsideTouchable lets a touch outside the popup close it.
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_bg)));
		setOutsideTouchable(true);
		View view = getContentView();
		view.findViewById(R.id.popup_bloodpressure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mOnSelectPopupItemClickListener != null) {
					mOnSelectPopupItemClickListener.onBloodPressureClick();
				}
			}
		});
		view.findViewById(R.id.popup_bloodsugar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mOnSelectPopupItemClickListener != null) {
					mOnSelectPopupItemClickListener.onBloodSugarClick();
				}
			}
		});
		view.findViewById(R.id.popup_bloodoxygen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mOnSelectPopupItemClickListener != null) {
					mOnSelectPopupItemClickListener.onBloodOxygenClick();
				}
			}
		});
	}

	/**
	 * Passing null is allowed: each click checks the listener before calling it.
	 */
	public void setOnSelectPopupItemClickListener(onSelectPopupItemClickListener l) {
		mOnSelectPopupItemClickListener = l;
	}

	/**
	 * 三个选项依次为血压、血糖、血氧
	 */
	public interface onSelectPopupItemClickListener {
		void onBloodPressureClick();

		void onBloodSugarClick();

		void onBloodOxygenClick();
	}
}
