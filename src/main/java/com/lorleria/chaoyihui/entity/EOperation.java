/*
 * Business entry with an id, a name, an icon address, a navigation code, text and a number string.
 */
package com.lorleria.chaoyihui.entity;

public class EOperation {
	public String id;// 业务ID
	
	public String name;// 业务名称
	
	public String img;// 图标地址
	/**
	 * 导航代码
	 */
	public String code;
	public String txt;
	public String number;
}
