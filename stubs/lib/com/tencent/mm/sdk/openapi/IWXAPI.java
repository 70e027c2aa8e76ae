/**
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi): registers the app id and
 * sends requests to WeChat. Get one from WXAPIFactory.createWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
