/*
 * Shows modal popups (alert, image, radio list, loading) over the app's current activity, plus
 * toasts and status-bar notifications. Every popup method first calls hideCurrentPopupWindow. It
 * then adds a dimming shadow view to the activity's content view, shows a full-screen focusable
 * PopupWindow and stores it in one of four fields. hideCurrentPopupWindow later dismisses that
 * window and removes the shadow views. When a popup cannot be shown, the code falls back to a
 * toast, so init must run before any popup or toast is used. isBackHide is shared state: it is
 * reset to true on each hide and read by the back-key listeners.
 */
package com.lorleria.chaoyihui.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.SuperToast.Animations;
import com.github.johnpersano.supertoasts.SuperToast.Background;
import com.github.johnpersano.supertoasts.SuperToast.Type;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EMessage;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;

import java.util.List;

public class AlertUtil {
	public static final String NOTIFICATION_PRIZES_KEY = "NOTIFICATION_PRIZES_KEY";// 奖品提醒key
	public static final String NOTIFICATION_EEVENTS_KEY = "NOTIFICATION_EEVENTS_KEY";// 活动提醒key
	public static final String NOTIFICATION_SYSTEM_KEY = "NOTIFICATION_SYSTEM_KEY";// 系统消息提醒key

	/**
	 * Single toast instance reused by showToast and showToastLong; it stays null until init runs.
	 */
	private SuperToast superToast;
	/**
	 * Text view of the loading popup, exposed publicly; it is set only when showLoading gets
	 * non-null text and is cleared when hideCurrentPopupWindow dismisses the loading window.
	 */
	public TextView tvLoadText;
	
	/**
	 * Each show method hides first, so normally at most one of these four windows is showing;
	 * fields keep their last window object after dismissal.
	 */
	public PopupWindow currentPopupWindowAlert;// 当前显示的alert窗口对象
	public PopupWindow currentPopupWindowLoading;// 当前显示的加载窗口对象
	public PopupWindow currentPopupWindowRadio;// 当前显示的单选框窗口对象
	public PopupWindow currentPopupWindowImage;// 当前显示的图片窗口对象
	
	/**
	 * Read by the back-key listeners of alert, image and radio popups, and reset to true inside
	 * hideCurrentPopupWindow. Because every show call hides first, a caller who wants back to be
	 * ignored must set this to false after the show call, not before.
	 */
	public boolean isBackHide=true;//触发回退键是否隐藏

	/**
	 * Must be called before any showToast, showToastLong or popup fallback, since those use
	 * superToast directly; it uses the application singleton as context so the toast does not
	 * depend on a single activity.
	 */
	public void init(){
		superToast = new SuperToast(AppChaoYiHui.getSingleton());
		superToast.setAnimations(Animations.FLYIN);
		superToast.setDuration(2000);
		superToast.setBackground(Background.BLUE);
		superToast.setTextSize(16);
	}
	
	/**
	 * 显示alert对话框
	 * @param title 标题
	 * @param content 内容
	 */
	public void showAlert(String title,CharSequence content){
		// Simple notice: one confirm button labelled "确定", cancel hidden, and a null listener so
		// the confirm button just closes the popup.
		showAlert(title, content, "确定", null, false);
	}
	
	/**
	 * 显示alert对话框
	 * @param title 标题
	 * @param content 内容
	 * @param btnDetermineText 确定按钮标题
	 * @param btnDetermineListener 确定按钮事件监听
	 */
	public void showAlert(String title,String content,String btnDetermineText,OnClickListener btnDetermineListener){
		// Shows the cancel button with the layout's own text; a null cancel listener later becomes
		// a plain close action.
		showAlert(title, content, btnDetermineText, btnDetermineListener, true);
	}
	
	/**
	 * 显示alert对话框
	 * @param title 标题
	 * @param content 内容
	 * @param btnDetermineText 确定按钮标题
	 * @param btnDetermineListener 确定按钮事件监听
	 * @param isShowBtnCancel 是否显示取消按钮
	 */
	public void showAlert(String title,CharSequence content,String btnDetermineText,OnClickListener btnDetermineListener,boolean isShowBtnCancel){
		showAlert(title, content, btnDetermineText, btnDetermineListener, isShowBtnCancel,null);
	}
	
	/**
	 * 显示alert对话框
	 * @param title 标题
	 * @param content 内容
	 * @param btnDetermineText 确定按钮标题
	 * @param btnDetermineListener 确定按钮事件监听
	 * @param isShowBtnCancel 是否显示取消按钮
	 * @param otherListener 弹出框点击事件监听
	 */
	public void showAlert(String title,CharSequence content,String btnDetermineText,OnClickListener btnDetermineListener,boolean isShowBtnCancel,OnClickListener otherListener){
		// Null cancel text and listener keep the layout's cancel label and make cancel close the
		// popup.
		showAlert(title, content, btnDetermineText, btnDetermineListener, null, null, isShowBtnCancel, otherListener);
	}
	
	/**
	 * 显示alert对话框
	 * @param title 标题
	 * @param content 内容
	 * @param btnDetermineText 确定按钮标题
	 * @param btnDetermineListener 确定按钮事件监听
	 * @param btnCancelText 取消按钮标题
	 * @param btnCancelListener 取消按钮事件监听
	 * @param otherListener 弹出框点击事件监听
	 */
	public void showAlert(String title,String content,String btnDetermineText,OnClickListener btnDetermineListener,String btnCancelText,OnClickListener btnCancelListener,OnClickListener otherListener){
		// String-content variant that always shows the cancel button.
		showAlert(title, content, btnDetermineText, btnDetermineListener, btnCancelText, btnCancelListener, true, otherListener);
	}
	
	/**
	 * 显示alert对话框
	 * @param title 标题
	 * @param content 内容
	 * @param btnDetermineText 确定按钮标题
	 * @param btnDetermineListener 确定按钮事件监听
	 * @param btnCancelText 取消按钮标题
	 * @param btnCancelListener 取消按钮事件监听
	 * @param isShowBtnCancel 是否显示取消按钮
	 * @param otherListener 弹出框点击事件监听
	 */
	public void showAlert(String title,CharSequence content,String btnDetermineText,OnClickListener btnDetermineListener, String btnCancelText,OnClickListener btnCancelListener, boolean isShowBtnCancel, OnClickListener otherListener){
		// Adds no second content line; tvContent2 keeps its layout visibility.
		showAlert(title,content,null,btnDetermineText,btnDetermineListener,btnCancelText,btnCancelListener,isShowBtnCancel,otherListener);
	}
	
	/**
	 * 显示alert对话框
	 * @param title 标题
	 * @param content 内容
	 * @param content2 内容2
	 * @param btnDetermineText 确定按钮标题
	 * @param btnDetermineListener 确定按钮事件监听
	 * @param btnCancelText 取消按钮标题
	 * @param btnCancelListener 取消按钮事件监听
	 * @param isShowBtnCancel 是否显示取消按钮
	 * @param otherListener 弹出框点击事件监听
	 */
	public void showAlert(String title,CharSequence content,String content2,String btnDetermineText,OnClickListener btnDetermineListener, String btnCancelText,OnClickListener btnCancelListener, boolean isShowBtnCancel, OnClickListener otherListener){
		// Null text and listener for the second confirm button mean it is never revealed.
		showAlert(title, content, content2, btnDetermineText, btnDetermineListener, btnCancelText, btnCancelListener, null, null, isShowBtnCancel, otherListener);
	}
	
	/**
	 * 显示alert对话框
	 * @param title 标题
	 * @param content 内容
	 * @param content2 内容2
	 * @param btnDetermineText 确定按钮标题
	 * @param btnDetermineListener 确定按钮事件监听
	 * @param btnCancelText 取消按钮标题
	 * @param btnCancelListener 取消按钮事件监听
	 * @param btnDetermineText2 确定按钮标题2
	 * @param btnDetermineListener2 确定按钮事件监听2
	 * @param isShowBtnCancel 是否显示取消按钮
	 * @param otherListener 弹出框点击事件监听
	 */
	public void showAlert(CharSequence title,CharSequence content,CharSequence content2,CharSequence btnDetermineText,OnClickListener btnDetermineListener, CharSequence btnCancelText,OnClickListener btnCancelListener, CharSequence btnDetermineText2, OnClickListener btnDetermineListener2, boolean isShowBtnCancel, OnClickListener otherListener){
		// Hiding first removes the previous popup and its shadow, and resets isBackHide to true,
		// so a leftover false from an earlier popup never carries over.
		hideCurrentPopupWindow();// 隐藏当前弹出窗口
		hideToast();
		try {
			// 获取当前页面对象是否可用，用于后面调用显示弹出框
			ChaoYiHuiSubActivity currentActivity = AppChaoYiHui.getSingleton().currentActivity;
			// Throwing here jumps to the catch block, which shows the content as a toast instead;
			// a missing or hidden activity therefore turns the alert into a toast.
			if(currentActivity==null||!currentActivity.isShow)
				throw new Exception();

			// 当前布局显示阴影
			View layoutShadow = currentActivity.getLayoutInflater().inflate(R.layout.chaoyihui_popup_window_shadow, null);
			ViewGroup rl = (ViewGroup) currentActivity.findViewById(android.R.id.content);
			// The shadow is a separate view inside the content view, not part of the popup;
			// hideCurrentPopupWindow removes it by looking up R.id.rlPopupShadow.
			rl.addView(layoutShadow);
			layoutShadow.startAnimation(AnimationUtils.loadAnimation(currentActivity, R.anim.chaoyihui_mypopwindow_anim_alpha_in));

			// 初始化弹出框
			DisplayMetrics dm = currentActivity.getResources().getDisplayMetrics();
			View layoutPopupWindow = currentActivity.getLayoutInflater().inflate(R.layout.chaoyihui_popup_window_alert, null);
			View layoutPopupWindowShadow = currentActivity.getLayoutInflater().inflate(R.layout.chaoyihui_popup_window_shadow, null);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// Screen-sized in pixels and created focusable (fourth argument), which lets the popup
			// take key events for the back listener below.
			currentPopupWindowAlert = new PopupWindow(layoutPopupWindow, width, height, true);
			
			layoutPopupWindowShadow.setOnClickListener(otherListener);
			// otherListener handles taps anywhere on the popup root; a null value leaves the root
			// without a click handler.
			layoutPopupWindow.setOnClickListener(otherListener);
			
			// 装载文本
			if(title!=null){
				TextView tv = (TextView) layoutPopupWindow.findViewById(R.id.tvTitle);
				tv.setText(title);
			}
			if(content!=null){
				TextView tv = (TextView) layoutPopupWindow.findViewById(R.id.tvContent);
				tv.setText(content);
				
			}
			// The second content line is made visible only when given; otherwise it keeps the
			// layout's default visibility.
			if(content2!=null){
				TextView tv = (TextView) layoutPopupWindow.findViewById(R.id.tvContent2);
				tv.setVisibility(View.VISIBLE);
				tv.setText(content2);
			}
			
			Button btnCancel=(Button)layoutPopupWindow.findViewById(R.id.btnCancel);
			// 添加取消按钮事件
			if(btnCancelText!=null){
				btnCancel.setText(btnCancelText);
			}
			// 是否显示取消按钮
			if(!isShowBtnCancel){
				btnCancel.setVisibility(View.GONE);
			}else if(btnCancelListener==null){
				btnCancelListener=new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideCurrentPopupWindow();
					}
				};
			}
			btnCancel.setOnClickListener(btnCancelListener);
			
			// 添加确定按钮事件
			Button btnDetermine=(Button)layoutPopupWindow.findViewById(R.id.btnDetermine);
			if(btnDetermineText!=null){
				btnDetermine.setText(btnDetermineText);
			}
			// Without a listener, confirm only closes the popup; a caller-supplied listener
			// replaces this entirely, so it must close the popup itself if that is wanted.
			if(btnDetermineListener==null){
				btnDetermineListener=new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideCurrentPopupWindow();
					}
				};
			}
			btnDetermine.setOnClickListener(btnDetermineListener);
			
			// 第2确定按钮
			if(!TextUtils.isEmpty(btnDetermineText2)&&btnDetermineListener2!=null){
				Button btnDetermine2=(Button)layoutPopupWindow.findViewById(R.id.btnDetermine2);
				btnDetermine2.setText(btnDetermineText2);
				btnDetermine2.setVisibility(View.VISIBLE);
				btnDetermine2.setOnClickListener(btnDetermineListener2);
			}
			
			// 显示弹出框
			View parentView = currentActivity.findViewById(android.R.id.content).getRootView();
			currentPopupWindowAlert.setAnimationStyle(R.style.mypopwindow_anim_style);
			// Anchored to the activity's root view and centered with zero offsets; since the
			// window is full screen, its inner layout decides where the dialog box sits.
			currentPopupWindowAlert.showAtLocation(parentView, Gravity.CENTER, 0, 0);// 显示在中央

			// 添加对回退键的监听
			layoutPopupWindow.setFocusable(true);
			// The root view must be focusable in touch mode to receive key events. Returning false
			// passes the event on, and when isBackHide is false a back press leaves the popup
			// open.
			layoutPopupWindow.setFocusableInTouchMode(true);
			layoutPopupWindow.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
						if (isBackHide) {
							hideCurrentPopupWindow();
						}
					}
					return false;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			// Hiding again undoes a shadow or window that may have been added before the failure;
			// the content is shown as a toast only when it is not null.
			hideCurrentPopupWindow();
			if(content!=null)
				showToast(content.toString());
		}
	}
	
	/**
	 * 显示图片对话框
	 */
	public void showImage(String imagePath,CharSequence content,String btnTitle,final ISimpleHandle iBtnHandle){
		// Same flow as the alert: hide, check the activity, add the shadow, then show a
		// full-screen popup holding an image, optional text, a close button and an optional extra
		// button.
		hideCurrentPopupWindow();// 隐藏当前弹出窗口
		hideToast();
		try {
			// 获取当前页面对象是否可用，用于后面调用显示弹出框
			final ChaoYiHuiSubActivity currentActivity = AppChaoYiHui.getSingleton().currentActivity;
			if(currentActivity==null||!currentActivity.isShow)
				throw new Exception();

			// 当前布局显示阴影
			View layoutShadow = currentActivity.getLayoutInflater().inflate(R.layout.chaoyihui_popup_window_shadow, null);
			ViewGroup rl = (ViewGroup) currentActivity.findViewById(android.R.id.content);
			rl.addView(layoutShadow);
			layoutShadow.startAnimation(AnimationUtils.loadAnimation(currentActivity, R.anim.chaoyihui_mypopwindow_anim_alpha_in));

			// 初始化弹出框
			DisplayMetrics dm = currentActivity.getResources().getDisplayMetrics();
			View layoutPopupWindow = currentActivity.getLayoutInflater().inflate(R.layout.chaoyihui_popup_window_image, null);
			currentActivity.getLayoutInflater().inflate(R.layout.chaoyihui_popup_window_shadow, null);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			currentPopupWindowImage = new PopupWindow(layoutPopupWindow, width, height, true);
			
			// 装载文本
			if(!TextUtils.isEmpty(content)){
				TextView tv = (TextView) layoutPopupWindow.findViewById(R.id.tvContent);
				tv.setText(content);
				
			}else{
				layoutPopupWindow.findViewById(R.id.tvContent).setVisibility(View.GONE);
			}
			
			// 添加关闭事件
			Button btnDetermine=(Button)layoutPopupWindow.findViewById(R.id.btnDetermine);
			// The close button always just hides the popup; no caller callback is attached to it.
			btnDetermine.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideCurrentPopupWindow();
				}
			});
			
			// 显示图片
			ImageView ivImg=(ImageView)layoutPopupWindow.findViewById(R.id.ivImg);
			// Loading is handed to the activity's imageLoader with the activity's defOptions2, so
			// the popup appears before the image has necessarily arrived.
			currentActivity.imageLoader.displayImage(imagePath, ivImg, currentActivity.defOptions2);
			
			// 显示弹出框
			View parentView = currentActivity.findViewById(android.R.id.content).getRootView();
			currentPopupWindowImage.setAnimationStyle(R.style.mypopwindow_anim_style);
			currentPopupWindowImage.showAtLocation(parentView, Gravity.CENTER, 0, 0);// 显示在中央

			// 添加对回退键的监听
			layoutPopupWindow.setFocusable(true);
			layoutPopupWindow.setFocusableInTouchMode(true);
			layoutPopupWindow.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
						if (isBackHide) {
							hideCurrentPopupWindow();
						}
					}
					return false;
				}
			});

			// The extra button needs both a non-empty title and a handler. Its click calls only
			// iBtnHandle.handle() and does not close the popup, so the handler decides whether to
			// hide it.
			if(!TextUtils.isEmpty(btnTitle)&&iBtnHandle!=null){
				Button btnOther=(Button)layoutPopupWindow.findViewById(R.id.btnOther);
				btnOther.setText(btnTitle);
				btnOther.setVisibility(View.VISIBLE);
				btnOther.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iBtnHandle.handle();
					}
				});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			hideCurrentPopupWindow();
			// With null content the fallback shows nothing at all.
			if(content!=null)
				showToast(content.toString());
		}
	}
	
	/**
	 * 显示单选框对话框
	 * @param btnTexts 单选项标题数组
	 * @param iSimpleValueHandle 选项点击事件处理，参数为选项下标
	 * @param content 内容
	 * @param isShowBtnCancel 是否显示取消按钮
	 */
	public void showRadio(String[] btnTexts,final ISimpleValueHandle iSimpleValueHandle, String content, boolean isShowBtnCancel){
		// A null or empty option list returns at once, before hiding, so any popup already showing
		// stays up.
		if(btnTexts==null||btnTexts.length==0)
			return;
		hideCurrentPopupWindow();// 隐藏当前弹出窗口
		hideToast();

		try {
			// 获取当前页面对象是否可用，用于后面调用显示弹出框
			ChaoYiHuiSubActivity currentActivity = AppChaoYiHui.getSingleton().currentActivity;
			if(currentActivity==null||!currentActivity.isShow)
				throw new Exception();

			// 当前布局显示阴影
			View layoutShadow = currentActivity.getLayoutInflater().inflate(R.layout.chaoyihui_popup_window_shadow, null);
			ViewGroup rl = (ViewGroup) currentActivity.findViewById(android.R.id.content);
			rl.addView(layoutShadow);
			layoutShadow.startAnimation(AnimationUtils.loadAnimation(currentActivity, R.anim.chaoyihui_mypopwindow_anim_alpha_in));

			// 初始化弹出框
			DisplayMetrics dm = currentActivity.getResources().getDisplayMetrics();
			View layoutPopupWindow = currentActivity.getLayoutInflater().inflate(R.layout.chaoyihui_popup_window_radio, null);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			currentPopupWindowRadio = new PopupWindow(layoutPopupWindow, width, height, true);

			LinearLayout llRadioItems=(LinearLayout)layoutPopupWindow.findViewById(R.id.llRadioItems);
			for(int i=0;i<btnTexts.length;i++){
				// One button is inflated per option. The loop index is copied into final j, so
				// each callback gets its own zero-based position: for options {"A","B","C"},
				// tapping "C" calls handle(2). Picking an option does not close the popup, so the
				// handler must do that.
				Button btnRadio= (Button) currentActivity.getLayoutInflater().inflate(R.layout.chaoyihui_popup_window_radio_btn, null);
				btnRadio.setText(btnTexts[i]);
				if(iSimpleValueHandle!=null){
					final int j=i;
					btnRadio.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							iSimpleValueHandle.handle(j);
						}
					});
				}
				llRadioItems.addView(btnRadio);
				// Layout params are read after addView, because a view inflated with a null root
				// gets its params from the parent when added. The parent is a LinearLayout, so the
				// cast holds, and each option then gets a 5-pixel bottom margin.
				LayoutParams lp=(LayoutParams)btnRadio.getLayoutParams();
				lp.setMargins(0, 0, 0, 5);
				btnRadio.setLayoutParams(lp);
			}
			// 添加内容文本
			TextView tvContent=(TextView)layoutPopupWindow.findViewById(R.id.tvContent);
			if(TextUtils.isEmpty(content)){
				tvContent.setVisibility(View.GONE);
			}else{
				tvContent.setText(content);
				tvContent.setVisibility(View.VISIBLE);
			}
			Button btnCancel=(Button)layoutPopupWindow.findViewById(R.id.btnCancel);
			// 是否显示取消按钮
			btnCancel.setVisibility(isShowBtnCancel?View.VISIBLE:View.GONE);
			btnCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideCurrentPopupWindow();
				}
			});
			
			// 显示弹出框
			View parentView = currentActivity.findViewById(android.R.id.content).getRootView();
			currentPopupWindowRadio.setAnimationStyle(R.style.mypopwindow_anim_style);
			currentPopupWindowRadio.showAtLocation(parentView, Gravity.CENTER, 0, 0);// 显示在中央

			// 添加对回退键的监听
			layoutPopupWindow.setFocusable(true);
			layoutPopupWindow.setFocusableInTouchMode(true);
			layoutPopupWindow.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
						if (isBackHide) {
							hideCurrentPopupWindow();
						}
					}
					return false;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			hideCurrentPopupWindow();
			// A radio list has no single message to fall back to, so a fixed notice is toasted
			// instead.
			showToast("无法显示控件");
		}
	}
	
	/**
	 * 隐藏当前的弹出窗口
	 */
	public void hideCurrentPopupWindow(){
		// Reset here so each new popup starts with back-to-close enabled, whatever the previous
		// caller set.
		isBackHide=true;
		ChaoYiHuiSubActivity currentActivity = AppChaoYiHui.getSingleton().currentActivity;
		try {
			// The else-if chain dismisses only the first showing window in the order alert,
			// loading, radio, image. If two were somehow showing, one call would close only one of
			// them.
			if (currentPopupWindowAlert != null && currentPopupWindowAlert.isShowing()) {
				currentPopupWindowAlert.dismiss();
			}else if (currentPopupWindowLoading != null && currentPopupWindowLoading.isShowing()) {
				currentPopupWindowLoading.dismiss();
				// Clearing the loading text view stops later code from writing into a dismissed
				// window's view.
				tvLoadText=null;
			}else if (currentPopupWindowRadio != null && currentPopupWindowRadio.isShowing()) {
				currentPopupWindowRadio.dismiss();
			}else if(currentPopupWindowImage != null && currentPopupWindowImage.isShowing()){
				currentPopupWindowImage.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// 删除添加的阴影
			View viewShadow=currentActivity.findViewById(R.id.rlPopupShadow);
			ViewGroup rl = (ViewGroup) currentActivity.findViewById(android.R.id.content);
			do{
				rl.removeView(viewShadow);
				viewShadow=currentActivity.findViewById(R.id.rlPopupShadow);
			}while(viewShadow!=null);
		} catch (Exception e2) {
		}
	}
	
	/**
	 * 显示加载对话框
	 * @param text 文本显示
	 */
	public void showLoading(String text)
	{
		// Default back handler: it closes the popup and toasts the loading text passed back to it,
		// if that text is not null.
		showLoading(text, new ISimpleValueHandle(){
			@Override
			public void handle(Object obj) {
				AlertUtil.this.hideCurrentPopupWindow();
				if(obj!=null)
					showToast(obj.toString());
			}},null);
	}

	/**
	 * 显示加载对话框
	 * @param text 文本显示
	 * @param iSimpleValueHandle 按回退键时的处理，参数为显示的文本
	 */
	public void showLoading(String text, ISimpleValueHandle iSimpleValueHandle)
	{
		// No click listener on the popup root.
		showLoading(text,iSimpleValueHandle,null);
	}
	
	/**
	 * 显示加载对话框
	 * @param text 文本显示
	 * @param iSimpleValueHandle 按回退键时的处理，参数为显示的文本
	 * @param clickListener 点击监听事件
	 */
	public void showLoading(final String text, final ISimpleValueHandle iSimpleValueHandle, OnClickListener clickListener) {
		// Unlike the other popups, this one neither cancels toasts nor checks isShow. A null
		// current activity fails inside the try, and the catch toasts the text instead.
		hideCurrentPopupWindow();// 隐藏当前弹出窗口

		try {

			// 获取当前页面对象，用于后面调用显示弹出框
			ChaoYiHuiSubActivity currentActivity = AppChaoYiHui.getSingleton().currentActivity;
			
			// 初始化弹出框
			DisplayMetrics dm = currentActivity.getResources().getDisplayMetrics();

			// 当前布局显示阴影
			View layoutShadow = currentActivity.getLayoutInflater().inflate(R.layout.chaoyihui_popup_window_shadow, null);
			ViewGroup rl = (ViewGroup) currentActivity.findViewById(android.R.id.content);
			rl.addView(layoutShadow);
			layoutShadow.startAnimation(AnimationUtils.loadAnimation(currentActivity, R.anim.chaoyihui_mypopwindow_anim_alpha_in));

			View layoutPopupWindow = currentActivity.getLayoutInflater().inflate(R.layout.chaoyihui_popup_window_loading, null);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			currentPopupWindowLoading = new PopupWindow(layoutPopupWindow, width, height, true);

			// With null text the layout's own text stays, and tvLoadText stays null because the
			// hide above cleared it.
			if (text != null) {
				tvLoadText = ((TextView) layoutPopupWindow.findViewById(R.id.tvText));
				tvLoadText.setText(text);
			}

			// 添加点击监听事件
			layoutPopupWindow.setOnClickListener(clickListener);

			// 显示弹出框
			View parentView = currentActivity.findViewById(android.R.id.content).getRootView();
			currentPopupWindowLoading.setAnimationStyle(R.style.mypopwindow_anim_style);
			currentPopupWindowLoading.showAtLocation(parentView, Gravity.CENTER, 0, 0);// 显示在中央
			
			// 添加对回退键的监听
			if (iSimpleValueHandle!=null) {
				layoutPopupWindow.setFocusable(true);
				layoutPopupWindow.setFocusableInTouchMode(true);
				layoutPopupWindow.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
								iSimpleValueHandle.handle(text);// 回退时传回显示的文本
						}
						return false;
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
			hideCurrentPopupWindow();
			showToast(text);
		}
	}
	
	/**
	 * Cancels only plain SuperToasts; activity-bound toasts from showSuperActivityToast are left
	 * alone.
	 */
	public void hideToast(){
		SuperToast.cancelAllSuperToasts();
	}
	
	/**
	 * 取消所有未读消息的提醒
	 */
	public void cancelAllMsgNotification(){
		// Cancels only notifications whose id equals an unread message's id, so message
		// notifications must be posted under the message id for this to reach them.
		NotificationManager notificationManager = (NotificationManager) AppChaoYiHui.getSingleton().getSystemService(Context.NOTIFICATION_SERVICE);
		List<EMessage> lMessages=AppChaoYiHui.getSingleton().dataSupport.getUnreadMessages();
		for(EMessage message:lMessages){
			notificationManager.cancel(message.id);
		}
	}
	
	/**
	 * 显示通知
	 * @param id 通知号
	 * @param icon 图标
	 * @param title 通知标题
	 * @param content 通知内容
	 * @param intent 要跳转到的界面意图
	 */
	@SuppressWarnings("deprecation")
	public void showNotification(int id,int icon,String title,String content,Intent intent){
		
		// Cancelling the old notification under this id first means the notification is rebuilt
		// from scratch rather than merged.
		AppChaoYiHui appChaoYiHui = AppChaoYiHui.getSingleton();
		// 获取通知管理器对象
		NotificationManager notificationManager = (NotificationManager) appChaoYiHui.getSystemService(Context.NOTIFICATION_SERVICE);
		// 先取消原来的
		notificationManager.cancel(id);
		
		// 创建通知对象
		Notification notification= new Notification(icon, title,System.currentTimeMillis());

		// 通知点击后自动取消
		notification.flags|=Notification.FLAG_AUTO_CANCEL;
		// 闪光提示
		notification.flags|=Notification.FLAG_SHOW_LIGHTS;

		// 有声音，震动，闪光
		notification.defaults|=Notification.DEFAULT_SOUND;
		notification.defaults|=Notification.DEFAULT_VIBRATE;
		notification.defaults|=Notification.DEFAULT_LIGHTS;
		// Opaque blue LED colour, held on for 5000 ms per blink.
		notification.ledARGB=0xff0000ff;
		notification.ledOnMS=5000;//闪光时间，毫秒
		
		// 创建PendingIntent用于在通知对象上同步
		Intent startIntent = intent;
		CharSequence contentTitle = title;
		CharSequence contentText = content;
		// The notification id doubles as the request code, and FLAG_UPDATE_CURRENT replaces the
		// extras of a matching pending intent. Reposting the same id therefore opens the newest
		// intent.
		PendingIntent contentItent = PendingIntent.getActivity(appChaoYiHui,id,startIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		
		//设置通知的事件消息
		notification.setLatestEventInfo(appChaoYiHui, contentTitle, contentText, contentItent);
		
		// 小图标
		notification.icon=icon;
		
		//把通知添加到通知列表
		notificationManager.notify(id, notification); 
	}
	
	/**
	 * The duration is set on every call because showToastLong sets 4500 ms on the same shared
	 * instance; without this, a short toast after a long one would stay 4500 ms.
	 */
	public void showToast(String text){
		SuperToast.cancelAllSuperToasts();
		superToast.setDuration(2000);
		superToast.setText(text);
		superToast.show();
	}
	
	/**
	 * Same shared instance as showToast, with a longer 4500 ms duration that showToast later sets
	 * back to 2000.
	 */
	public void showToastLong(String text){
		SuperToast.cancelAllSuperToasts();
		superToast.setDuration(4500);
		superToast.setText(text);
		superToast.show();
	}
	
	/**
	 * Clears both kinds of toast, then builds a new activity-bound toast each call with a "确定"
	 * button, so it cannot outlive or appear outside the given activity.
	 */
	public void showSuperActivityToast(ChaoYiHuiSubActivity activity,String text){
		SuperToast.cancelAllSuperToasts();
		SuperActivityToast.cancelAllSuperActivityToasts();
		SuperActivityToast superActivityToast = new SuperActivityToast(activity, Type.BUTTON);
		superActivityToast.setAnimations(Animations.FLYIN);
		superActivityToast.setBackground(Background.BLUE);
		superActivityToast.setTextSize(16);
		superActivityToast.setDuration(4500);
		superActivityToast.setText(text);
		superActivityToast.setButtonText("确定");
		superActivityToast.show();
	}
}
