package com.example.hssuper.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
		if (productView != null && productView.getName() != null) {
			textTitle.setText(productView.getName());
		} else {
			textTitle.setText("商品详情");
		}
		showWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWebView() {
		mWebView.requestFocus();
		// 页面内的链接在当前webview中打开
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// 返回键先回退网页
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
					mWebView.goBack();
					return true;
				}
				return false;
			}
		});
		WebSettings websettings = mWebView.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setDefaultTextEncodingName("utf-8");
		mWebView.loadUrl(webUrl);
	}
}
