package com.lorleria.chaoyihui.entity;

public class ELogistics {
  public String LogisticsID;    //物流信息主键
  public String OrderRecordID;  //订单号
  public String Express;        //快递公司
  public String ExpressCompany;
  public int   State;            //物流状态
    
	public  String AddreName;//收货人姓名
	public	String AddreInfo;//详细地址
	public	String AddrePhone;//电话
	/**
	 * Zip code is an int, so leading zeros are lost.
	 */
	public	int AddreZipCode;//邮编
	public	String UpdTime;//最后发送时间
}
