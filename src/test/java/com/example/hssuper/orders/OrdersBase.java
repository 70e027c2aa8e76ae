package com.example.hssuper.orders;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.junit.Before;
import org.robolectric.Robolectric;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.R;
import com.example.hssuper.ServerTest;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.CommunityView;
import com.example.hssuper.entity.User;
import com.example.hssuper.fragment.FrOrderIndex;
import com.example.hssuper.myListview.PullRefreshLoadLayout;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MD5;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** What the orders tests share: user 1 logged in, the main screen's orders tab, rows, popups, pulls. */
public abstract class OrdersBase extends ServerTest {

	protected HomeFragmentActivity home;
	protected FrOrderIndex tab;

	/** The double-tap guard keeps its last tap across tests, while the test clock starts again. */
	@Before
	public void forgetLastTap() throws Exception {
		Field last = MySmallUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
	}

	/** Logs in as user 1 (13800000000 / abc123) with a real LOGIN reply, stored as LoginActivity stores it. */
	protected static void logIn() throws Exception {
		final String[] body = new String[1];
		JSONObject in = new JSONObject();
		in.put("userName", "13800000000");
		in.put("passWord", MD5.GetMD5Code("abc123"));
		RequestParams params = new RequestParams();
		params.put("jsonData", in.toJSONString());
		HttpUtil.post(HttpUrl.LOGIN, params, new AsyncHttpResponseHandler() {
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
		JSONObject job = JSONObject.parseObject(ResponseMessage.JsonToString(body[0]));
		UserInfoSingle.getInstance().setUser(JSONObject.parseObject(job.getString("user"), User.class));
		UserInfoSingle.getInstance().setTOKEN(job.getString("token"));
	}

	/** The main screen (community 1) with its orders tab tapped, then the tab index 0 regular, 1 express, 2 laundry. */
	protected ListView openOrders(int index) throws Exception {
		BaseInfoSingle.getInstance().setCommunity(JSONObject.parseObject(
				server.state.find("communities", "id", 1).toJSONString(), CommunityView.class));
		home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		home.findViewById(R.id.order).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tab = (FrOrderIndex) home.getSupportFragmentManager().getFragments().get(1);
		int[] buttons = { R.id.btn_entity_order, R.id.btn_other_order, R.id.btn_wash_order };
		tab.getView().findViewById(buttons[index]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) tab.getChildFragmentManager().getFragments().get(index).getView()
				.findViewById(R.id.dateher_listview);
	}

	/** A fresh view of row position, bound as the list binds it. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Row position's status label, or "" while the list is being reloaded. */
	protected static String label(ListView list, int position) {
		return position < list.getAdapter().getCount() ? text(row(list, position), R.id.text_order_status) : "";
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps a row's button (after the double-tap guard's 800 ms). */
	protected static void tap(ListView list, int position, int button) {
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		row(list, position).findViewById(button).performClick();
	}

	protected PopupWindow popup() {
		return shadowOf(home.getApplication()).getLatestPopupWindow();
	}

	/** Drags the list up past its end and lets go (load the next page). */
	protected static void pullUp(PullRefreshLoadLayout layout, ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		for (int y = 380; y >= 0; y -= 20) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 0, 0));
	}

	protected JSONObject order(String key, long id) {
		return server.state.find(key, "id", id);
	}
}
