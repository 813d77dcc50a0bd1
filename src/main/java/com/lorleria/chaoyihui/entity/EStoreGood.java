package com.lorleria.chaoyihui.entity;

/**
 * 充值积分插件商品表
 */
public class EStoreGood {

	public String StoreGoodID;//充值商品主键
	public String Name;   //名称
	public String Body;  //超币充值，商品描述存放超币
	/**
	 * Price and Enable are boxed and start null; unboxing them before they are set throws.
	 */
	public Float Price;  //价格
	public String AddTime; //添加日期
	public Boolean Enable;  //是否开启
	public float VIPBenefits;//VIP收益比
}
