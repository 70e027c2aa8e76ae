/*
 * Exercises password recovery and password change against the test server. One flow covers the
 * three forgotten-password screens, and two more show it refused for a wrong SMS code and for an
 * unknown phone. The last covers the change made from the me tab. Each successful flow ends by
 * logging in afresh, first with the new password and then with the old one, through logsIn. The
 * old password is abc123 for user 1 (phone 13800000000), as the stored MD5 check shows. askCode
 * does step 1 for the two tests that need a step-2 screen.
 */
package com.example.hssuper.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.example.hssuper.R;
import com.example.hssuper.activity.AmendPswdActivity;
import com.example.hssuper.activity.ForgetPwd1Activity;
import com.example.hssuper.activity.ForgetPwd2Activity;
import com.example.hssuper.activity.ForgetPwd3Activity;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.contant.SpGetSet;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.utils.MD5;

public class PasswordTest extends AccountBase {

	/** Logs in afresh from the me tab: whether the password is taken. */
	private boolean logsIn(String password) throws Exception {
		// Clears the current user so that each call starts logged out, whatever the previous call
		// left behind.
		UserInfoSingle.getInstance().clear();
		tap(meView(R.id.text_login));
		// The login screen finishes only after the server accepts the password, so isFinishing
		// stands for success; a refused password leaves the screen open.
		return logIn(host, "13800000000", password).isFinishing();
	}

	/** Step 1 with user 1's phone: step 2, the code sent. */
	private static ForgetPwd2Activity askCode(final ForgetPwd1Activity f1) throws Exception {
		type(f1, R.id.user_id, "13800000000");
		tap(f1, R.id.btn_next);
		// The phone check is asynchronous, so this waits until step 1 has started the next screen
		// for a result before taking it.
		waitFor(() -> shadowOf(f1).peekNextStartedActivityForResult() != null);
		return next(f1, ForgetPwd2Activity.class);
	}

	@Test
	public void forgottenPasswordInThreeStepsThenTheNewOneLogsIn() throws Exception {
		openMeTab();
		tap(meView(R.id.text_login));
		LoginActivity login = next(host, LoginActivity.class);
		tap(login, R.id.text_forget_pswd);
		ForgetPwd1Activity f1 = next(login, ForgetPwd1Activity.class);
		ForgetPwd2Activity f2 = askCode(f1);
		// The code is not passed to step 2 in the intent; the test reads it through smsCode, as a
		// user would read the SMS.
		assertNull(f2.getIntent().getStringExtra("examCode"));
		type(f2, R.id.edit_verify_code, smsCode("13800000000"));
		tap(f2, R.id.btn_next);
		final ForgetPwd3Activity f3 = next(f2, ForgetPwd3Activity.class);
		type(f3, R.id.user_pswd, "xyz789");
		type(f3, R.id.user_pswd_replay, "xyz789");
		tap(f3, R.id.btn_next);
		waitFor(() -> f3.isFinishing());
		assertEquals("修改密码成功！", toast());
		// Each screen is unwound in turn with its successor's result, so finishing step 3 makes
		// step 2, step 1 and finally the login screen finish.
		back(f2, f3);
		back(f1, f2);
		back(login, f1);
		assertTrue(login.isFinishing());
		back(host, login);

		// The new password is accepted and the old one no longer is.
		assertTrue(logsIn("xyz789"));
		assertFalse(logsIn("abc123"));
	}

	@Test
	public void aWrongCodeLeavesThePassword() throws Exception {
		ForgetPwd2Activity f2 = askCode(Robolectric.buildActivity(ForgetPwd1Activity.class).setup().get());
		// An appended digit makes the code wrong, yet step 2 still moves on; only the final
		// submission is refused.
		type(f2, R.id.edit_verify_code, smsCode("13800000000") + "0");
		tap(f2, R.id.btn_next);
		final ForgetPwd3Activity f3 = next(f2, ForgetPwd3Activity.class);
		type(f3, R.id.user_pswd, "xyz789");
		type(f3, R.id.user_pswd_replay, "xyz789");
		tap(f3, R.id.btn_next);
		waitFor(() -> "修改密码失败！".equals(toast()));
		// The screen stays open and the stored hash is still that of abc123, so a failed reset
		// changes nothing.
		assertFalse(f3.isFinishing());
		assertEquals(MD5.GetMD5Code("abc123"), server.state.find("users", "id", 1).getString("password"));
	}

	@Test
	public void unknownPhoneCannotResetAPassword() throws Exception {
		ForgetPwd1Activity f1 = Robolectric.buildActivity(ForgetPwd1Activity.class).setup().get();
		type(f1, R.id.user_id, "13900000009");
		tap(f1, R.id.btn_next);
		waitFor(() -> "当前账号不存在！".equals(toast()));
		// A phone without an account gets only the toast; no next screen is started.
		assertNull(shadowOf(f1).peekNextStartedActivityForResult());
	}

	@Test
	public void changedPasswordLogsOutThenTheNewOneLogsIn() throws Exception {
		logInOnMeTab();
		tap(meView(R.id.ll_amend_pswd));
		// Robolectric records the started intent without launching it, so the amend screen is
		// built from that intent.
		final AmendPswdActivity amend = Robolectric.buildActivity(AmendPswdActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		type(amend, R.id.edit_new_pswd, "new456");
		type(amend, R.id.edit_new_pswd2, "new456");
		tap(amend, R.id.btn_sure);
		waitFor(() -> amend.isFinishing());
		// A successful change logs the user out: the token and the saved password are cleared,
		// while the user name is kept for the next login.
		assertNull(UserInfoSingle.getInstance().getTOKEN());
		assertNull(SpGetSet.getPassword());
		assertEquals("13800000000", SpGetSet.getUserName());

		assertTrue(logsIn("new456"));
		assertFalse(logsIn("abc123"));
	}
}
