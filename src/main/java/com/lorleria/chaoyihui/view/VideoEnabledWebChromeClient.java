/*
 * Moves a web page's full-screen video into a separate container and back. onShowCustomView hides
 * the page views, adds the video view to the container and keeps the view and its callback.
 * onHideCustomView undoes these steps, tells the web view the video has closed and clears what it
 * kept. isVideoFullscreen guards both methods, so each runs once per session, and onBackPressed
 * routes the back key to onHideCustomView while a video fills the screen.
 */
package com.lorleria.chaoyihui.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * 网页视频全屏：视频全屏时隐藏页面内容，把视频放进全屏容器，退出时还原.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	/**
	 * 全屏切换回调
	 */
	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private View activityNonVideoView;			//非视频内容
	private ViewGroup activityVideoView;		//全屏视频容器
	private View loadingView;					//视频缓冲时显示

	/**
	 * The one flag both show and hide test, so repeated calls from the web view do nothing extra.
	 */
	private boolean isVideoFullscreen = false;
	private View videoView;
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	/**
	 * @param webView the page's web view (the client is set on it by the caller)
	 */
	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (isVideoFullscreen) {
			// A second request while a video is already shown is refused at once, so the web view
			// is not left waiting for it.
			callback.onCustomViewHidden();
			return;
		}
		isVideoFullscreen = true;
		videoView = view;
		videoViewCallback = callback;
		activityNonVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);
		if (toggledFullscreenCallback != null) toggledFullscreenCallback.toggledFullscreen(true);
	}

	@Override
	public void onHideCustomView() {
		if (!isVideoFullscreen) return;
		isVideoFullscreen = false;
		activityVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.removeView(videoView);
		activityNonVideoView.setVisibility(View.VISIBLE);
		// Tells the web view that full screen is over; this comes after the page views are visible
		// again.
		if (videoViewCallback != null) videoViewCallback.onCustomViewHidden();
		videoView = null;
		videoViewCallback = null;
		if (toggledFullscreenCallback != null) toggledFullscreenCallback.toggledFullscreen(false);
	}

	@Override
	public View getVideoLoadingProgressView() {
		// Without a loading view, the default from WebChromeClient is used.
		if (loadingView == null) return super.getVideoLoadingProgressView();
		loadingView.setVisibility(View.VISIBLE);
		return loadingView;
	}

	/**
	 * 返回键：全屏视频时退出全屏
	 * @return true 已处理
	 */
	public boolean onBackPressed() {
		if (isVideoFullscreen) {
			onHideCustomView();
			return true;
		}
		return false;
	}
}
