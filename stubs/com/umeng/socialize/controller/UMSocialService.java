package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UMeng social SDK's UMSocialService (no registry serves it). Only the members the
 * app calls. The target platforms (WeChat, QQ, Sina) are other programs, not rebuilt here: a post to
 * a platform completes, and the listener hears onStart and then onComplete with code 200, on the
 * main thread, unless it was unregistered in between.
 */
public class UMSocialService {
	/** Code 200 is a completed post. */
	private static final int CODE_SHARED = 200;

	private final SocializeConfig config = new SocializeConfig();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/**
	 * Nothing is posted here, so the media set for later posts is not kept.
	 */
	public void setShareMedia(UMediaObject media) {
	}

	public void setAppWebSite(String url) {
	}

	public void setShareContent(String text) {
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			listeners.add(listener);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (listeners) {
					if (!listeners.remove(listener)) {
						return;
					}
				}
				listener.onStart();
				listener.onComplete(platform, CODE_SHARED, null);
			}
		});
	}

	/**
	 * The listener hears nothing more of the posts it started.
	 */
	public void unregisterListener(SnsPostListener listener) {
		synchronized (listeners) {
			while (listeners.remove(listener)) {
			}
		}
	}
}
