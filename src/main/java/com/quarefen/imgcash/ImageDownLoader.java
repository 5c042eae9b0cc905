/*
 * Keeps one shared loader that fetches bitmaps over HTTP on a pool of four threads, writes each
 * one to a file path as a PNG, and keeps a copy in an in-memory cache keyed by that path.
 * downloadImage runs getBitmapFormUrl off the calling thread and posts the result back to the
 * listener through a Handler. It then saves the bitmap and caches a copy shrunk by
 * WallpaperUtil.ScaleCacheBitmap. The showCache methods look in the memory cache first, then
 * decode the file at the key path and add the result to the cache. clearCache empties the cache
 * and drops the shared instance, so the next getShareImageDownLoader call builds a new loader.
 */
package com.quarefen.imgcash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quarefen.ysutil.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownLoader {
	
	private String TAG = "ImageDownLoader";
	private static ImageDownLoader shareImageDownLoader = null;
	private MemoryLruCache mMemoryCache;
	private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10;
	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 3;
	private ExecutorService mImageThreadPool = null;
	public  interface onImageLoaderListener{
		void onImageLoader(Bitmap bitmap,String url);
	}
	/**
	 * 获取单例
	 * */
	public static ImageDownLoader getShareImageDownLoader() {
		// Locking on the class object makes the null check and the creation one step, so first
		// calls made at the same time all get the same instance.
		synchronized (ImageDownLoader.class) {
			if (shareImageDownLoader == null) {
				shareImageDownLoader = new ImageDownLoader();

			}
			return shareImageDownLoader;
		}
	}
	
	/**
	 * The cache size is computed in kilobytes: an eighth of the maximum heap, but never below 3 *
	 * 1024. With a 256 MB heap, maxMemory is 262144 and the size becomes 32768.
	 */
	public ImageDownLoader() {
		
		// 获取应用程序最大可用内存
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = 3 * 1024;
		if (maxMemory / 8 > cacheSize) {
			cacheSize = maxMemory / 8;
		}
		// 设置图片缓存大小为程序最大可用内存的1/8
		mMemoryCache = new MemoryLruCache(cacheSize);

	}
	
	/**
	 * Bytes per row times the number of rows gives the byte size of the bitmap's pixels.
	 */
	private int getBitmapCount(Bitmap bmp){
		return bmp.getRowBytes() * bmp.getHeight();
	}
	
	/**
	 * After this, getBitmapFromMemCache returns null and addBitmapToMemoryCache stores nothing on
	 * this instance, while the thread pool stays alive.
	 */
	public void clearCache() {
		if (mMemoryCache != null) {
			
			mMemoryCache.evictAll();
			mMemoryCache = null;
			shareImageDownLoader = null;
			
		}
	}
	
	/**
	 * Double-checked creation builds the fixed pool of four threads only on first use.
	 */
	public ExecutorService getThreadPool() {
		if (mImageThreadPool == null) {
			synchronized (ExecutorService.class) {
				if (mImageThreadPool == null) {
					// 为了下载图片更加的流畅，我们用了4个线程来下载图片
					mImageThreadPool = Executors.newFixedThreadPool(4);
				}
			}
		}

		return mImageThreadPool;
	}
	
	
	/**
	 * 添加Bitmap到内存缓存
	 * 
	 * @param key
	 * @param bitmap
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The field is read once, so a clearCache running at the same time cannot set it to null
		// between the check and the put. An existing entry for the key is kept, not replaced.
		MemoryLruCache cache = mMemoryCache;
		if (getBitmapFromMemCache(key) == null) {
			if (bitmap != null && cache != null) {
				cache.put(key, bitmap);
			}
		}
	}

	/**
	 * 从内存缓存中获取一个Bitmap
	 * 
	 * @param key
	 * @return
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		// After clearCache this instance has no cache, while its downloads may still be finishing.
		MemoryLruCache cache = mMemoryCache;
		return cache == null ? null : cache.get(key);
	}
	
	
	/**
	 * down image from url
	 * @param savePath
	 * @param netUrl
	 * @param listener
	 * @return
	 */
	public Bitmap downloadImage(final String savePath,final String netUrl,final onImageLoaderListener listener) {
		 // This Handler binds to the calling thread's Looper, so downloadImage must be called from
		 // a thread that has one. The listener runs on that thread and receives savePath, not
		 // netUrl, as its second argument.
		 final Handler handler = new Handler(){
			 @Override
			public void handleMessage(Message msg) {
				 super.handleMessage(msg);
				 listener.onImageLoader((Bitmap)msg.obj, savePath);
			 }
		 };
		 getThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bitmap = getBitmapFormUrl(netUrl);
				 // The listener gets the bitmap, which is null if the download failed, before the
				 // file is written.
				 Message msg = handler.obtainMessage();
				 msg.obj = bitmap;
				 handler.sendMessage(msg);
				 if(bitmap != null){
					 try {
						savaBitmap(savePath, bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
					 // The save path is the cache key, the same key the showCache methods look up.
					 addBitmapToMemoryCache(savePath, WallpaperUtil.ScaleCacheBitmap(bitmap));
				 }
			}
		});
	    // The result arrives only through the listener.
	    return null;
	}
	/**
	 * save bitmap to sd card
	 * @param fileName(filePath)
	 * @param bitmap
	 * @throws IOException
	 */
	public  void savaBitmap(String fileName,Bitmap bitmap) throws IOException{
		if(bitmap == null){
			return;
		}
		// fileName must contain a slash. Everything before the last slash is treated as the
		// folder.
		String savafolder = fileName.substring(0, fileName.toString().lastIndexOf("/")); // eg: /mnt/sdcard/BBS
			try {
				FileUtil.createFolders(savafolder); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			File file = new File(fileName);
			// An existing file is left as it is, so a path that is already on disk is not written
			// again.
			if(!file.exists()){
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			    fos.close();
			}
	}
	
	/**
	 * If the bitmap is in neither memory nor the file, the method returns null. A file is decoded
	 * at most halved by ScaleCacheBitmapForPath.
	 */
	public Bitmap showCacheBitmap(String url) {
		Bitmap bitmap = null;
		if (getBitmapFromMemCache(url) != null) {
			bitmap = getBitmapFromMemCache(url);
		} else if (new File(url).exists()) {
			bitmap = WallpaperUtil.ScaleCacheBitmapForPath(url);
			if (bitmap != null){
				addBitmapToMemoryCache(url, bitmap);
			}
		}
		return bitmap;
	}
	
	public Bitmap showCacheFormlocalCircle(String url,int wid,Context context) {
		Bitmap bitmap = null;
		if (getBitmapFromMemCache(url) != null) {
			bitmap = getBitmapFromMemCache(url);
		} else if (new File(url).exists()) {
			Log.e("caijian", "url=="+url);
			bitmap = FileUtil.getBitmapFromLargeWidth(url, wid, true, context);
			 // A recycled result is decoded again with a width one pixel larger.
			 if(bitmap != null && bitmap.isRecycled()){
				 bitmap = FileUtil.getBitmapFromLargeWidth(url, wid+1, true, context);
			 }
			if (bitmap != null){
				addBitmapToMemoryCache(url, bitmap);
			}
		}
		return bitmap;
	}

	public Bitmap showCacheFromBigBitmap(String url,int wid,Context context) {
		Bitmap bitmap = null;
		if (getBitmapFromMemCache(url) != null) {
			bitmap = getBitmapFromMemCache(url);
		} else if (new File(url).exists()) {
			bitmap = FileUtil.getBitmapFromLargeWidth(url, wid, false, context);
			if(bitmap != null && bitmap.isRecycled()){
				bitmap = FileUtil.getBitmapFromLargeWidth(url, wid+1, false, context);
			}
			if (bitmap != null){
				addBitmapToMemoryCache(url, bitmap);
			}
		}
		return bitmap;
	}
	
	public Bitmap showCacheFromforcameraBitmap(String url,int wid,int height) {
		Bitmap bitmap = null;
		if (getBitmapFromMemCache(url) != null) {
			bitmap = getBitmapFromMemCache(url);
		} else if (new File(url).exists()) {
			// The decode result goes straight to addBitmapToMemoryCache, which ignores null.
			bitmap = FileUtil.getBitmapFromLargeHeight(url, wid, height);
			addBitmapToMemoryCache(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * Any exception, such as a malformed URL or a connect or read taking over 10 seconds, yields
	 * null. The connection is disconnected in every case.
	 */
	public Bitmap getBitmapFormUrl(String url) { 
		Bitmap bitmap = null; 
		HttpURLConnection con = null; 
		try { 
			URL mImageUrl = new URL(url); 
			con = (HttpURLConnection) mImageUrl.openConnection(); 
			con.setConnectTimeout(10000); 
			con.setReadTimeout(10000); 
			con.setDoInput(true); 
			con.setRequestMethod("GET");
			bitmap = BitmapFactory.decodeStream(con.getInputStream()); 
		} catch (Exception e) { 
			e.printStackTrace(); 
		} finally { 
			if (con != null) { 
				con.disconnect(); 
			} 
		} 
		return bitmap; 
	} 
	
	public Bitmap getBitmapFormUrlforabs(String url) { 
		Bitmap bitmap = null; 
		HttpURLConnection con = null; 
		InputStream in = null;
		try { 
			URL mImageUrl = new URL(url); 
			con = (HttpURLConnection) mImageUrl.openConnection(); 
			con.setRequestMethod("GET");
			con.setReadTimeout(30000);
			// The stream is opened only on a 200 response. The decoded image goes through
			// FileUtil.getsmallBitmapUseWidth with 100. On OutOfMemoryError the code requests
			// garbage collection and decodes once more from the same stream.
			if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
				in = con.getInputStream();
			}
			try {
				bitmap = FileUtil.getsmallBitmapUseWidth(BitmapFactory.decodeStream(in),100);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
				try {
					bitmap = FileUtil.getsmallBitmapUseWidth(BitmapFactory.decodeStream(in),100);
				} catch (OutOfMemoryError e2) {
					System.gc();
				}
			}
		} catch (Exception e) { 
			e.printStackTrace(); 
		} finally { 
			if (con != null) { 
				con.disconnect(); 
			} 
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
		} 
		return bitmap; 
	} 
}
