/*
 * Drives the community chooser through its manual search, as the chooser shows it after
 * saveAddress(2, 1) when no position was found. Every test starts from searchOpened, which builds
 * the chooser, lets its main-looper work run and taps the sorry picture to open the search popup.
 * The popup's search box, city wheels and no-data line are then exercised. Each test checks where
 * the choice leads: the home activity the chooser starts and the community held by the
 * BaseInfoSingle singleton. The helpers text, toast, waitFor, drag and withText come from
 * HomeBase.
 */
package com.example.hssuper.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.activity.ChooseCommunityActivity;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.entity.CommunityView;
import com.gghl.view.wheelcity.AddressData;
import com.gghl.view.wheelcity.WheelView;

public class SearchCommunityTest extends HomeBase {

	/** No position known: the screen offers the search; the sorry picture opens it with the common addresses. */
	private ChooseCommunityActivity searchOpened() throws Exception {
		saveAddress(2, 1);
		ChooseCommunityActivity choose = Robolectric.buildActivity(ChooseCommunityActivity.class).setup().get();
		// Runs the tasks queued on the main looper, so the failure message is already set when
		// text_remote is read.
		ShadowLooper.idleMainLooper();
		assertEquals("获取位置失败！请手动搜索,并且开启定位权限！", text(choose, R.id.text_remote));
		assertEquals(View.VISIBLE, choose.findViewById(R.id.image_sorry).getVisibility());
		choose.findViewById(R.id.image_sorry).performClick();
		assertTrue(choose.popwindowLocation.isShowing());
		return choose;
	}

	@Test
	public void keywordSearchInAnotherCityPicksACommunity() throws Exception {
		ChooseCommunityActivity choose = searchOpened();
		View pop = choose.popwindowLocation.getContentView();
		final ListView list = (ListView) pop.findViewById(R.id.lv_location1);
		final TextView heading = (TextView) pop.findViewById(R.id.text_find_or_common);
		assertEquals("常用地址：", heading.getText().toString());
		assertEquals("青羊小区", ((CommunityView) list.getAdapter().getItem(0)).getCommunity());

		// 绵阳 is not a community of the default city, 成都
		EditText search = (EditText) pop.findViewById(R.id.edit_search);
		search.setText("绵阳");
		// The search answers asynchronously, so waitFor polls until the toast appears; because
		// nothing was found, the heading keeps showing the common addresses.
		waitFor(() -> "没有搜索到相关小区".equals(toast()));
		assertEquals("常用地址：", heading.getText().toString());

		// the city wheels: 四川 shows first; turn the province on and back, then the city on to 绵阳, and save
		pop.findViewById(R.id.btn_switch_city).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		View country = wheels.findViewById(R.id.wheelcity_country);
		// Moves the province wheel one item on and then back, so the province ends on its first
		// entry after its change handling has run twice.
		drag(country, 50, 60, 50, 10);
		drag(country, 50, 10, 50, 60);
		// One upward drag of 50 pixels moves the city wheel one item on, from the province's first
		// city to 绵阳.
		drag(wheels.findViewById(R.id.wheelcity_city), 50, 60, 50, 10);
		// Reads the city that the wheel shows in its first child view.
		assertEquals("绵阳", ((TextView) ((android.view.ViewGroup) wheels.findViewById(R.id.wheelcity_city)).getChildAt(0)).getText().toString());
		withText(wheels.getWindow().getDecorView(), "保存").performClick();
		assertFalse(wheels.isShowing());
		assertEquals("城市-绵阳", text(pop, R.id.text_city));
		// Saving applies the city in two places: the popup's city line and the chooser's own
		// header.
		assertEquals("@绵阳", text(choose, R.id.text_city));

		search.setText("绵阳新");
		// Within 绵阳 the keyword now matches, so the heading switches from common addresses to
		// search results.
		waitFor(() -> "搜索结果：".equals(heading.getText().toString()));
		assertEquals(1, list.getCount());
		assertEquals(View.GONE, pop.findViewById(R.id.text_no_data).getVisibility());
		// Tapping the only result closes the popup, shows the switch toast and starts the home
		// activity.
		list.performItemClick(null, 0, 0);
		assertFalse(choose.popwindowLocation.isShowing());
		assertEquals("切换异地购物成功", toast());
		waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
		assertEquals(HomeFragmentActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
		// The chosen community is stored in the BaseInfoSingle singleton, which the home screen
		// reads afterwards.
		assertEquals(4L, (long) BaseInfoSingle.getInstance().getCommunity().getId());
		// 绵阳新村 has no store yet
		assertEquals("附近没有商铺信息", toast());
	}

	@Test
	public void aProvinceChangeTakesTheCityTheWheelsShow() throws Exception {
		View pop = searchOpened().popwindowLocation.getContentView();
		pop.findViewById(R.id.btn_switch_city).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		WheelView country = (WheelView) wheels.findViewById(R.id.wheelcity_country);
		List<String> provinces = Arrays.asList(AddressData.PROVINCES);
		// from 四川/绵阳 the city wheel turns back to 广州; then it already stands at the first city
		country.setCurrentItem(provinces.indexOf("广东"));
		// After the second province change, saving keeps the city the wheel shows, which is the
		// first city of 浙江.
		country.setCurrentItem(provinces.indexOf("浙江"));
		withText(wheels.getWindow().getDecorView(), "保存").performClick();
		assertEquals("城市-杭州", text(pop, R.id.text_city));
	}

	@Test
	public void inaccurateAddressSkipsToHomeWithoutCommunity() throws Exception {
		ChooseCommunityActivity choose = searchOpened();
		// Tapping the no-data line goes straight to the home screen and stores no community.
		choose.popwindowLocation.getContentView().findViewById(R.id.text_no_data).performClick();
		Intent home = shadowOf(choose).getNextStartedActivity();
		assertEquals(HomeFragmentActivity.class.getName(), home.getComponent().getClassName());
		// A community object is still held, but its id stays null.
		assertNull(BaseInfoSingle.getInstance().getCommunity().getId());

		// Builds the home screen from the very intent the chooser started, so it sees the same
		// extras.
		final HomeFragmentActivity main = Robolectric.buildActivity(HomeFragmentActivity.class, home).setup().get();
		assertEquals("点击此处选择小区", text(main, R.id.text_location));
		// the banner still loads; no store, so the default shop line shows
		waitFor(() -> ((android.view.ViewGroup) main.findViewById(R.id.viewFlipper)).getChildCount() == 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_default_shop).getVisibility());
	}
}
