package com.example.hssuper.express;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.ServerTest;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.CommunityView;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.entity.User;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MD5;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * What the parcel tests share: community 1 chosen with its stores from NearbyShopInfo (as ChooseCommunityActivity
 * keeps them), user 13800000000 logged in from a real LOGIN reply, screens started as FrHome starts them.
 */
public abstract class ExpressBase extends ServerTest {

	/** Community 1, its stores and the logged-in user, as the home tab has them. */
	protected static void atHome() throws Exception {
		BaseInfoSingle.getInstance().setCommunity(JSONObject.parseObject(
				server.state.find("communities", "id", 1).toJSONString(), CommunityView.class));
		String stores = post(HttpUrl.NearbyShopInfo, "{\"communityId\":\"1\"}");
		ArrayList<StoreView> list = (ArrayList<StoreView>) JSONObject.parseArray(stores, StoreView.class);
		HashMap<Long, StoreView> hash = new HashMap<Long, StoreView>();
		for (StoreView s : list) {
			hash.put(s.getStoreTypeId(), s);
		}
		BaseInfoSingle.getInstance().setStoreList(list);
		BaseInfoSingle.getInstance().setHashStore(hash);
		JSONObject in = new JSONObject();
		in.put("userName", "13800000000");
		in.put("passWord", MD5.GetMD5Code("abc123"));
		JSONObject job = JSONObject.parseObject(post(HttpUrl.LOGIN, in.toJSONString()));
		UserInfoSingle.getInstance().setUser(JSONObject.parseObject(job.getString("user"), User.class));
		UserInfoSingle.getInstance().setTOKEN(job.getString("token"));
	}

	/** The payload of a call. */
	private static String post(String url, String jsonData) throws Exception {
		final String[] body = new String[1];
		RequestParams params = new RequestParams();
		params.put("jsonData", jsonData);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] bytes) {
				body[0] = new String(bytes);
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] bytes, Throwable error) {
				body[0] = "";
			}
		});
		waitFor(() -> body[0] != null);
		return ResponseMessage.JsonToString(body[0]);
	}

	/** A screen started the way BaseFragment/BaseActivity.showActivity(cls, null) starts it. */
	protected static <T extends Activity> T start(Class<T> cls) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), cls);
		it.putExtra("data", (String) null);
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** A tap a second after the last one (the app drops taps that come quicker). */
	protected static void tap(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks the row showing name in the latest popup's list (list id), once the list has it. */
	protected static void pick(final int list, final String name) throws Exception {
		waitFor(() -> row(list, name) >= 0);
		ListView lv = (ListView) popup().getContentView().findViewById(list);
		int i = row(list, name);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int row(int list, String name) {
		PopupWindow p = popup();
		ListView lv = p == null || !p.isShowing() ? null : (ListView) p.getContentView().findViewById(list);
		if (lv == null || lv.getAdapter() == null) {
			return -1;
		}
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			TextView t = (TextView) v.findViewById(com.example.hssuper.R.id.text_name);
			if (t == null) {
				t = (TextView) v.findViewById(com.example.hssuper.R.id.text_time);
			}
			if (name.equals(t.getText().toString())) {
				return i;
			}
		}
		return -1;
	}
}
