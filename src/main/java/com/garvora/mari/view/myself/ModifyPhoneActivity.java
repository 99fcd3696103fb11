/*
 * Changes the account phone number in two steps, driven by isStepOne. In step one the current
 * number is shown and an SMS code is requested for it; pressing stepBtn stores the MD5 of that
 * code and clears the form for the new number. In step two the code request carries the new number
 * and the stored step-one hash, and the submit sends the new number with the MD5 of the second
 * code. A success reply shows a toast and closes the screen, while a shared 60-second timer locks
 * the code button between requests.
 */
package com.garvora.mari.view.myself;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.https.MySelfHttps;
import com.garvora.mari.utils.MD5Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改账号手机号码
 */
public class ModifyPhoneActivity extends Activity{
	@ViewInject(R.id.phoneEdit)
	private EditText phoneEdit;
	@ViewInject(R.id.smsCodeEdit)
	private EditText smsCodeEdit;
	@ViewInject(R.id.getPhoneMess)
	private Button getPhoneMess;
	@ViewInject(R.id.stepBtn)
	private Button stepBtn;
	
	private MyApp myApp;
	//是否处于修改手机号码的第一步
	private boolean isStepOne = true;
	/**
	 * Holds the MD5 of the step-one code once stepBtn is pressed in step one, and stays empty
	 * until then.
	 */
	private String smsCode_step1 = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hwd_mari_modify_phone_view);
		ViewUtils.inject(this);
		myApp = (MyApp)getApplicationContext();
		// Requires a logged-in user, because userInfo is dereferenced here and in every request.
		phoneEdit.setText(myApp.userInfo.getPhone());
	}
	
	private Handler refreshhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseConst.WHAT_RESET_PHONE_STEPONE:
				// Both code-request replies start the same countdown, so the button stays locked
				// until onFinish or a change of step.
				timer.start();// 倒计时
				break;
			case BaseConst.WHAT_RESET_PHONE_STEPTWO:
				timer.start();// 倒计时
				break;
			case BaseConst.WHAT_RESET_PHONE_SUBMIT:
				SystemToastDialog.showShortToast(ModifyPhoneActivity.this,"手机号码修改成功");
				finish();
				break;
			default:
				break;
			}
		};
	};
	
	@OnClick({R.id.getPhoneMess,R.id.stepBtn})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.getPhoneMess:
			if(isStepOne){
				MySelfHttps.getInstance(ModifyPhoneActivity.this).
				updatePhoneStepOne(myApp.userInfo.getUserId(),refreshhandler);
			}else{
				MySelfHttps.getInstance(ModifyPhoneActivity.this).
				updatePhoneStepTwo(myApp.userInfo.getUserId(),
						phoneEdit.getText().toString().trim(),smsCode_step1,refreshhandler);
			}
			break;
		case R.id.stepBtn:
			if(isStepOne){
				// 第一步的验证码随新号码的验证码请求交给服务器校验
				smsCode_step1 = MD5Utils.getMD5Code(smsCodeEdit.getText().toString());
				phoneEdit.setHint("输入新手机号码");
				stepBtn.setText("确认修改");
				phoneEdit.setText("");
				smsCodeEdit.setText("");
				isStepOne = false;
				phoneEdit.setEnabled(true);
				// Cancelling stops the ticks, and calling onFinish directly restores the button's
				// label and clickability, so the new number can request its own code at once.
				timer.cancel();
				timer.onFinish();
			}else{
				phoneEdit.setEnabled(true);
				// An empty new number stops here, before any request is sent.
				if(TextUtils.isEmpty(phoneEdit.getText().toString())){
					SystemToastDialog.showShortToast(ModifyPhoneActivity.this, "密码不能为空");
					return;
				}
				MySelfHttps.getInstance(ModifyPhoneActivity.this).updatePhoneSubmit(
						myApp.userInfo.getUserId(),
						phoneEdit.getText().toString().trim(),MD5Utils.getMD5Code(smsCodeEdit.getText().toString()),refreshhandler);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 返回修改号码
	 * @param view
	 */
	public void onBack(View view){
		if(isStepOne){
			finish();
		}else{
			// Going back to step one restores the stored number and locks the field again;
			// smsCode_step1 keeps its old hash until the next step-one press overwrites it.
			phoneEdit.setText(myApp.userInfo.getPhone());
			phoneEdit.setEnabled(false);
			stepBtn.setText("下一步");
			isStepOne = true;
			timer.cancel();
			timer.onFinish();
		}
	}
	
	/**
	 * Runs 60000 ms in 1000 ms ticks; the label shows the whole seconds left, from integer
	 * division of the remaining milliseconds, and the button cannot be clicked until onFinish.
	 */
	private final CountDownTimer timer = new CountDownTimer(60000, 1000) {
		public void onTick(long millisUntilFinished) {
			getPhoneMess.setClickable(false);
			getPhoneMess.setText(millisUntilFinished / 1000 + "秒后可重发");
		}

		public void onFinish() {
			getPhoneMess.setClickable(true);
			getPhoneMess.setText("获取验证码");
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling here stops ticks that would otherwise keep updating the button after the
		// screen is gone.
		timer.cancel();
		super.onDestroy();
	}

}
