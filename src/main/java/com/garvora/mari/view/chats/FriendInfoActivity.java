/*
 * Shows the profile of one user chosen on another screen. onCreate injects the views, then
 * initView asks MySelfHttps for the details of the user id in the "userId" extra, also sending the
 * logged-in user's id or null. The reply on refreshHandler fills every field. Only the back image
 * is wired for clicks, and it closes the screen.
 */
package com.garvora.mari.view.chats;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.component.CircleImageView;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.https.MySelfHttps;
import com.garvora.mari.model.UserDetails;
import com.garvora.mari.model.UserInfoBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.Date;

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
		// 查看被点击的用户 (AddFriendActivity 传入的 userId); 未登录时 myUserId 为 null
		UserInfoBean me = ((MyApp) getApplicationContext()).userInfo;
		// If the extra is missing, the requested id defaults to 0.
		MySelfHttps.getInstance(this).getUserDetail(me == null ? null : me.getUserId(),
				getIntent().getIntExtra("userId", 0), refreshHandler);
	}

	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply with any other what, or details without user info, leaves the screen
			// untouched.
			if (msg.what == BaseConst.WHAT_USER_DETAILS && ((UserDetails) msg.obj).getUserInfo() != null) {
				UserInfoBean user = ((UserDetails) msg.obj).getUserInfo();
				ImageLoader.getInstance().displayImage(user.getAvatar(), userImagePic);
				userName.setText(user.getUserName());
				// The VIP icon shows only when isAuth is exactly 1; null or any other value picks
				// the not-VIP icon.
				isVip.setImageResource(user.getIsAuth() != null && user.getIsAuth() == 1 ? R.drawable.icon_vip : R.drawable.icon_not_vip);
				userSex.setText(user.getSex());
				// A birth date of 0 leaves the age view as it was; any other value is read as
				// milliseconds since the epoch.
				if (user.getBorndate() != 0) {
					Calendar birth = Calendar.getInstance();
					birth.setTime(new Date(user.getBorndate()));
					// Age is the difference of calendar years only, so month and day are not
					// weighed: a birth year two before the current one always shows 2 岁, whatever
					// the birthday.
					userAge.setText((Calendar.getInstance().get(Calendar.YEAR) - birth.get(Calendar.YEAR)) + " 岁");
				}
				// The area fills both the province and the location views, just as the user name
				// fills both the name and the account views.
				userProvice.setText(user.getArea());
				userAccountName.setText(user.getUserName());
				userSignature.setText(user.getSignature());
				userBornDate.setText(user.getBorndateStr());
				userLocation.setText(user.getArea());
				userSchool.setText(user.getSchoolName());
				userIdentity.setText(user.getUserTypeStr());
				userIsVip.setText(user.getIsAuthStr());
			}
		}
	};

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
