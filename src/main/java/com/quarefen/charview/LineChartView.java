package com.quarefen.charview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart over a viewport of data coordinates (x from minX to maxX, y from minY to maxY). Grid
 * lines: main every 50 on y and at each x label, sub halfway between. The viewport pans
 * horizontally by dragging when the points reach past it; a tap on a point tells the listener.
 */
public class LineChartView extends View {

	public interface OnChartPointClickListener {
		void onPointClick(LinePoint point, Line line);
	}

	private int minX, minY, maxX, maxY;
	private Paint horGridPaint, horSubGridPaint, verGridPaint, verSubGridPaint;
	private Paint horValuesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint verValuesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** left, top, right, bottom in px */
	private Rect verValuesMargins = new Rect();
	private Rect horValuesMargins = new Rect();
	private Rect viewPortMargins = new Rect();
	private List<Line> lines = new ArrayList<Line>();
	private SparseArray<String> horValuesText = new SparseArray<String>();
	private OnChartPointClickListener listener;
	private float downX, lastX;
	private boolean dragged;

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPort(int minX, int minY, int maxX, int maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		invalidate();
	}

	public void setHorizontalGridStyle(Paint main, Paint sub) {
		horGridPaint = main;
		horSubGridPaint = sub;
	}

	public void setVerticalGridStyle(Paint main, Paint sub) {
		verGridPaint = main;
		verSubGridPaint = sub;
	}

	public void setVerValuesMarginsDP(int left, int top, int right, int bottom) {
		verValuesMargins = dp(left, top, right, bottom);
	}

	public void setHorValuesMarginsDP(int left, int top, int right, int bottom) {
		horValuesMargins = dp(left, top, right, bottom);
	}

	public void setViewPortMarginsDP(int left, int top, int right, int bottom) {
		viewPortMargins = dp(left, top, right, bottom);
	}

	public void setMainValuesStyle(Paint horValues, Paint verValues) {
		horValuesPaint = horValues;
		verValuesPaint = verValues;
	}

	public void addLine(Line line) {
		lines.add(line);
		invalidate();
	}

	public void setOnPointClickListener(OnChartPointClickListener listener) {
		this.listener = listener;
	}

	public void setHorValuesText(SparseArray<String> horValuesText) {
		this.horValuesText = horValuesText;
		invalidate();
	}

	private Rect dp(int left, int top, int right, int bottom) {
		return new Rect(px(left), px(top), px(right), px(bottom));
	}

	private int px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/** The area the viewport is drawn in. */
	private Rect chartRect() {
		return new Rect(viewPortMargins.left, viewPortMargins.top, getWidth()
				- viewPortMargins.right, getHeight() - viewPortMargins.bottom);
	}

	private float screenX(Rect r, float x) {
		return r.left + (x - minX) * r.width() / (float) (maxX - minX);
	}

	private float screenY(Rect r, float y) {
		return r.bottom - (y - minY) * r.height() / (float) (maxY - minY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (maxX <= minX || maxY <= minY) {
			return;
		}
		Rect r = chartRect();
		// y: main grid and value every 50, sub grid at 25
		for (int y = minY - minY % 25; y <= maxY; y += 25) {
			if (y < minY) {
				continue;
			}
			float sy = screenY(r, y);
			Paint p = y % 50 == 0 ? horGridPaint : horSubGridPaint;
			if (p != null) {
				canvas.drawLine(r.left, sy, r.right, sy, p);
			}
			if (y % 50 == 0) {
				canvas.drawText(String.valueOf(y), verValuesMargins.left, sy
						+ verValuesPaint.getTextSize() / 2, verValuesPaint);
			}
		}
		canvas.save();
		canvas.clipRect(r.left, 0, r.right, getHeight());
		// x: a main grid line and its label at each labelled x, a sub grid line halfway
		for (int i = 0; i < horValuesText.size(); i++) {
			int x = horValuesText.keyAt(i);
			float sx = screenX(r, x);
			if (verGridPaint != null) {
				canvas.drawLine(sx, r.top, sx, r.bottom, verGridPaint);
			}
			if (verSubGridPaint != null) {
				float half = screenX(r, x + 5);
				canvas.drawLine(half, r.top, half, r.bottom, verSubGridPaint);
			}
			String label = horValuesText.valueAt(i);
			canvas.drawText(label, sx - horValuesPaint.measureText(label) / 2, r.bottom
					+ horValuesMargins.top + horValuesPaint.getTextSize(), horValuesPaint);
		}
		for (Line line : lines) {
			List<LinePoint> points = line.getPoints();
			for (int i = 1; i < points.size(); i++) {
				canvas.drawLine(screenX(r, points.get(i - 1).getX()), screenY(r, points
						.get(i - 1).getY()), screenX(r, points.get(i).getX()), screenY(r,
						points.get(i).getY()), line.getPaint());
			}
			for (LinePoint p : points) {
				float sx = screenX(r, p.getX());
				float sy = screenY(r, p.getY());
				canvas.drawCircle(sx, sy, p.getRadius(), line.getPaint());
				if (p.isTextVisible()) {
					Paint tp = p.getTextPaint();
					float ty = sy - p.getRadius() - tp.getTextSize() / 2;
					canvas.drawText(p.getText(), sx + p.getRadius(), ty, tp);
					canvas.drawText(p.getText0(), sx + p.getRadius(), ty - tp.getTextSize(), tp);
				}
			}
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > px(8)) {
				dragged = true;
			}
			if (dragged) {
				pan(lastX - event.getX());
				lastX = event.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				clickPoint(event.getX(), event.getY());
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Moves the viewport by dx px, kept between x 0 and the last point. */
	private void pan(float dx) {
		Rect r = chartRect();
		int span = maxX - minX;
		int lastX = 0;
		for (Line line : lines) {
			for (LinePoint p : line.getPoints()) {
				lastX = Math.max(lastX, p.getX());
			}
		}
		int newMin = minX + Math.round(dx * span / r.width());
		newMin = Math.max(0, Math.min(newMin, lastX + 10 - span));
		if (newMin != minX) {
			maxX = newMin + span;
			minX = newMin;
			invalidate();
		}
	}

	/** Tells the listener of the point nearest to the tap, within 16dp. */
	private void clickPoint(float tx, float ty) {
		Rect r = chartRect();
		LinePoint nearest = null;
		Line nearestLine = null;
		float best = px(16);
		for (Line line : lines) {
			for (LinePoint p : line.getPoints()) {
				float d = (float) Math.hypot(screenX(r, p.getX()) - tx, screenY(r, p.getY()) - ty);
				if (d <= best) {
					best = d;
					nearest = p;
					nearestLine = line;
				}
			}
		}
		if (nearest != null && listener != null) {
			listener.onPointClick(nearest, nearestLine);
			invalidate();
		}
	}
}
