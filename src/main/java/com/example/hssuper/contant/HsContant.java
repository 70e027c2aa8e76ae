package com.example.hssuper.contant;

/**
 * 店铺类型id，与服务器的storeTypeId一致；支付结果广播的权限
 */
public class HsContant {

	/** 便利店 */
	public static final long CvsTypeId = 1;

	/** 水果店 */
	public static final long FruitTypeId = 2;

	/** 快递 */
	public static final long ExpressTypeId = 3;

	/** 支付结果广播只收持有此签名级权限（即本应用，见清单）的发送方 */
	public static final String PayResultPermission = "com.example.hssuper.permission.PAY_RESULT";
}
