/*
 * Runs a prize-wheel draw for one limited-time commodity taken from the app's shared saved state.
 * Tapping start loads the user, checks the coin balance and asks for confirmation, then
 * checkLimitBuy requests a draw on a worker thread. A valid reply spins the pointer to the sector
 * picked by the reply's pid, and onAnimationEnd offers the matching prize, which receiveLimitBuy
 * claims on another worker thread. The UI thread and the worker threads share eLimitBuy, isLottery
 * and isLimitBuyVIP: each worker writes its result and hands control back through runOnUiThread.
 * The VIP path records a flag and, only after a successful draw, calls goShortenTime.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.OnClickWrapper;
import com.lorleria.chaoyihui.entity.EAlarmClock;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.ELimitBuy;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.AlarmClockUtils;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;

import java.util.Random;

/**
 * 免费抢兑主界面
 */
public class LimitBuyActivity extends ChaoYiHuiSubActivity implements
		View.OnClickListener, Animation.AnimationListener {
	private TextView tvStart;
	private TextView tvPointer;
	private LinearLayout llGameBg;
	private RelativeLayout rlLottery;
	private LinearLayout card_container;// 免费抢兑活动占位容器
	private TextView tvName;
	/**
	 * Each value is the start angle of a 60-degree sector, indexed by the draw reply's pid;
	 * consecutive starts differ by exactly 60, so the six sectors tile the full circle.
	 */
	private int[] angles = { -30, 30, 90, 150, 210, 270 };// 转盘分为6区
	/**
	 * Labels indexed by the same pid as angles; index 0 is replaced in init by the commodity's own
	 * name, so pid 0 means the commodity itself.
	 */
	private String[] prizes = new String[] { "", "1个潮币", "5 个潮币", "30个潮币",
			"10个潮币", "20个潮币" };
	/**
	 * Set once in init from the shared saved state; every request here uses its id and its prices.
	 */
	private ECommodity eCommodity;
	private int cycle = 60;// 指针停在目标区域内的随机偏移范围（度）
	private Random random;
	private HttpConnector httpConnector;
	private UserUtils userUtils;
	/**
	 * True from a successful draw reply until the spin animation ends; it blocks new spins in
	 * startGame and makes onBackPressed ask for confirmation.
	 */
	private boolean isLottery = false;
	/**
	 * Written by the worker thread in checkLimitBuy and read on the UI thread only after
	 * runOnUiThread; its pid chooses the sector and its id is sent back when claiming.
	 */
	private ELimitBuy eLimitBuy;
	/**
	 * Set by checkLimitBuyVIP before the draw request and read then cleared once the reply
	 * arrives.
	 */
	private boolean isLimitBuyVIP = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_limit_buy);
		// findViews must run before init and setListener, because both of those use the view
		// fields it assigns.
		findViews();
		init();
		setListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a rules item to the action bar; its dialog gives the minimum cost of a spin, the
		// per-event and hourly limits (half an hour for members) and the ten-minute redeem window.
		menu.add("转盘规则")
				.setIcon(R.drawable.chaoyihui_icon_question)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						AppChaoYiHui
								.getSingleton()
								.alertUtil
								.showAlert(
										"幸运大转盘",
										"1、幸运大转盘每次转动需消耗最少1个潮币\n"
												+ "2、同一场限时抢免活动中每人只能领取一次礼物\n"
												+ "3、同一个限时抢免活动中每个小时只能参与一次幸运大转盘（会员仅需半小时）\n"
												+ "4、用户抽中礼物后需在十分钟内使用潮币兑换哦，超过十分钟将视为自动放弃。");
						return false;
					}
				}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	protected void findViews() {
		tvStart = (TextView) findViewById(R.id.tvStart);
		tvPointer = (TextView) findViewById(R.id.tvPointer);
		rlLottery = (RelativeLayout) findViewById(R.id.rlLottery);
		tvName = (TextView) findViewById(R.id.tvName);
		llGameBg = (LinearLayout) findViewById(R.id.llBg);
		card_container = (LinearLayout) findViewById(R.id.card_container);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void init() {
		initBar("幸运大转盘");
		llGameBg.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_limit_buy_bg));
		rlLottery.setBackgroundDrawable(getBitmapDrawable(
				R.drawable.chaoyihui_limit_buy_turntable));
		tvStart.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_limit_buy_btn));
		tvPointer.setBackgroundDrawable(getBitmapDrawable(
				R.drawable.chaoyihui_limit_buy_pointer));
		this.random = new Random();
		this.httpConnector = new HttpConnector();
		this.userUtils = new UserUtils(this, this.httpConnector);

		// set wheel width and height according to different resolution
		ViewGroup.LayoutParams rlParams = rlLottery.getLayoutParams();
		// Sizes the wheel as a square based on screen width: for a 1080-pixel screen, 1080 / 1.3 =
		// 830.77, truncated to 830 for both width and height.
		rlParams.width = (int) ((AppChaoYiHui.SCREEN_WIDTH) / 1.3f);
		rlParams.height = rlParams.width;
		rlLottery.setLayoutParams(rlParams);

		// set pointer width according to different resolution
		ViewGroup.LayoutParams pointerParams = tvPointer.getLayoutParams();
		// Scales the pointer to the wheel: on a 1080-pixel screen, 830.77 / 4.65 = 178.66,
		// truncated to 178 pixels wide.
		pointerParams.width = (int) ((AppChaoYiHui.SCREEN_WIDTH) / 1.3f / 4.65f);
		tvPointer.setLayoutParams(pointerParams);

		// The name label is a third of the wheel wide, with a top margin of a tenth of it; on a
		// 1080-pixel screen that is 276 pixels wide with an 83-pixel margin.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) ((AppChaoYiHui.SCREEN_WIDTH) / 1.3f / 3),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0,
				(int) ((AppChaoYiHui.SCREEN_WIDTH) / 1.3f / 10), 0, 0);
		tvName.setLayoutParams(layoutParams);
		// The commodity must already be in the shared saved state before this screen opens; its
		// name is read at once, so a missing commodity fails here.
		this.eCommodity = AppChaoYiHui.getSingleton().objSaveState.eCommodity;
		this.prizes[0] = this.eCommodity.name;
		tvName.setText(this.eCommodity.name);
	}

	@Override
	protected void setListener() {
		tvStart.setOnClickListener(this);
		card_container.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The card area leaves the wheel for the free-trade screen and closes this one.
		case R.id.card_container: {
			// 进入抢免交易界面
			AppChaoYiHui.getSingleton().goFreeTrade(this);
			finish();
			break;
		}
		case R.id.tvStart: {
			// Fetches the current user first, so startGame checks the balance against fresh
			// account data rather than anything cached in this screen.
			this.userUtils.getUserInfoHandle(new ISimpleValueHandle() {
				@Override
				public void handle(Object obj) {
					startGame((EUser) obj);
				}
			}, null, true);
			break;
		}

		}
	}

	/**
	 * Checks state and balance and shows a confirmation dialog; it only starts a draw through the
	 * dialog's buttons, which lead to checkLimitBuy or checkLimitBuyVIP.
	 */
	private void startGame(final EUser eUser) {
		// 判断是否在游戏过程中
		if (this.isLottery) {
			// Ignores taps while a spin is running, so one draw cannot overlap another.
			return;
		}
		// 判断余额是否足够开启游戏
		if (this.eCommodity.price + this.eCommodity.limitPrice > eUser.wealth) {
			// Requires enough coins for both a spin and the later redemption: with price 50 and
			// limitPrice 5, a balance of 54 is refused because 55 > 54, while 55 passes.
			AppChaoYiHui
					.getSingleton()
					.alertUtil
					.showAlert(
							"潮币不足",
							"很抱歉，您的余额低于本商品最低"
									+ (this.eCommodity.price + this.eCommodity.limitPrice)
									+ "个潮币的开抢要求，快去赚取足够的潮币后再来参加吧。",
							"跳蚤市场", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AppChaoYiHui
											.getSingleton()
											.alertUtil
											.hideCurrentPopupWindow();
									AppChaoYiHui.getSingleton().goFreeTrade(
											LimitBuyActivity.this);
									finish();
								}
							}, "确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AppChaoYiHui
											.getSingleton()
											.alertUtil
											.hideCurrentPopupWindow();
								}
							}, true, null);
			// Cleared right after this two-button alert is shown; the same pairing follows each
			// such alert in this class.
			AppChaoYiHui.getSingleton()
					.alertUtil
					.isBackHide = false;
		} else {
			// 是否使用会员身份免倒计时开抢
			if (eUser.getIsVIP()) {
				// Members get a dialog with "马上开抢" and "会员开抢" in different button slots from the
				// non-member version, and pass false rather than true as the trailing flag.
				AppChaoYiHui
						.getSingleton()
						.alertUtil
						.showAlert(
								"幸运大转盘",
								"每转动一次幸运大转盘需要花费"
										+ this.eCommodity.limitPrice + "个潮币，"
										+ "您确定要继续开抢吗？", "*选择“会员开抢”可立即缩短30分钟开抢时间",
								"朕再想想", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										AppChaoYiHui
												.getSingleton()
												.alertUtil
												.hideCurrentPopupWindow();
									}
								}, "马上开抢", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										checkLimitBuy(eUser);
									}
								}, "会员开抢", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										checkLimitBuyVIP(eUser);
									}
								},false,null);
			} else {
				// Non-members also see "会员开抢"; tapping it reaches checkLimitBuyVIP, which shows
				// the membership offer instead of drawing.
				AppChaoYiHui
						.getSingleton()
						.alertUtil
						.showAlert(
								"幸运大转盘",
								"每转动一次幸运大转盘需要花费"
										+ this.eCommodity.limitPrice + "个潮币，"
										+ "您确定要继续开抢吗？", "*选择“会员开抢”可立即缩短30分钟开抢时间",
								"马上开抢", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										checkLimitBuy(eUser);
									}
								}, "朕再想想", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										AppChaoYiHui
												.getSingleton()
												.alertUtil
												.hideCurrentPopupWindow();
									}
								}, "会员开抢", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										checkLimitBuyVIP(eUser);
									}
								}, true, null);
			}
		}
	}

	/**
	 * Gates the member shortcut: non-members get an offer that opens BuyVIPActivity, and members
	 * go on to a normal draw with the shortcut flag set.
	 */
	private void checkLimitBuyVIP(final EUser eUser) {
		if (!eUser.getIsVIP()) {// 非正式会员
			AppChaoYiHui
					.getSingleton()
					.alertUtil
					.showAlert(
							"温馨提示",
							"开通会员可立即缩短30分钟开抢时间，使用“会员开抢”等多项特权。",
							"查看详情", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AppChaoYiHui
											.getSingleton()
											.alertUtil
											.hideCurrentPopupWindow();
									Intent intent = new Intent(
											LimitBuyActivity.this,
											BuyVIPActivity.class);
									startActivity(intent);
								}
							});
		} else {
			// Recorded here and consumed in checkLimitBuy once the draw request answers; it is
			// used only after a successful draw.
			LimitBuyActivity.this.isLimitBuyVIP = true;
			checkLimitBuy(eUser);
		}
	}

	/**
	 * 在后台线程中请求使用会员特权缩短开抢时间，未得到明确结果时重试
	 */
	private void goShortenTime(final EUser eUser) {
		// The toast appears at once on the UI thread; the network call follows on a separate
		// thread so the UI is not blocked.
		AppChaoYiHui.getSingleton().alertUtil
				.showToast("正在使用会员特权..");
		// Runs after a successful draw; the reply is handled back on the UI thread because it
		// shows toasts and cards.
		new Thread() {
			public void run() {
				final String state = LimitBuyActivity.this.httpConnector
						.sendShortenTime(eUser.id,
								LimitBuyActivity.this.eCommodity.id);
				LimitBuyActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A reply starting with that prefix is handled exactly like "1": a success
						// toast and AlarmClockUtils.updVIP for this commodity.
						if (state.startsWith("差")) {
							AppChaoYiHui
									.getSingleton()
									.alertUtil.showToast(
											"成功缩短30分钟开抢时间");
							AlarmClockUtils
									.updVIP(LimitBuyActivity.this.eCommodity);
						} else if ("1".equals(state)) {
							AppChaoYiHui
									.getSingleton()
									.alertUtil.showToast(
											"成功缩短30分钟开抢时间");
							AlarmClockUtils
									.updVIP(LimitBuyActivity.this.eCommodity);
						} else if ("-1".equals(state) || "-2".equals(state)
								|| "-3".equals(state)) {
							// 什么也不做
						} else {
							// Any other reply offers a retry card; a new request starts only when
							// it is tapped.
							SuperCardToast retryToast = new SuperCardToast(
									LimitBuyActivity.this, SuperToast.Type.BUTTON);
							retryToast.setDuration(4500);
							retryToast.setText("会员特权使用失败，请重试");
							retryToast.setButtonText("重试");
							retryToast.setOnClickWrapper(new OnClickWrapper("",
									new SuperToast.OnClickListener() {
										@Override
										public void onClick(View view, Parcelable token) {
											goShortenTime(eUser);
										}
									}));
							retryToast.show();
						}

					}
				});

			}
		}.start();
	}

	/**
	 * Requests a draw on a worker thread, then on the UI thread either explains a refusal code or
	 * charges the spin locally and starts the wheel.
	 */
	private void checkLimitBuy(final EUser eUser) {
		// Shows a loading popup; the callback passed in hides that popup and shows a toast asking
		// the user to stay on this screen.
		AppChaoYiHui.getSingleton().alertUtil
				.showLoading("正在发送请求..", new ISimpleValueHandle() {
					@Override
					public void handle(Object obj) {
						AppChaoYiHui
								.getSingleton()
								.alertUtil
								.hideCurrentPopupWindow();
						AppChaoYiHui.getSingleton()
								.alertUtil
								.showToast("请求中..请勿退出本界面");
					}
				});
		new Thread() {
			public void run() {
				// Drops any earlier reply before the new request, so the UI thread only ever reads
				// this request's result.
				eLimitBuy = null;
				LimitBuyActivity.this.eLimitBuy = LimitBuyActivity.this.httpConnector
						.getLimitBuy(LimitBuyActivity.this.eCommodity.id);
				LimitBuyActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Copies and resets the member flag on every reply, success or not, so it
						// never carries over into a later plain "马上开抢".
						final boolean useVIP = LimitBuyActivity.this.isLimitBuyVIP;
						LimitBuyActivity.this.isLimitBuyVIP = false;
						// A null reply, or one with a null or blank id, counts as a failed
						// request; any id other than the codes -1 to -5 is treated as a real draw.
						if (LimitBuyActivity.this.eLimitBuy == null
								|| LimitBuyActivity.this.eLimitBuy.id == null
								|| "".equals(LimitBuyActivity.this.eLimitBuy.id
										.trim())) {
							AppChaoYiHui
									.getSingleton()
									.alertUtil
									.showAlert("请求失败",
											"很抱歉，本次请求失败，"
													+ "原因可能是您的网络不佳或系统繁忙，请稍候重试。");
						} else {
							// Code -1 is the hourly limit, -2 means already redeemed, -3 means not
							// enough coins, -4 means the event is over and -5 means it has not
							// started; each gets its own alert.
							if ("-1".equals(LimitBuyActivity.this.eLimitBuy.id)) {
								AppChaoYiHui
										.getSingleton()
										.alertUtil
										.showAlert(
												"吃碗面再来吧",
												"很抱歉，一个小时只能抽一次奖哦（会员仅需半小时），过一会再来吧。",
												"跳蚤市场", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														AppChaoYiHui
																.getSingleton()
																.alertUtil
																.hideCurrentPopupWindow();
														AppChaoYiHui
																.getSingleton()
																.goFreeTrade(
																		LimitBuyActivity.this);
														finish();
													}
												}, "确定", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														AppChaoYiHui
																.getSingleton()
																.alertUtil
																.hideCurrentPopupWindow();
													}
												}, true, null);
								AppChaoYiHui.getSingleton()
										.alertUtil.isBackHide = false;
							} else if ("-2"
									.equals(LimitBuyActivity.this.eLimitBuy.id)) {
								AppChaoYiHui
										.getSingleton()
										.alertUtil
										.showAlert(
												"你已中过奖了",
												"很抱歉，您已经兑换过一次该商品了哦，请把剩下的机会留给别人吧。",
												"确定", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														AppChaoYiHui
																.getSingleton()
																.alertUtil
																.hideCurrentPopupWindow();
														finish();
													}
												}, false);
							} else if ("-3"
									.equals(LimitBuyActivity.this.eLimitBuy.id)) {
								// 潮币不足
								AppChaoYiHui
										.getSingleton()
										.alertUtil
										.showAlert(
												"潮币不足",
												"很抱歉，您的潮币不足，快去赚取潮币后再来吧！。",
												"跳蚤市场", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														AppChaoYiHui
																.getSingleton()
																.alertUtil
																.hideCurrentPopupWindow();
														AppChaoYiHui
																.getSingleton()
																.goFreeTrade(
																		LimitBuyActivity.this);
														finish();
													}
												}, "确定", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														AppChaoYiHui
																.getSingleton()
																.alertUtil
																.hideCurrentPopupWindow();
													}
												}, true, null);
								AppChaoYiHui.getSingleton()
										.alertUtil.isBackHide = false;
							} else if ("-4"
									.equals(LimitBuyActivity.this.eLimitBuy.id)) {
								// 活动已结束
								AppChaoYiHui
										.getSingleton()
										.alertUtil
										.showAlert(
												"活动已结束",
												"很抱歉，活动已结束，谢谢您的参与。",
												"跳蚤市场", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														AppChaoYiHui
																.getSingleton()
																.alertUtil
																.hideCurrentPopupWindow();
														AppChaoYiHui
																.getSingleton()
																.goFreeTrade(
																		LimitBuyActivity.this);
														finish();
													}
												}, "确定", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														AppChaoYiHui
																.getSingleton()
																.alertUtil
																.hideCurrentPopupWindow();
													}
												}, true, null);
								AppChaoYiHui.getSingleton()
										.alertUtil.isBackHide = false;
							} else if ("-5"
									.equals(LimitBuyActivity.this.eLimitBuy.id)) {
								// 活动未开始
								AppChaoYiHui
										.getSingleton()
										.alertUtil
										.showAlert(
												"活动未开始",
												"很抱歉，活动还未开始，过一会再来吧。",
												"确定", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														AppChaoYiHui
																.getSingleton()
																.alertUtil
																.hideCurrentPopupWindow();
														finish();
													}
												}, false);
							} else {
								// Subtracts only the spin cost from the local user object; nothing
								// here re-reads the balance from the server.
								eUser.wealth -= LimitBuyActivity.this.eCommodity.limitPrice;
								// The flag is set before the spin starts, so taps and back presses
								// during the animation are already guarded.
								LimitBuyActivity.this.isLottery = true;
								AppChaoYiHui
										.getSingleton()
										.alertUtil
										.hideCurrentPopupWindow();
								// The member shortcut request starts only after the spin has
								// begun, and only when the member flag was set.
								startLimitBuy();
								// 使用VIP特权
								if (useVIP) {
									goShortenTime(eUser);
								}
							}
						}
					}
				});

			}
		}.start();

	}

	/**
	 * Turns the draw's pid into a rotation angle and spins the pointer for three seconds; it needs
	 * eLimitBuy to be set and its pid to be between 0 and 5.
	 */
	private void startLimitBuy() {
		updAlarmClock();
		// 先转6圈
		int count = 360 * 6;
		// 转到奖品所在区域
		count += this.angles[this.eLimitBuy.pid];
		// 加上区域内随机的3~59度
		count += (3 + this.random.nextInt(this.cycle - 3));

		// By this point count is six full turns plus the sector start plus 3 to 59 degrees, since
		// nextInt(57) gives 0 to 56; for pid 2, it runs from 2160 + 90 + 3 = 2253 to 2309, always
		// inside that sector.
		tvPointer.clearAnimation();

		// Rotates around the pointer's own center, starting again from 0 degrees each time.
		Animation rotate = new RotateAnimation(0, count, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Keeps the pointer at its final angle after the animation, so the chosen sector stays
		// shown.
		rotate.setFillAfter(true);
		rotate.setDuration(3 * 1000);

		// This activity listens for the end of the spin, and onAnimationEnd shows the result.
		rotate.setAnimationListener(LimitBuyActivity.this);

		tvPointer.startAnimation(rotate);
	}

	/**
	 * Updates the stored alarm for this commodity; if AlarmClockUtils returns a clock, the
	 * notification with that clock's id is cancelled.
	 */
	private void updAlarmClock() {
		EAlarmClock eAlarmClock = AlarmClockUtils.upd(this.eCommodity, AppConstant.TYPE_LIMIT_BUY_IMMEDIATELY);
		if (eAlarmClock != null) {
			AppChaoYiHui.getSingleton().notificationManager
					.cancel(eAlarmClock.id);
		}
	}

	/**
	 * Called when the spin finishes: it releases the spin guard, then offers redemption for pid 0
	 * or a claim for any other pid.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		this.isLottery = false;
		// pid 0 is the commodity itself, which still costs its price in coins and must be redeemed
		// within ten minutes; giving up closes the screen.
		if (this.eLimitBuy.pid == 0) {
			AppChaoYiHui
					.getSingleton()
					.alertUtil
					.showAlert(
							"转盘结果",
							"恭喜您在本次幸运大转盘中获得了免费兑换“"
									+ this.eCommodity.name + "”的宝贵机会，"
									+ "本次兑换需要使用" + this.eCommodity.price + "个潮币，"
									+ "兑换有效期为十分钟，请在有效期内点击“马上兑换”，超过有效期本次兑换资格将会被系统自动取消。",
							"马上兑换", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									receiveLimitBuy("礼品", "兑换");
								}

							}, "放弃兑换", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AppChaoYiHui
											.getSingleton()
											.alertUtil
											.hideCurrentPopupWindow();
									finish();
								}
							}, null);
		} else {
			// Any other pid is a coin prize whose label comes from prizes at that index.
			AppChaoYiHui
					.getSingleton()
					.alertUtil
					.showAlert(
							"转盘结果",
							"恭喜您在本次幸运大转盘中获得了"
									+ this.prizes[this.eLimitBuy.pid] + "奖励，"
									+ "赶快进行领取吧。", "马上领取", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									receiveLimitBuy("奖品", "领取");
								}
							}, false);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Claims the current draw by its id; goodType and operateType are only the words used in the
	 * loading text and result messages.
	 */
	private void receiveLimitBuy(final String goodType, final String operateType) {
		// The loading callback hides the popup and shows the object it receives as a toast.
		AppChaoYiHui
				.getSingleton()
				.alertUtil
				.showLoading(goodType + operateType + "中..",
						new ISimpleValueHandle() {
							@Override
							public void handle(Object obj) {
								AppChaoYiHui
										.getSingleton()
										.alertUtil
										.hideCurrentPopupWindow();
								AppChaoYiHui.getSingleton()
										.alertUtil
										.showToast(obj.toString());
							}
						});
		// Sends the claim on a worker thread and refreshes the user's info there before returning
		// to the UI thread.
		new Thread() {
			public void run() {
				final String status = LimitBuyActivity.this.httpConnector
						.sendReceiveLimitBuy(LimitBuyActivity.this.eLimitBuy.id);
				LimitBuyActivity.this.userUtils.updUserInfoHandle(null, null);
				LimitBuyActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Status 1 means success, 2 means already claimed, -1 means not enough
						// coins; anything else offers a retry.
						if ("1".equals(status)) {
							// For coin prizes, the success dialog links to the free-trade screen,
							// and its confirm button shows the purchase card.
							if (LimitBuyActivity.this.eLimitBuy.pid != 0) {// 领取奖品
								// 弹出对话框
								AppChaoYiHui
										.getSingleton()
										.alertUtil
										.showAlert(
												operateType + "成功",
												"恭喜您，本次" + goodType + "已成功"
														+ operateType
														+ "，详情请进入我的战绩查看。",
												"跳蚤市场", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														AppChaoYiHui
																.getSingleton()
																.alertUtil
																.hideCurrentPopupWindow();
														AppChaoYiHui
																.getSingleton()
																.goFreeTrade(
																		LimitBuyActivity.this);
														finish();
													}
												}, "确定", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														AppChaoYiHui
																.getSingleton()
																.alertUtil
																.hideCurrentPopupWindow();

														showCardToast();
													}
												}, true, null);
								AppChaoYiHui.getSingleton()
										.alertUtil.isBackHide = false;
							} else {
								// 移除该礼物提醒
								AlarmClockUtils.updIsAlarm(
										LimitBuyActivity.this,
										LimitBuyActivity.this.eCommodity.id, 0);
								// Lowers the local count only after a successful redemption of the
								// commodity itself, so this screen's copy matches the server.
								LimitBuyActivity.this.eCommodity.limitNumber--;
								// 弹出对话框
								AppChaoYiHui
										.getSingleton()
										.alertUtil
										.showAlert(
												operateType + "成功",
												"恭喜您，本次" + goodType + "已成功"
														+ operateType
														+ "，详情请进入我的战绩查看。",
												"返回", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														AppChaoYiHui
																.getSingleton()
																.alertUtil
																.hideCurrentPopupWindow();
													}
												}, "炫耀", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														String title = "潮翼汇,吃喝玩乐人气平台！";
														String content = "太棒了，我免费获得了"
																+ LimitBuyActivity.this.eCommodity.name
																+ "，真是太高大上了！";
														// Shares the win using the commodity's image, built
														// from the default image folder plus the commodity's
														// img name.
														showShareUseHttpImg(
																title,
																content,
																title,
																content,
																AppConstant.URL_IMAGE_DEFAULT_FOLDER
																		+ LimitBuyActivity.this.eCommodity.img,
																null, null,
																true);
													}
												}, null);
							}
						} else if ("2".equals(status)) {
							// 已领取过，不能重复领取
							// 弹出对话框
							AppChaoYiHui
									.getSingleton()
									.alertUtil
									.showAlert(
											operateType + "失败",
											"该" + goodType + "您已经" + operateType
													+ "过了，不能重复" + operateType
													+ "哦。");
						} else if ("-1".equals(status)) {
							// 潮币不足兑换失败
							// 弹出对话框
							AppChaoYiHui
									.getSingleton()
									.alertUtil
									.showAlert(
											operateType + "失败",
											"很抱歉，您的潮币不足，" + goodType
													+ operateType
													+ "失败，请确保您的账号有足够的余额。",
											"跳蚤市场", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													AppChaoYiHui
															.getSingleton()
															.alertUtil
															.hideCurrentPopupWindow();
													AppChaoYiHui
															.getSingleton()
															.goFreeTrade(
																	LimitBuyActivity.this);
													finish();
												}
											}, "确定", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													AppChaoYiHui
															.getSingleton()
															.alertUtil
															.hideCurrentPopupWindow();
												}
											}, true, null);
							AppChaoYiHui.getSingleton()
									.alertUtil.isBackHide = false;
						} else {
							// 其他原因失败，可重试
							// 弹出对话框
							AppChaoYiHui
									.getSingleton()
									.alertUtil
									.showAlert(
											operateType + "失败",
											"很抱歉，本次" + goodType + operateType
													+ "失败，请稍后重试。",
											"重试", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Retries the same claim with the same words; it
													// sends the same draw id again and does not draw
													// again.
													receiveLimitBuy(goodType,
															operateType);
												}
											}, "退出", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													AppChaoYiHui
															.getSingleton()
															.alertUtil
															.hideCurrentPopupWindow();
													finish();
												}
											}, null);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 显示卡片样式的提示框
	 */
	private void showCardToast() {
		// Shows a 4.5-second purple card with a button that opens the free-trade screen and closes
		// this one.
		SuperCardToast superCardToast = new SuperCardToast(this,
				SuperToast.Type.BUTTON);
		superCardToast.setDuration(4500);
		superCardToast.setBackground(SuperToast.Background.PURPLE);
		superCardToast.setTextSize(16);
		superCardToast.setText("没抢到？用潮币直接买了它！");
		superCardToast.setAnimations(SuperToast.Animations.FLYIN);
		superCardToast.setButtonText("进入");
		superCardToast.setOnClickWrapper(new OnClickWrapper("",
				new SuperToast.OnClickListener() {
					@Override
					public void onClick(View view, Parcelable token) {
						AppChaoYiHui.getSingleton().goFreeTrade(
								LimitBuyActivity.this);
						finish();
					}
				}));
		superCardToast.show();
	}

	@Override
	public void onBackPressed() {
		// Goes back normally when no spin is running; during a spin it asks for confirmation
		// first.
		if (!this.isLottery) {
			super.onBackPressed();
		} else {// 正在游戏中
			AppChaoYiHui.getSingleton()
					.alertUtil
					.showAlert("正在游戏中", "当前正在游戏中，退出本界面将导致游戏自动结束，您确定要退出吗",
							"退出", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Calls the parent's back handling directly, bypassing the
									// spin check in this override, so confirming always leaves the
									// screen.
									LimitBuyActivity.super.onBackPressed();
								}
							});
		}
	}
}
