/*
 * Shows a male or female body figure, front or back, and turns taps on it into a body-part choice.
 * Each figure has a matching hit-map bitmap that refreshAvatar decodes. A touch reads that
 * bitmap's pixel at the touch point, first to overlay a highlight image from the mBodyShadows
 * table, then, on the click that follows, to map the pixel colour to a part string. A recognised
 * part opens ShowDiseaseDetailActivity with sex, side and part as extras. selectedsex and
 * mIsFrontSide are shared by all these steps, and refreshAvatar must run after either changes so
 * the bitmap matches the figure shown.
 */
package com.quarefen.hbunicom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.bodyselect.Bodytype;
import com.quarefen.bodyselect.BodyShadow;

public class BodySelectActivity extends BaseActivity {

	private Button bt_nan ,bt_nv;
	private ImageView mAvatarView,mIvBody;
	private Bitmap mAvatarMap = null;
	private TextView mTvProfile;
	/**
	 * True for the front view; toggled by the profile text and read by the colour lookup, the
	 * shadow choice and the "slide" extra.
	 */
	private boolean mIsFrontSide = true;
	private BodyShadow[] mBodyShadows;
	/**
	 * Touch position saved by the touch listener for the click listener, whose callback gets no
	 * coordinates.
	 */
	private int mTouchX = 0;
	private int mTouchY = 0;
	private ImageButton back;
	private String mCurrentPatient;
	/**
	 * 0 for male, 1 for female; btnstatiu sets it and refreshes the figure.
	 */
	int selectedsex=0;

	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nan:
				btnstatiu(0);
				break;
			case R.id.nv:
				btnstatiu(1);
				break;
			case R.id.back:
				finish();
				exitActivityAnimation();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.body_avatar);
		bt_nan=(Button)findViewById(R.id.nan);
		bt_nan.setOnClickListener(mOnClickListener);
		bt_nv=(Button)findViewById(R.id.nv);
		bt_nv.setOnClickListener(mOnClickListener);
		back=(ImageButton)findViewById(R.id.back);
		back.setOnClickListener(mOnClickListener);
		mAvatarView = (ImageView) findViewById(R.id.avatar_imageview_body);
		mIvBody = (ImageView) findViewById(R.id.avatar_iv_bodypart);
		mAvatarView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// These are view coordinates, used unchanged as pixel positions in mAvatarMap.
				mTouchX = (int) event.getX();
				mTouchY = (int)event.getY();
				showClickShadow(mTouchX, mTouchY);
				// Returning false leaves the event unconsumed, so the view still delivers its
				// click, which then runs handleBodyTouch with the saved coordinates.
				return false;
			}
		});
		mAvatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBodyTouch(mTouchX, mTouchY);
			}
		});
		mTvProfile = (TextView) findViewById(R.id.avatar_tv_change_side);
		mTvProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsFrontSide) {
					mIsFrontSide = false;
				} else {
					mIsFrontSide = true;
				}
				refreshAvatar();
			}
		});

		// Selecting male here also runs refreshAvatar, so mAvatarMap is decoded before any touch
		// reads it; init then builds the shadow table that showClickShadow indexes.
		btnstatiu(0);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads figure and hit map, and hides any leftover highlight, when coming back from the
		// detail screen.
		refreshAvatar();
	}

	/**
	 * A value other than 0 or 1 leaves sex and buttons unchanged but still refreshes the figure.
	 */
	private void btnstatiu(int sex){
		if(sex==0){
			selectedsex=0;
			bt_nan.setTextColor(getResources().getColor(R.color.white));
			bt_nv.setTextColor(getResources().getColor(R.color.recordselecttext));
			bt_nan.setSelected(true);
			bt_nv.setSelected(false); 
		}else if(sex==1){
			selectedsex=1;
			bt_nv.setTextColor(getResources().getColor(R.color.white));
			bt_nan.setTextColor(getResources().getColor(R.color.recordselecttext));
			bt_nv.setSelected(true);
			bt_nan.setSelected(false); 
		}
		refreshAvatar();

	}

	private void handleBodyTouch(int x, int y) {
		try {
			// getPixel throws IllegalArgumentException for a point outside the bitmap; the catch
			// below only logs it, so such a tap does nothing.
			String bodypart = getBodyParts(mAvatarMap.getPixel(x, y));
			if(bodypart.equals("0")){
				// outside any body part: nothing to do
			}else if (bodypart.equals("1")) {
				showCustomToast(getResources().getString(R.string.nullpath));
			}else{
				Intent mintent = new Intent(this, ShowDiseaseDetailActivity.class);
				Bundle bundle = new Bundle();
				String sex;
				if (selectedsex==0) {
					sex = "male";
				} else {
					sex = "female";
				}
				bundle.putString("sex", sex);
				String slide;
				if(mIsFrontSide){
					slide = "front";
				}else{
					// On the back view, head, arm and leg are still sent as "front", so "back"
					// goes out only for the other parts, such as BACK or the buttock values.
					if(bodypart.equals(Bodytype.ARM) 
							|| bodypart.equals(Bodytype.Leg)
							|| bodypart.equals(Bodytype.HEAD)){
						slide = "front";
					}else{
						slide = "back";
					}
				}
				bundle.putString("slide", slide);
				bundle.putString("place", bodypart);
				mintent.putExtras(bundle);
				startActivity(mintent);
				startActivityAnimation();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps an exact colour from the hit map to a part string: "0" for no part, "1" for a region
	 * with no detail (handleBodyTouch shows a toast), otherwise a Bodytype value. Two colours also
	 * depend on side and sex, and one on side alone, e.g. the same colour gives CHEST on the front
	 * and BACK on the back.
	 */
	protected String getBodyParts(int color) {

		String str = "0";
		System.out.println("paramInt:" + color);
		switch (color) {
		case -16711423:
			str = Bodytype.HEAD;
			break;
		case -16645630:
			str = "1";
			break;
		case -16579837:
			if (mIsFrontSide) {
				str = Bodytype.CHEST;
			}else{
				str = Bodytype.BACK;
			}
			break;
		case -16514044:
			str = Bodytype.ARM;
			break;
		case -16448251:
			// 腹部
			if (mIsFrontSide){
				str = Bodytype.BELLY;
			}else{
				if(selectedsex==0){
					str = Bodytype.ASS_MALE;
				}else{
					str = Bodytype.ASS_FEMALE;
				}
			}
			break;
		case -16382458:
			// 下体
			if (mIsFrontSide){
				if(selectedsex==0){
					str = Bodytype.GENITALS_MALE;
				}else{
					str = Bodytype.GENITALS_FEMALE;
				}
			}else{
				str = Bodytype.Leg;
			}
			break;
		case -16316665:
			str = Bodytype.Leg;
			break;
		default:
			str = "0";
			break;
		}
		return str;
	}

	

	protected void refreshAvatar() {
		// Hidden because any highlight belongs to the figure being replaced.
		mIvBody.setVisibility(View.GONE);
		if (selectedsex==0) {
			if (mIsFrontSide) {
				mAvatarView.setImageResource(R.drawable.avatar_male_front);
				// The map drawable is decoded again on each refresh; its pixel colours drive
				// getBodyParts and showClickShadow.
				mAvatarMap = BitmapFactory.decodeResource(getResources(), R.drawable.avt_m_f_map);
			} else {
				mAvatarView.setImageResource(R.drawable.avatar_male_back);
				mAvatarMap = BitmapFactory.decodeResource(getResources(), R.drawable.avt_m_b_map);
			}
		} else {
			if (mIsFrontSide) {
				mAvatarView.setImageResource(R.drawable.avatar_female_front);
				mAvatarMap = BitmapFactory.decodeResource(getResources(), R.drawable.avt_f_f_map);
			} else {
				mAvatarView.setImageResource(R.drawable.avatar_female_back);
				mAvatarMap = BitmapFactory.decodeResource(getResources(), R.drawable.avt_f_b_map);
			}
		}
	}
	
	private void init() {
		// Index layout: 0–6 male front, 7–12 male back, 13–19 female front, 20–25 female back,
		// each in head-to-leg order. Each entry holds an image and an offset in dp that
		// showClickShadow applies as padding.
		mBodyShadows = new BodyShadow[] { 
				new BodyShadow(this, R.drawable.male_front_head, 0, 0),
				new BodyShadow(this, R.drawable.male_front_neck, 0, 55),
				new BodyShadow(this, R.drawable.male_front_chest, 0, 75),
				new BodyShadow(this, R.drawable.male_front_arm, 0, 75),
				new BodyShadow(this, R.drawable.male_front_belly, 0, 135),
				new BodyShadow(this, R.drawable.male_front_basin, 0, 175),
				new BodyShadow(this, R.drawable.male_front_leg, 0, 195),
				new BodyShadow(this, R.drawable.male_back_head, 0, 0),
				new BodyShadow(this, R.drawable.male_back_neck, 0, 53),
				new BodyShadow(this, R.drawable.male_back_back, 0, 73),
				new BodyShadow(this, R.drawable.male_back_arm, 0, 80),
				new BodyShadow(this, R.drawable.male_back_butt, 0, 170),
				new BodyShadow(this, R.drawable.male_back_leg, 0, 200),
				
				new BodyShadow(this, R.drawable.female_front_head, 0, 0),
				new BodyShadow(this, R.drawable.female_front_neck, 0, 60),
				new BodyShadow(this, R.drawable.female_front_chest, 0, 80),
				new BodyShadow(this, R.drawable.female_front_arm, 0, 80),
				new BodyShadow(this, R.drawable.female_front_belly, 0, 125),
				new BodyShadow(this, R.drawable.female_front_basin, 3, 167),
				new BodyShadow(this, R.drawable.female_front_leg, 5, 175),
				new BodyShadow(this, R.drawable.female_back_head, 0, 0),
				new BodyShadow(this, R.drawable.female_back_neck, 0, 56),
				new BodyShadow(this, R.drawable.female_back_back, 3, 78),
				new BodyShadow(this, R.drawable.female_back_arm, 0, 80),
				new BodyShadow(this, R.drawable.female_back_butt, 3, 170),
				new BodyShadow(this, R.drawable.female_back_leg, 3, 200), 
		};

	}

	@Override
	protected void initViews() {

	}

	protected void showClickShadow(int x, int y) {
		if ((x < 0) || (y < 0)) {
			return;
		}
		// A touch beyond the map's width or height leaves the overlay as it is.
		if ((x < mAvatarMap.getWidth())
				&& (y < mAvatarMap.getHeight())) {
			// The green channel of the map pixel minus one is the part index within a view; green
			// 0 gives -1 and hides the highlight. Then 13 is added for female and 7 for the back:
			// a female back pixel with green 3 gives 2 + 13 + 7 = 22, female_back_back.
			int i = Color.green(mAvatarMap.getPixel(x, y)) - 1;
			if (i < 0) {
				mIvBody.setVisibility(View.GONE);
			} else {
				if(selectedsex==1){
					i+=13;
				}
				BodyShadow shadow;
				if (mIsFrontSide) {
					shadow = mBodyShadows[i];
				} else {
					i+=7;
					shadow = mBodyShadows[i];
				}
				mIvBody.setImageResource(shadow.typeId);
				float f = getResources().getDisplayMetrics().density;
				// Offsets are scaled from dp to pixels; yPosition becomes top padding and
				// xPosition right padding, so at density 2.0 the female front basin entry (3, 167)
				// gives top 334 and right 6.
				mIvBody.setPadding(0, (int) (shadow.yPosition * f),
						(int) (shadow.xPosition * f), 0);
				mIvBody.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void initEvents() {

	}

}
