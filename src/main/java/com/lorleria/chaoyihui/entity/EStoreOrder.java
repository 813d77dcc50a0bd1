package com.lorleria.chaoyihui.entity;

/**
 * 充值积分订单表
 */
public class EStoreOrder {
    public String StoreOrderID;  //订单编号
    public String StoreGoodID;             //充值商品编号
    public String Name;         //商品名称
    public int Quantity;                 //数量
    /**
     * Price is a primitive float here, unlike the boxed Float in EStoreGood.
     */
    public float Price;                   //价格
    public String Body;//超币充值，商品描述存放日期
    public String AddTime;//添加日期
    public int State;                //状态：0已提交，1待付款，2已付款，3已取消，

}
