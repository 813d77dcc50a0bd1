package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the UMeng social SDK's SocializeConfig (no registry serves it). Only the members the
 * app calls. The stand-in shows no toasts of its own and signs in nowhere, so both are no-ops.
 */
public class SocializeConfig {

	public void closeToast() {
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}
}
