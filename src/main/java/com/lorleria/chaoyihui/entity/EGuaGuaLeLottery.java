/*
 * Plain record of a prize entry's id and name.
 */
package com.lorleria.chaoyihui.entity;

public class EGuaGuaLeLottery {
	public String id; // 奖项编号
	public String name;  //奖项名称
}
