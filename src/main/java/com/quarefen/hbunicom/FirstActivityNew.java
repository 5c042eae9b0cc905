/*
 * Builds a home screen with three parts: an auto-advancing ad carousel, a list of news items, and
 * health suggestion cards. The news list is fetched on a plain background thread, and the cards
 * come from a Volley POST whose JSON reply is parsed on the main thread. Background work reaches
 * the UI only through sendMessage, which posts integer codes to a main-thread Handler that shows
 * or dismisses the loading dialog, reloads health data or binds the news adapter. The carousel
 * index currrentItem is shared between the main thread (page-change listeners) and a scheduled
 * executor thread, and both sides lock on the activity. onResume starts that executor and requests
 * fresh health data, and onStop shuts the executor down.
 */
package com.quarefen.hbunicom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quarefen.Bracelet.RankingListActivity;
import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.getdata.AllNameList;
import com.quarefen.getdata.GetNetData;
import com.quarefen.listview.CusListView;
import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.PostJson;
import com.quarefen.viewpager.FirstDisplayFragment;
import com.quarefen.viewpager.IconPageIndicator;
import com.quarefen.viewpager.IconPagerAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivityNew extends BaseActivity {
	LinearLayout askdoctor;
	LinearLayout friends_ranking;
	LinearLayout tell_phone;
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;
	/**
	 * A second back press within 2000 ms of the toast finishes the activity and ends the process.
	 * Any other key goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a toast at t and another press at t+1500 ends the process; a press at
			// t+2500 shows the toast again and resets exitTime.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), getString(R.string.app_exit_info),
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Views must be found in initView before loaddata and loadnews run, because their callbacks
	 * scroll sView and fill additem and new_list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstlayoutnewtwo);
		this.initView();
		loaddata();
		// The health response listener runs later on the main thread, after onCreate returns, so
		// the inflater it uses is already set by then. onResume also posts GETBPDATA, so loaddata
		// runs again right after startup.
		this.mInfalter = getLayoutInflater();
		loadnews();
	}

	/**
	 * Single click listener shared by the four tappable views; it dispatches on the view id set in
	 * initView.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageview_usercenter:
				Intent intent = new Intent(FirstActivityNew.this, ActivityUserCenter.class);
				// Started for a result so that onActivityResult can close this screen when the
				// user center answers EXIT_RESULT_BACK.
				FirstActivityNew.this.startActivityForResult(intent, EXIT_RESULT);

				break;
			case R.id.friends_ranking:
				Intent mintent = new Intent(FirstActivityNew.this, RankingListActivity.class);
				FirstActivityNew.this.startActivity(mintent);

				break;
			case R.id.askdoctor:
				Intent doctorintent = new Intent(FirstActivityNew.this, AskTheDoctor.class);
				FirstActivityNew.this.startActivity(doctorintent);
				break;
			case R.id.tell_phone:
				// ACTION_CALL places the call directly to Constant.phonenumber instead of opening
				// the dialer.
				Intent phoneintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ Constant.phonenumber));
				FirstActivityNew.this.startActivity(phoneintent);
				break;

			default:
				break;
			}
		}
	};

	private ViewPager viewPager;
	private IconPageIndicator mLargeIndicator;
	private HomeDisplayFragmentAdapter mLargePagerAdapter;
	private LinearLayout additem;
	private LayoutInflater mInfalter;

	LinearLayout lineone;

	private ScrollView sView;

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	/**
	 * Looks up every view field and attaches the click listener. It ends with initadv, which needs
	 * viewPager, mLargeIndicator and sView already assigned.
	 */
	private void initView() {
		askdoctor = (LinearLayout) findViewById(R.id.askdoctor);
		askdoctor.setOnClickListener(mOnClick);
		friends_ranking = (LinearLayout) findViewById(R.id.friends_ranking);
		friends_ranking.setOnClickListener(mOnClick);
		tell_phone = (LinearLayout) findViewById(R.id.tell_phone);
		tell_phone.setOnClickListener(mOnClick);
		lineone = (LinearLayout) findViewById(R.id.lineone);

		new_list = (CusListView) findViewById(R.id.new_list);
		mImageViewtitle = (ImageView) findViewById(R.id.imageview_usercenter);
		mImageViewtitle.setOnClickListener(mOnClick);
		sView = (ScrollView) findViewById(R.id.scrollview);

		viewPager = (ViewPager) findViewById(R.id.vppic);
		additem = (LinearLayout) findViewById(R.id.additem);
		mLargeIndicator = (IconPageIndicator) findViewById(R.id.page_indicator_other);
		initadv();
	}

	ImageView mImageViewtitle;

	/**
	 * News items shown by AdvAdapter. The background thread in loadnews replaces the whole
	 * reference, and the adapter reads the field each time it binds a row.
	 */
	ArrayList<AllNameList> detailnamelist = new ArrayList<AllNameList>();
	AdvAdapter adapter;

	/**
	 * The dialog is posted first. The fetch runs only while the list is still empty, so a second
	 * call after a successful fetch starts no new thread.
	 */
	private void loadnews() {
		sendMessage(SHOWDIALOG);
		if (detailnamelist.size() <= 0) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Runs off the main thread, so the UI is touched only through the
					// DISSMISSDIALOG and UPDATENEWS messages that follow.
					detailnamelist = GetNetData.getRegcontext(Constant.netresourse);
					sendMessage(DISSMISSDIALOG);
					sendMessage(UPDATENEWS);
				}
			}).start();
		}
	}

	CusListView new_list;

	/**
	 * Only the user center request is handled; the activity closes itself when that screen returns
	 * EXIT_RESULT_BACK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case EXIT_RESULT:
			if (EXIT_RESULT_BACK == resultCode) {
				FirstActivityNew.this.finish();
				FirstActivityNew.this.exitActivityAnimation();
			}
			break;
		}
	}

	private class ViewHolder {
		private ImageView ic_image;
		private TextView devicename;
		private TextView time;

	}

	/**
	 * List adapter over detailnamelist; counts and items always reflect the field's current list.
	 */
	class AdvAdapter extends BaseAdapter {

		public AdvAdapter() {
		}

		@Override
		public int getCount() {
			return detailnamelist.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions yield null rather than throwing.
			if (position >= 0 && position < detailnamelist.size()) {
				return detailnamelist.get(position);
			} else {
				return null;
			}

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FirstActivityNew.this).inflate(
						R.layout.newslist_item, null);
				holder.ic_image = (ImageView) convertView.findViewById(R.id.ic_img);
				holder.devicename = (TextView) convertView.findViewById(R.id.devicename);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row icon depends on position. With 4 items, row 0 gets newone, rows 1 and 2 get
			// new2 and row 3 gets new3; a single item gets newone because position 0 is tested
			// first.
			if (detailnamelist.size() > 0) {
				AllNameList mAllNameList = detailnamelist.get(position);
				if (position == 0) {
					holder.ic_image.setImageResource(R.drawable.newone);
				} else {
					if (position == (detailnamelist.size() - 1)) {
						holder.ic_image.setImageResource(R.drawable.new3);
					} else {
						holder.ic_image.setImageResource(R.drawable.new2);
					}
				}

				holder.devicename.setText(mAllNameList.getName());
			}
			return convertView;
		}
	}

	/**
	 * Message codes for handler and request codes for the user center. They must stay distinct
	 * because one switch dispatches on them.
	 */
	public static final int SHOWDIALOG = 1001;
	public static final int DISSMISSDIALOG = 1002;
	public static final int GETBPDATA = 1003;
	public static final int EXIT_RESULT = 1004;
	public static final int EXIT_RESULT_BACK = 1005;
	public static final int UPDATENEWS = 1006;

	/**
	 * Created in a field initializer on the main thread, so every message it receives runs on the
	 * UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWDIALOG:
				FirstActivityNew.this.showLoadingDialog(getResources().getString(
						R.string.dataloading));
				break;
			case DISSMISSDIALOG:
				FirstActivityNew.this.dismissLoadingDialog();
				// The freshly added list or cards can move the scroll position, so the view jumps
				// back to the top each time loading ends.
				sView.fullScroll(ScrollView.FOCUS_UP);
				break;
			case GETBPDATA:
				FirstActivityNew.this.showLoadingDialog(getResources().getString(
						R.string.dataloading));
				// The dialog shown here is dismissed by loaddata's listeners or by its offline
				// branch.
				loaddata();
				break;
			case UPDATENEWS:
				// A new adapter and click listener are attached on every UPDATENEWS.
				adapter = new AdvAdapter();
				new_list.setAdapter(adapter);
				new_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(FirstActivityNew.this, NewDetail.class);
						Bundle bundle = new Bundle();

						// The url and name of the tapped item are passed to NewDetail under the
						// keys "url" and "name".
						bundle.putString("url", detailnamelist.get(position).getUrl());
						bundle.putString("name", detailnamelist.get(position).getName());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				break;
			}
		}
	};

	/**
	 * Posts the health report body to Constant.baseurl and rebuilds the suggestion cards from the
	 * reply. Offline, it only dismisses the dialog and shows the network error.
	 */
	private void loaddata() {
		if (MyApp.getInstance().getNetworkStatus()) {
			String url = Constant.baseurl;
			final JsonObjectRequest objRequest = new JsonObjectRequest(
					Request.Method.POST,
					url,

					PostJson.getHealthReport(),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject obj) {
							// Dismissed first so that the dialog closes whatever the reply
							// contains.
							sendMessage(DISSMISSDIALOG);
							Boolean issuccess = false;

							String ruturn = "";
							try {
								// re-decode the response text as UTF-8
								ruturn = new String(obj.toString().getBytes("ISO8859-1"), "UTF-8");
								Log.e("returnjson", ruturn);

							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();

							}
							String ret_code = "";

							try {
								// A missing ret_code leaves the empty string, which fails the
								// success test below and leaves the existing cards untouched.
								ret_code = obj.getString("ret_code").toString();
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							try {
								if (ret_code.equalsIgnoreCase("0000")) {
									issuccess = true;
									// The cards are parsed from the re-decoded text rather than
									// from obj, so the suggestion strings come from the UTF-8
									// form.
									JSONObject mjson = new JSONObject(ruturn);
									JSONObject data = mjson.getJSONObject("data");

									if (issuccess) {
										// Cleared only on success, so a reload replaces the cards
										// instead of adding a second set.
										FirstActivityNew.this.additem.removeAllViews();
										JSONObject bloodPressure = data.getJSONObject("bloodPressure");
										Log.e("returnjson", "bloodPressure:" + bloodPressure.toString());
										// Each of bloodPressure, bloodSugars and bloodOxygens adds
										// a card only when its healthsuggests text is non-empty. A
										// missing key throws JSONException, which skips the
										// remaining cards but keeps those already added.
										if ((!bloodPressure.getString("healthsuggests").equals(""))
												&& (bloodPressure.getString("healthsuggests") != null)) {
											View view = FirstActivityNew.this.mInfalter.inflate(
													R.layout.firstadvance_item, null);
											TextView name = (TextView) view.findViewById(R.id.name);
											name.setText(getResources().getString(
													R.string.firsttipbp));
											name.setBackgroundResource(R.drawable.bprightcircle);
											TextView madvancetext = (TextView) view
													.findViewById(R.id.advancetext);

											madvancetext.setText(bloodPressure
													.getString("healthsuggests"));
											// A divider goes in only when a card already exists,
											// so dividers fall between cards. With pressure and
											// oxygen present, additem ends with card, line and
											// card: 3 children.
											if (FirstActivityNew.this.additem.getChildCount() > 0) {
												View viewline = FirstActivityNew.this.mInfalter
														.inflate(R.layout.view_line, null);
												FirstActivityNew.this.additem.addView(viewline);
											}

											FirstActivityNew.this.additem.addView(view);

										}

										JSONObject bloodSugars = data
												.getJSONObject("bloodSugars");

										if ((!bloodSugars.getString("healthsuggests").equals(""))
												&& (bloodSugars.getString("healthsuggests") != null)) {
											View view = FirstActivityNew.this.mInfalter.inflate(
													R.layout.firstadvance_item, null);
											TextView name = (TextView) view.findViewById(R.id.name);
											name.setText(getResources().getString(
													R.string.firsttipsugr));
											name.setBackgroundResource(R.drawable.sugerrightcircle);
											TextView madvancetext = (TextView) view
													.findViewById(R.id.advancetext);
											madvancetext.setText(bloodSugars
													.getString("healthsuggests"));
											Log.e("smsm",
													"szie:"
															+ FirstActivityNew.this.additem
																	.getChildCount());
											if (FirstActivityNew.this.additem.getChildCount() > 0) {
												View viewline = FirstActivityNew.this.mInfalter
														.inflate(R.layout.view_line, null);
												FirstActivityNew.this.additem.addView(viewline);
											}

											FirstActivityNew.this.additem.addView(view);

										}

										JSONObject bloodOxygen = data
												.getJSONObject("bloodOxygens");

										if ((!bloodOxygen.getString("healthsuggests").equals(""))
												&& (bloodOxygen.getString("healthsuggests") != null)) {
											View view = FirstActivityNew.this.mInfalter.inflate(
													R.layout.firstadvance_item, null);
											TextView name = (TextView) view.findViewById(R.id.name);
											name.setText(getResources().getString(
													R.string.firsttipOxy));
											name.setBackgroundResource(R.drawable.oxgrightcircle);
											TextView madvancetext = (TextView) view
													.findViewById(R.id.advancetext);
											madvancetext.setText(bloodOxygen
													.getString("healthsuggests"));
											if (FirstActivityNew.this.additem.getChildCount() > 0) {
												View viewline = FirstActivityNew.this.mInfalter
														.inflate(R.layout.view_line, null);
												FirstActivityNew.this.additem.addView(viewline);
											}
											FirstActivityNew.this.additem.addView(view);

										}
										// The section header is shown only when at least one card
										// was added.
										if (FirstActivityNew.this.additem.getChildCount() > 0) {
											lineone.setVisibility(View.VISIBLE);
										} else {
											lineone.setVisibility(View.GONE);
										}

									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							sView.fullScroll(ScrollView.FOCUS_UP);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure, the dialog still closes and a toast shown through the
							// application context reports the server error.
							FirstActivityNew.this.sendMessage(DISSMISSDIALOG);
							Toast.makeText(MyApp.getInstance(),
									MyApp.getInstance().getResources().getString(R.string.servererror),
									Toast.LENGTH_SHORT).show();

							sView.fullScroll(ScrollView.FOCUS_UP);
						}
					}

			);
			// Each attempt waits up to 5000 ms, and Volley retries a timed-out request at most
			// once.
			objRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			MyApp.getInstance().mRequestQueue.add(objRequest);

		} else {

			// Without a network the request is never queued, so the dialog is dismissed here
			// instead.
			FirstActivityNew.this.sendMessage(DISSMISSDIALOG);
			HttpClientUtil.ShowNetWorkError();

		}
	}

	/**
	 * Carousel adapter that splits the ad list into pages of pageNum ads each. It also records the
	 * selected page into currrentItem.
	 */
	class HomeDisplayFragmentAdapter extends FragmentStatePagerAdapter implements
			IconPagerAdapter, ViewPager.OnPageChangeListener {

		private final int pageNum;

		private final int dataSize;
		private final int layoutId;
		private final ArrayList<FamilyUserInformation.ADVTISEMENT> adSource;

		/**
		 * Maps a pager position to a page index, wrapped. With realCount 3, position 1 gives 1
		 * and position 3 gives 0. An empty source always maps to 0.
		 */
		int toRealPosition(int position) {
			int realCount = getRealCount();
			if (realCount == 0)
				return 0;
			int realPosition = position % realCount;
			if (realPosition < 0)
				realPosition += realCount;
			return realPosition;
		}

		/**
		 * dataSize is fixed here, so ads added to the list later do not change the page count.
		 */
		public HomeDisplayFragmentAdapter(ArrayList<FamilyUserInformation.ADVTISEMENT> adSource,
				int pageNum, int layoutId) {
			super(getSupportFragmentManager());
			this.adSource = adSource;
			this.dataSize = adSource.size();
			this.pageNum = pageNum;
			this.layoutId = layoutId;
		}

		@Override
		public Fragment getItem(int position) {

			int toRealPosition = toRealPosition(position);
			Fragment fragment = new FirstDisplayFragment();
			Bundle args = new Bundle();
			args.putInt("layout_res", layoutId);
			args.putBoolean("key_boolean", true);
			// Example: with pageNum 3 and 7 ads, page 2 starts at index 6, and remain is 1, so its
			// arrays hold one entry.
			int startIndex = toRealPosition * pageNum;
			int remain = dataSize - startIndex;
			if (remain >= pageNum) {
				remain = pageNum;
			}
			String[] titleArray = new String[remain];
			String[] localPaths = new String[remain];
			String[] downPaths = new String[remain];
			int i = startIndex;
			int j = 0;
			while (i < startIndex + remain) {
				// Image paths are read from the FamilyUserInformation instance by index rather
				// than from adSource. localPaths adds the local image base path; downPaths keeps
				// the raw image URL.
				if (i < adSource.size()) {
					localPaths[j] = Constant.getimagebasepath()
							+ FamilyUserInformation.getInstance().getADVTISEMENT(i).getImageurl();
					downPaths[j] = FamilyUserInformation.getInstance().getADVTISEMENT(i)
							.getImageurl();
				}
				i++;
				j++;
			}

			args.putInt("key_start_index", startIndex);
			args.putStringArray("key_local_paths", localPaths);
			args.putStringArray("key_down_paths", downPaths);
			args.putStringArray("key_title", titleArray);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {

			// Ceiling division: 7 ads with pageNum 3 give 2 + 1 = 3 pages. initadv passes pageNum
			// 1, so there is one page per ad.
			return dataSize / pageNum + (dataSize % pageNum == 0 ? 0 : 1);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public int getItemPosition(Object object) {

			// Returning POSITION_NONE makes the pager rebuild every page on each data-set change.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public int getIconResId(int index) {
			return R.drawable.circle_indicator_selector;
		}

		@Override
		public int getRealCount() {
			return dataSize / pageNum + (dataSize % pageNum == 0 ? 0 : 1);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Locks on the activity, like ViewpagerTask, so a swipe and a timer tick never interleave
		 * their updates to currrentItem.
		 */
		@Override
		public void onPageSelected(int position) {
			synchronized (FirstActivityNew.this) {
				currrentItem = position;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * Scrolls to the top and starts the carousel timer when ads exist. It then posts GETBPDATA, so
	 * health data reloads on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		sView.fullScroll(ScrollView.FOCUS_UP);
		if (FamilyUserInformation.getInstance().getADVTISEMENTsize() > 0) {
			if (scheduledExecutorService == null) {
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				// The first auto-advance comes 10 s after resume, then every 5 s. This only starts
				// when at least one ad exists, and once until onStop ends it.
				scheduledExecutorService.scheduleAtFixedRate(new ViewpagerTask(), 10, 5,
						TimeUnit.SECONDS);
			}
		}
		// Goes through the handler, which shows the dialog and then calls loaddata.
		sendMessage(GETBPDATA);
	}

	/**
	 * Builds one page per ad from the shared ad list and wires the page indicator to the pager.
	 */
	private void initadv() {

		Log.e("sxsxsx", "大小：" + FamilyUserInformation.getInstance().advtisements.size());
		this.mLargePagerAdapter = new HomeDisplayFragmentAdapter(
				FamilyUserInformation.getInstance().advtisements, 1,
				R.layout.fragment_large_home_display);
		this.viewPager.setAdapter(mLargePagerAdapter);
		this.viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// On ACTION_DOWN the ScrollView may still intercept. Later events in the gesture forbid
		// it, so a horizontal swipe stays with the pager.
		this.viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sView.requestDisallowInterceptTouchEvent(false);
				} else {
					sView.requestDisallowInterceptTouchEvent(true);
				}
				// Returning false lets the pager still receive and handle every event.
				return false;
			}
		});
		mLargeIndicator.setViewPager(this.viewPager);
		mLargeIndicator.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * Callable from any thread; the code runs later on the handler's main thread.
	 */
	private void sendMessage(int what) {

		Message localMessage = handler.obtainMessage();

		localMessage.what = what;
		handler.sendMessage(localMessage);
	}

	/**
	 * Index of the carousel page. Listeners on the main thread and ViewpagerTask on the executor
	 * thread write it under the activity lock, and pageHandler reads it.
	 */
	private volatile int currrentItem = 0;
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * shutdownNow stops the timer, and clearing the field lets the next onResume create a new
	 * executor.
	 */
	@Override
	protected void onStop() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
		super.onStop();
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			synchronized (FirstActivityNew.this) {
				currrentItem = position;
			}
		}
	}

	/**
	 * Applies currrentItem to the pager on the main thread. Ticks that arrive while the activity
	 * is finishing are ignored.
	 */
	private Handler pageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!FirstActivityNew.this.isFinishing()) {
				viewPager.setCurrentItem(currrentItem);
			}
		};
	};

	class ViewpagerTask implements Runnable {
		@Override
		public void run() {

			// Wraps to the first ad after the last one. The bound comes from the ad count, not
			// from the pager's page count. The lock keeps a swipe on the main thread from being
			// lost between the read and the write.
			synchronized (FirstActivityNew.this) {
				// With 3 ads, item 2 gives 3 > 2 and resets to 0, while item 1 becomes 2.
				if ((currrentItem + 1) > (FamilyUserInformation.getInstance().getADVTISEMENTsize() - 1)) {
					currrentItem = 0;

				} else {
					currrentItem++;
				}
			}
			// The executor thread cannot touch the pager, so it only posts an empty message for
			// pageHandler.
			pageHandler.sendEmptyMessage(0);
		}
	}

}
