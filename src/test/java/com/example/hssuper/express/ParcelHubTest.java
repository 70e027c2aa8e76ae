/*
 * Exercises the parcel hub: which screen each hub entry starts, the price table's row count, the
 * my-parcels screen, and the waybill query. The query test adds six parcels of user 1 and one of
 * user 2 to the server's expressOrders. It then checks that a search finds a parcel of the
 * logged-in user only. opened taps a view and reports the class of the screen it started, without
 * building that screen.
 */
package com.example.hssuper.express;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.R;
import com.example.hssuper.activity.ExpressActivity;
import com.example.hssuper.activity.ExpressQueryValueActivity;
import com.example.hssuper.activity.QueryExpressActivity;
import com.example.hssuper.activity.SendExpressActivity;
import com.example.hssuper.activity.SendExpressDetailActivity;

/** The parcel hub's entries (send, query, price table) and my parcels list. */
public class ParcelHubTest extends ExpressBase {

	@Test
	public void hubOpensSendQueryAndPriceTable() throws Exception {
		chooseCommunity(1);
		logIn();
		ExpressActivity hub = start(ExpressActivity.class);
		assertEquals(SendExpressDetailActivity.class.getName(), opened(hub, R.id.ll_express1));
		assertEquals(QueryExpressActivity.class.getName(), opened(hub, R.id.ll_express2));
		assertEquals(ExpressQueryValueActivity.class.getName(), opened(hub, R.id.ll_express3));

		ListView prices = (ListView) start(ExpressQueryValueActivity.class).findViewById(R.id.lv_express_value);
		// The price table shows 31 rows.
		assertEquals(31, prices.getAdapter().getCount());

		SendExpressActivity mine = start(SendExpressActivity.class);
		assertEquals("我的快递", text(mine, R.id.text_title_name));
		assertEquals(SendExpressDetailActivity.class.getName(), opened(mine, R.id.btn_new_express));
	}

	@Test
	public void queryFindsTheUsersParcelByWaybillNumber() throws Exception {
		chooseCommunity(1);
		logIn();
		// a parcel of user 1 that the carrier has numbered, on the second page of the list
		for (int i = 0; i < 6; i++) {
			JSONObject row = new JSONObject();
			row.put("id", 100 + i);
			row.put("userId", 1);
			// Order and waybill numbers rise with i, so i = 0 gives waybill YD880000 and order
			// 2024070100100, the pair checked below.
			row.put("orderNo", 2024070100100L + i);
			row.put("expressNumb", "YD88000" + i);
			row.put("addressee", "王芳");
			row.put("receivAddr", "广东深圳市南山区科技园1号");
			server.state.list("expressOrders").add(row);
		}
		JSONObject other = new JSONObject();
		other.put("id", 200);
		other.put("userId", 2);
		other.put("orderNo", 2024070100200L);
		other.put("expressNumb", "YD990000");
		server.state.list("expressOrders").add(other);

		final QueryExpressActivity q = start(QueryExpressActivity.class);
		final ListView result = (ListView) q.findViewById(R.id.listView);
		// The search shows exactly one row, with the waybill and order numbers carrying their
		// labels.
		type(q, R.id.edit_query, "YD880000");
		tap(q.findViewById(R.id.btn_query));
		waitFor(() -> !q.loadingDialog.isShowing());
		assertEquals(1, result.getAdapter().getCount());
		assertEquals("运单号：YD880000", text(row(result, 0), R.id.text_express_id));
		assertEquals("订单号：2024070100100", text(row(result, 0), R.id.text_express_agency));

		// another user's parcel is not shown
		type(q, R.id.edit_query, "YD990000");
		tap(q.findViewById(R.id.btn_query));
		waitFor(() -> !q.loadingDialog.isShowing());
		// User 2's waybill matches nothing for user 1: the list empties and a toast reports no
		// result.
		assertEquals(0, result.getAdapter().getCount());
		assertEquals("没有查到该单号的快递", toast());
	}

	/** The screen a tap on id starts. */
	private static String opened(Activity a, int id) {
		tap(a.findViewById(id));
		// getNextStartedActivity consumes the recorded intent, so successive calls report the
		// screens of successive taps.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}
}
