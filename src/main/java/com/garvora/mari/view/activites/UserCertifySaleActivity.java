/*
 * Lets a user upload up to three photos and submit a business certification request with user type
 * 2. Tapping a slot records the active slot and a fresh timestamped path, then passes the path to
 * the inherited popup. onPhotoSelected uploads the chosen file and, on success, stores the URL in
 * the shared certifyVo and shows the image in the slot. Submit requires the slot-3 photo, stored
 * as certifyPhoto. refreshHandler shows the server reply and closes the screen.
 */
package com.garvora.mari.view.activites;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.component.SystemProgressDialog;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.component.photoCrop.AbstractPhotoSelectedActivity;
import com.garvora.mari.https.ActivitiesHttps;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.model.UserCertifyVo;
import com.garvora.mari.utils.QiNiuUpLoadUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

/***
 * 营业相关认证
 */
public class UserCertifySaleActivity extends AbstractPhotoSelectedActivity {

	@ViewInject(R.id.certifyImgView1)
	private ImageView certifyImgView1;
	
	@ViewInject(R.id.certifyImgView2)
	private ImageView certifyImgView2;
	
	@ViewInject(R.id.certifyImgView3)
	private ImageView certifyImgView3;
	
	@ViewInject(R.id.userName)
	private EditText userName;
	
	@ViewInject(R.id.userCard)
	private EditText userCard;

	/**
	 * Local file paths for the three photo slots, set when a slot is tapped. The submit check reads
	 * the uploaded photo URLs in certifyVo instead, so a cancelled or failed upload does not count.
	 */
	private String certifyImgViewPath1 = "",certifyImgViewPath2 = "",certifyImgViewPath3 = ""; 
	/**
	 * Holds the slot (1 to 3) tapped last, and 0 before any tap. It is read only when an upload
	 * succeeds, so the URL goes to the most recently tapped slot.
	 */
	private int photoSelectedFlag = 0;
	private MyApp myApp = null;
	
	/** 营业认证**/
	private UserCertifyVo certifyVo = new UserCertifyVo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hwd_mari_user_certify_sale_view);
		ViewUtils.inject(this);
		// The cast throws unless the application class is MyApp. Submit reads the user id from it.
		myApp = (MyApp)getApplicationContext();
	}

	public void onBack(View v) {
		finish();
	}

	/**
	 * On WHAT_USER_CERTIFY_SUBMIT it shows msg.obj as a toast, returns RESULT_OK to the caller and
	 * finishes; other message codes are ignored.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseConst.WHAT_USER_CERTIFY_SUBMIT:// 认证提交结果
				SystemToastDialog.showShortToast(UserCertifySaleActivity.this, msg.obj.toString());
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@OnClick({ R.id.confirmImg,R.id.relaLayout1,R.id.relaLayout2,R.id.relaLayout3})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmImg:// 提交
			// Only certifyPhoto, set solely by a slot-3 upload, gates submit; photos in slots 1
			// and 2 are optional. Name and ID number are trimmed but not validated.
			if(TextUtils.isEmpty(certifyVo.getCertifyPhoto())){
				SystemToastDialog.showShortToast(this,"法人证件照片必传");
			}else{
				certifyVo.setUserId(myApp.userInfo.getUserId());
				// User type 2 marks a business request, beside 1 for personal and 3 for
				// organisation.
				certifyVo.setUserType(2);
				certifyVo.setRealName(userName.getText().toString().trim());
				certifyVo.setIdCardNo(userCard.getText().toString().trim());
				ActivitiesHttps.getInstance(this).userCertifySubmit(certifyVo, refreshHandler);
			}
			break;
		case R.id.relaLayout1:
			photoSelectedFlag = 1;
			// Each tap makes a new millisecond-named file, e.g. .../Pictures/1234567890123.jpg, so
			// a retake never overwrites the earlier name.
			certifyImgViewPath1 = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/"+System.currentTimeMillis() + ".jpg";
			popup(this, certifyImgViewPath1);
			break;
		case R.id.relaLayout2:
			photoSelectedFlag = 2;
			certifyImgViewPath2 = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/"+System.currentTimeMillis() + ".jpg";
			popup(this, certifyImgViewPath2);
			break;
		case R.id.relaLayout3:
			photoSelectedFlag = 3;
			certifyImgViewPath3 = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/"+System.currentTimeMillis() + ".jpg";
			popup(this, certifyImgViewPath3);
			break;
		}
	}

	@Override
	public void onPhotoSelected(final String path) {
		// A null or empty path means nothing was chosen, so no dialog shows and no upload starts.
		if (!TextUtils.isEmpty(path)) {
			SystemProgressDialog.newInstance(this).show();
			/*** 证件照片上传七牛 */
			ActivitiesHttps.getInstance(UserCertifySaleActivity.this).upLoadImage(BaseConst.UPLOAD_IMAGE_ACTION_ACTIVITY, path, new QiNiuUpLoadUtils.OnUpLoadResultListener() {
				@Override
				public void upLoadImageResultSuccess(final String imageUrl) {
					SystemProgressDialog.newInstance(UserCertifySaleActivity.this).dismiss();
					switch (photoSelectedFlag) {
					case 1:
						certifyVo.setFrontICPhoto(imageUrl);
						// The preview is read from the local file, so decoding has to happen
						// before the delete that follows the switch.
						certifyImgView1.setImageBitmap(BitmapFactory.decodeFile(path));
						break;
					case 2:
						certifyVo.setBackICPhoto(imageUrl);
						certifyImgView2.setImageBitmap(BitmapFactory.decodeFile(path));
						break;
					case 3:
						// Slot 3 stores its URL as certifyPhoto, which is the one photo the submit
						// check demands.
						certifyVo.setCertifyPhoto(imageUrl);
						certifyImgView3.setImageBitmap(BitmapFactory.decodeFile(path));
						break;
					}
					// The identity photo is uploaded and shown, so its local copy goes.
					new File(path).delete();
				}
				
				@Override
				public void upLoadImageResultFailure(String result) {
					SystemProgressDialog.newInstance(UserCertifySaleActivity.this).dismiss();
					SystemToastDialog.showShortToast(UserCertifySaleActivity.this, "上传图片失败");
					// A failed upload leaves any earlier URL for the slot in place, and the local
					// file is deleted as well.
					new File(path).delete();
				}
			});
		}
	}
}
