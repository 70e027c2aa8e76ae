/**
 * Stand-in for the wheel picker's OnWheelChangedListener (com.gghl.view.wheelcity, a fork of
 * android-wheel): told when a WheelView's current item changes.
 */
package com.gghl.view.wheelcity;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
