/*
 * Opens the URL from the intent's "url" extra in a WebView, with the screen titled by the "name"
 * extra. isOwnPage decides what a page may do. Pages whose scheme and authority match HttpUrl.HOST
 * stay in this WebView and get a "controller" script object, while other links go to an outside
 * viewer. Through that object a page can close this screen or open the shopping cart. It can also
 * open the seckill order screen, or add items to the local LitePal cart table through addShopCard.
 */
package com.example.hssuper.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ActivityWebview extends BaseActivity{
	private WebView mWebView=null;
	/**
	 * Set once in onCreate from the intent, then read by showWebView and isOwnPage.
	 */
	private String webUrl;
	private TextView textTitle;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
        mWebView=(WebView) this.findViewById(R.id.webView);
        textTitle=(TextView)this.findViewById(R.id.text_title_name);
        // A null url makes Uri.parse throw inside isOwnPage; the try in showWebView catches that
        // and shows a toast instead of loading anything.
        webUrl=getIntent().getStringExtra("url");
        textTitle.setText(getIntent().getStringExtra("name"));
        showWebView();
        
	}
    
    /**
     * Adds an item to the cart table, matching rows by commondity id only. If a row exists, its
     * quantity is raised; otherwise a new row is saved with the given store type and quantity. The
     * strings come straight from page JSON, so a non-numeric value throws NumberFormatException
     * here.
     */
    private void addShopCard(String commondityIdStr,String storeTypeIdStr,String quantityStr){
		
		long commondityId=Long.valueOf(commondityIdStr);
		long storeTypeId=Long.valueOf(storeTypeIdStr);
		int quantity=Integer.valueOf(quantityStr);
		
		List<ShopCartSqlite> cartSqlites=DataSupport.where("commondityId = ?",commondityId+"").find(ShopCartSqlite.class);
		
		if (cartSqlites==null||cartSqlites.size()<=0) {
			ShopCartSqlite shopCartSqlite=new ShopCartSqlite();
			shopCartSqlite.setCommondityId(commondityId);
			shopCartSqlite.setStoreTypeId(storeTypeId);
			shopCartSqlite.setQuantity(quantity);
			shopCartSqlite.save();
			MyToast.showToast(getApplicationContext(), "加入购物车成功！", Toast.LENGTH_SHORT);
		}else{
			if (cartSqlites.get(0)!=null) {
				// Merge path, e.g. a stored quantity of 2 plus an incoming "3" gives 5. updateAll
				// writes the total to every row with this id and leaves the stored store type
				// unchanged.
				quantity=cartSqlites.get(0).getQuantity()+quantity;
				ContentValues values=new ContentValues();
				values.put("quantity", quantity);
				DataSupport.updateAll(ShopCartSqlite.class, values, "commondityId  = ?",commondityId+"");
				MyToast.showToast(getApplicationContext(), "已经加入购物车！", Toast.LENGTH_SHORT);
			}
		}
	}
	
    @SuppressLint("SetJavaScriptEnabled")
	private void showWebView(){
    	try {
    	    mWebView.requestFocus();  
    	    // 打开的页面在当前程序跳转   
    	    mWebView.setWebViewClient(new MyWebViewClient());  
    	     // 在有些情况下，页面是通过javascript脚本动态刷新的，因此上面的WebViewClient
    	      // 没有提供处理页面刷新效果的函数；
    	      // 此时需要需要WebChromeClient类来支持网页更新后显示进度、处理各种对话框。
    	       // 另外，WebChromeClient类同样提供了onJsAlert()、onJsConfirm()、onJsPrompt()
    	      // 三个方法，分别用于截获并处理alert、confirm、prompt三种JS对话框;
    	    //若果不使用WebChromeClient，则JS代码里的alert无法显示。
    	    mWebView.setWebChromeClient(new WebChromeClient(){
    	        // Runs many times while a page loads. Each call first resets the title to the
    	        // loading text and switches to the detail title only at 80 or more: progress 50
    	        // shows loading, 85 shows detail.
    	        @Override
    	        public void onProgressChanged(WebView view,int progress){  
    	        	ActivityWebview.this.setTitle("加载中..."); 
    	        	ActivityWebview.this.setProgress(progress);  
    	           if(progress>=80)
    	           {
    	        	   ActivityWebview.this.setTitle("网页详情");  
    	           }
    	       }
    	     }); 
    	    
    	    mWebView.setOnKeyListener(new View.OnKeyListener() { 
    	           //覆写该方法, 实现当用户按下设备上的后退按钮时,  
    	          //回退WebView中浏览过的链接 
    	          @Override 
    	           public boolean onKey(View v, int keyCode, KeyEvent event) { 
    	             //当webview可以后退（已经浏览过页面）,并且按键是 
    	              //后退键时, 执行webview 的后退. (否则执行默认动作) 
    	              if (keyCode == KeyEvent.KEYCODE_BACK   
    	                        && mWebView.canGoBack()) { 
    	                  mWebView.goBack(); 
    	                  return true; 
    	               } 
    	             // Returning false leaves the back key to normal activity handling once the
    	             // WebView has no history left.
    	             return false; 
    	           } 
    	     }); 
    	      
    	       WebSettings websettings = mWebView.getSettings(); 

	       // JavaScript must be on for both page scripts and the controller bridge calls to work.
	       websettings.setJavaScriptEnabled(true);
	       websettings.setDefaultTextEncodingName("utf-8");
	       //提供javascript接口给web页面调用（只给本站的页面）
           if (isOwnPage(webUrl)) {
               // Registered before loadUrl so the very first page already finds window.controller.
               mWebView.addJavascriptInterface(getHtmlObject(), "controller");
           }
           mWebView.loadUrl(webUrl);

	     }catch (Exception e) { 
	    	     // Any setup failure lands here: the stack trace is printed and a toast is shown,
	    	     // and nothing is loaded if the failure came before loadUrl.
	    	     e.printStackTrace(); 
	    	     Toast.makeText(this, "异常", Toast.LENGTH_SHORT).show(); 
	      } 
    }
    
    private Object getHtmlObject(){
        Object insertObj = new Object(){  
        public void JavacallHtml() {
        runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      // Calls back into the page's showFromHtml function by loading a javascript:
                      // URL, which has to happen on the UI thread.
                      mWebView.loadUrl("javascript: showFromHtml()");
                      Toast.makeText(ActivityWebview.this, "clickBtn", Toast.LENGTH_SHORT).show();
                  }
              });
          }
        public void JavacallHtml2() {
        runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      mWebView.loadUrl("javascript: showFromHtml2('sample blog')");
                      Toast.makeText(ActivityWebview.this, "clickBtn2", Toast.LENGTH_SHORT).show();
                  }
              });
          }
        @JavascriptInterface  
        public void Close() 
        {  
        	//关闭activity;
            ActivityWebview.this.finish();
        } 
        @JavascriptInterface
        public void goShopCart(){
        	Intent intent=new Intent();
    		intent.setClass(ActivityWebview.this, ShopCartActivity.class);
    		startActivity(intent);
        }
        @JavascriptInterface
        public void shopCart(final String jsonData){
        	runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	 // Expects JSON with productId, storeTypeId and numb keys; each is read as a
                	 // string and parsed in addShopCard.
                	 JSONObject jsonMap=JSONObject.parseObject(jsonData);
                	 addShopCard(jsonMap.getString("productId"), jsonMap.getString("storeTypeId"), jsonMap.getString("numb"));
                }
            });
        }
        @JavascriptInterface
        public void seckillShop(String jsonData){
        	// 页面传来秒杀商品所在的店铺（ShopCarts：店铺及其商品、数量）和总价（valueTotal）
        	JSONObject jsonMap=JSONObject.parseObject(jsonData);
        	Intent intent=new Intent();
        	// ShopCarts is a JSON array string parsed into StoreView objects and copied into an
        	// ArrayList so it can travel as an intent extra; getDoubleValue reads a missing
        	// valueTotal as 0.
        	intent.putExtra("ShopCarts", new ArrayList<StoreView>(JSONObject.parseArray(jsonMap.getString("ShopCarts"), StoreView.class)));
        	intent.putExtra("valueTotal", jsonMap.getDoubleValue("valueTotal"));
    		intent.setClass(ActivityWebview.this, SeckillOrderSureActivity.class);
    		startActivity(intent);
        }
      };
      return insertObj;
    }
    // Web视图
      private class MyWebViewClient extends WebViewClient { 
       @Override 
       public boolean shouldOverrideUrlLoading(WebView view, String url) {   
       //本站的页面在当前的webview中跳转，其他网站的链接交给浏览器打开
       if (isOwnPage(url)) {
           view.loadUrl(url);
       } else {
           startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
       }
       return true;   
       } 
      } 

    /** 是否本站（服务器地址的协议、主机和端口）的页面 */
    private static boolean isOwnPage(String url) {
        // Compares scheme and encoded authority case-insensitively, so host and port must both
        // match while paths are ignored; the same host on another port fails. A relative url has a
        // null scheme, and equalsIgnoreCase(null) returns false.
        Uri page = Uri.parse(url), host = Uri.parse(HttpUrl.HOST);
        return host.getScheme().equalsIgnoreCase(page.getScheme())
                && host.getEncodedAuthority().equalsIgnoreCase(page.getEncodedAuthority());
    }
}
