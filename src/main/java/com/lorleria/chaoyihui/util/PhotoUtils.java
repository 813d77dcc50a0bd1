/*
 * Builds the avatar file-name lists and shows the current user's avatar from them. It also opens
 * the avatar picker and shows the VIP prompt. initPhoto fills two lists: 40 ordinary names, then
 * 56 VIP names. updPhoto turns a user's photo number into one of those names through the app
 * singleton's photos and vipPhotos lists, and loads that name with the activity's imageLoader.
 * Numbers from 1000 upward select VIP avatars and -1 selects the empty placeholder. goPhotoSet and
 * goPhotoSetAutoVIP both start PhotoSetActivity, differing only in when they add INTENT_FLAG_NAME
 * = 1.
 */
package com.lorleria.chaoyihui.util;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.BuyVIPActivity;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.PhotoSetActivity;
import com.lorleria.chaoyihui.entity.EUser;

import java.util.List;

public class PhotoUtils {

	public static void initPhoto(List<String> photos, List<String> vipPhotos) {
		// Indices 0-19 get boy images 1-20 and indices 20-39 get girl images 1-20, so list index 3
		// holds boy_4.
		for (int i = 1; i <= 20; i++) {
			photos.add("chaoyihui_photo_sg_boy_" + i + ".jpg");
		}
		for (int i = 1; i <= 20; i++) {
			photos.add("chaoyihui_photo_sg_girl_" + i + ".jpg");
		}

		// VIP names start at 0, so list index k holds vip_photo_k; 56 entries cover indices 0-55.
		for (int i = 0; i <= 55; i++) {
			vipPhotos.add("chaoyihui_vip_photo_" + i + ".png");
		}
	}
	
	/**
	 * 加载头像
	 * 
	 * @param iv_photo
	 */
	public static void updPhoto(ChaoYiHuiSubActivity activity, ImageView iv_photo) {
		try {
			// With no logged-in user, the -1 branch shows the empty placeholder; any exception is
			// only printed.
			EUser user = UserUtils.getUserInfo();
			if (user != null) {
				updPhoto(activity, iv_photo, user.photo);
			}else{
				updPhoto(activity, iv_photo, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载头像
	 * 
	 * @param iv_photo
	 */

	public static void updPhoto(ChaoYiHuiSubActivity activity, ImageView iv_photo, int photo) {
		// Example, if the singleton lists hold initPhoto's order: 1005 maps to vipPhotos index 5,
		// vip_photo_5.png, while 3 maps to photos index 3, boy_4.jpg.
		if (photo == -1) {
			activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_PHOTO
					+ "chaoyihui_photo_empty" + ".png", iv_photo,
					activity.defOptions2);
		} else if (photo >= 1000) {
			photo = photo - 1000;
			activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_PHOTO
					+ AppChaoYiHui.getSingleton().vipPhotos.get(photo), iv_photo,
					activity.defOptions2);
		} else {
			activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_PHOTO
					+ AppChaoYiHui.getSingleton().photos.get(photo), iv_photo,
					activity.defOptions2);
		}
	}
	
	/**
	 * 默认全部显示默认头像和VIP头像
	 * 
	 * @param activity
	 */
	public static void goPhotoSet(ChaoYiHuiSubActivity activity) {
		Intent intent = new Intent(activity, PhotoSetActivity.class);
		// The flag is added only when the calling activity was itself started without
		// INTENT_FLAG_NAME (read as -1), so a caller that carries a flag launches the picker
		// without one.
		if (activity.getIntent().getIntExtra("INTENT_FLAG_NAME",
				-1) == -1) {
			intent.putExtra("INTENT_FLAG_NAME", 1);
		}
		activity.startActivity(intent);
	}

	
	/**
	 * VIP才能用VIP头像
	 * 
	 * @param activity
	 */
	public static void goPhotoSetAutoVIP(ChaoYiHuiSubActivity activity) {
		Intent intent = new Intent(activity, PhotoSetActivity.class);
		// Non-VIP and logged-out users get an intent with no INTENT_FLAG_NAME.
		if (UserUtils.getUserInfo() != null
				&& UserUtils.getUserInfo().getIsVIP()) {
			intent.putExtra("INTENT_FLAG_NAME", 1);
		}
		activity.startActivity(intent);
	}

	/**
	 * VIP用户信息的提示
	 * 
	 * @param userName
	 * @param isVIP
	 * 
	 */
	public static void showVIPUser(final ChaoYiHuiSubActivity activity, String userName, boolean isVIP) {
		if (isVIP) {
			// The alert appears only when both the isVIP argument and the stored user's VIP status
			// are true; in every other case the method does nothing.
			if (UserUtils.getUserInfo() != null&& UserUtils.getUserInfo().getIsVIP()) {
				AppChaoYiHui.getSingleton().alertUtil.showAlert(userName,"一起成为潮翼汇会员吧，在这里，您可以享受到潮翼汇世界里最优越，个性和贴心的服务：\n1.VIP个性头像；\n2.潮币福利天天领\n4.缩短开抢时间\n3.自由市场上架赚潮币；\n4.耍大牌专属豪礼\n更多专属特权，等待您的加入。","立即开通",new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The popup is hidden before BuyVIPActivity starts.
								AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
								activity.startActivity(new Intent(activity,BuyVIPActivity.class));
							}
						});
			}
		}
	}
}
