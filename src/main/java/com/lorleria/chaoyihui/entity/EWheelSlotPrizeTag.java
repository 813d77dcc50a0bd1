/*
 * Pairs a wheel prize with the icon and name views that display it.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class EWheelSlotPrizeTag
{
	public EWheelSlotPrize eWheelSlotPrize;
	
	public ImageView ivIcon;
	public TextView tvName;
}
