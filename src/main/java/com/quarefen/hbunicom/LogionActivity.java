/*
 * Runs the login screen: a tap on the login button copies the trimmed account and password into
 * fields and posts a message to a handler. The handler disables the button and sends the login
 * request with this activity set as the HTTP listener. The HttpReturnListion callbacks turn the
 * outcome into further handler messages. Success is the exception: it stores the parsed reply in
 * the FamilyUserInformation singleton and opens MenuActivity. Saved credentials from
 * SharedPreferenceutil prefill the form, and each reply rewrites them according to the remember
 * checkbox.
 */
package com.quarefen.hbunicom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.serializable.UserInfo;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.MD5Util;
import com.quarefen.util.PostJson;
import com.quarefen.util.SharedPreferenceutil;
import com.quarefen.ysutil.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 登录界面
 */
public class LogionActivity extends BaseActivity implements HttpReturnListion {
    protected static final String TAG = "LogionActivity";
    private EditText account, password;
    private Button logionin;
    /**
     * Message codes for the handler; they only need to differ from one another within this
     * activity.
     */
    public static final int RETURNNONET = 1001;
    public static final int NOTNULL = 1002;
    public static final int LOGION = 1003;
    public static final int LOGIONFAILED = 1004;
    public static final int SERVERERROR = 1005;
    private ImageButton back;
    private TextView forgetPassword;
    private String musername, mpassword;
    private Button mButton_regist;
    private Button retrieve_password;
    private CheckBox ck_rember;
    /**
     * Handles the codes on the thread that created it, which is the main thread since the handler
     * is built during activity construction; this is where button text and inputs are changed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages that arrive after finish() are dropped so no view or toast is touched on a
            // closing screen.
            if (isFinishing())
                return;
            switch (msg.what) {
                // No network: only the button is restored; typed text is kept and no toast is
                // shown here.
                case RETURNNONET:
                    logionin.setClickable(true);
                    logionin.setText(getResources().getString(R.string.logion));
                    break;
                case NOTNULL:
                    showCustomToast(getResources().getString(
                            R.string.pleasenotnull));
                    break;
                case LOGION:
                    // The button stays unclickable until one of the failure codes restores it, so
                    // no second request is sent while one is pending; on success the screen
                    // finishes instead.
                    logionin.setClickable(false);
                    logionin.setText(getResources().getString(
                            R.string.logioning));
                    // The listener is a shared static field, so it must be set before the post,
                    // and it names whichever screen assigned it last.
                    HttpClientUtil.listen = LogionActivity.this;
                    PostJson.logion(musername, mpassword);
                    break;
                case LOGIONFAILED:
                    logionin.setClickable(true);
                    logionin.setText(getResources().getString(R.string.logion));
                    // A failed login clears both inputs, unlike the no-network and server-error
                    // cases, which keep them.
                    password.setText("");
                    account.setText("");
                    break;
                case SERVERERROR:
                    logionin.setText(getResources().getString(R.string.logion));
                    logionin.setClickable(true);
                    showCustomToast(getResources().getString(
                            R.string.servererror));
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logion);
        initview();
    }

    private void initview() {
        retrieve_password = (Button) findViewById(R.id.retrieve_password);
        retrieve_password.setOnClickListener(mOnClickListener);
        forgetPassword = (TextView) findViewById(R.id.updatepassword);
        forgetPassword.setOnClickListener(mOnClickListener);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(mOnClickListener);
        account = (EditText) findViewById(R.id.account);
        password = (EditText) findViewById(R.id.password);
        logionin = (Button) findViewById(R.id.logionin);
        logionin.setOnClickListener(mOnClickListener);
        ck_rember = (CheckBox) findViewById(R.id.ck_rember);
        // Prefill happens only when both values are stored. getReturnJson writes a null password
        // when the box is unchecked, so an unchecked login leaves the form empty on the next visit
        // even though the account was saved.
        if (SharedPreferenceutil.getAppAccount() != null
                && SharedPreferenceutil.getAppPassword() != null) {
            account.setText(SharedPreferenceutil.getAppAccount());
            password.setText(SharedPreferenceutil.getAppPassword());
            ck_rember.setChecked(true);
        }
        mButton_regist=(Button) findViewById(R.id.retrieve_password);
        mButton_regist.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    exitActivityAnimation();
                    break;
                case R.id.updatepassword:// 找回密码
                    Intent intents = new Intent(LogionActivity.this,
                            RetrievepasswordActivity.class);
                    startActivity(intents);
                    startActivityAnimation();
                    break;
                case R.id.logionin:
                    // Trimmed values are kept in fields so the handler and the reply callbacks
                    // read the same credentials later.
                    musername = account.getText().toString().trim();
                    mpassword = password.getText().toString().trim();
                    if (musername.length() > 0 && mpassword.length() > 0) {
                        sendMessage(LOGION);
                    } else {
                        sendMessage(NOTNULL);
                    }
                    break;
                case R.id.retrieve_password:
                	 intent = new Intent(LogionActivity.this,
							RegisterActivity.class); //注册
					startActivity(intent);
					startActivityAnimation();
                    break;
            }
        }
    };

    private void sendMessage(int what) { // 发送通知
        Message localMessage = handler.obtainMessage();
        localMessage.what = what;
        handler.sendMessage(localMessage);
    }

    @Override
    public void getReturnJson(boolean sc, String json) {
        // Runs for success and failure alike: the account is always stored, the password only when
        // remember is checked.
        if (ck_rember.isChecked()) {
            SharedPreferenceutil.setAppAccount(musername);
            SharedPreferenceutil.setAppPassword(mpassword);
        } else {
            SharedPreferenceutil.setAppAccount(musername);
            SharedPreferenceutil.setAppPassword(null);
        }
        if (sc) {// 对返回的数据做下整理，把上次的备份删除，把这次的数据替换
            // Old data is dropped before parsing: the cached file is deleted and the singleton's
            // lists and user info cleared. The addAll calls below then hold only this reply's
            // entries instead of appending to the previous login's.
            FileUtil.delFile(Constant.getbasepath() + "hbunicomsbject3");
            FamilyUserInformation.getInstance().userinfos.clear();
            FamilyUserInformation.getInstance().advtisements.clear();
            Gson gson = new Gson();
            FamilyUserInformation.getInstance().clearUSERINFO();
            // Gson builds a separate object from the JSON; only productcode, family_no, isbind and
            // the two lists are copied into the singleton, which SaveShareUSERObject then
            // persists.
            FamilyUserInformation reply = gson.fromJson(json,
                    new TypeToken<FamilyUserInformation>() {
                    }.getType());
            FamilyUserInformation.getInstance().productcode = reply.productcode;
            FamilyUserInformation.getInstance().family_no = reply.family_no;
            FamilyUserInformation.getInstance().isbind = reply.isbind;
            FamilyUserInformation.getInstance().userinfos.addAll(reply.userinfos);
            FamilyUserInformation.getInstance().advtisements.addAll(reply.advtisements);
            FamilyUserInformation.SaveShareUSERObject();

            // Credentials go into UserInfo before MenuActivity starts, and finish() takes the
            // login screen off the back stack.
            Intent intent = new Intent(this, MenuActivity.class);
            UserInfo.setUserid(musername);
            UserInfo.setPassword(mpassword);
            startActivity(intent);
            startActivityAnimation();
            finish();
        } else {
            sendMessage(LOGIONFAILED);
        }
    }

    /**
     * Picks the stored account when it is non-blank, else the typed username, and returns
     * MD5Util's digest string of it; both the plain value and the digest are logged.
     */
    private String getPhoneNumber() {
        String phoneNumber = musername;
        if (SharedPreferenceutil.getAppAccount() != null
                && SharedPreferenceutil.getAppAccount().trim().length() > 0) {
            phoneNumber = SharedPreferenceutil.getAppAccount();
        } else {
            phoneNumber = musername;
        }
        Log.e("phoneNumber", phoneNumber);
        Log.e("MD5*****", MD5Util.getStringMd5(phoneNumber));
        return MD5Util.getStringMd5(phoneNumber);
    }

    @Override
    public void getdatafailed(String code) { // 根据返回码，弹出对应的文本提示信息
        // judgeerrorcode yields an empty string for a code it has no text for, and then the
        // generic check-user message is shown; either way the form is reset afterwards.
        String log = Constant.judgeerrorcode(code);
        if (log.equals("")) {
            showCustomToast(getResources().getString(R.string.checkuser));
        } else {
            showCustomToast(log);
        }
        sendMessage(LOGIONFAILED);
    }

    @Override
    public void getdataerrpr() { // 服务器异常
        sendMessage(SERVERERROR);
    }

    @Override
    public void checknetwork() { // 检查网络
        sendMessage(RETURNNONET);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }
}
