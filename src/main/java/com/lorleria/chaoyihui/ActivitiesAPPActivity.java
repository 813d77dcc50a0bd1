/*
 * Lists two related apps as rows. Tapping a row launches the app by its package name when it can
 * be opened, and otherwise opens its download page in the in-app web view. The rows are added once
 * in init, after findViews, and the empty-state tip is hidden because this list is never empty.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.util.LayoutUtil;
import com.lorleria.chaoyihui.util.Utils;

/**
 * 潮应用
 */
public class ActivitiesAPPActivity extends ChaoYiHuiSubActivity {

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
		initBar("潮应用");

		tvEmptyTips.setVisibility(View.GONE);

		// 天气
		LayoutUtil.addSimpleItem2(this, llItems, getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_30.png",
				"看云识天气", "最佳免费装X长知识利器", new ISimpleHandle() {
					@Override
					public void handle() {
						// Only a false return from openAPPForPackageName falls through to the
						// download page.
						if (!Utils.openAPPForPackageName(
								ActivitiesAPPActivity.this,
								"com.lorleria.weather")) {
							Utils.openWebView(ActivitiesAPPActivity.this,
									"http://app.vendor-host.example/Weather/download.htm",true);
						}
					}
				}, -1);

		// 流量
		LayoutUtil.addSimpleItem2(this, llItems, getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_31.png",
				"流量管理", "流量精确定位，轻松管理", new ISimpleHandle() {
					@Override
					public void handle() {
						// Same launch-or-download pattern as the weather row, for the flow
						// package.
						if (!Utils.openAPPForPackageName(
								ActivitiesAPPActivity.this,
								"com.lorleria.flow")) {
							Utils.openWebView(ActivitiesAPPActivity.this,
									"http://app.vendor-host.example/flow/download.htm",true);
						}
					}
				}, -1);

	}

	@Override
	protected void setListener() {
	}
	
}
