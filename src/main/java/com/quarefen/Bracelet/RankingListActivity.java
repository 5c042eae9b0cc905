/*
 * Shows a step ranking in a list that switches between two rankings, fetched from a server with a
 * Volley POST and kept in the shared RankingSeriable singleton. refersedata clears the singleton
 * and posts the request; on a "0000" reply it parses the data field with Gson, appends its ranks
 * and redraws the list. The loading dialog and failure toast go through a Handler keyed by message
 * codes. The adapter reads rows straight from the singleton, loads head images from cache or a
 * four-thread pool once scrolling stops, and expands the bottom panel of at most one row.
 */
package com.quarefen.Bracelet;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.imgcash.ImageDownLoader;
import com.quarefen.serializable.RankingSeriable;
import com.quarefen.util.CircleImage;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.MD5Util;
import com.quarefen.util.PostJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingListActivity extends BaseActivity {
	ImageButton back;
	Button btn_friend;
	Button btn_company;
	ListView listview;
	TextView time;
	/**
	 * Set true when a request is sent and false after a successful reply; while it is true the
	 * scroll listener loads no images.
	 */
	boolean loadstatiu = false;
	DataListAdapter mdatadapter;
	/**
	 * Message codes for the handler below; sendMessage posts them so the dialog and toast calls
	 * run on the handler's thread.
	 */
	public static final int SHOWDIALOG = 1002;
	public static final int DISSMISSDIALOG = 1003;
	public static final int LOGIONFAILED=1004;
	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, so these UI
	 * calls run on the main thread even when posted from elsewhere.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWDIALOG:
				showLoadingDialog(getResources().getString(R.string.dataloading));
				break;
			case DISSMISSDIALOG:
				dismissLoadingDialog();
				break;
			case LOGIONFAILED:
				showCustomToast(getResources().getString(R.string.dataloadfailed));
				break;
			}
		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {		
		public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.back:
			RankingListActivity.this.finish();
			break;
		case R.id.btn_friend://好友列表
			// Tapping the tab that is already selected does nothing, so the same ranking is not
			// fetched twice; buttonstatiu sets the selected state checked here.
			if (!btn_friend.isSelected()) {
				// type goes out as the first argument of PostJson.checksortlist: 1 for the friend
				// tab, 2 for the company tab.
				type = 1;
				buttonstatiu(0);
				refersedata();
			}
			break;
		case R.id.btn_company://公司列表
			if (!btn_company.isSelected()) {
				type = 2;
				buttonstatiu(1);
				refersedata();
			}
			break;
		}
		
		}
	};
   
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ranklist);
		initView();
		// Marks the friend tab selected to match type's starting value of 1, which the request
		// sent from initView already used.
		buttonstatiu(0);
	}

	private void initView() {
		time = (TextView) findViewById(R.id.time);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(mOnClickListener);	
		btn_friend = (Button) findViewById(R.id.btn_friend);
		btn_friend.setOnClickListener(mOnClickListener);
		btn_company = (Button) findViewById(R.id.btn_company);
		btn_company.setOnClickListener(mOnClickListener);
		listview = (ListView) findViewById(R.id.data_list);
		mdatadapter = new DataListAdapter(RankingListActivity.this, listview);
		listview.setAdapter(mdatadapter);
		refersedata();
	}
	
	/**
	 * All three are passed unchanged to PostJson.checksortlist; only type ever changes, through
	 * the two tabs.
	 */
	private int type=1;
	private int Rank_type= 1;
	private int range= 0;
	
	/**
	 * Shows the loading dialog first; without network it closes the dialog, shows the network
	 * error and leaves the list as it was.
	 */
	private void refersedata() {
		sendMessage(SHOWDIALOG);
		if (MyApp.getInstance().getNetworkStatus()) {
			loadstatiu = true;	
		String url=Constant.baseurl;		
		// The shared singleton list is cleared before the request is sent, because the response
		// appends to it with addAll. Without this, switching tabs would stack both rankings. The
		// list is told at once, as it must be of any change to what its adapter reads.
		RankingSeriable.getInstance().clearRankDataListData();
		mdatadapter.notifyDataSetChanged();
		// The old query time is dropped too, so it is never shown next to a different ranking.
		RankingSeriable.getInstance().setQuerytime("");
		JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST,
				url, PostJson.checksortlist(type ,Rank_type,range),
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject obj) {		
						// The dialog closes on any reply, before the reply is checked.
						sendMessage(DISSMISSDIALOG);
						String ruturn="";
						Boolean success = false;
						try {
							// Turns the reply text into ISO8859-1 bytes and decodes those bytes as
							// UTF-8; this value is only logged unless a success replaces it with
							// the data field.
							ruturn = new String(obj.toString().getBytes("ISO8859-1"),
									"UTF-8");
							Log.e("returnjson", ruturn);							
						} catch (UnsupportedEncodingException e1) {									
							e1.printStackTrace();
						}	
						String ret_code= "";
						try {
							// If ret_code is missing, ret_code stays "" and the reply is handled
							// as a failure with the LOGIONFAILED toast.
							ret_code = obj.getString("ret_code");
						} catch (JSONException e1) {	
							e1.printStackTrace();
						}
							try {
								if(ret_code.equalsIgnoreCase("0000"))
								{
								success = true;	
								try {
									// The data field gets the same recoding and is the text Gson
									// parses below.
									ruturn= new String(obj.getString("data").getBytes("ISO8859-1"),"UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								}
								
								if(success)
								{
									 Gson gson = new Gson();
									  // This local Type hides the int field type inside the
									  // listener.
									  Type type = new TypeToken<RankingSeriable>(){}.getType();
									  RankingSeriable mRankingSeriable =gson.fromJson(ruturn, type);
									  // Only querytime and ranks are copied into the singleton,
									  // which the adapter reads; the parsed object is then
									  // dropped.
									  RankingSeriable.getInstance().querytime=mRankingSeriable.querytime;
									  RankingSeriable.getInstance().ranks.addAll(mRankingSeriable.ranks);
									  time.setText(RankingSeriable.getInstance().getQuerytime());
									  loadstatiu = false;
									  mdatadapter.notifyDataSetChanged();	
								}
								else {
									sendMessage(LOGIONFAILED);
								}
							} catch (JSONException e) {		
								e.printStackTrace();
							}							
					}					
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						sendMessage(DISSMISSDIALOG);
						Toast.makeText(MyApp.getInstance(), MyApp.getInstance().getResources().getString(R.string.servererror), Toast.LENGTH_SHORT).show();
						return;
					}
				});
		// Each attempt times out after 5000 ms; retries and backoff keep Volley's defaults.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		MyApp.mRequestQueue.add(objRequest);
		}
		else {
			sendMessage(DISSMISSDIALOG);
			HttpClientUtil.ShowNetWorkError();			
		}
	}
	/**
	 * pos 0 selects the friend tab and 1 the company tab; any other value changes nothing. The
	 * selected state set here is what onClick checks.
	 */
	private void buttonstatiu(int pos) {
		if (pos == 0) {
			btn_friend.setTextColor(this.getResources().getColor(R.color.white));
			btn_company.setTextColor(this.getResources().getColor(R.color.recordselecttext));
			btn_friend.setSelected(true);
			btn_company.setSelected(false);
		} else if (pos == 1) {
			btn_company.setTextColor(this.getResources().getColor(R.color.white));
			btn_friend.setTextColor(this.getResources().getColor(R.color.recordselecttext));
			btn_company.setSelected(true);
			btn_friend.setSelected(false);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The image download threads end with the screen.
		mdatadapter.cancelTask();
	}

	protected void initViews() {

	}

	protected void initEvents() {

	}
	

	  /**
	   * Takes a pooled Message from the handler and queues it with only what set.
	   */
	  private void sendMessage(int what)
	  {
	    Message message = this.handler.obtainMessage();
	    message.what = what;
	    this.handler.sendMessage(message);
	  }
	 
	  /**
	   * Holds a row's child views and is stored as the row's tag, so recycled rows skip
	   * findViewById.
	   */
	  private class ViewHolder {
		  private TextView paiming;
		  private TextView item_step;
		  private TextView nikename;
		  private TextView detailone;
		  private CircleImage imageHead;
		  private LinearLayout top;
		  private LinearLayout bottom;
	  }
		/**
		 * Keeps no data of its own: count and rows come from the singleton, so every change to it
		 * must be followed by notifyDataSetChanged. It also listens to the list's scrolling to
		 * start and stop image downloads.
		 */
		class DataListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
			private final Context context;// 申明一个Context
			ViewHolder holder = null;		
			public LayoutInflater inflater;
			final String Pb_Marker = "pb";
			private final ListView mListView;
			/**
			 * No idle scroll event arrives before the user first scrolls, so the first onScroll
			 * with visible rows and no load running fetches the images once.
			 */
			private boolean isFirstEnter = true;
			private int mFirstVisibleItem;
			private int mVisibleItemCount;
			private ExecutorService mImageThreadPool = null;
			private final int POOL_SIZE = 4;

			public DataListAdapter(Context context, ListView listView) {
				this.context = context;
				this.mListView = listView;
				mListView.setOnScrollListener(this);
				inflater = LayoutInflater.from(context);
			}
			public int getCount() {
				RankingSeriable mRankingSeriable = RankingSeriable.getInstance();
				Log.e("fortext", "getCount():"+mRankingSeriable.getRankDataListsize());
				return mRankingSeriable.getRankDataListsize();
			}

			public Object getItem(int position) {
				RankingSeriable mRankingSeriable = RankingSeriable.getInstance();
				// Positions outside the list give null instead of an exception.
				return (position < 0 || position >= mRankingSeriable.getRankDataListsize()) ? null: mRankingSeriable.getRankDataListData(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.rankinglistview_item,null);
					holder.paiming = (TextView) convertView.findViewById(R.id.paiming);		
					holder.item_step = (TextView) convertView.findViewById(R.id.item_step);
					holder.nikename = (TextView) convertView.findViewById(R.id.nikename);
					holder.detailone = (TextView) convertView.findViewById(R.id.detailone);
					holder.imageHead = (CircleImage) convertView.findViewById(R.id.imageview_friend_head);
					holder.top = (LinearLayout) convertView.findViewById(R.id.top);
					holder.bottom = (LinearLayout) convertView.findViewById(R.id.bottom);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				RankingSeriable mRankingSeriable = RankingSeriable.getInstance();
				RankingSeriable.RankDataList mRankDataList = mRankingSeriable.getRankDataListData(position);				
				holder.item_step.setText(mRankDataList.getWalkSteps()+getResources().getString(R.string.liststep));
				holder.nikename.setText(mRankDataList.getNikename());
				holder.detailone.setText(getResources().getString(R.string.runnumber)+mRankDataList.getRunSteps()+getResources().getString(R.string.liststep)+"   "+
				getResources().getString(R.string.kalulis)+mRankDataList.getCalories()+getResources().getString(R.string.listkcal)+"   "+
				getResources().getString(R.string.diatances)+mRankDataList.getDistance()+getResources().getString(R.string.listmeter));
				holder.paiming.setText(mRankDataList.getRank());
				String downUrl= mRankDataList.getHead_path();
				Log.e("downUrl", "downUrl:"+downUrl);
				// The cache key is the image base path plus the MD5 of userbh followed by ".jpg";
				// for userbh "42" the hash is taken of "42.jpg".
				String path = Constant.getimagebasepath()
						+ MD5Util.getStringMd5(mRankDataList.getUserbh() + ".jpg");
				
				// The tag lets showImage and download callbacks find this ImageView with
				// findViewWithTag; after recycling, the row's current user decides which view
				// matches.
				holder.imageHead.setTag(path);
				// Binding only reads the cache and never downloads; downloads start in showImage.
				if(!downUrl.equals("")&&MyApp.getInstance().getNetworkStatus())
				{
					Bitmap tmpbit=ImageDownLoader.getShareImageDownLoader().showCacheBitmap(path);
					if(tmpbit!=null)
					{
						holder.imageHead.setImageBitmap(tmpbit);
					}
					else {
						holder.imageHead.setImageDrawable(getResources().getDrawable(R.drawable.image_head));
					}
				}
				else {
					holder.imageHead.setImageDrawable(getResources().getDrawable(R.drawable.image_head));
				}			
				// A new listener per bind captures this row's current position.
				holder.top.setOnClickListener(new buttonListener(holder,position));
				// Every bound row compares itself with expandPosition, so a notifyDataSetChanged
				// opens the chosen row and closes the rest.
				if (expandPosition == position) {
					expand(holder.bottom); // 展开
				} else {
					collapse(holder.bottom);// 关闭
				}
				return convertView;
			}	
			private Animation animation;
			/**
			 * -1 means no row is expanded.
			 */
			private int expandPosition = -1;
			private int getLastVisiblePosition = 0;
			private int lastVisiblePositionY = 0;

			/**
			 * Measures the panel at WRAP_CONTENT, sets its height to 0 and makes it visible, then
			 * runs a 100 ms animation that requests layout each frame and sets the height to
			 * WRAP_CONTENT when interpolatedTime reaches 1.
			 */
			private void expand(final View v) {
				v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				final int targetHeight = v.getMeasuredHeight();
				v.getLayoutParams().height = 0;
				v.setVisibility(View.VISIBLE);
				animation = new Animation() {
					protected void applyTransformation(float interpolatedTime,
							Transformation t) {
						if (interpolatedTime == 1) {
							v.getLayoutParams().height = interpolatedTime == 1.0F ? LinearLayout.LayoutParams.WRAP_CONTENT
									: (int) (targetHeight * interpolatedTime);
						}
						v.requestLayout();
					}

					public boolean willChangeBounds() {
						return true;
					}

				};
				animation.setDuration(100);
				v.startAnimation(animation);
			}

			/**
			 * Shrinks the panel linearly from its measured height, e.g. 120 px at interpolatedTime
			 * 0.5 becomes 120 - 60 = 60 px, and hides it with GONE at the end.
			 */
			private void collapse(final View v) {
				final int initialHeight = v.getMeasuredHeight();
				animation = new Animation() {
					protected void applyTransformation(float interpolatedTime,
							Transformation t) {
						if (interpolatedTime == 1) {
							v.setVisibility(View.GONE);
						} else {
							v.getLayoutParams().height = initialHeight
									- (int) (initialHeight * interpolatedTime);
							v.requestLayout();
						}
					}

					public boolean willChangeBounds() {
						return true;
					}

				};
				animation.setDuration(100);
				v.startAnimation(animation);
			}	
			/**
			 * Records the visible window so onScrollStateChanged can load images for it when
			 * scrolling stops.
			 */
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mFirstVisibleItem = firstVisibleItem;
				mVisibleItemCount = visibleItemCount;
				if (isFirstEnter&& !loadstatiu && visibleItemCount > 0) {
					showImage(mFirstVisibleItem, mVisibleItemCount);
					isFirstEnter = false;
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Idle with no load running loads images for the visible rows; any other case
				// shuts the pool down, dropping queued downloads and interrupting running ones.
				if (scrollState == SCROLL_STATE_IDLE&&!loadstatiu) {
					showImage(mFirstVisibleItem, mVisibleItemCount);
					getLastVisiblePosition = 0;
					lastVisiblePositionY = 0;
				} else {
					cancelTask();
				}
			}


			private void showImage(int firstVisibleItem, int visibleItemCount) {
				
				Log.e("fortext", "getCount():"+firstVisibleItem+"=="+visibleItemCount);
				// Covers positions firstVisibleItem to firstVisibleItem + visibleItemCount - 1;
				// with 3 and 5 that is rows 3 to 7.
				for (int i = firstVisibleItem; i < firstVisibleItem
						+ visibleItemCount; i++) {
					RankingSeriable mRankingSeriable = RankingSeriable.getInstance();
					RankingSeriable.RankDataList mRankDataList = mRankingSeriable.getRankDataListData(i);
					String downUrl= mRankDataList.getHead_path();
					Log.e("downUrl", "downUrl:"+downUrl);
					String path = Constant.getimagebasepath()
							+ MD5Util.getStringMd5(mRankDataList.getUserbh() + ".jpg");
					final ImageView mImageView = (ImageView) mListView
							.findViewWithTag(path);
					if (mImageView != null) {
						// Clears the old image before the cached, downloaded or default image is
						// set.
						mImageView.setImageBitmap(null);
					}					
					if(!downUrl.equals("")&&MyApp.getInstance().getNetworkStatus())
					{
						Bitmap tmpbit=ImageDownLoader.getShareImageDownLoader().showCacheBitmap(path);
						if(tmpbit!=null){
							if (mImageView != null) {
								mImageView.setImageBitmap(tmpbit);
							}
						}
						else {
						// The callback finds the view by the path tag; if the row now shows
						// another user, no view matches and the bitmap is only cached.
						downloadImage(path, downUrl,new ImageDownLoader.onImageLoaderListener() {
								@Override
								public void onImageLoader(Bitmap bitmap, String url) {
									ImageView tmpImg = (ImageView) mListView
											.findViewWithTag(url);
									if (tmpImg != null && bitmap != null) {
										tmpImg.setImageBitmap(bitmap);
									} else if (tmpImg != null && bitmap == null) {										
										tmpImg.setImageDrawable(getResources().getDrawable(R.drawable.image_head));
									}
								}
							});
						}
					}
					else {
						if (mImageView != null) {						
							mImageView.setImageDrawable(getResources().getDrawable(R.drawable.image_head));
						}
					}
				}
			}

			public Bitmap downloadImage(final String savePath,
					final String netUrl, final ImageDownLoader.onImageLoaderListener listener) {
				// Built on the calling thread, the main thread for scroll callbacks, so the
				// listener runs there and may touch views.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						listener.onImageLoader((Bitmap) msg.obj, savePath);
					}
				};
				getThreadPool().execute(new Runnable() {
					public void run() {
						// 将从网络获取的Bitmap保存到本地
						Bitmap bitmap = ImageDownLoader
									.getShareImageDownLoader()
									.getBitmapFormUrlforabs(netUrl);
						
							// A null bitmap is neither saved nor cached, but is still posted so
							// the callback shows the default head.
							if (bitmap != null) {
							try {
								ImageDownLoader.getShareImageDownLoader()
										.savaBitmap(savePath, bitmap);
							} catch (IOException e) {
								e.printStackTrace();
							}
								ImageDownLoader.getShareImageDownLoader()
								.addBitmapToMemoryCache(savePath, bitmap);
							}
						Message msg = handler.obtainMessage();
						msg.obj = bitmap;
						handler.sendMessage(msg);
					}
				});
				// The bitmap reaches the caller only through the listener; the return value is
				// always null.
				return null;
			}
			
			/**
			 * Creates the pool lazily with double-checked locking; cancelTask sets it to null, so
			 * the next call builds a fresh pool.
			 */
			public ExecutorService getThreadPool() {
				if (mImageThreadPool == null) {
					synchronized (ExecutorService.class) {
						if (mImageThreadPool == null) {
							// 为了下载图片更加的流畅，我们用了4个线程来进行后台下载
							mImageThreadPool = Executors
									.newFixedThreadPool(POOL_SIZE);
						}
					}
				}
				return mImageThreadPool;
			}		
			/**
			 * Once shut down, a pool takes no more tasks, so the field is cleared for
			 * getThreadPool to replace it.
			 */
			public void cancelTask() {
				if (mImageThreadPool != null) {
					mImageThreadPool.shutdownNow();
					mImageThreadPool = null;
				}
			}
			/**
			 * Toggles which row is expanded: tapping another row moves expandPosition to it,
			 * tapping the expanded row again sets it back to -1.
			 */
			class buttonListener implements View.OnClickListener {
				private final ViewHolder viewHolder;
				private final int position;

				public buttonListener(ViewHolder vh, int pos) {
					viewHolder = vh;
					position = pos;				
				}

				public void onClick(View view) {
					int vid = view.getId();
					if(vid == holder.top
							.getId())
					{
					if (expandPosition == position) {
						expandPosition = -1;
					} else {
						expandPosition = position;
					}
					// Rebinds every row so getView expands or collapses each panel to match
					// expandPosition.
					mdatadapter.notifyDataSetChanged();
					
				}
					}
			}
		}
}
