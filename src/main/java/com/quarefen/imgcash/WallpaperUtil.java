/*
 * Static helpers that resize bitmaps for display and for ImageDownLoader's memory cache. The Scale
 * methods draw a source, or a centred strip of it, into a new ARGB_8888 bitmap of the requested
 * size and then recycle the source, so callers must not touch the source afterwards.
 * ScaleCacheBitmap and ScaleCacheBitmapForPath halve any image wider than 960 or taller than 800.
 * getBitmapFromLargeWidth decodes a file subsampled and then rescaled to an exact width.
 */
package com.quarefen.imgcash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.File;

public class WallpaperUtil {
	private static String TAG = "WallpaperUtil";
	
	private static final int largeWidth = 960;
	private static final int largeHeight = 800;
	public static Bitmap ScaleClipBitmap(Bitmap bmSrc, int sacleWidth, int iWidth, int iHeight) {
		Bitmap bmScale = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmScale);
		
		// The strip of sacleWidth pixels is centred horizontally. A source 1000 wide with
		// sacleWidth 600 gives clipX 200 and clipRight 800. A strip wider than the source starts
		// at 0 and is cut at the source width. The full height is kept and stretched to iWidth by
		// iHeight.
		int clipX = (bmSrc.getWidth() - sacleWidth) / 2;
		if (clipX < 0) {
			clipX = 0;
		}
		int clipRight = Math.min(bmSrc.getWidth(), clipX + sacleWidth);
		Rect rtSrc = new Rect(clipX, 0, clipRight, bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);

		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		// Calling save and restore with nothing in between leaves the canvas unchanged.
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		
		if ((bmSrc != null) && (!bmSrc.isRecycled())) {
			bmSrc.recycle();
		}
		
		return bmScale;
	}
	
	public static Bitmap ScaleClip2Bitmap(Bitmap bmSrc, int sacleHeight, int iWidth, int iHeight) {
		Bitmap bmScale = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmScale);
		
		// This is the vertical counterpart: a band sacleHeight rows tall is centred on the
		// source's height and uses its full width.
		int clipY = (bmSrc.getHeight() - sacleHeight) / 2;
		if (clipY < 0) {
			clipY = 0;
		}
		int clipBottom = Math.min(bmSrc.getHeight(), clipY + sacleHeight);
		Rect rtSrc = new Rect(0, clipY, bmSrc.getWidth(), clipBottom);
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);

		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		
		if ((bmSrc != null) && (!bmSrc.isRecycled())) {
			bmSrc.recycle();
		}
		
		return bmScale;
	}
	
	/**
	 * The whole source is stretched to exactly iWidth by iHeight, regardless of its aspect ratio.
	 */
	public static Bitmap ScaleBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
		Bitmap bmScale = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmScale);
		
		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);

		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		
		if ((bmSrc != null) && (!bmSrc.isRecycled())) {
			bmSrc.recycle();
		}

		return bmScale;
	}
	
	public static Bitmap ScaleBitmap(String filePath, int iWidth) {
		Bitmap bmSrc = BitmapFactory.decodeFile(filePath);
		// A file that is missing or not an image gives null.
		if (bmSrc == null) {
			return null;
		}
		// The height keeps the aspect ratio using integer division: a 1200x900 file at width 400
		// gives 400*900/1200 = 300.
		int iHeight = iWidth * bmSrc.getHeight() / bmSrc.getWidth();
		Bitmap bmScale = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmScale);

		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);

		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		if ((bmSrc != null) && (!bmSrc.isRecycled())) {
			bmSrc.recycle();
		}

		return bmScale;
	}
	
	public static Bitmap ScaleCacheBitmap(Bitmap source) {
		if (null == source) {
			return null;
		}
		
		// If either side is over its limit, both sides are halved, so 1920x1080 becomes 960x540. A
		// smaller bitmap is returned as the same object, unrecycled.
		if (source.getHeight() > largeHeight || source.getWidth() > largeWidth) {
			Matrix matrix = new Matrix();
			matrix.postScale(0.5f, 0.5f);
			
			Bitmap resizeBmp = Bitmap.createBitmap(source, 0, 0,
					source.getWidth(), source.getHeight(), matrix, true);
			if (source != null && !source.isRecycled()) {
				source.recycle();
			}
			return resizeBmp;
		}
		return source;
	}
	
	public static Bitmap ScaleCacheBitmapForPath(String filePath) {
		Bitmap sourceBitmap = null;
		 BitmapFactory.Options opts = new BitmapFactory.Options();
         // This first decode only fills outWidth and outHeight and allocates no pixels.
         opts.inJustDecodeBounds = true;
         BitmapFactory.decodeFile(filePath,opts);
         
         if (opts.outHeight > largeHeight || opts.outWidth > largeWidth) {
        	 // 仅缩放到1/2, 不会太小和过度浪费内存
        	 opts.inSampleSize = 2;
             // A sample size of 2 makes the decoder keep every second pixel in each direction, so
             // a 1920x1080 file decodes at 960x540.
             opts.inJustDecodeBounds = false;
             try {
                 sourceBitmap = BitmapFactory.decodeFile(filePath, opts);
             } catch (OutOfMemoryError e) {
            	 // Running out of memory during the decode yields null instead of an error.
            	 sourceBitmap = null;
             }
         } else { //需要考虑到解析失败的情况
        	 try {
        		 sourceBitmap = BitmapFactory.decodeFile(filePath);
             } catch (OutOfMemoryError e) {
            	 sourceBitmap = null;
             }
         }
         
		return sourceBitmap;
	}
	
	public static Bitmap getBitmapFromLargeWidth(String strImagePath, int width) {
		
		// A width of zero or less returns null before the division below.
		if (width <= 0) {
			return null;
		}
		Bitmap bitmap = null;
		File f = new File(strImagePath);
		if (!f.exists() || !f.isFile()) {
			return null;
		}
		try {
			
			
			  BitmapFactory.Options newOpts = new BitmapFactory.Options();  
	            newOpts.inJustDecodeBounds = true;  
	            bitmap = BitmapFactory.decodeFile(strImagePath,newOpts);  
	            newOpts.inJustDecodeBounds = false;  
	            int iWidthOrg = newOpts.outWidth;  
	            int iHeightOrg = newOpts.outHeight;  	            
				// scale is the original width divided by the target width, rounded up: 1000 over
				// 300 gives 3, plus 1 for the remainder, so 4. It is 0 only when the original
				// width read is 0.
				int scale = iWidthOrg / width;

				if (iWidthOrg % width != 0) {
					scale++;
				}
				// A scale of 0 decodes at full size and skips the resize below.
				if (scale == 0) {
	            		newOpts.inSampleSize = 1;
	            } else {
	            		newOpts.inSampleSize = scale;
	            } 	            
			bitmap = BitmapFactory.decodeFile(strImagePath, newOpts);

			
			if (scale != 0) {
				// h keeps the original aspect ratio: a 1000x800 image at width 300 gives 240, so
				// the subsampled bitmap is scaled to exactly 300x240.
				int h = (int) ((float) iHeightOrg * width / iWidthOrg);
				Bitmap bmResize = Bitmap.createScaledBitmap(bitmap, width, h, true);
				// createScaledBitmap may hand back the same bitmap when no resize is needed
				if (bitmap != null && bitmap != bmResize) {
					bitmap.recycle();
				}
				bitmap = bmResize;
			}
		} catch (Exception e) {
			return null;
		}
		return bitmap;
	}
}
