package com.lorleria.chaoyihui.entity;

public class EMessage {
	public int id;// id
	public String type;// 消息类型
	public String title;// 消息标题
	public String content;// 消息内容
	public String date;// 消息时间
	public String flag;// -1已读，0未读
	public String go;//跳转
	/**
	 * isRead is a boxed Boolean that starts null; unboxing it before it is set throws
	 * NullPointerException.
	 */
	public Boolean isRead;
	public Boolean isDel=false;
}
