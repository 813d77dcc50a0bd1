package com.lorleria.chaoyihui.entity;

/**
 * 积分日志
 */
public class EIntegralLog {

	public int Type;//兑换类型0加法，1减法
	public int Integral;//积分
	/**
	 * Discount and Spend are floats, while Integral is a whole int.
	 */
	public float Discount;//折扣率
	public float Spend;//消费金额
	public String UniqueID;//ID
	public String fromUserID;//来源Id
	public String fromUserName;//来源姓名
	/**
	 * Photos are ints, not image paths, unlike the provider images below.
	 */
	public int fromUserPhoto;//来源照片

	public String toUserID;//接受Id
	public String toUserName;//接受姓名
   public int     toUserPhoto;//接受照片
  
	public String fromProviderName;//商品名称
	public String fromProviderImage;//商品小图
    
	public	String toProviderName;//抵免名称
	public	String toProviderImage;//抵免小图
	
	public	String AddTime;	//添加时间
}
