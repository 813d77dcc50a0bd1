/*
 * Keeps the name, get-type, receive, receive-tick and expiry-hint text views plus an icon view
 * with the EMyGood they display.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class EMyGoodTag {

	public TextView tvName;// 商品名称
	public TextView tvGetType;// 获取方式
	public TextView tvIsReceive;// 领取区域
	public TextView tvIsReceiveTick; //领取标签 
	public TextView tvReceiveExpiredTime; //过期提示
	public ImageView ivIcon;// 图标

	public EMyGood eMyGood;
}
