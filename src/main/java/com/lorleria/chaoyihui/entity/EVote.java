/*
 * Data for one votable entry: identity, image, content and current vote count.
 */
package com.lorleria.chaoyihui.entity;

public class EVote
{
	public String ID;
	public String Name;
	public String Img;
	public String Content;
	public int VotingNum;
	
	//是否有更多详细内容 0有、1无
	public int Is_Detail_Empty=1;
}
