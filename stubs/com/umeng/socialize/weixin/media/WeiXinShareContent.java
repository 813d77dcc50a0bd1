package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the UMeng social SDK's WeiXinShareContent (no registry serves it): what a post to a
 * WeChat friend holds.
 */
public class WeiXinShareContent extends BaseShareContent {
}
