/*
 * Acts as a view-less trampoline for push notifications: onCreate reads the INTENT_FLAG_URL and
 * INTENT_FLAG_TYPE extras, starts the matching screens and finishes at once, so the layout hooks
 * stay empty.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.os.Bundle;

import com.lorleria.chaoyihui.util.ActivitiesUtils;

/**
 * @description 推送消息跳转的目的地界面
 * 
 * 	<br/><b>扩展：</b>
 * 
 */
public class NoticeGoActivity extends ChaoYiHuiSubActivity {

	/**
	 * 默认类型
	 */
	public static final int TYPE_GO_DEF = 0;
	/**
	 * 消息页面
	 */
	public static final int TYPE_GO_MSG = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("INTENT_FLAG_URL");
		int goType = getIntent().getIntExtra("INTENT_FLAG_TYPE", TYPE_GO_DEF);
		
		// A message type opens MsgActivity first, and a url that ActivitiesUtils recognises still
		// opens its own screen afterwards. MainActivity is started only for the default type with
		// an unrecognised url.
		if(goType == TYPE_GO_MSG) {
			//跳转到消息界面
			Intent intent = new Intent(this, MsgActivity.class);
			startActivity(intent);
		}
		
		ActivitiesUtils activitiesUtils = new ActivitiesUtils(this);
		if(activitiesUtils.checkIsGoCommodity(url) ||
				activitiesUtils.checkIsGoProvide(url))
			activitiesUtils.checkGoActivity(url);
		else {
			if(goType == TYPE_GO_DEF) {
				//默认跳转到主页
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
		}
		
		finish();
	}
	
	@Override
	protected void findViews() {
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void setListener() {
		
	}

}
