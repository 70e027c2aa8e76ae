/*
 * Product detail web page. It loads the "webUrl" extra through AdvertiseWebview.showWebView, so it
 * gets the same in-page links, back-key history and JavaScript, and it titles the page with the
 * name from the serialized "ProductView" extra.
 */
package com.example.hssuper.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.entity.ProductView;

/**
 * 商品详情网页：加载extra "webUrl"的网页，标题为extra "ProductView"商品的名称
 */
public class ShopWebview extends BaseActivity {
	private WebView mWebView = null;
	private TextView textTitle;
	private String webUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_shop_detail);
		mWebView = (WebView) findViewById(R.id.webView);
		textTitle = (TextView) findViewById(R.id.text_title_name);
		webUrl = getIntent().getStringExtra("webUrl");
		ProductView productView = (ProductView) getIntent().getSerializableExtra("ProductView");
		// Falls back to a generic title when the extra or its name is missing.
		if (productView != null && productView.getName() != null) {
			textTitle.setText(productView.getName());
		} else {
			textTitle.setText("商品详情");
		}
		AdvertiseWebview.showWebView(mWebView, webUrl);
	}
}
