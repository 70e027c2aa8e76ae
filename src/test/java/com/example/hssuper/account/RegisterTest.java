/*
 * Exercises registration across four screens against the test server, with community 1 chosen
 * before each test. codeFor types a phone on step 1 and returns the step-2 screen, or null when
 * the server answers with a toast instead. The full path walks all four steps and unwinds them
 * with their results. It then checks that the app is logged in as the new user on the me tab and
 * can log in again with the new password. The refusal test covers a phone already registered, an
 * empty code, and a wrong code that is refused only when the account is created.
 */
package com.example.hssuper.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.example.hssuper.R;
import com.example.hssuper.activity.Register1Activity;
import com.example.hssuper.activity.Register2Activity;
import com.example.hssuper.activity.Register3Activity;
import com.example.hssuper.activity.Register4Activity;
import com.example.hssuper.contant.UserInfoSingle;

public class RegisterTest extends AccountBase {

	@Before
	public void communityChosen() throws Exception {
		chooseCommunity(1);
	}

	private Register2Activity codeFor(Register1Activity r1, String phone) throws Exception {
		type(r1, R.id.user_id, phone);
		// Toasts are reset before the tap, so any toast seen afterwards is this step's refusal;
		// the wait ends on either a started screen or a toast.
		ShadowToast.reset();
		tap(r1, R.id.btn_next);
		waitFor(() -> shadowOf(r1).peekNextStartedActivityForResult() != null || toast() != null);
		// A toast means the phone was refused, so null is returned instead of building step 2.
		return toast() != null ? null : next(r1, Register2Activity.class);
	}

	@Test
	public void registersInFourStepsThenIsLoggedIn() throws Exception {
		openMeTab();
		tap(meView(R.id.text_register));
		Register1Activity r1 = next(host, Register1Activity.class);
		Register2Activity r2 = codeFor(r1, "13900000001");
		// Step 2 gets no code in its intent; the test takes the sent code from smsCode.
		assertNull(r2.getIntent().getStringExtra("examCode"));
		type(r2, R.id.edit_verify_code, smsCode("13900000001"));
		tap(r2, R.id.btn_next);
		Register3Activity r3 = next(r2, Register3Activity.class);
		type(r3, R.id.user_pswd, "pass99");
		type(r3, R.id.user_pswd_replay, "pass99");
		tap(r3, R.id.btn_next);
		final Register4Activity r4 = next(r3, Register4Activity.class);
		type(r4, R.id.user_nickname, "小红");
		tap(r4, R.id.btn_done);
		waitFor(() -> r4.isFinishing());
		back(r3, r4);
		back(r2, r3);
		back(r1, r2);
		assertTrue(r1.isFinishing());
		// Step 1 finishes with result code 3 once the whole chain has completed.
		assertEquals(3, shadowOf(r1).getResultCode());

		assertEquals("小红", UserInfoSingle.getInstance().getUser().getNickName());
		// The server maps the app's current token to the new user's row id, so the app holds a
		// token for this very account.
		assertEquals(server.state.find("users", "userName", "13900000001").getLong("id"),
				server.state.tokens.get(UserInfoSingle.getInstance().getTOKEN()));
		back(host, r1);
		returnToMeTab();
		// The me tab greets the user by the nickname just chosen.
		assertEquals("您好,小红", text(me.getView(), R.id.text_title));

		// Logging out and back in with the new phone and password shows the credentials were
		// stored.
		UserInfoSingle.getInstance().clear();
		tap(meView(R.id.text_login));
		logIn(host, "13900000001", "pass99");
		assertEquals("小红", UserInfoSingle.getInstance().getUser().getNickName());
	}

	@Test
	public void refusesAUsedPhoneAndAWrongCode() throws Exception {
		Register1Activity r1 = org.robolectric.Robolectric.buildActivity(Register1Activity.class).setup().get();
		assertNull(codeFor(r1, "13800000000"));
		assertEquals("手机号已注册！", toast());

		Register2Activity r2 = codeFor(r1, "13900000002");
		// With the code field empty, step 2 refuses locally and starts nothing.
		tap(r2, R.id.btn_next);
		assertEquals("验证码错误！", toast());
		assertNull(shadowOf(r2).peekNextStartedActivityForResult());

		// the server checks the typed code when the account is created
		type(r2, R.id.edit_verify_code, smsCode("13900000002") + "0");
		tap(r2, R.id.btn_next);
		Register3Activity r3 = next(r2, Register3Activity.class);
		type(r3, R.id.user_pswd, "pass99");
		type(r3, R.id.user_pswd_replay, "pass99");
		tap(r3, R.id.btn_next);
		final Register4Activity r4 = next(r3, Register4Activity.class);
		type(r4, R.id.user_nickname, "小红");
		tap(r4, R.id.btn_done);
		waitFor(() -> "注册失败！".equals(toast()));
		// The failed creation leaves the screen open, adds no user row and sets no current user.
		assertFalse(r4.isFinishing());
		assertNull(server.state.find("users", "userName", "13900000002"));
		assertNull(UserInfoSingle.getInstance().getUser());
	}
}
