/*
 * Runs a three-page swipeable introduction with page-indicator dots and an overlay image, plus
 * buttons that open registration or login. onCreate reads the screen width in pixels before
 * initview builds the pages, because the scroll listener bounds its test with that width. While a
 * swipe is in progress, the overlay's alpha follows the scroll offset. When a page is selected,
 * the highlighted dot and the overlay image change to match it.
 */
package com.quarefen.hbunicom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quarefen.adapter.SplashViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuidActivityNew extends Activity {

	ViewPager vp_view;

	Button register;
	Button logion;
	ImageView iv_t;
	DisplayMetrics displayMetrics;
	private int width;
	View vie_1;
	View vie_2;
	View vie_3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidnew);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Screen width in pixels; used only as the lower bound in onPageScrolled.
		width = displayMetrics.widthPixels;

		initview();
	}

	/**
	 * 获取ViewPager中的view
	 * 
	 * @param drawableId
	 * @return
	 */
	private View getView(int drawableId) {
		// Inflated without a parent; each call returns a new page view showing drawableId.
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_splashpage, null);
		ImageView imageview = (ImageView) view.findViewById(R.id.iv_image);
		imageview.setImageResource(drawableId);
		return view;
	}

	private void initview() {
		vp_view = (ViewPager) findViewById(R.id.vp_view);
		iv_t = (ImageView) findViewById(R.id.iv_t);
		// Pages are added in the order p1, p2, p3, which matches positions 0, 1 and 2 in
		// onPageSelected.
		List<View> viewList = new ArrayList<View>();
		View view_1 = getView(R.drawable.p1);
		View view_2 = getView(R.drawable.p2);
		View view_3 = getView(R.drawable.p3);
		viewList.add(view_1);
		viewList.add(view_2);
		viewList.add(view_3);
		vie_1 = (View) findViewById(R.id.view_v1);
		vie_2 = (View) findViewById(R.id.view_v2);
		vie_3 = (View) findViewById(R.id.view_v3);
		SplashViewPagerAdapter adapter = new SplashViewPagerAdapter(viewList);
		vp_view.setAdapter(adapter);

		// 滑动事件监听器
		vp_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Never reassigned, so the tests below compare positionOffsetPixels against 0.
			private int deltaOffset = 0;

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			/**
			 * positionOffsetPixels ： 当前页滑动的像素
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// While a swipe is between two pages, alpha follows the fraction swiped, e.g.
				// halfway gives 0.5.
				if (positionOffsetPixels - deltaOffset > 0) {

					iv_t.setAlpha(positionOffset);
				}
				// When positionOffsetPixels is 0, i.e. the page has settled, this gives alpha 1 −
				// 0 = 1, full opacity.
				if (positionOffsetPixels - deltaOffset <= 0
						&& positionOffsetPixels - deltaOffset > (1 - width)) {
					iv_t.setAlpha(1 - positionOffset);
				}

			}

			@Override
			public void onPageSelected(int position) {
				// Only three positions exist. The white dot marks the current page, and the
				// overlay switches to t1, t2 or t3.
				if (position == 0) {
					vie_1.setBackgroundResource(R.drawable.shape_circlewhite);
					vie_2.setBackgroundResource(R.drawable.shape_circledust);
					vie_3.setBackgroundResource(R.drawable.shape_circledust);
					iv_t.setImageResource(R.drawable.t1);
				} else if (position == 1) {
					vie_1.setBackgroundResource(R.drawable.shape_circledust);
					vie_2.setBackgroundResource(R.drawable.shape_circlewhite);
					vie_3.setBackgroundResource(R.drawable.shape_circledust);
					iv_t.setImageResource(R.drawable.t2);
				} else if (position == 2) {
					vie_1.setBackgroundResource(R.drawable.shape_circledust);
					vie_2.setBackgroundResource(R.drawable.shape_circledust);
					vie_3.setBackgroundResource(R.drawable.shape_circlewhite);
					iv_t.setImageResource(R.drawable.t3);
				}
			}
		});
		register = (Button) findViewById(R.id.not_Login_register);
		logion = (Button) findViewById(R.id.not_Login_Login);
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuidActivityNew.this,
						RegisterActivity.class);
				startActivity(intent);
			}
		});
		logion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuidActivityNew.this,
						LogionActivity.class);
				startActivity(intent);
				// Only login closes this screen, so going back from registration returns to the
				// introduction.
				finish();
			}
		});

	}
}
