/*
 * Checks the shopping cart screen against the rows saved locally with LitePal and the products and
 * stores the test server returns. Rows are grouped by store, with a last group for products no
 * store of the chosen community delivers; those rows are left out of the count and the total. A
 * tap on + or - writes the new quantity to the stored cart row and redraws the total, and - at one
 * asks before it deletes. The later tests cover reused row views and products the server sends
 * without a price.
 */
package com.example.hssuper.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;

import com.example.hssuper.R;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.activity.OrderSureActivity;
import com.example.hssuper.activity.ShopCartActivity;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.entity.StoreView;

public class CartTest extends ShopBase {

	/** The home tab's cart icon: rows priced by store, + and -, - at one deletes, checkout after a login, clear. */
	@Test
	public void cart() throws Exception {
		atHome();
		inCart(104, 1, 2); // 东北大米 29.9
		inCart(103, 1, 1); // 鸡蛋, on promotion at 8.8
		inCart(201, 2, 1); // 苹果 6.0 of the 水果店
		inCart(211, 1, 1); // sold by another community's store only
		ShopCartActivity cart = openCart();
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.lv_shop_cart);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// Two stores plus the group of products without a delivering store.
		assertEquals(3, groups.getGroupCount());
		assertEquals("锦江便利店", text(groups.getGroupView(0, true, null, list), R.id.text_shop_name));
		assertEquals("3件", text(groups.getGroupView(0, true, null, list), R.id.text_count_total));
		assertEquals("锦江水果店", text(groups.getGroupView(1, true, null, list), R.id.text_shop_name));
		assertEquals("以下商品无商铺配送", text(groups.getGroupView(2, true, null, list), R.id.text_shop_name));
		assertEquals(View.VISIBLE, groups.getChildView(2, 0, true, null, list).findViewById(R.id.ll_no_commondity).getVisibility());
		// Four items, 2 + 1 + 1, leaving out product 211; the total is 2 × 29.9 + 8.8 + 6.0 =
		// 74.60.
		assertEquals("4", text(cart, R.id.shop_cart_count));
		assertEquals("￥74.60", text(cart, R.id.text_total));

		// One more rice gives 3 × 29.9 + 8.8 + 6.0 = 104.50, and the stored row's quantity reads
		// 3.
		tap(groups.getChildView(0, 0, false, null, list).findViewById(R.id.image_add));
		assertEquals(3, DataSupport.where("commondityId = ?", "104").find(ShopCartSqlite.class).get(0).getQuantity());
		assertEquals("￥104.50", text(cart, R.id.text_total));
		tap(groups.getChildView(0, 0, false, null, list).findViewById(R.id.image_subtract));
		assertEquals("￥74.60", text(cart, R.id.text_total));
		assertEquals("2", text(groups.getChildView(0, 0, false, null, list), R.id.text_count));

		// - at one asks, then deletes the row; the empty store goes
		tap(groups.getChildView(1, 0, true, null, list).findViewById(R.id.image_subtract));
		// Without the 6.0 apple the total falls from 74.60 to 68.60.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals(0, DataSupport.where("commondityId = ?", "201").find(ShopCartSqlite.class).size());
		assertEquals(2, groups.getGroupCount());
		assertEquals("￥68.60", text(cart, R.id.text_total));

		// checkout: a login first, then the order confirmation gets the store with products on sale
		tap(cart.findViewById(R.id.ll_go_buy));
		// Logged out, checkout opens the login screen instead of the order confirmation.
		assertEquals(LoginActivity.class.getName(), shadowOf(cart).peekNextStartedActivity().getComponent().getClassName());
		assertTrue(logIn(cart, "13800000000", "abc123").isFinishing());
		tap(cart.findViewById(R.id.ll_go_buy));
		Intent sure = shadowOf(cart).getNextStartedActivity();
		assertEquals(OrderSureActivity.class.getName(), sure.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<StoreView> stores = (ArrayList<StoreView>) sure.getSerializableExtra("ShopCarts");
		// Only the convenience store goes through, with its two products and the same 68.6 total;
		// product 211's group is not sent.
		assertEquals(1, stores.size());
		assertEquals(11L, stores.get(0).getId().longValue());
		assertEquals(2, stores.get(0).getProductList().size());
		assertEquals(68.6, sure.getDoubleExtra("valueTotal", 0), 0.001);

		// The title bar's right button clears the whole cart after its own confirmation, and the
		// empty-cart view shows.
		cart.findViewById(R.id.text_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals(0, DataSupport.findAll(ShopCartSqlite.class).size());
		assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_shopcart_null).getVisibility());
	}

	/** A row deleted: the rows moving up into its place show their own prices, and no struck-out one. */
	@Test
	public void rowsMovingUpShowTheirOwnPrices() throws Exception {
		atHome();
		inCart(104, 1, 1); // 东北大米 29.9
		inCart(103, 1, 1); // 鸡蛋, on promotion at 8.8
		inCart(109, 1, 1); // 矿泉水, not on sale yet
		inCart(108, 1, 1); // 可乐, on promotion at 2.5
		ShopCartActivity cart = openCart();
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.lv_shop_cart);
		// Lays the list out so that getChildAt reaches real row views: child 0 is the store
		// header, children 1 to 4 the four products in the order added.
		layOut(cart);
		// Minus on child 1, the rice at quantity one, asks and then deletes it, so each later
		// product moves up one view.
		tap(list.getChildAt(1).findViewById(R.id.image_subtract));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		layOut(cart);
		// Child 2 now holds the water, which has no sale price, and must not keep a struck-out old
		// price from the view it reuses; child 3, the cola, must show its own 2.5.
		assertEquals("矿泉水 550ml", text(list.getChildAt(2), R.id.text_name));
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.text_old_price).getVisibility());
		assertEquals("2.5", text(list.getChildAt(3), R.id.text_price));
		assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.text_price).getVisibility());
	}

	/** A product on sale whose price is missing: + and - still work, and - at one deletes it. */
	@Test
	public void aProductWithoutAPriceCanBeDeleted() throws Exception {
		// The server's record of product 104 loses its price before the home screen is opened.
		server.state.find("products", "id", 104).remove("price");
		atHome();
		inCart(104, 1, 1);
		inCart(103, 1, 1);
		ShopCartActivity cart = openCart();
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.lv_shop_cart);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// The quantity goes 1, 2, 1, and the third tap at one asks to delete.
		tap(groups.getChildView(0, 0, false, null, list).findViewById(R.id.image_add));
		tap(groups.getChildView(0, 0, false, null, list).findViewById(R.id.image_subtract));
		tap(groups.getChildView(0, 0, false, null, list).findViewById(R.id.image_subtract));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals(0, DataSupport.where("commondityId = ?", "104").find(ShopCartSqlite.class).size());
		// Only the eggs' 8.8 remains.
		assertEquals("￥8.80", text(cart, R.id.text_total));
	}

	/** A product on sale that the server gives no price (priced 0), removed by a long press. */
	@Test
	public void removeUnpricedProduct() throws Exception {
		atHome();
		// Here the price goes after the home screen has opened; the rice at quantity two still
		// adds nothing, so the total is only the eggs' 8.80.
		server.state.find("products", "id", 104).remove("price");
		inCart(104, 1, 2);
		inCart(103, 1, 1);
		ShopCartActivity cart = openCart();
		assertEquals("￥8.80", text(cart, R.id.text_total));
		// Calls the long-press menu directly with the packed position of group 0, child 0, the
		// rice row; it asks before deleting, and the total stays 8.80.
		cart.onCreateContextMenu(null, cart.findViewById(R.id.lv_shop_cart),
				new ExpandableListContextMenuInfo(null, ExpandableListView.getPackedPositionForChild(0, 0), 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals(0, DataSupport.where("commondityId = ?", "104").find(ShopCartSqlite.class).size());
		assertEquals("￥8.80", text(cart, R.id.text_total));
	}
}
