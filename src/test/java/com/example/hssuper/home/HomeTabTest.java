/*
 * Exercises the main screen's home tab against the test server. It covers the community data
 * shown, pull-to-refresh, switching community through the title's nearby picker, the bottom bar's
 * other tabs and the end of the banner timer. Each test chooses a community, or clears it, and
 * builds HomeFragmentActivity. It then waits until the asynchronous loads have filled the lists
 * before asserting. picker taps the title and returns the popup once it shows, because a new
 * picker is made after each location. Server data is edited between steps to close a store, change
 * an express flag or empty the best sellers.
 */
package com.example.hssuper.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.activity.ShopCartActivity;
import com.example.hssuper.activity.ShopWebview;
import com.example.hssuper.activity.TempExpressActivity;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.contant.ShopSelectSingle;
import com.example.hssuper.db.TemporaryData;
import com.example.hssuper.fragment.FrHome;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class HomeTabTest extends HomeBase {

	@Test
	public void homeShowsTheCommunityDataRefreshesAndChangesCommunity() throws Exception {
		// the express point offers no express of its own: the shortcut still finds it by its store type
		server.state.find("stores", "id", 13).put("express", 0);
		// Cart entries of 2 and 3 items make the cart badge show 5.
		inCart(101, 1, 2);
		inCart(102, 1, 3);
		chooseCommunity(1);
		final HomeFragmentActivity main = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		final AbsListView specials = (AbsListView) main.findViewById(R.id.lv_horizontal);
		final AbsListView sellWell = (AbsListView) main.findViewById(R.id.grid_view);
		final AbsListView shops = (AbsListView) main.findViewById(R.id.grid_shop);
		final ListView activities = (ListView) main.findViewById(R.id.lv_activity);
		final TextView title = (TextView) main.findViewById(R.id.text_location);
		// The wait covers every asynchronous part: three specials, a best-seller adapter, two
		// activities and three banner pages.
		waitFor(() -> specials.getCount() == 3 && sellWell.getAdapter() != null && activities.getCount() == 2
				&& ((ViewGroup) main.findViewById(R.id.viewFlipper)).getChildCount() == 3);

		// Index 2 is the home tab; the news tab is index 0.
		assertEquals(2, HomeFragmentActivity.currentTabIndex);
		assertEquals("成都·锦江花园", title.getText().toString());
		assertEquals("5", text(main, R.id.unread_shopping_cart));
		// three stores, then 签到有礼, 邀请码, 代金券, 商家入驻
		assertEquals(7, shops.getCount());
		assertEquals("水果店", text(row(shops, 1), R.id.text_shopname));
		assertEquals("商家入驻", text(row(shops, 6), R.id.text_shopname));
		// specials of 锦江花园's stores still running: 7.9 instead of 9.9; the last one is sold out
		View egg = row(specials, 0);
		assertEquals("鸡蛋 10枚", text(egg, R.id.text_name));
		assertEquals("7.9折", text(egg, R.id.text_discount));
		assertEquals("已售罄", text(row(specials, 2), R.id.text_price));
		assertEquals(3, sellWell.getCount());
		assertEquals("29.9元", text(row(sellWell, 0), R.id.text_price));
		assertEquals("02860001111", BaseInfoSingle.getInstance().getComplaintCall());

		main.findViewById(R.id.ll_expressage).performClick();
		assertEquals(TempExpressActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the fruit shop closes; a pull reloads the stores and then the home data
		server.state.list("stores").remove(server.state.find("stores", "id", 12));
		PullToRefreshScrollView pull = (PullToRefreshScrollView) main.findViewById(R.id.pull_refresh_scrollview);
		drag(pull, 50, 10, 50, 300);
		// With store 12 gone, the grid drops from seven tiles to six and the fruit type no longer
		// maps to any store.
		waitFor(() -> shops.getCount() == 6 && !pull.isRefreshing());
		assertNull(BaseInfoSingle.getInstance().getHashStore().get(HsContant.FruitTypeId));

		// moved to 青羊小区: the title locates, offers the nearby communities, the nearest checked
		standAt(2);
		tap(title);
		waitFor(() -> popup() != null);
		PopupWindow nearby = popup();
		// Both communities near 青羊小区 are offered.
		assertEquals(2, ((ListView) nearby.getContentView().findViewById(R.id.lv_location)).getCount());
		nearby.getContentView().findViewById(R.id.btn_sure).performClick();
		// Confirming closes the picker; the reload then leaves five tiles and a single special.
		assertFalse(nearby.isShowing());
		waitFor(() -> shops.getCount() == 5 && specials.getCount() == 1);
		assertEquals("成都·青羊小区", title.getText().toString());
		// The complaint phone follows the chosen community.
		assertEquals("02860002222", BaseInfoSingle.getInstance().getComplaintCall());
		// 青羊小区 has no fruit shop for the fruit festival
		activities.performItemClick(null, 0, 0);
		assertEquals("该小区暂不支持此活动！", toast());

		tap(main.findViewById(R.id.rl_shopping_cart));
		assertEquals(ShopCartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the bar's other tabs: news loads when first shown, messages first ask for a login
		main.findViewById(R.id.news_center).performClick();
		assertEquals(0, HomeFragmentActivity.currentTabIndex);
		// The news list loads ten rows when first shown.
		waitFor(() -> ((ListView) main.findViewById(R.id.dateher_listview)).getCount() == 10);
		main.findViewById(R.id.message).performClick();
		// Messages need a login, so the tap starts the login screen for a result.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		main.findViewById(R.id.image_home).performClick();
		assertEquals(2, HomeFragmentActivity.currentTabIndex);
	}

	/** The nearby picker of the title, once it shows (a new one after each location). */
	private static PopupWindow picker(TextView title) throws Exception {
		tap(title);
		waitFor(() -> popup() != null && popup().isShowing());
		return popup();
	}

	@Test
	public void thePickerOffersTheCommunitiesNearNowAndSwitchesOnlyOnConfirm() throws Exception {
		chooseCommunity(1);
		// A selection map for shop 1 stands for selections made in the old community, which a
		// switch must empty.
		ShopSelectSingle.getInstance().getDatasTemporary().put(1L, new HashMap<Long, TemporaryData>());
		final HomeFragmentActivity main = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		final AbsListView shops = (AbsListView) main.findViewById(R.id.grid_shop);
		TextView title = (TextView) main.findViewById(R.id.text_location);

		// in 青羊小区 the picker checks it; closed without confirming, 锦江花园 stays
		standAt(2);
		// Dismissing the picker without confirming keeps community 1.
		picker(title).dismiss();
		assertEquals(1L, (long) BaseInfoSingle.getInstance().getCommunity().getId());
		// confirmed: another community, so the shops' selections go
		picker(title).getContentView().findViewById(R.id.btn_sure).performClick();
		waitFor(() -> shops.getCount() == 5);
		assertEquals("成都·青羊小区", title.getText().toString());
		// The switch to another community emptied the shops' selections.
		assertTrue(ShopSelectSingle.getInstance().getDatasTemporary().isEmpty());

		// in 春熙苑 the picker offers 春熙苑 alone; it has no store, so only the fixed tiles stay
		standAt(3);
		PopupWindow nearby = picker(title);
		assertEquals(1, ((ListView) nearby.getContentView().findViewById(R.id.lv_location)).getCount());
		nearby.getContentView().findViewById(R.id.btn_sure).performClick();
		waitFor(() -> shops.getCount() == 4);
		assertEquals(3L, (long) BaseInfoSingle.getInstance().getCommunity().getId());
		assertEquals("成都·春熙苑", title.getText().toString());
		// With no stores, the fixed tiles start at row 0.
		assertEquals("签到有礼", text(row(shops, 0), R.id.text_shopname));
	}

	/** The app started again on the main screen (Android brings back the last screen): no community chosen yet. */
	@Test
	public void homeStartedBeforeAnyCommunityIsChosenAsksForOne() throws Exception {
		// A null community puts the main screen in the state it has before any choice.
		BaseInfoSingle.getInstance().setCommunity(null);
		final HomeFragmentActivity main = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		TextView title = (TextView) main.findViewById(R.id.text_location);
		assertEquals("点击此处选择小区", title.getText().toString());
		waitFor(() -> ((ViewGroup) main.findViewById(R.id.viewFlipper)).getChildCount() == 3);

		standAt(1);
		picker(title).getContentView().findViewById(R.id.btn_sure).performClick();
		final AbsListView shops = (AbsListView) main.findViewById(R.id.grid_shop);
		waitFor(() -> shops.getCount() == 7);
		assertEquals("成都·锦江花园", title.getText().toString());
	}

	@Test
	public void expressOpensOnceWhenTwoStoresOfferIt() throws Exception {
		// Store 11 now offers express as well, so two stores carry the flag.
		server.state.find("stores", "id", 11).put("express", 1);
		chooseCommunity(1);
		HomeFragmentActivity main = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		main.findViewById(R.id.ll_expressage).performClick();
		assertEquals(TempExpressActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A single click starts exactly one parcel screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aRefreshWithoutBestSellersKeepsTheShownOnesWorking() throws Exception {
		chooseCommunity(1);
		HomeFragmentActivity main = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		final AbsListView sellWell = (AbsListView) main.findViewById(R.id.grid_view);
		waitFor(() -> sellWell.getAdapter() != null && sellWell.getCount() == 3);
		// Best sellers are emptied before a refresh; the refresh only toasts, and an item tap
		// still opens the web view with the items already shown.
		server.state.list("sellWell").clear();
		drag(main.findViewById(R.id.pull_refresh_scrollview), 50, 10, 50, 300);
		waitFor(() -> "今天没有热卖商品。".equals(toast()));
		sellWell.performItemClick(null, 0, 0);
		assertEquals(ShopWebview.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closingTheMainScreenEndsTheBannerTimer() throws Exception {
		chooseCommunity(1);
		ActivityController<HomeFragmentActivity> screen = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		// getDeclaredField with setAccessible reads the AutoFlip thread of the fragment in
		// fm_content, whatever the field's access.
		Field autoFlip = FrHome.class.getDeclaredField("AutoFlip");
		autoFlip.setAccessible(true);
		final Thread timer = (Thread) autoFlip.get(screen.get().getSupportFragmentManager().findFragmentById(R.id.fm_content));
		assertTrue(timer.isAlive());
		// Pausing, stopping and destroying the screen must end the thread; the wait fails if it
		// keeps running.
		screen.pause().stop().destroy();
		waitFor(() -> !timer.isAlive());
	}
}
