/*
 * Sends the personal-centre account requests. Each public method fills a BaseRequestParams with a
 * method code and its fields, then passes it with the caller's Handler either to a BaseHttps send
 * helper along with a WHAT_ code, or to sendHttpPost with its own callback. New and old passwords
 * are MD5-hashed here, while SMS codes arrive already hashed. Requests that change the user, such
 * as a new phone or a completed profile, merge the reply into MyApp.userInfo and save it before
 * notifying the Handler. An avatar change uploads the image first and submits the profile only
 * once a URL comes back.
 */
package com.garvora.mari.https;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvora.mari.MyApp;
import com.garvora.mari.component.SystemProgressDialog;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.model.FootprintBean;
import com.garvora.mari.model.ResultBean;
import com.garvora.mari.model.UserDetails;
import com.garvora.mari.model.UserInfoBean;
import com.garvora.mari.utils.DbSaveUtils;
import com.garvora.mari.utils.MD5Utils;
import com.garvora.mari.utils.QiNiuUpLoadUtils;

/**
 * 个人中心相关请求: 找回/修改密码, 修改手机号, 用户详情, 完善资料, 足迹, 搜索用户
 */
public class MySelfHttps extends BaseHttps {

	private static MySelfHttps instance = null;

	/**
	 * There is one shared instance, and every call replaces its context. Callbacks read that field
	 * when they run, so a reply uses the context of the latest getInstance call, not the one that
	 * started the request.
	 */
	public static MySelfHttps getInstance(Context context) {
		if (instance == null) {
			instance = new MySelfHttps();
		}
		instance.context = context;
		return instance;
	}

	private MySelfHttps() {
		super();
	}

	/** 找回登录密码, 获取短信验证码 (由服务器校验) */
	public void getBackLoginPwdSmsCode(String phone, final Handler handler) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addParams("method", METHOD_GETBACK_LOGINPWD_SMSCODE);
		params.addParams("phone", phone);
		sendForEmpty(params, WHAT_GETBACK_LOGINPWD_SMSCODE, handler);
	}

	/** 找回登录密码, smsCode 为输入的验证码的 MD5 */
	public void getBackLoginPwdSubmit(String phone, String smsCode, String newPwd, final Handler handler) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addParams("method", METHOD_GETBACK_LOGINPWD_SUBMIT);
		params.addParams("phone", phone);
		params.addParams("smsCode", smsCode);
		// Only the new password is hashed here; smsCode goes out exactly as the caller passed it.
		params.addParams("newPwd", MD5Utils.getMD5Code(newPwd));
		sendForEmpty(params, WHAT_GETBACK_LOGINPWD_SUBMIT, handler);
	}

	/** 搜索用户 (手机号或昵称) */
	public void searchUserPageList(String keyword, final Handler handler) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addParams("method", METHOD_SEARCH_USER_PAGELIST);
		params.addParams("keyword", keyword);
		sendForList(params, WHAT_SEARCH_USER_PAGELIST, UserInfoBean.class, handler);
	}

	/**
	 * Both the old and the new password are hashed with MD5Utils before they are added, and a null
	 * userId is left out by addParams.
	 */
	public void updateLoginPwd(Integer userId, String oldPwd, String newPwd, final Handler handler) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addParams("method", METHOD_RESET_LOGINPWD);
		params.addParams("userId", userId);
		params.addParams("oldPwd", MD5Utils.getMD5Code(oldPwd));
		params.addParams("newPwd", MD5Utils.getMD5Code(newPwd));
		sendForEmpty(params, WHAT_RESET_LOGINPWD, handler);
	}

	/** 修改手机号第一步: 给原手机号发验证码 */
	public void updatePhoneStepOne(Integer userId, final Handler handler) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addParams("method", METHOD_RESET_PHONE_STEPONE);
		params.addParams("userId", userId);
		sendForEmpty(params, WHAT_RESET_PHONE_STEPONE, handler);
	}

	/** 修改手机号第二步: smsCode 为第一步输入的验证码的 MD5, 给新手机号发验证码 */
	public void updatePhoneStepTwo(Integer userId, String phone, String smsCode, final Handler handler) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addParams("method", METHOD_RESET_PHONE_STEPTWO);
		params.addParams("userId", userId);
		params.addParams("phone", phone);
		params.addParams("smsCode", smsCode);
		sendForEmpty(params, WHAT_RESET_PHONE_STEPTWO, handler);
	}

	/** 提交新手机号, smsCode 为输入的新手机验证码的 MD5 */
	public void updatePhoneSubmit(Integer userId, String phone, String smsCode, final Handler handler) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addParams("method", METHOD_RESET_PHONE_SUBMIT);
		params.addParams("userId", userId);
		params.addParams("phone", phone);
		params.addParams("smsCode", smsCode);
		// This uses sendHttpPost directly, because the reply carries the updated user, which has
		// to be stored before the Handler is told.
		sendHttpPost(params, new OnHttpResultListener() {
			@Override
			public void onSuccess(ResultBean result) {
				// The user is stored first, so whatever handles WHAT_RESET_PHONE_SUBMIT already
				// sees the new data in MyApp.userInfo.
				keepUserInfo(result);
				handler.sendEmptyMessage(WHAT_RESET_PHONE_SUBMIT);
			}

			// Only success is reported; on failure the Handler gets no message from here.
			@Override
			public void onFailure(ResultBean result) {
			}
		});
	}

	public void footprintPageList(Integer userId, int currentPage, final Handler handler) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addParams("method", METHOD_FOOTPRINT_PAGELIST);
		params.addParams("userId", userId);
		params.addParams("currentPage", currentPage);
		sendForList(params, WHAT_FOOTPRINT_PAGELIST, FootprintBean.class, handler);
	}

	/** 用户详情; atUserId 为被查看的用户, null 时查看自己 */
	public void getUserDetail(Integer userId, Integer atUserId, final Handler handler) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addParams("method", METHOD_USER_DETAILS);
		params.addParams("userId", userId);
		params.addParams("atUserId", atUserId);
		sendHttpPost(params, new OnHttpResultListener() {
			@Override
			public void onSuccess(ResultBean result) {
				// The reply data is cast to JSONObject and converted to UserDetails, which travels
				// as the message obj.
				handler.sendMessage(handler.obtainMessage(WHAT_USER_DETAILS,
						JSONObject.toJavaObject((JSONObject) result.getData(), UserDetails.class)));
			}

			@Override
			public void onFailure(ResultBean result) {
			}
		});
	}

	/** 完善用户信息; avatarPath 不为空时先上传头像 (action 如 Avatar) */
	public void improveUserInfo(String action, final UserInfoBean info, String avatarPath, final Handler handler) {
		// TextUtils.isEmpty is true for both null and "", so either one skips the upload.
		if (TextUtils.isEmpty(avatarPath)) {
			submitUserInfo(info, handler);
			return;
		}
		upLoadImage(action, avatarPath, new QiNiuUpLoadUtils.OnUpLoadResultListener() {
			@Override
			public void upLoadImageResultSuccess(String imageUrl) {
				// The uploaded URL is written into the caller's own info object before submitting,
				// so the avatar field sent is the new URL.
				info.setAvatar(imageUrl);
				submitUserInfo(info, handler);
			}

			@Override
			public void upLoadImageResultFailure(String msg) {
				// Nothing is submitted after a failed upload; the user only sees the toast.
				SystemProgressDialog.newInstance(context).dismiss();
				SystemToastDialog.showShortToast(context, "上传头像失败");
			}
		});
	}

	/**
	 * Sends every profile field; any getter that returns null is skipped by addParams, so the
	 * server receives only the fields that are set.
	 */
	private void submitUserInfo(UserInfoBean info, final Handler handler) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addParams("method", METHOD_IMPROVE_USERINFO);
		params.addParams("userId", info.getUserId());
		params.addParams("userName", info.getUserName());
		params.addParams("avatar", info.getAvatar());
		params.addParams("signature", info.getSignature());
		params.addParams("sex", info.getSex());
		params.addParams("schoolName", info.getSchoolName());
		params.addParams("area", info.getArea());
		// A borndate of 0 counts as unset and is not sent. Any other value goes out as its decimal
		// string, for example 12345 becomes "12345".
		if (info.getBorndate() != 0) {
			params.addParams("borndate", String.valueOf(info.getBorndate()));
		}
		sendHttpPost(params, new OnHttpResultListener() {
			@Override
			public void onSuccess(ResultBean result) {
				keepUserInfo(result);
				handler.sendEmptyMessage(WHAT_IMPROVE_USERINFO);
			}

			@Override
			public void onFailure(ResultBean result) {
				// Failure closes the progress dialog and sends no message.
				SystemProgressDialog.newInstance(context).dismiss();
			}
		});
	}

	/** 应答中更新后的用户放入 MyApp.userInfo 并保存, 同登录时; 应答没有的 (如 hxPwd) 沿用登录时的 */
	private void keepUserInfo(ResultBean result) {
		MyApp myApp = (MyApp) context.getApplicationContext();
		// This merges rather than replaces: the current user becomes a JSONObject, and the reply's
		// keys overwrite matching ones. For example, if the stored user has userName and hxPwd and
		// the reply holds only userName, the result keeps the old hxPwd and takes the new
		// userName. It assumes a user is already held in MyApp.userInfo.
		JSONObject user = (JSONObject) JSON.toJSON(myApp.userInfo);
		user.putAll((JSONObject) result.getData());
		// A new UserInfoBean replaces the one in MyApp, so references held to the old object are
		// not updated.
		myApp.userInfo = user.toJavaObject(UserInfoBean.class);
		DbSaveUtils.saveUserInfoDat(context, myApp.userInfo);
	}
}
