package com.lorleria.chaoyihui.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.NoticeGoActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EAlarmClock;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.service.AlarmClockHandlerService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmClockUtils {
    // 重复提醒的间隔时间（1小时）
    public final static int INTERVAL = 3600000;

    /**
     * 创建商品闹铃
     */
    public static EAlarmClock create (ECommodity entity, int currentType) {
        // The boolean is false here and true in upd; the record is then read back by commodity id
        // so the caller gets what was stored.
        AppChaoYiHui.getSingleton().dataSupport.saveOrUpdAlarmClockNowTime(entity, false, currentType);
        return AppChaoYiHui.getSingleton().dataSupport.getAlarmClock(entity.id);
    }

    /**
     * 更新商品闹铃
     */
    public static EAlarmClock upd (ECommodity entity, int currentType) {
        AppChaoYiHui.getSingleton().dataSupport.saveOrUpdAlarmClockNowTime(entity, true, currentType);
        return AppChaoYiHui.getSingleton().dataSupport.getAlarmClock(entity.id);
    }
    
    /**
     * 更改VIP特权信息
     */
    public static void updVIP (ECommodity entity) {
        AppChaoYiHui.getSingleton().dataSupport.updAlarmClockNowTime2(entity.id);
    }

    /**
     * 重启 重启闹钟
     * 
     * @param context
     */
    public static void restart(Context context) {
        // Without a logged-in user nothing is rescheduled; otherwise each stored alarm is
        // re-registered with AlarmManager through refresh.
        if (AppChaoYiHui.getSingleton().myPreferences.getUserID() != null) {
            List<EAlarmClock> alarmClocks = AppChaoYiHui.getSingleton().dataSupport.getAlarmClocksForUser();
            for (EAlarmClock alarmClock : alarmClocks) {
                refresh(context, alarmClock);
            }
        }
    }
    
    /**
     * 停止 停止闹钟
     * 
     * @param context
     */
    public static void stop(Context context, AlarmManager alarmManager) {
        List<EAlarmClock> alarmClocks = AppChaoYiHui.getSingleton().dataSupport.getAlarmClocksForUser();
        for (EAlarmClock alarmClock : alarmClocks) {
            Intent intent = new Intent(context, AlarmClockHandlerService.class);
            // Extras are not part of PendingIntent matching, so this intent, with the same service
            // and request code alarmClock.id, matches the one refresh registers even though it
            // lacks the id extra.
            PendingIntent pendingIntent = PendingIntent.getService(context, alarmClock.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
            // 取消推送通知
            AppChaoYiHui.getSingleton().notificationManager.cancel(alarmClock.id);
        }
    }

    /**
     * 刷新闹钟
     * 
     * @param context
     */
    private static void refresh(Context context, EAlarmClock alarmClock) {
        long now = new Date().getTime();// 取得现在的时间
        // First trigger time in milliseconds, parsed from the stored nextTime string.
        long before = getStrftime(alarmClock.nextTime);

        // 设置周期闹钟
        long end = AlarmClockUtils.getStrftime(alarmClock.endTime);
        Intent intent = new Intent(context, AlarmClockHandlerService.class);
        // The alarm id travels with the intent so the handling service can tell which alarm fired.
        intent.putExtra("INTENT_FLAG_NAME", alarmClock.id);
        PendingIntent pendingIntent = PendingIntent.getService(context, alarmClock.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancelling before branching means the off and expired paths leave no alarm registered,
        // and the on path starts from a fresh registration.
        AppChaoYiHui.getSingleton().alarmManager.cancel(pendingIntent);
        // If endTime cannot be parsed, getStrftime returns -1, so now < end is false and the
        // record is deleted as if expired.
        if (now < end) {
            // isAlarm 1 means reminders are on: the alarm first fires at nextTime, then repeats
            // every INTERVAL (one hour).
            if (alarmClock.isAlarm == 1) {
                // 设置该商品的周期闹钟
                AppChaoYiHui.getSingleton().alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, before, INTERVAL, pendingIntent);
            } else {
                // 取消推送通知
                AppChaoYiHui.getSingleton().notificationManager.cancel(alarmClock.id);
            }
        } else {
            // 取消推送通知
            AppChaoYiHui.getSingleton().notificationManager.cancel(alarmClock.id);
            // 删除该闹铃
            AppChaoYiHui.getSingleton().dataSupport.delAlarmClock(alarmClock.id + "");
        }
    }

    /**
     * 跟新定时提醒的开关状态
     * 
     * @param commodityId 商品ID
     * @param isAlarm 提醒标识
     */
    public static void updIsAlarm(Context context, String commodityId, int isAlarm) {
        EAlarmClock alarmClock = AppChaoYiHui.getSingleton().dataSupport.getAlarmClock(commodityId);
        if (alarmClock != null) {
            // Only a real change is written and rescheduled; passing the current value does
            // nothing.
            if (isAlarm != alarmClock.isAlarm){
                alarmClock.isAlarm = isAlarm;
                AppChaoYiHui.getSingleton().dataSupport.updIsAlarm(alarmClock.id, alarmClock.isAlarm);
                AlarmClockUtils.refresh(context, alarmClock);
            }
        }
    }

    /**
     * 跟新不在夜里提醒的开关状态
     * 
     * @param context
     * @param commodityId
     * @param isNight
     */
    public static void updIsNight(Context context, String commodityId, int isNight) {
        EAlarmClock alarmClock = AppChaoYiHui.getSingleton().dataSupport.getAlarmClock(commodityId);
        alarmClock.isNight = isNight;
        // refresh does not read isNight; quiet hours are applied only when a reminder fires, in
        // getIsNight.
        AppChaoYiHui.getSingleton().dataSupport.updIsNight(alarmClock.id, alarmClock.isNight);
        AlarmClockUtils.refresh(context, alarmClock);
    }

    /**
     * 跟新下次提醒时间
     * 
     * @param context
     * @param commodityId
     * @param strTime
     */
    public static void updNextTime(Context context, String commodityId, String strTime) {
        EAlarmClock alarmClock = AppChaoYiHui.getSingleton().dataSupport.getAlarmClock(commodityId);
        // The string must follow "yyyy-MM-dd HH:mm:ss", as getNextTimeString produces, for
        // getStrftime in refresh to parse it.
        alarmClock.nextTime = strTime;
        AppChaoYiHui.getSingleton().dataSupport.updNextTime(alarmClock.id, alarmClock.nextTime);
        AlarmClockUtils.refresh(context, alarmClock);
    }

    /**
     * 提醒时间到
     * 
     * @param id
     */
    public static void notice(Context context, int id) {
        // No logged-in user means no reminder is processed.
        if (AppChaoYiHui.getSingleton().myPreferences.getUserID() == null) {
            return;
        }
        // Records are looked up by the id as a string.
        EAlarmClock alarmClock = AppChaoYiHui.getSingleton().dataSupport.getAlarmClock(id+"");
        if (alarmClock == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long end = getStrftime(alarmClock.endTime);
        // Past the end time, the repeating alarm and any shown notification are cleared; the
        // record itself is removed later by refresh.
        if (now >= end) {
            Intent intent = new Intent(context, AlarmClockHandlerService.class);
            PendingIntent pendingIntent = PendingIntent.getService(context, alarmClock.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AppChaoYiHui.getSingleton().alarmManager.cancel(pendingIntent);
            // 取消推送通知
            AppChaoYiHui.getSingleton().notificationManager.cancel(alarmClock.id);
        } else {
            // The store is updated even during quiet hours; only the notification is skipped.
            AppChaoYiHui.getSingleton().dataSupport.updAlarmClockNowTime(id+"");
            if (!getIsNight(alarmClock)) {
                showNotice(context, alarmClock);
            }
        }
    }

    /**
     * 取得是否是夜里
     * 
     * @param alarmClock
     * @return TRUE:是夜里， FALSE：不是夜里
     */
    private static boolean getIsNight(EAlarmClock alarmClock) {
        if (alarmClock.isNight == 1) {
            Calendar c=Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            int hour = c.get(Calendar.HOUR_OF_DAY);
            // Quiet hours run from 22:00 through 08:59 local time: at 23:15 the hour is 23 and at
            // 08:59 it is 8, both quiet, while 09:00 gives 9 and is not.
            if (hour >= 22 || hour <= 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通知
     * 
     * @param context
     * @param alarmClock
     */
    @SuppressWarnings("deprecation")
    private static void showNotice(Context context, EAlarmClock alarmClock) {
        int icon = R.drawable.chaoyihui_app_logo;
        CharSequence tickerText = "“" + alarmClock.commodityName + "”可以开抢啦~";
        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, tickerText, when);

        // 使用默认的声音、振动、灯光
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;

        // FLAG_AUTO_CANCEL表示用户单击了通知信息后，Notification会自动清除。
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // FLAG_INSISTENT keeps repeating the alert sound until the user responds, and
        // FLAG_AUTO_CANCEL removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_INSISTENT; // 在用户响应之前一直重复提醒。

        // 通知的标题和内容
        CharSequence contentTitle = "亲，可以开抢啦";
        CharSequence contentText = "“" + alarmClock.commodityName + "”可以开抢啦~";
        Intent notificationIntent = new Intent(context, NoticeGoActivity.class);
        notificationIntent.putExtra("INTENT_FLAG_URL", "马上开抢");
        // The alarm id is the request code and the notification id, so each alarm has at most one
        // notification, a new notice replaces the previous one, and cancel(alarmClock.id)
        // elsewhere clears it.
        PendingIntent contentIntent = PendingIntent.getActivity(context, alarmClock.id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

        // 闹铃到时发出通知
        AppChaoYiHui.getSingleton().notificationManager.notify(alarmClock.id, notification);
    }

    // 将时间戳转为字符串
    public static String getDateString(long time) {  
        // Same pattern as getDate, so a string built here parses back to the same second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        return sdf.format(new Date(time));  
    }  
  
    // 将字符串转为时间戳
    public static long getStrftime(String strTime){
        Date date = getDate(strTime);
        if (date != null) {
            return date.getTime();
        }
        // -1 marks a string that could not be parsed.
        return -1;
    }
    
    // 将字符串转为日期
    public static Date getDate(String strTime){
        Date d = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A null or malformed string makes parse throw; the exception is caught and null is
            // returned.
            d = sdf.parse(strTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }
    
    /**
     * 取得今天指定时分的时间字符串
     * 
     * @param hourOfDay 小时
     * @param minute 分钟
     * @return 年月日 时分秒
     */
    public static String getNextTimeString(int hourOfDay, int minute){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String strTime = sdf.format(new Date());
        // Single digits get a leading zero: hourOfDay 9 and minute 5 give "09:05:00", placed after
        // today's date, with seconds always 00.
        String strHourOfDay = hourOfDay < 10 ? "0" : "";
        String strMinute = minute < 10 ? "0" : "";
        String nextTime = strHourOfDay + hourOfDay + ":" + strMinute + minute + ":" + "00";
        return strTime+ " " + nextTime;
    }
}
