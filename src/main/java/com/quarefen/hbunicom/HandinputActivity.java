/*
 * Lets the user enter systolic pressure, diastolic pressure and heart rate by dragging three
 * horizontal ruler scroll views. Each ruler's listener turns its scroll offset into a whole value
 * from 30 upward, shows it, and colors it through Constant.getstatiu. onCreate sets defaults of
 * 120, 80 and 65 and posts scrolls that move each ruler to its default. The entry button returns
 * the three values as strings, plus a millisecond timestamp, to the launching activity under
 * result code TOUSEHANDRETURN.
 */
package com.quarefen.hbunicom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarefen.booldpressure.RecordActivity;
import com.quarefen.scrollerruler.HorizontalsScrollViewListener;
import com.quarefen.scrollerruler.ObservableHorizontalScrollView;
import com.quarefen.util.Constant;

public class HandinputActivity extends Activity {
	
	private TextView sousuoya,shuzhangya,xinlv;
	private ObservableHorizontalScrollView sousuoScrollView;
	private ObservableHorizontalScrollView shuzhangyaScrollview;
	private ObservableHorizontalScrollView xinlvScrollview;
	private Button entry;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handinput);
		entry = (Button) findViewById(R.id.entry);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				
				Intent intent = getIntent();
				// The result is set and the activity finished only when getIntent returns
				// non-null. The extras are added to the launching intent and sent back with result
				// code TOUSEHANDRETURN.
				if (intent != null) {
					intent.putExtra("sousuoya", ""+sousuoyas);
					intent.putExtra("shuzhangya", ""+shuzhangyas);
					intent.putExtra("xinlv", ""+xinlvs);
					intent.putExtra("time", String.valueOf(System.currentTimeMillis()));
					setResult(RecordActivity.TOUSEHANDRETURN, intent);
					finish();
				}
			}
		});
		sousuoya = (TextView) findViewById(R.id.sousuoya);
		shuzhangya = (TextView) findViewById(R.id.shuzhangya);
		sousuoScrollView = (ObservableHorizontalScrollView) findViewById(R.id.mearsure_scrollview);
		sousuoScrollView.setScrollViewListener(mscroller);
		// Defaults are set before the text and colors below. The posted scrolls then move the
		// rulers to match them.
		sousuoyas = "120";
		shuzhangyas = "80";
		xinlvs = "65";
		shuzhangyaScrollview = (ObservableHorizontalScrollView) findViewById(R.id.mearsure_scrollview2);
		shuzhangyaScrollview.setScrollViewListener(mscroller1);
		
		sousuoya.setText(sousuoyas);
		shuzhangya.setText(shuzhangyas);
		
		xinlvScrollview = (ObservableHorizontalScrollView) findViewById(R.id.mearsure_scrollview3);
		xinlvScrollview.setScrollViewListener(mscroller2);
		
		xinlv = (TextView) findViewById(R.id.xinlv);
		xinlv.setText(xinlvs);
		
		nupdatetextcolor(0, sousuoyas);
		nupdatetextcolor(1, shuzhangyas);
		nupdatetextcolor(2, xinlvs);
		// Runs later, not during onCreate. The scroll it makes fires mscroller, which recomputes
		// the same value: 120 maps to the full 632dp offset W, and 30 + 90·W/W = 120.
		sousuoScrollView.post(new Runnable() {
			@Override
			public void run() {
				sousuoScrollView.scrollTo(dip2pixelrc(MyApp.getInstance(), 120),0);
				
			}
		});
		shuzhangyaScrollview.post(new Runnable() {
			@Override
			public void run() {
				shuzhangyaScrollview.scrollTo(dip2pixelrc(MyApp.getInstance(), 80),0
						);
				
			}
		});
		xinlvScrollview.post(new Runnable() {
			@Override
			public void run() {
				xinlvScrollview.scrollTo(dip2pixelrc(MyApp.getInstance(), 65),0
						);
				
			}
		});
	}
	

	/**
	 * Shared scratch value for all three listeners; it holds only the most recently computed ruler
	 * value.
	 */
	private float rulerValue = 100;
	String sousuoyas = "";
	String shuzhangyas = "";
	String xinlvs = "";
	//收缩压
	public HorizontalsScrollViewListener mscroller = new HorizontalsScrollViewListener()
    {
        @Override
        public void onScrollChanged(ObservableHorizontalScrollView view, int l,int t, int oldl, int oldt) 
        {
        	// Maps offset to value over 632dp per 90 units. Example: an offset of half of 632dp in
        	// pixels gives 30 + 45 = 75. Math.round then "%.0f" yields a string with no decimals.
        	rulerValue = 30+90*((float)l/(float)dip2pixel(MyApp.getInstance(),632));
        	rulerValue = Math.round(rulerValue);
        	sousuoyas = String.format("%.0f", rulerValue);
			sousuoya.setText(sousuoyas);
			nupdatetextcolor(0, sousuoyas);
			sousuoScrollView.scrollTo(l, t);
        }
    };
  //舒张压
	public HorizontalsScrollViewListener mscroller1 = new HorizontalsScrollViewListener()
    {
        @Override
        public void onScrollChanged(ObservableHorizontalScrollView view, int l,int t, int oldl, int oldt) 
        {
        	// Same mapping as systolic, so diastolic covers the same scale, starting at 30 for
        	// offset 0.
        	rulerValue = 30+90*((float)l/(float)dip2pixel(MyApp.getInstance(),632));
        	rulerValue = Math.round(rulerValue);
        	shuzhangyas = String.format("%.0f", rulerValue);
			shuzhangya.setText(shuzhangyas);
			nupdatetextcolor(1, shuzhangyas);
			shuzhangyaScrollview.scrollTo(l, t);
        }
    };
    //心率
	public HorizontalsScrollViewListener mscroller2 = new HorizontalsScrollViewListener()
    {
        @Override
        public void onScrollChanged(ObservableHorizontalScrollView view, int l, int t, int oldl, int oldt) 
        {
        	// Heart rate uses the same 30-based scale and 632dp span as the pressures.
        	rulerValue = 30+90*((float)l/(float)dip2pixel(MyApp.getInstance(),632));
        	rulerValue = Math.round(rulerValue);
        	xinlvs = String.format("%.0f", rulerValue);
			xinlv.setText(xinlvs);
			nupdatetextcolor(2 ,xinlvs);
			xinlvScrollview.scrollTo(l, t);
        }
    };
	
	/**
	 * The type index selects both the getstatiu rule and the view to recolor. Types other than 0,
	 * 1 and 2 change nothing.
	 */
	private void nupdatetextcolor(int type,String value)
	{
		int color = Constant.getstatiu(type, value);
		if(type == 0)
		{
			//收缩压
			sousuoya.setTextColor(color);
		}
		else if (type == 1)
		{
			//舒张压
			shuzhangya.setTextColor(color);
		}
		else if(type == 2)
		{
			//心率
			xinlv.setTextColor(color);
		}
	}
	
	
	/**
	 * Converts dp to pixels with the context's display metrics, truncating. Example: 632dp at
	 * density 2.0 gives 1264 pixels.
	 */
	public static int dip2pixel(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Scroll offset of a ruler value: 632dp spans 90 units from 30, e.g. 120 gives the pixel size
	 * of 632dp.
	 */
	public static int dip2pixelrc(Context context, int value) {
		// Uses MyApp.getInstance() rather than the context argument, and multiplies before
		// dividing so integer truncation happens once. Example: with 1264 pixels, 80 gives
		// 1264·50/90 = 702. The listener maps that back to 30 + 90·702/1264 ≈ 79.98, which rounds
		// to 80.
		return dip2pixel(MyApp.getInstance(), 632)*(value - 30)/90;
	}	
}
