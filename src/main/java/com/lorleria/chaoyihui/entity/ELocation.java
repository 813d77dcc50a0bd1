package com.lorleria.chaoyihui.entity;

/**
 * 商家位置（百度坐标）
 */
public class ELocation {
	public double longitude;// 经度
	public double latitude;// 纬度
	public String name;// 位置名称
}
