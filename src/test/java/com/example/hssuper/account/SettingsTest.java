/*
 * Exercises the settings screen, opened from the me tab's top-right button after logging in.
 * openSettings logs in and builds the started SetActivity. open taps one of its rows and builds
 * the screen that row starts, because Robolectric only records started intents. One test walks
 * through feedback, about us, the user protocol, the dev-server switch and logging out. The other
 * checks that the version row offers an update dialog only while the server version stored in
 * preferences is above the local one.
 */
package com.example.hssuper.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.example.hssuper.R;
import com.example.hssuper.activity.AboutUsActivity;
import com.example.hssuper.activity.FeedbackActivity;
import com.example.hssuper.activity.SetActivity;
import com.example.hssuper.activity.UserProtocolActivity;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.SpGetSet;
import com.example.hssuper.contant.UserInfoSingle;

public class SettingsTest extends AccountBase {

	private SetActivity openSettings() throws Exception {
		logInOnMeTab();
		tap(meView(R.id.image_right));
		return Robolectric.buildActivity(SetActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	/** The screen set opens from this row. */
	private <T extends Activity> T open(SetActivity set, int row, Class<T> cls) {
		tap(set, row);
		return Robolectric.buildActivity(cls, shadowOf(set).getNextStartedActivity()).setup().get();
	}

	@Test
	public void feedbackAboutUsProtocolServerSwitchAndLogOut() throws Exception {
		SetActivity set = openSettings();
		assertEquals("13800000000", text(set, R.id.text_user_id));

		// Empty feedback is refused locally; sent feedback clears the field and becomes the first
		// row of the server's opinions list.
		final FeedbackActivity feedback = open(set, R.id.ll_feedback, FeedbackActivity.class);
		tap(feedback, R.id.btn_sure);
		assertEquals("内容不能为空！", toast());
		type(feedback, R.id.edit_feedback, "希望多进些水果");
		tap(feedback, R.id.btn_sure);
		waitFor(() -> "提交成功，谢谢你的意见！".equals(toast()));
		assertEquals("", text(feedback, R.id.edit_feedback));
		assertEquals("希望多进些水果", server.state.list("opinions").getJSONObject(0).getString("content"));

		BaseInfoSingle.getInstance().setComplaintCall("028-60000000"); // as the home tab's data sets it
		// About us shows the complaint phone held by BaseInfoSingle, so the test sets it directly.
		assertEquals("028-60000000", text(open(set, R.id.ll_about_us, AboutUsActivity.class), R.id.text_phone));
		UserProtocolActivity protocol = open(set, R.id.ll_user_protocol, UserProtocolActivity.class);
		ArrayList<View> shown = new ArrayList<View>();
		// The protocol text from resources must appear in exactly one view of the screen.
		protocol.getWindow().getDecorView().findViewsWithText(shown, protocol.getString(R.string.user_protocol),
				View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());

		tap(set, R.id.btn_dev);
		// The dev button stores the dev server's base URL in preferences and only asks for a
		// restart.
		assertEquals("http://dev.shop.example/TelShopManager", SpGetSet.getHsUrl());
		assertEquals("切换成功，请重启 程序！", toast());

		// Logging out finishes the settings screen, drops the user and the saved password, and the
		// me tab goes back to asking for a login.
		tap(set, R.id.btn_exit);
		assertTrue(set.isFinishing());
		assertNull(UserInfoSingle.getInstance().getUser());
		assertNull(SpGetSet.getPassword());
		returnToMeTab();
		assertEquals("您好，请登录", text(me.getView(), R.id.text_title));
	}

	@Test
	public void updateCheckOpensTheUpdateOnlyForANewerServerVersion() throws Exception {
		SpGetSet.setLocalVersion(1);
		SpGetSet.setServerVersion(2); // as the welcome screen stores them
		SetActivity set = openSettings();
		// With server version 2 above local version 1, the unread marker shows on the version row.
		assertEquals(View.VISIBLE, set.findViewById(R.id.image_unread).getVisibility());
		tap(set, R.id.ll_version_up);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertEquals(set.getString(R.string.soft_update_info), shadowOf(update).getMessage().toString());

		// Once the local version catches up, the dialog record is reset so that the absence of a
		// new dialog can be seen.
		SpGetSet.setLocalVersion(2);
		ShadowAlertDialog.reset();
		tap(set, R.id.ll_version_up);
		assertEquals("已经是最新版本！", toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
