/*
 * Checks the phone number and password typed on the login screen and hands them to LoginHttps
 * together with refreshHandler. The request reports success by sending WHAT_USER_LOGIN_PHONE to
 * that handler, which opens MainActivity and finishes this screen so Back does not return to it.
 * The two text buttons open registration and password recovery without closing this screen.
 */
package com.garvora.mari.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

/**
 * 手机号码 + 密码登录
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText phoneEdit, pwdEdit;
	private Button loginBtn;
	private TextView registerBtn, forgetPwdBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
		phoneEdit = (EditText) findViewById(R.id.loginPhone);
		pwdEdit = (EditText) findViewById(R.id.loginPwd);
		loginBtn = (Button) findViewById(R.id.loginSubmitBtn);
		registerBtn = (TextView) findViewById(R.id.loginRegisterBtn);
		forgetPwdBtn = (TextView) findViewById(R.id.loginForgetPwdBtn);
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		forgetPwdBtn.setOnClickListener(this);
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * messages are handled on the main thread and may touch views and start activities. Any other
	 * message code is ignored.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseConst.WHAT_USER_LOGIN_PHONE: // 登录成功
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginSubmitBtn:
			String phone = phoneEdit.getText().toString().trim();
			// Both inputs are trimmed, so spaces around the password are dropped before it is
			// checked and sent.
			String pwd = pwdEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				SystemToastDialog.showShortToast(this, "手机号不能为空");
				return;
			}
			if (phone.length() != 11) {
				SystemToastDialog.showShortToast(this, "请输入11位的手机号码");
				return;
			}
			if (TextUtils.isEmpty(pwd)) {
				SystemToastDialog.showShortToast(this, "密码不能为空");
				return;
			}
			LoginHttps.getInstance(this).userLogin(this, phone, pwd, refreshHandler);
			break;
		case R.id.loginRegisterBtn:
			startActivity(new Intent(this, RegisterPhoneNumberActivity.class));
			break;
		case R.id.loginForgetPwdBtn:
			startActivity(new Intent(this, ForgetPasswordStep1Activity.class));
			break;
		}
	}
}
