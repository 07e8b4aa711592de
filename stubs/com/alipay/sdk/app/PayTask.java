/*
 * Stand-in for the Alipay SDK (billing, not rebuilt): no payment is ever made. pay() answers Alipay's result string
 * for a payment the user cancelled (resultStatus 6001) unless a test has set paidForTests.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Test code only: makes pay() answer a paid result (9000). */
	public static volatile boolean paidForTests;

	public PayTask(Activity activity) {
	}

	/** Whether an Alipay account is on the device. */
	public boolean checkAccountIfExist() {
		return true;
	}

	/** Called off the main thread, like the SDK's. */
	public String pay(String payInfo) {
		if (paidForTests) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
