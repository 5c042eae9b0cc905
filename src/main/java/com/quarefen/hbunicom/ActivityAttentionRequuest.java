/*
 * Lists the friend requests waiting for the current user. onResume empties the list and calls
 * PostJson.getAllFriendList. The handler fills the same list with friendid and nikename maps from
 * data.friends, and MyAdapter reads that list directly. onPause empties it again, so each return
 * to the screen reloads from the server. Tapping a row opens TestActivity with a title and an
 * alert built from that friendid.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.quarefen.util.ISO88591ToUTF8;
import com.quarefen.util.PostJson;
import com.quarefen.util.UtilManagerUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAttentionRequuest extends Activity implements OnClickListener,OnItemClickListener{
	
	private ImageView mImageBack;
	private ListView mListView;
	/**
	 * MyAdapter holds this same list object, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
	private MyAdapter mAdapter;
	
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Re-decodes the ISO-8859-1 reply as UTF-8 before parsing or showing it.
			String result = ISO88591ToUTF8.getUTF8(msg.obj.toString());
			Log.e("msg未同意", result);
			switch (msg.what) {
			case 200:
				 // The list is cleared before parsing. A failed or malformed reply therefore
				 // leaves it empty.
				 list.clear();
				 mAdapter.notifyDataSetChanged();
				try {
					JSONObject json = new JSONObject(
							result);
					if (json.optString(
							"ret_code")
							.equals("0000")) {//获取所有的好友请求列表
						// A reply without data or friends throws here; the catch below leaves the
						// list empty.
						JSONArray array=json.getJSONObject("data").getJSONArray("friends");
						if (array!=null&&array.length()>0) {
							for (int i=0;i<array.length();i++ ) {
								JSONObject person=array.getJSONObject(i);
								Map<String, Object>map=new HashMap<String, Object>();
								map.put("friendid", person.optString("friendid"));
								map.put("nikename", person.optString("nikename"));
								list.add(map);
							}
						}
						// Refreshes the view once after all rows are added, not per row.
						mAdapter.notifyDataSetChanged();
					}else {//获取失败
						// Failure only shows ret_msg; the list stays empty from the clear above.
						Toast.makeText(getApplicationContext(), json.optString("ret_msg"), Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 404:
				// A 404 message shows its text as a toast, and the list keeps its current
				// contents.
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_attention);
		mImageBack = (ImageView) findViewById(R.id.imageView_back);
		mImageBack.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.lsiview_attention);
		mListView.setOnItemClickListener(this);
		mAdapter = new MyAdapter(this, list);
		mListView.setAdapter(mAdapter);
	}
	private void initData() {
		getRequest();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears old rows first so a slow reply never shows stale requests from a previous visit.
		list.clear();
		mAdapter.notifyDataSetChanged();
		initData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Emptying on pause together with the reload in onResume keeps the list in step with the
		// server.
		list.clear();
		mAdapter.notifyDataSetChanged();
	}
	private void getRequest() {
		//获取所有的好友列表
		PostJson.getAllFriendList(UtilManagerUser.getUserId(),mhandler);
	}
	class MyAdapter extends BaseAdapter{
		
		List<Map<String, Object>>mlist;
		LayoutInflater inflater;
		public MyAdapter(Context context,List<Map<String, Object>>list){
			inflater=LayoutInflater.from(context);
			this.mlist=list;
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
			// Every row reports id 0; rows are told apart by position only.
			return 0;
		}

		/**
		 * Reuses convertView when given and keeps its TextViews in a ViewHolder tag, so
		 * findViewById runs only for newly inflated rows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_request_list, null);
				mHolder.mTextViewNikename = (TextView) convertView
						.findViewById(R.id.textview_item_nikename);
				mHolder.mTextViewid = (TextView) convertView
						.findViewById(R.id.textview_item_id);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			if (mlist!=null) {
				// Values come from optString, which yields an empty string for missing keys, so
				// toString is called on a String.
				mHolder.mTextViewid.setText(mlist.get(position).get("friendid").toString());
				mHolder.mTextViewNikename.setText(mlist.get(position).get("nikename").toString());
			}
			return convertView;
		}
		
		
	}
	public final class ViewHolder {
		public TextView mTextViewNikename,mTextViewid;
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes the friendid inside a JPush-keyed bundle so TestActivity shows it as a
		// friend-request prompt.
		Intent intent=new Intent(this, TestActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, "沃健康");
		bundle.putString(JPushInterface.EXTRA_ALERT, list.get(position).get("friendid") + ":请求添加为好友，是否确认");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// Only the back image registers this listener, so any click here closes the screen.
		finish();
	}
}
