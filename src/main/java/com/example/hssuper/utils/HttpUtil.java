/*
 * Forwards every POST through one shared static AsyncHttpClient, so any setting made on it applies
 * to all requests.
 */
package com.example.hssuper.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求：所有接口都走同一个AsyncHttpClient
 */
public class HttpUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();

	// POST表单请求，回调在主线程
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
