/*
 * Binds an icon view and a name view to one EOperation.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class EOperationTag {
	public ImageView   ivIcon;//图标
	public TextView   tvName;//名称
	public EOperation eOperation;
}
