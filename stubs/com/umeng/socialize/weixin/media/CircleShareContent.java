package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the UMeng social SDK's CircleShareContent (no registry serves it): what a post to
 * WeChat Moments holds.
 */
public class CircleShareContent extends BaseShareContent {
}
