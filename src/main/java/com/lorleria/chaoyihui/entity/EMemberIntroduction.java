/*
 * Title and content text pair, both set once by the constructor.
 */
package com.lorleria.chaoyihui.entity;

public class EMemberIntroduction {
	public String title;
	public String content;
	
	public EMemberIntroduction(String title,String content){
		this.title=title;
		this.content=content;
	}
}
