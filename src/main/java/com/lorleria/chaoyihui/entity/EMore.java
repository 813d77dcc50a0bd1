/*
 * Menu option bundling a jump number, option text and a View.OnClickListener.
 */
package com.lorleria.chaoyihui.entity;

import android.view.View;

public class EMore {

	public EMore(int rId,String options,View.OnClickListener onClickListener) {
		this.onClickListener=onClickListener;
		this.rId = rId;
		this.options=options;
	}
	
	public int rId;//跳转编号，可不填
	public String options;//导航
	public View.OnClickListener onClickListener;
}
