/*
 * Routes UI messages by their what code. Some go to the app singleton's alertUtil to hide the
 * loading popup, show a toast or show an alert. Others hand a download state to an ISwitchHandle
 * carried in msg.obj. Codes not listed are ignored.
 */
package com.lorleria.chaoyihui.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.entity.EAlert;
import com.lorleria.chaoyihui.interfaces.ISwitchHandle;

public class UpdUIHandler extends Handler
{
	public Activity activity;
	public static final int HIDE_LOADING= 0;
	public static final int SHOW_TOAST= 1;
	public static final int SHOW_SIMPLE_ALERT= 2;
	public static final int DOWNLOAD_UPD= 4;
	public static final int DOWNLOAD_OK= 5;
	public static final int DOWNLOAD_ERR= 6;
	
	public UpdUIHandler(Activity actiActivity){
		activity= actiActivity;
	}
	
	/**
	 * dispatchMessage is overridden instead of handleMessage, so every message delivered here,
	 * including posted Runnables, goes only through this switch.
	 */
	@Override  
    public void dispatchMessage(Message msg)   
    {
		ISwitchHandle iSwitchHandle;
		switch (msg.what)
		{
			case HIDE_LOADING:
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				break;
			case SHOW_TOAST:
				// msg.obj must not be null here, because toString is called on it.
				AppChaoYiHui.getSingleton().alertUtil.showToast(msg.obj.toString());
			break;
			case SHOW_SIMPLE_ALERT:
				EAlert eAlert= (EAlert) msg.obj;
				// The optional callback runs before the alert is shown, and the alert is built
				// from the same EAlert's title and content.
				if(eAlert.interfaceHandle!= null){
					eAlert.interfaceHandle.handle();
				}
				AppChaoYiHui.getSingleton().alertUtil.showAlert(eAlert.title, eAlert.content,"确定",null,false);
			break;
			case UpdUIHandler.DOWNLOAD_UPD:
				//msg.arg1 carries the download progress
				iSwitchHandle= (ISwitchHandle) msg.obj;
				if(iSwitchHandle!= null)
					iSwitchHandle.handle(msg.arg1);
				break;
			case UpdUIHandler.DOWNLOAD_OK:
				// Success reaches the callback as the value 1, and failure below as 0.
				iSwitchHandle= (ISwitchHandle) msg.obj;
				if(iSwitchHandle!= null)
					iSwitchHandle.handle(1);
				break;
			case UpdUIHandler.DOWNLOAD_ERR:
				iSwitchHandle= (ISwitchHandle) msg.obj;
				if(iSwitchHandle!= null)
					iSwitchHandle.handle(0);
				break;
		}
				
    } 
}
