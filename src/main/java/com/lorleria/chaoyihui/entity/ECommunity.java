/*
 * Plain record of a community's id, name and icon string.
 */
package com.lorleria.chaoyihui.entity;

public class ECommunity {
	public String id;
	public String name;
	public String icon;
}
