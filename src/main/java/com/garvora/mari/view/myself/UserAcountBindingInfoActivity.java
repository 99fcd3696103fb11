/*
 * Shows the signed-in user's account bindings: the phone number, plus check boxes for linked
 * third-party accounts read from the user info held by MyApp. onCreate sets the layout before
 * initView because the xUtils ViewUtils.inject call fills the @ViewInject fields from that layout.
 * setupView then registers this activity as click listener on the back button and three rows.
 */
package com.garvora.mari.view.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.component.SystemToastDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UserAcountBindingInfoActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.backImageView)
	private ImageView backBtn;
	@ViewInject(R.id.bindingPhoneNumLayout)
    private RelativeLayout bindingPhoneLayout;
	@ViewInject(R.id.modifyPassWordLayout)
    private RelativeLayout modifyPassWordLayout;
	@ViewInject(R.id.modifyPhoneNumberLayout)
    private RelativeLayout modifyPhoneNumberLayout;
	@ViewInject(R.id.phoneNumber)
    private TextView bindingPhoneNumber;
	@ViewInject(R.id.isWeiXin)
    private CheckBox weiXinBox;
	@ViewInject(R.id.isRenRen)
    private CheckBox RenRenBox;
	@ViewInject(R.id.isWeiBo)
    private CheckBox WeiBoBox;
	@ViewInject(R.id.isQQ)
    private CheckBox QQBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mari_count_binding_view);
		
		initView();
		setupView();
	}
	private void initView() {
		ViewUtils.inject(this);
		// Reads MyApp.userInfo without a null check, so the screen expects a logged-in user.
		bindingPhoneNumber.setText(((MyApp)getApplicationContext()).userInfo.getPhone());
		
		// Each box is checked exactly when its account field is non-empty; TextUtils.isEmpty
		// treats null and an empty string alike, so a missing value leaves the box unchecked.
		if(TextUtils.isEmpty(((MyApp)getApplicationContext()).userInfo.getBindQQ())){
			QQBox.setChecked(false);
		}else{
			QQBox.setChecked(true);
		}
		
		if(TextUtils.isEmpty(((MyApp)getApplicationContext()).userInfo.getWeixinAccount())){
			weiXinBox.setChecked(false);
		}else{
			weiXinBox.setChecked(true);
		}
		
		if(TextUtils.isEmpty(((MyApp)getApplicationContext()).userInfo.getWeiboUId())){
			WeiBoBox.setChecked(false);
		}else{
			WeiBoBox.setChecked(true);
		}
	}
	
	private void setupView() {
		backBtn.setOnClickListener(this);
		modifyPassWordLayout.setOnClickListener(this);
		bindingPhoneLayout.setOnClickListener(this);
		modifyPhoneNumberLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the four views registered in setupView reach here: back finishes, the phone-binding
		// row shows a toast, and the other two rows open their edit screens.
		switch (v.getId()) {
		case R.id.backImageView:
			finish();
			break;
		case R.id.bindingPhoneNumLayout:
			SystemToastDialog.showShortToast(this, "手机解绑界面");
			break;
		case R.id.modifyPassWordLayout:
			startActivity(new Intent(this, ModifyUserPwdActivity.class));
			break;
		case R.id.modifyPhoneNumberLayout:
			startActivity(new Intent(this, ModifyPhoneActivity.class));
			break;
		}
	}

}
