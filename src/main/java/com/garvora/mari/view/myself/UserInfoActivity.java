/*
 * Shows and edits the current user's profile. onCreate asks the server for the user's details, and
 * the reply reaches refreshHandler, which stores them in userDetails and fills the views through
 * initDatas. The save button copies the edited fields back into userDetails and sends them, with
 * any newly picked avatar path, through submitInfo. A newly picked avatar is also uploaded, and
 * the nickname is also pushed, each on its own thread that reports by toast. When the save reply
 * arrives, the handler closes the progress dialog and finishes with RESULT_OK.
 */
package com.garvora.mari.view.myself;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvora.mari.MariHelper;
import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.component.CircleImageView;
import com.garvora.mari.component.SystemProgressDialog;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.component.photoCrop.AbstractPhotoSelectedActivity;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.https.MySelfHttps;
import com.garvora.mari.model.UserDetails;
import com.garvora.mari.model.UserInfoBean;
import com.garvora.mari.utils.DateTimePickDialogUtil;
import com.garvora.mari.view.activites.CollegeSelectActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * 个人信息页面
 * 
 */
public class UserInfoActivity extends AbstractPhotoSelectedActivity implements View.OnClickListener {

	/**
	 * Request code for CollegeSelectActivity; onActivityResult matches it to fill the school
	 * field.
	 */
	public static final int REQUEST_CODE_COLLEGE_SELECTED = 102;

	@ViewInject(R.id.backImageView)
	private ImageView				backImageView;

	@ViewInject(R.id.userBackgroundPic)
	private ImageView				userBackgroundPic;
	@ViewInject(R.id.userImagePic)
	private CircleImageView			userImagePic;
	@ViewInject(R.id.userName)
	private TextView				userName;
	@ViewInject(R.id.userSex)
	private TextView				userSex;
	@ViewInject(R.id.userSexTag)
	private TextView				userSexTag;
	@ViewInject(R.id.userAge)
	private TextView				userAge;
	@ViewInject(R.id.userIsVip)
	private TextView				userIsVip;
	@ViewInject(R.id.userProvice)
	private TextView				userProvice;
	@ViewInject(R.id.userAccountName)
	private EditText				userAccountName;
	@ViewInject(R.id.userSignature)
	private EditText				userSignature;
	@ViewInject(R.id.userBornDate)
	private EditText				userBornDate;
	@ViewInject(R.id.userLocation)
	private EditText				userLocation;
	@ViewInject(R.id.userSchool)
	private EditText				userSchool;
	@ViewInject(R.id.userIdentity)
	private TextView				userIdentity;

	@ViewInject(R.id.modifySex)
	private RelativeLayout			modifySex;
	@ViewInject(R.id.isVip)
	private ImageView				isVip;

	@ViewInject(R.id.modifyIdentity)
	private RelativeLayout			modifyIdentity;
	@ViewInject(R.id.modifyInfoBtn)
	private ImageView				modifyInfoBtn;

	private MyApp					myApp;
	/**
	 * File path in the app's external pictures folder, handed to popup whenever the avatar is
	 * tapped.
	 */
	private String					userAvatarStr;
	/**
	 * Edited in place by submitInfo, so the object that is sent is the one that was loaded, with
	 * the form values copied over it.
	 */
	private UserDetails				userDetails 			= null;	
	
	/**
	 * Stays empty until onPhotoSelected runs, so an empty value means no new avatar was picked. It
	 * is passed to improveUserInfo either way.
	 */
	private String					userAvatarResultPath	= "";
	/**
	 * Trimmed nickname from the latest save, sent both to improveUserInfo and to updateRemoteNick.
	 */
	private String					userNickResult			= "";

	/**
	 * WHAT_IMPROVE_USERINFO means the profile was saved: it closes the progress dialog and ends the screen
	 * with RESULT_OK. WHAT_USER_DETAILS carries the loaded UserDetails and redraws every field.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseConst.WHAT_IMPROVE_USERINFO:
				SystemProgressDialog.newInstance(UserInfoActivity.this).dismiss();
				setResult(RESULT_OK);
				finish();
				break;
			case BaseConst.WHAT_USER_DETAILS:
				userDetails = (UserDetails) msg.obj;				
				initDatas();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mari_user_personal_info_view_new);
		ViewUtils.inject(this); // 注入view和事件
		userAvatarStr = getExternalFilesDir( Environment.DIRECTORY_PICTURES).getAbsolutePath()+ "/userAvatar.jpg";
		myApp = (MyApp) getApplicationContext();
		// The reply arrives as WHAT_USER_DETAILS on refreshHandler. Until then userDetails is null:
		// initDatas does nothing, and submitInfo only closes the progress dialog.
		MySelfHttps.getInstance(this).getUserDetail( myApp.userInfo.getUserId(), null, refreshHandler);
	}

	@Override
	@OnClick({ R.id.backImageView, R.id.userImagePic, R.id.userBornDate, R.id.userSchool, R.id.modifyInfoBtn, R.id.modifySex, R.id.isVip })
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backImageView:
			finish();
			break;
			
		case R.id.userImagePic:
			this.popup( this, userAvatarStr);
			break;
			
		case R.id.userBornDate:
			// The picker opens at today's date, formatted with SDF_YEAR_MONTH_DATE, and writes the
			// chosen date into userBornDate.
			DateTimePickDialogUtil dialogUtils = new DateTimePickDialogUtil(this,BaseConst.SDF_YEAR_MONTH_DATE.format(new Date()));
			dialogUtils.dataPickDialog(userBornDate);
			break;
			
		case R.id.userSchool:
			startActivityForResult(new Intent(this,CollegeSelectActivity.class),REQUEST_CODE_COLLEGE_SELECTED);
			break;
			
		case R.id.modifyInfoBtn:
			SystemProgressDialog.newInstance(this).show();
			// The avatar is uploaded only when a new photo was picked and reads as a picture. The
			// upload runs on its own thread, in parallel with submitInfo.
			if (!TextUtils.isEmpty(userAvatarResultPath)) {
				Bitmap bitmap = BitmapFactory.decodeFile(userAvatarResultPath);
				if (bitmap != null) {
					ansyHXUserAvatar(bitmap);
				}
			}
			submitInfo();
			break;
			
		case R.id.modifySex:
			// If the shown sex matches none of sexes, the dialog preselects index 0.
			int checkedInt = 0;
			for(int i =0;i<sexes.length;i++){
				// Matches on the visible text, so it finds the index of the value last picked in
				// the dialog or loaded from the server.
				if(sexes[i].equals(userSex.getText().toString())){
					checkedInt = i;
					break ;
				}
			}
			modifySexDialog(checkedInt);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. A null intent leaves the school as it was, and super is
		// called afterwards so the base class still sees every result.
		switch (requestCode) {
		case REQUEST_CODE_COLLEGE_SELECTED:
			if (data != null) {
				userSchool.setText(data.getStringExtra("collegeName"));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Fills every view from the loaded UserInfoBean. The views are not touched while userDetails
	 * or its user info is null.
	 */
	private void initDatas() {
		// 个人信息的显示初始化
		if(userDetails != null && userDetails.getUserInfo() != null){
			UserInfoBean userInfoBean = userDetails.getUserInfo();
			ImageLoader.getInstance().displayImage(userInfoBean.getAvatar(), userImagePic);			
			userName.setText(userInfoBean.getUserName());
			// getIsAuth may be null, so it is checked before the comparison. Only the value 1
			// shows the VIP icon.
			if(userInfoBean.getIsAuth()!=null && userInfoBean.getIsAuth()== 1){
				isVip.setImageResource(R.drawable.icon_vip);
			}else{
				isVip.setImageResource(R.drawable.icon_not_vip);
			}
			
			userSex.setText(userInfoBean.getSex());			
			// A zero birth date leaves the age view as it was.
			if(userInfoBean.getBorndate() != 0){
				Calendar now = Calendar.getInstance();
				Calendar birth = Calendar.getInstance ();
				
				now.setTime(new Date());
				birth.setTime(new Date(userInfoBean.getBorndate()));
				
				// Only the calendar years are subtracted, and month and day are ignored, so a
				// birth year three years back shows "3 岁" all year.
				userAge.setText((now.get(Calendar.YEAR)-birth.get(Calendar.YEAR))+" 岁");
			}
			userProvice.setText(userInfoBean.getArea());
			
			userAccountName.setText(userInfoBean.getUserName());
			userSignature.setText(userInfoBean.getSignature());
			userBornDate.setText(userInfoBean.getBorndateStr());
			userLocation.setText(userInfoBean.getArea());
			userSchool.setText(userInfoBean.getSchoolName());
			userIdentity.setText(userInfoBean.getUserTypeStr());
			userIsVip.setText(userInfoBean.getIsAuthStr());
		}
	}

	@Override
	public void onPhotoSelected(String imgPath) {
		userImagePic.setImageBitmap(BitmapFactory.decodeFile(imgPath));
		userAvatarResultPath = imgPath;
	}
	
	private final String[] sexes = {"男","女","保密"};
	
	/**
	 * Single-choice dialog over sexes, with checkedId preselected. A choice only changes userSex;
	 * submitInfo reads it back later.
	 */
	private void modifySexDialog(int checkedId){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(sexes, checkedId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				userSex.setText(sexes[which]);
				dialog.dismiss();
			}
		});
		builder.setTitle("请选择性别");
		builder.show();
	}
	
	/**
	 * 上传头像
	 * 
	 * @param bm
	 */
	private void ansyHXUserAvatar(Bitmap bm) {
		// Turns the bitmap into PNG bytes, then starts the background upload.
		byte[] data = Bitmap2Bytes(bm);
		uploadUserAvatar(data);
	}

	/**
	 * bitmap转为PNG字节数组
	 * 
	 * @param bm
	 * @return
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	
	/**
	 * 上传头像到环信的服务器
	 * 
	 * @param data
	 */
	private void uploadUserAvatar(final byte[] data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A blocking network call, so it runs on this worker thread, and the toasts and
				// dialog are handled through runOnUiThread. A null URL counts as failure.
				final String avatarUrl = MariHelper.getInstance().getUserProfileManager().uploadUserAvatar(data);
				UserInfoActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						if (avatarUrl != null) {
							SystemToastDialog.showShortToast(UserInfoActivity.this, "环信端信息：头像上传成功");
						} else {
							// Only a failure closes the progress dialog here. On success,
							// WHAT_IMPROVE_USERINFO from submitInfo closes it.
							SystemProgressDialog.newInstance(UserInfoActivity.this).dismiss();
							SystemToastDialog.showShortToast(UserInfoActivity.this, "环信端信息：" + getString(R.string.toast_updatephoto_fail));
						}
					}
				});

			}
		}).start();
	}

	/**
	 * 向环信服务器上传用户名
	 * 
	 * @param nickName
	 */
	private void updateRemoteNick(final String nickName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean updatenick = MariHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(nickName);
				// Once the screen is finishing, for example after the save reply, the result toast
				// is skipped.
				if (UserInfoActivity.this.isFinishing()) {
					return;
				}
				if (!updatenick) {
					UserInfoActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SystemToastDialog.showShortToast(UserInfoActivity.this, "环信端信息：" + getString(R.string.toast_updatenick_fail));
						}
					});
				} else {
					UserInfoActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SystemToastDialog.showShortToast(UserInfoActivity.this, "环信端信息：" + getString(R.string.toast_updatenick_success));
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * 提交用户信息
	 */
	private void submitInfo() {
		if(userDetails != null && userDetails.getUserInfo() != null){
			// Trimmed so leading or trailing spaces are not saved as part of the nickname.
			userNickResult = userAccountName.getText().toString().trim();
			updateRemoteNick(userNickResult);
			
			userDetails.getUserInfo().setUserName(userNickResult);
			userDetails.getUserInfo().setSignature(userSignature.getText().toString());
			userDetails.getUserInfo().setSex(userSex.getText().toString());
			userDetails.getUserInfo().setSchoolName(userSchool.getText().toString());
			userDetails.getUserInfo().setArea(userLocation.getText().toString());
			
			String bor_date = userBornDate.getText().toString();
			
			// An empty date keeps the borndate value that was loaded.
			if (!TextUtils.isEmpty(bor_date)) {
				String[] borndate = bor_date.split("-");
				// The three dash-separated parts are joined into one digit string and parsed as a
				// long. Text with fewer than three parts, or with non-digits, throws here.
				userDetails.getUserInfo().setBorndate(Long.parseLong(borndate[0]+""+borndate[1]+""+borndate[2]));
			}
			
			// The reply comes back as WHAT_IMPROVE_USERINFO, which closes the screen.
			MySelfHttps.getInstance(this).improveUserInfo(BaseConst.UPLOAD_IMAGE_ACTION_AVATAR, userDetails.getUserInfo(),userAvatarResultPath, refreshHandler);
		}else{
			// With no loaded details there is nothing to send, so only the progress dialog shown
			// by onClick is closed.
			SystemProgressDialog.newInstance(this).dismiss();
		}
	}
}
