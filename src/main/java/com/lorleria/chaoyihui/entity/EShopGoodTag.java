package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Image, name and price views come in threes; tvRMB has two and one ECommodity is kept.
 */
public class EShopGoodTag {
	public ImageView ivImg;// 商品图片
	public ImageView ivImg2;// 商品图片2
	public ImageView ivImg3;// 商品图片3
	public TextView tvName;// 产品名称
	public TextView tvName2;// 产品名称2
	public TextView tvName3;// 产品名称3
	public TextView tvRMB;// 今日要价
	public TextView tvRMB2;// 今日要价2
	public TextView tvPrice;// 今日要价
	public TextView tvPrice2;// 今日要价2
	public TextView tvPrice3;// 今日要价3
	public TextView tvPriceName;
	public TextView tvNumber;// 商品编号
	public TextView tvCustomers;//商品剩余数量
	public TextView tvCustomersName;
	public TextView tvShowInfo;//显示信息
	public TextView tvFirstEnd;//结束标志

	public ECommodity eCommodity;
}
