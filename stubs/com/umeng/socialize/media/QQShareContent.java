package com.umeng.socialize.media;

/**
 * Stand-in for the UMeng social SDK's QQShareContent (no registry serves it): what a post to QQ
 * friends holds.
 */
public class QQShareContent extends BaseShareContent {
}
