/*
 * Exercises sending a parcel from the express detail screen, logged in as user 1 in community 1.
 * The sender fields come prefilled from the user and the community. The receiver's place must be
 * chosen province first, and a pickup slot is picked for tomorrow. Submitting while the receiver's
 * phone is empty is refused without sending anything. The order finally appended to the server's
 * expressOrders is checked field by field, including the pickup time built from tomorrow's date
 * and store id 13.
 */
package com.example.hssuper.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.R;
import com.example.hssuper.activity.ExpressSubmitSuccessActivity;
import com.example.hssuper.activity.SendExpressDetailActivity;

/** Sending a parcel from the home tab's express tile. */
public class SendParcelTest extends ExpressBase {

	@Test
	public void sendsAParcelFromTheExpressTile() throws Exception {
		chooseCommunity(1);
		logIn();
		final SendExpressDetailActivity a = start(SendExpressDetailActivity.class);
		assertEquals("小明", text(a, R.id.edit_sender));
		assertEquals("13800000000", text(a, R.id.edit_sender_phone));
		assertEquals("成都锦江区锦江花园", text(a, R.id.text_send_addr));
		type(a, R.id.edit_send_detail_addr, "1栋2单元3楼301");
		type(a, R.id.edit_receiver, "李华");
		type(a, R.id.edit_receiver_addr_detail, "建国路88号");

		// a city before a province is refused
		tap(a.findViewById(R.id.ll_city));
		assertEquals("请先选择省！", toast());
		choosePlace(a, R.id.ll_province, "北京");
		// Picking the province alone already sets the fee, 12 here, before a city or area is
		// chosen.
		assertEquals("￥12", text(a, R.id.text_fee));
		choosePlace(a, R.id.ll_city, "北京市");
		choosePlace(a, R.id.ll_area, "朝阳区");
		assertEquals("朝阳区", text(a, R.id.text_receive_area));

		// a pickup slot tomorrow at opening time (the express store opens 09:00)
		tap(a.findViewById(R.id.rl_select_time));
		tap(popup().getContentView().findViewById(R.id.btn_tomorrow));
		pick(R.id.lv_time, "09:00");
		assertEquals("明天09:00", text(a, R.id.text_time));

		// This is the server's own list, so comparing its size before and after a tap shows
		// whether an order was sent.
		JSONArray orders = server.state.list("expressOrders");
		int before = orders.size();
		// the receiver's phone left empty: refused, nothing sent
		tap(a.findViewById(R.id.ll_pay));
		assertEquals("请填写完善的寄件信息", toast());
		assertEquals(before, orders.size());

		type(a, R.id.edit_receiver_phone, "13700000002");
		tap(a.findViewById(R.id.ll_pay));
		waitFor(() -> a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		// The detail screen finishes and starts the success screen, which is built here from that
		// intent.
		ExpressSubmitSuccessActivity done = Robolectric.buildActivity(ExpressSubmitSuccessActivity.class, next).setup().get();
		assertEquals("预约成功", text(done, R.id.text_title_name));
		tap(done.findViewById(R.id.btn_back_main));
		assertTrue(done.isFinishing());

		assertEquals(before + 1, orders.size());
		JSONObject row = orders.getJSONObject(before);
		// The expectation is computed from today's date plus one day, in the same format with the
		// chosen 09:00 and zero seconds, so it holds on any day.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 09:00:00",
				row.getString("pickupTime"));
		assertEquals(1L, row.getLongValue("userId"));
		assertEquals(13L, row.getLongValue("storeId"));
		// A new order starts with status 0, the fee of 12, and an empty waybill number.
		assertEquals(0, row.getIntValue("status"));
		assertEquals("李华", row.getString("addressee"));
		assertEquals("13700000002", row.getString("recipientNumber"));
		// The receiver address joins province, city, area and detail; the sender address joins the
		// community address and the typed detail.
		assertEquals("北京北京市朝阳区建国路88号", row.getString("receivAddr"));
		assertEquals("成都锦江区锦江花园1栋2单元3楼301", row.getString("addr"));
		assertEquals(12, row.getIntValue("initFee"));
		assertTrue(row.getString("expressNumb").isEmpty());
	}
}
