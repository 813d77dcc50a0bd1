/*
 * Data for one voting activity: identity, sponsor, string time range, player count and ended flag.
 */
package com.lorleria.chaoyihui.entity;

public class EVoteActive
{
	public String ID;	
	public String Name;
	public String Img;
	public String Summary;
	public String Sponsor;
	public String StartTime;
	public String EndTime;
	public String AddTime;
	public int votingPlayerCount;
	public boolean isEnd;
}
