/*
 * Lists saved blood-oxygen readings page by page and lets a long press delete one. Readings live
 * in the shared BloodOxyGenDatalist singleton, which the adapter reads directly and the network
 * callbacks fill. Loads start from handler messages: GETBPDATA reloads from page zero, and
 * GETNEXTPAGEDATA fetches the page that the bottom listener has already advanced to. Replies
 * arrive in getReturnJson, which either replaces or appends rows according to dropdown. Deletes go
 * through a confirm dialog and a separate handler that removes the row by id.
 */
package com.quarefen.bloodoxy;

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
import android.widget.TextView;

import com.quarefen.baseactivity.BaseFragment;
import com.quarefen.dialog.CustomAlertDialog;
import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.pulltorefresh.DropDownListView;
import com.quarefen.serializable.BloodOxyGenDatalist;
import com.quarefen.serializable.HistoryGluSeriable;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.ISO88591ToUTF8;
import com.quarefen.util.PostJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class FragmentList extends BaseFragment implements AdapterView.OnItemLongClickListener, HttpReturnListion {

	private DropDownListView listview;
	private DatelistAdapter adapter;
	private ViewGroup rootView;
	private boolean isDropDown;
	/**
	 * Zero-based page index sent with each request; the bottom listener raises it before asking
	 * for the next page.
	 */
	private int startpage = 0;
	private int pageSize = 10;
	/**
	 * Set from total_record in each successful reply; paging stops once startpage reaches allapge
	 * - 1.
	 */
	private int allapge = 0;
	private CustomAlertDialog mInfoDialog;
	private AlertDialog mdialog;
	/**
	 * Id of the record whose delete request is pending, matched against rows when the reply
	 * arrives.
	 */
	private String itemId = "";
	/**
	 * True for a full reload, so a successful reply clears the list first; false when a page is
	 * appended.
	 */
	boolean dropdown = false;
	public static final int GETBPDATA = 1001;//获取血氧数据
	public static final int SHOWDIALOG = 1002;
	public static final int DISSMISSDIALOG = 1003;
	public static final int LOGIONFAILED = 1004;
	public static final int GETNEXTPAGEDATA = 1005;
	/**
	 * Position chosen by the last long press.
	 */
	private int mlocation=0;
	/**
	 * Mirrors the last visibility hint; loading dialogs and the failure toast appear only while it
	 * is true.
	 */
	private boolean ifvisable=false;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * every list request is started from its messages.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Resets paging to page zero before the request, so a reply replaces everything shown.
			case GETBPDATA:
				if(ifvisable==true)
				{
					showLoadingDialog(getResources().getString(
							R.string.dataloading));
				}
				dropdown=true;
				listview.setHasMore(true);
				
				startpage=0;
				pageSize=10;
				allapge=0;
				// Points the shared static listener at this fragment so the reply reaches
				// getReturnJson.
				HttpClientUtil.listen = FragmentList.this;
				isDropDown=true;
				startpage=0;
				PostJson.getchechOxygen(startpage,pageSize);
				break;

			case SHOWDIALOG:
				if(ifvisable==true)
				{
					showLoadingDialog(getResources().getString(
							R.string.dataloading));
				}
				break;
			case DISSMISSDIALOG:
				dismissLoadingDialog();
				break;
			case LOGIONFAILED:
				if(ifvisable==true)
				{
				showCustomToast(getResources().getString(
						R.string.dataloadfailed));
				}
				break;
			// startpage was already increased by the bottom listener, so this asks for the
			// following page and the reply is appended.
			case GETNEXTPAGEDATA:
				if(ifvisable==true)
				{
					showLoadingDialog(getResources().getString(R.string.dataloading));
				}
				dropdown=false;
				HttpClientUtil.listen = FragmentList.this;
				isDropDown=false;
				
				PostJson.getchechOxygen(startpage,pageSize);
			
				break;
			default:
				break;
			}
		}
	};

	public FragmentList(Activity activity, Context mcontext) {
		super(activity, mcontext);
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_fragmentlist, container, false);

		// Empties the shared list on each view creation, so a recreated view shows no rows until a
		// load reply arrives.
		BloodOxyGenDatalist.getInstance().oxygens.clear();
		listview = (DropDownListView) rootView
				.findViewById(R.id.data_list_fragment);
		adapter = new DatelistAdapter(getActivity());
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		listview.setOnItemLongClickListener(this);
		listview.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With allapge 3, pulls request pages 1 and 2, and a pull on page 2 only turns off
				// the footer.
				if (startpage < allapge - 1) {
					listview.setHasMore(true);
					startpage += 1;
					listview.setShowFooterWhenNoMore(true);
					sendMessage(GETNEXTPAGEDATA);
				} else {
					// 数据全部加载完，必须调用
					listview.setHasMore(false);
				}
			}
		});

		return rootView;
	}

	public void onResume() {
		super.onResume();
	};
	 @Override
	    public void setUserVisibleHint(boolean isVisibleToUser) {
	        super.setUserVisibleHint(isVisibleToUser);
	        if(isVisibleToUser){
	           ifvisable=true;
	         sendMessage(GETBPDATA);
	        }else if(!isVisibleToUser){
	        ifvisable=false;
	        }
	    }
	private void sendMessage(int what) {
		// Queues the message, so its work runs later on the handler's looper rather than inside
		// this call.
		Message mMessage = handler.obtainMessage();
		mMessage.what = what;
		handler.sendMessage(mMessage);
	}

	/**
	 * Reads rows straight from the shared singleton, so every change to that list must be followed
	 * by notifyDataSetChanged.
	 */
	class DatelistAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public DatelistAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return BloodOxyGenDatalist.getInstance().getBloodOxySize();
		}

		@Override
		public Object getItem(int position) {
			return BloodOxyGenDatalist.getInstance().oxygens.get(position);

		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.gludatalistitem, null);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.data = (TextView) convertView.findViewById(R.id.data);
				holder.tip = (TextView) convertView.findViewById(R.id.tip);
				holder.source = (TextView) convertView
						.findViewById(R.id.source);
				// Set only when the row view is first inflated, so recycled rows keep the tip
				// hidden.
				holder.tip.setVisibility(View.GONE);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BloodOxyGenDatalist.BloodOxygenObject onitem = BloodOxyGenDatalist.getInstance().oxygens
					.get(position);
			holder.time.setText(MyApp.getInstance().getResources()
					.getString(R.string.measuring_time)
					+ getTimer(onitem.getSave_time()));
			holder.data.setText(onitem.getOxygen_saturation()+"%");
			holder.data.setTextColor(Constant.getOxygenColorValue(onitem
			.getOxygen_saturation()));
				holder.source.setText(getActivity().getResources().getString(
						R.string.btnone));

			Log.e("jsonobject", onitem.toString());
			return convertView;
		}
	}

	/**
	 * getView uses only the first four fields.
	 */
	private class ViewHolder {
		private TextView time;
		private TextView data;
		private TextView tip;
		private TextView source;
		private Button mbutton_cancel, mbutton_ok;
		private TextView textview_title, textview_msg;
	}

	/**
	 * Returns false, so the event is not consumed; deletion later goes by record id rather than by
	 * mlocation.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		BloodOxyGenDatalist.BloodOxygenObject mBloodOxygenObject = BloodOxyGenDatalist.getInstance().oxygens
				.get(position);
		mlocation=position;
		showadddialog(mBloodOxygenObject);
		return false;
	}


	private void dismissInfoDialog() {
		if (mInfoDialog != null) {
			mInfoDialog.dismiss();
		}
	}

	private void showadddialog(
			final BloodOxyGenDatalist.BloodOxygenObject mBloodOxygenObject) {
		// Closes any dialog still open, so only one confirm dialog exists at a time.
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
				getRequestDelete(mBloodOxygenObject);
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

	/**
	 * itemId is recorded after the request is sent, before its reply is handled; the reply removes
	 * the row with that id.
	 */
	private void getRequestDelete(BloodOxyGenDatalist.BloodOxygenObject mBloodOxygenObject) {
		showLoadingDialog(getResources().getString(
				R.string.upodateloading));
		// The reply goes to deleteHandler rather than to the shared listener, so it does not
		// disturb paging.
		PostJson.getDeleteBloodOxygenById(mBloodOxygenObject.getId(), deleteHandler);
		itemId = mBloodOxygenObject.getId();
	}

	// 删除数据处理
		Handler deleteHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				dismissLoadingDialog();
				String json = ISO88591ToUTF8.getUTF8(msg.obj.toString());
				Log.e("deleteHandler", json);
				switch (msg.what) {
				case HttpURLConnection.HTTP_OK:
					try {
							JSONObject jsonobject = new JSONObject(json);
							// "0000" marks success; any other code is turned into a message by
							// Constant.judgeerrorcode and shown as a toast.
							if (jsonobject.getString("ret_code").equals("0000"))
							{
								Log.e("size",
										HistoryGluSeriable.getInstance().bloodsugars.size()
												+ "");
								// Removes the deleted record by its id, which holds even if the
								// list was reloaded between the long press and the reply.
								for (int i = 0; i < BloodOxyGenDatalist.getInstance().oxygens.size(); i++) {
									if (itemId.equals(BloodOxyGenDatalist.getInstance().oxygens.get(i).getId())) {
										BloodOxyGenDatalist.getInstance().oxygens.remove(i);
										break;
									}
								}
								adapter.notifyDataSetChanged();
								Log.e("size1",
										HistoryGluSeriable.getInstance().bloodsugars.size()
												+ "");

							} else {
								showCustomToast(Constant.judgeerrorcode(jsonobject
										.getString("ret_code")));
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HttpURLConnection.HTTP_INTERNAL_ERROR:
					showCustomToast(json);
					break;
				}
			}
		};

	/**
	 * Turns an epoch-millisecond string into "yyyy-MM-dd HH:mm:ss" in the device time zone, so "0"
	 * gives 1970-01-01 00:00:00 under UTC; an empty string returns "", and non-digits make
	 * parseLong throw.
	 */
	private String getTimer(String string) {
		String data = "";
		Log.e("time", string);
		if (!string.isEmpty()) {
			long time = Long.parseLong(string);
			Log.e("long", time + "");
			Date dat = new Date(time);
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			data = format.format(dat);
			return data;
		} else {
			return data;
		}

	}

	/**
	 * Handles every list reply. On success it replaces or appends rows; on failure it rolls back a
	 * next-page step. In both cases it updates the footer and ends the bottom load.
	 */
	@Override
	public void getReturnJson(boolean success, String json) {
		sendMessage(DISSMISSDIALOG);
	if(success==true)
	{
		if(dropdown==true)
		{
			BloodOxyGenDatalist.getInstance().oxygens.clear();
		}
		Log.e("jsonjson血氧", json);
		Gson gson = new Gson();
		// Gson fills total_record and oxygens from the reply body.
		BloodOxyGenDatalist mBloodOxyGenDatalist = gson.fromJson(json,new TypeToken<BloodOxyGenDatalist>() {}.getType());
		
		BloodOxyGenDatalist.getInstance().total_record=mBloodOxyGenDatalist.total_record;

		BloodOxyGenDatalist.getInstance().oxygens.addAll(mBloodOxyGenDatalist.oxygens);
		
		allapge=Integer.valueOf(BloodOxyGenDatalist.getInstance().total_record);
		adapter.notifyDataSetChanged();
		
	}
	else
	{
		// A next page that failed is asked for again on the next pull.
		if(dropdown==false)
		{
			startpage--;
		}
		sendMessage(LOGIONFAILED);
	}
	// On page 2 with allapge 3, this turns off further loading; on page 0 with allapge 3, more
	// pages stay available.
	if(startpage>=allapge-1)
	{
		listview.setHasMore(false);
	}
	listview.setShowFooterWhenNoMore(false);
	listview.onBottomComplete();
	}
	@Override
	public void getdatafailed(String code) {
		sendMessage(DISSMISSDIALOG);
	}
	@Override
	public void checknetwork() {
		getReturnJson(false, "");
	}
	@Override
	public void getdataerrpr() {
		getReturnJson(false, "");
	}
}
