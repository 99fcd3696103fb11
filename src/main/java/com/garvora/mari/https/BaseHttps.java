/*
 * Posts form parameters to the single SERVER_URL with xUtils HttpUtils, parses the JSON reply into
 * a ResultBean with fastjson, and routes it by code to an OnHttpResultListener. Subclasses build
 * BaseRequestParams with a "method" entry and turn successes into Handler messages, either through
 * sendForList and sendForEmpty or through their own listeners. Image uploads first request a token
 * through sendHttpPost, then hand off to QiNiuUpLoadUtils. The list variant uploads sequentially,
 * tracked by the shared uploadIndex field. The public context must be set before any call, because
 * dialogs, toasts and uploads read it when responses arrive.
 */
package com.garvora.mari.https;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvora.mari.component.SystemProgressDialog;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.model.ResultBean;
import com.garvora.mari.utils.QiNiuUpLoadUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class BaseHttps implements BaseConst {
	/**
	 * Read inside callbacks at response time, not at send time, so reassigning it changes the
	 * context that pending requests use.
	 */
	public Context context;
	
	private HttpUtils https = null;

	/**
	 * Tracks progress of one list upload only; each new list upload resets it to 0.
	 */
	private int uploadIndex = 0;
	
	public BaseHttps() {
		if (https == null) {
			https = new HttpUtils();
		}
	}
	
	public void sendHttpPost(final BaseRequestParams params,
			final OnHttpResultListener onHttpResultListener) {
		sendHttpPost(params, onHttpResultListener, false);
	}

	/**
	 * When isShowProgress is true, the dialog shown here is dismissed on both success and
	 * transport failure before the result is handled. Callers that pass false, such as userLogin,
	 * manage the dialog themselves.
	 */
	public void sendHttpPost(final BaseRequestParams params, final OnHttpResultListener onHttpResultListener, final boolean isShowProgress) {
		if(isShowProgress){
			SystemProgressDialog.newInstance(context).show();
		}
		https.send(HttpRequest.HttpMethod.POST, SERVER_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if(isShowProgress){
							SystemProgressDialog.newInstance(context).dismiss();
						}
						Log.i("post请求返回的json结果===================", responseInfo.result);
						ResultBean result = JSONObject.toJavaObject(JSONObject.parseObject(responseInfo.result), ResultBean.class);
						// Only code 200 reaches the listener's onSuccess. Codes 9000, 25 and any
						// other value close a showing dialog and never call the listener, so
						// callers get no callback at all for them.
						if(result.getCode() == CODE_SYSTEM_SUCCESS){
							onHttpResultListener.onSuccess(result);
						}else if(result.getCode() == CODE_SYSTEM_FAILURE){
							if(SystemProgressDialog.newInstance(context).isShowing()){
								SystemProgressDialog.newInstance(context).dismiss();
							}
							SystemToastDialog.showShortToast(context, result.getMessage());
						}else if (result.getCode() == 25) {
							String paramsStr = "";
							for (NameValuePair nameValue:params.getQueryStringParams()) {
								paramsStr += nameValue.getName() +"=" + nameValue.getValue() + ",";
							}
							Log.e("MD5加密交验失败", result.getMessage() +"传递的参数是：【"+paramsStr+"】");
							BuglyLog.e("MD5加密交验失败", result.getMessage() +"传递的参数是：【"+paramsStr+"】");
							if(SystemProgressDialog.newInstance(context).isShowing()){
								SystemProgressDialog.newInstance(context).dismiss();
							}
						}else{
							//TODO 其他code所处理的方法，再添加新的判断
							if(SystemProgressDialog.newInstance(context).isShowing()){
								SystemProgressDialog.newInstance(context).dismiss();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if(isShowProgress){
							SystemProgressDialog.newInstance(context).dismiss();
						}
						Log.i("post请求失败返回的信息==================", msg);
						// A transport failure becomes ResultBean(9999, null, msg); this is the
						// only path that calls onFailure.
						onHttpResultListener.onFailure(new ResultBean(CODE_ERROR_FAILURE, null, msg));
					}
				});
	}
	
	/**
	 * Two steps: fetch a fresh token, then upload with it. A successful URL is trimmed before it
	 * is passed on. A token failure closes any dialog, shows the message as a toast, and reports
	 * it as an upload failure.
	 */
	public void upLoadImage(final String action, final String picPath, final QiNiuUpLoadUtils.OnUpLoadResultListener onUpLoadResultListener){
		getToken(new OnGetTokenListener() {
			@Override
			public void onGetTokenSuccess(String token) {
				QiNiuUpLoadUtils.getInstance(context).upLoadImage(action, token, picPath, new QiNiuUpLoadUtils.OnUpLoadResultListener() {
					@Override
					public void upLoadImageResultSuccess(String imageUrl) {
						onUpLoadResultListener.upLoadImageResultSuccess(imageUrl.trim());
					}
					@Override
					public void upLoadImageResultFailure(String msg) {
						onUpLoadResultListener.upLoadImageResultFailure(msg);
					}
				});
			}
			@Override
			public void onGetTokenFailure(String msg) {
				if(SystemProgressDialog.newInstance(context).isShowing()){
					SystemProgressDialog.newInstance(context).dismiss();
				}
				SystemToastDialog.showShortToast(context, msg);
				onUpLoadResultListener.upLoadImageResultFailure(msg);
			}
		});
	}
	
	/**
	 * Needs a non-empty list, because element 0 is read before any check. Images upload one at a
	 * time, each starting only after the previous one succeeds. The first failure stops the chain
	 * and reaches the caller.
	 */
	public void upLoadImage(final String action, final List<String> imageUrls, final QiNiuUpLoadUtils.OnUpLoadResultListener onUpLoadResultListener){
		final List<String> resultUrls = new ArrayList<String>();
		uploadIndex = 0;
		upLoadImage(action, imageUrls.get(uploadIndex), new QiNiuUpLoadUtils.OnUpLoadResultListener() {
			@Override
			public void upLoadImageResultSuccess(String imageUrl) {
				resultUrls.add(imageUrl);
				uploadIndex++;
				if(uploadIndex < imageUrls.size()){
					// Passing this listener again keeps resultUrls and the final callback shared
					// across the whole chain.
					BaseHttps.this.upLoadImage(action, imageUrls.get(uploadIndex), this);
				}else{
					Log.i(context.getClass().getName(), "========upLoadImage====resultUrls=============" + resultUrls.toString());
					String urls = "";
					// Joins the results with commas. For example, u1, u2 and u3 give "u1,u2,u3",
					// while a single result is returned unchanged.
					if(resultUrls.size() > 1){
						for(int i = 0;i < resultUrls.size();i ++){
							if(i == 0){
								urls = resultUrls.get(i);
							}else{
								urls += "," + resultUrls.get(i);
							}
						}
					}else{
						urls = resultUrls.get(0);
					}
					onUpLoadResultListener.upLoadImageResultSuccess(urls);
				}
			}
			@Override
			public void upLoadImageResultFailure(String msg) {
				onUpLoadResultListener.upLoadImageResultFailure(msg);
			}
		});
	}
	
	/** 成功时把 data 数组转成 clazz 的列表作为 msg.obj 回传 */
	protected <T> void sendForList(BaseRequestParams params, final int what, final Class<T> clazz, final Handler handler) {
		sendHttpPost(params, new OnHttpResultListener() {
			@Override
			public void onSuccess(ResultBean result) {
				// The data must be a JSONArray, or the cast throws. Failures send no message.
				handler.sendMessage(handler.obtainMessage(what, ((JSONArray) result.getData()).toJavaList(clazz)));
			}

			@Override
			public void onFailure(ResultBean result) {
			}
		});
	}

	protected void sendForEmpty(BaseRequestParams params, final int what, final Handler handler) {
		sendHttpPost(params, new OnHttpResultListener() {
			@Override
			public void onSuccess(ResultBean result) {
				// Only success produces the message; a failure leaves the handler silent.
				handler.sendEmptyMessage(what);
			}

			@Override
			public void onFailure(ResultBean result) {
			}
		});
	}

	private void getToken(final OnGetTokenListener onGetTokenListener){
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("method", METHOD_GET_TOKEN);
		sendHttpPost(params, new OnHttpResultListener(){
			@Override
			public void onSuccess(ResultBean result) {
				// The token is taken from data's toString().
				onGetTokenListener.onGetTokenSuccess(result.getData().toString());
			}
			@Override
			public void onFailure(ResultBean result) {
				onGetTokenListener.onGetTokenFailure(result.getMessage());
			}
		});
	}
	
	public interface OnGetTokenListener{
		void onGetTokenSuccess(String token);
		void onGetTokenFailure(String msg);
	}
	
	public interface OnHttpResultListener{
		void onSuccess(ResultBean result);
		void onFailure(ResultBean result);
	}
	
}
