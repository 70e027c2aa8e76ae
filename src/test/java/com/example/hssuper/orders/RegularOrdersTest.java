/*
 * Exercises the regular orders tab and the screens it leads to, against user 1's eight seeded
 * orders, paged five then three. Most tests log in and wait for the first page through OrdersBase,
 * then act on rows by position and check both the row label and the order record the server
 * stored. Others follow the main screen's lifecycle: a recreate, a destroy, or a pull made while
 * logged out that a login then completes.
 */
package com.example.hssuper.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.example.hssuper.R;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.activity.MyOrderDetail;
import com.example.hssuper.fragment.FrCommonOrder;
import com.example.hssuper.fragment.FrOrderIndex;
import com.example.hssuper.myListview.PullRefreshLoadLayout;
import com.example.hssuper.myDialog.MyOkNoDialog;
import com.example.hssuper.myDialog.MyOrderDialog;
import com.example.hssuper.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Regular orders (seed: 8 of user 1, newest first: 8 unpaid, 7 cash, 6 done, 5 delivering, 4 waiting | 3, 2, 1). */
public class RegularOrdersTest extends OrdersBase {

	@Test
	public void listsPagesAndOpensTheDetail() throws Exception {
		// Newest first, rows 0 to 4 are orders 8, 7, 6, 5 and 4.
		final ListView list = openLoadedOrders(0, 5);
		assertEquals("待付款", label(list, 0));
		assertEquals("待配送", label(list, 1));
		assertEquals("￥27.0", text(row(list, 3), R.id.text_price));

		// A pull-up on the first fragment's layout fetches the second page, orders 3, 2 and 1.
		pullUp(((FrCommonOrder) tab.getChildFragmentManager().getFragments().get(0)).layout, list);
		waitFor(() -> list.getCount() == 8);
		assertEquals("已取消", label(list, 7));

		// Position 3 is order 5, so the detail screen is started with id 5.
		list.performItemClick(null, 3, 3);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(5L, intent.getLongExtra("id", 0));
		// The detail screen is built from the started intent by hand and fills in once its own
		// request answers, hence the wait on the shop name.
		final MyOrderDetail detail = Robolectric.buildActivity(MyOrderDetail.class, intent).setup().get();
		waitFor(() -> "锦江便利店".equals(text(detail, R.id.text_shop_name)));
		View screen = detail.getWindow().getDecorView();
		assertEquals("王师傅", text(screen, R.id.text_delivery_name));
		assertEquals("￥27.00", text(screen, R.id.text_total_value));
		assertEquals(2, ((ListView) screen.findViewById(R.id.lv_commondity)).getCount());
		// Tapping the courier's phone starts a dial intent with a tel: URI.
		screen.findViewById(R.id.text_delivery_phone).performClick();
		assertEquals("tel:13900000001", shadowOf(detail).getNextStartedActivity().getData().toString());
	}

	@Test
	public void loggedOutPullLogsInAndTheListLoads() throws Exception {
		// Not logged in, so the pull cannot load; the list is expected only after the login screen
		// finishes.
		final ListView list = openOrders(0);
		((FrCommonOrder) tab.getChildFragmentManager().getFragments().get(0)).layout.autoRefresh();
		assertTrue(logIn(home, "13800000000", "abc123").isFinishing());
		waitFor(() -> list.getCount() == 5);
	}

	@Test
	public void loggedOutPullUpLogsInAndItsIndicatorCloses() throws Exception {
		final ListView list = openOrders(0);
		PullRefreshLoadLayout layout = (PullRefreshLoadLayout) list.getParent();
		// A pull-up while logged out must still close its indicator, which then reads the
		// load_succeed text, before any login.
		pullUp(layout, list);
		assertEquals(home.getString(R.string.load_succeed), text(layout, R.id.loadstate_tv));
		assertTrue(logIn(home, "13800000000", "abc123").isFinishing());
		waitFor(() -> list.getCount() == 5);
	}

	@Test
	public void aPageThatFailedIsAskedForAgain() throws Exception {
		// Tab index 0, the regular orders call, five rows first and eight in all.
		aPageThatFailedIsAskedForAgain(0, "GetOrders", 5, 8);
	}

	@Test
	public void aRecreatedMainScreenKeepsOneSetOfOrderTabs() throws Exception {
		logIn();
		chooseCommunity(1);
		ActivityController<HomeFragmentActivity> main = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		main.get().findViewById(R.id.order).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the recreate each FrOrderIndex must hold exactly three child fragments, one per
		// order kind, not a restored set plus a new one.
		main.recreate();
		for (Fragment tab : main.get().getSupportFragmentManager().getFragments()) {
			if (tab instanceof FrOrderIndex) {
				assertEquals(3, tab.getChildFragmentManager().getFragments().size());
			}
		}
	}

	@Test
	public void payingAnUnpaidOrderAnswersUnpaid() throws Exception {
		final ListView list = openLoadedOrders(0, 5);
		tap(list, 0, R.id.ll_pay_order);
		View ways = popup().getContentView();
		ways.findViewById(R.id.ll_alipay).performClick();
		waitFor(() -> "支付失败".equals(toast()));

		// Cleared so that the wait below passes only on a request sent by this tap.
		WXAPIFactory.lastSentReq = null;
		ways.findViewById(R.id.ll_wx_pay).performClick();
		waitFor(() -> WXAPIFactory.lastSentReq != null);
		// errCode -2 is the WeChat answer for a user cancel; the order keeps status 0.
		Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", -2)).setup();
		waitFor(() -> "已取消支付，可前往我的订单查看！".equals(toast()));
		assertEquals(0, order("orders", 8).getIntValue("status"));
	}

	/** Leaving the main screen lets go of the order lists' pay-result receivers. */
	@Test
	public void leavingTheMainScreenStopsListeningForPayResults() throws Exception {
		logIn();
		chooseCommunity(1);
		ActivityController<HomeFragmentActivity> main = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		tap(main.get(), R.id.order);
		Intent result = new Intent("WxPay_List");
		Intent parcel = new Intent("WxPay_List_Express");
		// Opening the orders tab registers two receivers for the WxPay_List action and one for
		// WxPay_List_Express; all must be gone after the destroy.
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(result).size());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(parcel).size());
		main.pause().stop().destroy();
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(result).size());
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(parcel).size());
	}

	@Test
	public void cancelsWithAReasonConfirmsReceiptAndRates() throws Exception {
		final ListView list = openLoadedOrders(0, 5);

		// Row 0 is order 8, unpaid; the third reason is stored as cancelType "3" alongside status
		// -10.
		tap(list, 0, R.id.ll_cancel);
		MyOrderDialog reasons = (MyOrderDialog) ShadowDialog.getLatestDialog();
		reasons.findViewById(R.id.ll_item3).performClick();
		reasons.btn_Ok.performClick();
		waitFor(() -> "已取消".equals(label(list, 0)));
		assertEquals(-10, order("orders", 8).getIntValue("status"));
		assertEquals("3", order("orders", 8).getString("cancelType"));

		// Row 3 is order 5, being delivered; confirming receipt sets status 40.
		tap(list, 3, R.id.ll_sure);
		((MyOkNoDialog) ShadowDialog.getLatestDialog()).btn_Ok.performClick();
		waitFor(() -> "完成交易".equals(label(list, 3)));
		assertEquals(40, order("orders", 5).getIntValue("status"));

		// Row 2 is order 6, done; the rating's service score and remark go into the order's
		// comment record.
		tap(list, 2, R.id.ll_comment1);
		View rate = popup().getContentView();
		((RatingBar) rate.findViewById(R.id.rating_serve)).setRating(3);
		((EditText) rate.findViewById(R.id.edit_remark)).setText("送得快");
		rate.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> "已评价".equals(label(list, 2)));
		assertEquals(3, order("orders", 6).getJSONObject("comment").getIntValue("serviceScore"));
		assertEquals("送得快", order("orders", 6).getJSONObject("comment").getString("content"));
	}
}
