/*
 * When started, reschedules the saved alarms and the check-in reminder for the current user, then
 * stops itself. START_NOT_STICKY means the system does not restart it after it is killed.
 */
package com.lorleria.chaoyihui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorleria.chaoyihui.util.AlarmClockUtils;
import com.lorleria.chaoyihui.util.RemindUtils;

/**
 * 登录后重新设置当前用户保存的开抢闹钟和签到提醒，然后结束.
 */
public class AlarmClockService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both do nothing while no user id is saved.
		AlarmClockUtils.restart(this);
		RemindUtils.remind(this);
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
