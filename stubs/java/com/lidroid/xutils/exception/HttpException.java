// Stand-in for xUtils 2's HttpException: a failed request (no answer, or an HTTP status other than 200).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
