package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the UMeng social SDK's QZoneSsoHandler (no registry serves it): the QZone sign-in handler.
 */
public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
