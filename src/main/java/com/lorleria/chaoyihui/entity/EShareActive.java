/*
 * Share campaign record; its counts, state and times are kept mostly as strings, with TopNum as an
 * int.
 */
package com.lorleria.chaoyihui.entity;

/**
 * 分享活动
 */
public class EShareActive {

	public String ShID;// 分享活动ID
	public String Title;// 标题
	public String Summary;// 概要
	public String LowestNum;// 最低分享次数
	public String AddTime;
	public int TopNum;
	public String State;
	public String beginTime;
	public String entTime;
	public Boolean isend;
}
