/*
 * Keeps the photo, name, time, content and rating-bar views for one comment together with the
 * EComment they display.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.chaoyihui.view.ColoredRatingBar;

public class ECommentTag {
	public ImageView ciPhoto;
	public TextView tvUserName;
	public TextView tvAddTime;
	public TextView tvContent;
	public ColoredRatingBar crbBar;//评分
	
	public EComment eComment;
}
