package com.example.hssuper.contant;

/**
 * 店铺类型id，与服务器的storeTypeId一致
 */
public class HsContant {

	/** 便利店 */
	public static final long CvsTypeId = 1;

	/** 水果店 */
	public static final long FruitTypeId = 2;

	/** 快递 */
	public static final long ExpressTypeId = 3;
}
