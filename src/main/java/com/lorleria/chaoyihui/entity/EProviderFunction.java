/*
 * Three flags for which provider functions are open.
 */
package com.lorleria.chaoyihui.entity;

public class EProviderFunction {
	//开放的功能
	public boolean isIntegral;
    public boolean isCar;
    public boolean isOrder;
}
