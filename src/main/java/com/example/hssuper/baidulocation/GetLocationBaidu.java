package com.example.hssuper.baidulocation;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位设置：给定位客户端配好参数（打开GPS、百度坐标、每次start只定位一次、要地址）
 */
public class GetLocationBaidu {

	private static GetLocationBaidu instance = null;

	private GetLocationBaidu() {
	}

	public static GetLocationBaidu getInstance(Context context, LocationClient mLocClient) {
		if (instance == null) {
			instance = new GetLocationBaidu();
		}
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		return instance;
	}
}
