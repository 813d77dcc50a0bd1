package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Stand-in for the UMeng update SDK's UmengUpdateAgent (no registry serves it). Only the members
 * the app calls. There is no update service behind it: every check answers "no update" (status 1)
 * to the listener, on the main thread, so the app's loading popup closes.
 */
public class UmengUpdateAgent {
	/** 1 = no update. */
	private static final int STATUS_NO = 1;

	private static UmengUpdateListener updateListener;

	/**
	 * The stand-in never shows a popup of its own, so there is nothing to switch.
	 */
	public static void setUpdateAutoPopup(boolean isAutoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * Starts a check; the answer (always "no update") reaches the listener on the main thread.
	 */
	public static void forceUpdate(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(STATUS_NO, null);
			}
		});
	}

	/**
	 * @return the already downloaded file of this update; null, nothing is ever downloaded here
	 */
	public static File downloadedFile(Context context, UpdateResponse updateInfo) {
		return null;
	}

	public static void startDownload(Context context, UpdateResponse updateInfo) {
	}

	public static void startInstall(Context context, File file) {
	}
}
