package com.example.hssuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.ShopSelectSingle;
import com.example.hssuper.contant.SpGetSet;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.db.UserAddrSqlite;
import com.example.hssuper.entity.CommunityView;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.entity.User;
import com.example.hssuper.myListview.PullRefreshLoadLayout;
import com.example.hssuper.server.ShopServer;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MD5;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs the app under Robolectric against the backend stand-in, freshly seeded for each test, and gives the tests the
 * steps they share: a user, a chosen community, screens started as the app starts them, taps, texts, lists, popups.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	public static ShopServer server;

	/** The calls down() made fail, put right before each test. */
	private static final List<String> down = new ArrayList<String>();

	/** The main screen openTab started. */
	protected HomeFragmentActivity home;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = new ShopServer(0);
		} else {
			server.reset();
		}
		while (!down.isEmpty()) {
			down(down.get(0), false);
		}
		SpGetSet.setHsUrl(server.url());
		// HttpUrl reads the setting once: it must hold the stand-in's address before a test changes the setting
		assertEquals(server.url(), HttpUrl.HOST);
		UserInfoSingle.getInstance().clear();
		BaseInfoSingle.getInstance().clear();
		ShopSelectSingle.getInstance().clear();
		// the double-tap guard keeps its last tap across tests, while the test clock starts again
		Field lastClickTime = MySmallUtils.class.getDeclaredField("lastClickTime");
		lastClickTime.setAccessible(true);
		lastClickTime.setLong(null, 0);
	}

	/** Lets requests and the main looper run until done holds, for at most 10 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** The payload of a call, as ResponseMessage.JsonToString gives it to the app. */
	protected static String post(String url, String jsonData) throws Exception {
		final String[] body = new String[1];
		RequestParams params = new RequestParams();
		params.put("jsonData", jsonData);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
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
		return ResponseMessage.JsonToString(body[0]);
	}

	/** User 1 (13800000000 / abc123) logged in from a real LOGIN reply, stored as LoginActivity stores it. */
	protected static void logIn() throws Exception {
		JSONObject in = new JSONObject();
		in.put("userName", "13800000000");
		in.put("passWord", MD5.GetMD5Code("abc123"));
		JSONObject job = JSONObject.parseObject(post(HttpUrl.LOGIN, in.toJSONString()));
		UserInfoSingle.getInstance().setUser(JSONObject.parseObject(job.getString("user"), User.class));
		UserInfoSingle.getInstance().setTOKEN(job.getString("token"));
	}

	/**
	 * Logs in on the login screen from opened, as the user types there; when the login goes through, hands its result
	 * back to from if from asked for one. The login screen.
	 */
	protected static LoginActivity logIn(Activity from, String phone, String password) throws Exception {
		ShadowActivity.IntentForResult asked = shadowOf(from).peekNextStartedActivityForResult();
		final LoginActivity login = next(from, LoginActivity.class);
		type(login, R.id.user_id, phone);
		type(login, R.id.user_pswd, password);
		ShadowToast.reset();
		tap(login, R.id.btn_login);
		waitFor(() -> login.isFinishing() || toast() != null);
		if (login.isFinishing() && asked.requestCode != -1) {
			back(from, login);
		}
		return login;
	}

	/** Community id chosen, with its stores from NearbyShopInfo, as ChooseCommunityActivity keeps them. */
	protected static void chooseCommunity(long communityId) throws Exception {
		BaseInfoSingle.getInstance().setCommunity(JSONObject.parseObject(
				server.state.find("communities", "id", communityId).toJSONString(), CommunityView.class));
		String stores = post(HttpUrl.NearbyShopInfo, "{\"communityId\":\"" + communityId + "\"}");
		ArrayList<StoreView> list = (ArrayList<StoreView>) JSONObject.parseArray(stores, StoreView.class);
		HashMap<Long, StoreView> hash = new HashMap<Long, StoreView>();
		for (StoreView s : list) {
			hash.put(s.getStoreTypeId(), s);
		}
		BaseInfoSingle.getInstance().setStoreList(list);
		BaseInfoSingle.getInstance().setHashStore(hash);
	}

	/** An address in community id, not saved yet. */
	protected static UserAddrSqlite address(long communityId) {
		JSONObject c = server.state.find("communities", "id", communityId);
		UserAddrSqlite addr = new UserAddrSqlite();
		addr.setCommunityId(communityId);
		addr.setCommunity(c.getString("community"));
		addr.setCity(c.getString("city"));
		addr.setArea(c.getString("area"));
		addr.setCityCode(c.getString("cityCode"));
		addr.setCityId(c.getLong("cityId"));
		return addr;
	}

	/** A cart row as the store screen saves it: product, store type, quantity. */
	protected static void inCart(long productId, long storeTypeId, int quantity) {
		ShopCartSqlite row = new ShopCartSqlite();
		row.setCommondityId(productId);
		row.setStoreTypeId(storeTypeId);
		row.setQuantity(quantity);
		row.save();
	}

	/** The main screen (community 1 chosen) with the bar's tab tapped; the tab, which the main screen starts loading. */
	@SuppressWarnings("unchecked")
	protected <F extends Fragment> F openTab(int tab) throws Exception {
		chooseCommunity(1);
		home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		home.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<Fragment> shown = home.getSupportFragmentManager().getFragments();
		return (F) shown.get(shown.size() - 1);
	}

	/** A screen started the way BaseActivity/BaseFragment.showActivity(cls, null) starts it. */
	protected static <T extends Activity> T start(Class<T> cls) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), cls);
		it.putExtra("data", (String) null);
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** The screen from started last, started with the intent it was given. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, asked.intent).setup().get();
	}

	/** Hands the finished screen's result back to the screen that opened it. */
	protected static void back(Activity from, Activity done) {
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		shadowOf(from).clearNextStartedActivities();
	}

	/** A tap a second after the last one (MySmallUtils.isFastDoubleClick drops taps that come quicker). */
	protected static void tap(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tap(Activity activity, int id) {
		tap(activity.findViewById(id));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The view under root showing text (a button the code builds without an id), or null. */
	protected static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A fresh view of row position, bound as the list binds it. */
	protected static View row(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A finger drag on view from (x0, y0) to (x1, y1), or a tap when both points are the same. */
	protected static void drag(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Once the last refresh's header has gone (1 s), drags the list up past its end and lets go (the next page). */
	protected static void pullUp(PullRefreshLoadLayout layout, ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		drag(layout, 50, 400, 50, 0);
	}

	/** While down, the stand-in answers the call with 503, as when the network fails. */
	protected static void down(String call, boolean fails) throws Exception {
		Field http = ShopServer.class.getDeclaredField("http");
		http.setAccessible(true);
		String path = "/TelShopManager/" + call;
		if (fails) {
			((HttpServer) http.get(server)).createContext(path, ex -> {
				ex.sendResponseHeaders(503, -1);
				ex.close();
			});
			down.add(call);
		} else {
			((HttpServer) http.get(server)).removeContext(path);
			down.remove(call);
		}
	}
}
