package com.lorleria.chaoyihui.entity;

/**
 * 活动（广告栏、启动页图片）
 */
public class EActivitie {
	public String id;// 主键，网页活动的ID
	public String img;// 图片文件名，下载后为本地路径
	public String name;// 名称，也是跳转的关键字或网址
}
