package com.example.hssuper;

import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.ShopSelectSingle;
import com.example.hssuper.contant.SpGetSet;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.server.ShopServer;

/** Runs the app under Robolectric against the backend stand-in, freshly seeded for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	public static ShopServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = new ShopServer(0);
		} else {
			server.reset();
		}
		SpGetSet.setHsUrl(server.url());
		UserInfoSingle.getInstance().clear();
		BaseInfoSingle.getInstance().clear();
		ShopSelectSingle.getInstance().clear();
	}

	/** Lets requests and the main looper run until done holds, for at most 10 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}
}
