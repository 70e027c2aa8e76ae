/**
 * Part of the backend stand-in: the shopping calls (a store's categories and products, favourites, search, the cart
 * priced and grouped by store, order confirmation, vouchers, placing an order and its pay string).
 * Categories are the "categories" rows of a store type (sub-categories in categoryList); products the "products" rows
 * of a store (storeId, sub-category categoryId; status -1 gone, 0/1 申购中, 3 on sale at price, 4 on promotion at
 * proprice); delivery fees and cash on delivery the "deliveryRules" rows (fee below freeFrom, cash 1/0); vouchers
 * the user's "vouchers" rows (shared with the wallet: "used", beginTime, endTime).
 * SubmitOrder adds one row per store to "orders", shaped as OrderDetailView plus userId, storeTypeId, commId, payName,
 * deliveryType and voucherId; status 0 (unpaid online, or waiting for delivery when payType is p02), 10 when nothing
 * is left to pay online.
 */
package com.example.hssuper.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.utils.MD5;

public class ShopApi extends Api {

	/** The first-level categories of a store type, each with its sub-categories. */
	public Object ShopCommodityType(Req req) {
		long typeId = req.json().getLongValue("storeTypeId");
		JSONArray out = new JSONArray();
		for (Object o : state.list("categories")) {
			JSONObject c = (JSONObject) o;
			if (c.getLongValue("storeTypeId") == typeId) {
				out.add(c);
			}
		}
		return out;
	}

	/** The store's products in the sub-categories of a first-level category. */
	public Object GetStairAllCommondity(Req req) {
		JSONObject in = req.json();
		JSONObject category = state.find("categories", "id", in.getLong("categoryId"));
		List<Long> children = new ArrayList<Long>();
		if (category != null) {
			for (Object o : category.getJSONArray("categoryList")) {
				children.add(((JSONObject) o).getLong("id"));
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject p : products(in.getLongValue("storeId"))) {
			if (children.contains(p.getLong("categoryId"))) {
				out.add(p);
			}
		}
		return out;
	}

	/** The products of the comma-separated productIds; one the store does not sell comes back with status -1. */
	public Object GetCollectInfo(Req req) {
		JSONObject in = req.json();
		JSONArray out = new JSONArray();
		for (String id : String.valueOf(in.getString("productIds")).split(",")) {
			JSONObject p = state.find("products", "id", id.trim());
			if (p != null) {
				JSONObject view = p.clone();
				if (p.getLongValue("storeId") != in.getLongValue("storeId")) {
					view.put("status", -1);
				}
				out.add(view);
			}
		}
		return out;
	}

	/** The store's products whose name contains productName. */
	public Object SearchCommondity(Req req) {
		JSONObject in = req.json();
		String name = String.valueOf(in.getString("productName"));
		JSONArray out = new JSONArray();
		for (JSONObject p : products(in.getLongValue("storeId"))) {
			if (p.getString("name").contains(name)) {
				out.add(p);
			}
		}
		return out;
	}

	/** The store's product of this id, in a list (empty when the store does not sell it). */
	public Object getProductForId(Req req) {
		JSONObject in = req.json();
		JSONArray out = new JSONArray();
		for (JSONObject p : products(in.getLongValue("storeId"))) {
			if (p.getLongValue("id") == in.getLongValue("productId")) {
				out.add(p);
			}
		}
		return out;
	}

	/**
	 * The cart's rows (shopCartList: productId, quantity) priced and grouped by the store of storeList (the
	 * community's stores) that sells them; rows no such store sells go to a last group with id -1, as status -1.
	 */
	public Object GetShopCart(Req req) {
		JSONObject in = req.json();
		JSONArray stores = in.getJSONArray("storeList");
		Map<Long, JSONObject> groups = new LinkedHashMap<Long, JSONObject>();
		for (Object o : in.getJSONArray("shopCartList")) {
			JSONObject row = (JSONObject) o;
			JSONObject p = state.find("products", "id", row.getLong("productId"));
			JSONObject store = null;
			for (int i = 0; p != null && stores != null && i < stores.size(); i++) {
				if (p.getLongValue("storeId") == stores.getJSONObject(i).getLongValue("id")) {
					store = state.find("stores", "id", p.getLong("storeId"));
				}
			}
			JSONObject item = p == null ? new JSONObject() : p.clone();
			item.put("id", row.getLong("productId"));
			item.put("quantity", row.getIntValue("quantity"));
			if (p == null) {
				item.put("name", "商品已下架");
			}
			long groupId = store == null ? -1L : store.getLongValue("id");
			if (store == null) {
				item.put("status", -1);
			}
			JSONObject group = groups.get(groupId);
			if (group == null) {
				group = new JSONObject(true);
				group.put("id", groupId);
				if (store != null) {
					for (String k : new String[] { "name", "storeTypeId", "storeTypeName", "openTime", "closeTime", "advert",
							"express", "picAppAddr" }) {
						group.put(k, store.get(k));
					}
				}
				group.put("productList", new JSONArray());
				groups.put(groupId, group);
			}
			group.getJSONArray("productList").add(item);
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<Long, JSONObject> e : groups.entrySet()) {
			if (e.getKey() != -1L) {
				out.add(e.getValue());
			}
		}
		if (groups.containsKey(-1L)) {
			out.add(groups.get(-1L));
		}
		return out;
	}

	/**
	 * What the order confirmation shows: the community, the user as consignee, the server's time, whether cash on
	 * delivery is open (every store allows it) and each store's delivery fee, in the order of storeList.
	 */
	public Object GetFirmorderInfo(Req req) {
		JSONObject user = user(req);
		JSONObject in = req.json();
		JSONObject community = state.find("communities", "id", in.getLong("communityId"));
		if (community == null) {
			throw new Fail("小区不存在");
		}
		JSONObject view = new JSONObject(true);
		view.put("communityView", communityView(community));
		view.put("userNickName", user.getString("nickName"));
		view.put("userTel", user.getString("userName"));
		view.put("now", format(now()));
		int cash = 1;
		JSONArray fees = new JSONArray();
		StringBuilder desc = new StringBuilder();
		for (Object o : in.getJSONArray("storeList")) {
			JSONObject s = (JSONObject) o;
			JSONObject rule = state.find("deliveryRules", "storeId", s.getLong("id"));
			BigDecimal subtotal = BigDecimal.ZERO;
			JSONArray items = s.getJSONArray("productList");
			for (int i = 0; items != null && i < items.size(); i++) {
				JSONObject item = items.getJSONObject(i);
				JSONObject p = state.find("products", "id", item.getLong("id"));
				if (p != null) {
					subtotal = subtotal.add(unitPrice(p).multiply(BigDecimal.valueOf(item.getIntValue("quantity"))));
				}
			}
			JSONObject fee = new JSONObject(true);
			fee.put("storeId", s.getLong("id"));
			fee.put("deliveryFee", fee(rule, subtotal));
			fees.add(fee);
			if (rule == null || rule.getIntValue("cash") != 1) {
				cash = 0;
			}
			JSONObject store = state.find("stores", "id", s.getLong("id"));
			if (rule != null && store != null) {
				desc.append(store.getString("name")).append("：满").append(rule.getString("freeFrom")).append("元免配送费，不满收")
						.append(rule.getString("fee")).append("元。");
			}
		}
		view.put("cashStatus", cash);
		view.put("storeList", fees);
		view.put("deliveryDesc", desc.toString());
		return view;
	}

	/** The user's usable vouchers (not used, within their dates) for the store types (type 0) or stores (type 1). */
	public Object GetChit(Req req) {
		JSONObject user = user(req);
		JSONArray stores = req.json().getJSONArray("storeList");
		JSONArray out = new JSONArray();
		for (Object o : state.list("vouchers")) {
			JSONObject v = (JSONObject) o;
			if (!usable(v, user)) {
				continue;
			}
			boolean fits = false;
			for (int i = 0; i < stores.size(); i++) {
				fits |= forStore(v, stores.getJSONObject(i));
			}
			if (fits) {
				out.add(voucherView(v, 2));
			}
		}
		return out;
	}

	/**
	 * Places the order: one "orders" row per store of storeList with that store's products of shopCartList, its
	 * delivery (deliveryInputs), fee and voucher (orderPromtionInputs). The totals are the server's; a total that
	 * differs from the client's, an empty order or an unusable voucher answer ERROR 1 with errmsg. Paid online
	 * (p01), the answer carries what the chosen service needs (payStr for alipay, the prepay fields for wxpay).
	 */
	public Object SubmitOrder(Req req) {
		JSONObject user = user(req);
		JSONObject in = req.json();
		JSONObject community = state.find("communities", "id", in.getLong("commId"));
		if (community == null) {
			return error("小区不存在");
		}
		List<JSONObject> vouchers = new ArrayList<JSONObject>();
		JSONArray proms = in.getJSONArray("orderPromtionInputs");
		for (int i = 0; proms != null && i < proms.size(); i++) {
			JSONObject v = state.find("vouchers", "id", proms.getJSONObject(i).getString("promNo"));
			if (v == null || !usable(v, user)) {
				return error("代金券不可用");
			}
			vouchers.add(v);
		}
		JSONArray cart = in.getJSONArray("shopCartList");
		JSONArray deliveries = in.getJSONArray("deliveryInputs");
		List<JSONObject> orders = new ArrayList<JSONObject>();
		BigDecimal sum = BigDecimal.ZERO;
		long id = state.nextId("orders");
		for (Object o : in.getJSONArray("storeList")) {
			JSONObject store = state.find("stores", "id", ((JSONObject) o).getLong("id"));
			if (store == null) {
				return error("店铺不存在");
			}
			JSONArray prods = new JSONArray();
			BigDecimal prodTotal = BigDecimal.ZERO;
			int nums = 0;
			for (int i = 0; cart != null && i < cart.size(); i++) {
				JSONObject row = cart.getJSONObject(i);
				JSONObject p = state.find("products", "id", row.getLong("productId"));
				if (p == null || p.getLongValue("storeId") != store.getLongValue("id")) {
					continue;
				}
				int status = p.getIntValue("status");
				if (status != 3 && status != 4) {
					return error(p.getString("name") + "暂不能购买");
				}
				JSONObject prod = new JSONObject(true);
				prod.put("productId", p.getLong("id"));
				prod.put("img", p.getString("imgUrl"));
				prod.put("name", p.getString("name"));
				prod.put("price", unitPrice(p));
				prod.put("quantity", row.getIntValue("quantity"));
				prods.add(prod);
				prodTotal = prodTotal.add(unitPrice(p).multiply(BigDecimal.valueOf(row.getIntValue("quantity"))));
				nums += row.getIntValue("quantity");
			}
			if (prods.isEmpty()) {
				continue;
			}
			JSONObject rule = state.find("deliveryRules", "storeId", store.getLong("id"));
			if ("p02".equals(in.getString("payTypeCode")) && (rule == null || rule.getIntValue("cash") != 1)) {
				return error(store.getString("name") + "不支持货到付款");
			}
			BigDecimal fee = fee(rule, prodTotal);
			BigDecimal discount = BigDecimal.ZERO;
			JSONObject voucher = null;
			for (JSONObject v : vouchers) {
				if (forStore(v, store) && voucher == null) {
					if (prodTotal.add(fee).compareTo(v.getBigDecimal("limitMoney")) < 0) {
						return error("未满代金券使用金额");
					}
					voucher = v;
					discount = v.getBigDecimal("money").min(prodTotal.add(fee));
				}
			}
			JSONObject delivery = null;
			for (int i = 0; deliveries != null && i < deliveries.size(); i++) {
				if (deliveries.getJSONObject(i).getLongValue("storeId") == store.getLongValue("id")) {
					delivery = deliveries.getJSONObject(i);
				}
			}
			BigDecimal payable = prodTotal.add(fee).subtract(discount);
			JSONObject order = new JSONObject(true);
			order.put("id", id);
			order.put("userId", user.getLong("id"));
			order.put("orderNo", Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(now()) + String.format("%05d", id)));
			order.put("storeId", store.getLong("id"));
			order.put("storeName", store.getString("name"));
			order.put("storeTypeId", store.getLong("storeTypeId"));
			order.put("total", payable);
			order.put("nums", nums);
			order.put("createTime", format(now()));
			// nothing left to pay online: waiting for delivery at once
			order.put("status", payable.signum() == 0 && "p01".equals(in.getString("payTypeCode")) ? 10 : 0);
			order.put("payType", in.getString("payTypeCode"));
			order.put("payName", in.getString("payName"));
			order.put("consigee", in.getString("consignee"));
			order.put("mobile", in.getString("mobile"));
			order.put("commId", community.getLong("id"));
			order.put("addr", address(community) + part(in, "building", "栋") + part(in, "unit", "单元") + part(in, "floor", "楼")
					+ part(in, "numb", ""));
			order.put("deliveryType", delivery == null ? 1 : delivery.getIntValue("type"));
			Date time = delivery == null ? null : delivery.getDate("deliveryTime");
			order.put("deliveryTime", time == null ? null : format(time));
			order.put("fee", fee);
			order.put("prodTotal", prodTotal);
			order.put("voucherDiscount", discount);
			order.put("voucherId", voucher == null ? null : voucher.getLong("id"));
			order.put("payable", payable);
			order.put("remark", delivery == null ? null : delivery.getString("remark"));
			JSONObject deliveryView = new JSONObject(true);
			deliveryView.put("deliStatus", 1);
			order.put("orderDeliveryView", deliveryView);
			order.put("prods", prods);
			orders.add(order);
			sum = sum.add(payable);
			id++;
		}
		if (orders.isEmpty()) {
			return error("没有可购买的商品");
		}
		BigDecimal total = in.getBigDecimal("total");
		if (total == null || total.subtract(sum).abs().compareTo(new BigDecimal("0.01")) > 0) {
			return error("订单金额有误，请重新下单");
		}
		for (JSONObject order : orders) {
			state.list("orders").add(order);
			if (order.get("voucherId") != null) {
				state.find("vouchers", "id", order.get("voucherId")).put("used", true);
			}
		}
		JSONObject out = "p01".equals(in.getString("payTypeCode")) ? pay(orders, in.getString("payName")) : new JSONObject();
		out.put("ERROR", "0");
		return out;
	}

	/**
	 * What Alipay (payStr) or WeChat (prepay fields) needs to pay an unpaid order: orderId, payName, orderType (2 a
	 * regular or laundry order, 3 an express order awaiting payment, status 10).
	 */
	public Object GetPayStr(Req req) {
		JSONObject user = user(req);
		JSONObject in = req.json();
		boolean express = in.getIntValue("orderType") == 3;
		JSONObject order = state.find(express ? "expressOrders" : "orders", "id", in.getString("orderId"));
		if (order == null && !express) {
			order = state.find("laundryOrders", "id", in.getString("orderId"));
		}
		if (order == null || !user.getLong("id").equals(order.getLong("userId"))) {
			return error("订单不存在");
		}
		boolean unpaid = express ? order.getIntValue("status") == 10
				: order.getIntValue("status") == 0 && !"p02".equals(order.getString("payType"));
		if (!unpaid) {
			return error("订单当前状态无需支付");
		}
		List<JSONObject> orders = new ArrayList<JSONObject>();
		orders.add(order);
		JSONObject out = pay(orders, in.getString("payName"));
		out.put("ERROR", "0");
		return out;
	}

	/** The pay request for these orders: an Alipay order string or WeChat's prepay fields, signed (MD5). */
	private JSONObject pay(List<JSONObject> orders, String payName) {
		BigDecimal amount = BigDecimal.ZERO;
		StringBuilder nos = new StringBuilder();
		for (JSONObject order : orders) {
			amount = amount.add(order.getBigDecimal("payable"));
			nos.append(nos.length() > 0 ? "," : "").append(order.getString("orderNo"));
		}
		amount = amount.setScale(2, RoundingMode.HALF_UP);
		JSONObject out = new JSONObject(true);
		if ("wxpay".equals(payName)) {
			String prepayId = "wx" + nos.toString().replace(",", "");
			String nonce = MD5.GetMD5Code(prepayId + amount).substring(0, 16);
			String timeStamp = String.valueOf(now().getTime() / 1000);
			out.put("appid", "wx00000000hssuper");
			out.put("mchid", "1000000001");
			out.put("prepay_id", prepayId);
			out.put("packageValue", "Sign=WXPay");
			out.put("nonceStr", nonce);
			out.put("timeStamp", timeStamp);
			out.put("sign", MD5.GetMD5Code("appid=wx00000000hssuper&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1000000001&prepayid="
					+ prepayId + "&timestamp=" + timeStamp).toUpperCase());
		} else {
			String content = "out_trade_no=\"" + nos + "\"&subject=\"社区超市订单\"&total_fee=\"" + amount.toPlainString()
					+ "\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
			out.put("payStr", content + "&sign=\"" + MD5.GetMD5Code(content) + "\"&sign_type=\"MD5\"");
		}
		return out;
	}

	/** The store's products that are not gone. */
	private List<JSONObject> products(long storeId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : state.list("products")) {
			JSONObject p = (JSONObject) o;
			if (p.getLongValue("storeId") == storeId && p.getIntValue("status") != -1) {
				out.add(p);
			}
		}
		return out;
	}

	/** Price of one: proprice on promotion (4), price on sale (3), else 0. */
	private static BigDecimal unitPrice(JSONObject p) {
		switch (p.getIntValue("status")) {
		case 3:
			return p.getBigDecimal("price");
		case 4:
			return p.getBigDecimal("proprice");
		default:
			return BigDecimal.ZERO;
		}
	}

	/** The delivery fee for a subtotal: none from freeFrom on. */
	private static BigDecimal fee(JSONObject rule, BigDecimal subtotal) {
		if (rule == null || subtotal.compareTo(rule.getBigDecimal("freeFrom")) >= 0) {
			return BigDecimal.ZERO;
		}
		return rule.getBigDecimal("fee");
	}

	/** The user's voucher, not used and within its dates (the state's "now" when set, as in the wallet). */
	private boolean usable(JSONObject v, JSONObject user) {
		return user.getLong("id").equals(v.getLong("userId")) && voucherStatus(v, now()) == 2;
	}

	/** Whether the voucher is for this store: by its store type (voucherType 0) or by the store itself (1). */
	private static boolean forStore(JSONObject v, JSONObject store) {
		return v.getIntValue("voucherType") == 0 ? v.getLongValue("storeTypeId") == store.getLongValue("storeTypeId")
				: v.getLongValue("storeId") == store.getLongValue("id");
	}

	private static String part(JSONObject in, String key, String unit) {
		String v = in.getString(key);
		return v == null || v.isEmpty() ? "" : v + unit;
	}
}
