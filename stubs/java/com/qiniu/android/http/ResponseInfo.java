// Stand-in for the Qiniu SDK's ResponseInfo: the outcome of an upload (statusCode -1 when no answer came).
package com.qiniu.android.http;

public class ResponseInfo {

	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	@Override
	public String toString() {
		return "{ResponseInfo statusCode:" + statusCode + ", error:" + error + "}";
	}
}
