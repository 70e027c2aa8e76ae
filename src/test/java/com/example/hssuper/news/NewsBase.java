package com.example.hssuper.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.hssuper.R;
import com.example.hssuper.ServerTest;
import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.entity.CommunityView;
import com.example.hssuper.myListview.PullRefreshLoadLayout;

/** What the messages and news tests share: opening a tab of the main screen, logging in through LoginActivity, a pull-up. */
public abstract class NewsBase extends ServerTest {

	protected HomeFragmentActivity host;

	/** The main screen (community 1) with the tab tapped; the main screen starts a tab's first load. */
	@SuppressWarnings("unchecked")
	protected <F extends Fragment> F openTab(int tab) {
		BaseInfoSingle.getInstance().setCommunity(JSONObject.parseObject(
				server.state.find("communities", "id", 1).toJSONString(), CommunityView.class));
		host = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		host.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<Fragment> shown = host.getSupportFragmentManager().getFragments();
		return (F) shown.get(shown.size() - 1);
	}

	/** The login screen from opened for a result: logs in as user 1 there and hands its result back to from. */
	protected static void logIn(Activity from) throws Exception {
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(11, asked.requestCode & 0xffff);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
		((EditText) login.findViewById(R.id.user_id)).setText("13800000000");
		((EditText) login.findViewById(R.id.user_pswd)).setText("abc123");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
		shadowOf(from).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/** Once the last refresh's header has gone (1 s), drags the list up past its end and lets go. */
	protected static void pullUp(PullRefreshLoadLayout layout, ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		for (int y = 380; y >= 0; y -= 20) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 0, 0));
	}
}
