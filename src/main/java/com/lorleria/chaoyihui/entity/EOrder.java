/*
 * Order record mixing payment, commodity, user and store-order fields; ID and Price are ints,
 * while the commodity and the way it was obtained are referenced by string IDs.
 */
package com.lorleria.chaoyihui.entity;

public class EOrder {
    
      public	int Flag;						//付款方式；1.超币金额，2.商品金额，3.支付宝支付，4.微信支付，5.红包钱包，6.纯积分,7.积分减钱,积分不拆分(假))
      public int  ID;					//ID
      public	int      Customers;					//人数(为负数则为抵扣的超币)
      public	String GetTypeID;				//获取方式编号 CD5D7FFE-B933-4CC2-9E5A-33FD0C8EB50F：发劵，7D98C4D6-F256-4F58-BFF1-DEF490774CD2：砍价，4A1D4111-1FE3-4E58-B688-7BD44E6854F8：豆子兑换，84103885-3275-42F1-AAF3-7A68CD31EA57：点数兑换，5A653653-C4BF-4B74-8834-64859C51F87F:到点支付 0B9AFA23-9909-4C2E-A9E9-B448DDD7B60B:积分支付	不指定
      public	String CommodityID;			//商品编号
      public  String CommodityImg;
      public String  CommodityName;

      public String CreationTime;
      public String ReceiveTime;

       public   int   Photo;//照片
       public 	String UserName;//用户名

   	public	String StoreOrderID;	//商品订单编号
   	/**
   	 * Price is an int unit price, so it has no fractional part.
   	 */
   	public int Price;		//商品单价
       
        public	boolean	IsReceive;//是否已领取
}
