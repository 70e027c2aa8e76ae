/*
 * GridView that reports the full height of all its rows, so a surrounding scroll view scrolls
 * instead of the grid.
 */
package com.example.hssuper.myListview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 *页面名称：嵌套在scrollView中的GridView，按内容撑开全部高度，不自己滚动
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 与 DonotSwipeListview 相同：足够大的 AT_MOST 高度让所有格子都被测量
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 3,
				MeasureSpec.AT_MOST);
		// The shift keeps the size clear of the two mode bits at the top of a MeasureSpec.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
