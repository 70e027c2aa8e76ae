package com.example.hssuper.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.R;
import com.example.hssuper.ServerTest;
import com.example.hssuper.fragment.FrOrderIndex;
import com.example.hssuper.myListview.PullRefreshLoadLayout;

/** What the orders tests share: the main screen's orders tab, its rows' labels and buttons, the stored orders. */
public abstract class OrdersBase extends ServerTest {

	protected FrOrderIndex tab;

	/** The main screen (community 1) with its orders tab tapped, then the tab index 0 regular, 1 express, 2 laundry. */
	protected ListView openOrders(int index) throws Exception {
		tab = openTab(R.id.order);
		int[] buttons = { R.id.btn_entity_order, R.id.btn_other_order, R.id.btn_wash_order };
		tab.getView().findViewById(buttons[index]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) tab.getChildFragmentManager().getFragments().get(index).getView()
				.findViewById(R.id.dateher_listview);
	}

	/** User 1 logged in, then the orders tab index, once its list shows that many rows. */
	protected ListView openLoadedOrders(int index, final int rows) throws Exception {
		logIn();
		final ListView list = openOrders(index);
		waitFor(() -> list.getCount() == rows);
		return list;
	}

	/** Row position's status label, or "" while the list is being reloaded. */
	protected static String label(ListView list, int position) {
		return position < list.getAdapter().getCount() ? text(row(list, position), R.id.text_order_status) : "";
	}

	/** Taps a row's button. */
	protected static void tap(ListView list, int position, int button) {
		tap(row(list, position).findViewById(button));
	}

	/**
	 * Tab index, logged in, while call fails: a pull-up before any page closes its indicator; after a pull-down has
	 * loaded the first page, a next page that failed comes on the pull-up after.
	 */
	protected void aPageThatFailedIsAskedForAgain(int index, String call, final int first, final int all)
			throws Exception {
		logIn();
		down(call, true);
		final ListView list = openOrders(index);
		PullRefreshLoadLayout layout = (PullRefreshLoadLayout) list.getParent();
		waitFor(() -> "请检查网络连接！".equals(toast()));
		pullUp(layout, list);
		assertEquals(home.getString(R.string.load_succeed), text(layout, R.id.loadstate_tv));
		down(call, false);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		drag(layout, 50, 0, 50, 400);
		waitFor(() -> list.getCount() == first);
		down(call, true);
		final int toasts = ShadowToast.shownToastCount();
		pullUp(layout, list);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		down(call, false);
		pullUp(layout, list);
		waitFor(() -> list.getCount() == all);
	}

	protected JSONObject order(String key, long id) {
		return server.state.find(key, "id", id);
	}
}
