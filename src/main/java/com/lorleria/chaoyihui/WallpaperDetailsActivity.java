/*
 * Shows one wallpaper item taken from the app-wide saved state, loads its image into a zoomable
 * view, and lets the user share it or apply it as the device wallpaper. onCreate calls findViews,
 * init and setListener in that order, because init and the listeners use the views found first.
 * Applying goes through goConversion, which picks a path from the item's id, its price and whether
 * user info is present. Server calls run on worker threads and report back on the UI thread. The
 * loaded bitmap is shared by sharing, wallpaper setting and onDestroy.
 */
package com.lorleria.chaoyihui;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;

import uk.co.senab.photoview.PhotoView;

public class WallpaperDetailsActivity extends ChaoYiHuiSubActivity implements OnClickListener {

	private PhotoView photoView;
	private TextView tvName, tvNumber, tvPrice, tvPriceName, tvGo1, tvGo2;
	private LinearLayout llGoBack, llGoLayout, llTop;
	private RelativeLayout rlBg;
	private ProgressBar pbLoading;

	private DisplayImageOptions options;
	/**
	 * Null until the image loader reports completion, and again after onDestroy; while it is null,
	 * tell does nothing and setWallpaper shows its failure toast.
	 */
	private Bitmap bitmap;
	private ECommodity eCommodity;
	private HttpConnector httpConnector;
	private UserUtils userUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_wallpaper_details);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		photoView = (PhotoView) findViewById(R.id.photoView);
		tvName = (TextView) findViewById(R.id.tvName);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvPriceName = (TextView) findViewById(R.id.tvPriceName);
		tvGo1 = (TextView) findViewById(R.id.tvGo1);
		tvGo2 = (TextView) findViewById(R.id.tvGo2);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		rlBg = (RelativeLayout) findViewById(R.id.rlBg);
		llGoLayout = (LinearLayout) findViewById(R.id.llGoLayout);
		llTop = (LinearLayout) findViewById(R.id.llTop);
		llGoBack = (LinearLayout) findViewById(R.id.llGoBack);
	}

	@Override
	protected void init() {
		httpConnector = new HttpConnector();
		userUtils = new UserUtils(this, httpConnector);

		// The caller must store the item in objSaveState before starting this screen; a null value
		// would throw at the first field access below.
		eCommodity = AppChaoYiHui.getSingleton().objSaveState.eCommodity;

		// Caches on disk only, and RGB_565 uses two bytes per pixel instead of four, halving the
		// bitmap's memory; the wallpaper is later set from this same bitmap.
		options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		initBar(getIntent().getStringExtra("INTENT_FLAG_NAME"));
		imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + eCommodity.img, photoView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						pbLoading.setVisibility(View.VISIBLE);
						// The action buttons stay hidden until the image arrives, so neither share
						// nor apply can be tapped without a bitmap.
						llGoLayout.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						pbLoading.setVisibility(View.GONE);
						llGoLayout.setVisibility(View.VISIBLE);
						bitmap = loadedImage;
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
				});

		tvName.setText(eCommodity.name);
		// A null id is treated as an item the user already owns, so no price is shown and
		// goConversion applies it directly.
		if (eCommodity.id == null) {
			tvPrice.setVisibility(View.GONE);
			tvPriceName.setText("您已购买本张壁纸");
		} else {
			// A price of zero or below shows the free label instead; for example, a price of 5
			// shows "5" followed by the currency word.
			if (eCommodity.price > 0) {
				tvPrice.setText(eCommodity.price + "潮币");
			} else {
				tvPrice.setVisibility(View.GONE);
				tvPriceName.setText("❤ 免费使用 ❤");
			}
		}

		tvNumber.setText(eCommodity.limitNumber + "人气");
	}

	@Override
	protected void setListener() {
		tvGo1.setOnClickListener(this);
		tvGo2.setOnClickListener(this);
		llGoBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGo1:
			tell();
			break;
		case R.id.tvGo2:
			goConversion();
			break;
		case R.id.llGoBack:
			onBackPressed();
			break;
		}
	}

	private void tell() {
		if (bitmap != null) {
			String title = "潮翼汇,吃喝玩乐人气平台！";
			String content = "这张高清壁纸实在太赞了，你也来设置一张吧~(~▽~)~";
			// Passes the remote image URL rather than the bitmap; the bitmap check above only
			// gates when sharing may start.
			showShareUseHttpImg(title, content, title, content, AppConstant.URL_IMAGE_DEFAULT_FOLDER + eCommodity.img,
					null, null, true);
		}
	}

	private void goConversion() {
		if (eCommodity.id == null) {
			setWallpaper();
		} else {
			// A free item with no user info is applied locally, with no server call, so the
			// popularity count is not raised on this path.
			if (UserUtils.getUserInfo() == null && eCommodity.price == 0) {
				setWallpaper();
				return;
			}

			// A paid item with no user info hands off to the user-info handler and stops, so the
			// user must tap again afterwards.
			if (UserUtils.getUserInfo() == null) {
				userUtils.getUserInfoHandle(null, null, true);
				return;
			}

			if (eCommodity.price > 0) {
				AppChaoYiHui.getSingleton().alertUtil.showLoading("正在加载壁纸..");
				// The ownership check runs off the main thread, and its result touches views, so
				// it is handled inside runOnUiThread.
				new Thread(new Runnable() {
					private String state;

					@Override
					public void run() {
						// "1": already owned, "-1": not bought yet
						state = httpConnector.checkWealthExchange(eCommodity.id);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if ("1".equals(state)) {
									setWallpaper();
								} else if ("-1".equals(state)) {
									AppChaoYiHui.getSingleton().alertUtil.showAlert("您尚未购买本张壁纸", "购买本张壁纸需要使用"
											+ eCommodity.price + "个潮币，您确定要继续吗？", "继续购买", new OnClickListener() {
										@Override
										public void onClick(View v) {
											conversion();
										}
									}, "朕再想想", new OnClickListener() {
										@Override
										public void onClick(View v) {
											AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
										}
									}, null);
								} else {
									// Any other reply, including null, ends in an error alert that
									// offers no retry.
									AppChaoYiHui.getSingleton().alertUtil.showAlert("请求失败",
											"很抱歉，请求过程出现错误，请稍后重试。");
								}
							}
						});
					}
				}).start();
			} else {
				// Reached only with user info present and a price of zero or below.
				conversionFree();
			}
		}
	}

	private void conversionFree() {
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在加载壁纸..");
		new Thread() {
			private String status;

			@Override
			public void run() {
				// Status "1" raises the local count once and applies the wallpaper, "2" applies it
				// without counting, and anything else offers a retry that reruns this method.
				status = httpConnector.sendWealthExchange(eCommodity.id);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if ("1".equals(status)) {
							// Only the local copy changes, so a count of 12 becomes 13 on screen
							// without rereading the server.
							eCommodity.limitNumber++;
							tvNumber.setText(eCommodity.limitNumber + "人气");
							setWallpaper();
						} else if ("2".equals(status)) {
							setWallpaper();
						} else {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("购买失败",
									"很抱歉，加载过程出现错误，请稍后重试。", "重试", new OnClickListener() {
										@Override
										public void onClick(View v) {
											conversionFree();
										}
									}, "取消", new OnClickListener() {
										@Override
										public void onClick(View v) {
											AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
										}
									}, null);
						}
					}
				});
			}
		}.start();
	}

	private void conversion() {
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在购买..");
		new Thread() {
			private String status;

			@Override
			public void run() {
				// Same status codes as conversionFree, plus "-1", which is shown as an
				// insufficient-balance alert.
				status = httpConnector.sendWealthExchange(eCommodity.id);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if ("1".equals(status)) {
							eCommodity.limitNumber++;
							tvNumber.setText(eCommodity.limitNumber + "人气");
							// The wallpaper is applied only if the user picks the first button of
							// this alert.
							AppChaoYiHui.getSingleton().alertUtil.showAlert("购买成功",
									"恭喜您，成功收获一张全新壁纸，详情请进入我的战绩查看。", "马上使用", new OnClickListener() {
										@Override
										public void onClick(View v) {
											setWallpaper();
										}
									}, "返回", new OnClickListener() {
										@Override
										public void onClick(View v) {
											AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
										}
									}, null);
						} else if ("2".equals(status)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("重复购买",
									"这张壁纸您已经购买过了，不用重复购买哦。");
						} else if ("-1".equals(status)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("购买失败",
									"很抱歉，您的潮币余额不足，快去赚取更多潮币后再来购买吧。");
						} else {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("购买失败",
									"很抱歉，购买过程出现错误，请稍后重试。", "重试", new OnClickListener() {
										@Override
										public void onClick(View v) {
											conversion();
										}
									}, "取消", new OnClickListener() {
										@Override
										public void onClick(View v) {
											AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
										}
									}, null);
						}
					}
				});
			}
		}.start();
	}

	private void setWallpaper() {
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在设置壁纸..");
		new Thread() {
			private boolean isOK;

			@Override
			public void run() {
				// Reset on each run, so it stays false whenever bitmap is null or setBitmap
				// throws, and both cases show the failure toast.
				isOK = false;
				if (bitmap != null) {
					try {
						// setBitmap changes the system wallpaper and can be slow, which is why it
						// runs on this worker thread.
						WallpaperManager.getInstance(WallpaperDetailsActivity.this).setBitmap(bitmap);
						isOK = true;
					} catch (Exception e) {
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Closes the loading popup opened at the start of this method before the
						// toast appears.
						AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						AppChaoYiHui.getSingleton().alertUtil.showToast(isOK ? "设置成功" : "设置失败");
					}
				});
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling frees the pixel memory; nulling the field makes the later bitmap checks treat
		// the image as absent.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		// Kept while the screen is recreated (the phone turns), as init reads it again.
		if (isFinishing()) {
			AppChaoYiHui.getSingleton().objSaveState.eCommodity = null;
		}
	}
}
