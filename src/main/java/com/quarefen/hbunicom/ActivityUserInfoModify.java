/*
 * An editor for a family member's profile. On open it sends queryrole for the user id in
 * FamilyUserInformation, and mhandler copies the first returned role into twelve EditTexts. Save
 * sends every field back through PostJson.AddNewAcount with mode 1 and the same user id. That
 * reply comes through the HttpReturnListion methods rather than mhandler: success closes the
 * screen, and failure shows a toast. A loading dialog covers both requests.
 */
package com.quarefen.hbunicom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.ISO88591ToUTF8;
import com.quarefen.util.PostJson;
import com.quarefen.util.UtilManagerUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：读取第一个角色的资料（queryrole），修改后保存（addrole，modetype 1）
 */
public class ActivityUserInfoModify extends BaseActivity implements HttpReturnListion {
	/**
	 * Each of these views is bound in onCreate before any request is sent, so showRole and the
	 * save click can use them safely.
	 */
	private ImageButton back;
	private Button button_save;
	private EditText edit_nikename, edit_family_role, edit_borthday, edit_sex, edit_step,
			edit_occupation, edit_mobile, edit_email, edit_heigth, edit_weight, edit_idcard,
			edit_nation;

	/**
	 * Answer of queryrole: what 200 carries the whole reply, any other what an error text.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissLoadingDialog();
			String result = ISO88591ToUTF8.getUTF8(msg.obj.toString());
			switch (msg.what) {
			case 200:
				try {
					JSONObject json = new JSONObject(result);
					if (json.optString("ret_code").equals("0000")) {
						JSONArray roles = json.getJSONObject("data").getJSONArray("roles");
						// Only the first role is shown. An empty roles array leaves every field as
						// it was.
						if (roles.length() > 0) {
							showRole(roles.getJSONObject(0));
						}
					} else {
						showCustomToast(json.optString("ret_msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				showCustomToast(result);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_modify);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(mOnClickListener);
		button_save = (Button) findViewById(R.id.button_save);
		button_save.setOnClickListener(mOnClickListener);
		edit_nikename = (EditText) findViewById(R.id.edit_nikename);
		edit_family_role = (EditText) findViewById(R.id.edit_family_role);
		edit_borthday = (EditText) findViewById(R.id.edit_borthday);
		edit_sex = (EditText) findViewById(R.id.edit_sex);
		edit_step = (EditText) findViewById(R.id.edit_step);
		edit_occupation = (EditText) findViewById(R.id.edit_occupation);
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		edit_email = (EditText) findViewById(R.id.edit_email);
		edit_heigth = (EditText) findViewById(R.id.edit_heigth);
		edit_weight = (EditText) findViewById(R.id.edit_weight);
		edit_idcard = (EditText) findViewById(R.id.edit_idcard);
		edit_nation = (EditText) findViewById(R.id.edit_nation);
		// The loading dialog is shown before the request; mhandler closes it for any what.
		showLoadingDialog(getResources().getString(R.string.dataloading));
		PostJson.getUserInfo(FamilyUserInformation.getInstance().getUserid(), mhandler);
	}

	/**
	 * optString returns "" for a missing key, so an absent field clears its box. The idCard key
	 * differs in case from the view name.
	 */
	private void showRole(JSONObject role) {
		edit_nikename.setText(role.optString("nikename"));
		edit_family_role.setText(role.optString("family_role"));
		edit_borthday.setText(role.optString("borthday"));
		edit_sex.setText(role.optString("sex"));
		edit_step.setText(role.optString("step"));
		edit_occupation.setText(role.optString("occupation"));
		edit_mobile.setText(role.optString("mobile"));
		edit_email.setText(role.optString("email"));
		edit_heigth.setText(role.optString("heigth"));
		edit_weight.setText(role.optString("weight"));
		edit_idcard.setText(role.optString("idCard"));
		edit_nation.setText(role.optString("nation"));
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				exitActivityAnimation();
				break;
			case R.id.button_save:
				showLoadingDialog(getResources().getString(R.string.dataloading));
				// AddNewAcount takes no handler. This activity is set as HttpClientUtil.listen
				// just before the call, so the methods below receive the outcome.
				HttpClientUtil.listen = ActivityUserInfoModify.this;
				// No new head picture here, so headerimage is sent empty.
				PostJson.AddNewAcount(UtilManagerUser.getUserId(), 1,
						FamilyUserInformation.getInstance().getUserid(),
						edit_family_role.getText().toString(), edit_nikename.getText().toString(), "",
						edit_borthday.getText().toString(), edit_sex.getText().toString(),
						edit_step.getText().toString(), edit_occupation.getText().toString(),
						edit_mobile.getText().toString(), edit_email.getText().toString(),
						edit_heigth.getText().toString(), edit_weight.getText().toString(),
						edit_idcard.getText().toString(), edit_nation.getText().toString());
				break;
			}
		}
	};

	@Override
	public void getReturnJson(boolean success, String json) {
		dismissLoadingDialog();
		// When success is false, only the loading dialog is closed and the screen stays open.
		if (success) {
			showCustomToast(getResources().getString(R.string.account_savesuccess));
			finish();
			exitActivityAnimation();
		}
	}

	@Override
	public void getdatafailed(String code) {
		// judgeerrorcode maps the code to a message. An empty result falls back to the generic
		// save-failed text.
		String log = Constant.judgeerrorcode(code);
		if (log.equals("")) {
			showCustomToast(getResources().getString(R.string.account_savefailed));
		} else {
			showCustomToast(log);
		}
	}

	@Override
	public void getdataerrpr() {
		dismissLoadingDialog();
		showCustomToast(getResources().getString(R.string.servererror));
	}

	/**
	 * Only closes the loading dialog; no message is shown.
	 */
	@Override
	public void checknetwork() {
		dismissLoadingDialog();
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}
}
