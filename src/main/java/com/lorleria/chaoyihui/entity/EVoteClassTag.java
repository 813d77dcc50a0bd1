/*
 * Pairs a vote category with the views showing its image, title and introduction.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class EVoteClassTag
{
	public EVoteClass eVoteClass;
	public ImageView ivImg;
	public TextView tvTitle;
	public TextView tvIntroduction;
}
