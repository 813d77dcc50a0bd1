package com.lorleria.chaoyihui.entity;

public class ECityServicesRecord {
      public String  ID;				//ID
      public String  UniqueID;		//抵用券唯一码
      public String  UserId;			//买单用户
      public String  ToUserId;		//收钱用户
      public	String  Image;				//服务照片
      /**
       * Quantity is a float, so it can hold fractional amounts; it starts at 0.
       */
      public	float  Quantity;				//数量
      public String  AddTime;				//时间
      public String ProviderName;//商家名称
      public String ProviderAddr;//地址
      public String ProviderInfo;//公告

    //扩展
	   public EUser eUser;
}
