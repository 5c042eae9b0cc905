/*
 * Loads blood-pressure records from the server in pages into the shared
 * HistoryBooldPressureSeriable store and lists them, with delete on long press. All loads go
 * through handler. GETBPDATA resets to page 0, GETNEXTPAGEDATA asks for page startpage, and each
 * of them first registers this fragment as HttpClientUtil.listen so that the reply comes back
 * through getReturnJson. The dropdown flag set there decides whether the reply replaces the stored
 * rows or is added to them. Deletes post to the server with deleteHandler as the reply target.
 */
package com.quarefen.booldpressure;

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
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseFragment;
import com.quarefen.dialog.CustomAlertDialog;
import com.quarefen.hbunicom.R;
import com.quarefen.pulltorefresh.DropDownListView;
import com.quarefen.serializable.HistoryBooldPressureSeriable;
import com.quarefen.serializable.HistoryGluSeriable;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.ISO88591ToUTF8;
import com.quarefen.util.PostJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class BloodpressureListActivity extends BaseFragment  implements HttpReturnListion,
AdapterView.OnItemLongClickListener {
	/**
	 * Message codes for handler; the HTTP reply codes used by deleteHandler are a separate set.
	 */
	public static final int GETBPDATA = 1001;
	public static final int SHOWDIALOG=1002;
	public static final int DISSMISSDIALOG=1003;
	public static final int LOGIONFAILED=1004; 
	public static final int GETNEXTPAGEDATA =1005; 
	 ViewGroup rootView;
	DropDownListView listview;
	DataListAdapter mdatadapter;
	private boolean isDropDown;
	// 设置页码开始位子
	private int startpage = 0;
	// 每页记录的条目数
	private int pageSize = 10;
	/**
	 * Set from total_record after each successful load and compared with startpage as a page
	 * count.
	 */
	private int allapge = 0;
	/**
	 * True for a first-page load, which makes getReturnJson clear the store before adding rows.
	 */
	boolean dropdown=false;
	/**
	 * Row index from the last long press that deleteHandler removes on success; it is -1 until a
	 * long press.
	 */
	private int mlocation=-1;
	/**
	 * Follows setUserVisibleHint; the loading dialog and the failure toast are shown only while it
	 * is true.
	 */
	private boolean ifvisable = false;
	
	 /**
	  * msg.what carries the HTTP status and msg.obj the reply body, which must be non-null because
	  * toString is called before the switch.
	  */
	 Handler deleteHandler = new Handler() {// 创建Handler
			@Override
			public void handleMessage(Message msg) {
				dismissLoadingDialog();
				String message =ISO88591ToUTF8.getUTF8(msg.obj.toString());
		
				Log.e("deleteHandler",message);
				switch (msg.what) {

				case HttpURLConnection.HTTP_OK:// HTTP请求成功
					try {
						JSONObject json = new JSONObject(message);

						// "0000" means the server deleted the record; any other code is turned
						// into a message by Constant.judgeerrorcode.
						if (json.getString("ret_code").equals("0000")) {
							Log.e("size",
									String.valueOf(HistoryGluSeriable.getInstance().bloodsugars
											.size()));
							
							// mlocation is set right after the confirm dialog opens, so it names
							// the row the user confirmed.
							HistoryBooldPressureSeriable.getInstance().bloodpressures
							.remove(mlocation);
							mdatadapter.notifyDataSetChanged();
							Log.e("size1",
									String.valueOf(HistoryGluSeriable.getInstance().bloodsugars
											.size()));
						} else {
							showCustomToast(Constant.judgeerrorcode(json
									.getString("ret_code")));
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;
				// For a 500 the body text itself is shown; other statuses only dismiss the loading
				// dialog.
				case HttpURLConnection.HTTP_INTERNAL_ERROR:// HTTP请求失败

					showCustomToast(message);
					break;
				}
			}

	

	};
	
	
	Handler handler = new Handler() {// 创建Handler
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIONFAILED:
	            if(ifvisable){
	            	 showCustomToast(getResources().getString(
		                        R.string.dataloadfailed));
	            }
	           
				break;
			case SHOWDIALOG:
				if(ifvisable){
					showLoadingDialog(getResources().getString(R.string.dataloading));
				}
				
				break;
			case DISSMISSDIALOG:
				dismissLoadingDialog();
				break;
			// Returns paging to the first page and turns "has more" back on, so a reload after
			// reaching the end can page again.
			case GETBPDATA:
				if(ifvisable){
					showLoadingDialog(getResources().getString(R.string.dataloading));
				}
				dropdown=true;
				listview.setHasMore(true);
				startpage = 0;
				// 每页记录的条目数
				pageSize = 10;
				allapge = 0;
				// listen is a static field, so the reply goes to whichever listener made the last
				// request.
				HttpClientUtil.listen = BloodpressureListActivity.this;
				isDropDown = true;
				startpage = 0;
				PostJson.checkBooldpressureSet(startpage, pageSize);
				break;
			// startpage has already been advanced by the bottom listener before this message
			// arrives.
			case GETNEXTPAGEDATA:
				if(ifvisable){
					showLoadingDialog(getResources().getString(R.string.dataloading));
				}
				
				dropdown=false;
				HttpClientUtil.listen = BloodpressureListActivity.this;
				isDropDown = false;
				PostJson.checkBooldpressureSet(startpage, pageSize);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The framework needs this no-argument constructor when it recreates the fragment.
	 */
	public BloodpressureListActivity(){
		
	}
	
   public BloodpressureListActivity(Activity activity,Context context){
	   super( activity, context);
   }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(
				R.layout.bloodpressuredatalist, container, false);
		// Clears the shared store so that rows from an earlier view are not shown before the first
		// page arrives.
		HistoryBooldPressureSeriable.getInstance().clearbloodpressuresData();
		listview = (DropDownListView) rootView.findViewById(R.id.data_list);
		// The message is handled only after onCreateView returns, so listview and mdatadapter are
		// set by the time GETBPDATA runs.
		sendMessage(GETBPDATA);
		mdatadapter = new DataListAdapter(getActivity(), listview);
		listview.setAdapter(mdatadapter);
	     listview.setOnItemLongClickListener(this);
		//listener for loading next page automatically
		listview.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//check if loading next page
				if(startpage<allapge-1){
					listview.setHasMore(true);
					startpage++;
					listview.setShowFooterWhenNoMore(true);
					sendMessage(GETNEXTPAGEDATA);	
				}else{
				//has load all datas
				listview.setHasMore(false);
				}
			}
		});
		
		return rootView;
	}
	
	 
	 /**
	  * Keeps no list of its own; each call reads the shared store, so a change to the store shows
	  * after notifyDataSetChanged.
	  */
	 class DataListAdapter extends BaseAdapter {

			public DataListAdapter(Context context, ListView listView) {

			}
			@Override
			public int getCount() {
				
				HistoryBooldPressureSeriable mHistoryBooldPressureSeriable = HistoryBooldPressureSeriable
						.getInstance();
			
				
				return mHistoryBooldPressureSeriable.getmHistoryBooldPressureDatassize();
			}

			@Override
			public Object getItem(int position) {
				HistoryBooldPressureSeriable mHistoryBooldPressureSeriable = HistoryBooldPressureSeriable
						.getInstance();
				
				if(position>=0&&position<mHistoryBooldPressureSeriable.getmHistoryBooldPressureDatassize()){
						return mHistoryBooldPressureSeriable.getHistoryBooldPressureData(position);
				}
				 
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.bloodpressuredatalistitem, null);
					holder.time = (TextView) convertView.findViewById(R.id.time);
					holder.data = (TextView) convertView.findViewById(R.id.data);
					holder.data1 = (TextView) convertView.findViewById(R.id.data1);
					holder.data2 = (TextView) convertView.findViewById(R.id.data2);
					holder.source =  (TextView) convertView.findViewById(R.id.source);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				HistoryBooldPressureSeriable mHistoryBooldPressureSeriable = HistoryBooldPressureSeriable
						.getInstance();
				HistoryBooldPressureSeriable.HistoryBooldPressure mHistoryBooldPressure = mHistoryBooldPressureSeriable
						.getHistoryBooldPressureData(position);

				String sousuoya =mHistoryBooldPressure.getSystolic_pressurce();
				// getstatiu returns a text color for the reading, with the first argument picking
				// the reading type: 0 for systolic, 1 for diastolic and 2 for pulse, as used here.
				int statiuone=Constant.getstatiu(0, sousuoya);
				holder.data.setTextColor(statiuone);
				holder.data.setText(sousuoya);
				String shuzhangya =mHistoryBooldPressure.getDiastolic_pressurce();
				int statiu=Constant.getstatiu(1, shuzhangya);
				holder.data1.setTextColor(statiu);
				holder.data1.setText(shuzhangya);
				String mailv =mHistoryBooldPressure.getPluse();
				int statiu2=Constant.getstatiu(2, mailv);
				holder.data2.setTextColor(statiu2);
				holder.data2.setText(mailv);
				holder.time.setText(getResources().getString(R.string.measuring_time) +mHistoryBooldPressure.getSave_time());
				holder.source.setText(mHistoryBooldPressure.getSource());

				return convertView;
			}

		}
		private class ViewHolder {
			private TextView time;
			private TextView data;
			private TextView data1;
			private TextView data2;
			private TextView source;

		}
		
		
	
	             //当对界面有操作时需判断IFVISABLE
		         @Override
		         public void setUserVisibleHint(boolean isVisibleToUser) {
		              super.setUserVisibleHint(isVisibleToUser);
		              if(isVisibleToUser) {    
		                  ifvisable=true;
		                  sendMessage(GETBPDATA);
		              }
		              else if(!isVisibleToUser){
		            	  ifvisable=false;
		              }
		         }
		         CustomAlertDialog mInfoDialog;
		         private  void dismissInfoDialog(){
		   			if(mInfoDialog!=null){
		   				mInfoDialog.dismiss();
		   			}
		   		}
		         
				/**
				 * Closes any earlier dialog first so that only one stays open; confirm sends the
				 * delete, cancel only closes.
				 */
				private void showadddialog(final HistoryBooldPressureSeriable.HistoryBooldPressure mHistoryBooldPressure) {

					dismissInfoDialog();
					mInfoDialog = new CustomAlertDialog(getActivity());
					mInfoDialog.setTitle(getResources().getString(R.string.itme_title));
					mInfoDialog.setMessage(getResources().getString(R.string.item_msg));
					mInfoDialog.setPositiveName(R.string.btn_ok);
					mInfoDialog.setNegativeName(R.string.btn_cancel);

					mInfoDialog.setPositiveClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.e("getRequestDelete","***********");
							mInfoDialog.dismiss();
							getRequestDelete(mHistoryBooldPressure);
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
				
				private void getRequestDelete(
						HistoryBooldPressureSeriable.HistoryBooldPressure mHistoryBooldPressure) {
					// deleteHandler dismisses this loading dialog on any reply.
					showLoadingDialog(getResources().getString(R.string.upodateloading));
					PostJson.getDeleteBloodPresById(mHistoryBooldPressure.getId(),deleteHandler);
					
				}

				@Override
				public void getReturnJson(boolean success, String message) {
					sendMessage(DISSMISSDIALOG);
					if (success) {
						if(dropdown){
							HistoryBooldPressureSeriable.getInstance().clearbloodpressuresData();
						}
						Gson gson = new Gson();
						HistoryBooldPressureSeriable mHistoryBooldPressureSeriable = gson
								.fromJson(message,
										new TypeToken<HistoryBooldPressureSeriable>() {
										}.getType());
						HistoryBooldPressureSeriable.getInstance().total_record = mHistoryBooldPressureSeriable.total_record;
						HistoryBooldPressureSeriable.getInstance().bloodpressures.addAll(mHistoryBooldPressureSeriable.bloodpressures);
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
					// Example: after a first page with allapge 1, startpage 0 is at least 0, so
					// paging stops; after a failure with allapge still 0, the check also holds.
					if(startpage >= allapge -1){
						//has load all pages
						listview.setHasMore(false);
					}
					//hide footer view
					listview.setShowFooterWhenNoMore(false);
					//reset footer view
					listview.onBottomComplete();
					
				}
				@Override
				public void getdatafailed(String message) {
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
				/**
				 * Posting to handler runs the UI work on the handler's thread even when this is
				 * called from a network callback.
				 */
				private void sendMessage(int what) {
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
				@Override
				protected void init() {
					
				}
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					HistoryBooldPressureSeriable mHistoryBooldPressureSeriable = HistoryBooldPressureSeriable
							.getInstance();
					HistoryBooldPressureSeriable.HistoryBooldPressure mHistoryBooldPressure = mHistoryBooldPressureSeriable
							.getHistoryBooldPressureData(position);
					showadddialog(mHistoryBooldPressure);
					mlocation=position;
					// Returning false reports the long press as not consumed.
					return false;
				}

}
