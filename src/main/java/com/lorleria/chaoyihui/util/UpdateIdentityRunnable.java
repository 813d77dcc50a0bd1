/*
 * Carries the boolean result of a background identity update to a callback, which runs on whatever
 * thread this runnable is posted to.
 */
package com.lorleria.chaoyihui.util;

import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;

class UpdateIdentityRunnable implements Runnable{
	private final ISimpleValueHandle iSimpleValueHandle;
	private final boolean state;
	UpdateIdentityRunnable(ISimpleValueHandle iSimpleValueHandle, boolean state){
		this.iSimpleValueHandle = iSimpleValueHandle;
		this.state = state;
	}
	public void run() {
		iSimpleValueHandle.handle(state);
	}
}
