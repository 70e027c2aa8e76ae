/**
 * Stand-in for Alipay's PayTask (billing stand-in): pay() never takes money. It answers
 * "user cancelled" (resultStatus 6001), i.e. unpaid, unless a test has put an answer into
 * nextResult, which is then used once (and cleared). The app never sets nextResult.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Unpaid answer: the user cancelled. */
	public static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

	/** Test hook only: the raw answer of the next pay() call (then cleared); null means unpaid. */
	public static volatile String nextResult;

	public PayTask(Activity activity) {
	}

	/** Blocking pay call, as the SDK's; returns the raw "resultStatus={..};memo={..};result={..}". */
	public String pay(String payInfo) {
		synchronized (PayTask.class) {
			String result = nextResult;
			nextResult = null;
			return result != null ? result : CANCELLED;
		}
	}

	/** Whether an Alipay account is logged in on the device: never, here. */
	public boolean checkAccountIfExist() {
		return false;
	}
}
