package com.lorleria.chaoyihui.entity;

public class ELecture {
	public String id;// 栏目ID
	public String name;// 主标
	public String txt;// 副标
	public String img;// 图片地址
	
	/**
	 * time is text; nothing here parses or formats it.
	 */
	public String time;//时间
}
