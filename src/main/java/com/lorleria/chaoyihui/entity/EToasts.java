package com.lorleria.chaoyihui.entity;

public class EToasts {
	/**
	 * IDs are ints except RegionalID, which is a String.
	 */
	public int ToastsID;// Toasts编号
	public String RegionalID;// 区域编号
	public int ToastsUpdID;// 上次Toasts更新编号
	public int UpdNumber;// 第次更新的读数
	public String UpdTime;// 最后读数更新时间
}
