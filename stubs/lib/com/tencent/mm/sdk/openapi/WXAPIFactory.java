/**
 * Stand-in for the WeChat SDK's WXAPIFactory (billing stand-in): createWXAPI returns an IWXAPI
 * that does not touch the Context when made (it is called from field initializers) and never pays:
 * sendReq records the request in lastSentReq and, for a PayReq, answers the way WeChat's app does,
 * by opening the app's pay result screen (PACKAGE.wxapi.WXPayEntryActivity) with the int extra
 * EXTRA_ERR_CODE = ERR_USER_CANCEL (-2, the user cancelled): unpaid. That screen tells the app.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** Extra of the pay result screen's Intent: WeChat's answer, 0 paid, -1 failed, -2 cancelled. */
	public static final String EXTRA_ERR_CODE = "errCode";

	/** The answer to every PayReq here: the user cancelled. */
	public static final int ERR_USER_CANCEL = -2;

	/** Test hook: the last request any IWXAPI from this factory was asked to send (null if none). */
	public static volatile BaseReq lastSentReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new RecordingApi(context);
	}

	private static final class RecordingApi implements IWXAPI {
		private final Context context;

		RecordingApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			lastSentReq = req;
			if (req instanceof PayReq && context != null) {
				Intent answer = new Intent();
				answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				answer.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
				if (!(context instanceof Activity)) {
					answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(answer);
			}
			return true;
		}
	}
}
