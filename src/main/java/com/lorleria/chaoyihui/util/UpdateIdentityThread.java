/*
 * Sends an identity change to the server on a background thread. On success it stores the new
 * identity in the in-memory user and in preferences. It then posts the boolean result to the
 * optional callback on the activity's UI thread through UpdateIdentityRunnable.
 */
package com.lorleria.chaoyihui.util;

import android.app.Activity;

import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;

class UpdateIdentityThread extends Thread{
	private final HttpConnector httpConnector;
	private final int identity;
	private final ISimpleValueHandle iSimpleValueHandle;
	private final Activity activity;
	UpdateIdentityThread(HttpConnector httpConnector, int identity, ISimpleValueHandle iSimpleValueHandle, Activity activity){
		super();
		this.httpConnector = httpConnector;
		this.identity = identity;
		this.iSimpleValueHandle = iSimpleValueHandle;
		this.activity = activity;
	}
	public void run() {
		final boolean state = httpConnector.sendUpdUserIdentity(identity);
		if (state) {
			UserUtils.getUserInfo().identity = identity;
			AppChaoYiHui.getSingleton().myPreferences.saveUserIdentity(identity);
		}
		// A null callback skips the UI post, but the local update above still happens.
		if (iSimpleValueHandle != null) {
			activity.runOnUiThread(new UpdateIdentityRunnable(iSimpleValueHandle, state));
		}
	}
	
}
