/*
 * Builds the settings screen as a vertical list of rows appended one by one to llItems, each with
 * an icon URL, a label and a click handler. Rows appear in the order addSimpleItem is called. The
 * password-change, phone-change and log-out rows are added only from getUserInfoHandle success
 * callbacks, so they exist only when user info is delivered, and they land wherever the list has
 * reached when the callback runs. The other rows open notification settings, clear the image
 * cache, open the welcome guide, check for updates or show the about page.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.LayoutUtil;
import com.lorleria.chaoyihui.util.UserUtils;

public class SettingsActivity extends ChaoYiHuiSubActivity {
	
	private LinearLayout llItems;
	private UserUtils userUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_settings);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		llItems = (LinearLayout) findViewById(R.id.llItems);
	}

	@Override
	protected void init() {
		initBar("设置");	
		userUtils = new UserUtils(this, new HttpConnector());
		// Each icon URL is AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON followed by a file name, and
		// each call appends exactly one row.
		LayoutUtil.addSimpleItem(this, llItems, getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_75.png", "消息通知", new ISimpleHandle() {				
			@Override
			public void handle() {
				startActivity(new Intent(SettingsActivity.this, SettingsMsgActivity.class));
			}
		}, -1, false);
		LayoutUtil.addSimpleItem(this, llItems, getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_76.png", "清除缓存", new ISimpleHandle() {				
			@Override
			public void handle() {
				goClearCache();
			}
		}, -1, true);
		// These two rows are added only inside the success callback; the fail handler passed here
		// is null.
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			
			@Override
			public void handle(Object obj) {
				LayoutUtil.addSimpleItem(SettingsActivity.this, llItems, getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_56.png", "修改密码", new ISimpleHandle() {				
					@Override
					public void handle() {
						updPwd();
					}
				}, -1, false);
				LayoutUtil.addSimpleItem(SettingsActivity.this, llItems, getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_55.png", "修改手机号码", new ISimpleHandle() {				
					@Override
					public void handle() {
						// The same validation screen is used for forgotten passwords, and the two
						// uses differ only in the INTENT_FLAG_NAME text.
						Intent intent = new Intent(SettingsActivity.this, MsgValidationActivity.class);
						intent.putExtra("INTENT_FLAG_NAME", "验证手机号");
						startActivity(intent);
					}
				}, -1, true);
			}
		}, null, false);
		LayoutUtil.addSimpleItem(this, llItems, getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_58.png", "欢迎页", new ISimpleHandle() {				
			@Override
			public void handle() {
				startActivity(new Intent(SettingsActivity.this, HelpGuideActivity.class));
			}
		}, -1, false);
		LayoutUtil.addSimpleItem(this, llItems, getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_59.png", "检查新版本", new ISimpleHandle() {				
			@Override
			public void handle() {
				goCheck();
			}
		}, -1, true);
		LayoutUtil.addSimpleItem(this, llItems, getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_60.png", "关于潮翼汇", new ISimpleHandle() {				
			@Override
			public void handle() {
				startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
			}
		}, -1, false);
		// The log-out row is also added only from a success callback, so a screen without user
		// info has no log-out entry.
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			
			@Override
			public void handle(Object obj) {
				LayoutUtil.addSimpleItem(SettingsActivity.this, llItems, getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_70.png", "退出登录", new ISimpleHandle() {				
					@Override
					public void handle() {
						userUtils.goLogOut();
					}
				}, -1, true);
			}
		}, null, false);
	}

	@Override
	protected void setListener() {
	}
	
	private void updPwd() {
		AppChaoYiHui.getSingleton().alertUtil.showRadio(new String[]{"我记得原密码,直接修改", "我忘记原密码,验证后修改"}, new ISimpleValueHandle() {
			
			@Override
			public void handle(Object obj) {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				int index = (Integer) obj;
				if(index==0) {
					startActivity(new Intent(SettingsActivity.this, SetPwdActivity.class));
				}
				else {
					Intent intent = new Intent(SettingsActivity.this, MsgValidationActivity.class);
					intent.putExtra("INTENT_FLAG_NAME", "忘记密码");
					startActivity(intent);
				}
				
			}
		}, null, true);		
	}

	private void goCheck() {		
		// uMengUtils is inherited from the base activity.
		uMengUtils.goUpdate(false);
	}
	
	/**
	 * After the user confirms, hides the dialog, clears the universal-image-loader disk cache and
	 * shows a toast; cancelling leaves the cache untouched.
	 */
	private void goClearCache() {
		AppChaoYiHui.getSingleton().alertUtil.showAlert("提示", "您确定要清除缓存的数据和图片？", "确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				ImageLoader.getInstance().clearDiskCache();
				AppChaoYiHui.getSingleton().alertUtil.showToast("清除成功");
			}
		});
	}
}
