/*
 * Wheel prize with id and text, set by constructor or directly; rId defaults to 0.
 */
package com.lorleria.chaoyihui.entity;

public class EWheelSlotPrize
{
	public String id;
	public String txt;
	
	public EWheelSlotPrize()
	{
		
	}
	
	public EWheelSlotPrize(String id,String txt)
	{
		super();
		this.id = id;
		this.txt = txt;
	}

	public int rId;
}
