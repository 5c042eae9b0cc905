package com.quarefen.charview;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * One point of a Line: its data position, the time of the reading, and two text lines (text0
 * above text) shown next to it while the text is visible.
 */
public class LinePoint {
	private int x;
	private int y;
	private String time;
	private int radius = 5;
	private boolean textVisible = false;
	private String text = "";
	private String text0 = "";
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LinePoint(Context context, int x, int y, String time) {
		this.x = x;
		this.y = y;
		this.time = time;
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				context.getResources().getDisplayMetrics()));
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public String getTime() {
		return time;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public boolean isTextVisible() {
		return textVisible;
	}

	public void setTextVisible(boolean textVisible) {
		this.textVisible = textVisible;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText0() {
		return text0;
	}

	public void setText0(String text0) {
		this.text0 = text0;
	}

	public Paint getTextPaint() {
		return textPaint;
	}
}
