/*
 * Tests the express order tab and its pay screen. Loaded orders show status labels in a list, and
 * a tapped row opens MyExpressOrderDetail with its logistics trace. On the pay screen
 * ExpressOrderIsSure, the Alipay, WeChat and cash choices are tried in turn on order 2. The server
 * state then shows which choices left it unpaid and which one recorded cash. A further test shows
 * that the pay row offers nothing when the fees could not be loaded. Helpers such as
 * openLoadedOrders, label, tap, order and popup come from OrdersBase.
 */
package com.example.hssuper.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.R;
import com.example.hssuper.activity.ExpressOrderIsSure;
import com.example.hssuper.activity.MyExpressOrderDetail;
import com.example.hssuper.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Express orders (seed: 2 awaiting payment, 1 signed for). */
public class ExpressOrdersTest extends OrdersBase {

	@Test
	public void listsAndShowsTheDetailWithItsTrace() throws Exception {
		final ListView list = openLoadedOrders(1, 2);
		assertEquals("待付款", label(list, 0));
		assertEquals("已签收", label(list, 1));
		assertEquals("李华", text(row(list, 1), R.id.text_receiver));

		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(home).getNextStartedActivity();
		final View detail = Robolectric.buildActivity(MyExpressOrderDetail.class, intent).setup().get()
				.getWindow().getDecorView();
		// The detail loads asynchronously; the tracking number showing marks it as loaded.
		waitFor(() -> "YD3100000001".equals(text(detail, R.id.text_express_num)));
		assertEquals("北京市北京市朝阳区建国路88号", text(detail, R.id.text_express_addr));
		assertEquals("￥13.00", text(detail, R.id.text_total_value));
		// This order has no support fee, so its row is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_support_fee).getVisibility());
		ListView trace = (ListView) detail.findViewById(R.id.lv_express_logistics_info);
		assertEquals(3, trace.getCount());
		// The trace has three rows, and the last one is the signing.
		assertEquals("【北京】已签收，签收人：李华", text(row(trace, 2), R.id.text_describe));
	}

	@Test
	public void aPageThatFailedIsAskedForAgain() throws Exception {
		// Copies order 1 under ids 3 to 6, which brings the list to six orders.
		for (long id = 3; id <= 6; id++) {
			JSONObject copy = (JSONObject) order("expressOrders", 1).clone();
			copy.put("id", id);
			server.state.list("expressOrders").add(copy);
		}
		// Hands the check to the OrdersBase helper of the same name, with the server call
		// "GetExpressOrders".
		aPageThatFailedIsAskedForAgain(1, "GetExpressOrders", 5, 6);
	}

	@Test
	public void cashOnDeliveryGoesThroughOnlinePayAnswersUnpaid() throws Exception {
		final ListView list = openLoadedOrders(1, 2);
		tap(list, 0, R.id.ll_pay_order);
		Intent intent = shadowOf(home).getNextStartedActivity();
		// The first row is order 2, passed as the orderNo extra.
		assertEquals(2L, intent.getLongExtra("orderNo", 0));

		final ExpressOrderIsSure alipay = Robolectric.buildActivity(ExpressOrderIsSure.class, intent).setup().get();
		// The pay choices are tried only after the fees are shown.
		waitFor(() -> "27 元".equals(text(alipay, R.id.text_total_value)));
		assertEquals("3 kg", text(alipay, R.id.text_weight));
		alipay.findViewById(R.id.ll_pay).performClick();
		popup().getContentView().findViewById(R.id.ll_alipay).performClick();
		waitFor(() -> "支付失败".equals(toast()));

		// Clears the last sent WeChat request, so the wait below can only see the request this
		// screen sends.
		WXAPIFactory.lastSentReq = null;
		ExpressOrderIsSure wx = Robolectric.buildActivity(ExpressOrderIsSure.class, intent).setup().get();
		waitFor(() -> "27 元".equals(text(wx, R.id.text_total_value)));
		wx.findViewById(R.id.ll_pay).performClick();
		popup().getContentView().findViewById(R.id.ll_wx_pay).performClick();
		waitFor(() -> WXAPIFactory.lastSentReq != null);
		// Delivers a WeChat result with errCode -2, which the app answers with its cancel toast.
		Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", -2)).setup();
		waitFor(() -> "已取消支付，可前往我的订单查看！".equals(toast()));
		// The cancelled payment leaves the order at status 10.
		assertEquals(10, order("expressOrders", 2).getIntValue("status"));

		final ExpressOrderIsSure cash = Robolectric.buildActivity(ExpressOrderIsSure.class, intent).setup().get();
		waitFor(() -> "27 元".equals(text(cash, R.id.text_total_value)));
		cash.findViewById(R.id.ll_pay).performClick();
		popup().getContentView().findViewById(R.id.ll_money_pay).performClick();
		// After the cash choice, the list row for order 2 changes to 运送中.
		waitFor(() -> "运送中".equals(label(list, 0)));
		assertEquals("p02", order("expressOrders", 2).getString("payType"));
	}

	/** The fees could not be loaded (the order gone meanwhile): the pay row asks to reload and offers no payment. */
	@Test
	public void payWithoutFeesAsksToReload() throws Exception {
		logIn();
		// Removing order 2 makes the pay screen's fee load fail.
		server.state.list("expressOrders").remove(order("expressOrders", 2));
		final ExpressOrderIsSure sure = Robolectric.buildActivity(ExpressOrderIsSure.class,
				new Intent().putExtra("orderNo", 2L)).setup().get();
		// The pay row is tapped only after the loading dialog has closed.
		waitFor(() -> !sure.loadingDialog.isShowing());
		sure.findViewById(R.id.ll_pay).performClick();
		assertEquals("数据有误，返回重新加载该页面！", toast());
		// No payment popup is opened.
		assertNull(popup());
	}
}
