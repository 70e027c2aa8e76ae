package com.example.hssuper.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.ServerTest;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.fragment.FrPersonCenter;

/** What the account tests share: the me tab, typing, tapping by text and following screens opened for a result. */
public abstract class AccountBase extends ServerTest {

	protected ActivityController<FragmentActivity> hostController;
	protected FragmentActivity host;
	protected FrPersonCenter me;

	/** The me tab, as the main screen shows it. */
	protected FrPersonCenter openMeTab() {
		hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
		host = hostController.get();
		me = new FrPersonCenter();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return me;
	}

	/** The me tab's view with this id. */
	protected View meView(int id) {
		return me.getView().findViewById(id);
	}

	/** Back on the me tab from another screen. */
	protected void returnToMeTab() {
		hostController.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in on the login screen from opened for a result, and hands the result back. */
	protected static LoginActivity logIn(Activity from, String phone, String password) throws Exception {
		final LoginActivity login = next(from, LoginActivity.class);
		type(login, R.id.user_id, phone);
		type(login, R.id.user_pswd, password);
		ShadowToast.reset();
		tap(login, R.id.btn_login);
		waitFor(() -> login.isFinishing() || toast() != null);
		if (login.isFinishing()) {
			back(from, login);
		}
		return login;
	}

	/** The me tab, logged in as user 1 through its login link. */
	protected void logInOnMeTab() throws Exception {
		openMeTab();
		tap(meView(R.id.text_login));
		logIn(host, "13800000000", "abc123");
		returnToMeTab();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	/** A tap a second after the last one (the app drops taps that come quicker). */
	protected static void tap(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view under root that shows text (a dialog's button). */
	protected static boolean tapText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (tapText(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The screen from opened for a result, started with the intent it was given. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, asked.intent).setup().get();
	}

	/** Hands the finished screen's result back to the screen that opened it. */
	protected static void back(Activity from, Activity done) {
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		shadowOf(from).clearNextStartedActivities();
	}
}
