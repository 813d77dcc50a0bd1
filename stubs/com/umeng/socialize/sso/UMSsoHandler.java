package com.umeng.socialize.sso;

/**
 * Stand-in for the UMeng social SDK's UMSsoHandler (no registry serves it): a platform's sign-in
 * handler. With no platform SDKs here, adding one to the share SDK changes nothing.
 */
public abstract class UMSsoHandler {

	public void addToSocialSDK() {
	}
}
