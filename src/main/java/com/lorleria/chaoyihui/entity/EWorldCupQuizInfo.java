package com.lorleria.chaoyihui.entity;

/**
 * isEnd is a stored flag and is not derived from EndTime here.
 */
public class EWorldCupQuizInfo
{
	//标识1
	public String ID;
	//背景图2
	public String bgImg;
	//标题3
	public String Title;
	//副标题4
	public String subTitle;
	
	//开始时间5
	public String StartTime;
	//结束时间6
	public String EndTime;
		
	//图片7
	public String Img;
	//内容8
	public String Content;
	
	//是否结束
	public boolean isEnd;
}
