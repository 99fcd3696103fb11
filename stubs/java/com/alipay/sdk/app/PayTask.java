// Stand-in for the Alipay SDK's PayTask: no payment can be made here, so pay() answers "cancelled by the user"
// (resultStatus 6001). Only a test may make it answer otherwise, through setTestResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

	private static volatile String testResult;

	/**
	 * The activity is ignored; Alipay's PayTask uses it to show its payment screen.
	 */
	public PayTask(Activity activity) {
	}

	/** For tests only: the answer of the following pay() calls (null = back to CANCELLED). */
	public static void setTestResult(String result) {
		testResult = result;
	}

	public String pay(String orderInfo, boolean showLoading) {
		String result = testResult;
		return result != null ? result : CANCELLED;
	}
}
