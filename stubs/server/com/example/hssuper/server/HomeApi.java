/**
 * Part of the backend stand-in: the calls of the community choice and the home tab. Communities are the
 * "communities" rows (with lat/lng), their stores the "stores" rows. The home data comes from "homeAds" (banner),
 * "webActivities" (activity pages of a store type), "specials" (a product of "products" at specPrice until stopTime;
 * specPrice -1 = sold out), "sellWell" (best-selling products), "complaintCalls" (per community) and
 * "homeInfo".storeEnterUrl.
 */
package com.example.hssuper.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class HomeApi extends Api {

	/** Communities within this distance of the caller count as nearby. */
	static final double NEARBY_KM = 5;

	/** Communities within NEARBY_KM of {lng, lat}, the nearest first. */
	public Object NearbyCommunity(Req req) {
		JSONObject in = req.json();
		final double lng = in.getDoubleValue("lng");
		final double lat = in.getDoubleValue("lat");
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (Object o : state.list("communities")) {
			JSONObject c = (JSONObject) o;
			if (km(lat, lng, c) <= NEARBY_KM) {
				near.add(c);
			}
		}
		Collections.sort(near, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(km(lat, lng, a), km(lat, lng, b));
			}
		});
		JSONArray out = new JSONArray();
		for (JSONObject c : near) {
			out.add(communityView(c));
		}
		return out;
	}

	/** Communities of cityCode whose name contains the keyword community. */
	public Object GetCommunity(Req req) {
		JSONObject in = req.json();
		String keyword = in.getString("community");
		String cityCode = in.getString("cityCode");
		JSONArray out = new JSONArray();
		for (Object o : state.list("communities")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("cityCode").equals(cityCode) && keyword != null && c.getString("community").contains(keyword)) {
				out.add(communityView(c));
			}
		}
		return out;
	}

	/** The stores of communityId. */
	public Object NearbyShopInfo(Req req) {
		String communityId = req.json().getString("communityId");
		JSONArray out = new JSONArray();
		for (Object o : state.list("stores")) {
			JSONObject s = (JSONObject) o;
			if (s.getString("communityId").equals(communityId)) {
				out.add(s);
			}
		}
		return out;
	}

	/**
	 * The home data of communityId: the banner, the activities, the specials and best sellers of the community's
	 * stores (specials only until their stopTime), the page for stores that want to join and the community's
	 * complaint number. An unknown community gets the banner, the activities and the join page only.
	 */
	public Object ActivityProduct(Req req) throws ParseException {
		String communityId = req.json().getString("communityId");
		JSONObject out = new JSONObject();
		out.put("advertiseList", state.list("homeAds"));
		out.put("activityWebList", state.list("webActivities"));
		out.put("productSpecPriceList", specials(communityId));
		JSONArray sellWell = new JSONArray();
		for (Object o : state.list("sellWell")) {
			JSONObject p = communityProduct(((JSONObject) o).getLong("productId"), communityId);
			if (p != null) {
				JSONObject item = new JSONObject();
				item.put("picAddr", p.getString("imgUrl"));
				item.put("infoUrl", infoUrl(p));
				item.put("productView", productView(p, null));
				sellWell.add(item);
			}
		}
		out.put("productSellWellList", sellWell);
		out.put("storeEnterUrl", state.db.getJSONObject("homeInfo").getString("storeEnterUrl"));
		JSONObject call = state.find("complaintCalls", "communityId", communityId);
		out.put("complaintCall", call == null ? null : call.getString("phone"));
		return out;
	}

	/** The banner. */
	public Object MainAdvertise(Req req) {
		return state.list("homeAds");
	}

	/** The specials of every community that have not stopped, page pageIndex (from 1) of pageSize. */
	public Object TodayProduct(Req req) throws ParseException {
		return page(specials(null), req.json());
	}

	/** Specials still running, of the stores of communityId (of every store when null). */
	private JSONArray specials(String communityId) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		JSONArray out = new JSONArray();
		for (Object o : state.list("specials")) {
			JSONObject s = (JSONObject) o;
			if (!format.parse(s.getString("stopTime")).after(now)) {
				continue;
			}
			JSONObject p = communityId == null ? state.find("products", "id", s.getLong("productId"))
					: communityProduct(s.getLong("productId"), communityId);
			if (p != null) {
				JSONObject item = new JSONObject();
				item.put("id", s.getLong("id"));
				item.put("stopTime", s.getString("stopTime"));
				item.put("picAddr", p.getString("imgUrl"));
				item.put("infoUrl", infoUrl(p));
				item.put("productView", productView(p, s.getBigDecimal("specPrice")));
				out.add(item);
			}
		}
		return out;
	}

	/** Product productId if one of communityId's stores sells it, else null. */
	private JSONObject communityProduct(Long productId, String communityId) {
		JSONObject p = state.find("products", "id", productId);
		if (p == null) {
			return null;
		}
		JSONObject store = state.find("stores", "id", p.getLong("storeId"));
		return store != null && store.getString("communityId").equals(communityId) ? p : null;
	}

	private static JSONObject productView(JSONObject p, Object proprice) {
		JSONObject v = new JSONObject();
		v.put("id", p.getLong("id"));
		v.put("name", p.getString("name"));
		v.put("price", p.getBigDecimal("price"));
		v.put("proprice", proprice);
		v.put("status", p.getIntValue("status"));
		v.put("imgUrl", p.getString("imgUrl"));
		return v;
	}

	private static String infoUrl(JSONObject p) {
		return "{host}/files/product.html?id=" + p.getLong("id");
	}

	/** Distance in km between (lat, lng) and community c. */
	private static double km(double lat, double lng, JSONObject c) {
		double dLat = Math.toRadians(c.getDoubleValue("lat") - lat);
		double dLng = Math.toRadians(c.getDoubleValue("lng") - lng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(c.getDoubleValue("lat"))) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
