/*
 * Keeps the title, read-state, delete and date views with the EMessage they display.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.TextView;

public class EMessageTag {
	public TextView tvTitle;//标题
	public TextView tvIsRead;//是否已读
	public TextView tvDel;//删除
	public TextView tvDate;//日期
	
	public EMessage eMessage;
}
