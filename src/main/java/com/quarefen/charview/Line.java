package com.quarefen.charview;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A named series of LinePoints drawn with one paint, points joined in the order they were added.
 */
public class Line {
	private String name = "";
	private List<LinePoint> points = new ArrayList<LinePoint>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Line(Context context) {
		paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				context.getResources().getDisplayMetrics()));
	}

	public void addPoint(LinePoint point) {
		points.add(point);
	}

	public Line setColor(int color) {
		paint.setColor(color);
		return this;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<LinePoint> getPoints() {
		return points;
	}

	public Paint getPaint() {
		return paint;
	}
}
