/*
 * Minimal wheel slot record of two string identifiers, null until assigned.
 */
package com.lorleria.chaoyihui.entity;

public class EWheelSlot
{
	public String id;    //转盘相同分组的id
	public String pid;    //转盘内容的id
}
