/*
 * Shows a guide made of square images and reveals only one of two sections, chosen by the "type"
 * extra of the launching intent. onCreate records the screen width and maps the type to guidtype,
 * then initView sizes the images to the width and posts visibility updates that read guidtype.
 * Tapping the back image or pressing back closes the screen.
 */
package com.quarefen.hbunicom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ActivityFunctionGuide extends Activity implements View.OnClickListener{

	/**
	 * 0 selects the blood-pressure section and 1 the blood-sugar section; a type string matching
	 * neither leaves it at 0.
	 */
	private int guidtype=0;
	private  LinearLayout layout_bloodpress;
	private  LinearLayout layout_bloodsuga;
	
	private ImageView img1,img2,img3,img4,img5,img6,img7,img8,img9,imb1,imb2,imb3,imb4,imb5,imb6,imb7;
	private ImageView iamgeview_intruct_back;

	/**
	 * 屏幕宽度
	 */
	int width = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		setContentView(R.layout.layout_guide);
		// 取得窗口属性
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// This pixel width becomes both the width and height of each guide image, so a
		// 1080-pixel-wide screen gives 1080 by 1080 images.
		width = dm.widthPixels;
		if(in!=null){
			Bundle bn=in.getExtras();
			String type=bn.getString("type");
			// guidtype is set here, and the runnables posted in initView read it later.
			showType(type);
		}
		initView();
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		img1 = (ImageView) findViewById(R.id.img1);
		// A single LayoutParams object is shared by all sixteen images, so a change to it affects
		// every image. The cast requires img1's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img1
				.getLayoutParams();
		params.width = width;
		params.height = width;
		img1.setLayoutParams(params);

		img2 = (ImageView) findViewById(R.id.img2);
		img2.setLayoutParams(params);

		img3 = (ImageView) findViewById(R.id.img3);
		img3.setLayoutParams(params);

		img4 = (ImageView) findViewById(R.id.img4);
		img4.setLayoutParams(params);

		img5 = (ImageView) findViewById(R.id.img5);
		img5.setLayoutParams(params);

		img6 = (ImageView) findViewById(R.id.img6);
		img6.setLayoutParams(params);

		img7 = (ImageView) findViewById(R.id.img7);
		img7.setLayoutParams(params);
		img8 = (ImageView) findViewById(R.id.img8);
		img8.setLayoutParams(params);

		img9 = (ImageView) findViewById(R.id.img9);
		img9.setLayoutParams(params);

		imb1 = (ImageView) findViewById(R.id.imb1);
		imb1.setLayoutParams(params);

		imb2 = (ImageView) findViewById(R.id.imb2);
		imb2.setLayoutParams(params);

		imb3 = (ImageView) findViewById(R.id.imb3);
		imb3.setLayoutParams(params);

		imb4 = (ImageView) findViewById(R.id.imb4);
		imb4.setLayoutParams(params);

		imb5 = (ImageView) findViewById(R.id.imb5);
		imb5.setLayoutParams(params);

		imb6 = (ImageView) findViewById(R.id.imb6);
		imb6.setLayoutParams(params);

		imb7 = (ImageView) findViewById(R.id.imb7);
		imb7.setLayoutParams(params);
		layout_bloodpress=(LinearLayout)findViewById(R.id.layout_bloodpressure);
		// The posted runnable reads guidtype when it runs; with guidtype 1 this section becomes
		// GONE and the blood-sugar section VISIBLE.
		layout_bloodpress.post(new Runnable() {
			
			@Override
			public void run() {
				if(guidtype==0){
					layout_bloodpress.setVisibility(View.VISIBLE);
				}else{
					layout_bloodpress.setVisibility(View.GONE);
				}
				
			}
		});
		layout_bloodsuga=(LinearLayout)findViewById(R.id.layout_bloodsuga);
		layout_bloodsuga.post(new Runnable() {
			
			@Override
			public void run() {
				if(guidtype==1){
					layout_bloodsuga.setVisibility(View.VISIBLE);
				}else{
					layout_bloodsuga.setVisibility(View.GONE);
				}
			}
		});
		iamgeview_intruct_back=(ImageView)findViewById(R.id.iamgeview_intruct_back);
		iamgeview_intruct_back.setOnClickListener(this);

	}
	


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	private void showType(String type) {
		// The match is exact and case-sensitive, and an unmatched value leaves guidtype unchanged.
		if(type.equals("bloodpress")){
			guidtype=0;		
		}else if(type.equals("bloodsuga")){
			guidtype=1;

		}
		
	}


	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener, so any click reaching here closes
		// the guide.
		finish();
		
	}

}
