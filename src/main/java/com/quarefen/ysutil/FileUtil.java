package com.quarefen.ysutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quarefen.imgcash.WallpaperUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件读写和图片缩放
 */
public class FileUtil {

	/**
	 * Reads the whole file in the given charset; a missing file throws.
	 */
	public static String readTxt(String path, String charset) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString(charset);
		} finally {
			in.close();
		}
	}

	public static void delFile(String path) {
		new File(path).delete();
	}

	/**
	 * Deletes the folder with everything in it.
	 */
	public static void delFolder(String path) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delFolder(f.getPath());
			}
		}
		file.delete();
	}

	public static boolean fileExist(String path) {
		return new File(path).exists();
	}

	public static void createFolders(String dir) {
		new File(dir).mkdirs();
	}

	/**
	 * Scales to the given width, keeping the aspect ratio; null stays null.
	 */
	public static Bitmap getsmallBitmapUseWidth(Bitmap src, int width) {
		if (src == null) {
			return null;
		}
		int height = Math.max(1, src.getHeight() * width / src.getWidth());
		return Bitmap.createScaledBitmap(src, width, height, true);
	}

	public static Bitmap getBitmapFromLargeWidth(String path, int width, boolean circle, Context context) {
		return WallpaperUtil.getBitmapFromLargeWidth(path, width);
	}

	/**
	 * Decodes the file sampled down to about width x height.
	 */
	public static Bitmap getBitmapFromLargeHeight(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = Math.max(1, Math.max(opts.outWidth / Math.max(1, width),
				opts.outHeight / Math.max(1, height)));
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
