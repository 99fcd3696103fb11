/*
 * Entry screen that skips itself for a logged-in user and otherwise offers login, registration, or
 * going straight to the main screen. When MariHelper reports a session, it opens MainActivity and
 * finishes before any layout is set, so initView never runs. Otherwise the layout is inflated and
 * the three buttons are routed to onClick.
 */
package com.garvora.mari.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garvora.mari.MainActivity;
import com.garvora.mari.MariHelper;
import com.garvora.mari.R;

public class ChooseWayToLogin extends Activity implements View.OnClickListener {
	private ImageView loginBtn, regisBtn;
	private Button jumpBtn;
	private boolean autoLogin = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MariHelper.getInstance().isLoggedIn()) {
			autoLogin = true;
			startActivity(new Intent(ChooseWayToLogin.this, MainActivity.class));
			finish();
		} else {
			setContentView(R.layout.hwd_mari_choose_login_way);
			initView();
		}
	}

	private void initView() {
		loginBtn = (ImageView) findViewById(R.id.loginBtn);
		regisBtn = (ImageView) findViewById(R.id.registerBtn);
		jumpBtn = (Button) findViewById(R.id.jumpBtn);

		jumpBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		regisBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginBtn:
			startActivity(new Intent(ChooseWayToLogin.this, LoginActivity.class));
			break;
		case R.id.jumpBtn:
			startActivity(new Intent(ChooseWayToLogin.this, MainActivity.class));
			// Only this branch finishes the activity, so coming back from login or registration
			// returns to this screen.
			finish();
			break;
		case R.id.registerBtn:
			startActivityForResult(
					new Intent(this, RegisterPhoneNumberActivity.class), 0);
			break;
		}
	}
}
