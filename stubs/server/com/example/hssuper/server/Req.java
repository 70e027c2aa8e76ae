/** Part of the backend stand-in: one request's form fields. */
package com.example.hssuper.server;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Req {

	public final Map<String, String> form;

	public Req(Map<String, String> form) {
		this.form = form;
	}

	/** jsonData as an object (empty when absent). */
	public JSONObject json() {
		String s = form.get("jsonData");
		return s == null || s.isEmpty() ? new JSONObject() : JSON.parseObject(s);
	}

	public String token() {
		return form.get("token");
	}
}
