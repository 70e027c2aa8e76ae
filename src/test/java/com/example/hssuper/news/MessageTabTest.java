/*
 * Tests the message tab of the home screen against the test server. Opened while logged out, the
 * tab starts login for a result; after logIn the list loads user 1's messages ten at a time. A
 * tapped message opens an order or parcel detail by its business type, and the message is marked
 * read both on the server and in the list. Further tests cover three cases: a reload whose reply
 * is held back, a read reply that arrives after a reload, and leaving login without logging in.
 * openTab, logIn, pullUp, drag, waitFor and home come from ServerTest.
 */
package com.example.hssuper.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.R;
import com.example.hssuper.ServerTest;
import com.example.hssuper.activity.MyExpressOrderDetail;
import com.example.hssuper.activity.MyOrderDetail;
import com.example.hssuper.entity.Message;
import com.example.hssuper.fragment.FrMessage;

public class MessageTabTest extends ServerTest {

	@Test
	public void loggedOutTabLogsInListsPagesAndOpensTheDetailOfATappedMessage() throws Exception {
		final FrMessage tab = openTab(R.id.message);
		// Only the low 16 bits are compared, so any bits the host activity adds above the request
		// code are ignored.
		assertEquals(11, shadowOf(home).peekNextStartedActivityForResult().requestCode & 0xffff);
		// logIn returns the login activity, which finishes once the login succeeds.
		assertTrue(logIn(home, "13800000000", "abc123").isFinishing());
		final ListView list = (ListView) tab.getView().findViewById(R.id.dateher_listview);
		final TextView quantity = (TextView) tab.getView().findViewById(R.id.text_quantity);
		waitFor(() -> list.getCount() == 10);
		assertEquals("10条", quantity.getText().toString());
		assertEquals("您的订单已提交，等待商家接单", ((Message) list.getAdapter().getItem(0)).getContent());

		// Pulling up asks for the next page, which adds the last two of the twelve messages.
		pullUp(tab.layout, list);
		waitFor(() -> list.getCount() == 12);
		// user 1's twelve messages; another user's is not listed
		assertEquals("12条", quantity.getText().toString());

		// The first row is message 12, a store order; its detail opens with order id 3.
		list.performItemClick(null, 0, 0);
		Intent order = shadowOf(home).getNextStartedActivity();
		assertEquals(MyOrderDetail.class.getName(), order.getComponent().getClassName());
		assertEquals(3L, order.getLongExtra("id", 0));
		// The read mark reaches the list only after the server replies, so the test waits for it.
		waitFor(() -> ((Message) list.getAdapter().getItem(0)).getStatus() == 1);
		assertEquals(1, server.state.find("messages", "id", 12).getIntValue("status"));

		// The second row is message 11, a parcel; it opens the parcel detail with id 2.
		list.performItemClick(null, 1, 1);
		Intent parcel = shadowOf(home).getNextStartedActivity();
		assertEquals(MyExpressOrderDetail.class.getName(), parcel.getComponent().getClassName());
		assertEquals(2L, parcel.getLongExtra("id", 0));
		waitFor(() -> server.state.find("messages", "id", 11).getIntValue("status") == 1);
	}

	@Test
	public void pullingTheFilledListDownReloadsItWhenTheReplyComesLate() throws Exception {
		final FrMessage tab = openTab(R.id.message);
		logIn(home, "13800000000", "abc123");
		final ListView list = (ListView) tab.getView().findViewById(R.id.dateher_listview);
		waitFor(() -> list.getCount() == 10);
		// Copies message 1 under id 99 with a later createTime, so the copy is listed first after
		// the reload.
		JSONObject message = (JSONObject) server.state.find("messages", "id", 1).clone();
		message.put("id", 99);
		message.put("content", "新消息");
		message.put("createTime", "2026-12-17 10:00:00");
		server.state.list("messages").add(message);
		// the stand-in answers under its own lock: the reply is held while the header settles
		synchronized (server) {
			drag(tab.layout, 50, 0, 50, 400);
			shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		}
		// Once released, the reload replaces the list with the first page: still ten rows, with
		// the new message on top.
		waitFor(() -> list.getCount() == 10);
		assertEquals("新消息", ((Message) list.getAdapter().getItem(0)).getContent());
	}

	@Test
	public void aParcelMessageWithoutANumberOpensTheParcelDetail() throws Exception {
		// Turns message 12 into business type 3 with no business number.
		server.state.find("messages", "id", 12).put("businessType", 3);
		server.state.find("messages", "id", 12).put("businessNumb", null);
		openTab(R.id.message);
		logIn(home, "13800000000", "abc123");
		// The fragment's views are part of the home activity, so the list can be found there.
		final ListView list = (ListView) home.findViewById(R.id.dateher_listview);
		waitFor(() -> list.getCount() == 10);
		list.performItemClick(null, 0, 0);
		Intent parcel = shadowOf(home).getNextStartedActivity();
		assertEquals(MyExpressOrderDetail.class.getName(), parcel.getComponent().getClassName());
	}

	@Test
	public void aReadReplyAfterAReloadMarksTheTappedMessage() throws Exception {
		final FrMessage tab = openTab(R.id.message);
		logIn(home, "13800000000", "abc123");
		final ListView list = (ListView) tab.getView().findViewById(R.id.dateher_listview);
		waitFor(() -> list.getCount() == 10);
		list.performItemClick(null, 0, 0);
		// the stand-in has marked it read; its reply waits on the main looper while the list is reloaded
		for (int i = 0; i < 1000 && server.state.find("messages", "id", 12).getIntValue("status") == 0; i++) {
			Thread.sleep(10);
		}
		// The reload runs while the queued read reply is still waiting.
		drag(tab.layout, 50, 0, 50, 400);
		waitFor(() -> list.getCount() == 10);
		// After both replies, the reloaded first row shows as read.
		assertEquals(1, ((Message) list.getAdapter().getItem(0)).getStatus());
	}

	@Test
	public void loginLeftWithoutLoggingInLoadsNothing() throws Exception {
		FrMessage tab = openTab(R.id.message);
		Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
		// A result code of 0 means the login screen was left without logging in.
		shadowOf(home).receiveResult(login, 0, null);
		assertEquals("请登录后在操作！", toast());
		// With no login, nothing is requested and the list stays empty.
		assertEquals(0, ((ListView) tab.getView().findViewById(R.id.dateher_listview)).getCount());
	}
}
