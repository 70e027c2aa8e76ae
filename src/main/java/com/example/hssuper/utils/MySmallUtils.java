/*
 * Shared helpers: money and spec number formats, a process-wide double-tap guard, phone and
 * password checks, a network check, rounded-corner bitmaps, PNG bytes and Base64 text.
 */
package com.example.hssuper.utils;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Base64;

/**
 * 小工具：防连点、格式校验、网络判断、金额格式、图片处理
 */
public class MySmallUtils {

	// 金额，两位小数
	public static DecimalFormat df = new DecimalFormat("0.00");
	// 规格值，去掉多余的0
	public static DecimalFormat df2 = new DecimalFormat("0.##");

	/**
	 * Uptime of the last accepted tap, shared by every caller. 0 means no tap yet.
	 */
	private static long lastClickTime = 0;

	/**
	 * 800毫秒内再次点击算连点；时间没变（同一时刻）不算
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long timeD = time - lastClickTime;
		// Example: the last tap was at 5000 and now it is 5500, a gap of 500, so the tap is
		// rejected and 5000 is kept. At 5900 the gap is 900, so the tap is accepted and 5900
		// becomes the last tap. A gap of 0 also counts as a new tap.
		if (lastClickTime > 0 && timeD > 0 && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	// 11位手机号
	public static boolean isMobileNO(String mobiles) {
		// The number must be 1, then a digit from 3 to 9, then nine more digits: 11 digits in all.
		// Null fails.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	// 密码只能为字母和数字
	public static boolean isPswd(String pswd) {
		// The + needs at least one character, so an empty password fails.
		return pswd != null && pswd.matches("^[A-Za-z0-9]+$");
	}

	// 是否有可用网络
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, which the check turns into false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 圆角图片
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, w, h);
		// The corner radius is one eighth of the shorter side, so a 400x256 bitmap gets 32.
		float roundPx = Math.min(w, h) / 8f;
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the source only where the rounded rect was drawn, which clips the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	// Bitmap转PNG字节
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	// Base64编码（不换行）
	public static String getBase64EncodeByte(byte[] bytes) {
		// NO_WRAP keeps the encoded text on a single line.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
