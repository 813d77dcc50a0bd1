/*
 * Category entry with an ID, a name, an image path, a list type and an init handler.
 */
package com.lorleria.chaoyihui.entity;

import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;

public class EListClass {
	public EListClass(){

	}
	/**
	 * Sets only type, Name and the handler; ID and Img stay null.
	 */
	public EListClass(int type,String name,IListViewInitHandle iListViewInitHandle){
		this.type=type;
		this.Name=name;
		this.iListViewInitHandle=iListViewInitHandle;
	}
	public String ID;//分类编号
	public String Name;//分类名称
	public String Img;//图片地址
	public IListViewInitHandle iListViewInitHandle;
	//list类型
	public int type;
}
