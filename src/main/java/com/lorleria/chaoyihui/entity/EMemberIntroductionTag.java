/*
 * Holds the title and content text views for one entry.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.TextView;

public class EMemberIntroductionTag {
	public TextView tvTitle,tvContent;
}
