/*
 * Builds a fixed menu screen of four rows. Each row is appended to llItems through
 * LayoutUtil.addSimpleItem2 with an icon path, a title, a subtitle and an ISimpleHandle callback.
 * onCreate sets the shared list layout, then calls findViews, init and setListener in that order,
 * because init uses the views that findViews looks up. The callbacks either start another activity
 * (the carrier menu, the app list, a web page) or hand off to AppChaoYiHui's member introduction.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.util.LayoutUtil;

public class ActivitiesOtherActivity extends ChaoYiHuiSubActivity {

	private LinearLayout llItems;
	private TextView tvEmptyTips;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, or findViewById finds nothing and init fails
		// when it reaches tvEmptyTips.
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
		initBar("其他");
		
		// The empty-tips text is hidden because init always adds four rows below it.
		tvEmptyTips.setVisibility(View.GONE);

		// 天气预报
		LayoutUtil.addSimpleItem2(ActivitiesOtherActivity.this, llItems,
				getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_46.png",
				"天气预报", "最权威准确的本地天气预报", new ISimpleHandle() {

					@Override
					public void handle() {
						goWeatherForecast();
					}
				}, -1);

		// 玩转指南
		LayoutUtil.addSimpleItem2(ActivitiesOtherActivity.this, llItems,
				getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_49.png",
				"玩转指南", "神秘秘籍，潮翼汇必备指南", new ISimpleHandle() {

					@Override
					public void handle() {
						AppChaoYiHui.getSingleton().goMemberIntroduction(
								ActivitiesOtherActivity.this);
					}
				}, -1);

		// 运营商专区
		LayoutUtil.addSimpleItem2(ActivitiesOtherActivity.this, llItems,
				getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_3.png",
				"运营商专区", "运营商套餐服务轻松办理", new ISimpleHandle() {

					@Override
					public void handle() {
						startActivity(new Intent(
								ActivitiesOtherActivity.this,
								ActivitiesSIMActivity.class));
					}
				}, -1);

		// 潮应用
		LayoutUtil.addSimpleItem2(ActivitiesOtherActivity.this, llItems,
				getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_4.png",
				"潮应用", "发现应用的乐趣！", new ISimpleHandle() {

					@Override
					public void handle() {
						startActivity(new Intent(
								ActivitiesOtherActivity.this,
								ActivitiesAPPActivity.class));
					}
				}, -1);
	}

	/**
	 * Left empty because each row's action is already wired through the callback passed in init.
	 */
	@Override
	protected void setListener() {
		
	}

	/**
	 * Opens the forecast page in WebViewActivity. The page address and the bar title travel as
	 * intent extras under the keys LOAD_URL_NAME and LOAD_TITLE_NAME.
	 */
	private void goWeatherForecast() {
		Intent intent = new Intent(ActivitiesOtherActivity.this,
				WebViewActivity.class);
		intent.putExtra("LOAD_URL_NAME",
				"http://wap.portal-host.example:8011/weather.aspx");
		intent.putExtra("LOAD_TITLE_NAME", "汕头气象");

		startActivity(intent);
	}
}
