/*
 * Drives the login screen from the me tab through a short phone number, a password the screen
 * refuses, a password the server refuses and the right one. Checks toasts, token, stored password
 * and the greeting.
 */
package com.example.hssuper.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.example.hssuper.R;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.contant.SpGetSet;
import com.example.hssuper.contant.UserInfoSingle;

public class LoginTest extends AccountBase {

	@Test
	public void refusesBadInputThenLogsInFromTheMeTab() throws Exception {
		openMeTab();
		tap(meView(R.id.text_login));
		final LoginActivity login = next(host, LoginActivity.class);

		// Seven digits fail the 11-digit phone check, so the toast comes without any request.
		type(login, R.id.user_id, "1380000");
		type(login, R.id.user_pswd, "abc123");
		tap(login, R.id.btn_login);
		assertEquals(login.getString(R.string.userId_error), toast());

		type(login, R.id.user_id, "13800000000");
		type(login, R.id.user_pswd, "abc12");
		tap(login, R.id.btn_login);
		assertEquals("密码错误！", toast());

		type(login, R.id.user_pswd, "abc124");
		tap(login, R.id.btn_login);
		// This refusal comes from the server, so the test waits for the reply. The screen stays
		// open and no token is stored.
		waitFor(() -> "用户名或密码错误！".equals(toast()));
		assertFalse(login.isFinishing());
		assertNull(UserInfoSingle.getInstance().getTOKEN());

		// Drops the earlier toast so it cannot linger into the good login.
		ShadowToast.reset();
		type(login, R.id.user_pswd, "abc123");
		tap(login, R.id.btn_login);
		waitFor(() -> login.isFinishing());
		assertEquals(11, shadowOf(login).getResultCode());
		assertEquals("小明", UserInfoSingle.getInstance().getUser().getNickName());
		assertEquals(Long.valueOf(1), server.state.tokens.get(UserInfoSingle.getInstance().getTOKEN()));
		assertEquals("abc123", SpGetSet.getPassword());

		// Once the result is handed back, the tab greets the user by nickname.
		back(host, login);
		assertEquals("您好,小明", text(me.getView(), R.id.text_title));
	}
}
