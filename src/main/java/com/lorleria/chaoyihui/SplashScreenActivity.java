/*
 * Startup screen that shows a splash image and then decides where the app goes. init loads the
 * background image, starts location through UserUtils and initialises config parameters. The first
 * window-focus event, guarded by isLoad, waits half a second on a worker thread. Then, on the UI
 * thread, it either opens the main page without logging in, shows an init-failure or no-network
 * alert that closes the app, or starts automatic login.
 */
package com.lorleria.chaoyihui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorleria.chaoyihui.data.DataSupport;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.SIMCardInfoUtil;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;

/**
 * 开始界面.
 */
public class SplashScreenActivity extends ChaoYiHuiSubActivity {

	private DataSupport dataSupport;
	private UserUtils userUtils;
	private ProgressBar pbLoading;
	private ImageView ivBg;

	/**
	 * Network type read in onWindowFocusChanged; it stays -1 until then.
	 */
	private int type = -1;
	/**
	 * Set on the first focus change so that the routing runs only once, even though focus can
	 * change many times.
	 */
	private boolean isLoad = false;
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_splash_screen);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		ivBg = (ImageView) findViewById(R.id.ivBg);
	}

	@Override
	protected void init() {
		initBar("开始界面");

		userUtils = new UserUtils(this, new HttpConnector());
		dataSupport = new DataSupport(this);

		initStartPager();

		userUtils.goLocation();
		
		uMengUtils.initConfigParams();
	}

	/**
	 * A saved start-page image path from DataSupport is loaded from the file system with disk
	 * caching. Without one, the bundled default drawable is shown with memory and disk caching
	 * turned off. Both fall back to the default background on an empty URI or a load failure.
	 */
	private void initStartPager() {
		String path = dataSupport.getStartPageImg();
		if (path == null) {
			imageLoader.displayImage("drawable://" + R.drawable.chaoyihui_splash_default,ivBg, new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.chaoyihui_default_bg)
			.showImageOnFail(R.drawable.chaoyihui_default_bg)
			.cacheInMemory(false)
			.cacheOnDisk(false)
			.considerExifParams(true)
			.build());
		} else {
			imageLoader.displayImage("file://"+path,ivBg, new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.chaoyihui_default_bg)
			.showImageOnFail(R.drawable.chaoyihui_default_bg)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build());
		}
		
		// On KitKat and later, when on-screen navigation keys are showing, the spinner's left and
		// top margins are set to zero while its right and bottom margins are kept.
		if(Utils.getCurrentAPIVersion() >= Build.VERSION_CODES.KITKAT && AppChaoYiHui.getSingleton().isVirtualKeyShow(this)){
			RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams) pbLoading.getLayoutParams();
			lp.setMargins(0, 0, lp.rightMargin, lp.bottomMargin);
			pbLoading.setLayoutParams(lp);
		}
	}

	@Override
	protected void setListener() {
	}

	/**
	 * Both listeners passed to showAlert close the app, so leaving this alert ends the app rather
	 * than retrying the connection.
	 */
	private void alertNetWorkNull() {
		AppChaoYiHui.getSingleton().alertUtil
				.showAlert("连接失败",
						"网络连接失败，请检查您的网络是否可用，推荐使用WAP或者NET联网方式。", "退出",
						new View.OnClickListener() {
							public void onClick(View arg0) {
								AppChaoYiHui.getSingleton().closeApp();
							}
						}, false, new View.OnClickListener() {
							public void onClick(View v) {
								AppChaoYiHui.getSingleton().closeApp();
							}
						});
		AppChaoYiHui.getSingleton().alertUtil.isBackHide = false;
	}

	/**
	 * Skips login and opens the main page at the target that UserUtils.getInitFirstGo() returns.
	 */
	private void goMainPageWithoutLogin() {
		userUtils.goMainPage(userUtils.getInitFirstGo());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!isLoad) {
			isLoad = true;
			// The 500 ms sleep runs off the UI thread so the splash keeps drawing. An interruption
			// only prints the stack trace, and routing still goes ahead.
			new Thread() {
				public void run() {
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					runOnUiThread(new Runnable() {
						public void run() {
							type = Utils.getCurrentNetWorkType();
							final String imsi = SIMCardInfoUtil
									.getIMSI(SplashScreenActivity.this);
							final String phone = AppChaoYiHui.getSingleton().myPreferences.getUserLoginInfoPhone();
							final Boolean isAutoLogin = AppChaoYiHui.getSingleton().myPreferences.getIsAutoLogin();

							// Login is skipped when auto-login is off, or when both the IMSI and
							// the saved phone are empty. For example, with auto-login on, no IMSI
							// and a saved phone, login is still attempted.
							if ((TextUtils.isEmpty(imsi) && TextUtils.isEmpty(phone)) || !isAutoLogin) {
								goMainPageWithoutLogin();
							} else {
								// initResults false marks a failed app initialisation; whichever
								// listener fires, the alert closes the app.
								if(!AppChaoYiHui.getSingleton().initResults){
									AppChaoYiHui.getSingleton().alertUtil.showAlert(
											"初始化失败","很抱歉，APP初始化失败，请检查您的内部存储空间是否充足。", "退出",
											new View.OnClickListener() {
												public void onClick(View v) {
													AppChaoYiHui.getSingleton().closeApp();
												}
											}, false, new View.OnClickListener() {
												public void onClick(View v) {
													AppChaoYiHui.getSingleton().closeApp();
												}
											});
									AppChaoYiHui.getSingleton().alertUtil.isBackHide = false;
								}else{
									// 3: 无网络连接
									if (type == 3) {
										alertNetWorkNull();
									} else {
										userUtils.goAutoLogin();
									}
								}
							}
						}
					});
				}
			}.start();
		}
	}
}
