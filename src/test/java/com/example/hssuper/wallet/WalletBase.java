package com.example.hssuper.wallet;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.ServerTest;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.contant.UserInfoSingle;

/** What the wallet tests share: logging in through the login screen and opening a screen as showActivity does. */
public abstract class WalletBase extends ServerTest {

	/** Logs in with the seeded password abc123 through LoginActivity. */
	protected static void login(String phone) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.user_id)).setText(phone);
		((TextView) login.findViewById(R.id.user_pswd)).setText("abc123");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> UserInfoSingle.getInstance().getTOKEN() != null);
	}

	/** The screen as BaseActivity/BaseFragment.showActivity(cls, null) starts it. */
	protected static <T extends Activity> T open(Class<T> cls) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), cls);
		it.putExtra("data", (String) null);
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
