/*
 * Loads doctor advices for a type taken from the launching intent and shows them in a
 * pull-to-refresh list. onCreate builds the views and starts refreshing; the refresh listener
 * calls getList, which posts a Volley JSON request built by PostJson.checkdoctorlistSet(type) to
 * Constant.baseurl. When ret_code is "0000", the data field is parsed with Gson into the
 * DoctorSeriable singleton and the list is redrawn; other outcomes end the refresh and show a
 * failure or error message. MyAdapter reads its rows directly from that singleton, and dialogs and
 * the failure toast go through the handler.
 */
package com.quarefen.hbunicom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.pulltorefresh.PullToRefreshListView;
import com.quarefen.serializable.DoctorSeriable;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.PostJson;
import com.quarefen.util.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AskTheDoctor extends BaseActivity{
	
	ImageButton back;
	String type;
	PullToRefreshListView mListView;
	MyAdapter mAdapter;
	/**
	 * Codes for the handler's messages, sent through sendMessage.
	 */
	public static final int 	SHOWDIALOG=1002;
	public static final int 	DISSMISSDIALOG=1003;
	public static final int 	LOGIONFAILED=1004;	
	/**
	 * Created while the activity is constructed on the main thread, so it uses that thread's
	 * looper and its dialog and toast calls run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {				
			case DISSMISSDIALOG:
				dismissLoadingDialog();
				break;
			case SHOWDIALOG:
				showLoadingDialog(getResources().getString(R.string.dataloading));
				break;
			case LOGIONFAILED:
				showCustomToast(getResources().getString(R.string.dataloadfailed));
				break;
			default:
				break;
			}

		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.back:
				// The exit animation is played after finish, when leaving through the back button.
				finish();
				exitActivityAnimation();
				break;
				
				default:
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor);
		// With no extras, type stays null and is passed as is to PostJson.checkdoctorlistSet.
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			type=bundle.getString("type");
		}
		
		initView();
		// initView must run first, because mListView and its refresh listener are only set there.
		mListView.startRefreshing();
	}
	private void initView(){
		back=(ImageButton)findViewById(R.id.back); 
		back.setOnClickListener(mOnClickListener);
		
		mListView =(PullToRefreshListView) findViewById(R.id.listview_doctor);
		mAdapter=new MyAdapter();
		mListView.setAdapter(mAdapter);
		// 设置PullRefreshListView下拉加载事件监听器
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshListView listView) {
				// 执行下拉刷新动作
				getList();
			}
		});
	}
	/**
	 * Each of the three outcomes (a response, a Volley error, no network) dismisses the loading
	 * dialog and calls completeRefreshing, so the pull indicator is ended in all of them.
	 */
	protected void getList() {

		if (MyApp.getInstance().getNetworkStatus()) {
			String url = Constant.baseurl;

			JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST,
					url, PostJson.checkdoctorlistSet(type),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							sendMessage(DISSMISSDIALOG);
							mListView.completeRefreshing();
							String ruturn = "";
							Boolean success = false;
							try {
								// response返回的json是以iso-8859-1编码的，现将其编码为字符串
								ruturn = new String(response.toString().getBytes(
										"ISO8859-1"), "UTF-8");
								Log.e("returnjson", ruturn);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// If ret_code is missing, getString throws, ret_code stays "" and the
							// reply is handled as a failure, which shows the LOGIONFAILED toast.
							String ret_code = "";

							try {
								ret_code = response.getString("ret_code")
										.toString();
							} catch (JSONException e2) {
								e2.printStackTrace();
							}
							try {

								if (ret_code
										.equalsIgnoreCase("0000")) { // 服务端正确执行
									success = true;
									try {
										// On success ruturn is replaced by the data field alone,
										// decoded the same way, and that string is what Gson
										// parses below; the whole-response string is only logged.
										ruturn = new String(response.getString(
												"data").toString()
												.getBytes("ISO8859-1"), "UTF-8");
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
								} else {
									Log.e("error", ret_code);
								}
								if (success) {
									Log.e("jsonreturn", "ruturn:" + ruturn);
									// 新建一个Gson对象
									Gson gson = new Gson();
									// The old advices are cleared, then replaced by the list from
									// the response, so each refresh fully overwrites the previous
									// page; a reply without a list leaves it empty.
									DoctorSeriable.getInstance().cleardoctoradvices();
									DoctorSeriable result = gson.fromJson(ruturn, new TypeToken<DoctorSeriable>() {}.getType());
									// total_record is updated only together with the list, so a
									// reply without a list keeps the previous count.
									if (result != null && result.doctoradvices != null) {
										DoctorSeriable.getInstance().doctoradvices = result.doctoradvices;
										DoctorSeriable.getInstance().total_record=result.total_record;
									}
									Log.e("jsonreturn", "sssss:DoctorSeriable.getInstance().doctoradvices:" + DoctorSeriable.getInstance().getdoctoradvicessize());
									mAdapter.notifyDataSetChanged();
								} else {

									sendMessage(LOGIONFAILED);

								}
							} catch (JSONException e) {
								// A missing data field throws before the singleton is cleared, so
								// the previous list and count stay as they were and the adapter is
								// not redrawn.
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							sendMessage(DISSMISSDIALOG);
							mListView.completeRefreshing();
							Toast.makeText(MyApp.getInstance(),
									MyApp.getInstance().getResources().getString(R.string.servererror)
									, Toast.LENGTH_SHORT).show();
						}
					});

			// Timeout 5000 ms with one retry; Volley grows the timeout by timeout times
			// multiplier, so the retry waits up to 10000 ms.
			objRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
					1, 1.0F));
			// The request runs on the app-wide queue; its listeners fire later, after getList has
			// returned.
			MyApp.mRequestQueue.add(objRequest);
		} else {
			// Without network no request is made, but the dialog and refresh are ended just as
			// after a reply.
			sendMessage(DISSMISSDIALOG);
			mListView.completeRefreshing();
			HttpClientUtil.ShowNetWorkError();
		}
	}

	private void sendMessage(int what){
		// obtainMessage takes a pooled Message already targeted at handler.
		Message message=handler.obtainMessage();
		message.what=what;
		handler.sendMessage(message);
	}

	@Override
	protected void initViews() {
		
	}
	@Override
	protected void initEvents() {
		
	}
	class MyAdapter extends BaseAdapter{

		public MyAdapter(){
			
		}
		@Override
		public int getCount() {
			return DoctorSeriable.getInstance().getdoctoradvicessize();
		}

		@Override
		public Object getItem(int position) {
			return DoctorSeriable.getInstance().getDoctorAdvancePoi(position);
		}

		@Override
		public long getItemId(int position) {
			return (long) position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView==null) {
				convertView = LayoutInflater.from(AskTheDoctor.this).inflate(R.layout.doctor_list_item, null); 
				viewHolder = new ViewHolder();
				viewHolder.doctor_name=(TextView)convertView.findViewById(R.id.doctor_name);
				viewHolder.doctor_organ=(TextView)convertView.findViewById(R.id.doctor_organ);
				viewHolder.doctor_dept=(TextView)convertView.findViewById(R.id.doctor_dept);
				viewHolder.doctor_title=(TextView)convertView.findViewById(R.id.doctor_title);
				viewHolder.doctor_domain=(TextView)convertView.findViewById(R.id.doctor_domain);
				viewHolder.data=(TextView)convertView.findViewById(R.id.data);
				viewHolder.advance_context=(TextView)convertView.findViewById(R.id.advance_context);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Log.e("jsonreturn", "sssss:mData.size():" + DoctorSeriable.getInstance().getdoctoradvicessize());
			// Binds nothing while the singleton is empty; getCount then returns zero as well, so
			// rows are only asked for when data exists.
			if(DoctorSeriable.getInstance().getdoctoradvicessize()>0){
				
				DoctorSeriable.DoctorAdvance mDoctorAdvance=DoctorSeriable.getInstance().getDoctorAdvancePoi(position);
				viewHolder.doctor_name.setText(mDoctorAdvance.getDoctorname());
				viewHolder.doctor_organ.setText(mDoctorAdvance.getOrgan());
				viewHolder.doctor_dept.setText(mDoctorAdvance.getDept());
				viewHolder.doctor_title.setText(mDoctorAdvance.getTitle());
				viewHolder.doctor_domain.setText(mDoctorAdvance.getDomain());
				// The stored datetime is text holding a long number; it is parsed and formatted by
				// TimeUtil.gettimedoctorgive.
				viewHolder.data.setText(TimeUtil.gettimedoctorgive(Long.parseLong(mDoctorAdvance.getDatetime())));
				viewHolder.advance_context.setText(mDoctorAdvance.getAdvice());
			}
			return convertView;
		}
		/**
		 * Holds the seven text views of one row, so they are looked up once per inflated view.
		 */
		class ViewHolder{
			TextView doctor_name;
			TextView doctor_organ;
			TextView doctor_dept;
			TextView doctor_title;
			TextView doctor_domain;//擅长
			TextView data;//时间
			TextView advance_context;
		}
		
	}
}
