/*
 * First step of password recovery: requests an SMS code for the entered phone number, then hands
 * the phone number and a hash of the typed code to step two. The request's reply comes back
 * through refreshHandler. Its WHAT_GETBACK_LOGINPWD_SMSCODE message starts a 60-second countdown
 * that disables the resend button and shows the seconds left. ViewUtils.inject must run after
 * setContentView so the annotated fields and the OnClick routing find their views.
 */
package com.garvora.mari.view;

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

import com.garvora.mari.R;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.https.MySelfHttps;
import com.garvora.mari.utils.MD5Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ForgetPasswordStep1Activity extends BaseMariActivity implements View.OnClickListener {

    @ViewInject(R.id.backBtn) private TextView backBtn;
    @ViewInject(R.id.phoneEdit) private EditText phoneEdit;
    @ViewInject(R.id.smsCode) private EditText smsCode;
    @ViewInject(R.id.submitBtn) private Button submitBtn;
    @ViewInject(R.id.getPhoneMess) private Button getPhoneMess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mari_forget_password_step1_view);
        ViewUtils.inject(this);
    }

    /**
     * Only the SMS-code message is acted on; other message codes are ignored.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BaseConst.WHAT_GETBACK_LOGINPWD_SMSCODE:  //获取验证码
                    timer.start();
                    break;
            }
        }
    };

    @Override
    @OnClick({R.id.getPhoneMess,R.id.submitBtn,R.id.backBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.getPhoneMess:
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    SystemToastDialog.showShortToast(this, "手机号码不能为空");
                    return;
                }
                //获取验证码
                MySelfHttps.getInstance(this).getBackLoginPwdSmsCode(phoneEdit.getText().toString().trim(), refreshHandler);
                break;
            case R.id.submitBtn:
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    SystemToastDialog.showShortToast(this, "手机号码不能为空");
                    return;
                }
                //验证码由服务器在第二步提交时校验
                Intent in = new Intent(this,ForgetPasswordStep2Activity.class);
                // The code travels to step two only as its MD5 hash, and the phone number is
                // trimmed.
                in.putExtra("smsCodeResult",MD5Utils.getMD5Code(smsCode.getText().toString()));
                in.putExtra("phone",phoneEdit.getText().toString().trim());
                startActivity(in);
                // Cancelling and then calling onFinish directly resets the button to clickable
                // with its original label at once; cancel alone would leave the countdown text
                // showing.
                timer.cancel();
                timer.onFinish();
               break;
        }
    }


    private final CountDownTimer timer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getPhoneMess.setClickable(false);
            // Integer division gives whole seconds, e.g. 42500 ms left shows as 42.
            getPhoneMess.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            getPhoneMess.setClickable(true);
            getPhoneMess.setText("获取验证码");
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching the button after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }
}
