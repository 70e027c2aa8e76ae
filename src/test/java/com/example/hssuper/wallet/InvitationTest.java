/*
 * Tests the invitation screen: the user's own code, sharing it, entering another user's code once,
 * codes for new users, the voucher a code earns, and refusal of the user's own code. openLoaded
 * waits until the code text is filled, and enter clicks the input button, types into the dialog
 * that opens and confirms. Afterwards the tests read the server's users and vouchers to see what
 * was recorded. In these tests HS0001 is user 1's code and HS0002 user 2's, so entering HS0002
 * sets invitedBy to 2.
 */
package com.example.hssuper.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.R;
import com.example.hssuper.ServerTest;
import com.example.hssuper.activity.InvitationActivity;
import com.example.hssuper.activity.MyWalletActivity;
import com.example.hssuper.activity.Register4Activity;
import com.example.hssuper.activity.SignInActivity;
import com.example.hssuper.contant.HttpUrl;

public class InvitationTest extends ServerTest {

	private static InvitationActivity openLoaded() throws Exception {
		final InvitationActivity a = start(InvitationActivity.class);
		// An empty code text means the server's answer has not been shown yet.
		waitFor(() -> text(a, R.id.text_invite_code).length() > 0);
		return a;
	}

	/** Types code into the input dialog and confirms; returns the dialog. */
	private static Dialog enter(InvitationActivity a, String code) throws Exception {
		a.findViewById(R.id.btn_input_invite_code).performClick();
		// The latest dialog is the input dialog that the click just opened.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_input)).setText(code);
		d.findViewById(R.id.btn_sure).performClick();
		return d;
	}

	@Test
	public void showsMyCodeSharesItAndTakesSomeonesCodeOnce() throws Exception {
		logIn();
		InvitationActivity a = openLoaded();
		assertEquals("HS0001", text(a, R.id.text_invite_code));
		assertTrue(text(a, R.id.text_rule).startsWith("把邀请码分享给好友"));

		a.findViewById(R.id.btn_share_invite_code).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual ACTION_SEND intent in its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("HS0001"));

		Dialog d = enter(a, "HS0002");
		waitFor(() -> "邀请码填写成功！".equals(toast()));
		// On success the input dialog is dismissed.
		assertFalse(d.isShowing());
		Dialog last = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.btn_input_invite_code).performClick();
		assertEquals("您已经填写过邀请码了！", toast());
		// The second click only shows a toast: no new dialog opens, so the latest dialog is still
		// the earlier one.
		assertTrue(ShadowDialog.getLatestDialog() == last);

		// A freshly opened screen refuses too, so the "already entered" state comes from the
		// server, not from the first screen's memory.
		InvitationActivity again = openLoaded();
		again.findViewById(R.id.btn_input_invite_code).performClick();
		assertEquals("您已经填写过邀请码了！", toast());
		assertEquals(2L, (long) server.state.find("users", "id", 1).getLong("invitedBy"));
	}

	@Test
	public void aNewUserGetsACodeOfTheirOwn() throws Exception {
		chooseCommunity(1);
		// The verify step must run first so that the server stores an SMS code, which the register
		// intent then reads back.
		post(HttpUrl.VerifyPhone, "{\"userName\":\"13900000001\",\"isRegister\":1}"); // step 1 has the code sent
		Intent last = new Intent(RuntimeEnvironment.getApplication(), Register4Activity.class)
				.putExtra("phoneNum", "13900000001").putExtra("password", "pass99")
				.putExtra("examCode", server.state.find("sms", "phone", "13900000001").getString("code"));
		final Register4Activity register = Robolectric.buildActivity(Register4Activity.class, last).setup().get();
		type(register, R.id.user_nickname, "小李");
		tap(register, R.id.btn_done);
		waitFor(() -> register.isFinishing());
		// The newly registered third user gets the next code in sequence, HS0003.
		assertEquals("HS0003", text(openLoaded(), R.id.text_invite_code));
	}

	@Test
	public void theSeventhSignInOfAMonthAndAnEnteredCodeEachEarnAVoucher() throws Exception {
		server.state.db.put("now", "2015-07-07 10:00:00");
		// Adds user 1's sign-ins for 3 to 6 July; with the two seeded July sign-ins that
		// SignInTest's grid marks and today's, this makes seven.
		for (int d = 3; d <= 6; d++) {
			JSONObject s = new JSONObject();
			s.put("userId", 1);
			s.put("time", "2015-07-0" + d + " 08:00:00");
			server.state.list("signins").add(s);
		}
		logIn();
		final SignInActivity sign = Robolectric.buildActivity(SignInActivity.class).setup().get();
		waitFor(() -> ((GridView) sign.findViewById(R.id.grid_date)).getAdapter() != null);
		sign.findViewById(R.id.btn_sign_in).performClick();
		waitFor(() -> text(sign, R.id.btn_sign_in).equals("已签到7次"));
		enter(openLoaded(), "HS0002");
		waitFor(() -> "邀请码填写成功！".equals(toast()));

		MyWalletActivity wallet = start(MyWalletActivity.class);
		final ListView lv = (ListView) wallet.findViewById(R.id.dateher_listview);
		// Six rows: the four seeded vouchers, the 5-yuan voucher for the seventh sign-in and the
		// 10-yuan voucher for entering a code.
		waitFor(() -> lv.getCount() == 6);
		assertEquals("便利店5元代金券", text(row(lv, 4), R.id.text_coupon_name));
		assertEquals("便利店10元代金券", text(row(lv, 5), R.id.text_coupon_name));
		assertEquals("未使用", text(row(lv, 5), R.id.text_coupon_status));
		assertEquals(10, server.state.find("vouchers", "id", 8).getIntValue("money"));
		// Voucher 8 also goes to user 2, the owner of the code, worth 10.
		assertEquals(2, server.state.find("vouchers", "id", 8).getIntValue("userId"));
	}

	@Test
	public void refusesMyOwnCodeAndKeepsTheDialog() throws Exception {
		logIn();
		InvitationActivity a = openLoaded();
		Dialog d = enter(a, "HS0001");
		waitFor(() -> "不能填写自己的邀请码".equals(toast()));
		// Refusing the user's own code keeps the dialog open and leaves invitedBy unset.
		assertTrue(d.isShowing());
		assertEquals(null, server.state.find("users", "id", 1).get("invitedBy"));
	}
}
