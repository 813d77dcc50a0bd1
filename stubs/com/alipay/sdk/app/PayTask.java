/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), written for this app from the one
 * call it makes: pay(orderInfo) returns the SDK's result text
 * "resultStatus={…};memo={…};result={…}". A billing stand-in: there is no payment service
 * behind it, so every payment answers unpaid (resultStatus 4000, payment failed). Nothing in
 * the app can make it answer paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** 支付（阻塞调用，应在后台线程执行），返回支付结果 */
	public String pay(String orderInfo) {
		return "resultStatus={4000};memo={支付服务不可用};result={}";
	}
}
