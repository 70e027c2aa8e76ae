/*
 * Exercises the community chooser shown at start. It lists the nearby communities with a saved
 * common address first. Confirming stores the choice, loads that community's stores, logs in with
 * the saved credentials and opens the main screen. located puts the device beside community 1,
 * saves community 2 as a common address and waits for both rows. next waits until the chooser
 * starts a screen and takes that intent. A wrong saved password still opens the main screen, only
 * logged out.
 */
package com.example.hssuper.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.hssuper.R;
import com.example.hssuper.activity.ChooseCommunityActivity;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.contant.SpGetSet;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.CommunityView;

public class ChooseNearbyTest extends HomeBase {

	/** Located in 锦江花园, with 青羊小区 saved as a common address; Welcome starts the screen without extras. */
	private ChooseCommunityActivity located() throws Exception {
		standAt(1);
		saveAddress(2, 3);
		final ChooseCommunityActivity choose = Robolectric.buildActivity(ChooseCommunityActivity.class).setup().get();
		final ListView list = (ListView) choose.findViewById(R.id.lv_location);
		// The nearby list loads asynchronously; two rows mean both communities are in.
		waitFor(() -> list.getCount() == 2);
		return choose;
	}

	private static Intent next(final ChooseCommunityActivity choose) throws Exception {
		waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
		return shadowOf(choose).getNextStartedActivity();
	}

	@Test
	public void nearbyListPutsSavedAddressFirstAndConfirmLoadsStoresLogsInAndOpensHome() throws Exception {
		// These are the credentials that confirming logs in with.
		SpGetSet.savaPassword("13800000000", "abc123", true);
		ChooseCommunityActivity choose = located();
		ListView list = (ListView) choose.findViewById(R.id.lv_location);
		// the saved address comes first although 锦江花园 is nearer; row 0 is preselected
		assertEquals("青羊小区", ((CommunityView) list.getAdapter().getItem(0)).getCommunity());
		assertEquals("锦江花园", ((CommunityView) list.getAdapter().getItem(1)).getCommunity());
		assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_location)).isChecked());
		// The preselected first row is already the chosen community, before any confirm.
		assertEquals(2L, (long) BaseInfoSingle.getInstance().getCommunity().getId());

		// Tapping row 1 moves the check from 青羊小区 to 锦江花园.
		list.performItemClick(null, 1, 1);
		assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.cb_location)).isChecked());
		choose.findViewById(R.id.btn_sure).performClick();
		Intent home = next(choose);

		assertEquals(HomeFragmentActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(choose.isFinishing());
		// Confirming switches to community 1 and loads its three stores, with store 13 as the
		// express store; the login made the server issue a token mapped to user 1.
		assertEquals(1L, (long) BaseInfoSingle.getInstance().getCommunity().getId());
		assertEquals(3, BaseInfoSingle.getInstance().getStoreList().size());
		assertEquals(13L, (long) BaseInfoSingle.getInstance().getHashStore().get(HsContant.ExpressTypeId).getId());
		assertEquals("小明", UserInfoSingle.getInstance().getUser().getNickName());
		assertEquals(1L, (long) server.state.tokens.get(UserInfoSingle.getInstance().getTOKEN()));
	}

	@Test
	public void savedWrongPasswordStillOpensHomeLoggedOut() throws Exception {
		SpGetSet.savaPassword("13800000000", "wrong", true);
		ChooseCommunityActivity choose = located();
		choose.findViewById(R.id.btn_sure).performClick();
		assertEquals(HomeFragmentActivity.class.getName(), next(choose).getComponent().getClassName());
		// The refused login shows the server's toast and leaves no token.
		assertEquals("密码错误！", toast());
		assertNull(UserInfoSingle.getInstance().getTOKEN());
	}
}
