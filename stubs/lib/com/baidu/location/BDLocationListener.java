/**
 * Stand-in for Baidu's BDLocationListener: receives the reports of a LocationClient.
 * This stand-in only ever calls onReceiveLocation; onReceivePoi is part of the interface the app implements.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
