/*
 * Acts as the process-wide Application object. On creation it installs a crash handler, sets up
 * the image loader, Baidu Frontia and Umeng analytics, then builds the shared helpers and
 * publishes itself as the static singleton that other code reads through getSingleton() and its
 * public fields. Most remaining methods open ListViewTabsActivity: each builds a list of
 * EListClass tabs, stores it in objSaveState.eListClasses through initListViewTabsIntent, adds
 * extras and starts the activity, so the list stored last is the one in place. closeApp tears
 * everything down by finishing the tracked activities and ending the process.
 */
package com.lorleria.chaoyihui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.lorleria.chaoyihui.data.DataSupport;
import com.lorleria.chaoyihui.entity.ECityRegional;
import com.lorleria.chaoyihui.entity.EListClass;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.handler.InitChaoRenChaoShi;
import com.lorleria.chaoyihui.handler.InitCityServicesRecord;
import com.lorleria.chaoyihui.handler.InitComment;
import com.lorleria.chaoyihui.handler.InitCommunity;
import com.lorleria.chaoyihui.handler.InitCommunitySpending;
import com.lorleria.chaoyihui.handler.InitFoodMap;
import com.lorleria.chaoyihui.handler.InitFreeTrade;
import com.lorleria.chaoyihui.handler.InitLecture;
import com.lorleria.chaoyihui.handler.InitLess;
import com.lorleria.chaoyihui.handler.InitLessBuy;
import com.lorleria.chaoyihui.handler.InitLimitBuy;
import com.lorleria.chaoyihui.handler.InitMemberIntroduction;
import com.lorleria.chaoyihui.handler.InitMyGoods;
import com.lorleria.chaoyihui.handler.InitOperation;
import com.lorleria.chaoyihui.handler.InitOrderByManager;
import com.lorleria.chaoyihui.handler.InitProvider;
import com.lorleria.chaoyihui.handler.InitRanking;
import com.lorleria.chaoyihui.handler.InitShareActiveRanking;
import com.lorleria.chaoyihui.handler.InitShareRanking;
import com.lorleria.chaoyihui.handler.InitShop;
import com.lorleria.chaoyihui.handler.InitShopProvider;
import com.lorleria.chaoyihui.handler.InitShopProviderShow;
import com.lorleria.chaoyihui.handler.InitVote;
import com.lorleria.chaoyihui.handler.InitVoteActive;
import com.lorleria.chaoyihui.handler.InitVoteClass;
import com.lorleria.chaoyihui.handler.InitWorldCupQuizsResult;
import com.lorleria.chaoyihui.handler.InitWorldCupQuizsUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.util.AlertUtil;
import com.lorleria.chaoyihui.util.BaiduPushUtils;
import com.lorleria.chaoyihui.util.DateUtil;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.MyPreferences;
import com.lorleria.chaoyihui.util.ObjSaveState;
import com.lorleria.chaoyihui.util.PhotoUtils;
import com.lorleria.chaoyihui.util.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppChaoYiHui extends Application {

	/**
	 * Stays null until init() creates it; the crash handler reaches it through the singleton to
	 * show its toast.
	 */
	public AlertUtil alertUtil = null;
	/**
	 * Both photo lists are created empty in initPhoto and then filled by PhotoUtils.initPhoto.
	 */
	public List<String> photos;
	public List<String> vipPhotos;
	public Map<String, AlertDialog> alertDialogMap;
	public Map<String, Integer> passAlertMap;
	public BDLocation location;

	public String remainingInfo;
	public NotificationManager notificationManager;

	/**
	 * Holds the activities registered through addActivity, so closeAllActivity can finish every
	 * one still listed.
	 */
	public List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Assigned inside init(), so getSingleton() returns null until onCreate has reached that step.
	 */
	private static AppChaoYiHui appChaoYiHui;
	public AlarmManager alarmManager;

	public DateUtil dateUtil;
	public MyPreferences myPreferences;
	public DataSupport dataSupport;

	public List<ECityRegional> eCityRegionals;

	public EUser eUser = null;

	public boolean isFewDownload = false;

	public boolean initResults = true;

	/**
	 * Shared holder through which the navigation methods hand their tab lists to
	 * ListViewTabsActivity instead of putting them in the Intent.
	 */
	public ObjSaveState objSaveState;
	public ChaoYiHuiSubActivity currentActivity;

	/**
	 * Static, so the sizes computed by initLayout stay in place for the life of the process; the
	 * height excludes the status bar.
	 */
	public static double SCREEN_HEIGHT = 0;
	/** 屏幕宽度 */
	public static double SCREEN_WIDTH = 0;
	/** 状态栏高度 */
	public static double STATUS_BAR_HEIGHT;

	/**
	 * Order matters here: the crash handler goes in first, the image loader and Frontia are set up
	 * next, and init() runs last, since init() is where the singleton and the helpers are created.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Replaces the default handler for every thread, so any uncaught throwable leads to a
		// report and then to closeApp instead of the system crash dialog.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// Hands the exception text to Utils.copy before reporting the full throwable to
				// Umeng.
				Utils.copy(AppChaoYiHui.this, ex.toString());
				MobclickAgent.reportError(AppChaoYiHui.this, ex);

				ex.printStackTrace();
				// Goes through the singleton, so the toast depends on init() having already
				// created alertUtil.
				AppChaoYiHui.getSingleton().alertUtil.showToast("出现未知异常");
				// Ends the process right after the toast, so the app never continues in the state
				// that threw.
				closeApp();
			}
		});

		// Must happen before any ImageLoader display call, since the library only works after
		// init(config).
		initImageLoader(getApplicationContext());
		FrontiaApplication.initFrontiaApplication(this);

		// Passing false turns off Umeng's automatic per-activity duration tracking.
		MobclickAgent.openActivityDurationTrack(false);

		init();
	}

	/**
	 * Returns the instance stored by init(); callers that run before that step get null.
	 */
	public static AppChaoYiHui getSingleton() {
		return appChaoYiHui;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void delActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Synchronized on the application object, so two callers such as closeApp and another thread
	 * cannot finish and clear the list at the same time.
	 */
	public synchronized void closeAllActivity() {
		for (Activity activity : activities) {
			if (activity != null) {
				// An exception from one activity is swallowed, so the loop still goes on to finish
				// the rest.
				try {
					if (!activity.isFinishing()) {
						activity.finish();
					}
				} catch (Exception e) {

				}
			}
		}

		// Empties the list once every entry has been handled, so a later call finds nothing left
		// to finish.
		activities.clear();
	}

	/**
	 * 初始化图片缓存
	 */
	private void initImageLoader(Context context) {
		// Loader threads run at NORM_PRIORITY - 2, which is 3. The memory LRU holds 2 * 1024 *
		// 1024 = 2 MiB. The disk cache is capped at 50 * 1024 * 1024 = 50 MiB and 100 files, with
		// MD5-hashed file names under AppConstant.FILE_CACHE_PATH. LIFO processing loads the most
		// recently requested image first.
		// An unlimited cache in the same folder stands in when the capped one can't open there.
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, AppConstant.FILE_CACHE_PATH);
		// Holds whichever disk cache the try block manages to open, and is passed to the builder
		// through discCache below.
		DiskCache discCache;
		try {
			// The null argument means no reserve directory. The last two arguments are the 50 MiB
			// and 100-file caps.
			discCache = new LruDiscCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			discCache = new UnlimitedDiscCache(cacheDir);
		}
		// Three loader threads run at once. Only one decoded size per image URI is kept in memory,
		// and debug logging is on.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCache(discCache)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024)).threadPoolSize(3).diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(100).diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();

		// ImageLoader is a process-wide singleton, so this configuration applies to every later
		// load in the app.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Screen sizes are computed before anything else, so code that runs later during startup
		// can already read them.
		initLayout();

		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The singleton becomes visible only here. The helpers built below run after this step, so
		// they can already reach it through getSingleton().
		appChaoYiHui = this;

		dataSupport = new DataSupport(this);
		myPreferences = new MyPreferences(this);

		dateUtil = new DateUtil();
		objSaveState = new ObjSaveState();

		// DateUtil is constructed first and initialised here before anything else uses it.
		dateUtil.init();

		alertUtil = new AlertUtil();
		alertUtil.init();

		// Fills the photo lists last, after every other helper has been created.
		initPhoto();
	}

	/**
	 * 初始化屏幕尺寸
	 */
	public void initLayout() {
		// Recomputes when either size is unset or the height is not larger than the width. For
		// example, a 1080×1920 portrait display with a 75-pixel status bar gives a width of 1080
		// and a height of 1920 − 75 = 1845. A landscape reading of 1920×1080 fails the height >
		// width test, so the next call computes the sizes again.
		if (SCREEN_WIDTH <= 0.0 || SCREEN_HEIGHT <= 0.0 || SCREEN_HEIGHT <= SCREEN_WIDTH) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// 状态栏高度
			STATUS_BAR_HEIGHT = getStatusBarHeight();

			SCREEN_WIDTH = dm.widthPixels;
			// If the status-bar lookup fails, the height falls back to 0 and the full display
			// height is used.
			SCREEN_HEIGHT = dm.heightPixels - STATUS_BAR_HEIGHT;
		}
	}

	private void initPhoto() {
		photos = new ArrayList<String>();
		vipPhotos = new ArrayList<String>();

		PhotoUtils.initPhoto(photos, vipPhotos);
	}

	/**
	 * 退出应用程序
	 */
	public void closeApp() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

		// Activities are finished before the process ends, so each one that is listed gets its
		// finish() call first.
		closeAllActivity();

		int apiVersion = Build.VERSION.SDK_INT;
		ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		// API levels up to 7 restart the package through ActivityManager. Any later level kills
		// the current process by its own pid.
		if (apiVersion <= 7) {
			activityMgr.restartPackage(getPackageName());
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 获取状态栏高度
	 */
	public int getStatusBarHeight() {
		int statusBarHeight = 0; // 状态栏高度
		try {
			// Reads the hidden status_bar_height id from the platform's internal dimension class
			// through reflection, because that id is not public.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The static field's value is the resource id, read here as text and then parsed back
			// to an int.
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			// Any failure in the reflective lookup leaves the result at 0.
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	public int getNavigationBarHeight(Activity mActivity) {
		Resources resources = mActivity.getResources();
		// getIdentifier returns 0 when the resource is absent, and getDimensionPixelSize(0) then
		// throws Resources.NotFoundException to the caller.
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

		return resources.getDimensionPixelSize(resourceId);
	}

	@SuppressLint("NewApi")
	public boolean isVirtualKeyShow(Activity mActivity) {
		// Below API 19, or when the config_showNavigationBar resource is absent, the result is
		// false.
		if (Utils.getCurrentAPIVersion() >= 19) {
			Resources resources = mActivity.getResources();
			int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
			if (resourceId > 0) {
				return resources.getBoolean(resourceId);
			}
		}
		return false;
	}

	/**
	 * 显示全屏
	 */
	public static void setFullScreen(Activity activity) {
		int FLAG_FULLSCREEN = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// Passing the fullscreen flag as both value and mask sets only that flag and leaves the
		// other window flags as they are.
		activity.getWindow().setFlags(FLAG_FULLSCREEN, FLAG_FULLSCREEN);
	}

	/**
	 * 退出全屏
	 */
	public static void quitFullScreen(Activity activity) {
		final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		// Clears only the fullscreen bit in the current attributes and writes them back.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().setAttributes(attrs);
		// Also drops FLAG_LAYOUT_NO_LIMITS, so the window is laid out within the screen
		// decorations again.
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * 发送百度服务器绑定，失败时最多重试10次
	 */
	public void sendBaiduPushBind(final Context context, final String imsi, final String pushUid, final String pushCid,
			final boolean isAutoStartWork, final ISimpleHandle iSimpleHandle) {
		// With an empty push user id or channel id and isAutoStartWork true, it starts Baidu push
		// work with the manifest api_key and returns without binding.
		if (TextUtils.isEmpty(pushUid) || TextUtils.isEmpty(pushCid)) {
			if (isAutoStartWork) {
				// Registration goes through Baidu's PushManager, which receives the key read from
				// the manifest meta-data.
				PushManager.startWork(context, 0, BaiduPushUtils.getMetaValue(this, "api_key"));
				return;
			}
		}

		// The HTTP bind runs on its own thread so the caller is not blocked. When the ids are
		// empty and isAutoStartWork is false, it still runs with those empty values.
		final Thread thread = new Thread() {
			@Override
			public void run() {
				boolean isSucceed = false;
				int count = 0;
				// count starts at 0 and the loop runs while count <= 10, so there are at most 11
				// attempts: one first try and 10 retries.
				while (!isSucceed && count <= 10) {
					isSucceed = new HttpConnector().sendPushBind(imsi, pushUid, pushCid);
					++count;
				}

				// The callback runs after the loop on the worker thread, whether or not any
				// attempt succeeded.
				if (iSimpleHandle != null) {
					iSimpleHandle.handle();
				}
			}
		};

		thread.start();
	}

	/**
	 * 社区消费记录
	 */
	public void goCommunitySpending(Context packageContext, String pid, String pImage, String title, String uid, int type) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// A single tab whose title is the caller's title, with InitCommunitySpending as its
		// handler.
		eListClasses.add(new EListClass(0, title, new InitCommunitySpending()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_TRANSPARENT_BAR", true);
		intent.putExtra("INTENT_FLAG_THEME_SHERLOCK", true);

		// The extras carry the type, provider id, image and user id under the CONTENT, CONTENT2,
		// IMG and CONTENT3 keys.
		intent.putExtra("INTENT_FLAG_CONTENT", type);
		intent.putExtra("INTENT_FLAG_CONTENT2", pid);
		intent.putExtra("INTENT_FLAG_IMG", pImage);
		intent.putExtra("INTENT_FLAG_CONTENT3", uid);

		packageContext.startActivity(intent);
	}

	/**
	 * goVoteActiveActivity, goVoteClassActivity and goVoteActivity build the same single "我要投票"
	 * tab and differ only in the handler object.
	 */
	public void goVoteActiveActivity(Context packageContext) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		eListClasses.add(new EListClass(0, "我要投票", new InitVoteActive()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_TRANSPARENT_BAR", true);
		intent.putExtra("INTENT_FLAG_THEME_SHERLOCK", true);

		packageContext.startActivity(intent);
	}

	public void goVoteClassActivity(Context packageContext) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		eListClasses.add(new EListClass(0, "我要投票", new InitVoteClass()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_TRANSPARENT_BAR", true);
		intent.putExtra("INTENT_FLAG_THEME_SHERLOCK", true);

		packageContext.startActivity(intent);
	}

	public void goVoteActivity(Context packageContext, boolean isAnimation) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		eListClasses.add(new EListClass(0, "我要投票", new InitVote()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_TRANSPARENT_BAR", true);
		intent.putExtra("INTENT_FLAG_THEME_SHERLOCK", true);
		// Only this vote screen asks for the search box and passes the caller's animation flag.
		intent.putExtra("INTENT_FLAG_IS_SHOW_SEARCH", true);
		intent.putExtra("INTENT_FLAG_IS_ANIMATION", isAnimation);

		packageContext.startActivity(intent);
	}

	public void goLimitBuyActivity(Context packageContext, int position) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// Tab order fixes the tab positions: the wheel-buy tab first, the daily-discount tab
		// second and the preview tab third. The first and third tabs share InitLimitBuy and differ
		// only by their type constant.
		eListClasses.add(new EListClass(AppConstant.TYPE_LIMIT_BUY_IMMEDIATELY, "转盘开抢", new InitLimitBuy()));
		eListClasses.add(new EListClass(AppConstant.TYPE_SHOP_LESS, "日减一折", new InitLess()));
		eListClasses.add(new EListClass(AppConstant.TYPE_LIMIT_BUY_TRAILER, "活动预告", new InitLimitBuy()));

		// Stores the list directly, and initListViewTabsIntent then stores the same list again.
		getSingleton().objSaveState.eListClasses = eListClasses;

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_IS_SHOW_SEARCH", true);
		// The caller's position travels under the INTENT_FLAG_URL key.
		intent.putExtra("INTENT_FLAG_URL", position);

		packageContext.startActivity(intent);
	}

	public void goLessBuyList(Context packageContext, String cid) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		eListClasses.add(new EListClass(0, "购买记录", new InitLessBuy()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_CONTENT", cid);

		packageContext.startActivity(intent);
	}

	public void goProviderListByUid(Context packageContext) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// Same InitProvider handler as goProviderListByManager; the tab types 34 and 35 are the
		// only difference between the two screens.
		eListClasses.add(new EListClass(34, "我的关注", new InitProvider()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_IS_SHOW_SEARCH", true);

		packageContext.startActivity(intent);
	}

	public void goProviderListByManager(Context packageContext) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		eListClasses.add(new EListClass(35, "管理店铺", new InitProvider()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_IS_SHOW_SEARCH", true);

		packageContext.startActivity(intent);
	}

	public void goDXLimitBuyActivity(Context packageContext, int position) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		eListClasses.add(new EListClass(AppConstant.TYPE_LIMIT_BUY_IMMEDIATELY, "马上开抢", new InitLimitBuy()));
		eListClasses.add(new EListClass(AppConstant.TYPE_LIMIT_BUY_TRAILER, "限免预告", new InitLimitBuy()));

		getSingleton().objSaveState.eListClasses = eListClasses;

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_IS_SHOW_SEARCH", true);
		intent.putExtra("INTENT_FLAG_URL", position);
		// A fixed identifier string is sent as INTENT_FLAG_TYPE. It is the only extra that sets
		// this screen apart from goLimitBuyActivity, apart from the tab list.
		intent.putExtra("INTENT_FLAG_TYPE", "5625B0A9-3C26-4D0B-94AC-3C2C0D558874");

		packageContext.startActivity(intent);
	}

	public void goMyGoodsActivity(Context packageContext, int position) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// Six tabs that all share InitMyGoods and differ only by their type constant, shown under
		// the "我的战绩" page title.
		eListClasses.add(new EListClass(AppConstant.TYPE_MY_GOODS_WSY, "未使用", new InitMyGoods()));
		eListClasses.add(new EListClass(AppConstant.TYPE_MY_GOODS_DYP, "电影票", new InitMyGoods()));
		eListClasses.add(new EListClass(AppConstant.TYPE_MY_GOODS_YSY, "已使用", new InitMyGoods()));
		eListClasses.add(new EListClass(AppConstant.TYPE_MY_GOODS_YGQ, "已过期", new InitMyGoods()));
		eListClasses.add(new EListClass(AppConstant.TYPE_MY_GOODS_ALL, "全部", new InitMyGoods()));
		eListClasses.add(new EListClass(AppConstant.TYPE_MY_GOODS_IN_WALLPAPER, "我的壁纸", new InitMyGoods()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses, "我的战绩");
		intent.putExtra("INTENT_FLAG_IS_SHOW_SEARCH", true);
		intent.putExtra("INTENT_FLAG_URL", position);

		packageContext.startActivity(intent);
	}

	/**
	 * 商城 潮汕特产
	 */
	public void goShop(Context packageContext, int order) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		eListClasses.add(new EListClass(AppConstant.TYPE_SHOP_CUSTOMERS_ACTIVE, "潮汕特产", new InitShop()));

		getSingleton().objSaveState.eListClasses = eListClasses;

		Intent intent = initListViewTabsIntent(packageContext, eListClasses, "潮汕特产");
		intent.putExtra("INTENT_FLAG_IS_SHOW_SEARCH", true);
		// Here the caller's order goes under INTENT_FLAG_TYPE, not under INTENT_FLAG_URL as the
		// position does in the tabbed screens.
		intent.putExtra("INTENT_FLAG_TYPE", order);

		packageContext.startActivity(intent);
	}

	/**
	 * 存心慈善超市
	 */
	public void goShop2(Context packageContext, int order) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// Same shape as goShop; only the shop type constant and the titles differ.
		eListClasses.add(new EListClass(AppConstant.TYPE_SHOP_CHARITY, "存心慈善超市", new InitShop()));

		getSingleton().objSaveState.eListClasses = eListClasses;

		Intent intent = initListViewTabsIntent(packageContext, eListClasses, "存心慈善超市");
		intent.putExtra("INTENT_FLAG_IS_SHOW_SEARCH", true);
		intent.putExtra("INTENT_FLAG_TYPE", order);

		packageContext.startActivity(intent);
	}

	/**
	 * 商城
	 */
	public void goVipShop(Context packageContext) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// The literal 29 is the tab type, and this screen passes no order value.
		eListClasses.add(new EListClass(29, "金豆换礼品", new InitShop()));

		getSingleton().objSaveState.eListClasses = eListClasses;

		Intent intent = initListViewTabsIntent(packageContext, eListClasses, "金豆换礼品");
		intent.putExtra("INTENT_FLAG_IS_SHOW_SEARCH", true);

		packageContext.startActivity(intent);
	}

	public void goOrderByManager(Context packageContext, String pId, String image, String title) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// The page title and the single tab title are both the caller's title, and the provider id
		// and image travel as extras.
		eListClasses.add(new EListClass(AppConstant.TYPE_PROVIDER_ORDER_MANAGER, title, new InitOrderByManager()));

		getSingleton().objSaveState.eListClasses = eListClasses;

		Intent intent = initListViewTabsIntent(packageContext, eListClasses, title);
		intent.putExtra("INTENT_FLAG_TRANSPARENT_BAR", true);
		intent.putExtra("INTENT_FLAG_THEME_SHERLOCK", true);

		intent.putExtra("INTENT_FLAG_CONTENT", pId);
		intent.putExtra("INTENT_FLAG_IMG", image);

		packageContext.startActivity(intent);
	}

	public void goProviderShop(Context packageContext, String pid, String pName) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// goProviderShop and goProviderShopShow both build a single "所有宝贝" tab titled with the
		// provider name. Only the first passes a provider id, and the two use different handlers.
		eListClasses.add(new EListClass(0, "所有宝贝", new InitShopProvider()));

		getSingleton().objSaveState.eListClasses = eListClasses;

		Intent intent = initListViewTabsIntent(packageContext, eListClasses, pName);
		intent.putExtra("INTENT_FLAG_THEME_SHERLOCK", true);
		intent.putExtra("INTENT_FLAG_IS_SHOW_SEARCH", true);

		intent.putExtra("INTENT_FLAG_CONTENT", pid);

		packageContext.startActivity(intent);
	}

	public void goProviderShopShow(Context packageContext, String pName) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		eListClasses.add(new EListClass(0, "所有宝贝", new InitShopProviderShow()));

		getSingleton().objSaveState.eListClasses = eListClasses;

		Intent intent = initListViewTabsIntent(packageContext, eListClasses, pName);
		intent.putExtra("INTENT_FLAG_IS_SHOW_SEARCH", true);
		intent.putExtra("INTENT_FLAG_THEME_SHERLOCK", true);

		packageContext.startActivity(intent);
	}

	/**
	 * 商城 壁纸
	 */
	public void goWallpaper(Context packageContext) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// Reuses InitShop with the wallpaper type constant.
		eListClasses.add(new EListClass(AppConstant.TYPE_SHOP_WALLPAPER, "壁纸", new InitShop()));

		getSingleton().objSaveState.eListClasses = eListClasses;

		Intent intent = initListViewTabsIntent(packageContext, eListClasses, "壁纸");
		intent.putExtra("INTENT_FLAG_IS_SHOW_SEARCH", true);

		packageContext.startActivity(intent);
	}

	public void goChaoRenChaoShiActivity(Context packageContext) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// A single tab with the Sherlock theme extra and no page title.
		eListClasses.add(new EListClass(AppConstant.TYPE_CHAO_REN_CHAO_SHI, "粤东新闻看我的！", new InitChaoRenChaoShi()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_THEME_SHERLOCK", true);

		packageContext.startActivity(intent);
	}

	public void goOperationActivity(Context packageContext) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// Three InitOperation tabs that differ only by type, under the "业务办理" page title.
		eListClasses.add(new EListClass(AppConstant.TYPE_TRAFFIC, "流量包", new InitOperation()));
		eListClasses.add(new EListClass(AppConstant.TYPE_OVERLAY, "加油包", new InitOperation()));
		eListClasses.add(new EListClass(AppConstant.TYPE_SPECIAL, "特色包", new InitOperation()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses, "业务办理");

		packageContext.startActivity(intent);
	}

	public void goMemberIntroduction(Context packageContext) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// Four InitMemberIntroduction tabs told apart by the numbered type constants, under the
		// "玩转指南" page title.
		eListClasses.add(new EListClass(AppConstant.TYPE_MEMBER_INTRODUCTION_1, "常见问题", new InitMemberIntroduction()));
		eListClasses.add(new EListClass(AppConstant.TYPE_MEMBER_INTRODUCTION_2, "玩转秘籍", new InitMemberIntroduction()));
		eListClasses.add(new EListClass(AppConstant.TYPE_MEMBER_INTRODUCTION_3, "潮币介绍", new InitMemberIntroduction()));
		eListClasses.add(new EListClass(AppConstant.TYPE_MEMBER_INTRODUCTION_4, "商家指南", new InitMemberIntroduction()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses, "玩转指南");

		packageContext.startActivity(intent);
	}

	public void goWorldCupQuizsUser(Context packageContext, String bg) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// The bet-record and result screens differ only in handler and tab title. Both pass the
		// caller's background image under INTENT_FLAG_IMG.
		eListClasses.add(new EListClass(0, "投注记录", new InitWorldCupQuizsUser()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_TRANSPARENT_BAR", true);
		intent.putExtra("INTENT_FLAG_IMG", bg);

		packageContext.startActivity(intent);
	}

	public void goWorldCupQuizsResult(Context packageContext, String bg) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		eListClasses.add(new EListClass(0, "赛果开奖", new InitWorldCupQuizsResult()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_TRANSPARENT_BAR", true);
		intent.putExtra("INTENT_FLAG_IMG", bg);

		packageContext.startActivity(intent);
	}

	public void goRanking(Context packageContext) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// The plainest case: one tab, no page title and no extras.
		eListClasses.add(new EListClass(0, "潮币榜", new InitRanking()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);

		packageContext.startActivity(intent);
	}

	public void goCityServicesRecordUseByManager(Context packageContext, String cityServicesType, String pId, String image,
			String title) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// The manager version uses the provider-service type and also sends the provider id and
		// image. The user version below sends only the service type.
		eListClasses.add(new EListClass(AppConstant.TYPE_PROVIDER_SERVICE_MANAGER, title, new InitCityServicesRecord()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_TRANSPARENT_BAR", true);
		intent.putExtra("INTENT_FLAG_THEME_SHERLOCK", true);
		intent.putExtra("INTENT_FLAG_NAME", cityServicesType);

		intent.putExtra("INTENT_FLAG_CONTENT", pId);
		intent.putExtra("INTENT_FLAG_IMG", image);

		packageContext.startActivity(intent);
	}

	public void goCityServicesRecordUse(Context packageContext, String cityServicesType, String title) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		eListClasses.add(new EListClass(AppConstant.TYPE_CITY_SERVICES_RECORD_USE, title, new InitCityServicesRecord()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_TRANSPARENT_BAR", true);
		intent.putExtra("INTENT_FLAG_THEME_SHERLOCK", true);
		intent.putExtra("INTENT_FLAG_NAME", cityServicesType);

		packageContext.startActivity(intent);
	}

	public void goShareRanking(Context packageContext) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// goShareRanking and goShareActiveRanking show the same "邀请榜" title and differ only in the
		// handler.
		eListClasses.add(new EListClass(0, "邀请榜", new InitShareRanking()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_TRANSPARENT_BAR", true);
		intent.putExtra("INTENT_FLAG_THEME_SHERLOCK", true);

		packageContext.startActivity(intent);
	}

	public void goShareActiveRanking(Context packageContext) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		eListClasses.add(new EListClass(0, "邀请榜", new InitShareActiveRanking()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_TRANSPARENT_BAR", true);
		intent.putExtra("INTENT_FLAG_THEME_SHERLOCK", true);

		packageContext.startActivity(intent);
	}

	public void goCommunity(Context packageContext, int order, String title, String type) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// The caller's type string goes under INTENT_FLAG_NAME and its order under
		// INTENT_FLAG_TYPE.
		eListClasses.add(new EListClass(0, title, new InitCommunity()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_NAME", type);
		intent.putExtra("INTENT_FLAG_IS_SHOW_SEARCH", true);
		intent.putExtra("INTENT_FLAG_TYPE", order);
		intent.putExtra("INTENT_FLAG_THEME_SHERLOCK", true);

		packageContext.startActivity(intent);
	}

	public void goFreeTrade(Context packageContext, int position) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// The market tab is first and the user's own listings tab second, and the position extra
		// refers to that order.
		eListClasses.add(new EListClass(AppConstant.TYPE_FREE_TRADE_DATE, "自由交易集市", new InitFreeTrade()));
		eListClasses.add(new EListClass(AppConstant.TYPE_FREE_TRADE_MY_LOG, "我的上架商品", new InitFreeTrade()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses, "跳蚤市场");
		intent.putExtra("INTENT_FLAG_IS_SHOW_SEARCH", true);
		intent.putExtra("INTENT_FLAG_URL", position);

		packageContext.startActivity(intent);
	}

	public void goFreeTrade(Context packageContext) {
		// The no-position overload always passes 0.
		goFreeTrade(packageContext, 0);

	}

	public void goFoodMap(Context packageContext, int order, String cityServicesType) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// Tab type 17 with InitFoodMap. The service type string goes under INTENT_FLAG_CONTENT,
		// not under INTENT_FLAG_NAME as in the city-service screens.
		eListClasses.add(new EListClass(17, "潮翼汇", new InitFoodMap()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_THEME_SHERLOCK", true);
		intent.putExtra("INTENT_FLAG_IS_SHOW_SEARCH", true);
		intent.putExtra("INTENT_FLAG_TYPE", order);
		intent.putExtra("INTENT_FLAG_CONTENT", cityServicesType);

		packageContext.startActivity(intent);
	}

	public void goComment(Context packageContext, boolean isNative) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		eListClasses.add(new EListClass(0, "用户评价", new InitComment()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses);
		intent.putExtra("INTENT_FLAG_THEME_SHERLOCK", true);
		// The isBlue extra is the inverse of isNative, so a native caller sends false.
		intent.putExtra("isBlue", !isNative);

		packageContext.startActivity(intent);
	}

	public void goLectureActivity(Context packageContext) {
		List<EListClass> eListClasses = new ArrayList<EListClass>();
		// The tab title and page title are the same text.
		eListClasses.add(new EListClass(7, "爱心捐赠", new InitLecture()));

		Intent intent = initListViewTabsIntent(packageContext, eListClasses, "爱心捐赠");

		packageContext.startActivity(intent);
	}

	/**
	 * Supplies a null page title, so the INTENT_FLAG_TITLE extra is null.
	 */
	private Intent initListViewTabsIntent(Context packageContext, List<EListClass> eListClasses) {
		return initListViewTabsIntent(packageContext, eListClasses, null);
	}

	private Intent initListViewTabsIntent(Context packageContext, List<EListClass> eListClasses, String title) {
		// The tab list reaches the new activity only through this shared field, so opening another
		// tabbed screen replaces it.
		getSingleton().objSaveState.eListClasses = eListClasses;
		Intent intent = new Intent(packageContext, ListViewTabsActivity.class);
		// The title is put even when null; every other extra is added by the caller after this
		// returns.
		intent.putExtra("INTENT_FLAG_TITLE", title);

		return intent;
	}
}
