/*
 * Keeps the photo, name and phone views with the EPhoneContact they display.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class EPhoneContactTag {
	public ImageView ivPhoto;// 头像
	public TextView tvName;// 名字
	public TextView tvPhone;// 电话

	public EPhoneContact ePhoneContact;
}
