/*
 * Unwraps the server's reply envelope and hands back its data text only on success.
 */
package com.example.hssuper.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * 解析服务器返回：{"status":"1","message":"...","data":...}
 */
public class ResponseMessage {

	/**
	 * status为"1"时返回data的json文本，否则（或不是json）返回null
	 */
	public static String JsonToString(String body) {
		try {
			JSONObject object = JSONObject.parseObject(body);
			// Bad JSON throws and is caught below, so callers get null both for bad JSON and for a
			// failed status.
			if (object == null || !"1".equals(object.getString("status"))) {
				return null;
			}
			return object.getString("data");
		} catch (Exception e) {
			return null;
		}
	}
}
