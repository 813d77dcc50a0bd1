package com.umeng.socialize.media;

/**
 * Stand-in for the UMeng social SDK's UMediaObject (no registry serves it): anything that
 * UMSocialService.setShareMedia takes (an image or a platform's share content).
 */
public interface UMediaObject {
}
