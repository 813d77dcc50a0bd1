/*
 * Plain record of a publish id and an int count.
 */
package com.lorleria.chaoyihui.entity;

public class ELimitBuy {
	public String id;// 发布编号
	public int pid;// 模拟数量
}
