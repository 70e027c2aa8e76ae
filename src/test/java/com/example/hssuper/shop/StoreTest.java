package com.example.hssuper.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.hssuper.R;
import com.example.hssuper.activity.CVSActivity;
import com.example.hssuper.activity.ShopCartActivity;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.contant.ShopSelectSingle;
import com.example.hssuper.db.CollectSqlite;
import com.example.hssuper.db.ShopCartSqlite;

import org.litepal.crud.DataSupport;

public class StoreTest extends ShopBase {

	/** The store screen the home tab's 便利店 tile opens, loaded. */
	private static CVSActivity openStore() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CVSActivity.class);
		intent.putExtra("shopTypeId", HsContant.CvsTypeId);
		final CVSActivity cvs = Robolectric.buildActivity(CVSActivity.class, intent).setup().get();
		waitFor(() -> !cvs.loadingDialog.isShowing());
		return cvs;
	}

	/** The home tab's 便利店 tile: categories, a sub-category, favourites, a search, quantities, then the cart. */
	@Test
	public void shopAStore() throws Exception {
		atHome();
		final CVSActivity cvs = openStore();
		ExpandableListView types = (ExpandableListView) cvs.findViewById(R.id.listView);
		final SwipeMenuListView products = (SwipeMenuListView) cvs.findViewById(R.id.listView2);
		assertEquals("锦江便利店", text(cvs, R.id.text_title_name));
		assertEquals("营业时间:08:00-22:00", text(cvs, R.id.text_time));
		assertEquals(4, types.getExpandableListAdapter().getGroupCount());
		// the first category (粮油副食) is open: 米面 and 调味品
		assertEquals(Arrays.asList("陈醋 420ml", "东北大米 5kg", "挂面 1kg", "生抽酱油 500ml"),
				names(products, R.id.text_name));

		// the sub-category 调味品 filters on the device
		types.performItemClick(null, types.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
		assertEquals(Arrays.asList("陈醋 420ml", "生抽酱油 500ml"), names(products, R.id.text_name));

		// swipe menu "收藏" twice, then the favourites group, and its "删除"
		products.performMenuItemClick(0, 0);
		assertEquals("添加收藏成功！", toast());
		products.performMenuItemClick(0, 0);
		assertEquals("该商品已被收藏!", toast());
		types.performItemClick(null, 0, 0);
		waitFor(() -> !cvs.loadingDialog.isShowing());
		assertEquals(Arrays.asList("陈醋 420ml"), names(products, R.id.text_name));
		assertEquals(View.INVISIBLE, cvs.findViewById(R.id.image_search).getVisibility());
		products.performMenuItemClick(0, 0);
		assertEquals(0, products.getAdapter().getCount());
		assertEquals(0, DataSupport.findAll(CollectSqlite.class).size());

		// search from 生鲜蔬菜, pick the suggestion
		types.performItemClick(null, types.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(3)), 0);
		waitFor(() -> !cvs.loadingDialog.isShowing());
		tap(cvs.findViewById(R.id.image_search));
		View pop = popup().getContentView();
		((EditText) pop.findViewById(R.id.edit_search)).setText("大米");
		final ListView suggestions = (ListView) pop.findViewById(R.id.lv_commondity_name);
		waitFor(() -> suggestions.getAdapter().getCount() == 1);
		suggestions.performItemClick(null, 0, 0);
		waitFor(() -> !cvs.loadingDialog.isShowing());
		assertEquals(Arrays.asList("东北大米 5kg"), names(products, R.id.text_name));

		// quantities: + (first), +, -, +  → 2 selected
		View row = row(products, 0);
		row.findViewById(R.id.image_add_first).performClick();
		for (int id : new int[] { R.id.image_add, R.id.image_subtract, R.id.image_add }) {
			row(products, 0).findViewById(id).performClick();
		}
		assertEquals("2", text(row(products, 0), R.id.text_count));
		assertEquals("2", text(cvs, R.id.shop_cart_count));
		assertEquals("￥59.80", text(cvs, R.id.text_total));
		assertEquals("2", text(types.getExpandableListAdapter().getGroupView(1, false, null, types), R.id.text_small_red));

		// to the cart: the selection becomes a cart row and is cleared
		tap(cvs.findViewById(R.id.ll_fast_buy));
		List<ShopCartSqlite> rows = DataSupport.findAll(ShopCartSqlite.class);
		assertEquals(1, rows.size());
		assertEquals(104L, rows.get(0).getCommondityId().longValue());
		assertEquals(2, rows.get(0).getQuantity());
		assertEquals(ShopCartActivity.class.getName(), shadowOf(cvs).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cvs.isFinishing());
		assertEquals(null, ShopSelectSingle.getInstance().getDatasTemporary().get(HsContant.CvsTypeId));
	}

	/**
	 * A chosen product that the store has taken off since: the store opens again and totals the rest; one whose price
	 * is gone counts nothing.
	 */
	@Test
	public void chosenProductTakenOff() throws Exception {
		atHome();
		SwipeMenuListView products = (SwipeMenuListView) openStore().findViewById(R.id.listView2);
		row(products, 0).findViewById(R.id.image_add_first).performClick(); // 陈醋 6.8
		row(products, 1).findViewById(R.id.image_add_first).performClick(); // 东北大米 29.9
		server.state.list("products").remove(server.state.find("products", "id", 102));
		final CVSActivity again = openStore();
		waitFor(() -> "￥29.90".equals(text(again, R.id.text_total)));
		server.state.find("products", "id", 104).remove("price");
		final CVSActivity unpriced = openStore();
		waitFor(() -> "￥0.00".equals(text(unpriced, R.id.text_total)));
	}

	/** The open category's products failed to load: tapping that category again shows none. */
	@Test
	public void theOpenCategoryTappedAfterItsProductsFailed() throws Exception {
		atHome();
		down("GetStairAllCommondity", true);
		CVSActivity cvs = openStore();
		ExpandableListView types = (ExpandableListView) cvs.findViewById(R.id.listView);
		types.performItemClick(null, types.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
		assertEquals(0, ((ListView) cvs.findViewById(R.id.listView2)).getCount());
	}
}
