package com.umeng.socialize.media;

/**
 * Stand-in for the UMeng social SDK's QZoneShareContent (no registry serves it): what a post to
 * QZone holds.
 */
public class QZoneShareContent extends BaseShareContent {
}
