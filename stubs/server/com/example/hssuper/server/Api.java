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
}
