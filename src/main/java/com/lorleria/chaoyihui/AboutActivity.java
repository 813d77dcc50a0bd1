/*
 * Builds the about screen: a version line, a logo and a share QR image loaded from the network,
 * and three tappable rows for the terms page, the support hotline and the official account ID.
 * onCreate inflates the layout, then runs findViews, init and setListener in that order, so init
 * can rely on the view fields being set. The hotline and account strings are set once in the
 * constructor. They are read both as row subtitles and by goHotline and goWeiXin, which confirm
 * through the shared application alert helper before dialing or launching another app.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.util.LayoutUtil;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;

/**
 * 关于界面
 */
public class AboutActivity extends ChaoYiHuiSubActivity {

	/**
	 * Set at construction; shown as the third row's subtitle and copied to the clipboard by
	 * goWeiXin.
	 */
	private final String weixin;
	/**
	 * Shown under the hotline row and used to build the tel: URI in goHotline.
	 */
	private final String hotline;
	
	private TextView tvVersion;
	private ImageView ivLogo;
	private ImageView ivQR;
	private LinearLayout llItems;
	
	
	public AboutActivity() {
		hotline = "000-00000000";
		weixin = "demo_account";
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_about);

		findViews();
		init();
		setListener();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("分享给大家").setIcon(R.drawable.chaoyihui_bar_item_share)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						showShare();
						// Returning false leaves the click unconsumed, so the normal menu item
						// handling still runs after showShare.
						return false;
					}
				}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}
	

	@Override
	protected void findViews() {
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		ivLogo = (ImageView) findViewById(R.id.ivLogo);
		ivQR = (ImageView) findViewById(R.id.ivQR);
		llItems = (LinearLayout) findViewById(R.id.llItems);
	}

	@Override
	protected void init() {
		initBar("关于" + getResources().getString(R.string.app_name));
		
		try{
			PackageManager manager = this.getPackageManager();
		    PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
		    String version = info.versionName;
		    // Appends ".0" to the package versionName, so a versionName of "2.1" displays as "For
		    // android V2.1.0". A lookup failure only logs and leaves the text view unchanged.
		    tvVersion.setText("For android V" + version+".0");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		String img = "http://wap.app-host.example:8011/mag/uploadfiles/img/icon/share_qrcode_padding.png";
		// Any user identity other than 1 gets the alternate QR image.
		if(UserUtils.getUserIdentity()!=1){
			img="http://wap.app-host.example:8011/mag/uploadfiles/img/icon/share_qrcode_padding2.png";
		}
		imageLoader.displayImage(img, ivQR, defOptions3);
		imageLoader.displayImage("http://wap.app-host.example:8011/mag/uploadfiles/img/icon/chaoyihui_logo_2.png", ivLogo, defOptions3);
		
		LayoutUtil.addSimpleItem(this, llItems, getLayoutInflater(), null, "使用条款",
				new ISimpleHandle() {
					@Override
					public void handle() {
						Utils.openWebView(AboutActivity.this,"http://wap.app-host.example:8011/privacy_policy.html",true);
					}
				}, -1, false);

		// addSimpleItem returns the row it added, which is kept so a subtitle can be set on it.
		LinearLayout llItem = LayoutUtil.addSimpleItem(this, llItems,
				getLayoutInflater(), null, "客服热线", new ISimpleHandle() {
					@Override
					public void handle() {
						goHotline();
					}
				}, -1, false);
		LayoutUtil.setSimpleItemNewSubTitle(llItem, hotline);

		llItem = LayoutUtil.addSimpleItem(this, llItems, getLayoutInflater(),null, "微信公众号",
				new ISimpleHandle() {
					@Override
					public void handle() {
						goWeiXin();
					}
				}, -1, true, false);
		LayoutUtil.setSimpleItemNewSubTitle(llItem, weixin);
	}

	@Override
	protected void setListener() {
	}

	/**
	 * 拨打热线电话
	 */
	private void goHotline() {
		AppChaoYiHui.getSingleton().alertUtil
				.showAlert(
						"欢迎联系潮翼汇客服", "热线时间："
								+ "每周一至周五9:00-17:00"
								+ " 是否确认拨号联系？", "确认",new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
								// ACTION_DIAL only opens the dialer with the number filled in; the
								// user still places the call.
								Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"
										+ hotline));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						});
	}

	/**
	 * 复制微信号
	 */
	private void goWeiXin() {
		// The ID is copied before the dialog appears, so it is on the clipboard even if the user
		// never presses the open button.
		Utils.copy(AboutActivity.this, weixin);
		AppChaoYiHui.getSingleton().alertUtil
				.showAlert(
						"欢迎关注潮翼汇",
						"潮翼汇微信号已复制到手机的粘贴板，赶紧打开微信搜索公众号去关注噢！",
						"打开微信",new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
								// A false result means the target app could not be opened, and
								// that case is reported as not installed.
								if (!Utils
										.openAPPForPackageName(AboutActivity.this,
												"com.tencent.mm")) {
									AppChaoYiHui.getSingleton().alertUtil.showToast("您尚未安装微信");
								}
							}
						});
	}
}
