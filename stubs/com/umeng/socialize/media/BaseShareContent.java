package com.umeng.socialize.media;

/**
 * Stand-in for the UMeng social SDK's BaseShareContent (no registry serves it): what one platform
 * is to post (text, title, image, link).
 */
public abstract class BaseShareContent implements UMediaObject {
	private String shareContent;
	private String title;
	private UMImage shareImage;
	private String targetUrl;

	public void setShareContent(String text) {
		this.shareContent = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage image) {
		this.shareImage = image;
	}

	public void setTargetUrl(String url) {
		this.targetUrl = url;
	}
}
