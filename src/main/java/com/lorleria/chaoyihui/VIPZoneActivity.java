/*
 * Shows a membership center screen. Once the current user's info is fetched, it fills in the
 * profile header, membership badge, bean count and two menu rows, and it loads a banner carousel.
 * Taps go to daily welfare and monthly bean claims, the buy-membership popup and other screens.
 * onCreate runs findViews, init and setListener in that order, and every user-dependent view is
 * filled only from init's callback, after currentUser is set. Claims and banner data are fetched
 * on plain background threads through HttpConnector and applied with runOnUiThread, while the buy
 * popup is built lazily and also consulted by back presses and onResume.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.CirclePageIndicator;
import com.lorleria.chaoyihui.adapter.ActivitiesAdapter;
import com.lorleria.chaoyihui.entity.EActivitie;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.BuyVIPUtil;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.LayoutUtil;
import com.lorleria.chaoyihui.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class VIPZoneActivity extends ChaoYiHuiSubActivity implements
		View.OnClickListener {

	private RelativeLayout rlBg;
	private LinearLayout llItems1;
	private LinearLayout llItems2;
	private LinearLayout llVipReceive1;
	private LinearLayout llVipReceive2;
	private TextView tvBuyVIP;
	private ImageView ivVipPhoto;
	private TextView tvUserName;
	private TextView tvExplain;
	private TextView tvVIP;
	private TextView tvBeans;
	private ImageView ivVipPrivileges;
	private ProgressBar pbLoading;
	private AutoScrollViewPager vpVIPMainImg;
	private CirclePageIndicator cpiIndicator;
	/**
	 * Backing list shared with activitiesAdapter; it is filled in place, so the adapter sees new
	 * banners only after notifyDataSetChanged.
	 */
	private List<EActivitie> eActivities;

	private ActivitiesAdapter activitiesAdapter;

	private UserUtils userUtils;
	/**
	 * Null until the user-info callback in init runs; goBalance later changes its beans field
	 * locally.
	 */
	private EUser currentUser;
	/**
	 * Stays null until the first showBuyVIPInput call inflates the popup.
	 */
	private BuyVIPUtil buyVIPUtil;
	private HttpConnector httpConnector;
	private ImageView ivVipReceive1;
	private ImageView ivVipReceive2;
	/**
	 * Set in initData to the renew or open text depending on VIP status, then reused as the popup
	 * title by every buy handler.
	 */
	private String titleBuyVIP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate and setContentView, or the inflated
		// views and action bar would not pick it up.
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_vip_zone);
		// Views must be looked up first, because init and setListener both dereference these
		// fields.
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		rlBg = (RelativeLayout) findViewById(R.id.rlBg);
		llItems1 = (LinearLayout) findViewById(R.id.llItems1);
		llItems2 = (LinearLayout) findViewById(R.id.llItems2);
		llVipReceive1 = (LinearLayout) findViewById(R.id.llVipReceive1);
		llVipReceive2 = (LinearLayout) findViewById(R.id.llVipReceive2);
		tvBuyVIP = (TextView) findViewById(R.id.tvBuyVIP);
		ivVipPhoto = (ImageView) findViewById(R.id.ivVipPhoto);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvExplain = (TextView) findViewById(R.id.tvExplain);
		tvVIP = (TextView) findViewById(R.id.tvVIP);
		tvBeans = (TextView) findViewById(R.id.tvBeans);
		ivVipPrivileges = (ImageView) findViewById(R.id.ivVipPrivileges);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		vpVIPMainImg = (AutoScrollViewPager) findViewById(R.id.vpVIPMainImg);
		cpiIndicator = (CirclePageIndicator) findViewById(R.id.cpiIndicator);
		ivVipReceive1 = (ImageView) findViewById(R.id.ivVipReceive1);
		ivVipReceive2 = (ImageView) findViewById(R.id.ivVipReceive2);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem shoppingMall = menu.add("金豆换礼品");
		shoppingMall
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					// Returning false leaves the menu item's default handling in place after
					// opening the shop.
					public boolean onMenuItemClick(MenuItem item) {
						AppChaoYiHui.getSingleton().goVipShop(VIPZoneActivity.this);
						return false;
					}
				});
		shoppingMall.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	/**
	 * Guards the one-time launch check, because onWindowFocusChanged fires on every focus gain or
	 * loss.
	 */
	private boolean isLoad = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!isLoad) {
			isLoad = true;
			// An intent started with INTENT_FLAG_URL set to true starts the daily welfare claim
			// automatically on first focus.
			if (getIntent().getBooleanExtra("INTENT_FLAG_URL", false)) {
				goWelfare();
			}
		}
	}

	@Override
	protected void init() {
		initBar("会员中心");
		httpConnector = new HttpConnector();
		userUtils = new UserUtils(this, httpConnector);
		// The success handler casts the result to EUser and builds the screen; the failure handler
		// closes the activity.
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			public void handle(Object obj) {
				currentUser = (EUser) obj;
				initData();
			}
		}, new ISimpleHandle() {
			public void handle() {
				finish();
			}
		}, true);
	}

	private void initData() {
		imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON
				+ "chaoyihui_icon_27.png", ivVipReceive1, defOptions3);
		imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON
				+ "chaoyihui_icon_28.png", ivVipReceive2, defOptions3);
		imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON
				+ "chaoyihui_icon_54.png", ivVipPhoto, defOptions3);
		if (currentUser.getIsVIP()) {
			titleBuyVIP = "续费潮翼汇会员";
			tvExplain.setText("会员有效期：" + currentUser.maturityTime);
			// Among members, a vipType equal to this fixed identifier (ignoring case) gets the
			// regular badge; any other type gets the super badge.
			if ("6E5A842A-AE84-4201-9845-CA79D2BB8180"
					.equalsIgnoreCase(currentUser.vipType))
				tvVIP.setBackgroundResource(R.drawable.chaoyihui_vip_icon);
			else
				tvVIP.setBackgroundResource(R.drawable.chaoyihui_svip_icon);
		} else {
			titleBuyVIP = "开通潮翼汇会员";
			tvExplain.setText("开通会员尊享多项专享特权");
			tvVIP.setBackgroundResource(R.drawable.chaoyihui_vipno_open_icon);
		}
		tvBuyVIP.setText(titleBuyVIP);
		tvBeans.setText("我的金豆：" + currentUser.beans + "个");
		// A null or whitespace-only name falls back to the user's title.
		if (currentUser.name != null && !"".equals(currentUser.name.trim()))
			tvUserName.setText(currentUser.name);
		else
			tvUserName.setText(currentUser.title);

		// Each row gets an icon URL, a label and a tap handler; the trailing -1, true and false
		// are passed to LayoutUtil as given.
		LayoutUtil.addSimpleItem(this, llItems1, getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_26.png",
				titleBuyVIP, new ISimpleHandle() {
					public void handle() {
						showBuyVIPInput(titleBuyVIP);
					}
				}, -1, true, false);

		LayoutUtil.addSimpleItem(this, llItems2, getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_29.png",
				"金豆换礼品", new ISimpleHandle() {
					public void handle() {
						AppChaoYiHui.getSingleton().goVipShop(VIPZoneActivity.this);
					}
				}, -1, true, false);

		initVipPrivilegesImg();
		initVIPMainImg();
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.top_bg_2)));
	}

	/**
	 * On first use, the popup layout is inflated into rlBg and stretched to the stored screen
	 * size, then wrapped in a BuyVIPUtil that later calls reuse.
	 */
	private void showBuyVIPInput(String titleBuyVIP) {
		if (buyVIPUtil == null) {
			View view = getLayoutInflater().inflate(
					R.layout.chaoyihui_popup_window_buy_vip_input, null);
			rlBg.addView(view);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			params.width = (int) AppChaoYiHui.SCREEN_WIDTH;
			params.height = (int) AppChaoYiHui.SCREEN_HEIGHT;
			view.setLayoutParams(params);
			buyVIPUtil = new BuyVIPUtil(this);
		}
		if (buyVIPUtil != null)
			buyVIPUtil.showBuyVIPInput(titleBuyVIP);
	}

	@Override
	protected void setListener() {
		tvBuyVIP.setOnClickListener(this);
		ivVipPhoto.setOnClickListener(this);
		llVipReceive1.setOnClickListener(this);
		llVipReceive2.setOnClickListener(this);
		ivVipPrivileges.setOnClickListener(this);
	}

	/**
	 * Non-members get an upgrade prompt at once; members trigger a server claim whose integer
	 * result picks the alert.
	 */
	private void goWelfare() {
		if (currentUser.getIsVIP()) {
			AppChaoYiHui.getSingleton().alertUtil.showLoading("正在领取..");
			new Thread() {
				public void run() {
					// The network call runs off the UI thread; alerts must be shown back on it,
					// hence runOnUiThread.
					final int welfare = httpConnector.getVIPWelfare();
					runOnUiThread(new Runnable() {
						public void run() {
							// Result codes: a positive value is the reward granted, -1 means not a
							// member, -2 means already claimed today, and anything else is a
							// failure.
							if (welfare > 0) {
								AppChaoYiHui.getSingleton().alertUtil.showAlert("领取成功",
										"恭喜您免费获得了" + welfare + "个潮币奖励！");
							} else if (welfare == -1) {
								AppChaoYiHui.getSingleton().alertUtil.showAlert("温馨提示",
										"开通潮翼汇会员即可免费领取每日福利",
										"立即开通", new View.OnClickListener() {
											public void onClick(View v) {
												showBuyVIPInput(titleBuyVIP);
											}
										});
							} else if (welfare == -2) {
								AppChaoYiHui.getSingleton().alertUtil.showAlert("明日再来",
										"您今日已经领取过啦，明天再来吧！");
							} else {
								AppChaoYiHui.getSingleton().alertUtil.showAlert("领取失败",
										"很抱歉，领取失败，请稍后重试！");
							}
						}
					});
				}
			}.start();
		} else {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("温馨提示",
					"开通潮翼汇会员即可免费领取每日福利", "立即开通",
					new View.OnClickListener() {
						public void onClick(View v) {
							showBuyVIPInput(titleBuyVIP);
						}
					});
		}
	}

	private void goBalance() {
		if (currentUser.getIsVIP()) {
			AppChaoYiHui.getSingleton().alertUtil.showLoading("正在领取..");
			new Thread() {
				public void run() {
					// The response is either four ampersand-separated fields or a bare status
					// code.
					final String state = httpConnector.getVIPBalance();
					// Expected form: balance&nextTime&beansVipUser&beansVipSuper
					final String[] states = state.split("&");
					runOnUiThread(new Runnable() {
						public void run() {
							// Only a four-field response is parsed. A bare "-1" splits into one
							// part, so it skips this branch and matches the not-member check
							// below, and "-3" means all benefits for the membership period are
							// used.
							if (states.length == 4) {
								int balance = Integer.parseInt(states[0]);
								String nextTime = states[1];
								int beansVipUser = Integer.parseInt(states[2]);
								int beansVipSuper = Integer.parseInt(states[3]);
								String nextTimeStr;
								// A nextTime of -1 means no further monthly claims remain in the
								// current membership period.
								if ("-1".equals(nextTime)) {
									nextTimeStr = "您在会员期已经没有可领取的金豆福利了，赶快续费会员领取更多金豆吧";
								} else {
									nextTimeStr = "下次领取时间为" + nextTime
											+ "(即会员开通日)";
								}
								// For example, "120&-1&300&600" gives balance 120, the
								// no-more-claims text and per-month amounts of 300 and 600, and
								// the bean count rises by 120.
								if (balance > 0) {
									AppChaoYiHui.getSingleton().alertUtil
											.showAlert(
													"领取成功",
													"恭喜您免费获得了"
															+ balance
															+ "个金豆，使用金豆可以在商城商城“耍大牌”专区兑换各种豪礼哦，"
															+ nextTimeStr
															+ "，潮翼汇会员每月可领取"
															+ beansVipUser
															+ "个金豆，超级会员每月可领取"
															+ beansVipSuper
															+ "个金豆。");
									// Updating the cached count lets the label change without
									// refetching the user, and onResume redisplays this same
									// value.
									currentUser.beans = currentUser.beans
											+ balance;
									tvBeans.setText("我的金豆："
											+ currentUser.beans + "个");
								} else if (balance == -2) {
									AppChaoYiHui.getSingleton().alertUtil
											.showAlert(
													"本月已领取",
													"您本月已经领取过啦，"
															+ nextTimeStr
															+ "，潮翼汇会员每月可领取"
															+ beansVipUser
															+ "个金豆，超级会员每月可领取"
															+ beansVipSuper
															+ "个金豆。");
								} else {
									AppChaoYiHui.getSingleton().alertUtil
											.showAlert("领取失败",
													"很抱歉，领取失败，请稍后重试！");
								}
							} else if ("-1".equals(state)) {
								AppChaoYiHui.getSingleton().alertUtil
										.showAlert("温馨提示",
												"开通潮翼汇会员即可免费领取每月金豆福利，使用金豆可以在商城商城“耍大牌”专区兑换各种豪礼哦！",
												"立即开通",
												new View.OnClickListener() {
													public void onClick(View v) {
														showBuyVIPInput(titleBuyVIP);
													}
												});
							} else if ("-3".equals(state)) {
								AppChaoYiHui.getSingleton().alertUtil
										.showAlert("温馨提示",
												"您已经领取完会员期内所有金豆福利啦，"
														+ "续费会员即可领取更多的金豆哦！");
							} else {
								AppChaoYiHui.getSingleton().alertUtil
										.showAlert("领取失败",
												"很抱歉，领取失败，请稍后重试！");
							}

						}
					});
				}
			}.start();
		} else {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("温馨提示",
					"开通潮翼汇会员即可免费领取每月福利", "立即开通",
					new View.OnClickListener() {
						public void onClick(View v) {
							showBuyVIPInput(titleBuyVIP);
						}
					});
		}
	}

	private void initVipPrivilegesImg() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivVipPrivileges
				.getLayoutParams();
		// Keeps a 768:270 aspect ratio at full screen width; for example, a width of 1080 gives
		// 1080 / 768 * 270 = 379.69, truncated to 379 pixels.
		params.height = (int) (AppChaoYiHui.SCREEN_WIDTH / 768.0 * 270.0);
		ivVipPrivileges.setLayoutParams(params);
		imageLoader.displayImage(
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_68.png",
				ivVipPrivileges, defOptions3);
	}

	private void initVIPMainImg() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vpVIPMainImg
				.getLayoutParams();
		// Keeps a 107:40 ratio; for example, a width of 1080 gives 1080 / 107 * 40 ≈ 403.74, so
		// the height is 403.
		params.height = (int) (AppChaoYiHui.SCREEN_WIDTH / 107.0 * 40.0);
		vpVIPMainImg.setLayoutParams(params);
		// The empty list, adapter and indicator are attached before any data arrives, and the
		// progress bar shows while the fetch runs.
		eActivities = new ArrayList<EActivitie>();
		activitiesAdapter = new ActivitiesAdapter(this, eActivities);
		vpVIPMainImg.setAdapter(activitiesAdapter);
		cpiIndicator.setViewPager(vpVIPMainImg);
		pbLoading.setVisibility(View.VISIBLE);
		new Thread() {

			public void run() {
				final List<EActivitie> datas = httpConnector.getVIPActivities();
				runOnUiThread(new Runnable() {
					public void run() {
						// With a null or empty result nothing changes: the progress bar stays
						// visible and auto-scroll is not configured.
						if (datas != null && datas.size() > 0) {
							eActivities.addAll(datas);
							activitiesAdapter.notifyDataSetChanged();
							vpVIPMainImg.setStopScrollWhenTouch(true);
							// Banners advance every 5000 ms, and touching the pager stops the
							// scrolling.
							vpVIPMainImg.setInterval(5000);
							vpVIPMainImg.startAutoScroll();
							// Jumps back to the first banner after the list is filled.
							vpVIPMainImg.setCurrentItem(0);
							pbLoading.setVisibility(View.GONE);
						}
					}
				});
			}
		}.start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBuyVIP:
			showBuyVIPInput(titleBuyVIP);
			break;
		case R.id.ivVipPhoto:
			Intent intent = new Intent(this, PhotoSetActivity.class);
			// PhotoSetActivity receives INTENT_FLAG_NAME set to 1.
			intent.putExtra("INTENT_FLAG_NAME", 1);
			startActivity(intent);
			break;
		case R.id.llVipReceive1:
			goWelfare();
			break;
		case R.id.llVipReceive2:
			goBalance();
			break;
		case R.id.ivVipPrivileges:
			startActivity(new Intent(this, BuyVIPActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// While the buy popup is showing, back closes it instead of leaving the screen.
		if (buyVIPUtil != null && buyVIPUtil.isShow)
			buyVIPUtil.closeBuyVIPInput();
		else
			super.onBackPressed();
	}

	public void onPause() {
		// Auto-scroll is stopped while paused and restarted in onResume.
		vpVIPMainImg.stopAutoScroll();
		super.onPause();
	}

	public void onResume() {
		// This also runs on the first resume, before any banners have loaded.
		vpVIPMainImg.startAutoScroll();
		super.onResume();

		// currentUser arrives asynchronously and can still be null on the first resume; the catch
		// then keeps the activity running and leaves the label unchanged.
		try {
			tvBeans.setText("我的金豆：" + currentUser.beans + "个");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The popup helper gets its own resume hook only once it exists.
		if (buyVIPUtil != null)
			buyVIPUtil.onResume();
	}
}
