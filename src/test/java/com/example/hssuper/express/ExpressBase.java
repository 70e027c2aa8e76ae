package com.example.hssuper.express;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.ServerTest;

/** What the parcel tests share: picking a place or a time from the latest popup's list. */
public abstract class ExpressBase extends ServerTest {

	/** Taps the screen's province, city or area row, lets its list load, and picks name from it. */
	protected static void choosePlace(final BaseActivity screen, int placeRow, String name) throws Exception {
		tap(screen.findViewById(placeRow));
		waitFor(() -> !screen.loadingDialog.isShowing());
		pick(R.id.lv_location, name);
	}

	/** Picks the row showing name in the latest popup's list (list id), once the list has it. */
	protected static void pick(final int list, final String name) throws Exception {
		waitFor(() -> row(list, name) >= 0);
		ListView lv = (ListView) popup().getContentView().findViewById(list);
		int i = row(list, name);
		lv.performItemClick(row(lv, i), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int row(int list, String name) {
		PopupWindow p = popup();
		ListView lv = p == null || !p.isShowing() ? null : (ListView) p.getContentView().findViewById(list);
		if (lv == null || lv.getAdapter() == null) {
			return -1;
		}
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = row(lv, i);
			if (name.equals(text(v, v.findViewById(R.id.text_name) != null ? R.id.text_name : R.id.text_time))) {
				return i;
			}
		}
		return -1;
	}
}
