/**
 * Stand-in for the wheel picker's WheelView (com.gghl.view.wheelcity, a fork of android-wheel):
 * a LinearLayout that shows the view of its current item (taken from the adapter). A vertical
 * swipe moves one item (up: next, down: previous).
 * Semantics kept from android-wheel: setViewAdapter keeps the current item; setCurrentItem is
 * ignored without an adapter, with 0 items or with an index out of range, and tells the changing
 * listeners (old, new) only when the value really changes.
 */
package com.gghl.view.wheelcity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.gghl.view.wheelcity.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends android.widget.LinearLayout {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float downY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
	}

	/** Number of rows the original wheel shows; this stand-in shows the current item only. */
	public void setVisibleItems(int count) {
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		showCurrentItem();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		if (index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			showCurrentItem();
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	private void showCurrentItem() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		View item = viewAdapter.getItem(currentItem, null, this);
		if (item != null) {
			addView(item);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_UP:
			float dy = event.getY() - downY;
			if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				setCurrentItem(dy < 0 ? currentItem + 1 : currentItem - 1);
			}
			return true;
		default:
			return true;
		}
	}
}
