/*
 * Drives the laundry tab against the server's seeded laundry orders, checking both the row labels
 * and the records the server then holds. Bookings, returns and ratings land on an order's nested
 * childOrder, while a cancel changes the order itself. Rows are tapped by position, which follows
 * the seed's newest-first order.
 */
package com.example.hssuper.orders;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.R;
import com.example.hssuper.myDialog.MyOkNoDialog;
import com.example.hssuper.myDialog.MyOrderDialog;

/** Laundry orders (seed, newest first: 9001 washed, 9006 unpaid, 9002 return booked, 9003 return delivering, 9004 done | 9005). */
public class LaundryOrdersTest extends OrdersBase {

	/**
	 * The nested childOrder of the stored laundry order with this id, where booking, return and
	 * rating changes are written.
	 */
	private JSONObject child(long id) {
		return order("laundryOrders", id).getJSONObject("childOrder");
	}

	/** A screen tall enough to show a laundry row whole, so that the list can be pulled up. */
	@Test
	@Config(qualifiers = "h1200dp")
	public void aPageThatFailedIsAskedForAgain() throws Exception {
		// Tab index 2, the laundry call, five rows on the first page and six once the second has
		// come.
		aPageThatFailedIsAskedForAgain(2, "GetLaundryOrders", 5, 6);
	}

	@Test
	public void booksTheReturnNowThenChangesABookingToASlot() throws Exception {
		for (Object o : server.state.list("laundryOrders")) {
			// open all day, so that "now" is offered whatever the clock says
			((JSONObject) o).put("openTime", "00:00");
			((JSONObject) o).put("closeTime", "23:59");
		}
		// Row 0 is order 9001, washed and not yet booked, so it has no child order number to show.
		final ListView list = openLoadedOrders(2, 5);
		assertEquals("洗涤完成", label(list, 0));
		assertEquals("暂无", text(row(list, 0), R.id.text_send_order_num));

		tap(list, 0, R.id.ll_order_get);
		ListView slots = (ListView) popup().getContentView().findViewById(R.id.lv_time);
		assertEquals("马上取件", slots.getAdapter().getItem(0));
		// Picking "now" stores pickupType 1 and gives the row its child order number.
		slots.performItemClick(null, 0, 0);
		waitFor(() -> "预约中".equals(label(list, 0)));
		assertEquals(1, child(9001).getIntValue("pickupType"));
		assertEquals(child(9001).getString("orderNo"), text(row(list, 0), R.id.text_send_order_num));

		// Row 2 is order 9002, already booked; the tomorrow list starts at 00:00 because of the
		// all-day hours set above.
		tap(list, 2, R.id.ll_order_change);
		View time = popup().getContentView();
		time.findViewById(R.id.btn_tomorrow).performClick();
		slots = (ListView) time.findViewById(R.id.lv_time);
		// 86400000 ms is one day, so this is tomorrow's date in the device's time zone; a chosen
		// slot then stores pickupType 2.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		assertEquals(tomorrow + " 00:00:00", slots.getAdapter().getItem(0));
		slots.performItemClick(null, 0, 0);
		waitFor(() -> (tomorrow + " 00:00:00").equals(child(9002).getString("pickupTime")));
		assertEquals(2, child(9002).getIntValue("pickupType"));
	}

	@Test
	public void aReturnAlreadyOnItsWayCannotBeRebookedAndSaysWhy() throws Exception {
		final ListView list = openLoadedOrders(2, 5);
		// The status changes on the server only after the list has loaded, so the row still offers
		// a change and the refusal must come from the server's answer.
		child(9002).put("status", 20);
		tap(list, 2, R.id.ll_order_change);
		View time = popup().getContentView();
		time.findViewById(R.id.btn_tomorrow).performClick();
		((ListView) time.findViewById(R.id.lv_time)).performItemClick(null, 1, 1);
		waitFor(() -> "送回已开始，不能修改时间".equals(toast()));
		assertEquals("2024-06-16 18:00:00", child(9002).getString("pickupTime"));
	}

	@Test
	public void cancelsConfirmsTheReturnAndRates() throws Exception {
		final ListView list = openLoadedOrders(2, 5);

		// Row 1 is 9006, unpaid; cancelling sets the order's own status to -10.
		tap(list, 1, R.id.ll_cancel);
		((MyOrderDialog) ShadowDialog.getLatestDialog()).btn_Ok.performClick();
		waitFor(() -> "已取消".equals(label(list, 1)));
		assertEquals(-10, order("laundryOrders", 9006).getIntValue("status"));

		// Row 3 is 9003, on its way back; confirming sets its child order to 40.
		tap(list, 3, R.id.ll_sure);
		((MyOkNoDialog) ShadowDialog.getLatestDialog()).btn_Ok.performClick();
		waitFor(() -> "完成交易".equals(label(list, 3)));
		assertEquals(40, child(9003).getIntValue("status"));

		// Row 4 is 9004, done; sending the rating untouched sets the child to 50 with a delivery
		// score of 5.
		tap(list, 4, R.id.ll_comment1);
		popup().getContentView().findViewById(R.id.btn_sure).performClick();
		waitFor(() -> "已评价".equals(label(list, 4)));
		assertEquals(50, child(9004).getIntValue("status"));
		assertEquals(5, order("laundryOrders", 9004).getJSONObject("comment").getIntValue("deliveryScore"));
	}
}
