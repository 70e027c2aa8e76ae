package com.example.hssuper.server;

import com.alibaba.fastjson.JSONObject;

/** Part of the backend stand-in: what every group of calls shares. */
public class Api {

	/** Thrown by a call to answer status "0" with this message. */
	public static class Fail extends RuntimeException {
		public Fail(String message) {
			super(message);
		}
	}

	public State state;

	/** The user the request's token belongs to. */
	public JSONObject user(Req req) {
		Long id = req.token() == null ? null : state.tokens.get(req.token());
		if (id == null) {
			throw new Fail("请先登录");
		}
		return state.find("users", "id", id);
	}

	/**
	 * Writes an unread message to the user (list "messages"), e.g. when an order or a parcel of theirs changes status.
	 * businessType 3 = a parcel (express order), other values = an order; businessNumb = that order's id.
	 */
	public void message(long userId, int businessType, String businessNumb, String text) {
		JSONObject m = new JSONObject();
		m.put("id", state.nextId("messages"));
		m.put("userId", userId);
		m.put("status", 0);
		m.put("businessType", businessType);
		m.put("businessNumb", businessNumb);
		m.put("content", text);
		m.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		state.list("messages").add(m);
	}
}
