/*
 * Plain record of a titled content item with add, begin and end time strings.
 */
package com.lorleria.chaoyihui.entity;

public class EAWITContent {

    public String AddTime;
    public String BeginTime;
    public String Contents;
    public String EndTime;
    public String OpenPackActiveID;
    public String Title;
}
