/**
 * Part of the backend stand-in: the calls of the orders tab.
 * State lists: "orders" (regular orders, rows shaped as OrderDetailView plus userId), "laundryOrders" (rows shaped as
 * LaundryOrderView/OrderDetailView plus userId; the return delivery is the row's childOrder) and "expressOrders" (rows
 * shaped as ExpressOrderDetailView plus id and userId; listed with orderId = id).
 * Regular and laundry status: 0 unpaid (payType p02: cash on delivery), 10 awaiting delivery, 15 booked, 20 delivering,
 * 30 delivered, 40 done, 50 rated, -10 cancelled. Laundry operStatus at 40: 0 washing, 1 washed, 2 return booked.
 * Express status: 0 awaiting pickup, 10 weighed and awaiting payment, 20 on its way, 30 signed for, -10 cancelled.
 */
package com.example.hssuper.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class OrderApi extends Api {

	/** Rows per page of the order lists. */
	static final int PAGE_SIZE = 5;

	public Object GetOrders(Req req) {
		return page(mine(req, "orders"), req.json().getIntValue("pageNo"));
	}

	public Object GetLaundryOrders(Req req) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		String now = format(new Date());
		for (JSONObject row : mine(req, "laundryOrders")) {
			JSONObject view = row.clone();
			view.put("systemTime", now);
			rows.add(view);
		}
		return page(rows, req.json().getIntValue("pageNo"));
	}

	public Object GetExpressOrders(Req req) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : mine(req, "expressOrders")) {
			JSONObject view = row.clone();
			view.put("orderId", row.get("id"));
			rows.add(view);
		}
		return page(rows, req.json().getIntValue("pageNo"));
	}

	/** A regular or laundry order by "id". */
	public Object GetOrderDetail(Req req) {
		JSONObject order = order(req, req.json().getString("id"));
		if (order == null) {
			throw new Fail("订单不存在");
		}
		return order;
	}

	/** An express order; the app sends its id under "orderNo". */
	public Object GetExpressOrderDetail(Req req) {
		return express(req, req.json().getString("orderNo"));
	}

	/** Cancels an unpaid, waiting or booked order; the app sends its id under "orderNo". */
	public Object CancelOrders(Req req) {
		JSONObject order = order(req, req.json().getString("orderNo"));
		if (order == null) {
			return error("订单不存在");
		}
		int status = order.getIntValue("status");
		if (status != 0 && status != 10 && status != 15) {
			return error("订单当前状态不能取消");
		}
		order.put("cancelType", req.json().getString("cancelType"));
		setStatus(order, -10, "您的订单" + order.get("orderNo") + "已取消");
		return ok();
	}

	/** Confirms receipt of a delivered regular order or of a laundry order's return delivery (its child id). */
	public Object confirmOrder(Req req) {
		String id = req.json().getString("orderId");
		JSONObject order = find(mine(req, "orders"), id);
		JSONObject owner = order;
		if (order == null) {
			owner = laundryOfChild(req, id);
			order = owner == null ? null : owner.getJSONObject("childOrder");
		}
		if (order == null) {
			return error("订单不存在");
		}
		int status = order.getIntValue("status");
		if (status != 20 && status != 30) {
			return error("订单尚未配送，不能确认收货");
		}
		setStatus(order, 40, owner, "您的订单" + order.get("orderNo") + "已确认收货，欢迎评价");
		return ok();
	}

	/** Rates a done order; for a laundry order (its main id) the return delivery is what is rated. */
	public Object CommentOrder(Req req) {
		JSONObject json = req.json();
		JSONObject owner = order(req, json.getString("orderId"));
		if (owner == null) {
			throw new Fail("订单不存在");
		}
		JSONObject order = owner.get("childOrder") != null ? owner.getJSONObject("childOrder") : owner;
		if (order.getIntValue("status") != 40) {
			throw new Fail("订单当前状态不能评价");
		}
		JSONObject comment = new JSONObject();
		comment.put("serviceScore", json.getIntValue("serviceScore"));
		comment.put("deliveryScore", json.getIntValue("deliveryScore"));
		comment.put("content", json.getString("content"));
		comment.put("createTime", format(new Date()));
		owner.put("comment", comment);
		if (order != owner) {
			owner.put("status", 50);
		}
		setStatus(order, 50, owner, "感谢您对订单" + order.get("orderNo") + "的评价");
		return ok();
	}

	/** Books the return delivery of a washed laundry order (main id): pickupType "1" now, "2" at pickupTime. */
	public Object SubmitLaundryOrder(Req req) {
		JSONObject json = req.json();
		JSONObject order = find(mine(req, "laundryOrders"), json.getString("orderId"));
		if (order == null) {
			return error("订单不存在");
		}
		if (order.getIntValue("status") != 40 || order.getIntValue("operStatus") != 1 || order.get("childOrder") != null) {
			return error("衣物尚未洗涤完成，不能预约送回");
		}
		String slot = slot(json);
		if (slot == null) {
			return error("请选择送回时间");
		}
		long id = 0;
		for (Object o : state.list("laundryOrders")) {
			JSONObject row = (JSONObject) o;
			id = Math.max(id, row.getLongValue("id"));
			if (row.get("childOrder") != null) {
				id = Math.max(id, row.getJSONObject("childOrder").getLongValue("id"));
			}
		}
		JSONObject child = new JSONObject();
		child.put("id", id + 1);
		child.put("orderNo", order.getLongValue("orderNo") * 10 + 1);
		child.put("createTime", format(new Date()));
		child.put("status", 10);
		child.put("pickupType", json.getIntValue("pickupType"));
		child.put("pickupTime", slot);
		order.put("childOrder", child);
		order.put("operStatus", 2);
		message(order, "您的洗衣订单" + order.get("orderNo") + "已预约送回：" + slot);
		return ok();
	}

	/** Changes the time of a booked return delivery (the child order's id). */
	public Object ChangeLaundryRECOrder(Req req) {
		JSONObject json = req.json();
		JSONObject owner = laundryOfChild(req, json.getString("orderId"));
		if (owner == null) {
			return error("订单不存在");
		}
		JSONObject child = owner.getJSONObject("childOrder");
		int status = child.getIntValue("status");
		if (status != 0 && status != 10 && status != 15) {
			return error("送回已开始，不能修改时间");
		}
		String slot = slot(json);
		if (slot == null) {
			return error("请选择送回时间");
		}
		child.put("pickupType", json.getIntValue("pickupType"));
		child.put("pickupTime", slot);
		message(owner, "您的洗衣订单" + owner.get("orderNo") + "送回时间已改为：" + slot);
		return ok();
	}

	/** The fees of an express order (its id under "orderNo"). */
	public Object GetExpressPayInfo(Req req) {
		JSONObject row = express(req, req.json().getString("orderNo"));
		JSONObject view = row.clone();
		view.put("orderId", row.get("id"));
		return view;
	}

	/** Cash on delivery ("p02") chosen for an express order awaiting payment (its id under "orderNo"). */
	public Object ExpressMoneyPay(Req req) {
		JSONObject json = req.json();
		JSONObject row = express(req, json.getString("orderNo"));
		if (row.getIntValue("status") != 10) {
			return error("订单当前状态无需支付");
		}
		row.put("payType", json.getString("payName"));
		setStatus(row, 20, "您的快递订单" + row.get("orderNo") + "已选择货到付款，正在发往收件人");
		return ok();
	}

	/** The user's rows of a list, newest first (then the higher id first). */
	private List<JSONObject> mine(Req req, String key) {
		Long userId = user(req).getLong("id");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : state.list(key)) {
			JSONObject row = (JSONObject) o;
			if (userId.equals(row.getLong("userId"))) {
				rows.add(row);
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = time(b).compareTo(time(a));
				return c != 0 ? c : Long.compare(b.getLongValue("id"), a.getLongValue("id"));
			}
		});
		return rows;
	}

	/** When an order was placed (a parcel: submitted), "" when unknown. */
	private static String time(JSONObject row) {
		String time = row.containsKey("createTime") ? row.getString("createTime") : row.getString("submitOrderTime");
		return time == null ? "" : time;
	}

	/** Page pageNo (1-based) as {result, totalPage}. */
	private static JSONObject page(List<JSONObject> rows, int pageNo) {
		int from = (Math.max(pageNo, 1) - 1) * PAGE_SIZE;
		JSONObject page = new JSONObject();
		page.put("result", new JSONArray(new ArrayList<Object>(rows.subList(Math.min(from, rows.size()),
				Math.min(from + PAGE_SIZE, rows.size())))));
		page.put("totalPage", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return page;
	}

	private static JSONObject find(List<JSONObject> rows, String id) {
		for (JSONObject row : rows) {
			if (id != null && id.equals(row.getString("id"))) {
				return row;
			}
		}
		return null;
	}

	/** The user's regular or laundry order of this id, or null. */
	private JSONObject order(Req req, String id) {
		JSONObject order = find(mine(req, "orders"), id);
		return order != null ? order : find(mine(req, "laundryOrders"), id);
	}

	/** The user's laundry order whose return delivery has this id, or null. */
	private JSONObject laundryOfChild(Req req, String childId) {
		for (JSONObject row : mine(req, "laundryOrders")) {
			JSONObject child = row.getJSONObject("childOrder");
			if (child != null && childId != null && childId.equals(child.getString("id"))) {
				return row;
			}
		}
		return null;
	}

	private JSONObject express(Req req, String id) {
		JSONObject row = find(mine(req, "expressOrders"), id);
		if (row == null) {
			throw new Fail("订单不存在");
		}
		return row;
	}

	/** The delivery time: now for pickupType "1", else the pickupTime sent (null when none was). */
	private static String slot(JSONObject json) {
		if ("1".equals(json.getString("pickupType"))) {
			return format(new Date());
		}
		return json.getString("pickupTime");
	}

	private void setStatus(JSONObject order, int status, String text) {
		setStatus(order, status, order, text);
	}

	/** Sets an order's status and tells its owner (the row with the userId). */
	private void setStatus(JSONObject order, int status, JSONObject owner, String text) {
		order.put("status", status);
		message(owner, text);
	}

	/** A message to the order's user: businessType 3 for a parcel, 2 for laundry, 1 for a regular order. */
	private void message(JSONObject owner, String text) {
		int type = state.list("expressOrders").contains(owner) ? 3 : state.list("laundryOrders").contains(owner) ? 2 : 1;
		message(owner.getLongValue("userId"), type, owner.getString("id"), text);
	}
}
