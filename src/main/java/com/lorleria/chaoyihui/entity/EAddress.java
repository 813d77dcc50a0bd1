package com.lorleria.chaoyihui.entity;

public class EAddress {
	public String AddreID;//收货地址编号
	public String AddreName;//收货人姓名
	public String AddreInfo;//详细地址
	public String AddrePhone;//电话
	/**
	 * Zip code is an int, so leading zeros are not kept.
	 */
	public int AddreZipCode;//邮编
}
