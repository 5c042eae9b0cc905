/*
 * Shows a friend's blood pressure history as a paged list that grows when the user pulls at the
 * bottom. Opening the view empties the shared HistoryBooldPressureSeriable store and posts a
 * first-page request. Requests and dialog changes go through the handler, which registers this
 * fragment as HttpClientUtil's listener before calling PostJson. Replies reach getReturnJson,
 * which parses the JSON into the store, sets the page bound and refreshes the adapter, whose rows
 * read from the same store. startpage, allapge and dropdown are shared by the bottom listener, the
 * handler and the reply.
 */
package com.quarefen.friendsdatalist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseFragment;
import com.quarefen.hbunicom.R;
import com.quarefen.pulltorefresh.DropDownListView;
import com.quarefen.serializable.HistoryBooldPressureSeriable;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.PostJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class FriendBloodPressureList extends BaseFragment implements
		HttpReturnListion {
	/**
	 * Zero-based index of the page last asked for; the bottom listener moves it forward, and a
	 * failed next-page request moves it back.
	 */
	private int startpage = 0;
	private int pageSize = 10;
	/**
	 * Upper bound for startpage, taken from the reply's total_record; while it is 0, the test
	 * startpage < -1 fails and no further page is asked for.
	 */
	private int allapge = 0;
	boolean queryid = false;
	ViewGroup rootView;
	DropDownListView listview;
	DataListAdapter mdatadapter;

	public FriendBloodPressureList() {
		super();
	}

	public FriendBloodPressureList(Activity activity, Context context) {
		super(activity, context);
	}

	@Override
	protected void init() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(
				R.layout.bloodpressuredatalist, container, false);
		// Emptied before the first request so rows left in the shared store don't show while the
		// new data loads.
		HistoryBooldPressureSeriable.getInstance()
		.clearbloodpressuresData();
		listview = (DropDownListView) rootView.findViewById(R.id.data_list);
		// Only queued here; the handler makes the request after onCreateView returns, when
		// listview and the adapter are already set.
		sendMessage(GETBPDATA);// 请求网络最新数据
		mdatadapter = new DataListAdapter(getActivity(), listview);
		listview.setAdapter(mdatadapter);
		listview.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: with allapge 3, pulls at pages 0 and 1 each ask for one more page; at
				// startpage 2 the test 2 < 2 fails and the footer reports no more.
				if (startpage < allapge - 1) {
					listview.setHasMore(true);
					startpage++;
					listview.setShowFooterWhenNoMore(true);
					sendMessage(GETNEXTPAGEDATA);// 请求网络下一页数据
				} else {
					listview.setHasMore(false);
				}
			}
		});
		return rootView;
	}

	/**
	 * Reads count and rows from the shared store on every call, so notifyDataSetChanged after the
	 * store changes is enough to redraw.
	 */
	class DataListAdapter extends BaseAdapter {
		public DataListAdapter(Context context, ListView listview) {

		}

		@Override
		public int getCount() {
			return HistoryBooldPressureSeriable.getInstance().getmHistoryBooldPressureDatassize();
		}

		@Override
		public Object getItem(int position) {
			HistoryBooldPressureSeriable paramsDatas = HistoryBooldPressureSeriable.getInstance();
			if (position >= 0
					&& position < paramsDatas
							.getmHistoryBooldPressureDatassize()) {
				return paramsDatas.getHistoryBooldPressureData(position);
			}
			// Positions outside the store give null instead of an exception.
			return null;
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
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.bloodpressuredatalistitem, null);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.data = (TextView) convertView.findViewById(R.id.data);
				holder.data1 = (TextView) convertView.findViewById(R.id.data1);
				holder.data2 = (TextView) convertView.findViewById(R.id.data2);
				holder.source = (TextView) convertView
						.findViewById(R.id.source);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HistoryBooldPressureSeriable params = HistoryBooldPressureSeriable.getInstance();
			HistoryBooldPressureSeriable.HistoryBooldPressure histories = params
					.getHistoryBooldPressureData(position);
			String sousuoya = histories.getSystolic_pressurce();
			// Constant.getstatiu gets 0 with the systolic value, 1 with the diastolic and 2 with
			// the pulse, and its result is used as the text colour.
			int statiuone = Constant.getstatiu(0, sousuoya);
			holder.data.setTextColor(statiuone);
			holder.data.setText(sousuoya);
			String shuzhangya = histories.getDiastolic_pressurce();
			int statiu = Constant.getstatiu(1, shuzhangya);
			holder.data1.setTextColor(statiu);
			holder.data1.setText(shuzhangya);
			String mailv = histories.getPluse();
			int statiu2 = Constant.getstatiu(2, mailv);
			holder.data2.setTextColor(statiu2);
			holder.data2.setText(mailv);
			holder.time.setText(getResources().getString(
					R.string.measuring_time)
					+ histories.getSave_time());
			holder.source.setText(histories.getSource());

			return convertView;
		}
	}

	private class ViewHolder {
		private TextView data, data1;
		private TextView data2;
		private TextView time;
		private TextView source;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWDIALOG:
				showLoadingDialog(getResources().getString(
						R.string.dataloading));
				break;
			case DISSMISSDIALOG:
				dismissLoadingDialog();
				break;
			case LOGIONFAILED:
				dismissLoadingDialog();
				showCustomToast(getResources().getString(
						R.string.dataloadfailed));
				break;
			case GETNEXTPAGEDATA:
				// false marks an append: the reply adds to the store, and a failure rolls
				// startpage back.
				dropdown = false;
				HttpClientUtil.listen = FriendBloodPressureList.this;
				PostJson.checkBooldpressureforfriendSet(startpage, pageSize);
				break;
			case GETBPDATA:
				// true marks a reload from page 0: the reply empties the store before adding to
				// it.
				dropdown = true;
				listview.setHasMore(true);
				startpage = 0;
				pageSize = 10;
				allapge = 0;
				// HttpClientUtil.listen is one static slot, so the reply goes to whichever
				// listener set it last.
				HttpClientUtil.listen = FriendBloodPressureList.this;
				startpage = 0;
				PostJson.checkBooldpressureforfriendSet(startpage, pageSize);
				break;
			default:
				break;
			}

		}
	};
	
	boolean dropdown=false;
	public static final int GETBPDATA = 1001;
	public static final int SHOWDIALOG = 1002;
	public static final int DISSMISSDIALOG = 1003;
	public static final int LOGIONFAILED = 1004;
	public static final int GETNEXTPAGEDATA = 1005;

	@Override
	public void getReturnJson(boolean succeed, String json) {
		// A reply that comes after the screen was left is dropped.
		if (!isAdded()) {
			return;
		}
		sendMessage(DISSMISSDIALOG);
		if (succeed) {
			Log.e("frienddata","json"+json);
			if(dropdown){
				HistoryBooldPressureSeriable.getInstance()
				.clearbloodpressuresData();
			}
			Gson gson = new Gson();
			HistoryBooldPressureSeriable params = gson.fromJson(json,
					new TypeToken<HistoryBooldPressureSeriable>() {
					}.getType());
			// total_record is replaced on each reply while the list only grows, so after several
			// pages the list holds every row fetched so far.
			HistoryBooldPressureSeriable.getInstance().total_record = params.total_record;
			HistoryBooldPressureSeriable.getInstance().bloodpressures
					.addAll(params.bloodpressures);
			// Integer.valueOf throws NumberFormatException if total_record is not a whole number.
			allapge = Integer.valueOf(HistoryBooldPressureSeriable
					.getInstance().total_record);
			mdatadapter.notifyDataSetChanged();
		} else {
			// A next page that failed is asked for again on the next pull.
			if (!dropdown) {
				startpage--;
			}
			sendMessage(LOGIONFAILED);
		}
		// Runs after both branches; once the last page is reached, or allapge is still 0 after a
		// failure, later pulls stop.
		if (startpage >= allapge - 1) {
			listview.setHasMore(false);
		}
		// Hides the footer and ends the bottom-loading state so the next pull can fire.
		listview.setShowFooterWhenNoMore(false);
		listview.onBottomComplete();
	}

	@Override
	public void getdatafailed(String code) {
		// Only closes the dialog; paging state and the footer are left as they are.
		sendMessage(DISSMISSDIALOG);
	}

	@Override
	public void checknetwork() {
		// Network errors take the failure path of getReturnJson, so a next page is rolled back and
		// the failure toast shows.
		getReturnJson(false, "");
	}

	@Override
	public void getdataerrpr() {
		getReturnJson(false, "");
	}

	private void sendMessage(int what) {
		// Work is posted instead of done directly, so callback steps run on the handler's thread
		// in the order they were sent.
		Message message = handler.obtainMessage();
		message.what = what;
		handler.sendMessage(message);
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initEvents() {
		
	}
}
