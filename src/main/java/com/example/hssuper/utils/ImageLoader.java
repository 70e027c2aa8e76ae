/*
 * Shows network images in ImageViews. DisplayImage serves a cached bitmap at once; otherwise a
 * shared five-thread pool downloads and shapes it, and a main-thread post sets it. Each loader
 * owns its memory cache, while the pool and handler are static and shared. The imageViews map
 * remembers the latest URL per view, so a result arriving after the view was rebound to another
 * URL is dropped.
 */
package com.example.hssuper.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 网络图片加载：后台线程下载，内存缓存，主线程显示
 * 模式："ROUND"圆角，"CIRCLE"圆形，不传为原图
 */
public class ImageLoader {

	private static ExecutorService executor = Executors.newFixedThreadPool(5);
	private static Handler handler = new Handler(Looper.getMainLooper());

	private String mode;
	/**
	 * The budget is an eighth of the max heap in bytes, matching sizeOf's byte counts; a 256 MB
	 * heap allows 32 MB of bitmaps.
	 */
	private LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	// 每个ImageView最后要显示的地址，防止列表复用时显示错图
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader() {
		this(null);
	}

	public ImageLoader(String mode) {
		this.mode = mode;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null || url.length() == 0) {
			return;
		}
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// A cache miss always downloads, so two requests for one URL made before the first
		// finishes both fetch it.
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url);
				if (bmp == null) {
					return;// 失败保持原样
				}
				memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	public void clearCache() {
		memoryCache.evictAll();
	}

	// 下载并按模式处理
	private Bitmap getBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			if (bitmap == null) {
				return null;
			}
			if ("ROUND".equals(mode)) {
				return MySmallUtils.getRoundedCornerBitmap(bitmap);
			} else if ("CIRCLE".equals(mode)) {
				return toCircle(bitmap);
			}
			return bitmap;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// 取中间的正方形裁成圆
	private Bitmap toCircle(Bitmap bitmap) {
		// A 200x100 image gives size 100, left 50 and top 0, so the centre square is kept.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was drawn and leaves the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), paint);
		return output;
	}
}
