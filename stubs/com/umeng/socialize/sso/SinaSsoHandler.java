package com.umeng.socialize.sso;

/**
 * Stand-in for the UMeng social SDK's SinaSsoHandler (no registry serves it): the Sina Weibo sign-in handler.
 */
public class SinaSsoHandler extends UMSsoHandler {
}
