/**
 * Stand-in for Android-PullToRefresh's PullToRefreshScrollView (com.handmark.pulltorefresh.library)
 * with the app's own addition PerVenuesInfosScrollViewListener: the refreshable view is a
 * ScrollView, children declared in XML go into that ScrollView, and the listener is told the
 * ScrollView's scroll Y on each scroll change.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public interface PerVenuesInfosScrollViewListener {
		void setOnScrollY(int y);
	}

	private PerVenuesInfosScrollViewListener scrollViewListener;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPerVenuesInfosScrollViewListener(PerVenuesInfosScrollViewListener listener) {
		this.scrollViewListener = listener;
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (scrollViewListener != null) {
					scrollViewListener.setOnScrollY(getScrollY());
				}
			}
		};
		scrollView.setFillViewport(true);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	/** Children added from XML (or by callers) go into the inner ScrollView. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		getRefreshableView().addView(child, index, params);
	}
}
