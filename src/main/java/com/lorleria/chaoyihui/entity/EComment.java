package com.lorleria.chaoyihui.entity;

/**
 * 评论
 */
public class EComment {

	public String ID;	//ID
	public String CommentToID ; //要评论的对象ID(NULL表示评论项目)
	public String CommentContent ;	//评论内容
	/**
	 * Score is a double, so fractional values such as 4.5 fit.
	 */
	public double Score ;		//评分
	public String UserID ;		//用户ID
	public String AddTime;	//添加时间
	
	//扩展
	public  String  UserName;
	public String VIPType;
	public int Photo;
}
