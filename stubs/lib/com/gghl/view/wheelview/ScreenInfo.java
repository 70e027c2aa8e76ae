/**
 * Stand-in for the date picker's ScreenInfo (com.gghl.view.wheelview): the pixel size of an
 * activity's display.
 */
package com.gghl.view.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {

	private final DisplayMetrics metrics = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	public int getHeight() {
		return metrics.heightPixels;
	}
}
