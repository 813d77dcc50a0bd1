/*
 * Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location): the callback
 * LocationClient (this folder) calls with a fix.
 */
package com.baidu.location;

public interface BDLocationListener {
	/** 定位结果，在UI线程回调；null表示没有得到位置 */
	void onReceiveLocation(BDLocation location);
}
