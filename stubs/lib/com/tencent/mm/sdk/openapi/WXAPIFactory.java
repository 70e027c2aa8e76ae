/**
 * Stand-in for the WeChat SDK's WXAPIFactory (billing stand-in): createWXAPI returns an IWXAPI
 * that does not touch the Context (it is called from field initializers) and never pays:
 * sendReq only records the request in lastSentReq and returns true. The answer from WeChat is
 * delivered by app code (its WXPayEntryActivity), not here.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	/** Test hook: the last request any IWXAPI from this factory was asked to send (null if none). */
	public static volatile BaseReq lastSentReq;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new RecordingApi(appId);
	}

	private static final class RecordingApi implements IWXAPI {
		private String appId;

		RecordingApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			lastSentReq = req;
			return true;
		}
	}
}
