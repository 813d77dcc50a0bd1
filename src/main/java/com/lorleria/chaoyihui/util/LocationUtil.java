/*
 * Obtains one device position through the location SDK client and hands it to a single callback. A
 * position already cached on the application singleton is posted back at once; otherwise a new
 * LocationClient is started. Whichever comes first, the listener's result or the 15-second
 * timeout, goes through one shared finish handler. That handler stops the client, cancels the
 * timeout, restores the action-bar subtitle and caches any non-null result for later calls.
 */
package com.lorleria.chaoyihui.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;

/**
 * 定位：取得一次位置（BDLocation），保存到AppChaoYiHui.location
 */
public class LocationUtil {
	/** 定位超时（毫秒），超时按没有位置处理 */
	private static final int TIME_OUT = 15000;

	private ChaoYiHuiSubActivity activity;
	/**
	 * Bound to the main looper, so both the cached-result post and the timeout runnable run on the
	 * UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public LocationUtil(ChaoYiHuiSubActivity activity) {
		this.activity = activity;
	}

	/**
	 * 开始定位，结果在UI线程回调且只回调一次：参数为BDLocation，没有位置时为null。<br/>
	 * 已有位置（AppChaoYiHui.location）时直接使用。
	 * @param isActionBarPrompt 定位期间是否在标题栏显示“正在定位..”
	 */
	public void startLocation(final ISimpleValueHandle onLocated, final boolean isActionBarPrompt) {
		final BDLocation location = AppChaoYiHui.getSingleton().location;
		if (location != null) {
			// Posting instead of calling directly means the callback always arrives after
			// startLocation has returned, just as in the live path.
			handler.post(new Runnable() {
				@Override
				public void run() {
					onLocated.handle(location);
				}
			});
			return;
		}

		CharSequence subtitle = null;
		if (isActionBarPrompt && activity.getSupportActionBar() != null) {
			subtitle = activity.getSupportActionBar().getSubtitle();
			activity.getSupportActionBar().setSubtitle("正在定位..");
		}
		// The old subtitle is captured before it is replaced so onFinish can put it back; it stays
		// null when no prompt was shown.
		final CharSequence oldSubtitle = subtitle;
		final LocationClient locationClient = new LocationClient(activity.getApplicationContext());
		final ISimpleValueHandle onFinish = new ISimpleValueHandle() {
			private boolean isFinish = false;

			@Override
			public void handle(Object value) {
				// The first of result or timeout wins and any later call returns here, so
				// onLocated fires exactly once.
				if (isFinish)
					return;
				isFinish = true;
				// The timeout was posted with locationClient as its token, so this removes the
				// pending timeout.
				handler.removeCallbacksAndMessages(locationClient);
				locationClient.stop();
				if (isActionBarPrompt && activity.getSupportActionBar() != null) {
					activity.getSupportActionBar().setSubtitle(oldSubtitle);
				}
				BDLocation bdLocation = (BDLocation) value;
				// A null result from the timeout is not cached, so the next startLocation call
				// tries the client again.
				if (bdLocation != null) {
					AppChaoYiHui.getSingleton().location = bdLocation;
				}
				onLocated.handle(bdLocation);
			}
		};
		// The listener is registered before start() so that a result delivered right after
		// starting is not missed.
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				onFinish.handle(bdLocation);
			}
		});
		locationClient.start();
		// 超时按没有位置处理
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				onFinish.handle(null);
			}
		}, locationClient, SystemClock.uptimeMillis() + TIME_OUT);
	}
}
