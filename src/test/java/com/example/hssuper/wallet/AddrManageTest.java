/*
 * Tests the address list: LitePal address rows are saved for communities 2 and 1, community 1 is
 * chosen, and the list is checked for row order and for the colour that marks the current
 * community's address. A long press then deletes a row through a confirmation dialog, and the test
 * checks that only that row leaves the database.
 */
package com.example.hssuper.wallet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.ServerTest;
import com.example.hssuper.activity.AddrManageActivity;
import com.example.hssuper.db.UserAddrSqlite;

public class AddrManageTest extends ServerTest {

	/** A row as the order screen saves it for the current community. */
	private static void saveAddr(long communityId, String dong, String cell, String floor, String num) {
		UserAddrSqlite addr = address(communityId);
		addr.setDong(dong);
		addr.setCell(cell);
		addr.setFloor(floor);
		addr.setNum(num);
		// Every saved row is marked selected, so selection alone cannot set the current
		// community's row apart.
		addr.setSelected(1);
		addr.save();
	}

	@Test
	public void listsAddressesSavedByOrderingAndDeletesOnLongPress() throws Exception {
		saveAddr(2, "5", "", "", "");
		saveAddr(1, "1", "2", "3", "4");
		saveAddr(2, "6", "", "", "");
		chooseCommunity(1);
		AddrManageActivity a = start(AddrManageActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_addr);
		// All three rows are listed, not only those of the chosen community.
		assertEquals(3, lv.getCount());
		TextView other = (TextView) row(lv, 0).findViewById(R.id.text_addr);
		TextView current = (TextView) row(lv, 1).findViewById(R.id.text_addr);
		assertEquals("成都青羊小区5栋", other.getText().toString());
		assertEquals("成都锦江花园1栋2单元3楼4号", current.getText().toString());
		// Only the current community's address uses title_color; addresses of other communities
		// stay black.
		assertEquals(a.getResources().getColor(R.color.title_color), current.getCurrentTextColor());
		assertEquals(a.getResources().getColor(R.color.black), other.getCurrentTextColor());

		// Calls the listener directly with position 0, the community-2 address with dong "5".
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确认删除该地址？", text(d.getWindow().getDecorView(), R.id.edit_input));
		d.findViewById(R.id.btn_sure).performClick();
		assertEquals(2, lv.getCount());
		assertEquals("成都锦江花园1栋2单元3楼4号", text(row(lv, 0), R.id.text_addr));
		// only that address goes: the other one in the same community stays saved
		assertEquals(2, DataSupport.findAll(UserAddrSqlite.class).size());
		assertEquals(Long.valueOf(1), DataSupport.findAll(UserAddrSqlite.class).get(0).getCommunityId());
		assertEquals("6", DataSupport.findAll(UserAddrSqlite.class).get(1).getDong());
	}
}
