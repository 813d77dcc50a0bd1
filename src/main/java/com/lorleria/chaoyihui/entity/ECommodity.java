package com.lorleria.chaoyihui.entity;

public class ECommodity {
	public String id;// 商品编号
	public String name;// 产品名称
	public String img;// 商品图片
	/**
	 * price, beans and limitPrice are whole ints, so no fractional amount is held.
	 */
	public int price;// 金额
	public int beans;// 能量豆价格
	public int limitPrice;// 限价

	public int Customers;//	剩余数量
	public int CustomersGift;//	赠送数量
	public int CustomersMax;//	最大数量
	public int balance;// 余量

	public boolean isVirtual;//true-虚拟商品（推荐人免费领取）
	public String GetTypeID;//获取方式 CD5D7FFE-B933-4CC2-9E5A-33FD0C8EB50F：发劵，7D98C4D6-F256-4F58-BFF1-DEF490774CD2：砍价，4A1D4111-1FE3-4E58-B688-7BD44E6854F8：豆子兑换，84103885-3275-42F1-AAF3-7A68CD31EA57：点数兑换，93E51BAA-9274-467E-83F6-6CBDB9299B7C	不指定
	public boolean IsExperience;//体验机制 true-分享后获取
	public boolean IsFreePostage;//包邮
	public boolean IsTruthfulDescription;//真实描述 true(真实描)
	public boolean IsPickUpByCustomer;//到店自取
	public boolean IsCityPostage;//同城配送，true-不需要物流人员后台确认发货（即时跑腿服务）
    //砍价活动
	public int LessNumber;//砍价数量
	public String LessNextTime;// 开始时间
	/**
	 * LessCount and LessDay are floats, unlike the int prices around them.
	 */
	public float LessCount;// 余量
	public float LessDay;//时间
	public int LessDayPrice;//时间后的价格
	public int LessPrice;//最低价
	//扩展字段
	public boolean isIntroduceExist=false;
	
	public String ProviderID; //商家id
	public String ProviderName;
	public String ProviderImage;//商家头像
	public String ProviderPhone;

	//显示使用
	public float Score;
	public int ScoreNumber;

   //个人兑换限购      
	public int limitNumber; // 限购数量
	public	int limitRmb;		//限购人民币
	public	String limitStartTime;		//限购开始时间
	public	String limitEndTime;		//限购结束时间
	
	public	String lessEndTime;// 结束时间

	//////////////////////////////////////////////////////////////////////////
	// 扩展组件
	public ETimeDifference eTimeDifference;// 时间差辅助对象
	public boolean isEnd;// 用于砍价检查是否结束
	public boolean isFristEnd = false;// 用于抢购第一个输入框是否暂时不可见
	/**
	 * name1, name2 and the four value fields are text slots that start null.
	 */
	public String name1;
	public String name2;
	public String limitStartTimeStr;
	public String value1_1;
	public String value1_2;
	public String value2_1;
	public String value2_2;
}
