/*
 * Version record with a display name, a numeric code and accompanying text.
 */
package com.lorleria.chaoyihui.entity;

public class EVersion
{
	public String version;
	public int versionCode;
	public String txt;
}
