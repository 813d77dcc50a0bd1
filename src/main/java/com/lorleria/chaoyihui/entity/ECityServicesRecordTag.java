/*
 * Groups the record's text and photo views with an ECityServicesRecord and an EOrder reference.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class ECityServicesRecordTag {
	public	TextView tvAddTime,tvProName,tvProAddr,tvProQuantity;//添加时间，商家 名称 ，地址，数量
	
	public	ImageView ciPhoto;//照片
	
	public	ECityServicesRecord eCityServicesRecord;
	public	EOrder eOrder;
}
