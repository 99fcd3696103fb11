/*
 * Registration and login requests built on BaseHttps, served by one lazily created instance. Login
 * has two stages. The phone/password POST returns user info that includes chat credentials, then
 * hXLogin signs in to the Hyphenate chat client. Only after the chat login succeeds are the
 * session key and user stored in MyApp, SharedPreferences and the local database, and
 * WHAT_USER_LOGIN_PHONE sent to the caller. Passwords and SMS codes are sent as MD5Utils digests.
 */
package com.garvora.mari.https;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.garvora.mari.MariHelper;
import com.garvora.mari.MyApp;
import com.garvora.mari.component.SystemProgressDialog;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.db.MariDBManager;
import com.garvora.mari.model.ResultBean;
import com.garvora.mari.model.UserInfoBean;
import com.garvora.mari.utils.DbSaveUtils;
import com.garvora.mari.utils.MD5Utils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class LoginHttps extends BaseHttps{

	private static LoginHttps instance = null;
	
	/**
	 * Every call overwrites the shared context, so callbacks for requests still pending use the
	 * newest context.
	 */
	public static LoginHttps getInstance(Context context){
		if(instance == null){
			instance = new LoginHttps();
		}
		instance.context = context;
		return instance;
	}
	
	private LoginHttps() { 
		
	}
	
	public void sendSmS(String phone, final Handler handler){
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("method", METHOD_SEND_SMS_CODE);
		// The message is prepared before sending and dispatched once, on success, carrying the
		// whole ResultBean in obj.
		final Message msg = new Message();
		msg.what = WHAT_SEND_SMS_CODE;
		sendHttpPost(params, new OnHttpResultListener() {
			@Override
			public void onSuccess(ResultBean result) {
				msg.obj = result;
				handler.sendMessage(msg);
			}
			@Override
			public void onFailure(ResultBean result) {
				
			}
		});
	}
	
	public void register(String phone, String loginPwd, String smsCode, final Handler handler){
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("method", METHOD_SUBMIT_REGISTER_INFO);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("loginPwd", MD5Utils.getMD5Code(loginPwd));
		// Both the password and the SMS code are hashed before they are sent.
		params.addBodyParameter("smsCode", MD5Utils.getMD5Code(smsCode));
		sendHttpPost(params, new OnHttpResultListener() {
			@Override
			public void onSuccess(ResultBean result) {
				handler.sendEmptyMessage(WHAT_SUBMIT_REGISTER_INFO);
			}
			
			@Override
			public void onFailure(ResultBean result) {
				
			}
		});
	}
	
	public void userLogin(final Activity context, String phone, String loginPwd, final Handler handler){
		// The dialog is shown here and false is passed to sendHttpPost, so the base class does not
		// show a second one. The dialog is closed on transport failure, on chat error, or after
		// the user data is saved.
		SystemProgressDialog.newInstance(context).show();
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("method", METHOD_USER_LOGIN_PHONE);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("loginPwd", MD5Utils.getMD5Code(loginPwd));
		sendHttpPost(params, new OnHttpResultListener() {
			@Override
			public void onSuccess(ResultBean result) {
				if (result.getCode() == BaseConst.CODE_SYSTEM_SUCCESS) {
					// data is serialized and reparsed. The login reply is expected to hold the
					// keys "userInfo" and "sessionKey".
					final JSONObject dataJson = JSONObject.parseObject(result.getData().toString());
					final UserInfoBean userInfo = JSONObject
							.toJavaObject(
									dataJson.getJSONObject("userInfo"),
									UserInfoBean.class);
					
					Log.i(context.getClass().getName(), "=========hxUid===========" + userInfo.getHxUId());
					
					hXLogin(context, userInfo.getHxUId(), userInfo.getHxPwd(), new OnHuanXinLoginLitener() {
						@Override
						public void onSuccess() {
							// Session state is written only after the chat login succeeds, so a
							// chat error leaves the previous session and stored user untouched.
							MyApp myApp = (MyApp)context.getApplicationContext();
							myApp.sessionKey = dataJson
									.getString("sessionKey");
							myApp.userInfo = userInfo;
							SharedPreferences sharePre = context.getSharedPreferences(PREFERENCE_SESSION_KEY, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharePre.edit();
							editor.putString(SESSION_KEY, myApp.sessionKey);
							// commit writes synchronously, so the key is on disk before the login
							// message is sent.
							editor.commit();
							
							//保存用户数据到数据库
							DbSaveUtils.saveUserInfoDat(context, myApp.userInfo);
							
							SystemProgressDialog.newInstance(context).dismiss();
							handler.sendEmptyMessage(WHAT_USER_LOGIN_PHONE);
						}
						@Override
						public void onError(String message) {
							SystemProgressDialog.newInstance(context).dismiss();
							SystemToastDialog.showShortToast(context, message);
						}
					});
				}
			}
			@Override
			public void onFailure(ResultBean result) {
				SystemProgressDialog.newInstance(context).dismiss();
			}
		}, false);
	}
	
	private void hXLogin(final Activity context, final String hxUid, final String hxPwd, final OnHuanXinLoginLitener huanXiLoginListener){
		MariDBManager.getInstance().closeDB();
		MariHelper.getInstance().setCurrentUserName(hxUid);
		// Both callbacks switch to the UI thread through runOnUiThread, so the listener methods
		// always run on the main thread.
		EMClient.getInstance().login(hxUid, hxPwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
						EMClient.getInstance().groupManager().loadAllGroups();
						EMClient.getInstance().chatManager().loadAllConversations();
						// A failed nickname update is only logged; the login still completes.
						boolean updatenick = EMClient.getInstance()
								.updateCurrentUserNick(MyApp.currentUserNick.trim());
						if(!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}
						MariHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
						huanXiLoginListener.onSuccess();
					}
				});
			}
			@Override
			public void onProgress(int progress, String status) {
				
			}
			@Override
			public void onError(int code, final String error) {
				Log.d("main", "登陆聊天服务器失败！");
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						huanXiLoginListener.onError(error);
					}
				});
			}
		});
	}
	
	/**
	 * Used only inside this class to pass the chat-login outcome back to userLogin.
	 */
	private interface OnHuanXinLoginLitener{
		void onSuccess();
		void onError(String message);
	}
}
