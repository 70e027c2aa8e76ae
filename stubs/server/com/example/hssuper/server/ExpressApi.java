/**
 * Part of the backend stand-in: the parcel calls (price table and reachable provinces, areas, parcel types, booking a
 * pickup). Seed: "areas" (provinces level 0 with parentId 0, cities level 1, districts level 2; each {id, parentId,
 * level, name, code}), "expressPrices" (per express store: {storeId, fromAreaCode, toAreaCode, firstPrice, nextPrice}),
 * "expressDesc" (the fee rules) and "parcelTypes". A booked parcel becomes a row of "expressOrders" (shaped as
 * ExpressOrderDetailView plus id, userId, storeId, communityId and the receiver's area codes), status 0
 * awaiting pickup, which the orders calls list.
 */
package com.example.hssuper.server;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ExpressApi extends Api {

	/** communityId + storeId (the community's express store): NewExpressView. */
	public Object GetProvince(Req req) {
		JSONObject json = req.json();
		JSONObject store = expressStore(json.getString("storeId"));
		if (store == null || !store.getString("communityId").equals(json.getString("communityId"))) {
			throw new Fail("该小区暂未开通快递业务");
		}
		JSONArray prices = new JSONArray();
		JSONArray provinces = new JSONArray();
		for (Object o : state.list("expressPrices")) {
			JSONObject price = (JSONObject) o;
			if (!store.getString("id").equals(price.getString("storeId"))) {
				continue;
			}
			JSONObject p = new JSONObject();
			p.put("fromAreaCode", price.getString("fromAreaCode"));
			p.put("toAreaCode", price.getString("toAreaCode"));
			p.put("firstPrice", price.getBigDecimal("firstPrice"));
			p.put("nextPrice", price.getBigDecimal("nextPrice"));
			prices.add(p);
			JSONObject province = area(0, null, price.getString("toAreaCode"));
			if (province != null && !provinces.contains(view(province))) {
				provinces.add(view(province));
			}
		}
		JSONObject out = new JSONObject();
		out.put("now", format(new Date()));
		out.put("expressPriceList", prices);
		out.put("reachProvinceList", provinces);
		out.put("storeTel", store.getString("phone"));
		out.put("expressDesc", state.db.getString("expressDesc"));
		return out;
	}

	/** level ("1" cities, "2" districts) + areaId (the parent's id): the areas under it, [{id, name, code}]. */
	public Object GetCityArea(Req req) {
		JSONObject json = req.json();
		int level = json.getIntValue("level");
		String parent = level == 0 ? "0" : json.getString("areaId");
		JSONArray out = new JSONArray();
		for (Object o : state.list("areas")) {
			JSONObject a = (JSONObject) o;
			if (a.getIntValue("level") == level && a.getString("parentId").equals(parent)) {
				out.add(view(a));
			}
		}
		return out;
	}

	/** communityId: the parcel types its express store takes. */
	public Object ExParcelType(Req req) {
		String communityId = req.json().getString("communityId");
		for (Object o : state.list("stores")) {
			JSONObject store = (JSONObject) o;
			if (store.getString("communityId").equals(communityId) && store.getIntValue("express") == 1) {
				return state.list("parcelTypes");
			}
		}
		throw new Fail("该小区暂未开通快递业务");
	}

	/**
	 * Books a pickup for the signed-in user. The app sends the store id as "stroeId"; pickupTime absent means
	 * "pick up now". The fee is the first-kilogram price until the parcel is weighed. {"ERROR":"0"}, or ERROR "1"
	 * with errmsg.
	 */
	public Object SubmitExpress(Req req) {
		JSONObject user = user(req);
		JSONObject json = req.json();
		JSONObject store = expressStore(json.getString("stroeId"));
		if (store == null) {
			return error("该门店暂未开通快递业务");
		}
		for (String key : new String[] { "sender", "senderMobile", "takeAddr", "addressee", "recipientNumber",
				"shippingAddress" }) {
			if (json.getString(key) == null || json.getString(key).trim().isEmpty()) {
				return error("请填写完善的寄件信息");
			}
		}
		JSONObject province = area(0, null, json.getString("receivProv"));
		JSONObject city = province == null ? null : area(1, province.getString("id"), json.getString("receivCity"));
		JSONObject district = city == null ? null : area(2, city.getString("id"), json.getString("receivDistrict"));
		if (district == null) {
			return error("收件地址有误");
		}
		JSONObject community = state.find("communities", "id", json.getString("commId"));
		JSONObject price = null;
		for (Object o : state.list("expressPrices")) {
			JSONObject p = (JSONObject) o;
			if (store.getString("id").equals(p.getString("storeId"))
					&& province.getString("code").equals(p.getString("toAreaCode"))
					&& community != null && fromCode(community).equals(p.getString("fromAreaCode"))) {
				price = p;
			}
		}
		if (price == null) {
			return error("暂不支持寄往该地区");
		}
		String now = format(new Date());
		String pickupTime = json.getString("pickupTime");
		if (pickupTime == null) {
			pickupTime = now;
		} else {
			try {
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(pickupTime);
			} catch (ParseException e) {
				return error("取件时间有误");
			}
		}
		long id = state.nextId("expressOrders");
		BigDecimal fee = price.getBigDecimal("firstPrice");
		JSONObject row = new JSONObject();
		row.put("id", id);
		row.put("userId", user.getLong("id"));
		row.put("storeId", store.getLong("id"));
		row.put("storeName", store.getString("name"));
		row.put("communityId", community.getLong("id"));
		row.put("orderNo", Long.parseLong(now.substring(0, 10).replace("-", "") + String.format("%06d", id)));
		row.put("status", 0);
		row.put("expressNumb", "");
		row.put("sender", json.getString("sender"));
		row.put("senderMobile", json.getString("senderMobile"));
		row.put("addr", address(community) + json.getString("takeAddr"));
		row.put("addressee", json.getString("addressee"));
		row.put("recipientNumber", json.getString("recipientNumber"));
		row.put("receivProv", province.getString("code"));
		row.put("receivCity", city.getString("code"));
		row.put("receivDistrict", district.getString("code"));
		row.put("shippingAddress", json.getString("shippingAddress"));
		row.put("receivAddr", province.getString("name") + city.getString("name") + district.getString("name")
				+ json.getString("shippingAddress"));
		row.put("packagePrice", BigDecimal.ZERO);
		row.put("insuredAmount", BigDecimal.ZERO);
		row.put("insuredPrice", BigDecimal.ZERO);
		row.put("initFee", fee);
		row.put("total", fee);
		row.put("payable", fee);
		row.put("submitOrderTime", now);
		row.put("pickupTime", pickupTime);
		row.put("expressOrderLogisticsDetailViews", new JSONArray());
		state.list("expressOrders").add(row);
		return ok();
	}

	/** The store of this id when it offers express, or null. */
	private JSONObject expressStore(String id) {
		JSONObject store = state.find("stores", "id", id);
		return store != null && store.getIntValue("express") == 1 ? store : null;
	}

	/** The area of this level and code (under parentId when given), or null. */
	private JSONObject area(int level, String parentId, String code) {
		for (Object o : state.list("areas")) {
			JSONObject a = (JSONObject) o;
			if (a.getIntValue("level") == level && a.getString("code").equals(code)
					&& (parentId == null || parentId.equals(a.getString("parentId")))) {
				return a;
			}
		}
		return null;
	}

	/** The sending province's code: the first two digits of the community's city code. */
	private static String fromCode(JSONObject community) {
		return community.getString("cityCode").substring(0, 2);
	}

	private static JSONObject view(JSONObject area) {
		JSONObject v = new JSONObject();
		v.put("id", area.getLong("id"));
		v.put("name", area.getString("name"));
		v.put("code", area.getString("code"));
		return v;
	}
}
