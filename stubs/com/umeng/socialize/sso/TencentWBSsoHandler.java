package com.umeng.socialize.sso;

/**
 * Stand-in for the UMeng social SDK's TencentWBSsoHandler (no registry serves it): the Tencent Weibo sign-in handler.
 */
public class TencentWBSsoHandler extends UMSsoHandler {
}
