/*
 * One user's share count, photo, type and name.
 */
package com.lorleria.chaoyihui.entity;

public class EShare {
	public String sharenum;// 分享次数
	public int photo;
	public String vipType; //用户类型
    public String UserName;
    
    /**
     * True only when vipType equals one of two fixed ids, ignoring case; a null vipType gives
     * false.
     */
    public	boolean getIsVIP(){
    	if("51AD9C68-7D27-4EE0-A5DB-A3922E210C40".equalsIgnoreCase(vipType) 
    			|| "6E5A842A-AE84-4201-9845-CA79D2BB8180".equalsIgnoreCase(vipType)){
    		return true;
    	}else{
    		return false;
    	}
    }
}
