package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Groups the views for one commodity with the ECommodity they display; llEnded and llStart are
 * separate containers.
 */
public class ECommodityTag {
	public LinearLayout llItem;// 项目
	public ImageView ivImg;
	public TextView tvNumberName;
	public TextView tvNumberValue;
	public TextView tvEndValue;
	public TextView tvName;// 产品名称
	public TextView tvPrice;// 今日要价，显示为 金额
	public TextView tvRMB;// 显示为 人民币
	public TextView tvStartTime;// 时间差 开始时间

	public TextView tvFirstEnd;// 砍价 结束时间时分秒

	public TextView tvFormat1;// 格式 开始时间
	public TextView tvFormat2;// 格式 结束时间
	public TextView tvFormat1Value1;// 格式 开始时间 年月日
	public TextView tvFormat1Value2;// 格式 开始时间 时分秒
	public TextView tvFormat2Value1;// 格式 结束时间 年月日
	public TextView tvFormat2Value2;// 格式 结束时间 时分秒
	public LinearLayout llEnded;// 结束
	public LinearLayout llStart;// 开始

	public ECommodity eCommodity;
}
