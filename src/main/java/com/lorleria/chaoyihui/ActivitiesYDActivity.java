/*
 * Shows a carrier zone as an empty page. It reuses the shared list layout but adds no rows, so
 * init shows the empty-tips text instead of hiding it as the sibling menus do.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivitiesYDActivity extends ChaoYiHuiSubActivity {

	private LinearLayout llItems;
	private TextView tvEmptyTips;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_activities);
		
		findViews();
        init();
		setListener();
    }
	
	@Override
	protected void findViews() {
		llItems = (LinearLayout) findViewById(R.id.llItems);
		tvEmptyTips = (TextView) findViewById(R.id.tvEmptyTips);
	}

	@Override
	protected void init() {
		initBar("移动专区");
		
		tvEmptyTips.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
		
	}
}
