package com.lorleria.chaoyihui.entity;

import java.util.List;

public class EProvider {

    public   String ProviderID;//ID
    public	String ProviderName;//商家名称
    public	String ProviderInfo;//公告
    /**
     * Sort is an int, unlike ECommodityType.Sort, which is a String.
     */
    public	int Sort;//排序
    public	String Tags;//商家标签
    public   boolean IsCityPostage;//是否支持抵用券
    public   String Password;//商家口令
    public	String UpdTime;	//更新时间
    public	String Image;//图像
    public	String ProviderTypeID;//同城服务ID
    public	double	Score;	//评分
    public	int	ScoreNumber;		//评论个数
    public	int	Integral;		//积分
    public	double	Discount;		//折扣
    /**
     * Distance is text while FreePostageDistance is a double.
     */
    public	String Distance;		//距离
    public	double FreePostagePrice;		//免费送餐价格
    public	String Flag;		//标志
    public	double	UnitPrice;		//服务消费
    public	String Location;//区域id
    public	String Notice;  //公告
    public	String OpenHours;  //营业时间
    public	String	ProviderAddr;//商家地址
    public	String	ProviderPhone;  //商家电话
    public	String	CreaterTime;  //注册时间
    public double   FreePostageDistance;//免费配送距离
   


    //扩展数据
    public int praiseCount;//表扬次数
    /**
     * isPraise and praiseCount start as false and 0.
     */
    public boolean isPraise;

    //服务区域
    public List<ELocation> eProviderLocations;
}
