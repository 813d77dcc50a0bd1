package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the UMeng social SDK's UMQQSsoHandler (no registry serves it): the QQ sign-in handler.
 */
public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
