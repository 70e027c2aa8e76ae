/*
 * Checks the web pages that the home screen opens. Banner pictures, special products and
 * activities each lead to their own webview activity, and open checks that activity's title and
 * loaded URL. The activity page exposes a JavaScript interface named controller, and the test
 * calls its methods by reflection, as the page's buttons would, to add to the cart, open the cart
 * and close. A second test checks two things: a page from another site gets no interface, and a
 * link to another site leaves the webview through an ACTION_VIEW intent. Banner links come from
 * the server's homeAds list.
 */
package com.example.hssuper.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.example.hssuper.R;
import com.example.hssuper.activity.ActivityWebview;
import com.example.hssuper.activity.AdvertiseWebview;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.activity.ShopCartActivity;
import com.example.hssuper.activity.ShopWebview;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.entity.ProductView;

import org.litepal.crud.DataSupport;

public class WebPagesTest extends HomeBase {

	/** Opens the page intent asks for and checks its title and loaded address. */
	private static <A extends Activity> A open(Intent intent, Class<A> page, String title, String url) {
		assertEquals(page.getName(), intent.getComponent().getClassName());
		A a = Robolectric.buildActivity(page, intent).setup().get();
		assertEquals(title, text(a, R.id.text_title_name));
		// "{host}" is replaced by the server URL without its "/TelShopManager" path. For example,
		// "{host}/files/product.html?id=103" becomes the server root followed by
		// "/files/product.html?id=103".
		assertEquals(url.replace("{host}", server.url().replace("/TelShopManager", "")),
				shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
		return a;
	}

	/** The banner image the highlighted dot stands for. */
	private static int dot(ViewGroup dots) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// The lit dot is the one whose drawable was created from R.drawable.point1. If no dot
			// has it, the loop ends and -1 is returned.
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.point1) {
				return i;
			}
		}
		return -1;
	}

	private static String link(int ad) {
		// Looks up the linkUrl of entry ad in the server's homeAds list; the banner index read
		// from the dots is used directly as that entry number.
		return server.state.list("homeAds").getJSONObject(ad).getString("linkUrl");
	}

	@Test
	public void bannerProductAndActivityOpenTheirPages() throws Exception {
		chooseCommunity(1);
		final HomeFragmentActivity main = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		final ViewGroup banner = (ViewGroup) main.findViewById(R.id.viewFlipper);
		final AbsListView specials = (AbsListView) main.findViewById(R.id.lv_horizontal);
		final AbsListView activities = (AbsListView) main.findViewById(R.id.lv_activity);
		// Waits until all three home lists are loaded: three banner pictures, three specials and
		// two activities.
		waitFor(() -> banner.getChildCount() == 3 && specials.getCount() == 3 && activities.getCount() == 2);
		// Advances the main looper by 100 ms of virtual time, so the loaded views settle before
		// positions are measured.
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.linearLayout);
		View title = main.findViewById(R.id.title);
		// The drags go to the decor view, so y is measured from the top: past the title bar and 30
		// pixels below the banner's vertical middle, which places it on the banner.
		float y = title.getHeight() + banner.getHeight() / 2f + 30;

		// a swipe to the left shows the next picture, and its dot lights up (idled first: the 5 s auto-flip
		// comes from its own thread)
		ShadowLooper.idleMainLooper();
		int shown = dot(dots);
		drag(main.getWindow().getDecorView(), 250, y, 50, y);
		// With three pictures the index wraps around. For example, if dot 2 was lit, dot 0 is lit
		// after the swipe.
		assertEquals((shown + 1) % 3, dot(dots));
		// a tap opens the shown picture's page (the activity hands touches to the banner)
		ShadowLooper.idleMainLooper();
		shown = dot(dots);
		// A drag whose start and end points are equal acts as a tap.
		drag(main.getWindow().getDecorView(), 150, y, 150, y);
		// Advances the looper by 400 ms, so the tap's handling has run before the started page is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
		open(shadowOf(main).getNextStartedActivity(), AdvertiseWebview.class, "详情", link(shown));

		specials.performItemClick(null, 0, 0);
		Intent product = shadowOf(main).getNextStartedActivity();
		// The product travels to the page as a serializable extra under the key "ProductView".
		assertEquals("鸡蛋 10枚", ((ProductView) product.getSerializableExtra("ProductView")).getName());
		open(product, ShopWebview.class, "鸡蛋 10枚", "{host}/files/product.html?id=103");

		activities.performItemClick(null, 0, 0);
		ActivityWebview page = open(shadowOf(main).getNextStartedActivity(), ActivityWebview.class, "水果节",
				"{host}/files/activity.html?id=1");
		// what the page's buttons call: add to cart (twice), go to the cart, close
		Object controller = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("controller");
		// Gets the public method by name. setAccessible lets invoke succeed even when the
		// interface's own class is not public.
		Method shopCart = controller.getClass().getMethod("shopCart", String.class);
		shopCart.setAccessible(true);
		// The argument is the JSON string the page passes: product id, store type and quantity,
		// all as strings.
		shopCart.invoke(controller, "{\"productId\":\"201\",\"storeTypeId\":\"2\",\"numb\":\"1\"}");
		// Lets the main-looper work of the cart add run, so its toast is shown.
		ShadowLooper.idleMainLooper();
		assertEquals("加入购物车成功！", toast());
		shopCart.invoke(controller, "{\"productId\":\"201\",\"storeTypeId\":\"2\",\"numb\":\"1\"}");
		ShadowLooper.idleMainLooper();
		List<ShopCartSqlite> rows = DataSupport.findAll(ShopCartSqlite.class);
		// A second add of the same product raises the quantity of the existing row instead of
		// storing a new row.
		assertEquals(1, rows.size());
		assertEquals(2, rows.get(0).getQuantity());
		Method goShopCart = controller.getClass().getMethod("goShopCart");
		goShopCart.setAccessible(true);
		goShopCart.invoke(controller);
		assertEquals(ShopCartActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		Method close = controller.getClass().getMethod("Close");
		close.setAccessible(true);
		close.invoke(controller);
		// Close finishes the page activity.
		assertTrue(page.isFinishing());
	}

	/** An activity page of another site gets no page bridge; an own page's link to another site opens in the browser. */
	@Test
	public void otherSitesOpenWithoutTheBridge() throws Exception {
		// The own site is the server root plus "/files/", which is where the activity pages are
		// served.
		String site = server.url().replace("/TelShopManager", "/files/");
		Intent other = new Intent(RuntimeEnvironment.getApplication(), ActivityWebview.class);
		ActivityWebview page = Robolectric.buildActivity(ActivityWebview.class,
				other.putExtra("url", "https://example.com/sale.html")).setup().get();
		// A page loaded from another host gets no controller interface.
		assertNull(shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("controller"));

		page = Robolectric.buildActivity(ActivityWebview.class, other.putExtra("url", site + "activity.html?id=1")).setup().get();
		WebView view = (WebView) page.findViewById(R.id.webView);
		ShadowWebView web = shadowOf(view);
		// Calls the webview client directly, as the webview would do when a link is followed.
		web.getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/sale.html");
		// The link to another site leaves the webview on its current page and hands the URL to the
		// browser instead.
		assertEquals(site + "activity.html?id=1", web.getLastLoadedUrl());
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/sale.html", browser.getDataString());
		// A link within the own site is loaded in the webview itself.
		web.getWebViewClient().shouldOverrideUrlLoading(view, site + "ad.html?id=1");
		assertEquals(site + "ad.html?id=1", web.getLastLoadedUrl());
	}
}
