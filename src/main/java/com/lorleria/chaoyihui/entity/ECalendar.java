/*
 * Holds a day number together with an int face value.
 */
package com.lorleria.chaoyihui.entity;

public class ECalendar {
	public int day;
	public int face;
}
