/*
 * Shows a paged list of health encyclopedia entries for one of three keywords, loaded from the
 * server and kept in the shared AbstartSeriable instance. Every request goes through the
 * main-thread handler: a GETBAIKE message posts a search for searchname[selectpoi] at startpage,
 * and the reply comes back through the HttpReturnListion callbacks, which append documents and
 * refresh the adapter. The keyword popup and the bottom-load listener change selectpoi and
 * startpage before they send GETBAIKE, and pagefailed steps startpage back when a page does not
 * arrive. The inner adapter draws rows from the shared instance and loads thumbnails from cache or
 * a fixed thread pool, mostly once scrolling stops.
 */
package com.quarefen.hbunicom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.imgcash.ImageDownLoader;
import com.quarefen.popwindow.AbstartSelectPopupWindow;
import com.quarefen.pulltorefresh.DropDownListView;
import com.quarefen.serializable.AbstartSeriable;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.MD5Util;
import com.quarefen.util.PostJson;
import com.quarefen.util.RoundedImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 健康百科，支持分页，支持图片本地缓存。<br>
 *  
 * */

public class HealthAbstartActivity extends BaseActivity implements
		HttpReturnListion {
	private DropDownListView content_view;
	RelativeLayout btn_layout_top;
	ImageView select;
	TextView title;
	// 弹出窗口的宽
	private int mWidth;
	// 状态栏的高度
	private int mHeaderHeight;
	// 关键词选择弹出窗口
	private AbstartSelectPopupWindow mSelectPopupWindow;
	protected static final String TAG = "LogionActivity";
	public static final int RETURNNONET = 1001;
	public static final int NOTNULL = 1002;
	/** 获取健康百科网络请求 */
	public static final int GETBAIKE = 1003;
	public static final int LOGIONFAILED = 1004;
	public static final int SERVERERROR = 1005;
	/**
	 * selectpoi indexes this array, so it must stay within 0..2; the popup handlers set 0, 1 and 2
	 * in the order of these entries.
	 */
	private String[] searchname = { "血压", "血糖", "血氧" };
	/**
	 * Static, so the chosen keyword outlives this activity instance; onCreate compares the
	 * incoming extra against the value left by an earlier instance.
	 */
	static int selectpoi = 0;
	/**
	 * Zero-based page index sent with each search; bottom loads raise it and pagefailed lowers it.
	 */
	private int startpage = 0;
	private int pageSize = 15;
	/**
	 * Page count taken from the last reply; more pages exist while startpage < allapge - 1, so
	 * with allapge 3 startpage can reach 2.
	 */
	private int allapge = 0;
	AnimationDrawable animationDrawable;

	/**
	 * The popup is 130dp wide and is shown 48dp plus 10 below the top. Each item resets paging and
	 * clears the shared list before it asks for page 0 of its keyword, and it does nothing if that
	 * keyword is already selected.
	 */
	private void initpopwindow() {
		mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				130, getResources().getDisplayMetrics());
		mHeaderHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 48, getResources()
						.getDisplayMetrics());
		mSelectPopupWindow = new AbstartSelectPopupWindow(this, mWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mSelectPopupWindow
				.setOnSelectPopupItemClickListener(new AbstartSelectPopupWindow.onSelectPopupItemClickListener() {

					@Override
					public void onBloodPressureClick() {
						Log.e("onBloodPressureClick", String.valueOf(selectpoi));
						if (selectpoi != 0) {
							// Lets the next onScroll load the new first screen's thumbnails
							// without waiting for the list to go idle.
							adapter.isFirstEnter = true;
							selectpoi = 0;
							startpage = 0;
							pageSize = 15;
							allapge = 0;
							// Cleared before the request so the reply is not appended after the
							// old keyword's documents.
							AbstartSeriable.getInstance().clearabstartData();
							sendMessage(GETBAIKE);
						}
					}

					@Override
					public void onBloodSugarClick() {
						if (selectpoi != 1) {
							adapter.isFirstEnter = true;
							selectpoi = 1;
							startpage = 0;
							pageSize = 15;
							allapge = 0;
							AbstartSeriable.getInstance().clearabstartData();
							sendMessage(GETBAIKE);
						}
					}

					@Override
					public void onBloodOxygenClick() {
						if (selectpoi != 2) {
							adapter.isFirstEnter = true;
							selectpoi = 2;
							startpage = 0;
							pageSize = 15;
							allapge = 0;
							AbstartSeriable.getInstance().clearabstartData();
							sendMessage(GETBAIKE);
						}
					}
				});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages still queued after finish are dropped, so no dialog or request starts for a
			// closing activity.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case NOTNULL:
				showCustomToast(getResources()
						.getString(R.string.pleasenotnull));
				break;
			case GETBAIKE:
				showLoadingDialog(getResources().getString(R.string.dataloading));
				// The reply listener is a single static field, so it is re-pointed at this
				// activity just before each search.
				HttpClientUtil.listen = HealthAbstartActivity.this;
				Log.e("GETBAIKE", selectpoi + ":" + searchname[selectpoi]);
				// Sends keyword, page index and page size (15 after any reset).
				PostJson.jkbksearch(searchname[selectpoi], startpage, pageSize);
				break;
			case SERVERERROR:
				showCustomToast(getResources()
						.getString(R.string.servererror));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abstartlistlayout);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle mbundle = intent.getExtras();
			if (mbundle != null) {
				// -1 keeps the current keyword. Any other value that differs from selectpoi
				// switches to it and queues a request. A bundle without the key reads as 0.
				if (mbundle.getInt("selectpoi") == -1) {
				} else {
					if (selectpoi != mbundle.getInt("selectpoi")) {
						selectpoi = mbundle.getInt("selectpoi");
						Log.e("Bundle", "" + selectpoi);
						// Handled only after onCreate returns on the main thread, so the views and
						// adapter exist by then.
						sendMessage(GETBAIKE);
					}
				}
			}
		}
		title = (TextView) findViewById(R.id.title);
		content_view = (DropDownListView) findViewById(R.id.content_view);
		btn_layout_top = (RelativeLayout) findViewById(R.id.btn_layout_top);
		select = (ImageView) findViewById(R.id.select);
		initpopwindow();
		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹窗显示在标题栏右上方
				mSelectPopupWindow.showAtLocation(btn_layout_top,
						Gravity.RIGHT | Gravity.TOP, -10, mHeaderHeight + 10);
			}
		});

		// 再次进入时先清空上次的列表，再从第一页获取
		AbstartSeriable.getInstance().clearabstartData();
		adapter = new AbstractAdapter(HealthAbstartActivity.this, content_view);
		content_view.setAdapter(adapter);
		// 发送消息从服务器获取数据。 A request already queued above is not queued twice.
		if (!handler.hasMessages(GETBAIKE)) {
			sendMessage(GETBAIKE);
		}
		// Rows map one-to-one to documents in the shared instance, so the row position is the
		// index the detail screen reads back.
		content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HealthAbstartActivity.this,
						HealthAbstartShowDetail.class);
				Bundle bundle = new Bundle();
				bundle.putInt("poi", position);
				intent.putExtras(bundle);
				startActivity(intent);
				startActivityAnimation();
			}
		});
		// 上拉分页设置监听
		content_view.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("pageget", "startpage:" + startpage + ";allapge:"
						+ allapge);
				// With allapge 3 and startpage 1, 1 < 2, so page 2 is requested; at startpage 2
				// the footer reports no more and nothing is sent.
				if (startpage < allapge - 1) {
					content_view.setHasMore(true);
					startpage++;
					content_view.setShowFooterWhenNoMore(true);
					sendMessage(GETBAIKE);
				} else {
					content_view.setHasMore(false);
				}
			}
		});
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	/**
	 * 处理服务器返回数据。
	 * */
	@Override
	public void getReturnJson(boolean dataresult, String json) {
		// On a failed result the list stays as it is and only the dialog is closed.
		if (dataresult) {
			Log.e("weki", "json:" + json);
			title.setText(getResources().getString(R.string.abstart) + "·"
					+ searchname[selectpoi]);
			Gson gson = new Gson();
			// Parsed into a separate object whose documents are appended to the singleton below,
			// so earlier pages stay in the list.
			AbstartSeriable mAbstartSeriable = gson.fromJson(json,
					new TypeToken<AbstartSeriable>() {
					}.getType());
			// 将返回的数据加入到实例中
			AbstartSeriable.getInstance().total_record = mAbstartSeriable.total_record;
			AbstartSeriable.getInstance().documents
					.addAll(mAbstartSeriable.documents);
			// 获取总页数
			allapge = Integer
					.valueOf(AbstartSeriable.getInstance().total_record);
			adapter.notifyDataSetChanged();
			// For example startpage 0 with allapge 1 gives false, so the footer stops offering
			// more.
			content_view.setHasMore(startpage < allapge - 1);
			// Resets the footer and ends the bottom-load state in every success path. On failure
			// the page is asked for again on the next load (pagefailed).
			content_view.setShowFooterWhenNoMore(false);
			content_view.onBottomComplete();
		} 
		dismissLoadingDialog();
	}

	@Override
	public void getdatafailed(String code) {
		dismissLoadingDialog();
		pagefailed();
	}

	@Override
	public void checknetwork() {
		dismissLoadingDialog();
		pagefailed();
	}

	@Override
	public void getdataerrpr() {
		dismissLoadingDialog();
		pagefailed();
	}

	/** A next page that did not come is asked for again on the next load; the bottom load ends. */
	private void pagefailed() {
		// Never goes below page 0. A failure at startpage 2 makes the next bottom load ask for
		// page 2 again.
		if (startpage > 0) {
			startpage--;
		}
		content_view.onBottomComplete();
	}

	private void sendMessage(int what) {
		// A pooled Message is used, and requests are handled in the order they were sent on the
		// main thread.
		Message mMessage = handler.obtainMessage();
		mMessage.what = what;
		handler.sendMessage(mMessage);
	}

	AbstractAdapter adapter;

	/**
	 * Adapter over the shared document list that also follows scrolling. Each row's image and
	 * spinner are tagged with the thumbnail's cache path, so showImage and download callbacks find
	 * the current view for a document through findViewWithTag and skip rows recycled to another
	 * document.
	 */
	public class AbstractAdapter extends BaseAdapter implements
			AbsListView.OnScrollListener {
		private LayoutInflater inflater = null;

		private final Context context;
		private final ListView mListView;
		/**
		 * Holds only the holder of the row bound last; each getView reassigns it.
		 */
		private ViewHolder holder;
		/**
		 * Appended to the cache path so the spinner's tag differs from the image's tag in the same
		 * row.
		 */
		final String Pb_Marker = "pb";
		private int mFirstVisibleItem;
		private int mVisibleItemCount;
		/**
		 * True until the first onScroll that sees both visible rows and documents; the popup sets
		 * it again after a keyword switch.
		 */
		private boolean isFirstEnter = true;

		/**
		 * 异步任务线程池
		 * */
		private ExecutorService mImageThreadPool = null;
		private final int POOL_SIZE = 4; // 线程池大小

		@Override
		public int getCount() {
			return getSize();
		}

		@Override
		public Object getItem(int index) {
			return getElement(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Registers itself as the list's scroll listener, so image loading starts and stops with
		 * scrolling.
		 */
		public AbstractAdapter(Context context, ListView mListView) {
			this.context = context;
			this.mListView = mListView;
			this.mListView.setOnScrollListener(this);
		}

		/**
		 * Binds title and content for position. If the thumbnail file exists and the downloader's
		 * cache returns it, the image is shown at once; otherwise the image stays empty and the
		 * spinner visible until showImage fills them. It never starts a download itself.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String netpath = null;
			String filename = null;
			String filesavedPath = null;
			if (convertView == null) {
				if (inflater == null)
					inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.abstartlistitem, null);
				holder.ivIco = (RoundedImageView) convertView
						.findViewById(R.id.ivIco);
				holder.tvname = (TextView) convertView.findViewById(R.id.tvname);
				holder.tvinstruction = (TextView) convertView
						.findViewById(R.id.instruction);
				holder.item_pb = (ProgressBar) convertView
						.findViewById(R.id.imageLoading);
				holder.allclick = (LinearLayout) convertView
						.findViewById(R.id.allclick);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AbstartSeriable mAbstartSeriable = AbstartSeriable.getInstance();
			if (mAbstartSeriable.getdocumentssize() > 0) {
				AbstartSeriable.DOCUMENT mDocument = mAbstartSeriable
						.getDOCUMENT(position);
				netpath = mDocument.getImgpath();
				// The file name is the MD5 of the image URL, so each URL maps to one file under
				// the image base path.
				filename = MD5Util.getStringMd5(netpath);
				filesavedPath = Constant.getimagebasepath() + filename;
				// Retagging a recycled view means late download results for its previous document
				// no longer find it.
				holder.ivIco.setTag(filesavedPath);
				holder.item_pb.setTag(filesavedPath + Pb_Marker);
				holder.tvname.setText(mDocument.getTitle());
				holder.tvinstruction.setText(mDocument.getContent());
				// Cleared first so a recycled row does not show the previous document's picture.
				holder.ivIco.setImageBitmap(null);
				File saveimgfile = new File(filesavedPath);
				if (saveimgfile.exists()) {
					holder.item_pb.setVisibility(View.GONE);
					// 查看图片缓存中是否有这张图片
					Bitmap bitmap = ImageDownLoader.getShareImageDownLoader()
							.showCacheBitmap(filesavedPath);
					if (bitmap != null) {
						holder.ivIco.setImageBitmap(bitmap);
						// Early return keeps the spinner hidden.
						return convertView;
					}
				}
				holder.item_pb.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			mFirstVisibleItem = firstVisibleItem;
			mVisibleItemCount = visibleItemCount;
			Log.e("foradapter", "isFirstEnter:" + isFirstEnter
					+ ";visibleItemCount:" + visibleItemCount);
			AbstartSeriable mAbstartSeriable = AbstartSeriable.getInstance();
			// Loads the first screen once, since no idle scroll state arrives before the user
			// touches the list.
			if (isFirstEnter) {
				if (visibleItemCount > 0) {
					if (mAbstartSeriable.getdocumentssize() > 0) {
						showImage(mFirstVisibleItem, mVisibleItemCount);
						isFirstEnter = false;
					}
				}
			}
		}

		private int getLastVisiblePosition = 0;
		private int lastVisiblePositionY = 0;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads images for the rows visible when scrolling stops. Any other state shuts the
			// pool down and drops pending downloads; the next idle load builds a fresh pool.
			if (scrollState == SCROLL_STATE_IDLE) {
				System.out.println("177行mFirstVisibleItem:" + mFirstVisibleItem
						+ "177行;mVisibleItemCount:" + mVisibleItemCount);
				showImage(mFirstVisibleItem, mVisibleItemCount);
				getLastVisiblePosition = 0;
				lastVisiblePositionY = 0;
			} else {
				cancelTask();
			}
		}

		// 显示图片
		private void showImage(int firstVisibleItem, int visibleItemCount) {
			// Walks the visible positions and stops when the list is empty or getDOCUMENT gives
			// null for a position.
			for (int i = firstVisibleItem; i < firstVisibleItem
					+ visibleItemCount; i++) {
				AbstartSeriable mAbstartSeriable = AbstartSeriable
						.getInstance();
				if (mAbstartSeriable.getdocumentssize() == 0) {
					break;
				}
				AbstartSeriable.DOCUMENT mDocument = mAbstartSeriable
						.getDOCUMENT(i);
				if (mDocument == null) {
					break;
				}
				String netpath = mDocument.getImgpath();
				String filename = MD5Util.getStringMd5(netpath);
				final String filesavedPath = Constant.getimagebasepath()
						+ filename;
				// Null when no laid-out row carries this path.
				final ImageView mImageView = (ImageView) mListView
						.findViewWithTag(filesavedPath);
				if (mImageView != null) {
					mImageView.setImageBitmap(null);
				}
				final ProgressBar progressBarDialog = (ProgressBar) mListView
						.findViewWithTag(filesavedPath + Pb_Marker);
				Bitmap bitmap = ImageDownLoader.getShareImageDownLoader()
						.showCacheBitmap(filesavedPath);
				// When showCacheBitmap gives nothing, the image is fetched from the network and
				// the spinner shows meanwhile.
				if (bitmap == null) {
					if (progressBarDialog != null) {
						progressBarDialog.setVisibility(View.VISIBLE);
					}
					// 如果不在本地缓存则异步加载图片
					downloadImage(filesavedPath, netpath,
							new ImageDownLoader.onImageLoaderListener() {
								@Override
								public void onImageLoader(Bitmap bitmap,
										String url) {
									// Looked up again by tag because the row may have been
									// recycled while downloading. The bitmap is applied only if
									// both views still carry this path; a null bitmap leaves the
									// spinner showing.
									ImageView tmpImg = (ImageView) mListView
											.findViewWithTag(url);
									ProgressBar pbDlg = (ProgressBar) mListView
											.findViewWithTag(url + Pb_Marker);
									if (tmpImg != null && pbDlg != null) {

										if (bitmap != null) {
											pbDlg.setVisibility(View.GONE);
											tmpImg.setImageBitmap(bitmap);
										}
									}
								}
							});
				} else {
					if (progressBarDialog != null) {
						progressBarDialog.setVisibility(View.GONE);
					}
					if (mImageView != null) {
						mImageView.setImageBitmap(bitmap);
					}
				}
			}
		}

		/**
		 * 
		 * 网络加载图片
		 * 
		 * @param savePath
		 * @param netUrl
		 * @param listener
		 * @return
		 */
		public Bitmap downloadImage(final String savePath,
				final String netUrl,
				final ImageDownLoader.onImageLoaderListener listener) {
			// Created on the calling thread, the main thread when called from showImage, so the
			// listener runs there and may touch views.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					listener.onImageLoader((Bitmap) msg.obj, savePath);
				}
			};
			/**
			 * 
			 * 从网络获取图片
			 */
			getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					// Runs on a pool thread. A failed save is only logged; the bitmap is still put
					// in the memory cache and delivered.
					Bitmap bitmap = ImageDownLoader.getShareImageDownLoader()
							.getBitmapFormUrlforabs(netUrl);
					// 下载成功则保存到本地并加入内存缓存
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
					// Sent even when bitmap is null, so the listener always gets an answer.
					Message msg = handler.obtainMessage();
					msg.obj = bitmap;
					handler.sendMessage(msg);
				}
			});
			// Results arrive only through the listener.
			return null;
		}

		/**
		 * 获取线程池的方法
		 * 
		 * @return 线程池
		 */
		public ExecutorService getThreadPool() {
			// Created lazily; after cancelTask a new pool is made on next use.
			if (mImageThreadPool == null) {
				synchronized (ExecutorService.class) {
					if (mImageThreadPool == null) {
						mImageThreadPool = Executors
								.newFixedThreadPool(POOL_SIZE);
					}
				}
			}
			return mImageThreadPool;
		}

		public void cancelTask() {
			if (mImageThreadPool != null) {
				// Interrupts running downloads and drops queued ones; clearing the field makes
				// getThreadPool build a new pool.
				mImageThreadPool.shutdownNow();
				mImageThreadPool = null;
			}
		}
	}

	/**
	 * Number of documents in the shared instance, 0 when it is empty.
	 */
	private int getSize() {
		int result = 0;
		AbstartSeriable mAbstartSeriable = AbstartSeriable.getInstance();
		if (mAbstartSeriable.getdocumentssize() != 0) {
			if (mAbstartSeriable.getdocumentssize() > 0) {
				result = mAbstartSeriable.getdocumentssize();
			}
		}
		return result;
	}

	/**
	 * Returns null for an index outside 0..size-1 or when the list is empty.
	 */
	private Object getElement(int index) {
		AbstartSeriable mAbstartSeriable = AbstartSeriable.getInstance();
		if (mAbstartSeriable.getdocumentssize() != 0) {
			if (index >= 0 && index < mAbstartSeriable.getdocumentssize()) {
				return mAbstartSeriable.getDOCUMENT(index);
			}
		}
		return null;
	}

	public class ViewHolder {
		private RoundedImageView ivIco;
		private TextView tvname;
		private TextView tvinstruction;
		private LinearLayout allclick;
		public ProgressBar item_pb;
	}
}
