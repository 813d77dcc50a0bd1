/*
 * Groups the views that show one user's phone, wealth, VIP status, rank and photo.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class EUserTag
{
	public TextView tvPhone;  //电话
	public TextView tvWealth;  //人品值
	public TextView tvVIP;  //VIP
	public TextView tvRank;  //等级
	public ImageView ciPhoto;  //头像
}
