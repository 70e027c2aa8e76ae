/*
 * Tests the order confirmation screen reached from the cart, and what the test server stores once
 * it is paid. Each test fills the cart, logs in and checks out through ShopBase, then pays through
 * pay, which clears earlier toasts so that toast() reads only this attempt's answer. Checks fall
 * on the screen's fields, the toasts, the stored orders and vouchers, and whether the local cart
 * rows were removed.
 */
package com.example.hssuper.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.R;
import com.example.hssuper.activity.OrderSureActivity;
import com.example.hssuper.activity.PaySuccessActivity;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.wxapi.WXPayEntryActivity;

public class OrderSureTest extends ShopBase {

	private static void pay(Activity sure) {
		ShadowToast.reset();
		sure.findViewById(R.id.ll_pay).performClick();
	}

	/** Consignee checks, a delivery time, a voucher, cash on delivery: the order stored, the success screen. */
	@Test
	public void cashOnDelivery() throws Exception {
		atHome();
		inCart(104, 1, 2);
		inCart(103, 1, 1);
		logIn();
		// The consignee and address come prefilled for user 1; 68.60 is 2 × 29.9 + 8.8.
		final OrderSureActivity sure = checkout(openCart());
		assertEquals("小明", text(sure, R.id.user_name));
		assertEquals("成都锦江花园", text(sure, R.id.user_address));
		assertEquals("￥68.60", text(sure, R.id.text_total_value));

		// Fields are checked in order name, phone, address: a blank name fails first, then a
		// 7-digit phone, then an empty edit_num.
		type(sure, R.id.user_name, " ");
		pay(sure);
		assertEquals("请填写收货人！", toast());
		type(sure, R.id.user_name, "小明");
		type(sure, R.id.user_phone, "1380000");
		pay(sure);
		assertEquals("请填写收货人手机号码！", toast());
		type(sure, R.id.user_phone, "13800000000");
		pay(sure);
		assertEquals("请填写收货地址！", toast());
		type(sure, R.id.edit_num, "301");

		// a later time hides cash on delivery, "马上送" brings it back
		assertEquals("马上送", chooseTime(sure, 2).getAdapter().getItem(0));
		assertEquals(View.GONE, sure.findViewById(R.id.btn_cod).getVisibility());
		chooseTime(sure, 0);
		assertEquals("马上送", text(((ListView) sure.findViewById(R.id.lv_order_sure)).getChildAt(0), R.id.text_time));
		assertEquals(View.VISIBLE, sure.findViewById(R.id.btn_cod).getVisibility());

		// the voucher 满50减10 of the 便利店
		chooseFirstVoucher(sure);
		// The 10 off of the first voucher brings 68.60 down to 58.60.
		assertEquals("-￥10.00", text(sure, R.id.text_chit_value));
		assertEquals("￥58.60", text(sure, R.id.text_total_value));

		sure.findViewById(R.id.btn_cod).performClick();
		pay(sure);
		// Paying cash on delivery closes this screen and starts the success screen, built here
		// from that intent.
		waitFor(() -> sure.isFinishing());
		Intent done = shadowOf(sure).getNextStartedActivity();
		assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
		PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, done).setup().get();
		assertEquals("货到付款", text(success, R.id.text_pay_way));
		assertEquals("￥58.60", text(success, R.id.text_total_value));
		assertEquals("锦江便利店", text(success, R.id.text_send_shops));

		JSONObject order = lastOrder();
		assertEquals(11L, order.getLongValue("storeId"));
		// A cash-on-delivery order is stored with payType "p02" and status 0.
		assertEquals("58.6", order.getBigDecimal("payable").stripTrailingZeros().toPlainString());
		assertEquals("p02", order.getString("payType"));
		assertEquals(0, order.getIntValue("status"));
		assertEquals(2, order.getJSONArray("prods").size());
		// The voucher is marked used and every local cart row is gone.
		assertTrue(server.state.find("vouchers", "id", 1).getBooleanValue("used"));
		assertEquals(0, DataSupport.findAll(ShopCartSqlite.class).size());
	}

	/** Alipay and WeChat answer unpaid: the failure shown, the screen closed, the order kept unpaid. */
	@Test
	public void onlinePayUnpaid() throws Exception {
		atHome();
		inCart(108, 1, 3);
		logIn();
		final OrderSureActivity alipay = checkout(openCart());
		type(alipay, R.id.edit_num, "301");
		// WeChat, then cash on delivery, then a later time: back to Alipay
		alipay.findViewById(R.id.btn_weixin_pay).performClick();
		// Cash on delivery is picked after WeChat, then a later time takes it away, and the
		// selection falls back to Alipay rather than WeChat.
		alipay.findViewById(R.id.btn_cod).performClick();
		chooseTime(alipay, 2);
		assertTrue(alipay.findViewById(R.id.btn_alipay).isSelected());
		pay(alipay);
		// The Alipay answer here is unpaid: the screen closes with a failure toast, its loading
		// dialog shut, and the order stored as alipay.
		waitFor(() -> alipay.isFinishing());
		assertEquals("支付失败", toast());
		assertFalse(alipay.loadingDialog.isShowing());
		assertEquals("alipay", lastOrder().getString("payName"));

		// The cart is filled again for a second checkout.
		inCart(108, 1, 3);
		final OrderSureActivity wx = checkout(openCart());
		wx.findViewById(R.id.btn_weixin_pay).performClick();
		pay(wx);
		waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
		// The WeChat result screen is built from the intent this screen started, and its answer
		// here is a cancel.
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(wx).getNextStartedActivity()).setup();
		waitFor(() -> wx.isFinishing());
		assertEquals("已取消支付，可前往我的订单查看！", toast());
		JSONObject order = lastOrder();
		assertEquals("wxpay", order.getString("payName"));
		assertEquals(0, order.getIntValue("status"));
		// 10.50 is 3 × 2.5 = 7.50 of goods plus 3.00 more.
		assertEquals("10.50", order.getBigDecimal("payable").setScale(2).toPlainString());
	}

	/** A voucher used elsewhere meanwhile: the server's refusal shown, no order, the cart kept. */
	@Test
	public void voucherRefused() throws Exception {
		atHome();
		inCart(104, 1, 2);
		logIn();
		final OrderSureActivity sure = checkout(openCart());
		type(sure, R.id.edit_num, "301");
		chooseFirstVoucher(sure);
		// The voucher is marked used on the server after it was chosen, so only the order request
		// can find out.
		server.state.find("vouchers", "id", 1).put("used", true);
		int orders = server.state.list("orders").size();
		pay(sure);
		waitFor(() -> toast() != null);
		assertEquals("代金券不可用", toast());
		assertFalse(sure.loadingDialog.isShowing());
		// The refusal leaves the order count unchanged and keeps the one cart row.
		assertEquals(orders, server.state.list("orders").size());
		assertEquals(1, DataSupport.findAll(ShopCartSqlite.class).size());
	}

	/** Two stores: the remark typed for the first goes with the first store's order only. */
	@Test
	public void remarkStaysWithItsStore() throws Exception {
		atHome();
		inCart(104, 1, 2);
		inCart(201, 2, 1);
		logIn();
		final OrderSureActivity sure = checkout(openCart());
		type(sure, R.id.edit_num, "301");
		ListView stores = (ListView) sure.findViewById(R.id.lv_order_sure);
		((EditText) stores.getChildAt(0).findViewById(R.id.edit_remark)).setText("放门口");
		// Two stores give two orders in list order: the convenience store's second to last with
		// the remark, the fruit store's last without one.
		sure.findViewById(R.id.btn_cod).performClick();
		pay(sure);
		waitFor(() -> sure.isFinishing());
		JSONArray orders = server.state.list("orders");
		assertEquals(11L, orders.getJSONObject(orders.size() - 2).getLongValue("storeId"));
		assertEquals("放门口", orders.getJSONObject(orders.size() - 2).getString("remark"));
		assertEquals(12L, lastOrder().getLongValue("storeId"));
		assertNull(lastOrder().getString("remark"));
	}

	/** A store whose delivery fee the server leaves empty: no fee is counted. */
	@Test
	public void storeWithoutDeliveryFee() throws Exception {
		atHome();
		inCart(104, 1, 1);
		logIn();
		// With the fee removed from store 11's delivery rule, the screen shows +0.00 and the total
		// is only the rice's 29.90.
		server.state.find("deliveryRules", "storeId", 11).remove("fee");
		OrderSureActivity sure = checkout(openCart());
		assertEquals("￥+0.00", text(sure, R.id.text_delivery_fee));
		assertEquals("￥29.90", text(sure, R.id.text_total_value));
	}

	/** The first store's delivery time: the list's item at position picked; the list. */
	private static ListView chooseTime(Activity sure, int position) {
		// Child 0 of the order list is the first store's row; its time row opens the popup list.
		tap(((ListView) sure.findViewById(R.id.lv_order_sure)).getChildAt(0).findViewById(R.id.rl_select_time));
		ListView times = (ListView) popup().getContentView()
				.findViewById(R.id.lv_time);
		// Position picks the slot; the popup list is returned so that callers can read its items.
		times.performItemClick(null, position, 0);
		return times;
	}

	/** The first voucher of the list the voucher row opens, confirmed. */
	private static void chooseFirstVoucher(final OrderSureActivity sure) throws Exception {
		sure.findViewById(R.id.ll_chit).performClick();
		// The voucher list is filled once the loading dialog closes, so the popup is read only
		// after that.
		waitFor(() -> !sure.loadingDialog.isShowing());
		View chits = popup().getContentView();
		((ListView) chits.findViewById(R.id.lv_chit)).performItemClick(null, 0, 0);
		chits.findViewById(R.id.btn_sure).performClick();
	}
}
