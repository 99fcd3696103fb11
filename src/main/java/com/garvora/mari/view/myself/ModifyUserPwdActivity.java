/*
 * Changes the login password. The submit button checks that the old and new passwords are filled
 * and that the new one matches its repeat, then sends the user id and both passwords through
 * MySelfHttps; a WHAT_RESET_LOGINPWD reply shows a toast and closes the screen. The
 * forgot-password button opens the reset flow and finishes this screen, so going back does not
 * return here.
 */
package com.garvora.mari.view.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.https.MySelfHttps;
import com.garvora.mari.view.ForgetPasswordStep1Activity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改用户密码
 * */
public class ModifyUserPwdActivity extends Activity {

	@ViewInject(R.id.oldPwdEdit)
	private EditText oldPwdEdit;
	@ViewInject(R.id.newPwdEdit)
	private EditText newPwdEdit;
	@ViewInject(R.id.newPwdEdit2)
	private EditText newPwdEdit2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hwd_mari_modify_user_pwd_view);
		ViewUtils.inject(this);
	}
	
	/***
	 * 返回
	 * @param view
	 */
	public void onBack(View view){
		finish();
	}
	
	@OnClick({R.id.forgetPwdBtn,R.id.subBtn})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.forgetPwdBtn:
			startActivity(new Intent(ModifyUserPwdActivity.this, ForgetPasswordStep1Activity.class));
			finish();
			break;
		case R.id.subBtn:
			// Only the old field and the first new field are checked for emptiness; an empty
			// repeat is caught by the equality check below, because an empty first field has
			// already returned.
			if(TextUtils.isEmpty(oldPwdEdit.getText().toString())
					|| TextUtils.isEmpty(newPwdEdit.getText().toString())){
				SystemToastDialog.showShortToast(ModifyUserPwdActivity.this, "密码不能为空");
				return;
			}
			// The fields are compared untrimmed while the values sent below are trimmed, so "abc "
			// and "abc" count as different here.
			if(!newPwdEdit.getText().toString().equals(newPwdEdit2.getText().toString())){
				SystemToastDialog.showShortToast(ModifyUserPwdActivity.this, "两次输入密码不一致");
				return;
			}
			// Requires a logged-in user, because userInfo is dereferenced for the id.
			MyApp myApp = (MyApp)getApplicationContext();
			MySelfHttps.getInstance(ModifyUserPwdActivity.this).
			updateLoginPwd(myApp.userInfo.getUserId(), oldPwdEdit.getText().toString().trim(), 
					newPwdEdit.getText().toString().trim(),refreshHandler);
			break;

		default:
			break;
		}
	}
	
	private Handler refreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 密码修改成功
			case BaseConst.WHAT_RESET_LOGINPWD:
				SystemToastDialog.showShortToast(ModifyUserPwdActivity.this, "密码修改成功");
				finish();
				break;
			default:
				break;
			}
		};
	};
	

}
