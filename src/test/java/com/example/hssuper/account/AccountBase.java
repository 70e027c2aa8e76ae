package com.example.hssuper.account;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.hssuper.R;
import com.example.hssuper.ServerTest;
import com.example.hssuper.fragment.FrPersonCenter;

/** What the account tests share: the me tab, on its own host screen. */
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

	/** The check code the stand-in last sent to phone by SMS. */
	protected static String smsCode(String phone) {
		return server.state.find("sms", "phone", phone).getString("code");
	}

	/** The me tab, logged in as user 1 through its login link. */
	protected void logInOnMeTab() throws Exception {
		openMeTab();
		tap(meView(R.id.text_login));
		logIn(host, "13800000000", "abc123");
		returnToMeTab();
	}
}
