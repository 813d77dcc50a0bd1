package com.lorleria.chaoyihui.entity;

public class ECommodityType {
	public String ID;//ID

	public String Flag;//标志

	public String Name;//商品分类名

	/**
	 * Sort is held as a String, so comparing it orders text, e.g. "10" before "9".
	 */
	public String Sort;//排序

	public String ParentID;//父ID
}
