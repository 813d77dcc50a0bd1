/*
 * Plain user record holding profile, account and balance fields; two getters classify the user by
 * matching vipType against fixed identifier strings.
 */
package com.lorleria.chaoyihui.entity;

public class EUser
{
	public String id;
	public String name;
	public String pwd;
	public String phone;
	public String imsi;
	public int identity;
	public String vipType;
	public String contact;
	public String email;
	public String signal;
	public int wealth;
	public int beans;
	public int rank;
	public String title;
	public String maturityTime;
	
	public double walletQuantity=0;
	public int photo=20;
	
	public boolean isAnswerSignal=true;
	
	/**
	 * 是否是VIP
	 */
	public boolean getIsVIP()
	{
		// The match ignores case, and a null vipType simply yields false, so only these two
		// identifiers mark a VIP.
		if("51AD9C68-7D27-4EE0-A5DB-A3922E210C40".equalsIgnoreCase(vipType))
			return true;
		if("6E5A842A-AE84-4201-9845-CA79D2BB8180".equalsIgnoreCase(vipType))
			return true;
		return false;
	}
	
	public boolean getIsSystem()
	{
		if("783BDA4B-40A4-4031-B09D-CF40B00D4768".equalsIgnoreCase(vipType))
			return true;
		return false;
	}
	
	public int shareWealth=3;
	public int shareWealthTotal=0;
}
