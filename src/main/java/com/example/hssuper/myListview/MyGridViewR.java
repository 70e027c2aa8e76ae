/*
 * Subclass adding nothing, so it measures exactly like MyGridView under another class name.
 */
package com.example.hssuper.myListview;

import android.content.Context;
import android.util.AttributeSet;

/**
 *页面名称：嵌套在scrollView中的GridView，按内容撑开全部高度，不自己滚动（与 MyGridView 相同）
 */
public class MyGridViewR extends MyGridView {

	public MyGridViewR(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
