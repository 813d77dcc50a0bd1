/*
 * Hosts one web page whose settings come from Intent extras, loads it with a key parameter added,
 * and shows a progress bar, a reload label on error and an optional back label. Page scripts talk
 * back through alert and confirm dialogs: tagged alerts show or hide a loading popup or supply
 * share values, which the options menu and showShareWebView prefer over the share extras. With the
 * custom client, app-scheme links route to native screens through ActivitiesUtils, http(s) links
 * stay in the view and other schemes go to the system. The back key first leaves fullscreen video,
 * then walks page history, then in game mode needs a second press within two seconds.
 */
package com.lorleria.chaoyihui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorleria.chaoyihui.util.ActivitiesUtils;
import com.lorleria.chaoyihui.util.Utils;
import com.lorleria.chaoyihui.view.VideoEnabledWebChromeClient;
import com.lorleria.chaoyihui.view.VideoEnabledWebView;

/**
 * 网页显示的WebView
 */
@SuppressLint("NewApi")
public class WebViewActivity extends ChaoYiHuiSubActivity implements
		DownloadListener, OnClickListener {

	/**
	 * Intent extra names read in onCreate and init; callers put values under these keys.
	 */
	public final static String LOAD_URL_NAME = "LOAD_URL_NAME";
	public final static String LOAD_TITLE_NAME = "LOAD_TITLE_NAME";
	/**
	 * When true, leaving needs a double back press at the start of history, and onBackPressed asks
	 * for confirmation.
	 */
	public final static String GAME_MODE = "GAME_MODE";
	public final static String OPEN_URL_SELF = "OPEN_URL_SELF";// 是否使用自己的WebViewClient
	public final static String BACK_BY_SELF_CLOSE = "BACK_BY_SELF_CLOSE";
	public final static String SHARE_NAME = "SHARE_NAME";
	public final static String SHARE_IMG = "SHARE_IMG";
	public final static String SHARE_TXT = "SHARE_TXT";
	public final static String SHARE_URL = "SHARE_URL";
	public final static String FULL_SCREEN = "FULL_SCREEN";

	private VideoEnabledWebView wvWeb;
	private ProgressBar pbWebViewBar;
	private String loadUrl, loadTitle;
	/**
	 * Time of the last game-mode back press, compared with a 2000 ms window in onKeyDown.
	 */
	private long mExitTime;
	/**
	 * Either the page-sent flag or the default-share flag makes onCreateOptionsMenu add a share
	 * item.
	 */
	private boolean isGameMode = false, isToJSGetShareValus = false,
			isHasDefShareValue = false;
	private TextView tvErrorReloadLoad, tvBack;
	private VideoEnabledWebChromeClient webChromeClient;
	private View nonVideoLayout, loadingView;
	private ViewGroup videoLayout;

	/**
	 * Defaults come from extras and page values come from the share alert; showShareWebView
	 * chooses per field, using the default when the page value is empty.
	 */
	private String defShareName, defShareImg, defShareTxt, defShareUrl;
	private String shareName, shareImg, shareTxt, shareUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 是否全屏
		if (getIntent().getBooleanExtra(FULL_SCREEN, false)) {
			// The theme must be set before super.onCreate and setContentView for it to apply to
			// the window.
			setTheme(R.style.NoTitleAppTheme);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_webview);
		// findViews must run before init and setListener, which use the found views.
		findViews();
		init();
		setListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is rebuilt on each invalidateOptionsMenu. Resetting the page flag means
		// page-sent values add the item for one rebuild only, unless share text came in the
		// extras.
		menu.clear();
		if (isToJSGetShareValus || isHasDefShareValue) {
			isToJSGetShareValus = false;
			menu.add("分享")
					.setIcon(R.drawable.chaoyihui_bar_item_share)
					.setOnMenuItemClickListener(
							new OnMenuItemClickListener() {
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									showShareWebView(null);
									return false;
								}
							}).setShowAsAction(
							MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return true;
	}

	@Override
	protected void findViews() {
		wvWeb = (VideoEnabledWebView) findViewById(R.id.wvWeb);
		pbWebViewBar = (ProgressBar) findViewById(R.id.pbWebViewBar);
		nonVideoLayout = findViewById(R.id.nonVideoLayout);
		videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		// Inflated without a parent and handed to the video chrome client together with the two
		// layouts.
		loadingView = getLayoutInflater().inflate(
				R.layout.chaoyihui_view_loading_video, null);
		tvErrorReloadLoad = (TextView) findViewById(R.id.tvErrorReloadLoad);
		tvBack = (TextView) findViewById(R.id.tvBack);
	}

	@Override
	protected void init() {

		{
			// Optional colour resource id; -1 means keep the layout's own background.
			int bgRid = getIntent().getIntExtra("INTENT_FLAG_CONTENT", -1);
			if (bgRid != -1) {
				findViewById(R.id.llBg).setBackgroundColor(
						getResources().getColor(bgRid));
				pbWebViewBar.setBackgroundColor(getResources()
						.getColor(bgRid));
			}
			String logoRid = getIntent().getStringExtra("INTENT_FLAG_IMG");
			// The logo is loaded asynchronously and set only on success; a failed or cancelled
			// load leaves the action bar logo unchanged.
			if (!TextUtils.isEmpty(logoRid)) {
				imageLoader.loadImage(logoRid, defOptions3,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap bitmap) {
								getSupportActionBar().setLogo(
										new BitmapDrawable(bitmap));
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
							}
						});
			}
		}

		// The back label is visible only when the FULL_SCREEN extra is true.
		tvBack.setVisibility(getIntent().getBooleanExtra(FULL_SCREEN, false) ? View.VISIBLE
				: View.GONE);

		loadTitle = getIntent().getStringExtra(LOAD_TITLE_NAME);
		loadTitle = loadTitle == null ? "潮翼汇" : loadTitle;
		initBar(loadTitle);

		isGameMode = getIntent().getBooleanExtra(GAME_MODE, false);
		defShareName = getIntent().getStringExtra(SHARE_NAME);
		defShareImg = getIntent().getStringExtra(SHARE_IMG);
		defShareTxt = getIntent().getStringExtra(SHARE_TXT);
		defShareUrl = getIntent().getStringExtra(SHARE_URL);
		// Non-empty share text in the extras enables the share item from the first menu build.
		if (!TextUtils.isEmpty(defShareTxt)) {
			isHasDefShareValue = true;
			wvWeb.setVerticalScrollBarEnabled(false);
		}
		// Both clients are installed before the first loadUrl at the end of init, so they see the
		// first load.
		initWebViewClient();
		initWebChromeClient();
		wvWeb.getSettings().setUseWideViewPort(true);
		wvWeb.getSettings().setLoadWithOverviewMode(true);
		wvWeb.getSettings().setJavaScriptEnabled(true);
		wvWeb.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		wvWeb.getSettings().setCacheMode(
				WebSettings.LOAD_DEFAULT);
		wvWeb.getSettings().setDomStorageEnabled(true);
		wvWeb.getSettings().setDatabaseEnabled(true);
		// Database and app cache share one directory under AppConstant.DEFAULT_PATH.
		String cacheDirPath = AppConstant.DEFAULT_PATH + "WEB";
		wvWeb.getSettings().setDatabasePath(cacheDirPath);
		wvWeb.getSettings().setAppCachePath(cacheDirPath);
		wvWeb.getSettings().setAppCacheEnabled(true);
		wvWeb.setVerticalScrollBarEnabled(false);

		loadUrl = getIntent().getStringExtra(LOAD_URL_NAME);
		loadUrl = loadUrl == null ? "http://www.shop.example" : loadUrl;
		loadWebViewUrl();
	}

	private void loadWebViewUrl() {
		tvErrorReloadLoad.setVisibility(View.GONE);
		pbWebViewBar.setVisibility(View.VISIBLE);
		wvWeb.loadUrl(getNowLoadUrl());
	}

	/**
	 * Builds from loadUrl without changing it: "a/b" becomes "a/b?key=cyh" and "a?x=1" becomes
	 * "a?x=1&key=cyh".
	 */
	private String getNowLoadUrl() {
		String url = loadUrl;
		if (loadUrl.contains("?")) {
			url += "&key=cyh";
		} else {
			url += "?key=cyh";
		}
		return url;
	}

	private void initWebViewClient() {
		// Defaults to true. When false, the error label, link routing and title updates below are
		// not installed.
		if (getIntent().getBooleanExtra(OPEN_URL_SELF, true)) {// 处理跳转页
			wvWeb.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// Hides the page and progress bar; onProgressChanged then skips updates while
					// the reload label is visible.
					tvErrorReloadLoad.setVisibility(View.VISIBLE);
					wvWeb.setVisibility(View.GONE);
					pbWebViewBar.setVisibility(View.GONE);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// com.lorleria.chaoyihui://...?goapp=...
					if (!TextUtils.isEmpty(url)
							&& url.startsWith("com.lorleria.chaoyihui://")) {
						ActivitiesUtils activitiesUtils = new ActivitiesUtils(
								WebViewActivity.this);
						if (activitiesUtils.checkGoCommodity(url, false)) {
							return true;
						}
						if (activitiesUtils.checkGoProvider(url, false)) {
							return true;
						}
						if (activitiesUtils.checkGoActivity(Uri
								.parse(url).getQueryParameter("goapp"))) {
							return true;
						}
					} else if (url.startsWith("http://")
							|| url.startsWith("https://")) {
						// Moving to a new http(s) page drops the old page's share values and menu
						// item before the web view loads it.
						clearShareWebView();
						return super.shouldOverrideUrlLoading(view, url);
					} else {
						// Other schemes go to the system; a failure, such as no app for the
						// scheme, is ignored and the link is still consumed.
						try {
							Intent intent = new Intent(
									Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						} catch (Exception e) {
						}
					}
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					if (getSupportActionBar() != null) {
						// Runs only when the page title is non-empty and not part of the URL. It
						// then calls the page's showShare() so the page can report share values
						// through the tagged alert.
						if (!TextUtils.isEmpty(url) && view != null
								&& !TextUtils.isEmpty(view.getTitle())
								&& url.indexOf(view.getTitle()) < 0) {
							getSupportActionBar().setTitle(view.getTitle());
							loadShareWebView();
						}
					}
				}
			});
		}
	}

	private void initWebChromeClient() {
		boolean testSuperShare = false;
		if (testSuperShare)
			showShareWebView(null);
		else {
			webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout,
					videoLayout, loadingView, wvWeb) {

				@Override
				public void onProgressChanged(WebView view, int progress) {
					// Progress is ignored while the error label shows. At 100 the web view is made
					// visible again, which the reload click depends on.
					if (tvErrorReloadLoad.getVisibility() != View.VISIBLE) {
						pbWebViewBar.setProgress(progress);
						if (progress == 100) {
							wvWeb.setVisibility(View.VISIBLE);
							pbWebViewBar.setVisibility(View.GONE);
						} else {
							pbWebViewBar.setVisibility(View.VISIBLE);
						}
					}
				}

				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, final JsResult result) {
					// Alert messages beginning with a tag are commands: the loading tag shows a
					// popup with the rest of the text, the hide tag closes it, and the share tag
					// carries share values.
					if (message.startsWith("#加载#")) {
						AppChaoYiHui.getSingleton().alertUtil
								.showLoading(message.replace("#加载#", ""));
					} else if (message.startsWith("#隐藏#")) {
						AppChaoYiHui.getSingleton().alertUtil
								.hideCurrentPopupWindow();
					} else if (message.startsWith("#分享#")) {
						String shareType = null;
						// A message that also ends with the tag shares at once; replace strips
						// every tag copy. For example, "#分享#p-----t-----x" splits into image p,
						// title t, text x and enables the menu item instead.
						boolean immediatelyShare = message.endsWith("#分享#");
						String[] shareValues = message.replace("#分享#", "")
								.split("-----");
						// Two parts match no case and throw, so the menu item is turned off.
						// Fields set by earlier alerts are kept.
						try {
							if (shareValues.length == 1) {
								// [分享正文]
								shareName = loadTitle;
								shareTxt = shareValues[0];
							} else if (shareValues.length == 3) {
								// [分享图片]-----[分享标题]-----[分享正文]
								shareImg = shareValues[0];
								shareName = shareValues[1];
								shareTxt = shareValues[2];
							} else if (shareValues.length == 4) {
								// [分享图片]-----[分享标题]-----[分享正文]-----[分享链接]
								shareImg = shareValues[0];
								shareName = shareValues[1];
								shareTxt = shareValues[2];
								shareUrl = shareValues[3];
							} else if (shareValues.length >= 5) {
								// [分享图片]-----[分享标题]-----[分享正文]-----[分享链接]
								// -----[分享类型]
								shareImg = shareValues[0];
								shareName = shareValues[1];
								shareTxt = shareValues[2];
								shareUrl = shareValues[3];
								shareType = shareValues[4];
							} else {
								throw new Exception();
							}
							if (immediatelyShare) {
								showShareWebView(shareType);
								result.confirm();
								return true;
							}
							isToJSGetShareValus = true;
						} catch (Exception e) {
							isToJSGetShareValus = false;
						}
						// Rebuilds the menu so the share item follows the new flag.
						invalidateOptionsMenu();
					} else {
						AppChaoYiHui.getSingleton().alertUtil
								.showAlert("潮翼汇", message);
					}
					// Confirming releases the page's blocked alert() call.
					result.confirm();
					return true;
				}

				@Override
				public boolean onJsConfirm(WebView view, String url,
						String message, final JsResult result) {
					// The tagged form shows one button that confirms. Otherwise two buttons
					// confirm or cancel. The JsResult is settled only from a button click, so the
					// page's confirm() waits until then.
					if (message.startsWith("#确定#")) {
						AppChaoYiHui
								.getSingleton()
								.alertUtil
								.showAlert("潮翼汇",
										message.replace("#确定#", ""), "朕知道了",
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												AppChaoYiHui.getSingleton()
														.alertUtil
														.hideCurrentPopupWindow();
												result.confirm();
											}
										}, false);
					} else {
						AppChaoYiHui.getSingleton().alertUtil
								.showAlert("潮翼汇", message, "确定",
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												AppChaoYiHui.getSingleton()
														.alertUtil
														.hideCurrentPopupWindow();
												result.confirm();
											}
										}, "取消", new OnClickListener() {
											@Override
											public void onClick(View v) {
												AppChaoYiHui.getSingleton()
														.alertUtil
														.hideCurrentPopupWindow();
												result.cancel();
											}
										}, true, null);
					}
					AppChaoYiHui.getSingleton().alertUtil.isBackHide = false;
					return true;
				}
			};

			webChromeClient
					.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
						@Override
						public void toggledFullscreen(boolean fullscreen) {
							// Entering video fullscreen hides the progress bar, sets window
							// fullscreen and forces landscape; leaving undoes these and forces
							// portrait.
							if (fullscreen) {
								setSupportProgressBarVisibility(false);
								setFullScreen();
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							} else {
								setSupportProgressBarVisibility(true);
								quitFullScreen();
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							}
						}
					});
			wvWeb.setWebChromeClient(webChromeClient);
		}
	}

	@Override
	protected void setListener() {
		// This activity handles clicks on both labels in onClick and downloads in onDownloadStart.
		tvBack.setOnClickListener(this);
		wvWeb.setDownloadListener(this);
		tvErrorReloadLoad.setOnClickListener(this);
	}

	private void loadShareWebView() {
		wvWeb.loadUrl("javascript:showShare()");
	}

	/**
	 * Clears only page-sent values; extras defaults stay, so the menu item remains when share text
	 * was passed in.
	 */
	private void clearShareWebView() {
		isToJSGetShareValus = false;
		invalidateOptionsMenu();
		shareName = null;
		shareTxt = null;
		shareImg = null;
		shareUrl = null;
	}

	/**
	 * 显示分享
	 */
	private void showShareWebView(String shareType) {
		// A relative image path gets AppConstant.URL_IMAGE_DEFAULT_FOLDER prepended. Without a
		// URL, the current page address is used: "h/p?key=cyh" becomes "h/p?key=other" and
		// "h/p?x=1&key=cyh" becomes "h/p?x=1". Name and text are each passed twice.
		String name = TextUtils.isEmpty(shareName) ? defShareName : shareName;
		String txt = TextUtils.isEmpty(shareTxt) ? defShareTxt : shareTxt;
		String img = TextUtils.isEmpty(shareImg) ? defShareImg : shareImg;
		String url = TextUtils.isEmpty(shareUrl) ? defShareUrl : shareUrl;
		if (!TextUtils.isEmpty(img))
			if (!img.startsWith("http://") && !img.startsWith("https://")) {
				img = AppConstant.URL_IMAGE_DEFAULT_FOLDER + img;
			}
		if (TextUtils.isEmpty(url))
			url = (wvWeb.getUrl() != null ? wvWeb.getUrl() : getNowLoadUrl())
					.replace("&key=cyh", "")
					.replace("?key=cyh", "?key=other");
		showShareUseHttpImg(name, txt, name, txt, img, url, null, false,
				shareType);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Exiting fullscreen video takes priority over history navigation.
			if (webChromeClient.onBackPressed()) {
				return true;
			} else if (wvWeb.canGoBack()) {
				// With BACK_BY_SELF_CLOSE, history is skipped and the key goes to default
				// handling, which reaches onBackPressed.
				if (getIntent().getBooleanExtra(BACK_BY_SELF_CLOSE, false)) {
					return super.onKeyDown(keyCode, event);
				} else {
					wvWeb.goBack();
					return true;
				}
			} else if (isGameMode) {
				// mExitTime starts at 0, so the first press always shows the toast; a second press
				// within 2000 ms closes the activity.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					AppChaoYiHui.getSingleton().alertUtil
							.showToast("再按一次退出");
					mExitTime = System.currentTimeMillis();
					return true;
				} else {
					AppChaoYiHui.getSingleton().alertUtil.hideToast();
					finish();
					return true;
				}
			}
		}
		// Outside game mode with no history, default handling calls onBackPressed, which closes
		// the activity.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		wvWeb.onPause();
		// When the activity pauses, it requests transient audio focus on the music stream with a
		// listener that ignores focus changes.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager
				.requestAudioFocus(
						new OnAudioFocusChangeListener() {
							@Override
							public void onAudioFocusChange(int focusChange) {

							}
						}, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		wvWeb.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading stops before destroy; the web view must not be used afterwards.
		wvWeb.stopLoading();
		wvWeb.destroy();
	}

	@Override
	public void onBackPressed() {
		// Reached from the back label or the default back path. Game mode asks before finishing,
		// and the dialog's Exit button closes the activity.
		if (isGameMode) {
			AppChaoYiHui.getSingleton().alertUtil
					.showAlert(loadTitle, "您确定要退出当前游戏吗？", "退出",
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									AppChaoYiHui.getSingleton()
											.alertUtil
											.hideCurrentPopupWindow();
									finish();
								}
							}, true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the web view's history into the bundle, and restoring reapplies it. onCreate has
		// already loaded the start URL by then.
		wvWeb.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		wvWeb.restoreState(savedInstanceState);
	}

	private void setFullScreen() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow()
				.getAttributes();
		// Clears just the fullscreen bit and keeps the other window flags, then also clears the
		// no-limits layout flag.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Only the URL is used; downloads are handed to Utils.openSystemDefaultWebView.
		Utils.openSystemDefaultWebView(this, url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvErrorReloadLoad: {
			// The page stays hidden until onProgressChanged reaches 100 and shows it again.
			tvErrorReloadLoad.setVisibility(View.GONE);
			wvWeb.setVisibility(View.GONE);
			pbWebViewBar.setVisibility(View.VISIBLE);
			wvWeb.reload();
			break;
		}
		case R.id.tvBack: {
			// The label acts like the back key, including the game-mode confirmation.
			onBackPressed();
			break;
		}
		default:
			break;
		}
	}
}
