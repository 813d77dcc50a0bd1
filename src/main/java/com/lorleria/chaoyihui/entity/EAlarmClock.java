/*
 * Alarm entry for one commodity: its time fields are kept as strings and its states as int flags.
 */
package com.lorleria.chaoyihui.entity;

public class EAlarmClock {
	public int id;
	public String commodityId;
	public String commodityName;
	public String lastTime;// 添加时间
	public String endTime;// 截至时间

	public int isNight; // 0-抢购前，1-抢购中，3-抢购后
	public int isAlarm; // 是否开启闹钟
	public String nextTime;// 下一次闹钟时间
}
