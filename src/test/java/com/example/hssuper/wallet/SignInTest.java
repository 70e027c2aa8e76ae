/*
 * Tests the July 2015 sign-in calendar with the server's clock set to 5 July. The grid is checked
 * for size and marks, today is signed, and a repeat sign-in is refused, both on the same screen
 * and from a second screen opened before the first one signed. day() maps day d to adapter
 * position d + 2 because three blank cells come first, so 1 July sits at position 3. marked()
 * treats white text as a signed day.
 */
package com.example.hssuper.wallet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.Button;
import android.widget.GridView;

import com.example.hssuper.R;
import com.example.hssuper.ServerTest;
import com.example.hssuper.activity.SignInActivity;

public class SignInTest extends ServerTest {

	/** The grid's cell for day d of July 2015 (1 July is a Wednesday: three blank cells first). */
	private static Button day(GridView grid, int d) {
		return (Button) grid.getAdapter().getView(d + 2, null, grid).findViewById(R.id.btn_date);
	}

	/** As FrHome's sign-in tile starts it: a plain intent. */
	private static SignInActivity sign() {
		return Robolectric.buildActivity(SignInActivity.class).setup().get();
	}

	private static boolean marked(SignInActivity a, GridView grid, int d) {
		return day(grid, d).getCurrentTextColor() == a.getResources().getColor(R.color.white);
	}

	@Test
	public void monthGridThenSignTodayMarksTheDayAndCounts() throws Exception {
		server.state.db.put("now", "2015-07-05 10:00:00");
		logIn();
		SignInActivity a = sign();
		final GridView grid = (GridView) a.findViewById(R.id.grid_date);
		waitFor(() -> grid.getAdapter() != null);
		// Three blank cells plus 31 days make 34 cells.
		assertEquals(3 + 31, grid.getAdapter().getCount());
		assertEquals("2015-7-5", text(a, R.id.text_date));
		assertEquals("1", day(grid, 1).getText().toString());
		// User 1 already has seeded sign-ins for 1 and 2 July; 3 and 5 July are not marked.
		assertEquals(true, marked(a, grid, 1) && marked(a, grid, 2));
		assertEquals(false, marked(a, grid, 3) || marked(a, grid, 5));
		assertEquals("签到", text(a, R.id.btn_sign_in));

		a.findViewById(R.id.btn_sign_in).performClick();
		// Three = the two seeded July sign-ins plus today's.
		waitFor(() -> text(a, R.id.btn_sign_in).equals("已签到3次"));
		assertEquals(true, marked(a, grid, 5));
		a.findViewById(R.id.btn_sign_in).performClick();
		// The second click answers at once, with no wait, so the screen itself knows that today is
		// signed.
		assertEquals("今天已经签到过了！", toast());
	}

	@Test
	public void aDaySignsOnceEvenFromAScreenOpenedBefore() throws Exception {
		server.state.db.put("now", "2015-07-05 10:00:00");
		logIn();
		SignInActivity first = sign();
		// Both screens load before either signs, so the second still shows today as unsigned.
		SignInActivity second = sign();
		waitFor(() -> ((GridView) first.findViewById(R.id.grid_date)).getAdapter() != null
				&& ((GridView) second.findViewById(R.id.grid_date)).getAdapter() != null);
		first.findViewById(R.id.btn_sign_in).performClick();
		waitFor(() -> text(first, R.id.btn_sign_in).equals("已签到3次"));
		second.findViewById(R.id.btn_sign_in).performClick();
		waitFor(() -> "今天已经签到过了！".equals(toast()));
		// The server kept one new sign-in: four seeded plus one.
		assertEquals(4 + 1, server.state.list("signins").size());
	}
}
