/*
 * Keeps the name, price, user and maturity-time text plus an image view with the EFreeTradeLog
 * they display.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class EFreeTradeLogTag {

	public TextView tvName;
	public TextView tvPrice;
	public TextView tvUserName;
	public TextView tvMaturityTime;
	public ImageView ivImg;
	public EFreeTradeLog eFreeTradeLog;
}
