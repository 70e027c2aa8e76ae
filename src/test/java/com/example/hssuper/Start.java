package com.example.hssuper;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.example.hssuper.activity.ChooseCommunityActivity;
import com.example.hssuper.activity.GuideActivity;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.activity.WelcomeActivity;

/**
 * The host's part: starts the backend stand-in, points the app at it, launches WelcomeActivity under Robolectric
 * and follows each screen the app opens, writing a picture of each to target/screens/.
 * Run with README's start command; the plain test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start extends ServerTest {

	private int shot = 0;

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		while (screen != null) {
			waitFor(ready(screen));
			if (screen instanceof HomeFragmentActivity) {
				// Robolectric's ViewAnimator shadow hides the banner's first picture when FrHome adds it at index 0;
				// Android shows it
				((ViewFlipper) screen.findViewById(R.id.viewFlipper)).setDisplayedChild(0);
			}
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			shoot(screen);
			if (screen instanceof GuideActivity) {
				// the user goes to the last page and taps it
				ViewPager pager = (ViewPager) screen.findViewById(R.id.guide_viewpager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				shadowOf(Looper.getMainLooper()).idle();
				pager.getChildAt(pager.getChildCount() - 1).performClick();
			} else if (screen instanceof ChooseCommunityActivity) {
				screen.findViewById(R.id.btn_sure).performClick();
			}
			screen = next(screen);
		}
	}

	/** When the screen shows what the picture is for: the nearby list, Home's banner and products. */
	private static Callable<Boolean> ready(final Activity screen) {
		if (screen instanceof ChooseCommunityActivity) {
			return () -> ((ListView) screen.findViewById(R.id.lv_location)).getCount() > 0;
		}
		if (screen instanceof HomeFragmentActivity) {
			return () -> {
				ViewFlipper banner = (ViewFlipper) screen.findViewById(R.id.viewFlipper);
				return banner != null && banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null
						&& ((ListView) screen.findViewById(R.id.lv_activity)).getCount() > 0;
			};
		}
		return () -> true;
	}

	/** Gives the screen time to do what it does by itself, then the next screen it opens, or null. */
	private Activity next(Activity screen) throws Exception {
		for (int i = 0; i < 100; i++) {
			Intent it = shadowOf(screen).getNextStartedActivity();
			if (it != null) {
				if (ChooseCommunityActivity.class.getName().equals(it.getComponent().getClassName())) {
					// the device stands in 锦江花园 (community 1)
					Location here = new Location(LocationManager.GPS_PROVIDER);
					here.setLatitude(30.6572);
					here.setLongitude(104.0663);
					shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
							.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
				}
				return Robolectric.buildActivity(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it)
						.setup().get();
			}
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		return null;
	}

	private void shoot(Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, (++shot) + "-" + screen.getClass().getSimpleName() + ".png"));
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen " + shot + ": " + screen.getClass().getSimpleName());
	}
}
