/*
 * Clips the image's drawing to the whole view with corners of 8dp radius. The path is rebuilt on
 * each draw so it follows size changes, and the clip is applied before super.onDraw so it affects
 * the image.
 */
package com.quarefen.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners.
 */
public class RoundedImageView extends ImageView {

	private Path path = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = 8 * getResources().getDisplayMetrics().density;
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
