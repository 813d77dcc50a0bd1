/*
 * Checks the DateUtil rules that time-limited items rely on: comparing a formatted time with now
 * or with another time, and splitting the gap between two times into day, hour, minute and second,
 * with every part summing to zero for text that does not parse.
 */
package com.lorleria.chaoyihui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lorleria.chaoyihui.entity.ETimeDifference;

/** The time rules that the limited-time items (start check, countdown) rest on. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	@Test
	public void comparesWithNowAndSplitsCountdown() {
		DateUtil dateUtil = new DateUtil();
		SimpleDateFormat format = new SimpleDateFormat(PATTERN);
		// One hour either side of now keeps the sign of each comparison stable however long the
		// test takes, since the pattern keeps only whole seconds.
		String future = format.format(new Date(System.currentTimeMillis() + 3600 * 1000L));
		String past = format.format(new Date(System.currentTimeMillis() - 3600 * 1000L));
		assertTrue(dateUtil.getComparison(future, PATTERN) > 0);
		assertTrue(dateUtil.getComparison(past, PATTERN) < 0);
		assertTrue(dateUtil.getComparison(past, future, PATTERN) < 0);

		// From 10:00:00 on June 1 to 11:01:01 on June 2 is 1 day, 1 h, 1 min and 1 s; the getters
		// give the parts as two-digit text.
		ETimeDifference difference = dateUtil.getTimeDifference("2014-06-01 10:00:00", "2014-06-02 11:01:01", PATTERN);
		assertEquals(1, difference.day);
		assertEquals("01", difference.getHour());
		assertEquals("01", difference.getMinute());
		assertEquals("01", difference.getSecond());

		ETimeDifference unreadable = dateUtil.getTimeDifference("later", "2014-06-02 11:01:01", PATTERN);
		assertEquals(0, unreadable.day + unreadable.hour + unreadable.minute + unreadable.second);
	}
}
