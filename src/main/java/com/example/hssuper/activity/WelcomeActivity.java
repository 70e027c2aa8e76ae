/*
 * Shows a full-screen splash, reads the installed versionCode and decides whether to force an
 * update or move on. With a network it posts to the version endpoint, saves the newest and
 * minimum-required versions and the download URL, then calls checkVersion. With no network, or
 * when the request fails, it calls checkVersion directly with the zero defaults, which never
 * forces an update. checkVersion either hands off to UpdateManager or, after two seconds, opens
 * the guide screen or the community chooser. The back key is swallowed, so the splash cannot be
 * dismissed.
 */
package com.example.hssuper.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.SpGetSet;
import com.example.hssuper.myselfControl.UpdateManager;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 启动第一个页面
 * 
 */
public class WelcomeActivity extends BaseActivity
{
	/**
	 * Static, so it keeps its value across instances of this screen and other classes can read it.
	 */
	public static int localVersion = 0;// 手机本地版本号、

	public String versionName = null;// 要更新版本的名称
	public static int serverVersion = 0;// 服务器上最新版本号
	public int nearVersionCode = 0;// 服务器上的最后一次更新版本号

	private String versionIntro;
	private String isMustUpdate = null;// 0不用更新，1用更新

	public static String URL = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// 全屏显示
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 获取本地版本
		try
		{
			// ---get the package info---
			PackageManager pm = getApplicationContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			localVersion = pi.versionCode;// 本地版本参数
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// If the package lookup fails, localVersion stays at its earlier value, 0 on first launch,
		// and no check or navigation runs.
		if (0 != localVersion)
		{
			if (MySmallUtils.isNetworkAvailable(this))
			{// 有网络是发送是否网络更新版本检测信息
				getServerVersion();
			} else
			{
				checkVersion();
				MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		}
	}

	// 从服务器获取版本号
	private void getServerVersion()
	{
		HashMap<String, Object> parms = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		// An empty HashMap serialises to an empty JSON object, so jsonData carries no fields.
		params.put("jsonData", JSONObject.toJSONString(parms));
		String serialCode = "QRweIZR1Ja72o136SZlUVA==";
		// Sent as the serialCode form field, along with an empty token.
		params.put("serialCode", serialCode);
		params.put("token", "");

		HttpUtil.post(HttpUrl.GetVersion, params, new AsyncHttpResponseHandler()
		{// 调用post方法
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody)
					{
						// Decoded with the platform default charset.
						String responseString = new String(responseBody);

						// 获取服务器上的最新最低版本号
						if (null != ResponseMessage
								.JsonToString(responseString))
						{
							// Each field re-parses the extracted JSON string, and the keys are
							// read exactly as the server spells them.
							serverVersion = JSONObject.parseObject(
									ResponseMessage
											.JsonToString(responseString))
									.getInteger("newverioncode");

							nearVersionCode = JSONObject.parseObject(
									ResponseMessage
											.JsonToString(responseString))
									.getInteger("nearMustUpdateVersion");

							versionName = JSONObject.parseObject(
									ResponseMessage
											.JsonToString(responseString))
									.getString("newverion");

							isMustUpdate = JSONObject.parseObject(
									ResponseMessage
											.JsonToString(responseString))
									.getString("isMustUpdate");

							URL = JSONObject.parseObject(
									ResponseMessage
											.JsonToString(responseString))
									.getString("updateUrl");

							versionIntro = JSONObject.parseObject(
									ResponseMessage
											.JsonToString(responseString))
									.getString("versionNote");

							// The saved local version is replaced only when a nonzero one is
							// already stored; the delayed step in checkVersion compares against
							// it.
							if (0 != SpGetSet.getLocalVersion())
							{
								SpGetSet.setLocalVersion(localVersion);
							}
							SpGetSet.setServerVersion(serverVersion);
							SpGetSet.setDownloadURL(URL);
						}
						// Runs whether or not the response parsed, so the splash always moves on
						// or updates.
						checkVersion();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error)
					{
						checkVersion();
						MyToast.showToast(getApplicationContext(), "请检查网络连接！",
								Toast.LENGTH_SHORT);
					}
				});

	}

	public void checkVersion()
	{
		// Example: installed 5 and minimum 6 forces an update. Installed 5, newest 7 and
		// isMustUpdate "1" also updates. With isMustUpdate "0" the app proceeds normally.
		if (localVersion < nearVersionCode)
		{
			// 最低版本大于本地版本，需要更新
			UpdateManager manager = new UpdateManager(this, 1);
			manager.checkUpdate();
		} else if (localVersion < serverVersion && "1".equals(isMustUpdate))
		{// 有新版本，并且必须更新
			UpdateManager manager = new UpdateManager(this, 1);
			manager.checkUpdate();
		} else
		{// 否则最新，初始化界面
			// The Handler is created on the main thread, and the Runnable runs 2000 ms later.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// Example: installed 8 and stored 7 opens the guide, passing 8 as an extra;
					// equal or lower opens the community chooser. finish() drops the splash from
					// the back stack.
					if (localVersion > SpGetSet.getLocalVersion())
					{
						Intent intent = new Intent();
						intent.setClass(WelcomeActivity.this,
								GuideActivity.class);
						intent.putExtra("localVersion", localVersion);
						startActivity(intent);
						finish();
					} else
					{
						// 选择小区
						Intent intent = new Intent();
						intent.setClass(WelcomeActivity.this,
								ChooseCommunityActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}, 2000);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK :// 返回键
				// Returning true consumes the back key.
				return true;
			default :
				return super.onKeyDown(keyCode, event);

		}
	}

}
