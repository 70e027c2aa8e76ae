/**
 * Stand-in for LitePal's LitePalApplication: an Application that remembers itself so that
 * DataSupport can open its database ("litepal.db") without being handed a Context.
 * The manifest names it (or a subclass of it) as android:name.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

	private static Context sContext;

	public LitePalApplication() {
		// Kept from construction on; the base context is attached before any code can use it.
		sContext = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
	}

	/** The running application, used by DataSupport to open "litepal.db". */
	public static Context getContext() {
		if (sContext == null) {
			throw new IllegalStateException("LitePalApplication (or a subclass) must be the application class");
		}
		return sContext;
	}
}
