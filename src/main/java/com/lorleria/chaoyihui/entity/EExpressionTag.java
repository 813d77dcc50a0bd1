/*
 * Binds an icon view and a name view to one EExpression.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class EExpressionTag {

	public ImageView ivIcon;
	public TextView tvName;
	
	public EExpression eExpression;
}
