/*
 * Registration screen that validates a phone number, a password typed twice and an SMS code, sends
 * the registration, then logs the new user in automatically. Server replies arrive on
 * refreshHandler as message codes that drive the flow. The SMS-code reply starts a 60-second
 * resend countdown, the registration reply triggers a login with the same phone and password, and
 * the login reply opens MainActivity. initView must run before setupView, because the listeners
 * are attached to the views it looks up.
 */
package com.garvora.mari.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvora.mari.MainActivity;
import com.garvora.mari.R;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.https.LoginHttps;
import com.hyphenate.easeui.utils.EaseCommonUtils;

public class RegisterPhoneNumberActivity extends Activity implements View.OnClickListener {

    private Button getMessBtn, registerBtn;
    private EditText userPhoneNumber, smsCode, userPw1, userPw2;
    /**
     * Holds this activity so the anonymous handler and the toasts can use it as a Context.
     */
    private RegisterPhoneNumberActivity context;
    private TextView loginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mari_register_phone_number_view);
        context = this;
        initView();
        setupView();
    }

    private void initView() {
        userPhoneNumber = (EditText) findViewById(R.id.username);
        getMessBtn = (Button) findViewById(R.id.getPhoneMess);
        smsCode = (EditText) findViewById(R.id.smsCode);
        registerBtn = (Button) findViewById(R.id.registerBtn);
        loginBtn = (TextView) findViewById(R.id.loginBtn);
        userPw1 = (EditText) findViewById(R.id.password1);
        userPw2 = (EditText) findViewById(R.id.password2);
    }

    private void setupView() {
        getMessBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    /**
     * 处理验证码、注册和登录请求的结果
     */
    final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseConst.WHAT_SEND_SMS_CODE:
                    timer.start();
                    break;
                case BaseConst.WHAT_USER_LOGIN_PHONE:
                    // The login started in the registration case below reports back here; the main
                    // screen opens and this one closes.
                    Intent intent = new Intent(RegisterPhoneNumberActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case BaseConst.WHAT_SUBMIT_REGISTER_INFO:
                    // Without a network, the automatic login is skipped with a toast and the typed
                    // fields are left in place.
                    if (!EaseCommonUtils.isNetWorkConnected(context)) {
                        SystemToastDialog.showShortToast(context,context.getResources().getString(R.string.network_isnot_available));
                        return;
                    }
                    // The phone number is sent untrimmed and the password trimmed, the same way
                    // the register call sent them, so the login uses identical credentials.
                    LoginHttps.getInstance(context).userLogin(context, userPhoneNumber.getText().toString(), userPw1.getText().toString().trim(), refreshHandler);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                finish();
                break;
            case R.id.registerBtn:
                if (TextUtils.isEmpty(userPhoneNumber.getText().toString().trim())) {
                    SystemToastDialog.showShortToast(context, "手机号不能为空");
                    return;
                }
                // Checks run in a fixed order and stop at the first failure, so only one toast
                // appears. The length counts characters of the trimmed text, so any 11 characters
                // pass, while a 10-character entry fails here even with valid passwords.
                if (TextUtils.getTrimmedLength(userPhoneNumber.getText().toString().trim()) != 11) {
                    SystemToastDialog.showShortToast(context, "请输入11位的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(userPw1.getText().toString().trim())) {
                    SystemToastDialog.showShortToast(context, "密码不能为空");
                    return;
                }
                // The minimum is six characters after trimming, e.g. "abc12" fails and "abc123"
                // passes.
                if (TextUtils.getTrimmedLength(userPw1.getText().toString().trim()) < 6) {
                    SystemToastDialog.showShortToast(context, "密码长度不能小于6位");
                    return;
                }
                if (!TextUtils.equals(userPw1.getText().toString().trim(), userPw2.getText().toString().trim())) {
                    SystemToastDialog.showShortToast(context, "两次密码输入不一致，请重新输入");
                    return;
                }
                if (TextUtils.isEmpty(smsCode.getText().toString().trim())) {
                    SystemToastDialog.showShortToast(context, "请输入手机验证码");
                    return;
                }
                //验证码由服务器校验
                LoginHttps.getInstance(context).register(userPhoneNumber.getText().toString(), userPw1.getText().toString().trim(), smsCode.getText().toString(), refreshHandler);
                break;
            case R.id.getPhoneMess:
                if (TextUtils.isEmpty(userPhoneNumber.getText().toString().trim())) {
                    SystemToastDialog.showShortToast(context, "手机号码不能为空");
                    return;
                }
                // Only the phone number's presence is checked before requesting a code; the
                // 11-character rule applies at registration.
                LoginHttps.getInstance(this).sendSmS(userPhoneNumber.getText().toString(), refreshHandler);
                break;
        }
    }

    private final CountDownTimer timer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getMessBtn.setClickable(false);
            // Integer division of the remaining milliseconds gives whole seconds, e.g. 59999 shows
            // 59.
            getMessBtn.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            getMessBtn.setClickable(true);
            getMessBtn.setText("获取验证码");
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelled so pending ticks stop updating the button after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }
}
