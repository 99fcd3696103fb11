/*
 * Second step of password recovery: reads the phone number and hashed SMS code handed over by step
 * one. It checks that the new password is non-empty and typed the same way twice, then submits all
 * three through MySelfHttps. When refreshHandler receives WHAT_GETBACK_LOGINPWD_SUBMIT, it shows a
 * success toast, opens LoginActivity and finishes.
 */
package com.garvora.mari.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvora.mari.R;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.https.MySelfHttps;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ForgetPasswordStep2Activity  extends BaseMariActivity implements View.OnClickListener {

    @ViewInject(R.id.userPwd1) private EditText userPwd1;
    @ViewInject(R.id.userPwd2) private EditText userPwd2;
    @ViewInject(R.id.submitBtn) private Button submitBtn;
    @ViewInject(R.id.backBtn) private TextView backBtn;
    private String smsCodeResult;
    private String  phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mari_forget_password_step2_view);
        ViewUtils.inject(this);
        // Both extras are put there by step one; if this screen is started without them, the
        // fields stay null.
        smsCodeResult = getIntent().getStringExtra("smsCodeResult");
        phone = getIntent().getStringExtra("phone");
        Log.i(getClass().getName(),"phone="+phone);
    }

    @Override
    @OnClick({R.id.submitBtn,R.id.backBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBtn:
                // Emptiness is tested on the untrimmed text, so an entry of only spaces passes
                // this check and reaches the comparison as an empty string.
                if (TextUtils.isEmpty(userPwd1.getText().toString())) {
                    SystemToastDialog.showShortToast(this, "密码不能为空");
                    return;
                }
                // Both entries are trimmed before comparing, so extra leading or trailing spaces
                // still count as a match. The trimmed first entry is what gets submitted.
                if (!userPwd1.getText().toString().trim().equals(userPwd2.getText().toString().trim())){
                    SystemToastDialog.showShortToast(this, "两次输入密码不一致");
                    return;
                }
                MySelfHttps.getInstance(this).getBackLoginPwdSubmit(phone,smsCodeResult,userPwd1.getText().toString().trim(),refreshHandler);
                break;
            case R.id.backBtn:
                finish();
                break;
        }
    }

    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only the submit reply is handled; any other message code leaves the user on this
                // screen.
                case BaseConst.WHAT_GETBACK_LOGINPWD_SUBMIT://修改登录密码
                    SystemToastDialog.showShortToast(ForgetPasswordStep2Activity.this, "密码重置成功");
                    startActivity(new Intent(ForgetPasswordStep2Activity.this,LoginActivity.class));
                    finish();
                    break;
            }
        }
    };
}
