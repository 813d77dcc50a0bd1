/*
 * Empty subclass whose behaviour is inherited entirely from WXCallbackActivity.
 */
package com.lorleria.chaoyihui.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
