/*
 * Time difference split into day, hour, minute and second.
 */
package com.lorleria.chaoyihui.entity;

public class ETimeDifference {
	// timeDifference
	public long day, hour, minute, second;
	
	/**
	 * Pads values below 10 with a leading zero: 7 gives "07", 12 gives "12".
	 */
	public String getHour(){
		if(hour<10)
			return "0"+hour;
		else
			return hour+"";
	}
	public String getMinute(){
		if(minute<10)
			return "0"+minute;
		else
			return minute+"";
	}
	public String getSecond(){
		if(second<10)
			return "0"+second;
		else
			return second+"";
	}
}
