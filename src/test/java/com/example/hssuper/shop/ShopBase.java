package com.example.hssuper.shop;

import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.R;
import com.example.hssuper.ServerTest;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.activity.OrderSureActivity;
import com.example.hssuper.activity.ShopCartActivity;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.entity.CommunityView;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** What the shopping tests share: community 1 chosen on the home tab, the cart, logging in, rows of lists. */
public abstract class ShopBase extends ServerTest {

	/** Community 1 and its stores, as the home tab keeps them (FrHome.GetShopInfo); the server's day at 10:00. */
	protected static void atHome() throws Exception {
		server.state.db.put("now", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 10:00:00");
		BaseInfoSingle.getInstance().setCommunity(JSONObject.parseObject(
				server.state.find("communities", "id", 1).toJSONString(), CommunityView.class));
		final String[] body = new String[1];
		RequestParams params = new RequestParams();
		params.put("jsonData", "{\"communityId\":\"1\"}");
		HttpUtil.post(HttpUrl.NearbyShopInfo, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] bytes) {
				body[0] = new String(bytes);
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] bytes, Throwable error) {
				body[0] = "";
			}
		});
		waitFor(() -> body[0] != null);
		HashMap<Long, StoreView> hashStore = new HashMap<Long, StoreView>();
		for (StoreView store : JSONObject.parseArray(ResponseMessage.JsonToString(body[0]), StoreView.class)) {
			hashStore.put(store.getStoreTypeId(), store);
			BaseInfoSingle.getInstance().getStoreList().add(store);
		}
		BaseInfoSingle.getInstance().setHashStore(hashStore);
	}

	/** A cart row as the store screen saves it: product, store type, quantity. */
	protected static void inCart(long productId, long storeTypeId, int quantity) {
		ShopCartSqlite row = new ShopCartSqlite();
		row.setCommondityId(productId);
		row.setStoreTypeId(storeTypeId);
		row.setQuantity(quantity);
		row.save();
	}

	/** The cart opened from the home tab's cart icon, loaded. */
	protected static ShopCartActivity openCart() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCartActivity.class);
		intent.putExtra("data", (String) null);
		ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class, intent).setup().get();
		waitFor(() -> !cart.loadingDialog.isShowing());
		return cart;
	}

	/** Logs in on the login screen the activity opened: the seeded user. */
	protected static void logInThere(Activity from) throws Exception {
		logIn(shadowOf(from).getNextStartedActivity());
	}

	/** Logs in on the login screen as checkout opens it when logged out. */
	protected static void logIn() throws Exception {
		logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("data", (String) null));
	}

	private static void logIn(Intent intent) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((TextView) login.findViewById(R.id.user_id)).setText("13800000000");
		((TextView) login.findViewById(R.id.user_pswd)).setText("abc123");
		tap(login.findViewById(R.id.btn_login));
		waitFor(() -> UserInfoSingle.getInstance().getTOKEN() != null);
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

	/** A tap a moment after the last one (the screens drop taps within 800 ms of another). */
	protected static void tap(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.performClick();
	}

	/** A row of an adapter view, made by its adapter. */
	protected static View row(Adapter adapter, int position, ViewGroup parent) {
		return adapter.getView(position, null, parent);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The names in a list of product views. */
	protected static ArrayList<String> names(Adapter adapter, ViewGroup parent, int nameId) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(text(row(adapter, i, parent), nameId));
		}
		return names;
	}
}
