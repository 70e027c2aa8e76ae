/**
 * Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase): the base type of the
 * requests an IWXAPI sends.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
