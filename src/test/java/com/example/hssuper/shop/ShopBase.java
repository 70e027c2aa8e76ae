package com.example.hssuper.shop;

import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.R;
import com.example.hssuper.ServerTest;
import com.example.hssuper.activity.OrderSureActivity;
import com.example.hssuper.activity.ShopCartActivity;

/** What the shopping tests share: community 1 chosen during the stores' opening hours, the cart, checkout. */
public abstract class ShopBase extends ServerTest {

	/** Community 1 and its stores, as the home tab keeps them; the server's day at 10:00. */
	protected static void atHome() throws Exception {
		server.state.db.put("now", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 10:00:00");
		chooseCommunity(1);
	}

	/** The cart opened from the home tab's cart icon, loaded. */
	protected static ShopCartActivity openCart() throws Exception {
		ShopCartActivity cart = start(ShopCartActivity.class);
		waitFor(() -> !cart.loadingDialog.isShowing());
		return cart;
	}

	/** Checkout of the cart: the order confirmation it opens, loaded. */
	protected static OrderSureActivity checkout(ShopCartActivity cart) throws Exception {
		tap(cart.findViewById(R.id.ll_go_buy));
		OrderSureActivity sure = Robolectric.buildActivity(OrderSureActivity.class,
				shadowOf(cart).getNextStartedActivity()).setup().get();
		waitFor(() -> !sure.loadingDialog.isShowing());
		layOut(sure);
		return sure;
	}

	/** Measures and lays out the screen, so its lists make their rows. */
	protected static void layOut(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The order stored last. */
	protected static JSONObject lastOrder() {
		return server.state.list("orders").getJSONObject(server.state.list("orders").size() - 1);
	}

	/** The names in a list of product views. */
	protected static ArrayList<String> names(AbsListView list, int nameId) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(row(list, i), nameId));
		}
		return names;
	}
}
