/*
 * Sets a view's height from a width and a ratio, using either the screen width or a given width.
 */
package com.example.hssuper.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按宽度比例设置控件高度
 */
public class BitmapCut {

	// 高度 = 屏幕宽度 * a / b
	public static View setImageViewHeight(View ref, View target, int a, int b) {
		DisplayMetrics dm = ref.getContext().getResources().getDisplayMetrics();
		return setImageViewHeight(target, dm.widthPixels, a, b);
	}

	// 高度 = width * a / b
	public static View setImageViewHeight(View target, int width, int a, int b) {
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		if (lp == null) {// 还没有父布局
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		// Integer math truncates: width 1080 with a=9, b=16 gives 9720/16 = 607.5, stored as 607.
		lp.height = width * a / b;
		target.setLayoutParams(lp);
		return target;
	}
}
