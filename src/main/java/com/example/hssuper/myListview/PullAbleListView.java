/*
 * ListView that answers the Pullable checks for PullRefreshLoadLayout by testing whether its first
 * or last row is fully in view.
 */
package com.example.hssuper.myListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 *页面名称：可下拉刷新、上拉加载的ListView（放在 PullRefreshLoadLayout 中）。
 *到顶时可下拉，到底时可上拉；没有数据时两者都可以。
 */
public class PullAbleListView extends ListView implements Pullable {

	public PullAbleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		// getTop() >= 0 means the top row is not partly scrolled off, so a pull starts only from
		// the exact top.
		return getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		if (getLastVisiblePosition() != getCount() - 1) {
			return false;
		}
		// Child indices count visible rows only, so the last row's child index is last visible
		// position minus first visible position.
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return last == null || last.getBottom() <= getMeasuredHeight();
	}
}
