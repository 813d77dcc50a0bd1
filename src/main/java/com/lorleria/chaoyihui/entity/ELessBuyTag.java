/*
 * Views for one bargain participant: name, time, amount, price and photo.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class ELessBuyTag {
	public	TextView tvUserName,tvAddTime,tvLessCount,tvPrice;//用户姓名，时间 ，砍量，价格
	public   ImageView ciPhoto;//照片
}
