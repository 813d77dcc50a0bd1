package com.lorleria.chaoyihui.entity;

public class ELessBuy {

	public	float	Flag;   //砍价折扣
	public	float	Price;  //砍价价格
	public	String UserName;//参加用户姓名
	/**
	 * Photo is an int while the amounts are floats.
	 */
	public	int 	 Photo;//参加用户照片
	public	String AddTime;//参加时间
    public	float   LessCount;  //用户砍量
    
}
