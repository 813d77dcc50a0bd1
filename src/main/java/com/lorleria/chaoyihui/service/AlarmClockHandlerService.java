package com.lorleria.chaoyihui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.util.AlarmClockUtils;
import com.lorleria.chaoyihui.util.RemindUtils;

/**
 * 闹钟到时：INTENT_FLAG_NAME为签到提醒时提醒签到，否则为商品闹钟id，提醒开抢.
 */
public class AlarmClockHandlerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service gets a null intent and has nothing to remind.
		if (intent != null) {
			int id = intent.getIntExtra("INTENT_FLAG_NAME", 0);
			if (id == AppConstant.REMIND_REGISTRATION) {
				// RemindUtils checks on its own thread, after this service has stopped.
				RemindUtils.notice(getApplicationContext(), id);
			} else {
				AlarmClockUtils.notice(this, id);
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
