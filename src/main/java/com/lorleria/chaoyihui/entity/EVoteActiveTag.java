/*
 * Pairs a voting activity with the views showing its image, name, summary and sponsor.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public  class EVoteActiveTag
{
	public EVoteActive eVoteActive;
	public ImageView ivImg;
	public TextView tvName;
	public TextView tvIntroduction;
	public TextView tvOrganizer;
}
