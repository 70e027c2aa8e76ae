package com.example.hssuper.home;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.ServerTest;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.db.UserAddrSqlite;
import com.example.hssuper.entity.CommunityView;
import com.example.hssuper.entity.StoreView;

/** What the community and home tests share: the device's position, saved addresses, a chosen community. */
public abstract class HomeBase extends ServerTest {

	/** The device's last known position: a little off community id's. */
	protected static void standAt(long communityId) {
		JSONObject c = server.state.find("communities", "id", communityId);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(c.getDoubleValue("lat") + 0.0002);
		here.setLongitude(c.getDoubleValue("lng") + 0.0003);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** A common address in community id, used selected times. */
	protected static void saveAddress(long communityId, int selected) {
		JSONObject c = server.state.find("communities", "id", communityId);
		UserAddrSqlite addr = new UserAddrSqlite();
		addr.setCommunityId(communityId);
		addr.setCommunity(c.getString("community"));
		addr.setCity(c.getString("city"));
		addr.setArea(c.getString("area"));
		addr.setCityCode(c.getString("cityCode"));
		addr.setCityId(c.getLong("cityId"));
		addr.setSelected(selected);
		addr.save();
	}

	/** Community id and its stores, as ChooseCommunityActivity leaves them for Home. */
	protected static void chosen(long communityId) {
		BaseInfoSingle.getInstance().setCommunity(JSONObject.parseObject(
				server.state.find("communities", "id", communityId).toJSONString(), CommunityView.class));
		ArrayList<StoreView> stores = new ArrayList<StoreView>();
		HashMap<Long, StoreView> byType = new HashMap<Long, StoreView>();
		String host = server.url().replace("/TelShopManager", "");
		for (Object o : server.state.list("stores")) {
			StoreView s = JSONObject.parseObject(o.toString().replace("{host}", host), StoreView.class);
			if (((JSONObject) o).getLongValue("communityId") == communityId) {
				stores.add(s);
				byType.put(s.getStoreTypeId(), s);
			}
		}
		BaseInfoSingle.getInstance().setStoreList(stores);
		BaseInfoSingle.getInstance().setHashStore(byType);
	}

	/** A finger drag on view from (x, y0) to (x, y1), or a tap when y0 == y1 and x0 == x1. */
	protected static void drag(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** The view under root showing text (a button the code builds without an id). */
	protected static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
