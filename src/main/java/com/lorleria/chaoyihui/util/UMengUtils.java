/*
 * Wraps the Umeng SDKs for one sub-activity. It covers social sharing to WeChat, WeChat Moments,
 * QQ, QZone and Sina Weibo, page analytics, update checks, feedback contact info and online config
 * parameters. The constructor registers the platform handlers on one social service, and each
 * share method loads content into that service before posting through it with this object as the
 * listener. openShareContent builds matching arrays of menu labels and click handlers and shows
 * them as a radio popup. onComplete reports failure or, when the isRegister flag from the last
 * share call is set, requests a share award on a background thread and shows it on the UI thread.
 */
package com.lorleria.chaoyihui.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.ShareAwardActivity;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UMengUtils implements SocializeListeners.SnsPostListener {
	private UMSocialService mController;
	private ChaoYiHuiSubActivity activity;
	/**
	 * Each share entry point sets this and onComplete reads it. openShareContentForCircle always
	 * clears it, so Moments shares started there never request the award.
	 */
	private boolean isRegister = false;

	public UMengUtils(ChaoYiHuiSubActivity activity) {
		this.activity = activity;
		// Handlers must be registered before any postShare call, so registration runs in the
		// constructor.
		addToSocialSDKs();
	}

	private void addToSocialSDKs() {
		/**
		 * 以下是集成授权
		 * **/

		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.getConfig().closeToast();// 关闭默认提示
		String appID = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(activity, appID, appSecret);
		// WeChat chat and WeChat Moments use two separate handlers with the same credentials, and
		// only the second is switched to the circle target.
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// qq
		String appIDQQ = "YOUR_QQ_APP_ID";
		String appSecretQQ = "YOUR_QQ_APP_KEY";

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, appIDQQ,
				appSecretQQ);
		qqSsoHandler.addToSocialSDK();

		// QZone reuses the QQ credentials with its own SSO handler.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
				appIDQQ, appSecretQQ);
		qZoneSsoHandler.addToSocialSDK();

		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加腾讯微博SSO授权
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

	}

	/**
	 * 打开微信朋友圈分享
	 */
	public void openShareContentForCircle(String txtShareTitle,
			String txtShareContent, Bitmap imgShare, String linkUrl) {
		isRegister = false;
		UMImage umImage = new UMImage(activity, imgShare);

		// 微信朋友圈
		CircleShareContent circleShareContent = new CircleShareContent();
		circleShareContent.setShareContent(txtShareContent);
		circleShareContent.setTitle(txtShareTitle);
		circleShareContent.setShareImage(umImage);
		circleShareContent.setTargetUrl(linkUrl);
		mController.setShareMedia(circleShareContent);

		// The open popup is hidden before posting, so the SDK's share screen is not shown under
		// it.
		AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		mController.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, this);
	}

	public void openShareContent(final String txtShareTitle,
			String txtShareContent, String txtShareTitleLong,
			String txtShareContentLong, Bitmap imgShare, String linkUrl,
			final String qrCodeImgPath, boolean _isRegister) {
		this.isRegister = _isRegister;

		UMImage umImage = new UMImage(activity, imgShare);
		// 微信
		WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
		weiXinShareContent.setShareContent(txtShareContent);
		weiXinShareContent.setTitle(txtShareTitle);
		weiXinShareContent.setShareImage(umImage);
		weiXinShareContent.setTargetUrl(linkUrl);
		mController.setShareMedia(weiXinShareContent);

		// 微信朋友圈
		CircleShareContent circleShareContent = new CircleShareContent();
		circleShareContent.setShareContent(txtShareContentLong);
		// Moments takes the short content as its title and the long content as its body, while
		// QZone below uses both long texts.
		circleShareContent.setTitle(txtShareContent);
		circleShareContent.setShareImage(umImage);
		circleShareContent.setTargetUrl(linkUrl);
		mController.setShareMedia(circleShareContent);

		// 支持qq
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(txtShareContent);
		qqShareContent.setTitle(txtShareTitle);
		qqShareContent.setShareImage(umImage);
		qqShareContent.setTargetUrl(linkUrl);
		mController.setShareMedia(qqShareContent);

		QZoneShareContent qZoneShareContent = new QZoneShareContent();
		qZoneShareContent.setShareContent(txtShareContentLong);
		qZoneShareContent.setTitle(txtShareTitleLong);
		qZoneShareContent.setShareImage(umImage);
		qZoneShareContent.setTargetUrl(linkUrl);
		mController.setShareMedia(qZoneShareContent);

		// Builds the generic text. For example, a long content of "好货推荐" with link L becomes
		// "#潮翼汇#好货推荐" followed by L. Text that already starts with the tag or 潮翼汇 gets no prefix,
		// and text that already holds an http(s) link gets no appended URL. txtShareContentLong
		// must be non-null, or startsWith throws.
		StringBuilder stringBuilder = new StringBuilder();
		if (!txtShareContentLong.startsWith("潮翼汇")
				&& !txtShareContentLong.startsWith("#潮翼汇#")) {
			stringBuilder.append("#潮翼汇#");
		}
		stringBuilder.append(txtShareContentLong);
		if (txtShareContentLong.indexOf("http://") < 0
				&& txtShareContentLong.indexOf("https://") < 0) {
			stringBuilder.append(linkUrl);
		}
		final String otherShareContent = stringBuilder.toString();

		UMImage shareImage = umImage;
		// Sina has no platform-specific content object above, so these general image, link and
		// text settings are what the service holds for it.
		mController.setShareMedia(shareImage);

		mController.setAppWebSite(linkUrl);
		mController.setShareContent(otherShareContent);

		// There are 7 slots with the QR option and 6 without. count is always the next free slot,
		// so labels and handlers share indexes, which openShare depends on. With a QR path,
		// "分享到朋友圈" sits at index 1; without one, it sits at index 0.
		boolean isHasQrCodeImg = !TextUtils.isEmpty(qrCodeImgPath);
		int shareCount = isHasQrCodeImg ? 7 : 6;
		String[] radios = new String[shareCount];
		ISimpleHandle[] iSimpleHandles = new ISimpleHandle[shareCount];
		int count = 0;

		if (isHasQrCodeImg) {
			radios[count] = "查看二维码";
			iSimpleHandles[count] = new ISimpleHandle() {
				@Override
				public void handle() {
					AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
					// Shows the QR image with a share button that passes the same path to
					// goShareImage.
					AppChaoYiHui.getSingleton().alertUtil.showImage(qrCodeImgPath, txtShareTitle, "分享", new ISimpleHandle() {
						@Override
						public void handle() {
							goShareImage(qrCodeImgPath);
						}
					});
				}
			};
			count += 1;
		}

		radios[count] = "分享到朋友圈";
		iSimpleHandles[count] = new ISimpleHandle() {
			@Override
			public void handle() {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				mController.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, UMengUtils.this);
			}
		};
		count += 1;
		radios[count] = "分享给微信朋友";
		iSimpleHandles[count] = new ISimpleHandle() {
			@Override
			public void handle() {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				mController.postShare(activity, SHARE_MEDIA.WEIXIN, UMengUtils.this);
			}
		};
		count += 1;
		radios[count] = "分享到QQ空间";
		iSimpleHandles[count] = new ISimpleHandle() {
			@Override
			public void handle() {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				mController.postShare(activity, SHARE_MEDIA.QZONE, UMengUtils.this);
			}
		};
		count += 1;
		radios[count] = "分享给QQ好友";
		iSimpleHandles[count] = new ISimpleHandle() {
			@Override
			public void handle() {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				mController.postShare(activity, SHARE_MEDIA.QQ, UMengUtils.this);
			}
		};
		count += 1;
		radios[count] = "分享到新浪微博";
		iSimpleHandles[count] = new ISimpleHandle() {
			@Override
			public void handle() {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				// Full-screen transparent mode is turned off before the Sina post, and onComplete
				// turns it back on after the Sina callback.
				activity.closeFullScreenTransparent();
				mController.postShare(activity, SHARE_MEDIA.SINA, UMengUtils.this);
			}
		};
		count += 1;
		radios[count] = "更多分享方式";
		iSimpleHandles[count] = new ISimpleHandle() {
			@Override
			public void handle() {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				// Uses the system chooser with plain text and bypasses the SDK, so onComplete and
				// the award request never run for this option.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain"); // 纯文本

				intent.putExtra(Intent.EXTRA_SUBJECT, txtShareTitle);
				intent.putExtra(Intent.EXTRA_TEXT, otherShareContent);

				activity.startActivity(Intent.createChooser(intent, "更多分享方式"));
			}
		};
		count += 1;
		openShare(radios, iSimpleHandles);
	}

	/**
	 * Shares the QR image through the system chooser. It looks the image up in the image loader's
	 * disk cache, copies it to a fixed name under the cache directory and attaches it as a file
	 * Uri.
	 */
	private void goShareImage(String qrCodeImgPath) {
        File file = activity.imageLoader.getDiskCache().get(qrCodeImgPath);
		// The image has not been cached yet, which happens when it is still downloading, so only a
		// toast is shown.
		if (file == null || !file.exists()) {
            AppChaoYiHui.getSingleton().alertUtil.showToast("二维码还未加载完哦");
            return;
        }

        // Keeps the URL's extension: ".../qr.jpg" gives FILE_CACHE_PATH + "/ShareQrCode.jpg", and
        // each share overwrites that file. The path must contain a '.', or lastIndexOf returns -1
        // and substring throws.
        String shareImgPath = AppConstant.FILE_CACHE_PATH + "/ShareQrCode"
                + qrCodeImgPath.substring(qrCodeImgPath.lastIndexOf("."));
        File shareImgFile = new File(shareImgPath);
        if (FileManager.copyFile(file, shareImgFile)) {
            AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");

            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareImgFile)); // 附件位置
            activity.startActivity(Intent.createChooser(intent, "分享二维码"));
        } else {
            AppChaoYiHui.getSingleton().alertUtil.showToast("获取二维码失败");
        }
	}

	/**
	 * The radio popup passes the chosen index as an Integer, and that index selects the matching
	 * handler from the parallel array.
	 */
	private void openShare(String[] radios, final ISimpleHandle[] iSimpleHandles) {
		AppChaoYiHui.getSingleton().alertUtil.showRadio(radios,
				new ISimpleValueHandle() {
					@Override
					public void handle(Object o) {
						int index = (Integer) o;
						iSimpleHandles[index].handle();
					}
				}, null, true);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode,
			SocializeEntity entity) {
		// Any code other than 200 counts as a failure and only shows a toast.
		if (eCode != 200) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("分享失败");
		} else {
			// Only Moments, QZone, Tencent Weibo and Sina qualify for the award, and only when
			// isRegister was set. The request runs on a new thread so it stays off the UI thread.
			if (isRegister
					&& (SHARE_MEDIA.WEIXIN_CIRCLE == platform
							|| SHARE_MEDIA.QZONE == platform
							|| SHARE_MEDIA.TENCENT == platform || SHARE_MEDIA.SINA == platform)) {
				new Thread(){
					@Override
					public void run() {
						shareAward();
					}
				}.start();
			}
		}
		
		//新浪分享回调后重新设置全屏
		if(SHARE_MEDIA.SINA == platform){
			activity.setFullScreenTransparent();
		}
	}
	
	/**
	 * state is the reward count used in the popup text. Zero or a negative value shows nothing.
	 */
	private void shareAward() {
		HttpConnector httpConnector = new HttpConnector();
		int state = httpConnector.getShareAward();
		if (state > 0) {
			showAhareAwardPopup(state);
		}
	}
	
	private void showAhareAwardPopup(final int state) {
		// shareAward runs on a worker thread, so the alert is posted to the UI thread.
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String content = "您额外获得了" + state
						+ "个潮币奖励，快乐齐分享，轻松赚潮币：现在只要每天分享奖品至指定平台，"
						+ "即可马上赚取潮币大礼哦，赶紧来分享吧！";
				AppChaoYiHui.getSingleton().alertUtil.showAlert("分享赚潮币", content,
						"查看详情", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppChaoYiHui.getSingleton().alertUtil
										.hideCurrentPopupWindow();
								activity.startActivity(new Intent(activity,
										ShareAwardActivity.class));
							}
						}, "朕知道了", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppChaoYiHui.getSingleton().alertUtil
										.hideCurrentPopupWindow();
							}
						}, true, null);
			}
		});

	}

	public void onDestroy() {
		if (null != mController) {
			mController.unregisterListener(this);
		}
	}

	/**
	 * A null or empty title falls back to "潮翼汇". onPause uses the same rule, so page start and end
	 * names match.
	 */
	public void onResume(String title) {
		MobclickAgent.onPageStart(TextUtils.isEmpty(title) ? "潮翼汇" : title); // 统计页面
		MobclickAgent.onResume(activity);
	}

	public void onPause(String title) {
		MobclickAgent.onPageEnd(TextUtils.isEmpty(title) ? "潮翼汇" : title);
		MobclickAgent.onPause(activity);
	}
	
	/**
	 * Turns off the SDK's own popup and installs a listener that shows the app's alerts.
	 * forceUpdate runs last so the listener is in place first. With isAutoUpdate true, the loading
	 * popup and the no-update and timeout messages are skipped.
	 */
	public void goUpdate(final boolean isAutoUpdate){
		//友盟获取更新
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		        switch (updateStatus) {
		        case 0: // has update
	            	// A null downloaded file means the package is not yet on disk. The button then
	            	// reads "下载新版本" and starts a download; otherwise it reads "安装新版本" and installs
	            	// the file.
	            	final UpdateResponse updateInfoF = updateInfo;
	            	//判断是否已下载
	            	final File file = UmengUpdateAgent.downloadedFile(activity, updateInfoF);
	            	
	            	String installText = (file == null) ? "下载" : "安装";
					AppChaoYiHui.getSingleton().alertUtil.showAlert("发现新版本" + updateInfo.version,
							updateInfo.updateLog, installText + "新版本",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
									
									//判断是否已下载
									if (file == null) {
										UmengUpdateAgent.startDownload(activity, updateInfoF);
									}
									else {
										UmengUpdateAgent.startInstall(activity, file);
									}
								}
							}, "朕再想想", null, null);
		            break;
		        case 1: // has no update
		        	if (!isAutoUpdate) {
		            	// Closes the loading popup opened for a manual check.
		            	AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
			        	AppChaoYiHui.getSingleton().alertUtil.showToast("暂无新版本");
					}
		            break;
		        case 3: // time out
		        	if (!isAutoUpdate) {
						AppChaoYiHui.getSingleton().alertUtil.showAlert("查询失败", "网络超时，请检查后重试..");
					}
		            break;
		        }
			}
		});
		if (!isAutoUpdate) {
			AppChaoYiHui.getSingleton().alertUtil.showLoading("检查新版本...");
		}
		UmengUpdateAgent.forceUpdate(activity);
	}
	
	/**
	 * Merges login details into the existing feedback contact map, overwriting the same keys. A
	 * logged-in user adds phone, signal and ID; otherwise the map records 用户 = 未登录.
	 */
	public void updFeedbackUserInfo(){
		final FeedbackAgent feedbackAgent = new FeedbackAgent(activity);
        UserInfo userInfo = feedbackAgent.getUserInfo();
        if (userInfo == null) {
        	userInfo = new UserInfo();
		}
        Map<String, String> contact = userInfo.getContact();
        if (contact == null) {
			contact = new HashMap<String, String>();
		}
        EUser eUser = UserUtils.getUserInfo();
        if (eUser != null) {
			contact.put("手机", eUser.phone);
			contact.put("暗号", eUser.signal);
			contact.put("用户ID", eUser.id);
		}
		else {
			contact.put("用户", "未登录");
		}
        userInfo.setContact(contact);   
        feedbackAgent.setUserInfo(userInfo);
        
        //线程中执行
        new Thread(new Runnable() {
			@Override
			public void run() {
				// setUserInfo has already stored the new contact, so this upload on a worker
				// thread sends it.
				feedbackAgent.updateUserInfo();
			}
		}).start();
	}
	
	public void initConfigParams(){
		// Fetches online parameters. getConfigParams reads whatever values have been received so
		// far.
		MobclickAgent.updateOnlineConfig(activity);  
	}
	
	public String getConfigParams(String key){
		return MobclickAgent.getConfigParams(activity, key);
	}
	
	/**
	 * The key is suffixed with the region name when both region fields are set and the ID is not
	 * the excluded one. For example, key "tags" with region X looks up "tagsX". An empty result
	 * falls back to defValue, which must then be non-null. "a、b" returns {"a","b"}.
	 */
	public String[] getTags(String key, String defValue){
		String value;
		if (!TextUtils.isEmpty(AppChaoYiHui.getSingleton().myPreferences.getLocation().RegionalID) 
				&& !TextUtils.isEmpty(AppChaoYiHui.getSingleton().myPreferences.getLocation().RegionalName)
				&& !"ACC99CD8-AA0A-4744-9F95-20B8CF7686F3".equalsIgnoreCase(AppChaoYiHui.getSingleton().myPreferences.getLocation().RegionalID)) {
			value = getConfigParams(key + AppChaoYiHui.getSingleton().myPreferences.getLocation().RegionalName);
		}
		else {
			value = getConfigParams(key);
		}
		if (TextUtils.isEmpty(value)) {
			value = defValue;
		}
		return value.split("、");
	}
}
