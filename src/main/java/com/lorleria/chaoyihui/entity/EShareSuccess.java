/*
 * Pairs a reward text with the user's wealth string.
 */
package com.lorleria.chaoyihui.entity;

/**
 * 分享奖励实体
 */
public class EShareSuccess {
	public String txt;
	public String wealth;// 我的能量豆或红包
}
