package com.example.hssuper;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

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
			waitFor(() -> true);
			shoot(screen);
			screen = next(screen);
		}
	}

	/** Gives the screen time to do what it does by itself, then the next screen it opens, or null. */
	private Activity next(Activity screen) throws Exception {
		for (int i = 0; i < 100; i++) {
			Intent it = shadowOf(screen).getNextStartedActivity();
			if (it != null) {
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
