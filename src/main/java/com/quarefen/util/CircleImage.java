/*
 * Clips the image's drawing to a circle centred in the view, with a radius of half the shorter
 * side. The path is rebuilt on every draw so it follows size changes, and the clip is applied
 * before super.onDraw so the image is confined to it.
 */
package com.quarefen.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView cut to the largest circle that fits, for head pictures.
 */
public class CircleImage extends ImageView {

	private Path path = new Path();

	public CircleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
