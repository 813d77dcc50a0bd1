/*
 * Holds two complete sets of vote entry and views, the second set suffixed with 2, so one holder
 * carries two entries, each with its own vote button.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EVoteTag
{
	public EVote eVote;
	public RelativeLayout rlView;
	public ImageView ivImg;
	public TextView tvName;
	public TextView tvVotes;
	public TextView tvIntroduction;
	public TextView tvRank;
	public Button btnVote;
	
	/**
	 * The second entry's fields mirror the first set one for one.
	 */
	public EVote eVote2;
	public RelativeLayout rlView2;
	public ImageView ivImg2;
	public TextView tvName2;
	public TextView tvVotes2;
	public TextView tvIntroduction2;
	public TextView tvRank2;
	public Button btnVote2;
}
