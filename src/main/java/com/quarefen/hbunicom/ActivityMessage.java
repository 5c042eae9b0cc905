/*
 * Shows the current user's friend-request list and lets the user answer one request. Each onResume
 * empties the shared list, then getRequest asks the server through PostJson, which reports back to
 * mhandler. mhandler turns the reply's data.friends array into maps with friendid, userid and
 * status keys and adds them to list. MyAdapter reads that same list object, so every change needs
 * notifyDataSetChanged before the ListView shows it. Tapping a row opens TestActivity with request
 * code 2, and onActivityResult reacts only to that code.
 */
package com.quarefen.hbunicom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.ISO88591ToUTF8;
import com.quarefen.util.PostJson;
import com.quarefen.util.UtilManagerUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMessage extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView mListView;
	private MyAdapter mAdapter;
	/**
	 * The same List instance is handed to MyAdapter, so rows change only by mutating this list,
	 * never by replacing it.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	/**
	 * Row index of the last opened request; it is -1 until a row is tapped, and onActivityResult
	 * checks for that.
	 */
	private int position = -1;
	/**
	 * Id of the logged-in user, used to refuse rows that show this same id; it stays empty when
	 * FamilyUserInformation has no user or no id.
	 */
	private String userid = "";
	ImageView imageView_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_attention);
		if(FamilyUserInformation.getInstance()!=null){
			if(FamilyUserInformation.getInstance().getUserid()!=null){
				userid = FamilyUserInformation.getInstance().getUserid();
			}
		}
		Log.e("userid", userid);
		initView();
	}

	private void initView(){
		imageView_back = (ImageView) findViewById(R.id.imageView_back);
		imageView_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				exitActivityAnimation();
				
			}
		});
		mListView = (ListView) findViewById(R.id.lsiview_attention);
		mListView.setOnItemClickListener(this);
		mAdapter = new MyAdapter(ActivityMessage.this, list);
		mListView.setAdapter(mAdapter);
	}
	
	private void initData(){
		getRequest();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Emptying the list before fetching means a return to the screen shows only the fresh
		// server reply, not old rows plus new ones.
		list.clear();
		mAdapter.notifyDataSetChanged();
		initData();
	}
	@Override
	protected void onPause() {
		super.onPause();
		list.clear();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initViews() {


	}

	@Override
	protected void initEvents() {


	}
	
	@Override
	public void onClick(View v) {
		finish();
		exitActivityAnimation();
	}

	/**
	 * Created as a field, so it binds to the main thread's looper and may touch views and the
	 * adapter; msg.what is matched against 200 and 404, and msg.obj holds the body text.
	 */
	Handler mhandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = ISO88591ToUTF8.getUTF8(msg.obj.toString());
			Log.e("*****requestlist********", result);
			switch (msg.what) {
			case 200:
				// Cleared again here so a second reply arriving before the next onResume does not
				// append duplicate rows.
				list.clear();
				mAdapter.notifyDataSetChanged();
				try {
				JSONObject json;
				json = new JSONObject(result);
				// Only ret_code "0000" fills the list; any other code shows ret_msg and leaves the
				// list empty.
				if(json.optString("ret_code").equals("0000")){
					
					JSONObject data  = json.getJSONObject("data");
					JSONArray array =   data.getJSONArray("friends");
					// An empty friends array adds nothing and the list stays empty; a missing data
					// or friends key throws and is caught below.
					if(array!=null&&array.length()>0)
					for (int i = 0; i < array.length(); i++) {
						JSONObject person =	array.getJSONObject(i);
						Map<String, Object> map = new HashMap<String,Object>();
						map.put("friendid", person.optString("friendid"));
						map.put("userid", person.optString("userid"));
						map.put("status", person.optString("status"));
						list.add(map);
					}
					mAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(getApplicationContext(), json.optString("ret_msg"), Toast.LENGTH_SHORT).show();
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case 404:
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
				break;
			
			default:
				break;
			}
		};
	};
    private void getRequest(){
    	// The request id comes from UtilManagerUser, not from the userid field read in onCreate.
    	PostJson.getAllFriendListrequrst(UtilManagerUser.getUserId(), mhandler);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("onItemClick", "11111111");
		Intent in = new Intent(this,TestActivity.class);
		// The compared id is read from the row's TextView rather than from list, so it is whatever
		// getView wrote; rows whose status is not "N" hold an empty string.
		TextView textView =(TextView)view.findViewById(R.id.textview_item_id);
		// Example: with userid "42", a row showing "42" gets the adderror toast and a row showing
		// "57" opens TestActivity; with an empty userid every tap gets the toast.
		if(!userid.isEmpty()&&!userid.equals(textView.getText().toString()))
		{
			Bundle  bundle = new Bundle();
			// The extras use JPush's notification title and alert keys plus typemessage
			// "callback", with the alert built as the row id, a colon and the request prompt.
			bundle.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, "沃健康");
			bundle.putString(JPushInterface.EXTRA_ALERT, textView.getText().toString()+":"+"请求添加为好友，是否确认");
			bundle.putString("typemessage", "callback");
			this.position = position;
			in.putExtras(bundle);
			startActivityForResult(in, 2);	
			startActivityAnimation();  
		}else{
			showCustomToast(getResources().getString(R.string.adderror));
		}
	

		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResult", requestCode+":"+resultCode);
		switch (requestCode) {
		case 2:
			
			switch(resultCode){
			  case Activity.RESULT_OK:
				  if(position!=-1)
					  showCustomToast("");
				  break;
			  default:
				  break;
			}
			break;
		default:
			break;
		}
		
	}



	public final class ViewHolder{
		public TextView mTextViewNikename;
		public TextView mTextViewid;
	}
	
	
	/**
	 * Binds each map in mlist to an item_request_list row; mlist is the activity's list field.
	 */
	class MyAdapter extends BaseAdapter{

		LayoutInflater inflater;
		List<Map<String,Object>> mlist;
		 public  MyAdapter(Context context,List<Map<String,Object>> list){
			 inflater = LayoutInflater.from(context);
			 this.mlist = list;
		 }
		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder=null;
			// A row is inflated only when no recycled view is given; otherwise the ViewHolder
			// stored as its tag supplies both TextViews without another findViewById.
			if(convertView==null){
				mHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_request_list, null);
				mHolder.mTextViewNikename =(TextView)convertView.findViewById(R.id.textview_item_nikename);
				mHolder.mTextViewid = (TextView)convertView.findViewById(R.id.textview_item_id);
				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder)convertView.getTag();
			}
			// Only rows with status "N" show an id; any other row shows none, also in a recycled
			// view. Both branches set the same "userid" value.
			if(mlist!=null){
			   if(mlist.get(position).get("status").equals("N")){
					if(userid.equals(mlist.get(position).get("friendid").toString())){
						mHolder.mTextViewid.setText(mlist.get(position).get("userid").toString());
					}else{
						mHolder.mTextViewid.setText(mlist.get(position).get("userid").toString());
					}
			   }else{
					mHolder.mTextViewid.setText("");
			   }
			}
			return convertView;
		} 
		
	}
	
	
}
