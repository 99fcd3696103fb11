// Stand-in for xUtils 2's HttpRequest: only its HttpMethod enum, as HttpUtils.send takes it.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
