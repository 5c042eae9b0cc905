/*
 * A layout that stacks a full-size image, a small centered spinner and a bottom-centered
 * single-line title. It fills the image from a cache keyed by local path, or by downloading.
 * setUrl either shows the cached bitmap at once, or hides the image, shows the spinner and starts
 * ImageLoadTask. The task downloads on a background thread and stores the bitmap to the local path
 * and the memory cache. Back on the UI thread it shows the bitmap, or a no-picture drawable, and
 * hides the spinner.
 */
package com.quarefen.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarefen.hbunicom.R;
import com.quarefen.imgcash.ImageDownLoader;
import com.quarefen.util.ImageTools;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UrlImageView  extends RelativeLayout{

	protected Context mContext;
	protected MyImageView mImageView;
	protected ProgressBar mProgressBar;
	protected TextView titleView;
	private String TAG = "UrlImageView";

	public UrlImageView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public UrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Children are added in the order image, spinner, title, so the later two draw over the image.
	 * The spinner starts GONE and is shown only while a load runs.
	 */
	protected void init() {

		mImageView = new MyImageView(mContext,null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mImageView.setLayoutParams(params);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mImageView);

		mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
		mProgressBar.setLayoutParams(params1);
		mProgressBar.setMax(100);
		mProgressBar.setVisibility(View.GONE);
		addView(mProgressBar);

		titleView = new TextView(mContext);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleView.setTextColor(getResources().getColor(R.color.white));
		titleView.setSingleLine();
		titleView.setTextSize(20);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		params3.bottomMargin = 30;
		titleView.setLayoutParams(params3);
		addView(titleView);
	}

	/**
	 * The lookup key is savePath, the same key the task later stores the downloaded bitmap under.
	 */
	public void setUrl(String downUrl,String savePath) {
		ImageDownLoader mImageDownLoader = ImageDownLoader.getShareImageDownLoader();
		Bitmap bm = mImageDownLoader.showCacheBitmap(savePath);

		if(bm == null){
			mImageView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			// The first argument is not used by the task.
			new ImageLoadTask().execute(savePath,savePath,downUrl);
		}else{
			mImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mImageView.setImageBitmap(bm);
		}
	}

	/**
	 * Shows whatever the cache returns for localpath, with no download fallback. A null result
	 * leaves the image view without a bitmap.
	 */
	public void setlocal(String localpath,String title) {
		ImageDownLoader mImageDownLoader = ImageDownLoader.getShareImageDownLoader();
		Bitmap bm = mImageDownLoader.showCacheBitmap(localpath);
		mImageView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mImageView.setImageBitmap(bm);
	}

	public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap>{

		/**
		 * Filled from the execute arguments in doInBackground: index 1 is the save path and index
		 * 2 the URL.
		 */
		String largepath = "";
		String downUrl = "";

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... strings) {
			largepath = strings[1];
			downUrl = strings[2];
			Bitmap bm	= null;

			// Any failure while connecting or decoding is printed and leaves bm null. That skips
			// saving and makes onPostExecute show the placeholder.
			try {
				// Get Bitmap from  the URL
				URL aURL = new URL(downUrl);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				bm = BitmapFactory.decodeStream(conn.getInputStream());
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Saving to disk and caching both run on the background thread. A failure in either is
			// only logged, and the bitmap is still returned for display.
			if(bm != null){
				try {
					ImageTools.savaBitmap(largepath, bm);  
					ImageDownLoader.getShareImageDownLoader().addBitmapToMemoryCache(largepath, bm);
				} catch (Exception e1) {
					e1.printStackTrace();
				} 
			}

			return bm;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The placeholder is centered without stretching, while a real bitmap is stretched to
			// fill the view with FIT_XY.
			if(bitmap == null){
				mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				mImageView.setImageDrawable(getResources().getDrawable(R.drawable.advance_nopic));
			}
			else{
				mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mImageView.setImageBitmap(bitmap);
			}
			mImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		}
	}

}
