/*
 * Shows the carrier-zone menu, reached from the other-services screen. Three rows are built the
 * same way as in the sibling menus, and each one starts its own carrier activity when its
 * ISimpleHandle callback runs. It reuses the chaoyihui_activity_activities layout, so it relies on
 * llItems and tvEmptyTips being present there. It follows the same findViews, init, setListener
 * order from onCreate.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.util.LayoutUtil;

public class ActivitiesSIMActivity extends ChaoYiHuiSubActivity {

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
		initBar("运营商专区");
		
		// Hidden because three rows are always added.
		tvEmptyTips.setVisibility(View.GONE);

		// 电信专区
		LayoutUtil.addSimpleItem2(ActivitiesSIMActivity.this, llItems,
				getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_32.png",
				"电信专区", "运营商套餐服务轻松办理", new ISimpleHandle() {

					@Override
					public void handle() {
						startActivity(new Intent(
								ActivitiesSIMActivity.this,
								ActivitiesDXActivity.class));
					}
				}, -1);

		// 联通专区
		LayoutUtil.addSimpleItem2(ActivitiesSIMActivity.this, llItems,
				getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_33.png",
				"联通专区", "运营商套餐服务轻松办理", new ISimpleHandle() {

					@Override
					public void handle() {
						startActivity(new Intent(
								ActivitiesSIMActivity.this,
								ActivitiesLTActivity.class));
					}
				}, -1);

		// 移动专区
		LayoutUtil.addSimpleItem2(ActivitiesSIMActivity.this, llItems,
				getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_34.png",
				"移动专区", "运营商套餐服务轻松办理", new ISimpleHandle() {

					@Override
					public void handle() {
						startActivity(new Intent(
								ActivitiesSIMActivity.this,
								ActivitiesYDActivity.class));
					}
				}, -1);
	}

	/**
	 * Empty because the row callbacks set in init carry all the click handling.
	 */
	@Override
	protected void setListener() {
		
	}
}
