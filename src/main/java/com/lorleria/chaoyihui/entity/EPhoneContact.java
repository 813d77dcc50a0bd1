/*
 * Phone contact with name, pinyin, number and photo strings.
 */
package com.lorleria.chaoyihui.entity;

public class EPhoneContact {

	/**
	 * Takes the pinyin second and the number third.
	 */
	public EPhoneContact(String name,String namePinYin,String number,String photo){
		contactsName=name;
		contactsNumber=number;
		contactsPhonto=photo;
		contactsNamePinYin=namePinYin;
	}
	public String contactsName;// 返回的联系人名字
	public String contactsNumber;// 返回的电话号码
	public String contactsPhonto;// 返回的联系人头像
	public String contactsNamePinYin;// 联系人名字拼音	
}
