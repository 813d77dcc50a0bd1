package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the UMeng social SDK's WXCallbackActivity (no registry serves it): the screen WeChat
 * opens to return a share result. No share reaches WeChat here, so it has nothing to hand on and
 * closes at once.
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
