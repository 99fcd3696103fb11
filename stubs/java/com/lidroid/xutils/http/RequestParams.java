// Stand-in for xUtils 2's RequestParams: the form fields of a request (body) and of its URL (query string).
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	/** Appended to the URL by HttpUtils; never null. */
	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	/** Sent as the form body by HttpUtils. */
	public List<NameValuePair> getBodyParams() {
		return bodyParams;
	}
}
