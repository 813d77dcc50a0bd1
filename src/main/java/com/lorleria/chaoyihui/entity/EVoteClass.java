/*
 * Data for one vote category: identity, name, image and content.
 */
package com.lorleria.chaoyihui.entity;

public class EVoteClass
{
	public String ID;
	public String Name;
	public String Img;
	public String Content;
}
