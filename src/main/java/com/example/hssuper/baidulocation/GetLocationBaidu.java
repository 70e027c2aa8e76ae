/*
 * Keeps one lazily created instance: the first getInstance call constructs it, and each later call
 * returns that same object.
 */
package com.example.hssuper.baidulocation;

import android.content.Context;

import com.baidu.location.LocationClient;

/**
 * 百度定位设置：定位客户端用默认的定位参数，这里不需再配置。
 */
public class GetLocationBaidu {

	private static GetLocationBaidu instance = null;

	/**
	 * Private, so getInstance is the only way to obtain an object.
	 */
	private GetLocationBaidu() {
	}

	public static GetLocationBaidu getInstance(Context context, LocationClient mLocClient) {
		if (instance == null) {
			instance = new GetLocationBaidu();
		}
		return instance;
	}
}
