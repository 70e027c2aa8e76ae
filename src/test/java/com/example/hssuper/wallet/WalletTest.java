/*
 * Tests the wallet list for logged-in user 1. Four seeded vouchers appear in order with their
 * status labels, and only the unused one has its name in title_color. The title bar's right text
 * opens the usage popup and its close image hides it. Tapping the first row starts
 * ChitDetailActivity, which is built from that intent and shows the voucher's id, value, status,
 * validity range and condition.
 */
package com.example.hssuper.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.ServerTest;
import com.example.hssuper.activity.ChitDetailActivity;
import com.example.hssuper.activity.MyWalletActivity;

public class WalletTest extends ServerTest {

	@Test
	public void listsMyVouchersByStatusShowsUsageAndOpensADetail() throws Exception {
		logIn();
		MyWalletActivity wallet = start(MyWalletActivity.class);
		final ListView lv = (ListView) wallet.findViewById(R.id.dateher_listview);
		// The list fills only after the server answers, so the test waits for all four rows.
		waitFor(() -> lv.getCount() == 4);
		String[][] expected = { { "便利店10元代金券", "未使用" }, { "锦江水果店5元代金券", "已使用" },
				{ "便利店20元代金券", "未开始" }, { "水果店8元代金券", "已过期" } };
		for (int i = 0; i < 4; i++) {
			assertEquals(expected[i][0], text(row(lv, i), R.id.text_coupon_name));
			assertEquals(expected[i][1], text(row(lv, i), R.id.text_coupon_status));
		}
		int red = wallet.getResources().getColor(R.color.title_color);
		assertEquals(red, ((TextView) row(lv, 0).findViewById(R.id.text_coupon_name)).getCurrentTextColor());
		// The used voucher's name does not take the unused colour.
		assertFalse(red == ((TextView) row(lv, 1).findViewById(R.id.text_coupon_name)).getCurrentTextColor());

		wallet.findViewById(R.id.text_right).performClick();
		PopupWindow pop = popup();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.image_close).performClick();
		assertFalse(pop.isShowing());

		// Row 0 is the unused 10-yuan voucher, whose details follow.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent next = shadowOf(wallet).getNextStartedActivity();
		ChitDetailActivity detail = Robolectric.buildActivity(ChitDetailActivity.class, next).setup().get();
		assertEquals("V20150001", text(detail, R.id.text_id));
		assertEquals("￥10.00", text(detail, R.id.text_value));
		assertEquals("未使用", text(detail, R.id.text_status));
		// Start and end times are joined by "至" in one line.
		assertEquals("2015-01-01 00:00:00至2099-12-31 23:59:59", text(detail, R.id.text_time));
		assertEquals("满50元可用", text(detail, R.id.text_remark));
	}
}
