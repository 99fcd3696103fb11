/*
 * Builds the xUtils body parameters used by every request: the Context constructor adds the
 * session key saved at login, and addParams silently drops null values.
 */
package com.garvora.mari.https;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;

/**
 * 请求参数, 值为 null 的参数不发送
 */
public class BaseRequestParams extends RequestParams implements BaseConst {

	public BaseRequestParams() {
		super();
	}

	/** 同时带上登录时保存的 sessionKey */
	public BaseRequestParams(Context context) {
		super();
		// When no key is stored, getString yields null, so sessionKey is simply left out of the
		// request.
		addParams("sessionKey", context.getSharedPreferences(PREFERENCE_SESSION_KEY, Context.MODE_PRIVATE)
				.getString(SESSION_KEY, null));
	}

	public void addParams(String name, String value) {
		if (value != null) {
			addBodyParameter(name, value);
		}
	}

	public void addParams(String name, Integer value) {
		if (value != null) {
			addBodyParameter(name, value.toString());
		}
	}

	public void addParams(String name, Double value) {
		if (value != null) {
			addBodyParameter(name, value.toString());
		}
	}
}
