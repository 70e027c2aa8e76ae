package com.example.hssuper.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.example.hssuper.R;
import com.example.hssuper.ServerTest;
import com.example.hssuper.activity.InvitationActivity;

public class InvitationTest extends ServerTest {

	private static InvitationActivity openLoaded() throws Exception {
		final InvitationActivity a = start(InvitationActivity.class);
		waitFor(() -> text(a, R.id.text_invite_code).length() > 0);
		return a;
	}

	/** Types code into the input dialog and confirms; returns the dialog. */
	private static Dialog enter(InvitationActivity a, String code) throws Exception {
		a.findViewById(R.id.btn_input_invite_code).performClick();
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
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("HS0001"));

		Dialog d = enter(a, "HS0002");
		waitFor(() -> "邀请码填写成功！".equals(toast()));
		assertFalse(d.isShowing());
		Dialog last = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.btn_input_invite_code).performClick();
		assertEquals("您已经填写过邀请码了！", toast());
		assertTrue(ShadowDialog.getLatestDialog() == last);

		InvitationActivity again = openLoaded();
		again.findViewById(R.id.btn_input_invite_code).performClick();
		assertEquals("您已经填写过邀请码了！", toast());
		assertEquals(2L, (long) server.state.find("users", "id", 1).getLong("invitedBy"));
	}

	@Test
	public void refusesMyOwnCodeAndKeepsTheDialog() throws Exception {
		logIn();
		InvitationActivity a = openLoaded();
		Dialog d = enter(a, "HS0001");
		waitFor(() -> "不能填写自己的邀请码".equals(toast()));
		assertTrue(d.isShowing());
		assertEquals(null, server.state.find("users", "id", 1).get("invitedBy"));
	}
}
