package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the UMeng analytics SDK's MobclickAgent (no registry serves it). Only the members the
 * app calls. There is no analytics service behind it: page and session reports are dropped, and
 * there are no online parameters, so getConfigParams answers "" and the app keeps its own defaults.
 */
public class MobclickAgent {

	public static void reportError(Context context, Throwable error) {
	}

	public static void openActivityDurationTrack(boolean isTrack) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/**
	 * @return the online parameter for key; always "" (no online parameters here)
	 */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
