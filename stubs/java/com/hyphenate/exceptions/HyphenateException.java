// Stand-in for the Hyphenate IM SDK's HyphenateException: a refused IM call.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

	public HyphenateException(String message) {
		super(message);
	}
}
