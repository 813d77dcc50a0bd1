package com.lorleria.chaoyihui.entity;

public class ECityServices {
	public String ProviderTypeID;
	public String ProviderTypeName;	//同城服务分类名
	public String ProviderTypeOreder;	//同城服务分类排序
	/**
	 * Price is a whole int while quantity and useQuantity are doubles.
	 */
	public int Price;	//同城服务单价
	public	double quantity;	//数量
	public	double useQuantity;	//使用数
	public String Image;				//图片地址
	public String About;				//同城服务分类描述
}
