package com.example.hssuper.home;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.ServerTest;
import com.example.hssuper.db.UserAddrSqlite;

/** What the community and home tests share: the device's position, saved common addresses. */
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
		UserAddrSqlite addr = address(communityId);
		addr.setSelected(selected);
		addr.save();
	}
}
