/*
 * Covers flash-sale orders, which start from a web page rather than the cart. openSale loads the
 * page in ActivityWebview, calls its JavaScript bridge's seckillShop with a store holding product
 * 103, then builds the confirmation screen that call starts and waits for it to load. The tests
 * then read the fee and total and place a cash-on-delivery order.
 */
package com.example.hssuper.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.R;
import com.example.hssuper.activity.ActivityWebview;
import com.example.hssuper.activity.PaySuccessActivity;
import com.example.hssuper.activity.SeckillOrderSureActivity;

public class SeckillTest extends ShopBase {

	/** The confirmation an activity page's bridge seckillShop opens for the flash-sale product 103, loaded. */
	private static SeckillOrderSureActivity openSale() throws Exception {
		Intent page = new Intent(RuntimeEnvironment.getApplication(), ActivityWebview.class);
		// The page is served from the test server's files path in place of its TelShopManager
		// path.
		page.putExtra("url", server.url().replace("/TelShopManager", "/files/seckill.html"));
		page.putExtra("name", "秒杀");
		ActivityWebview web = Robolectric.buildActivity(ActivityWebview.class, page).setup().get();
		Object bridge = shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("controller");
		Method seckillShop = bridge.getClass().getMethod("seckillShop", String.class);
		seckillShop.setAccessible(true);
		// Cloned so that the quantity and productList set below change copies, not the server's
		// stored records.
		JSONObject product = (JSONObject) server.state.find("products", "id", 103).clone();
		product.put("quantity", 1);
		JSONObject store = (JSONObject) server.state.find("stores", "id", 11).clone();
		store.put("productList", new Object[] { product });
		JSONObject sale = new JSONObject();
		sale.put("ShopCarts", new Object[] { store });
		sale.put("valueTotal", 8.8);
		// Any {host} in the copied records becomes the server's base address before the JSON
		// reaches the bridge.
		seckillShop.invoke(bridge, sale.toJSONString().replace("{host}", server.url().replace("/TelShopManager", "")));

		final SeckillOrderSureActivity sure = Robolectric.buildActivity(SeckillOrderSureActivity.class,
				shadowOf(web).getNextStartedActivity()).setup().get();
		// Waits for the screen's own loading, then lays it out so that getChildAt on its lists
		// returns row views.
		waitFor(() -> !sure.loadingDialog.isShowing());
		layOut(sure);
		return sure;
	}

	/** An activity page's bridge seckillShop: the flash-sale product confirmed and ordered, cash on delivery. */
	@Test
	public void flashSaleOrder() throws Exception {
		atHome();
		logIn();
		final SeckillOrderSureActivity sure = openSale();
		assertEquals(View.GONE, sure.findViewById(R.id.ll_chit).getVisibility());
		// A flash sale shows no voucher row; 8.8 plus the 3.00 fee gives 11.80.
		assertEquals("￥+3.00", text(sure, R.id.text_delivery_fee));
		assertEquals("￥11.80", text(sure, R.id.text_total_value));
		assertEquals("马上送", text(((ListView) sure.findViewById(R.id.lv_order_sure)).getChildAt(0), R.id.text_time));
		type(sure, R.id.edit_num, "301");
		sure.findViewById(R.id.btn_cod).performClick();
		sure.findViewById(R.id.ll_pay).performClick();
		waitFor(() -> sure.isFinishing());
		assertEquals(PaySuccessActivity.class.getName(), shadowOf(sure).getNextStartedActivity().getComponent().getClassName());
		JSONObject order = lastOrder();
		assertEquals("鸡蛋 10枚", order.getJSONArray("prods").getJSONObject(0).getString("name"));
		assertEquals("11.80", order.getBigDecimal("payable").setScale(2).toPlainString());
	}

	/** A store whose delivery fee the server leaves empty: no fee is counted. */
	@Test
	public void storeWithoutDeliveryFee() throws Exception {
		atHome();
		logIn();
		// With store 11's fee removed, the total is just the 8.80 sent as valueTotal.
		server.state.find("deliveryRules", "storeId", 11).remove("fee");
		SeckillOrderSureActivity sure = openSale();
		assertEquals("￥+0.00", text(sure, R.id.text_delivery_fee));
		assertEquals("￥8.80", text(sure, R.id.text_total_value));
	}
}
