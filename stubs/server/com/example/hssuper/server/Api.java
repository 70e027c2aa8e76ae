/** Part of the backend stand-in: what every group of calls shares. */
package com.example.hssuper.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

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
		m.put("createTime", format(new Date()));
		state.list("messages").add(m);
	}

	/** "Now" of the shop and wallet calls: the state's "now" ("yyyy-MM-dd HH:mm:ss") when set, else the clock. */
	public Date now() {
		Date d = state.db.getDate("now");
		return d == null ? new Date() : d;
	}

	/** A time as the app reads it: "yyyy-MM-dd HH:mm:ss". */
	public static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** The answer {"ERROR":"0"} of a call that did what it was asked. */
	public static JSONObject ok() {
		JSONObject o = new JSONObject();
		o.put("ERROR", "0");
		return o;
	}

	/** The answer {"ERROR":"1","errmsg":message} of a call that refused. */
	public static JSONObject error(String message) {
		JSONObject o = new JSONObject();
		o.put("ERROR", "1");
		o.put("errmsg", message);
		return o;
	}

	/** Page pageIndex (from 1) of pageSize rows of the request's json; empty past the end. */
	public static <T> List<T> page(List<T> rows, JSONObject json) {
		int index = json.getIntValue("pageIndex");
		int size = json.getIntValue("pageSize");
		int from = (index - 1) * size;
		if (index < 1 || size < 1 || from >= rows.size()) {
			return new ArrayList<T>();
		}
		return rows.subList(from, Math.min(from + size, rows.size()));
	}

	/** The community as the app reads it (CommunityView). */
	public static JSONObject communityView(JSONObject c) {
		JSONObject v = new JSONObject(true);
		for (String key : new String[] { "id", "community", "city", "area", "cityCode", "cityId" }) {
			v.put(key, c.get(key));
		}
		return v;
	}

	/** The community's full name, the start of an address in it: city, area and community. */
	public static String address(JSONObject community) {
		return community.getString("city") + community.getString("area") + community.getString("community");
	}

	/** A voucher's status at now: 1 未开始, 2 未使用 (usable), 3 已使用, 4 已过期. */
	public static int voucherStatus(JSONObject v, Date now) {
		if (v.getBooleanValue("used")) {
			return 3;
		}
		if (now.before(v.getDate("beginTime"))) {
			return 1;
		}
		return now.after(v.getDate("endTime")) ? 4 : 2;
	}

	/** A voucher row as the app reads it (VoucherAssignDetailView), with this status. */
	public JSONObject voucherView(JSONObject v, int status) {
		JSONObject view = new JSONObject(true);
		for (String k : new String[] { "id", "voucherNo", "money", "limitMoney", "beginTime", "endTime", "remark",
				"voucherType", "storeTypeId", "storeId" }) {
			view.put(k, v.get(k));
		}
		view.put("status", status);
		JSONObject type = state.find("storeTypes", "id", v.get("storeTypeId"));
		view.put("storeTypeName", type == null ? null : type.getString("name"));
		JSONObject store = state.find("stores", "id", v.get("storeId"));
		view.put("storeName", store == null ? null : store.getString("name"));
		return view;
	}
}
