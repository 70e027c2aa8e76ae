/*
 * Shows a web page whose address comes in the "webUrl" extra, under a fixed title. The static
 * showWebView prepares any WebView so that links open inside it, the back key steps back through
 * page history first, and JavaScript is on; then it loads the address. ShopWebview calls the same
 * method.
 */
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

/**
 * 广告网页（首页轮播图、商家入驻）：加载extra "webUrl"的网页
 */
public class AdvertiseWebview extends BaseActivity {
	private WebView mWebView = null;
	private TextView textTitle;
	private String webUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_advertise);
		mWebView = (WebView) findViewById(R.id.webView);
		textTitle = (TextView) findViewById(R.id.text_title_name);
		textTitle.setText("详情");
		webUrl = getIntent().getStringExtra("webUrl");
		showWebView(mWebView, webUrl);
	}

	/** 打开网页（商品详情网页也用）：页面内的链接在当前webview中打开，返回键先回退网页 */
	@SuppressLint("SetJavaScriptEnabled")
	static void showWebView(final WebView webView, String webUrl) {
		// Focus is requested so the WebView receives key events and the key listener below can see
		// the back key.
		webView.requestFocus();
		// 页面内的链接在当前webview中打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true after loading tells the WebView the app has handled the URL
				// itself.
				return true;
			}
		});
		// 返回键先回退网页
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
					webView.goBack();
					return true;
				}
				// With no page history, false lets the back key reach the activity, which then
				// closes.
				return false;
			}
		});
		WebSettings websettings = webView.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setDefaultTextEncodingName("utf-8");
		webView.loadUrl(webUrl);
	}
}
