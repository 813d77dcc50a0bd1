/*
 * Schedules the daily check-in reminder alarm and posts the check-in notification. remind sets up
 * or cancels a repeating 10:00 alarm aimed at AlarmClockHandlerService, depending on the stored
 * reminder preference. notice checks the server's check-in list on a background thread and calls
 * showNotice only when today is not among the listed days.
 */
package com.lorleria.chaoyihui.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.RegistrationActivity;
import com.lorleria.chaoyihui.entity.ECalendar;
import com.lorleria.chaoyihui.service.AlarmClockHandlerService;

import java.util.Date;
import java.util.List;

/**
 * 通知
 */
public class RemindUtils {
	/**
	 * One day in milliseconds; 86,400,000 still fits in an int.
	 */
	public static final int INTERVAL = 1000 * 60 * 60 * 24;

	public static void remind(Context context) {
		// Without a stored user ID nothing is scheduled or cancelled.
		if (AppChaoYiHui.getSingleton().myPreferences.getUserID() != null) {
			Date dt = new Date();
			long nowTime = dt.getTime();
			dt.setHours(10);
			dt.setMinutes(0);
			dt.setSeconds(0);
			long time = dt.getTime();
			// Example: at 14:30 today's 10:00 is already past, so the first trigger moves 24 hours
			// forward to tomorrow at 10:00; at 08:00 it stays at today's 10:00.
			if (nowTime > time) {// 如果超过今天十点
				time += INTERVAL;// 设置第二天10点触发
			}
			Intent intent = new Intent(context, AlarmClockHandlerService.class);
			intent.putExtra("INTENT_FLAG_NAME", AppConstant.REMIND_REGISTRATION);
			// The fixed request code plus FLAG_UPDATE_CURRENT gives the same PendingIntent each
			// call, so cancel removes the earlier alarm and setRepeating replaces it rather than
			// adding a second.
			PendingIntent pi = PendingIntent.getService(context,
					AppConstant.REMIND_REGISTRATION,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			if (!AppChaoYiHui.getSingleton().myPreferences
					.getIsRemindRegistration()) {
				AppChaoYiHui.getSingleton().alarmManager.cancel(pi);
			} else {
				AppChaoYiHui.getSingleton().alarmManager.setRepeating(
						AlarmManager.RTC_WAKEUP, time, INTERVAL, pi);
			}
		}
	}

	public static void notice(final Context context, final int noticeType) {
		new Thread() {
			@Override
			public void run() {
				boolean isRemind = true;// 默认提醒
				// The network call runs on this new thread, not the caller's.
				List<ECalendar> historyECalendars = new HttpConnector()
						.getCheckinList();
				int today = AppChaoYiHui.getSingleton().dateUtil.getNowDay();
				// A null list, such as a failed fetch, leaves isRemind true, so the notice is
				// still shown.
				if (null != historyECalendars) {
					for (ECalendar eCalendar : historyECalendars) {
						// Only the day number is compared, not month or year.
						if (today == eCalendar.day) {
							isRemind = false;
							break;
						}
					}
				}
				if (isRemind) {
					showNotice(context, noticeType);
				}
			}
		}.start();
	}

	private static void showNotice(Context context, int noticeType) {
		// noticeType serves as both notification ID and PendingIntent request code, so a new
		// notice replaces an earlier one of the same type.
		AppChaoYiHui.getSingleton().notificationManager.cancel(noticeType);
		int icon = R.drawable.chaoyihui_app_logo;
		CharSequence tickerText = "亲，点此签到领取1~5个潮币！";
		// 顶部显示的提示文字
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// Auto-cancel removes the notification once it is tapped and RegistrationActivity opens.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = "领潮币";
		CharSequence contentText = "亲，点此签到领取1~5个潮币！";
		Intent notificationIntent = new Intent(context,
				RegistrationActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				noticeType, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		AppChaoYiHui.getSingleton().notificationManager.notify(noticeType,
				notification);
	}
}
