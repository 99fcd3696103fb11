/*
 * Shows the user's QR code image from the "qrCodeUrl" extra, with the logged-in user's name and
 * avatar above it, and offers a button that opens the scanner. All images load through
 * ImageLoader.
 */
package com.garvora.mari.view.myself;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.component.CircleImageView;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.view.BaseMariActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用户扫描二维码显示的图标
 * 
 * */
public class MySelfUserQrCodeActivity extends BaseMariActivity {

	@ViewInject(R.id.userImgIcon)
	private CircleImageView userImgIcon;
	@ViewInject(R.id.userName)
	private TextView userName;
	@ViewInject(R.id.userQrImageView)
	private ImageView userQrImageView;
	@ViewInject(R.id.saoBtn)
	private Button saoBtn;

	private String qrCodeUrl;
	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hwd_mari_user_qricon_view);
		// The extra is read before injection, and its value is only used from initView on.
		qrCodeUrl = getIntent().getStringExtra("qrCodeUrl");
		ViewUtils.inject(this);
		myApp = (MyApp) getApplicationContext();
		initView();
	}

	private void initView() {
		// A missing or empty URL only shows a toast, leaving the name, avatar and code image
		// unset.
		if (TextUtils.isEmpty(qrCodeUrl)) {
			SystemToastDialog.showShortToast(MySelfUserQrCodeActivity.this,
					"二维码图片地址获取失败");
		} else {
			// Without a logged-in user the QR code still shows, but the name and avatar stay
			// empty.
			if (myApp.userInfo != null) {
				userName.setText(myApp.userInfo.getUserName());
				ImageLoader.getInstance().displayImage(
						myApp.userInfo.getAvatar(), userImgIcon);
			}
			ImageLoader.getInstance().displayImage(qrCodeUrl, userQrImageView);
		}

	}

	/**
	 * xUtils binds this private method through the annotation, so it handles saoBtn clicks
	 * although nothing in the class calls it.
	 */
	@OnClick({ R.id.saoBtn })
	private void onclick(View v) {
		startActivity(new Intent(MySelfUserQrCodeActivity.this,
				MipcaActivityCapture.class));
	}
}
