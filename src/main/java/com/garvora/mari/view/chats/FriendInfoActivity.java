package com.garvora.mari.view.chats;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvora.mari.R;
import com.garvora.mari.component.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FriendInfoActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.backImageView)
	private ImageView backImageView;
	@ViewInject(R.id.userImagePic)
	private CircleImageView userImagePic;
	@ViewInject(R.id.userName)
	private TextView userName;
	@ViewInject(R.id.isVip)
	private ImageView isVip;
	@ViewInject(R.id.userAccountName)
	private TextView userAccountName;
	@ViewInject(R.id.userSexTag)
	private TextView userSexTag;
	@ViewInject(R.id.userSex)
	private TextView userSex;
	@ViewInject(R.id.userAge)
	private TextView userAge;
	@ViewInject(R.id.userBornDate)
	private TextView userBornDate;
	@ViewInject(R.id.userIdentity)
	private TextView userIdentity;
	@ViewInject(R.id.userProvice)
	private TextView userProvice;
	@ViewInject(R.id.userLocation)
	private TextView userLocation;
	@ViewInject(R.id.userSchool)
	private TextView userSchool;
	@ViewInject(R.id.userIsVip)
	private TextView userIsVip;
	@ViewInject(R.id.userSignature)
	private TextView userSignature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mari_friend_info_view);
		ViewUtils.inject(this);
		initView();
		setupView();
	}

	private void initView() {

	}

	private void setupView() {
		backImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageView:
			finish();
			break;

		default:
			break;
		}
	}

}
