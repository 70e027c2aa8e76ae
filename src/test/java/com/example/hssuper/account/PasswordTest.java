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

public class PasswordTest extends AccountBase {

	/** Logs in afresh from the me tab: whether the password is taken. */
	private boolean logsIn(String password) throws Exception {
		UserInfoSingle.getInstance().clear();
		tap(meView(R.id.text_login));
		return logIn(host, "13800000000", password).isFinishing();
	}

	@Test
	public void forgottenPasswordInThreeStepsThenTheNewOneLogsIn() throws Exception {
		openMeTab();
		tap(meView(R.id.text_login));
		LoginActivity login = next(host, LoginActivity.class);
		tap(login, R.id.text_forget_pswd);
		final ForgetPwd1Activity f1 = next(login, ForgetPwd1Activity.class);
		type(f1, R.id.user_id, "13800000000");
		tap(f1, R.id.btn_next);
		waitFor(() -> shadowOf(f1).peekNextStartedActivityForResult() != null);
		ForgetPwd2Activity f2 = next(f1, ForgetPwd2Activity.class);
		type(f2, R.id.edit_verify_code, f2.getIntent().getStringExtra("examCode"));
		tap(f2, R.id.btn_next);
		final ForgetPwd3Activity f3 = next(f2, ForgetPwd3Activity.class);
		type(f3, R.id.user_pswd, "xyz789");
		type(f3, R.id.user_pswd_replay, "xyz789");
		tap(f3, R.id.btn_next);
		waitFor(() -> f3.isFinishing());
		assertEquals("修改密码成功！", toast());
		back(f2, f3);
		back(f1, f2);
		back(login, f1);
		assertTrue(login.isFinishing());
		back(host, login);

		assertTrue(logsIn("xyz789"));
		assertFalse(logsIn("abc123"));
	}

	@Test
	public void unknownPhoneCannotResetAPassword() throws Exception {
		ForgetPwd1Activity f1 = Robolectric.buildActivity(ForgetPwd1Activity.class).setup().get();
		type(f1, R.id.user_id, "13900000009");
		tap(f1, R.id.btn_next);
		waitFor(() -> "当前账号不存在！".equals(toast()));
		assertNull(shadowOf(f1).peekNextStartedActivityForResult());
	}

	@Test
	public void changedPasswordLogsOutThenTheNewOneLogsIn() throws Exception {
		logInOnMeTab();
		tap(meView(R.id.ll_amend_pswd));
		final AmendPswdActivity amend = Robolectric.buildActivity(AmendPswdActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		type(amend, R.id.edit_new_pswd, "new456");
		type(amend, R.id.edit_new_pswd2, "new456");
		tap(amend, R.id.btn_sure);
		waitFor(() -> amend.isFinishing());
		assertNull(UserInfoSingle.getInstance().getTOKEN());
		assertNull(SpGetSet.getPassword());
		assertEquals("13800000000", SpGetSet.getUserName());

		assertTrue(logsIn("new456"));
		assertFalse(logsIn("abc123"));
	}
}
