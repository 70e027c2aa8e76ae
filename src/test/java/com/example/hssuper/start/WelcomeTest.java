/*
 * Tests the splash screen's start-up path against the test server: the version check, the 2-second
 * splash, the first-run guide, running with no network, and a forced update download. launch()
 * builds WelcomeActivity, waits until the stored server version reads 2, then advances the main
 * looper 2 s and returns the intent the finished splash started. The first test calls launch()
 * twice, so the second run sees what the guide left behind. The last two tests raise minCode in
 * the server's version record to 3, which makes the app's version fall below the minimum and
 * brings up the update notice.
 */
package com.example.hssuper.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.example.hssuper.ServerTest;
import com.example.hssuper.activity.ChooseCommunityActivity;
import com.example.hssuper.activity.GuideActivity;
import com.example.hssuper.activity.WelcomeActivity;
import com.example.hssuper.contant.SpGetSet;

public class WelcomeTest extends ServerTest {

	/** Lets the version check answer and the splash's 2 s pass; the screen Welcome opens. */
	private Intent launch() throws Exception {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The version answer must be stored before the clock moves, so that the splash's delayed
		// step sees server version 2 and not the value it had before the check.
		waitFor(() -> SpGetSet.getServerVersion() == 2);
		// Advances the paused main looper's clock by 2 s, so that posts delayed by up to 2 s run
		// now.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertTrue(welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsGuideOnceThenCommunityChoice() throws Exception {
		Intent guideIntent = launch();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(com.example.hssuper.R.id.guide_viewpager);
		// Moves to the third page; the idle that follows lets the pager build that page before its
		// view is tapped.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		assertEquals(ChooseCommunityActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Showing the guide stores the server's version 2 as the local version, so the next launch
		// skips the guide.
		assertEquals(2, SpGetSet.getLocalVersion());

		// The second launch starts from the stored local version 2 and goes straight to choosing a
		// community.
		assertEquals(ChooseCommunityActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkItStillGoesOn() throws Exception {
		// With a null active network, ConnectivityManager reports no connection, so the version
		// request is not answered.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(GuideActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// The server version stays 0 because no version check came back, yet the splash still
		// moves on to the guide.
		assertEquals(0, SpGetSet.getServerVersion());
	}

	@Test
	public void versionBelowMinimumForcesUpdateDownload() throws Exception {
		server.state.db.getJSONObject("version").put("minCode", 3);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs before the install intent starts, so the test waits until an activity
		// has been started.
		waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertNotNull(install.getData());
		// A non-empty file at the intent's path shows that the APK bytes were actually written.
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void aFailedForcedDownloadSaysSoAndCloses() throws Exception {
		server.state.db.getJSONObject("version").put("minCode", 3);
		// Points the record at a file name that does not download, so the forced update fails
		// after the user confirms.
		server.state.db.getJSONObject("version").put("file", "missing.apk");
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "下载失败！".equals(toast()));
		// A forced update that fails does not let the app go on: the splash closes after the
		// toast.
		assertTrue(welcome.isFinishing());
	}
}
