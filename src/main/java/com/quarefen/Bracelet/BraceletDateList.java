/*
 * Shows a paged list of bracelet activity records (walk steps, run steps, calories, distance, save
 * time) kept in the shared BraceletDataSeriable singleton. Loading runs through the handler.
 * GETBPDATA resets paging and reloads from page 0, and GETNEXTPAGEDATA asks for the next page when
 * the list reaches its bottom; both call querydata, which POSTs with Volley, appends the parsed
 * records to the singleton and refreshes the adapter. A long press opens a confirm dialog, and
 * confirming sends a delete by id whose reply arrives on deleteHandler. The adapter reads its
 * count and rows from the singleton, so each change to that list is followed by
 * notifyDataSetChanged.
 */
package com.quarefen.Bracelet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quarefen.baseactivity.BaseFragment;
import com.quarefen.dialog.CustomAlertDialog;
import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.pulltorefresh.DropDownListView;
import com.quarefen.serializable.BraceletDataSeriable;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.ISO88591ToUTF8;
import com.quarefen.util.PostJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class BraceletDateList extends BaseFragment implements AdapterView.OnItemLongClickListener{

	DataListAdapter mdatadapter;
	ViewGroup rootView;
	DropDownListView listview;
	LinearLayout toptype , toptwo;

	public BraceletDateList(Activity act, Context ctx) {
		super(act, ctx);
	}

	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay.
	 */
	public BraceletDateList() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = (ViewGroup) inflater.inflate(R.layout.bloodpressuredatalist,
				container, false);
		
		// Empties the shared list so rows left from an earlier visit are not shown before the
		// first reply arrives.
		BraceletDataSeriable.getInstance().clearWriteDataListData();
		listview = (DropDownListView) rootView.findViewById(R.id.data_list);
		toptype = (LinearLayout) rootView.findViewById(R.id.toptype);
		toptwo = (LinearLayout) rootView.findViewById(R.id.toptwo);
		
		// Both header rows of the inflated layout are hidden for this list.
		toptype.setVisibility(View.GONE);
		toptwo.setVisibility(View.GONE);
		
		// sendMessage only queues the request, so it is handled after this method has set listview
		// and the adapter that querydata and its reply use.
		sendMessage(GETBPDATA);
		
		mdatadapter = new DataListAdapter(getActivity(),listview);
		listview.setAdapter(mdatadapter);
		listview.setOnItemLongClickListener(this);
		// Reached the bottom of the list. For example, with allapge 3 and startpage 1 the check 1
		// < 2 holds, so page 2 is requested; at startpage 2 the check fails and the list reports
		// no more.
		listview.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (startpage < allapge - 1) {
					listview.setHasMore(true);
					startpage++;
					listview.setShowFooterWhenNoMore(true);
					sendMessage(GETNEXTPAGEDATA);
				} else {
					listview.setHasMore(false);
				}
			}
		});

		return rootView;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void init() {

	}
	
	/**
	 * Requests page startpage of size pageSize. Every path, whether reply, server error or no
	 * network, dismisses the loading dialog. On failure, a next-page load rolls startpage back so
	 * the same page is asked for again.
	 */
	public void querydata() {
		if (MyApp.getInstance().getNetworkStatus()) {
			String url = Constant.baseurl;
			JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST,
					url, PostJson.checkBraceletDataSet(startpage, pageSize),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject obj) {
							sendMessage(DISSMISSDIALOG);
							String ruturn = "";
							Boolean isSuccess = false;
							try {
								// This decoded text is only logged; ruturn is replaced by the data
								// field below.
								ruturn =new String(obj.toString().getBytes("ISO8859-1"),"UTF-8");
								Log.e("returnjson", ruturn);
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							// If ret_code is missing it stays empty, so the reply takes the
							// failure branch.
							String ret_code = "";// 返回码
							try {
								ret_code = obj.getString("ret_code");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							try {
								if (ret_code.equalsIgnoreCase("0000")) {
									try {
										isSuccess = true;
										ruturn =new String(obj.getString("data").getBytes("ISO8859-1"),"UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									if (isSuccess) {
										// On a reload the old rows are cleared only now, so they
										// stay visible while the request is pending.
										if (dropdown) {
											BraceletDataSeriable.getInstance().clearWriteDataListData();
										}
										Gson gson = new Gson();
										BraceletDataSeriable mBraceletDataSeriable = gson.fromJson(ruturn,new TypeToken<BraceletDataSeriable>() {}.getType());
										BraceletDataSeriable.getInstance().total_record = mBraceletDataSeriable.total_record;
										BraceletDataSeriable.getInstance().wristwatches.addAll(mBraceletDataSeriable.wristwatches);
										// allapge comes from total_record, and the bottom listener
										// compares startpage against it.
										allapge = Integer.valueOf(BraceletDataSeriable.getInstance().total_record);
										mdatadapter.notifyDataSetChanged();
									} else {
										sendMessage(LOGIONFAILED);
									}
									// For example, startpage 0 with allapge 1 gives 0 >= 0, so the
									// footer stops offering more.
									if (startpage >= allapge - 1) {
										listview.setHasMore(false);
									}
									listview.setShowFooterWhenNoMore(false);
									listview.onBottomComplete();
								} else {
									Log.e("error", ret_code);
									sendMessage(LOGIONFAILED);
									// A next page that failed is asked for again on the next pull.
									if (!dropdown) {
										startpage--;
									}
									listview.onBottomComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							sendMessage(DISSMISSDIALOG);
							Toast.makeText(
									MyApp.getInstance(),
									MyApp.getInstance()
											.getResources()
											.getString(
													R.string.servererror),
									Toast.LENGTH_SHORT).show();
							// Same rollback as the failure branch, so the next pull asks for the
							// page that failed.
							if (!dropdown) {
								startpage--;
							}
							listview.onBottomComplete();
						}
					});
			// 设置超时
			objRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
			MyApp.mRequestQueue.add(objRequest);
		} else {
			// Offline, nothing is sent; the dialog is closed and paging is restored as on a failed
			// reply.
			sendMessage(DISSMISSDIALOG);
			HttpClientUtil.ShowNetWorkError();
			if (!dropdown) {
				startpage--;
			}
			listview.onBottomComplete();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			ifvisable = true;
			sendMessage(GETBPDATA);
		} else {
			ifvisable = false;
		}
	}
	
	public static final int GETBPDATA = 1001;
	public static final int SHOWDIALOG = 1002;
	public static final int DISSMISSDIALOG = 1003 ;
	public static final int LOGIONFAILED = 1004 ;
	public static final int GETNEXTPAGEDATA = 1005;

	private boolean isDropDown;

	/**
	 * Zero-based index of the last page requested; the bottom listener raises it before asking for
	 * a page.
	 */
	private int startpage = 0;
	private int pageSize = 10;
	private int allapge = 0;
	/**
	 * True for a reload and false for a next-page load. A reply uses it to decide whether to clear
	 * the list, and a failure uses it to decide whether to undo the startpage increment.
	 */
	boolean dropdown = false;

	private boolean ifvisable = false;

	/**
	 * All loading steps run through this handler, so paging fields are changed and read on one
	 * thread in message order.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETBPDATA:
				if (ifvisable) {
					showLoadingDialog(getResources().getString(R.string.dataloading));
				}

				// Paging is reset before querydata reads startpage, so a reload always starts at
				// page 0 with size 10.
				dropdown = true;
				listview.setHasMore(true);
				startpage = 0;
				pageSize = 10;
				allapge = 0;
				isDropDown = true;
				querydata();
				break;
			case SHOWDIALOG:
				// 显示进度条
				if (ifvisable) {
					showLoadingDialog(getResources().getString(R.string.dataloading));
				}
				break;
			case DISSMISSDIALOG:
				dismissLoadingDialog();
				break;
			case LOGIONFAILED:
				if (ifvisable) {
					showCustomToast(getResources().getString(R.string.dataloadfailed));
				}
				break;
			case GETNEXTPAGEDATA:
				if (ifvisable) {
					showLoadingDialog(getResources().getString(R.string.dataloading));
				}
				// startpage was already raised by the bottom listener, so only the mode changes
				// here.
				dropdown = false;
				isDropDown = false;
				querydata();
				break;
			}

		};
	};

	CustomAlertDialog mInfoDialog;

	private void dismissInfoDialog() {
		if (mInfoDialog != null) {
			mInfoDialog.dismiss();
		}
	}

	/**
	 * The row whose delete is in flight; deleteHandler removes this object from the shared list.
	 */
	private BraceletDataSeriable.WriteDataList mlocation;

	private void showadddialog(
			final BraceletDataSeriable.WriteDataList mWriteDataList) {
		// Any dialog still open is closed first, so only one confirm dialog shows at a time.
		dismissInfoDialog();
		mInfoDialog = new CustomAlertDialog(getActivity());
		mInfoDialog.setTitle(getResources().getString(R.string.itme_title));
		mInfoDialog.setMessage(getResources().getString(R.string.item_msg));
		mInfoDialog.setPositiveName(R.string.btn_ok);
		mInfoDialog.setNegativeName(R.string.btn_cancel);
		mInfoDialog.setPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("getRequestDelete", "***********");
				mInfoDialog.dismiss();
				getRequestDelete(mWriteDataList);
			}
		});
		mInfoDialog.setNegativeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInfoDialog.dismiss();
			}
		});
		mInfoDialog.show();
	}

	private void getRequestDelete(BraceletDataSeriable.WriteDataList mWriteDataList) {
		showLoadingDialog(getResources().getString(R.string.upodateloading));
		// The row whose delete is sent is kept, so deleteHandler removes that row even when the
		// list was reloaded or another row was pressed before the reply.
		mlocation = mWriteDataList;
		PostJson.getDeleteBraceById(
				mWriteDataList.getId(), deleteHandler);
	}

	/**
	 * Posts to the handler instead of running the case inline, so callers such as network replies
	 * return before the UI work runs.
	 */
	private void sendMessage(int what) {
		Message message = this.handler.obtainMessage();
		message.what = what;
		this.handler.sendMessage(message);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		BraceletDataSeriable mBraceletDataSeriable = BraceletDataSeriable.getInstance();
		// Looks up the pressed row at position in the shared list; the dialog keeps that row
		// object for the delete.
		BraceletDataSeriable.WriteDataList mWriteDataList = mBraceletDataSeriable.getWriteDataListData(position);
		showadddialog(mWriteDataList);
		return false;
	}
	
	Handler deleteHandler = new Handler() {
		// msg.what carries the status from PostJson.getDeleteBraceById. Only 200 and 500 are
		// handled, and any other code just closes the loading dialog.
		public void handleMessage(android.os.Message msg) {
			dismissLoadingDialog();
			String result = ISO88591ToUTF8.getUTF8(msg.obj.toString());
			Log.e("deleteHandler", result);
			switch (msg.what) {
			case 200:
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("ret_code").equals("0000")) {
						// The local row goes only after the server reports success.
						BraceletDataSeriable.getInstance().wristwatches.remove(mlocation);
						mdatadapter.notifyDataSetChanged();
					} else {
						// A non-success ret_code is turned into a message by
						// Constant.judgeerrorcode.
						showCustomToast(Constant.judgeerrorcode(json.getString("ret_code")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 500:
				// On 500 the raw reply text is shown to the user.
				showCustomToast(result);
				break;
			}
		}
	};
	
	/**
	 * Holds no rows of its own; the constructor ignores its arguments and every call reads the
	 * singleton.
	 */
	class DataListAdapter extends BaseAdapter {

		public DataListAdapter(Context context, ListView listView) {
			
		}

		@Override
		public int getCount() {
			BraceletDataSeriable mBraceletDataSeriable = BraceletDataSeriable.getInstance();
			return mBraceletDataSeriable.getWriteDataListsize();
		}

		@Override
		public Object getItem(int position) {
			BraceletDataSeriable mBraceletDataSeriable = BraceletDataSeriable.getInstance();
			// Out-of-range positions return null.
			if (position >= 0 && position < mBraceletDataSeriable.getWriteDataListsize()) {
				return mBraceletDataSeriable.getWriteDataListData(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position, so ids change after a delete shifts later rows.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when there is none to recycle; recycled views reuse
			// their tagged holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.braceletdatalistitem, null);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.item_step = (TextView) convertView.findViewById(R.id.item_step);
				holder.run = (TextView) convertView.findViewById(R.id.run);
				holder.kaluli = (TextView) convertView.findViewById(R.id.kaluli);
				holder.diatance = (TextView) convertView.findViewById(R.id.diatance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BraceletDataSeriable mBraceletDataSeriable = BraceletDataSeriable.getInstance();
			final BraceletDataSeriable.WriteDataList mWriteDataList = mBraceletDataSeriable.getWriteDataListData(position);
			
			// Each count is followed by its unit string: steps for walk and run, kcal for
			// calories, meters for distance.
			holder.item_step.setText(mWriteDataList.getWalkSteps()+getResources().getString(R.string.liststep));
			holder.run.setText(mWriteDataList.getRunSteps()+getResources().getString(R.string.liststep));
			holder.kaluli.setText(mWriteDataList.getCalories()+getResources().getString(R.string.listkcal));
			holder.diatance.setText(mWriteDataList.getDistance()+getResources().getString(R.string.listmeter));
			
			holder.time.setText(getResources().getString(R.string.measuring_time)+mWriteDataList.getSavetime());
			return convertView;
		}

		private class ViewHolder {
			private TextView time;
			private TextView item_step;
			private TextView run;
			private TextView kaluli;
			private TextView diatance;
		}
	}
}
