/**
 * Stand-in for the wheel picker's WheelViewAdapter (com.gghl.view.wheelcity.adapters): supplies
 * the number of items and the view of each item of a WheelView.
 */
package com.gghl.view.wheelcity.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	/** The view showing item index (reusing cachedView when given), or null if index is out of range. */
	View getItem(int index, View cachedView, ViewGroup parent);
}
