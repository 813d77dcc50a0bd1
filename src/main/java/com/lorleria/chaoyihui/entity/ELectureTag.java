/*
 * Keeps the icon, name, synopsis and date views alongside the ELecture they display.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class ELectureTag {
	public ImageView ivIcon;
	public TextView tvName;
	public TextView tvSynopsis;//简介
	public TextView tvDate;//日期
	
	public ELecture eLecture;
}
