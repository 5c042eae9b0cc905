/*
 * Runs the registration screen: the register button stores the trimmed inputs and posts a message,
 * and the handler checks the phone number before sending the request with this activity as the
 * shared HTTP listener. Replies come back as further handler messages. Success shows a toast and
 * closes the screen, while failures restore the button and, for a rejected request, clear both
 * fields.
 */
package com.quarefen.hbunicom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.PostJson;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements HttpReturnListion {
    private EditText account, password;
    private Button register;

    public static final int RETURNNONET = 1001;
    public static final int NOTNULL = 1002;
    public static final int REGISTER = 1003;
    public static final int REGISTERFAILED = 1004;
    public static final int SERVERERROR = 1005;
    public static final int REGISTERSCCUSS = 1006;
    private ImageButton back;
    private String musername, mpassword;

    /**
     * Restores the button after any outcome that does not close the screen, so the user can try
     * again.
     */
    private void setCheckenable() {
        register.setClickable(true);
        register.setText(getResources().getString(R.string.register));
    }

    /**
     * As on the login screen, codes are handled on the main thread where the activity was
     * constructed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages posted after finish() has begun are ignored.
            if (isFinishing())
                return;
            switch (msg.what) {
                case RETURNNONET: // 无网络
                    setCheckenable();
                    break;
                case NOTNULL:
                    showCustomToast(getResources().getString(
                            R.string.pleasenotnull));
                    break;
                // The button is made unclickable first so a second tap cannot resend while
                // validating or waiting; each rejection path below calls setCheckenable to undo
                // it.
                case REGISTER:
                    register.setClickable(false);
                    register.setText(getResources().getString(
                            R.string.registering));
                    HttpClientUtil.listen = RegisterActivity.this;
                    // The length check comes first and also guards ChechPhoneNumber, whose
                    // substring(0, 3) needs at least three characters. Only an 11-character input
                    // with a listed prefix reaches the server.
                    if (musername.length() == 11) {// 用户输入为11
                        if (ChechPhoneNumber(musername)) {// 判断是否为合法服务器号码
                            PostJson.register(musername, mpassword);
                        } else {
                            showCustomToast(getResources().getString(
                                    R.string.pleaseentrywow));
                            setCheckenable();
                        }
                    } else {
                        showCustomToast(getResources().getString(
                                R.string.phonetrue));
                        setCheckenable();
                    }
                    break;
                case REGISTERFAILED:
                    register.setClickable(true);
                    register.setText(getResources().getString(
                            R.string.register));
                    // Only a server-side rejection wipes the inputs; no-network and server-error
                    // keep them.
                    password.setText("");
                    account.setText("");
                    break;
                case SERVERERROR:
                    register.setText(getResources().getString(
                            R.string.register));
                    register.setClickable(true);
                    showCustomToast(getResources().getString(
                            R.string.servererror));
                    break;
                case REGISTERSCCUSS:
                    showCustomToast(getResources().getString(R.string.userregistersuccess));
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
        setContentView(R.layout.register);
        initview();
    }

    private void initview() {
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(mOnClickListener);
        account = (EditText) findViewById(R.id.account);
        password = (EditText) findViewById(R.id.password);
        register = (Button) findViewById(R.id.register);
        register.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    exitActivityAnimation();
                    break;
                case R.id.register:
                    musername = account.getText().toString().trim();
                    mpassword = password.getText().toString().trim();
                    // If either field is empty after trimming, the not-null toast is shown and
                    // nothing is sent.
                    if (musername.length() > 0 && mpassword.length() > 0) {
                        sendMessage(REGISTER);
                    } else {
                        sendMessage(NOTNULL);
                    }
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
        // A true flag posts the success message, which closes the screen from the handler.
        if (sc) {
            sendMessage(REGISTERSCCUSS);
        }
    }

    @Override
    public void getdatafailed(String code) {
        // An empty result from judgeerrorcode means there is no specific text, so the generic
        // registration check message is shown; the form is then reset.
        String log = Constant.judgeerrorcode(code);
        if (log.equals("")) {
            showCustomToast(getResources().getString(R.string.registercheckuser));
        } else {
            showCustomToast(log);
        }
        sendMessage(REGISTERFAILED);
    }

    @Override
    public void checknetwork() { // 检查网络
        sendMessage(RETURNNONET);
    }

    @Override
    public void getdataerrpr() { // 服务器异常
        sendMessage(SERVERERROR);
    }

    /**
     * @param userid
     * @return 验证号码前三位
     */
    private boolean ChechPhoneNumber(String userid) {
        String temp = userid.trim().substring(0, 3);
        boolean flag = false;
        String[] str = { "130", "131", "132", "155", "156", "186", "185" };
        for (int i = 0; i < str.length; i++) {
            Log.e("toubu", temp);
            Log.e("str", str[i]);
            if (temp.equals(str[i].trim())) {
                flag = true;
                Log.e("temp", str[i]);
                break;
            }
        }
        return flag;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

}
