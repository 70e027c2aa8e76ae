/**
 * Stand-in for the wheel picker's ArrayWheelAdapter (com.gghl.view.wheelcity.adapters): a text
 * adapter over an array; each item shows String.valueOf(element) in a plain TextView.
 */
package com.gghl.view.wheelcity.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, NO_RESOURCE, NO_RESOURCE);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
