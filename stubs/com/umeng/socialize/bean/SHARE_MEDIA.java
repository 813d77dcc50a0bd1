package com.umeng.socialize.bean;

/**
 * Stand-in for the UMeng social SDK's SHARE_MEDIA (no registry serves it): the platforms the app
 * posts to.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT
}
