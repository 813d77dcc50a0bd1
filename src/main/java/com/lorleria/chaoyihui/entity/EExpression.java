/*
 * Expression entry pairing an image URL and text with a background colour int.
 */
package com.lorleria.chaoyihui.entity;

public class EExpression {
	
	public String imgUrl;
	public String text;			//文字
	/**
	 * 底色
	 */
	public int color;	

	public EExpression(String imgUrl, String text,int color) {
		this.imgUrl=imgUrl;
		this.text=text;
		this.color=color;
	}
}
