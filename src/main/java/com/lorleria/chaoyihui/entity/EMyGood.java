package com.lorleria.chaoyihui.entity;

import java.util.List;

public class EMyGood {
    public String id; // ID
    public String uniqueId;
    public String img;// 图片
    public String name;// 商品名称
    /**
     * price is a whole int, the same type as ECommodity.price.
     */
    public int price;// 兑换的价格----原价
    public String exchangeDate;// 兑换时间----添加时间
    /**
     * Times are kept as text; nothing here compares them with the current time.
     */
    public String receiveExpiredTime;//领取有效期至 广告强制领取过期时间
    public String receiveDate;// 领取时间
    public String ftlID;//领取判别
    public String getType;//领取方式
    public boolean isReceive; // 是否已领取-- false 未领取 true 已领取

    public boolean isVirtual;//true-虚拟商品（推荐人免费领取）
    public String location; // 领取地址
    public String contact;// 领取联系方式
    public boolean isMin;//人是否满员的
    public int limitNumber;//需要人数
    public double Score;//评分
    public int ScoreNumber;//评论人数
    public double myScore = -1;//我的评分,为负时显示为评论
    public	boolean	IsCityPostage;	//同城配送，true-不需要物流人员后台确认发货（即时跑腿服务）
    public boolean isExpired;//是否已过期
    /**
     * Starts null, not as an empty list, so check before iterating.
     */
    public List<ELocation> eProviderLocations;
    

    public String ProviderID; //商家id
    public String ProviderName;
    public String CommodityID;//商品id
    public String ProviderImage;//商家头像
    public String ProviderPhone;
    public String address;//地址

    public	boolean	IsPickUpByCustomer;	//到店自取
	public	boolean	IsFreePostage;	//包邮
	public	boolean	IsTruthfulDescription;	//真实描述 true(真实描述)
	public	boolean	IsExperience;	//体验机制 true-分享后获取
}
