/*
 * Shows one free-trade listing, taken from the app singleton's saved state, and lets the viewer
 * buy it or, when opened from the owner's own log, pause or reopen it. onCreate runs findViews,
 * init and setListener in that order: init fills the views from the listing, then updStateUI sets
 * the status line and the action button's label. That label decides what a tap on tvConversion
 * does, because checkConversion compares its text. Pause, open and buy each run a blocking
 * HttpConnector call on a new thread, then post back to the UI thread and turn the integer result
 * into an alert. A successful pause or open changes the listing's State and reruns updStateUI.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.lorleria.chaoyihui.entity.EFreeTradeLog;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ShowRatingUtil;
import com.lorleria.chaoyihui.util.UserUtils;

public class FreeTradeDetailsActivity extends ChaoYiHuiSubActivity implements OnClickListener {
	/**
	 * Shared with other screens through the singleton rather than the intent, and cleared in
	 * onDestroy; updStateUI reads State as 1 for sold, 2 for paused and anything else for still
	 * trading.
	 */
	private EFreeTradeLog eFreeTradeLog;//上一层页面传过来的自由交易数据
	/**
	 * Only AppConstant.TYPE_FREE_TRADE_MY_LOG turns on the owner's pause and open controls; any
	 * other value leaves the screen in buy mode.
	 */
	private int flag;//标志位
	private TextView tvName;//名字
	private WebView wvSynopsis;
	private ImageView ivImg;//图片
	private TextView tvPrice;//价格
	private TextView tvMaturityTime;//交易有效期
	private TextView tvReceiveExpiredTime;//使用期
	/**
	 * Its text doubles as the mode: "暂停交易" pauses, "开启交易" reopens, and any other text leads to
	 * buying.
	 */
	private TextView tvConversion;//兑换按钮
	private TextView tvUserName;//用户名字
	private TextView tvStatus;//状态
	private TextView tvStatusTick;//打勾标志
	private TextView tvTell;//分享
	private TextView tvIsPickUpByCustomer;
	private TextView tvIsCityPostage;
	private TextView tvIsFreePostage;
	private TextView tvIsTruthfulDescription;
	private TextView tvIsExperience;
	/**
	 * Row holding the five badges; it is hidden when none of them applies.
	 */
	private LinearLayout llIsInfoLayout;

	/**
	 * One connector is shared by userUtils and by the pause, open and buy threads.
	 */
	private HttpConnector httpConnector;//网络请求类
	private ShowRatingUtil showRatingUtil;//包含网点信息和评论等内容的显示类
	private UserUtils userUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_free_trade_details);
		// findViews must come first because init writes into the views it looks up.
		findViews();
		init();
		setListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false from the click handler leaves the menu click unconsumed after the share
		// sheet is opened.
		menu.add("分享给大家")
				.setIcon(R.drawable.chaoyihui_bar_item_share)
				.setOnMenuItemClickListener(
						new OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								tell();
								return false;
							}
						}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	protected void findViews() {
		ivImg = (ImageView) findViewById(R.id.ivImg);
		tvName = (TextView) findViewById(R.id.tvName);
		wvSynopsis = (WebView) findViewById(R.id.wvSynopsis);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvConversion = (TextView) findViewById(R.id.tvConversion);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvTell = (TextView) findViewById(R.id.tvTell);
		tvMaturityTime = (TextView) findViewById(R.id.tvMaturityTime);
		tvReceiveExpiredTime = (TextView) findViewById(R.id.tvReceiveExpiredTime);
		tvStatusTick = (TextView) findViewById(R.id.tvStatusTick);
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		tvIsPickUpByCustomer = (TextView) findViewById(R.id.tvIsPickUpByCustomer);
		tvIsCityPostage = (TextView) findViewById(R.id.tvIsCityPostage);
		tvIsFreePostage = (TextView) findViewById(R.id.tvIsFreePostage);
		tvIsTruthfulDescription = (TextView) findViewById(R.id.tvIsTruthfulDescription);
		tvIsExperience = (TextView) findViewById(R.id.tvIsExperience);
		llIsInfoLayout = (LinearLayout) findViewById(R.id.llIsInfoLayout);
	}

	@Override
	protected void init() {
		// Falls back to TYPE_FREE_TRADE_DATE when the caller passed no flag, which gives the
		// buyer's view.
		flag = getIntent().getIntExtra("INTENT_FLAG_CONTENT", AppConstant.TYPE_FREE_TRADE_DATE);
		
		httpConnector = new HttpConnector();
		userUtils = new UserUtils(this, httpConnector);

		// The listing must already be stored here before this screen starts, because every step
		// below dereferences it.
		eFreeTradeLog = AppChaoYiHui.getSingleton().objSaveState.eFreeTradeLog;
		initBar("跳蚤市场");
		// The image address is the default folder constant followed by CommodityImg.
		imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER
				+ eFreeTradeLog.CommodityImg, ivImg, defOptions2);
		
		// Each badge is shown only when its own flag on the listing is true.
		tvIsPickUpByCustomer.setVisibility(eFreeTradeLog.IsPickUpByCustomer ? View.VISIBLE : View.GONE);
		tvIsCityPostage.setVisibility(eFreeTradeLog.IsCityPostage ? View.VISIBLE : View.GONE);
		tvIsFreePostage.setVisibility(eFreeTradeLog.IsFreePostage ? View.VISIBLE : View.GONE);
		tvIsTruthfulDescription.setVisibility(eFreeTradeLog.IsTruthfulDescription ? View.VISIBLE : View.GONE);
		tvIsExperience.setVisibility(eFreeTradeLog.IsExperience ? View.VISIBLE : View.GONE);
		
		// With all five flags false every badge is gone, so the row itself is hidden to avoid an
		// empty block.
		if(!eFreeTradeLog.IsPickUpByCustomer && !eFreeTradeLog.IsCityPostage && !eFreeTradeLog.IsExperience && !eFreeTradeLog.IsFreePostage && !eFreeTradeLog.IsTruthfulDescription){
			llIsInfoLayout.setVisibility(View.GONE);
		}

		// A case-insensitive match of GetTypeID against this fixed id puts a red bold prefix
		// before the name; every other listing shows the plain name.
		if("453FD703-AC7D-401F-AEC5-26809E540A1A".equalsIgnoreCase(eFreeTradeLog.GetTypeID)){
			tvName.setText(Html.fromHtml("<font color='#D72C21'><b>VIP专属 ❤ </b></font>" + eFreeTradeLog.CommodityName));
		} else {
			tvName.setText(eFreeTradeLog.CommodityName);
		}

		wvSynopsis.loadUrl("http://wap.shop.example:8011/ShowCommodityIntroduce.aspx?CommodityID="
				+ eFreeTradeLog.CommodityID);
		// Appending "" turns the price into text; an int passed straight to setText would be
		// looked up as a string resource id.
		tvPrice.setText(eFreeTradeLog.Price + "");
		tvReceiveExpiredTime.setText("使用期至" + eFreeTradeLog.CommodityExpiredTime);

		// The provider's image falls back to the commodity image when ProviderImage is null or
		// empty.
		showRatingUtil = new ShowRatingUtil(
				this,
				eFreeTradeLog.ProviderID,
				eFreeTradeLog.ProviderName,
				TextUtils.isEmpty(eFreeTradeLog.ProviderImage) ? eFreeTradeLog.CommodityImg
						: eFreeTradeLog.ProviderImage,
				eFreeTradeLog.ProviderPhone, eFreeTradeLog.Score,
				eFreeTradeLog.ScoreNumber);

		updStateUI();
	}
	
	/**
	 * Resets the shared texts and the empty tick to the buyer's defaults, then, in owner mode
	 * only, fetches the user before applying State; pause and open call it again after they
	 * succeed.
	 */
	private void updStateUI(){
		tvMaturityTime.setText("交易有效期:" + eFreeTradeLog.MaturityTime);
		// A null or empty UserName shows a placeholder name instead.
		tvUserName.setText("交易发布者:" + (!TextUtils.isEmpty(eFreeTradeLog.UserName) ?  eFreeTradeLog.UserName : "神秘用户"));

		// 设置状态（若已经出售则显示出售及交易时间）
		tvStatusTick.setBackgroundResource(R.drawable.chaoyihui_tick_null);
		tvStatus.setText("待交易");
		// In buy mode the button keeps its layout text, so checkConversion routes taps to goBuy.
		if (flag == AppConstant.TYPE_FREE_TRADE_MY_LOG) {
			// The value callback ignores the user it receives and only applies State; the second
			// callback closes the screen.
			userUtils.getUserInfoHandle(new ISimpleValueHandle() {
				@Override
				public void handle(Object obj) {
					String status = "待交易";
					// State 1 swaps the validity line for the trade time, hides the button and
					// sets the tick; state 2 labels the button for reopening; any other value
					// labels it for pausing. After a pause succeeds, State is 2, so the next tap
					// goes to goOpen.
					if(eFreeTradeLog.State == 1){
						status = "已售出";
						tvMaturityTime.setText("交易时间" + eFreeTradeLog.ToTime);
						tvConversion.setVisibility(View.GONE);
						tvStatusTick.setBackgroundResource(R.drawable.chaoyihui_tick);
					} else if(eFreeTradeLog.State == 2){
						status = "已暂停";
						tvConversion.setText("开启交易");
					} else {
						tvConversion.setText("暂停交易");
					}
					
					// Sharing is offered only while the listing is trading; it is hidden once it
					// is sold or paused.
					if(eFreeTradeLog.State != 0){
						tvTell.setVisibility(View.GONE);
					} else {
						tvTell.setVisibility(View.VISIBLE);
					}
					
					tvStatus.setText(status);
				}
			}, new ISimpleHandle() {
				@Override
				public void handle() {
					finish();
				}
			}, true);
		}
	}

	@Override
	protected void setListener() {
		tvConversion.setOnClickListener(this);
		tvTell.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTell:
			tell();
			break;

		case R.id.tvConversion:
			// Fresh user data is fetched on every tap before a mode is chosen; no failure callback
			// is given here.
			userUtils.getUserInfoHandle(new ISimpleValueHandle() {
				@Override
				public void handle(Object obj) {
					checkConversion((EUser) obj);
				}
			}, null, true);
			break;
		}
	}
	
	private void checkConversion(EUser eUser){
		// These strings must match the labels written in updStateUI exactly, or a tap falls
		// through to goBuy.
		if("暂停交易".equals(tvConversion.getText())){
			goPause(eUser);
		} else if("开启交易".equals(tvConversion.getText())){
			goOpen(eUser);
		} else {
			goBuy(eUser);
		}
	}
	
	private void goPause(final EUser eUser){
		// The request is sent only when the user confirms in the dialog.
		AppChaoYiHui.getSingleton().alertUtil.showAlert("暂停交易", "您确定要暂时停止该商品交易吗？", "暂停", new OnClickListener() {
			@Override
			public void onClick(View v) {
				pause(eUser);
			}
		});
	}
	
	private void pause(final EUser eUser){
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在暂停交易..");
		new Thread() {
			@Override
			public void run() {
				// Blocking call on a worker thread; 1 means success. Here -2 means the listing
				// expired and -3 that it was bought, which is the reverse of the codes used by
				// open.
				final int state = httpConnector.sendFreeTradeClose(eUser.id, eFreeTradeLog.ID);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (state == 1) {
							AppChaoYiHui.getSingleton().alertUtil
									.showAlert("操作成功", "操作成功，该商品交易已暂时停止。");
							// State is updated locally so updStateUI relabels the button to "开启交易"
							// and hides sharing without reloading the listing.
							eFreeTradeLog.State = 2;
							updStateUI();
						} else if(state == -1){
							AppChaoYiHui.getSingleton().alertUtil
									.showAlert("操作失败", "很抱歉，用户信息出现异常，无法继续操作。");
						} else if(state == -2){
							AppChaoYiHui.getSingleton().alertUtil
									.showAlert("操作失败", "很抱歉，该商品已经超过了交易有效期，无法继续操作。");
						} else if(state == -3){
							AppChaoYiHui.getSingleton().alertUtil
									.showAlert("操作失败", "很抱歉，该商品已经被他人购买，无法继续操作。");
						} else {
							AppChaoYiHui.getSingleton().alertUtil
									.showAlert("操作失败", "很抱歉，操作过程出现未知异常，请稍后重试。");
						}
					}
				});
			}
		}.start();
	}
	
	private void goOpen(final EUser eUser){
		AppChaoYiHui.getSingleton().alertUtil.showAlert("开启交易", "您确定要重新开启该商品交易吗？", "开启", new OnClickListener() {
			@Override
			public void onClick(View v) {
				open(eUser);
			}
		});
	}
	
	private void open(final EUser eUser){
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在重新开启交易..");
		new Thread() {
			@Override
			public void run() {
				// Besides success (1), open reports bought (-2), expired (-3), already used (-4)
				// and in delivery (-5); any other code gets the generic message.
				final int state = httpConnector.sendFreeTradeOpen(eUser.id, eFreeTradeLog.ID);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (state == 1) {
							AppChaoYiHui.getSingleton().alertUtil
									.showAlert("操作成功", "操作成功，该商品交易已重新开启。");
							// Back to trading, so updStateUI shows the pause label and the share
							// button again.
							eFreeTradeLog.State = 0;
							updStateUI();
						} else if(state == -1){
							AppChaoYiHui.getSingleton().alertUtil
									.showAlert("操作失败", "很抱歉，用户信息出现异常，无法继续操作。");
						} else if(state == -2){
							AppChaoYiHui.getSingleton().alertUtil
									.showAlert("操作失败", "很抱歉，该商品已经被他人购买，无法继续操作。");
						} else if(state == -3){
							AppChaoYiHui.getSingleton().alertUtil
									.showAlert("操作失败", "很抱歉，该商品已经超过了交易有效期，无法继续操作。");
						} else if(state == -4){
							AppChaoYiHui.getSingleton().alertUtil
									.showAlert("操作失败", "很抱歉，该商品已经被使用，无法继续操作。");
						} else if(state == -5){
							AppChaoYiHui.getSingleton().alertUtil
									.showAlert("操作失败", "很抱歉，该商品正在配送中，无法继续操作。");
						} else {
							AppChaoYiHui.getSingleton().alertUtil
									.showAlert("操作失败", "很抱歉，操作过程出现未知异常，请稍后重试。");
						}
					}
				});
			}
		}.start();
	}

	// 分享
	private void tell() {
		String shareTitle = "潮翼汇,你一定没玩过！";
		// The shared link is the same introduction page as the WebView, with key=share added.
		String shareContent = "我发现了" + eFreeTradeLog.CommodityName + "这个好东西，赶快来秒了它吧！";
		showShareUseHttpImg(
				shareTitle,
				shareContent,
				shareTitle,
				shareContent,
				AppConstant.URL_IMAGE_DEFAULT_FOLDER
						+ eFreeTradeLog.CommodityImg,
				"http://wap.shop.example:8011/ShowCommodityIntroduce.aspx?CommodityID="
						+ eFreeTradeLog.CommodityID
						+ "&key=share", null,
				true);
	}

	// 自由交易-->购买
	private void goBuy(final EUser eUser) {
		// Local pre-check: a price strictly above the balance blocks the purchase unless vipType
		// matches this fixed id, compared case-insensitively. For example, price 50 and balance 30
		// shows the shortage alert and sends nothing, while price 50 and balance 50 goes on to
		// confirmation.
		if(eFreeTradeLog.Price > eUser.wealth && !"783BDA4B-40A4-4031-B09D-CF40B00D4768".equalsIgnoreCase(eUser.vipType)){
			AppChaoYiHui.getSingleton().alertUtil.showAlert("潮币不足",
					"很抱歉，您的潮币余额不足，购买" + eFreeTradeLog.CommodityName
							+ "需支付" + eFreeTradeLog.Price  + "个潮币，快去赚取足够的潮币后再来吧。");
		} else {
			// Only "马上购买" sends the request; the other button just closes the popup.
			AppChaoYiHui.getSingleton().alertUtil.showAlert("购买确认",
					"购买“" + eFreeTradeLog.CommodityName + "”需要支付"
							+ eFreeTradeLog.Price + "个潮币，您确定要继续吗？",
					"马上购买", new OnClickListener() {
						@Override
						public void onClick(View v) {
							conversion(eUser);
						}
					}, "朕再想想", new OnClickListener() {
						@Override
						public void onClick(View v) {
							AppChaoYiHui.getSingleton().alertUtil
									.hideCurrentPopupWindow();
						}
					}, null);
		}
	}
	
	//自由交易兑换
	private void conversion(final EUser eUser){
		AppChaoYiHui.getSingleton().alertUtil.showLoading("请求交易中..");
		new Thread() {
			@Override
			public void run() {
				// Blocking purchase request; each result code gets its own alert below.
				final int status = httpConnector.sendFreeTradeBuy(eUser.id, eFreeTradeLog.ID);
				runOnUiThread(new Runnable() {// 更新界面必须在主线程中操作
					@Override
					public void run() {
						if (status == 1) {// 交易成功
							// On success the price is subtracted from the local user's balance, so
							// 80 coins and a price of 50 leave 30.
							eUser.wealth -= eFreeTradeLog.Price;
							AppChaoYiHui.getSingleton().alertUtil.showAlert(
									"交易成功", 
									"恭喜您，获得了" + eFreeTradeLog.CommodityName + "，详情请进入我的战绩查看。",
									"返回", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
											finish();
										}
									},
									"炫耀", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											String shareTitle = "潮翼汇,吃喝玩乐人气平台！";
											String shareContent = "太棒了，机智的我斩获了" + eFreeTradeLog.CommodityName + "，真是太给力了！";
											showShareUseHttpImg(
													shareTitle,
													shareContent,
													shareTitle,
													shareContent,
													AppConstant.URL_IMAGE_DEFAULT_FOLDER
															+ eFreeTradeLog.CommodityImg, null, null,
													true);
										}
									}, null);
						} else if(status == -1){
							// -1 means the account has no bound phone; the button opens
							// MemberDataPerfectActivity and closes this screen.
							AppChaoYiHui.getSingleton().alertUtil.showAlert(
									"温馨提示",
									"为了确保交易的有效性，您的账号必须先绑定手机后才能参与自由交易市场的商品购买，快去绑定您的手机吧。",
									"绑定手机", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
											startActivity(new Intent(FreeTradeDetailsActivity.this, MemberDataPerfectActivity.class));
											finish();
										}
									}, 
									false);
						} else if(status == -2){
							AppChaoYiHui.getSingleton().alertUtil.showAlert(
									"交易失败",
									"很抱歉，您的账号中已经有这个商品了，把机会留给别人吧。",
									"确定", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
											finish();
										}
									}, false);
						} else if(status == -3){
							// The server can still report a shortage after goBuy's local check let
							// the request through, for instance for the vipType that skips that
							// check.
							AppChaoYiHui.getSingleton().alertUtil.showAlert("潮币不足",
									"很抱歉，您的潮币余额不足，购买" + eFreeTradeLog.CommodityName + "需支付" + eFreeTradeLog.Price + "个潮币，快去赚取足够的潮币后再来吧。",
									"确定", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
											finish();
										}
									}, false);
						} else if(status == -4){
							// -4 covers a listing that was paused, already bought or expired after
							// this screen loaded it.
							AppChaoYiHui.getSingleton().alertUtil.showAlert(
									"交易失败",
									"很抱歉，交易失败，原因可能是该商品已暂停交易、被他人购买或是超过了交易有效期，请检查后重试。",
									"确定", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
											finish();
										}
									}, false);
						} else if(status == -6){
							AppChaoYiHui.getSingleton().alertUtil.showAlert(
									"交易失败",
									"很抱歉，会员专区的商品作为会员专属福利，非会员用户无法进行交易。",
									"确定", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
											finish();
										}
									}, false);
						} else {
							// Any code not handled above, such as 0 or -5, offers a retry; the
							// retry calls conversion again with the same user and starts a new
							// thread.
							AppChaoYiHui.getSingleton().alertUtil
									.showAlert("交易失败", "很抱歉，本次商品交易失败，请稍后重试。",
											"重试", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													conversion(eUser);
												}
											}, "退出", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
													finish();
												}
											}, null);
						}
					}
				});
			}
		}.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the shared listing once the screen closes for good, so a later screen does not reuse
		// it; a screen recreated while open (the phone turns) reads it again in init.
		if (isFinishing()) {
			AppChaoYiHui.getSingleton().objSaveState.eFreeTradeLog = null;
		}
	}
}
