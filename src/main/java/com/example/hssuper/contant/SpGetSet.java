/*
 * Wraps one private preferences file named "hssuper", opened through LitePal's application
 * context, with a typed getter and setter for each stored value. Each method fetches the
 * preferences afresh, and each write commits synchronously and ignores the boolean result.
 */
package com.example.hssuper.contant;

import org.litepal.LitePalApplication;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的设置：版本号、下载地址、登录账号密码、服务器地址
 */
public class SpGetSet {

	private static SharedPreferences sp() {
		return LitePalApplication.getContext().getSharedPreferences("hssuper", Context.MODE_PRIVATE);
	}

	public static int getLocalVersion() {
		// Returns 0 when no version has been stored yet, and getServerVersion does the same.
		return sp().getInt("localVersion", 0);
	}

	public static void setLocalVersion(int version) {
		sp().edit().putInt("localVersion", version).commit();
	}

	public static int getServerVersion() {
		return sp().getInt("serverVersion", 0);
	}

	public static void setServerVersion(int version) {
		sp().edit().putInt("serverVersion", version).commit();
	}

	public static String getDownloadURL() {
		// Returns null until a download address is saved, and getUserName behaves the same way.
		return sp().getString("downloadURL", null);
	}

	public static void setDownloadURL(String url) {
		sp().edit().putString("downloadURL", url).commit();
	}

	public static String getUserName() {
		return sp().getString("userName", null);
	}

	/** 明文密码，未记住时为null */
	public static String getPassword() {
		return sp().getString("password", null);
	}

	/**
	 * 保存登录账号，remember为true时同时保存密码
	 */
	public static void savaPassword(String userName, String password, boolean remember) {
		// When remember is false, null is stored for the password, which SharedPreferences treats
		// as removing the key, so getPassword then returns null.
		sp().edit().putString("userName", userName).putString("password", remember ? password : null).commit();
	}

	/** 退出登录时清除密码，账号保留 */
	public static void clearPassword() {
		sp().edit().remove("password").commit();
	}

	/** 推送通道id，未绑定时为空字符串 */
	public static String getChannelId() {
		// Defaults to an empty string rather than null, so callers can test isEmpty without a null
		// check.
		return sp().getString("channelId", "");
	}

	/** 服务器地址，重启程序后生效 */
	public static String getHsUrl() {
		return sp().getString("hsUrl", "http://prd.shop.example/TelShopManager");
	}

	public static void setHsUrl(String url) {
		sp().edit().putString("hsUrl", url).commit();
	}
}
