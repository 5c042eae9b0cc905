/*
 * Lists the people the user follows, using the shared AddedFriendsSeriable singleton as the only
 * data store behind the adapter. The list is fetched again on every onResume, and each reply is
 * handled in mhandler. A tap copies the friend into CheckedFriendInfo and opens a dialog that
 * chooses which readings to show in FriendDataActivity. A long press asks to cancel the follow;
 * after the server confirms, mhandler fetches the list again. The footer button and the two top
 * buttons open the add, message and fans screens. Pressing back twice within two seconds ends the
 * process.
 */
package com.quarefen.hbunicom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.dialog.AlterDialogForFriendData;
import com.quarefen.dialog.CustomAlertDialog;
import com.quarefen.friendsdatalist.CheckedFriendInfo;
import com.quarefen.friendsdatalist.FriendDataActivity;
import com.quarefen.serializable.AddedFriendsSeriable;
import com.quarefen.util.ISO88591ToUTF8;
import com.quarefen.util.PostJson;
import com.quarefen.util.UtilManagerUser;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 关注界面：我关注的人，点击查看好友数据，长按取消关注
 */
public class ActivityManagerFriend extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * The time of the last back press that showed the exit toast. With its start value of 0, the
	 * first press always shows the toast.
	 */
	private long exitTime = 0;
	private ListView mListView;
	private FriendAdapter mAdapter;
	private CustomAlertDialog mInfoDialog;

	/**
	 * Example: a press at t=10000 ms shows the toast and stores 10000. A second press at 11500 is
	 * only 1500 ms later, which is not over 2000, so the activity finishes and the process exits.
	 * A second press at 13000 would just show the toast again.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), getString(R.string.app_exit_info),
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_managerfriend);
		initViews();
		initEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到界面重新拉取关注列表
		PostJson.getRequestFriendList(UtilManagerUser.getUserId(), mhandler);
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.listview_friend);
		// listview的底部添加 添加关注 按钮
		View view = LayoutInflater.from(this).inflate(R.layout.foot_layout, null);
		Button mButton = (Button) view.findViewById(R.id.button_add_friend);
		mButton.setText(getResources().getString(R.string.addattention));
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityManagerFriend.this, ActivityAddFriend.class));
			}
		});
		// The footer is added before setAdapter, which ListView requires on older Android
		// versions.
		mListView.addFooterView(view);
		mAdapter = new FriendAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		findViewById(R.id.button_friendrequest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityManagerFriend.this, ActivityMessage.class));
				startActivityAnimation();
			}
		});
		findViewById(R.id.button_fans).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityManagerFriend.this, ActivityAttentionRequuest.class));
				startActivityAnimation();
			}
		});
	}

	/** 标签页里的界面没有自己的窗口，对话框放在标签宿主上 */
	private Context dialogContext() {
		return getParent() != null ? getParent() : this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AddedFriendsSeriable.FRIEND friend = AddedFriendsSeriable.getInstance().getFRIEND(position);
		if (friend == null) {
			return;
		}
		// CheckedFriendInfo is filled before the dialog opens because FriendDataActivity reads the
		// nickname from it for its title.
		CheckedFriendInfo checked = CheckedFriendInfo.getInstance();
		checked.setFriendid(friend.getFriendid());
		checked.setHead_path(friend.getHead_path());
		checked.setNikename(friend.getNikename());
		checked.setHealthsuggests(friend.getHealthsuggests());
		AlterDialogForFriendData dialog = new AlterDialogForFriendData(dialogContext());
		dialog.setTitle(friend.getNikename());
		dialog.setBloodPressureClickListener(new DataClick(FriendDataActivity.BLOODPRESSURE));
		dialog.setGluClickListener(new DataClick(FriendDataActivity.GLU));
		dialog.setOxygenClickListener(new DataClick(FriendDataActivity.OXYGEN));
		dialog.show();
	}

	/**
	 * Carries one FriendDataActivity type constant into the TYPE extra. That value decides the
	 * list and chart fragments the next screen creates.
	 */
	class DataClick implements View.OnClickListener {
		int type;

		DataClick(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ActivityManagerFriend.this, FriendDataActivity.class);
			intent.putExtra(FriendDataActivity.TYPE, type);
			startActivity(intent);
			startActivityAnimation();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final AddedFriendsSeriable.FRIEND friend = AddedFriendsSeriable.getInstance().getFRIEND(position);
		if (friend == null) {
			return false;
		}
		// Closing the previous confirm dialog keeps only one open at a time.
		if (mInfoDialog != null) {
			mInfoDialog.dismiss();
		}
		mInfoDialog = new CustomAlertDialog(dialogContext());
		mInfoDialog.setTitle(getResources().getString(R.string.itme_title));
		mInfoDialog.setMessage(getResources().getString(R.string.cancelattention_msg));
		mInfoDialog.setPositiveName(R.string.btn_ok);
		mInfoDialog.setNegativeName(R.string.btn_cancel);
		mInfoDialog.setPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This loading dialog stays up until mhandler, which calls dismissLoadingDialog
				// for every reply.
				showLoadingDialog(getResources().getString(R.string.upodateloading));
				PostJson.getCancelFriendAttention(UtilManagerUser.getUserId(), friend.getFriendid(), mhandler);
			}
		});
		mInfoDialog.setNegativeClickListener(null);
		mInfoDialog.show();
		return true;
	}

	/**
	 * 关注列表（data.friends）与取消关注（data 为空）的回复都到这里；取消成功后重新拉取列表
	 */
	Handler mhandler = new Handler() {
		// Handles both request types. A what other than 200 shows the raw text. A ret_code other
		// than "0000" shows ret_msg. A data object with friends replaces the list. Any other
		// success, such as the cancel reply, triggers a fresh list request.
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			String result = ISO88591ToUTF8.getUTF8(msg.obj.toString());
			Log.e("ActivityManagerFriend", result);
			if (msg.what != 200) {
				showCustomToast(result);
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				if (!json.optString("ret_code").equals("0000")) {
					showCustomToast(json.optString("ret_msg"));
				} else if (json.optJSONObject("data") != null && json.getJSONObject("data").has("friends")) {
					AddedFriendsSeriable params = new Gson().fromJson(json.getJSONObject("data").toString(),
							AddedFriendsSeriable.class);
					// Clearing before addAll replaces the list instead of appending to it, so the
					// refetch on each onResume does not duplicate rows.
					AddedFriendsSeriable.getInstance().clearFRIEND();
					AddedFriendsSeriable.getInstance().friends.addAll(params.friends);
					AddedFriendsSeriable.getInstance().setUserid(params.getUserid());
					// The adapter keeps no copy of the data, so this notification is what makes
					// the new singleton contents appear.
					mAdapter.notifyDataSetChanged();
				} else {
					// The friend removed by the cancel request disappears only once this new list
					// arrives.
					PostJson.getRequestFriendList(UtilManagerUser.getUserId(), mhandler);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	class FriendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the count straight from the singleton each time, so the rows always match the
			// shared list.
			return AddedFriendsSeriable.getInstance().getFRIENDssize();
		}

		@Override
		public Object getItem(int position) {
			return AddedFriendsSeriable.getInstance().getFRIEND(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Reused rows are not inflated again, but both text views are rewritten for every
				// position.
				convertView = LayoutInflater.from(ActivityManagerFriend.this).inflate(R.layout.item_request_list, null);
			}
			AddedFriendsSeriable.FRIEND friend = AddedFriendsSeriable.getInstance().getFRIEND(position);
			((TextView) convertView.findViewById(R.id.textview_item_nikename)).setText(friend.getNikename());
			((TextView) convertView.findViewById(R.id.textview_item_id)).setText(friend.getFriendid());
			return convertView;
		}
	}
}
