/*
 * Plain record of a service area's key and name.
 */
package com.lorleria.chaoyihui.entity;

/**
 * 同城服务区域
 */
public class ECityRegional {

    public String RegionalID;//区域主键ID
    public String RegionalName;  //区域名称
}
