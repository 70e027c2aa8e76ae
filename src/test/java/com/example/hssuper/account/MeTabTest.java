package com.example.hssuper.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.R;
import com.example.hssuper.activity.AmendPswdActivity;
import com.example.hssuper.activity.MyWalletActivity;
import com.example.hssuper.activity.SetActivity;
import com.example.hssuper.activity.UserInfoActivity;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.User;
import com.example.hssuper.utils.DateUtil;
import com.example.hssuper.utils.MySmallUtils;
import com.gghl.view.wheelcity.AddressData;
import com.gghl.view.wheelcity.WheelView;

/**
 * Native graphics give getPixel real colours, which avatarLoaded depends on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabTest extends AccountBase {

	/** The me tab shows user 1's picture (stubs/files/head.png, a purple square), not the default icon. */
	private boolean avatarLoaded() {
		// Until the picture arrives the view can hold a non-bitmap drawable, which counts as not
		// loaded.
		Drawable shown = ((ImageView) meView(R.id.image_head)).getDrawable();
		if (!(shown instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap b = ((BitmapDrawable) shown).getBitmap();
		// Compares the centre pixel with the stub picture's colour, which tells it apart from the
		// default icon.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == 0xFF9370DB;
	}

	/**
	 * While logged out, every row is blocked. After logging in through the head picture, each row
	 * opens its screen.
	 */
	@Test
	public void greetsShowsTheAvatarAndGatesRowsOnLogin() throws Exception {
		openMeTab();
		assertEquals("您好，请登录", text(me.getView(), R.id.text_title));
		assertEquals(View.VISIBLE, meView(R.id.text_login).getVisibility());
		// Each blocked row, the settings arrow included, must toast and start nothing while logged
		// out.
		for (int row : new int[] { R.id.ll_my_wallet, R.id.ll_address, R.id.ll_amend_pswd, R.id.image_right }) {
			tap(meView(row));
			assertEquals("请先登陆！", toast());
			assertNull(shadowOf(host).getNextStartedActivity());
		}

		// The head picture also leads to login when logged out; logIn takes that started screen
		// from host.
		tap(meView(R.id.image_head));
		logIn(host, "13800000000", "abc123");
		assertEquals("您好,小明", text(me.getView(), R.id.text_title));
		assertEquals(View.INVISIBLE, meView(R.id.text_login).getVisibility());
		// The avatar loads asynchronously, so the test polls for it.
		waitFor(this::avatarLoaded);

		// Screens and rows are paired by index.
		Class<?>[] opens = { MyWalletActivity.class, AmendPswdActivity.class, SetActivity.class };
		int[] rows = { R.id.ll_my_wallet, R.id.ll_amend_pswd, R.id.image_right };
		for (int i = 0; i < rows.length; i++) {
			tap(meView(rows[i]));
			assertEquals(opens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void myOrdersRowOpensTheOrdersTab() throws Exception {
		// Logs in without the UI. openTab then chooses community 1 and builds the main screen.
		logIn();
		openTab(R.id.person_center);
		tap(home.findViewById(R.id.ll_my_order));
		// The selected orders button shows that the tab switched.
		assertTrue(home.findViewById(R.id.order).isSelected());
		final ListView orders = (ListView) home.findViewById(R.id.dateher_listview);
		// Waits until user 1's seeded orders fill the list with five rows.
		waitFor(() -> orders.getCount() == 5);
	}

	/** The dialog the last tap opened, as its window shows it. */
	private static View dialog() {
		// Latest dialog in the app. Asserting isShowing catches a tap that opened nothing.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The decor view lets findViewById search the whole dialog.
		return d.getWindow().getDecorView();
	}

	/** Answers the screen's last request for a result (the picture picker, the crop). */
	private static void answer(Activity a, Intent data) {
		// Takes the pending request, so a second call answers the next one: first the picker, then
		// the crop.
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
	}

	@Test
	public void profileEditIsSavedThroughUpUserInfo() throws Exception {
		logInOnMeTab();
		tap(meView(R.id.image_head));
		final UserInfoActivity info = next(host, UserInfoActivity.class);
		// User 1's seeded birthday, shown as yyyy-MM-dd.
		assertEquals("1990-01-01", text(info, R.id.text_user_birthday));

		tap(info, R.id.ll_user_nickname);
		((TextView) dialog().findViewById(R.id.edit_input)).setText("大明");
		// Confirms the new nickname. Woman is then chosen, which is stored as sex 0 below.
		dialog().findViewById(R.id.btn_sure).performClick();
		tap(info, R.id.ll_user_sex);
		dialog().findViewById(R.id.text_woman).performClick();
		tap(info, R.id.ll_user_birthday);
		((WheelView) dialog().findViewById(R.id.year)).setCurrentItem(2000 - 1900);
		((WheelView) dialog().findViewById(R.id.month)).setCurrentItem(1);
		((WheelView) dialog().findViewById(R.id.day)).setCurrentItem(2);
		// The wheels are offsets: year 1900 + 100 = 2000, month index 1 is February, day index 2
		// is the 3rd, which gives 2000-02-03 below.
		assertTrue(withText(dialog(), "保存").performClick());
		// The province wheel is set to 四川 by its place in AddressData.PROVINCES, and city index 1
		// yields 绵阳.
		tap(info, R.id.ll_user_city);
		((WheelView) dialog().findViewById(R.id.wheelcity_country)).setCurrentItem(Arrays.asList(AddressData.PROVINCES).indexOf("四川"));
		((WheelView) dialog().findViewById(R.id.wheelcity_city)).setCurrentItem(1);
		assertTrue(withText(dialog(), "保存").performClick());
		assertEquals("绵阳", text(info, R.id.text_user_city));

		// The gallery choice asks for EXTERNAL_CONTENT_URI. The first answer gives a media Uri,
		// and the second returns the 300x300 blue bitmap under "data".
		tap(info, R.id.image_head);
		dialog().findViewById(R.id.congtukuzhongxuanze).performClick();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(info).peekNextStartedActivityForResult().intent.getData());
		answer(info, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		answer(info, new Intent().putExtra("data", photo));

		// Save sends the profile, and the screen closes once the reply comes.
		tap(info, R.id.text_right);
		waitFor(() -> info.isFinishing());
		JSONObject row = server.state.find("users", "id", 1);
		assertEquals("大明", row.getString("nickName"));
		assertEquals(0, row.getIntValue("sex"));
		assertEquals("2000-02-03 00:00:00", row.getString("birthday"));
		assertEquals("绵阳", row.getJSONObject("city").getString("name"));
		User user = UserInfoSingle.getInstance().getUser();
		assertEquals("大明", user.getNickName());
		assertEquals("2000-02-03", DateUtil.dateToStr(user.getBirthday(), "yyyy-MM-dd"));
		assertTrue(user.getPhotoUrl(), user.getPhotoUrl().startsWith(server.url().replace("/TelShopManager", "/files/upload/")));
		// Reads up to 1 MiB and compares it with the PNG bytes of the same bitmap, so the served
		// file must match them byte for byte.
		try (InputStream in = new URL(user.getPhotoUrl()).openStream()) {
			byte[] served = new byte[1 << 20];
			int n = in.readNBytes(served, 0, served.length);
			assertTrue(Arrays.equals(MySmallUtils.Bitmap2Bytes(photo), Arrays.copyOf(served, n)));
		}

		// Back on the tab, the greeting shows the new nickname.
		back(host, info);
		returnToMeTab();
		assertEquals("您好,大明", text(me.getView(), R.id.text_title));
	}

	/**
	 * A user with no birthday, sex 0 and city 杭州 saves without touching the form. All three must
	 * stay as they were.
	 */
	@Test
	public void anUntouchedSaveKeepsTheUsersBirthdaySexAndCity() throws Exception {
		// Edits the seeded row in place before logging in, so the app loads these values.
		JSONObject user = server.state.find("users", "id", 1);
		user.remove("birthday");
		user.put("sex", 0);
		user.put("city", server.state.find("cities", "name", "杭州"));
		logInOnMeTab();
		tap(meView(R.id.image_head));
		final UserInfoActivity info = next(host, UserInfoActivity.class);
		// A missing birthday shows as empty text.
		assertEquals("", text(info, R.id.text_user_birthday));
		tap(info, R.id.text_right);
		waitFor(() -> info.isFinishing());
		assertNull(user.get("birthday"));
		assertEquals(0, user.getIntValue("sex"));
		assertEquals("杭州", user.getJSONObject("city").getString("name"));
		assertNull(UserInfoSingle.getInstance().getUser().getBirthday());
		// 99 is the result code the profile screen closes with after this save.
		assertEquals(99, shadowOf(info).getResultCode());
	}
}
