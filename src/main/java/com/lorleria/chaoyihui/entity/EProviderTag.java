/*
 * Keeps the photo, name and praise-policy views with the EProvider they display.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class EProviderTag {
	public	ImageView ciPhoto;
	public  TextView tvProviderName;
	public	TextView tvIndicates;//表扬政策名
	
	public	EProvider eProvider;
}
