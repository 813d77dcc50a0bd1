/*
 * Formats and parses dates with SimpleDateFormat in the default locale and time zone. init must
 * run first, because it creates the shared formatters. Their patterns embed fixed day and time
 * digits, so formatting the current time yields the start of today, the end of today or the first
 * of this month. The Date getters format the current time with such a pattern and parse the string
 * back with defaultDateFormat. The remaining methods parse caller strings with a caller-supplied
 * pattern to compare them, measure the difference between them or change their format.
 */
package com.lorleria.chaoyihui.util;

import android.util.Log;

import com.lorleria.chaoyihui.entity.ETimeDifference;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * Null until init is called, as is every other formatter field.
	 */
	public SimpleDateFormat defaultDateFormat;
	private SimpleDateFormat monthStartDateFormat;
	private SimpleDateFormat toDayStartDateFormat;
	private SimpleDateFormat toDayEndDateFormat;
	private SimpleDateFormat simpleToDayFormat;
	/**
	 * Zero-based month (January is 0), captured when init runs.
	 */
	public int monthFlag;

	private SimpleDateFormat simpleDateFormat;
	private SimpleDateFormat messageListDateFormat;

	public void init() {
		// Digits and spaces are not pattern letters, so "01" and "00:00:00" are copied into the
		// output as written.
		monthStartDateFormat = new SimpleDateFormat("yyyy-MM-01 00:00:00");
		toDayStartDateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		toDayEndDateFormat = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
		defaultDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		simpleToDayFormat = new SimpleDateFormat("yyyy-MM-dd");
		simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		messageListDateFormat = new SimpleDateFormat("MM-dd");
		monthFlag = getNowMonth();
	}

	public String getToDaySimpleToString() {
		return simpleToDayFormat.format(new Date());
	}

	public String getToDayEndDateToString() {
		return toDayEndDateFormat.format(new Date());
	}

	public String getToDayStartDateToString() {
		return toDayStartDateFormat.format(new Date());
	}

	public Date getToDayEndDate() {
		Date date = null;
		try {
			// Round-trips through text to drop the time of day, giving 23:59:59 today with zero
			// milliseconds; returns null if parsing fails.
			date = defaultDateFormat.parse(toDayEndDateFormat
					.format(new Date()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public Date getToDayStartDate() {
		Date date = null;
		try {
			date = defaultDateFormat.parse(toDayStartDateFormat
					.format(new Date()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public String getMonthStartDateToString() {
		return monthStartDateFormat.format(new Date());
	}

	public String getMessageListDateToString(String date, String pattern) {
		String format = "";
		try {
			Date d = new SimpleDateFormat(pattern).parse(date);
			SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
			// Dates in the current year print as month-day, and dates in any other year print only
			// the year. A string that does not match pattern yields "".
			if (yearFormat.format(d).equals(
					yearFormat.format(new Date()))) {
				format = messageListDateFormat.format(d);
			} else {
				format = yearFormat.format(d);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return format;
	}

	public String getSimpleDateFormat() {
		return simpleDateFormat.format(new Date());
	}

	public Date getMonthStartDate() {
		Date date = null;
		try {
			date = defaultDateFormat.parse(monthStartDateFormat
					.format(new Date()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 获取当前 月
	 */
	public int getNowMonth() {
		Calendar calendar = Calendar.getInstance();// java.util包
		return calendar.get(Calendar.MONTH);
	}

	public int getNowDay() {
		Calendar calendar = Calendar.getInstance();// java.util包
		return calendar.get(Calendar.DATE);
	}

	/**
	 * 比较两个时间
	 * 
	 * @param s1
	 * @param s2
	 * @return s1与s2的比较结果
	 */
	public int getComparison(String s1, String s2, String pattern) {
		DateFormat df = new SimpleDateFormat(pattern);
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(df.parse(s1));
			c2.setTime(df.parse(s2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Returns Calendar.compareTo: negative when s1 is earlier, zero when equal, positive when
		// later. If a parse fails, the exception is only printed and any Calendar not yet set
		// keeps the time it was created with.
		return c1.compareTo(c2);
	}

	public int getComparison(String s, String pattern) {
		DateFormat df = new SimpleDateFormat(pattern);
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(df.parse(s));
			c2.setTime(new Date());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Same comparison as above, but against the current time.
		return c1.compareTo(c2);
	}

	/**
	 * 计算两个时间差，返回的是 天时分秒
	 * 
	 * @param sDate1
	 * @param sDate2
	 * @param pattern
	 * @return
	 */
	public ETimeDifference getTimeDifference(String sDate1, String sDate2,
			String pattern) {

		ETimeDifference eTimeDifference = null;
		try {
			SimpleDateFormat dfs = new SimpleDateFormat(pattern);
			Date begin = dfs.parse(sDate1);
			Date end = dfs.parse(sDate2);
			eTimeDifference = new ETimeDifference();
			long between = (end.getTime() - begin.getTime());
			// Integer division splits the milliseconds into whole units, each one taking off the
			// larger units already counted: 90061000 ms gives 1 day, 1 hour, 1 minute and 1
			// second. If end precedes begin, every part comes out zero or negative.
			eTimeDifference.day = between / (24 * 3600 * 1000);
			eTimeDifference.hour = between / (3600 * 1000) - eTimeDifference.day
					* 24;
			eTimeDifference.minute = between / (60 * 1000) - eTimeDifference.day
					* 24 * 60 - eTimeDifference.hour * 60;
			eTimeDifference.second = between / (1000) - eTimeDifference.day
					* 24 * 60 * 60 - eTimeDifference.hour * 60 * 60
					- eTimeDifference.minute * 60;
			Log.i("aaa", sDate1 + "--" + sDate2);
			Log.i("aaa", "hour" + eTimeDifference.hour + "minute"
					+ eTimeDifference.minute + "second"
					+ eTimeDifference.second);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure returns a fresh ETimeDifference instead of null.
			eTimeDifference = new ETimeDifference();
		}
		return eTimeDifference;

	}

	public String getPatternString(String s, String pattern1, String pattern2) {
		String result = "";
		try {
			SimpleDateFormat dfs = new SimpleDateFormat(pattern1);
			Date date1 = dfs.parse(s);
			result = new SimpleDateFormat(pattern2).format(date1);
		} catch (Exception e) {
			// Unlike the other parsing methods, a failure here yields null rather than "".
			result=null;
			e.printStackTrace();
		}
		return result;
	}
}
