/*
 * Draws a progress ring: a grey full circle, a green arc over it that starts at the top and sweeps
 * clockwise in proportion to progress over total, and the whole-number percentage centred inside.
 * The setters store a value and call invalidate, and onDraw works out the geometry again on every
 * pass from the current size. Call setAllProgress before setProgress, because progress is clamped
 * against the total as it stands at that moment.
 */
package com.quarefen.rangeprogresspar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 完成进度圆环：底圈加一段 360°·progress/total 的圆弧，中间写百分比。
 */
public class TasksCompletedView extends View {

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mTotalProgress = 100;
	private int mProgress;

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(10 * density);
		mCirclePaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(10 * density);
		mRingPaint.setColor(Color.rgb(0x43, 0xA0, 0x47));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(20 * density);
		mTextPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
	}

	/** 满圈对应的数值（目标） */
	public void setAllProgress(int total) {
		mTotalProgress = total;
		invalidate();
	}

	/** 当前数值，超过目标时画满一圈 */
	public void setProgress(int progress) {
		// Clamps into 0..mTotalProgress as it is now. With total 100, 150 is stored as 100 and -5
		// as 0. Lowering the total later leaves a larger stored progress unclamped.
		mProgress = Math.max(0, Math.min(progress, mTotalProgress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The oval is inset by half the stroke so the whole stroke stays inside the view. For a
		// 200x100 view with a 10-wide stroke: size 100, left 55, top 5, oval (55,5)-(145,95).
		float half = mCirclePaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + half;
		float top = (getHeight() - size) / 2 + half;
		mOval.set(left, top, left + size - 2 * half, top + size - 2 * half);
		canvas.drawArc(mOval, 0, 360, false, mCirclePaint);
		// -90 starts the arc at twelve o'clock. The 360f makes the sweep a float, so 30 of 120
		// sweeps 90 degrees.
		canvas.drawArc(mOval, -90, 360f * mProgress / mTotalProgress, false, mRingPaint);
		// Integer division truncates, so 2 of 3 shows 66%. Ascent is negative, so subtracting half
		// of descent plus ascent centres the glyphs vertically.
		canvas.drawText(mProgress * 100 / mTotalProgress + "%", getWidth() / 2f,
				getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
	}
}
