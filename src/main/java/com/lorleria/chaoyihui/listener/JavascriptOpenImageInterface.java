/*
 * Links image taps in a WebView to the native image viewer. The constructor enables JavaScript and
 * registers this object under NAME. addImageClickListner injects a script that gives each img
 * element a click handler. openImage receives every image source together with the tapped index
 * and starts ImageActivity. Only img elements present when the script runs get a handler, so it
 * must be called after the page has loaded.
 */
package com.lorleria.chaoyihui.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ImageActivity;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页中的图片点击后打开大图浏览（ImageActivity），浏览网页中的全部图片
 */
public class JavascriptOpenImageInterface {
	private static final String NAME = "imagelistner";

	private Context context;
	private WebView webView;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public JavascriptOpenImageInterface(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, NAME);
	}

	/**
	 * 给网页中的每张图片加上点击事件（网页加载完成后调用）
	 */
	public void addImageClickListner() {
		// Each img stores its index in data-index. At click time the handler collects the src of
		// every image and calls openImage through the bridge object named NAME.
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\");"
				+ "for(var i=0;i<objs.length;i++){"
				+ "objs[i].setAttribute(\"data-index\", i);"
				+ "objs[i].onclick=function(){"
				+ "var srcs = [];"
				+ "for(var j=0;j<objs.length;j++){srcs.push(objs[j].src);}"
				+ "window." + NAME + ".openImage(JSON.stringify(srcs), parseInt(this.getAttribute(\"data-index\")));"
				+ "};"
				+ "}"
				+ "})()");
	}

	/**
	 * 网页中点击了图片：imgs为网页中全部图片地址（JSON数组），index为点击的图片下标
	 */
	@JavascriptInterface
	public void openImage(final String imgs, final int index) {
		// Bridge methods are not called on the main thread, so the work is posted to the main
		// looper before an activity is started.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<String> urls = new ArrayList<String>();
				try {
					JSONArray array = new JSONArray(imgs);
					for (int i = 0; i < array.length(); i++) {
						urls.add(array.getString(i));
					}
				} catch (Exception e) {
					// JSON that cannot be parsed opens nothing.
					return;
				}
				// The URL list travels through the shared objSaveState instead of the intent; only
				// the index goes into the intent.
				AppChaoYiHui.getSingleton().objSaveState.imgs = urls;
				Intent intent = new Intent(context, ImageActivity.class);
				intent.putExtra("INTENT_FLAG_URL", index);
				context.startActivity(intent);
			}
		});
	}
}
