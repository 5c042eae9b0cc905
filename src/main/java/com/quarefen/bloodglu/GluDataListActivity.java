/*
 * A fragment that shows the user's blood glucose history from the server in a paged
 * pull-to-refresh list and deletes a record after a long press. A first load, or a return to
 * visibility, posts GETBPDATA to the handler, which resets paging and calls PostJson.checkGluSet.
 * Replies come back through the HttpReturnListion callbacks into getReturnJson, which parses them
 * with Gson into the shared HistoryGluSeriable singleton. The adapter reads that singleton
 * directly, so every change to it must be followed by notifyDataSetChanged. Reaching the list
 * bottom requests the next page, and deleteHandler removes a deleted record by its id.
 */
package com.quarefen.bloodglu;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseFragment;
import com.quarefen.dialog.CustomAlertDialog;
import com.quarefen.hbunicom.R;
import com.quarefen.pulltorefresh.DropDownListView;
import com.quarefen.serializable.HistoryGluSeriable;
import com.quarefen.serializable.HistoryGluSeriable.HistoryGlu;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.ISO88591ToUTF8;
import com.quarefen.util.PostJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class GluDataListActivity extends BaseFragment implements
		HttpReturnListion,AdapterView.OnItemLongClickListener {

	/**
	 * Message codes for the handler; sendMessage posts them so that loads, dialogs and toasts all
	 * run through handleMessage.
	 */
	public final static int GETBPDATA = 1001;
	public final static int SHOWDIALOG = 1002;
	public final static int DISSMISSDIALOG = 1003;
	public final static int LOGIONFAILED = 1004;
	public final static int GETNEXTPAGEDATA = 1005;
	
	/**
	 * Paging state: the zero-based page last requested, the page size sent to the server, and the
	 * page count read from the last reply.
	 */
	private int startpage = 0;
	private int pageSize = 10;
	private int allapge = 0;
	
	DropDownListView listview;
	private AlertDialog mdialog;
	boolean dropdown = false;
	ViewGroup rootView;
	DataListAdapter mdatadapter;
	CustomAlertDialog mInfoDialog;
	private int mlocation = 0;
	
	 public GluDataListActivity() {
	}
    public GluDataListActivity(Activity activity, Context context) {
		super(activity, context);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = (ViewGroup) inflater.inflate(R.layout.gludatalist, container, false);

		// Empties the shared singleton so the adapter starts with no rows before the first page
		// arrives.
		HistoryGluSeriable.getInstance().cleargluData();
		listview = (DropDownListView) rootView.findViewById(R.id.data_list);
		// The request is queued on the handler, so it runs only after this method has finished
		// wiring the list and adapter.
		sendMessage(GETBPDATA);
		mdatadapter = new DataListAdapter(getActivity(), listview);
		listview.setAdapter(mdatadapter);
		
		listview.setOnItemLongClickListener(this);
		

		listview.setOnBottomListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Example: with allapge 3 and startpage 0, the page becomes 1 and is fetched; once
				// startpage reaches 2, 2 < 2 fails and the list reports no more data.
				if (startpage < allapge - 1) {
					listview.setHasMore(true);
					startpage = startpage + 1;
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
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the fragment becomes visible, the list reloads from page 0.
		if (isVisibleToUser) {
			ifvisable = true;
			sendMessage(GETBPDATA);
		} else if (!isVisibleToUser) {
			// Fragment不可见时执行的操作
			ifvisable = false;
		}
	}
	/**
	 * Loading dialogs and toasts are shown only while this is true, so a hidden fragment can still
	 * load without popping up UI.
	 */
	private boolean ifvisable = false;
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {

			switch (msg.what) {
			case GETBPDATA:
				if (ifvisable) {
					showLoadingDialog(getResources().getString(
							R.string.dataloading));

				}
				// Marks this as a fresh load, so the next successful reply replaces the list
				// rather than appending to it.
				dropdown = true;
				listview.setHasMore(true);
				startpage = 0;
				pageSize = 10;
				allapge = 0;
				// Points the shared static listener at this fragment before each request, so the
				// reply reaches getReturnJson here.
				HttpClientUtil.listen = GluDataListActivity.this;
				isDropDown = true;
				startpage = 0;
				PostJson.checkGluSet(startpage, pageSize);

				break;
			case SHOWDIALOG:
				if (ifvisable) {
					showLoadingDialog(getResources().getString(
							R.string.dataloading));

				}

				break;
			case DISSMISSDIALOG:
				dismissLoadingDialog();

				break;
			case LOGIONFAILED:
				if(ifvisable){
					showCustomToast(getResources().getString(R.string.dataloadfailed));
				}

				break;
			case GETNEXTPAGEDATA:
				if (ifvisable) {
					showLoadingDialog(getResources().getString(
							R.string.dataloading));
				}
				// Marks an appending load; on failure getReturnJson steps startpage back by one.
				dropdown = false;
				HttpClientUtil.listen = GluDataListActivity.this;
				isDropDown = false;
				PostJson.checkGluSet(startpage, pageSize);
				break;
			}
		}
	};
	private boolean isDropDown = false;

	@Override
	protected void initViews() {

	}
	@Override
	protected void initEvents() {
		
	}
	@Override
	protected void init() {
		
	}
	public void getReturnJson(boolean flag, String json) {
		// Dismissal is queued before the reply is handled, so the loading dialog closes on success
		// and on failure alike.
		sendMessage(DISSMISSDIALOG);
		if (flag) {
			if (dropdown) {
				HistoryGluSeriable.getInstance().cleargluData();
			}

			Log.e("jsonjson血糖", json);
			Gson gson = new Gson();
			HistoryGluSeriable mHistoryGluSeriable = gson.fromJson(json,
					new TypeToken<HistoryGluSeriable>() {
					}.getType());
			// total_record is overwritten on each reply while records are appended, so the list
			// grows page by page.
			HistoryGluSeriable.getInstance().total_record = mHistoryGluSeriable.total_record;
			HistoryGluSeriable.getInstance().bloodsugars
					.addAll(mHistoryGluSeriable.bloodsugars);
			// The total_record string sets the page count that the bottom listener and the check
			// below compare startpage against; a non-numeric value makes Integer.valueOf throw.
			allapge = Integer.valueOf(HistoryGluSeriable.getInstance().total_record);
			
			mdatadapter.notifyDataSetChanged();

		} else {
			// A next page that failed is asked for again on the next pull.
			if (!dropdown) {
				startpage--;
			}
			sendMessage(LOGIONFAILED);
		}
		// Example: with allapge 3, once startpage is 2 the footer stops offering more pages.
		if (startpage >= allapge - 1) {
			listview.setHasMore(false);
		}
		// Hides the footer and ends the list's bottom-loading state after every reply, whether it
		// succeeded or failed.
		listview.setShowFooterWhenNoMore(false);
		listview.onBottomComplete();

	}

	/**
	 * Only closes the dialog; unlike checknetwork and getdataerrpr, it leaves paging and the
	 * footer as they are.
	 */
	public void getdatafailed(String code) {
		sendMessage(DISSMISSDIALOG);
	}

	/**
	 * Network and data errors go through the failure path of getReturnJson, which rolls back the
	 * page and shows the load-failed toast.
	 */
	public void checknetwork() {
		getReturnJson(false, "");
	}

	public void getdataerrpr() {
		getReturnJson(false, "");
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int location,
			long id) {

		HistoryGlu mHistoryGlu = HistoryGluSeriable.getInstance()
				.getHistoryGluData(location);
		showadddialog(mHistoryGlu);
		Log.e("onItemLongClick", "" + location);
		mlocation = location;
		// Returning false leaves the long click unconsumed.
		return false;
	}

	private void dismissInfoDialog() {
		if (mInfoDialog != null) {
			mInfoDialog.dismiss();
		}
	}
	private void showadddialog(final HistoryGlu mHistoryGlu) {
		// Closes any dialog still open from an earlier long press, so only one confirm dialog
		// exists at a time.
		dismissInfoDialog();
		// Use custom dialog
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
				getRequestDelete(mHistoryGlu) ;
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
	private void getRequestDelete(HistoryGlu mHistoryGlu) {
		showLoadingDialog(getResources().getString(
						R.string.upodateloading));
		PostJson.getDeleteBloodSugaById(mHistoryGlu.getId(), deleteHandler);
		// The id is kept so deleteHandler can find the record when the server replies.
		itemId = mHistoryGlu.getId();
	}
	private String itemId = "";
	Handler  deleteHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			// The loading dialog is closed first, for every status code.
			dismissLoadingDialog();
			String result = ISO88591ToUTF8.getUTF8(msg.obj.toString());
			Log.e("deleteHandler", result);
			switch (msg.what) {
			case HttpURLConnection.HTTP_OK:
				try {
					JSONObject json = new JSONObject(result);
					// Only ret_code "0000" counts as success; any other code is mapped to a
					// message by Constant.judgeerrorcode and shown as a toast.
					if (json.getString("ret_code").equals("0000")) {
						Log.e("size", HistoryGluSeriable.getInstance().bloodsugars.size()+"");
						// Removes the deleted record by its id, which holds even if the list was
						// reloaded between the tap and the server reply.
						for (int i = 0; i < HistoryGluSeriable.getInstance().bloodsugars.size(); i++) {
							if (itemId.equals(HistoryGluSeriable.getInstance().bloodsugars.get(i).getId())) {
								HistoryGluSeriable.getInstance().bloodsugars.remove(i);
								break;
							}
						}
						mdatadapter.notifyDataSetChanged();	
						Log.e("size1", HistoryGluSeriable.getInstance().bloodsugars.size()+"");
					} else {
						showCustomToast(Constant.judgeerrorcode(json.getString("ret_code")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A server error shows the raw reply text; other status codes only close the dialog.
			case HttpURLConnection.HTTP_INTERNAL_ERROR:
				showCustomToast(result);
				break;
			}
		};
	};
	/**
	 * Holds no data of its own and ignores its constructor arguments; the count and rows come from
	 * the singleton each time the list asks.
	 */
	class DataListAdapter extends BaseAdapter {

		public DataListAdapter(Context context, ListView listView) {

		}

		public int getCount() {
			return HistoryGluSeriable.getInstance().getmHistoryGluDatassize();
		}

		public Object getItem(int position) {
			HistoryGluSeriable mHistoryGluSeriable = HistoryGluSeriable
					.getInstance();
			// A position outside 0..size-1 yields null instead of throwing.
			return position >= 0
					&& position < mHistoryGluSeriable
							.getmHistoryGluDatassize() ? mHistoryGluSeriable
					.getHistoryGluData(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses the recycled row and its ViewHolder when one is given, so each row layout is
			// inflated only once.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.gludatalistitem, null);

				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.data = (TextView) convertView.findViewById(R.id.data);
				holder.tip = (TextView) convertView.findViewById(R.id.tip);
				holder.source = (TextView) convertView.findViewById(R.id.source);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HistoryGlu mHistoryGlu = HistoryGluSeriable.getInstance()
					.getHistoryGluData(position);
			String glu = mHistoryGlu.getBlood_glucose();
			// The text color depends on the meal flag and the reading; ismeal must be numeric or
			// Integer.valueOf throws while drawing the row.
			int statiuone = Constant.getglustatiu(Integer.valueOf(mHistoryGlu.ismeal), glu);
			holder.data.setTextColor(statiuone);
			holder.data.setText(glu);
			holder.tip.setText(String.valueOf(mHistoryGlu.getIsmeal())+":");
			holder.time.setText(getResources().getString(
					R.string.measuring_time)
					+ mHistoryGlu.getSave_time());
			holder.source.setText(mHistoryGlu.getSource());
			return convertView;
		}
	}


	private class ViewHolder {
		private TextView time, data, tip ,source;
		private Button mbutton_ok, mbutton_cancel;
		private TextView textview_title, textview_msg;
	}
	
	private void sendMessage(int what) {
		// obtainMessage reuses a pooled Message, and the code is handled later on the handler's
		// thread, not here.
		Message msg = handler.obtainMessage();
		msg.what = what;
		handler.sendMessage(msg);
	}
}
