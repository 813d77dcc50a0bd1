package com.lorleria.chaoyihui.entity;

/**
 * 商品免费领取记录表
 */
public class EFreeTradeLog {

	public String ID;// 免费领取记录ID
	public String UserID;// 用户ID
	public String UserName;// 用户名称
	public String ToUserName;// 赠送给某个用户,分享后-用户名称
	public String ToTime;// 领取赠送的时间
	public String MaturityTime;// 到期时间
	public String CommodityID;// 商品ID
	public String CommodityName;// 商品名称
	public String CommodityExpiredTime;// 商品有效期至
	public String CommodityImg;// 商品图片
	public String CommodityContact;// 商品联系方式
	public int Price;// 原价
	/**
	 * State and Price are ints; values outside those listed are not rejected here.
	 */
	public int State;// 0等待管理员处理，1处理结束
	/**
	 * Score and ScoreNumber are set to 0, the same as the default for these types.
	 */
	public float Score = 0;// 评分
	public int ScoreNumber = 0;// 评分人次

	public String ProviderID; //商家id
	public String ProviderName;
	public String ProviderImage;
	public String ProviderPhone;
	public String GetTypeID; // 获取方式 CD5D7FFE-B933-4CC2-9E5A-33FD0C8EB50F：发劵，7D98C4D6-F256-4F58-BFF1-DEF490774CD2：砍价，4A1D4111-1FE3-4E58-B688-7BD44E6854F8：豆子兑换，84103885-3275-42F1-AAF3-7A68CD31EA57：点数兑换
        public	boolean	IsPickUpByCustomer;	//到店自取
	public	boolean	IsFreePostage;	//包邮
	public	boolean	IsTruthfulDescription;	//真实描述 true(真实描述)
	public	boolean	IsExperience;	//体验机制 true-分享后获取
	public	boolean	IsCityPostage;	//同城配送
	
	/**
	 * AddTime and the other times are kept as text and not parsed here.
	 */
	public String AddTime;// 添加时间
}
