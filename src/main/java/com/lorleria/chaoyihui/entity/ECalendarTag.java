/*
 * Keeps the image and text views that show one ECalendar together with it.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class ECalendarTag {
	public ImageView ivDay;
	public TextView tvDay;
	public TextView tvMinDay;
	public ECalendar eCalendar;
}
