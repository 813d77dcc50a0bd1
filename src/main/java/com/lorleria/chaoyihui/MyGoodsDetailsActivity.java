/*
 * Shows one item the user owns and drives every action on it: merchant-verified redemption, home
 * delivery requests, gifting to another user, and listing on or pausing from the flea market. The
 * item comes from the app-wide saved state. Nothing is filled in until the current user has
 * loaded; then initData sets up the views and initShowReceive picks the action buttons from the
 * item's flags. Several buttons carry more than one action, and onClick chooses the action by
 * comparing the button's current label text, so the labels set here must match those checks
 * exactly. Each network call runs on a new thread and posts its result back with runOnUiThread
 * before it touches views.
 */
package com.lorleria.chaoyihui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.lorleria.chaoyihui.entity.EAddress;
import com.lorleria.chaoyihui.entity.ELogistics;
import com.lorleria.chaoyihui.entity.EMyGood;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.IMultiValueHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ShowInputUtil;
import com.lorleria.chaoyihui.util.ShowRatingUtil;
import com.lorleria.chaoyihui.util.URLSpanUtils;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;

import java.util.List;

/**
 * Worker threads write some fields, such as giftCommodityFee and eMyGood.ftlID, before posting
 * back to the UI thread, which then reads them.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MyGoodsDetailsActivity extends ChaoYiHuiSubActivity implements OnClickListener {

	/**
	 * Read from the intent extra "currentType"; it is -1 when the caller supplies none.
	 */
	private int currentType;

	private ImageView ivImg;
	private TextView tvName;
	private TextView tvIsPickUpByCustomer;
	private TextView tvIsCityPostage;
	private TextView tvIsFreePostage;
	private TextView tvIsTruthfulDescription;
	private TextView tvIsExperience;
	/**
	 * Holds the five service badges and is hidden in initData when all five flags are false.
	 */
	private LinearLayout llIsInfoLayout;
	/**
	 * Loads the item's introduction page, keyed by commodity id and this record's id.
	 */
	private WebView wvMethod;
	/**
	 * Main multi-purpose button. Its exact text ("马上使用", "确认收货", "取消配送", "重新获取状态" or "赠送小伙伴")
	 * selects the action in onClick.
	 */
	private TextView tvReceive;
	/**
	 * Status label such as unused, expired, used, listed, pending delivery or in transit.
	 */
	private TextView tvIsReceive;
	private TextView tvIsReceiveTick;
	private TextView tvAddre;
	private TextView tvGoCall;
	private TextView tvReceiveExpiredTime;
	private TextView tvUniqueId;
	private TextView tvFreeTrade;
	/**
	 * Text "送货上门" starts a delivery request; any text starting with "查看状态" opens the current
	 * delivery record.
	 */
	private TextView tvDelivery;
	private TextView tvGift;
	/**
	 * Shown by initShowReceive only while the item has a flea-market listing id.
	 */
	private TextView tvPause;
	/**
	 * Clickable only when initData finds an address and at least one provider location.
	 */
	private LinearLayout llAddre;
	/**
	 * Clickable only when initData finds a usable provider phone.
	 */
	private LinearLayout llGoCall;
	private TextView tvAddreArrows;
	private TextView tvGoCallArrows;

	private HttpConnector httpConnector;
	private UserUtils userUtils;
	/**
	 * Created in initData, so it stays null until the user-info callback has run; used() and
	 * onKeyDown call into it.
	 */
	private ShowRatingUtil showRatingUtil;

	private EUser currentUser;
	/**
	 * Same object as objSaveState.eMyGood, so the changes made here to isReceive, receiveDate and
	 * ftlID are seen by anything else that holds it.
	 */
	private EMyGood eMyGood;
	/**
	 * Latest delivery record from initLogisticsState. It is null until a query succeeds, and it is
	 * a made-up record with State 0 when the server returns an empty list.
	 */
	private ELogistics eNowLogistics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_my_goods_details);
		// Views must be bound before init, because the user-info callback started there writes to
		// them; setListener needs the same references.
		findViews();

		init();
		setListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the share action to the bar when there is room; tapping it opens the share dialog
		// for this item.
		menu.add("低调炫耀").setIcon(R.drawable.chaoyihui_bar_item_share)
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						showShareMyGood();
						return false;
					}
				}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	protected void findViews() {
		ivImg = (ImageView) findViewById(R.id.ivImg);
		tvName = (TextView) findViewById(R.id.tvName);
		wvMethod = (WebView) findViewById(R.id.wvMethod);
		tvReceive = (TextView) findViewById(R.id.tvReceive);
		tvIsReceive = (TextView) findViewById(R.id.tvIsReceive);
		tvIsReceiveTick = (TextView) findViewById(R.id.tvIsReceiveTick);
		tvAddre = (TextView) findViewById(R.id.tvAddre);
		tvGoCall = (TextView) findViewById(R.id.tvGoCall);
		tvReceiveExpiredTime = (TextView) findViewById(R.id.tvReceiveExpiredTime);
		tvUniqueId = (TextView) findViewById(R.id.tvUniqueId);
		tvFreeTrade = (TextView) findViewById(R.id.tvFreeTrade);
		tvGift = (TextView) findViewById(R.id.tvGift);
		tvIsPickUpByCustomer = (TextView) findViewById(R.id.tvIsPickUpByCustomer);
		tvIsCityPostage = (TextView) findViewById(R.id.tvIsCityPostage);
		tvIsFreePostage = (TextView) findViewById(R.id.tvIsFreePostage);
		tvIsTruthfulDescription = (TextView) findViewById(R.id.tvIsTruthfulDescription);
		tvIsExperience = (TextView) findViewById(R.id.tvIsExperience);
		llIsInfoLayout = (LinearLayout) findViewById(R.id.llIsInfoLayout);
		tvDelivery = (TextView) findViewById(R.id.tvDelivery);
		tvPause = (TextView) findViewById(R.id.tvPause);
		llAddre = (LinearLayout) findViewById(R.id.llAddre);
		llGoCall = (LinearLayout) findViewById(R.id.llGoCall);
		tvAddreArrows = (TextView) findViewById(R.id.tvAddreArrows);
		tvGoCallArrows = (TextView) findViewById(R.id.tvGoCallArrows);

		// Dialog helper used by the password prompts and the flea-market price input.
		showInputUtil = new ShowInputUtil(this);
	}

	@Override
	protected void init() {
		httpConnector = new HttpConnector();
		userUtils = new UserUtils(this, httpConnector);

		// The item is not passed in the intent; it must already be in objSaveState.eMyGood when
		// this screen starts.
		currentType = getIntent().getIntExtra("currentType", -1);
		eMyGood = AppChaoYiHui.getSingleton().objSaveState.eMyGood;
		initBar("我的战绩");

		// The success callback stores the user and fills the views, and the failure callback
		// closes the screen. Until success, currentUser is null, and click handlers that read it
		// assume it is set.
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {

			@Override
			public void handle(Object obj) {
				currentUser = (EUser) obj;
				initData();
			}
		}, new ISimpleHandle() {

			@Override
			public void handle() {
				finish();
			}
		}, true);
	}

	private void initData() {
		// Each service badge shows only when its flag on the item is true.
		tvIsPickUpByCustomer.setVisibility(eMyGood.IsPickUpByCustomer ? View.VISIBLE
				: View.GONE);
		tvIsCityPostage.setVisibility(eMyGood.IsCityPostage ? View.VISIBLE
				: View.GONE);
		tvIsFreePostage.setVisibility(eMyGood.IsFreePostage ? View.VISIBLE
				: View.GONE);
		tvIsTruthfulDescription
				.setVisibility(eMyGood.IsTruthfulDescription ? View.VISIBLE
						: View.GONE);
		tvIsExperience.setVisibility(eMyGood.IsExperience ? View.VISIBLE
				: View.GONE);
		// With no badge visible, the whole container is hidden so no empty row remains.
		if (!eMyGood.IsPickUpByCustomer && !eMyGood.IsCityPostage
				&& !eMyGood.IsFreePostage && !eMyGood.IsTruthfulDescription
				&& !eMyGood.IsExperience)
			llIsInfoLayout.setVisibility(View.GONE);

		imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + eMyGood.img,
				ivImg, defOptions2);
		tvName.setText(eMyGood.name);
		wvMethod.loadUrl("http://wap.shop.example:8011/"
				+ "ShowCommodityIntroduce.aspx?CommodityID="
				+ eMyGood.CommodityID + "&OrderRecordID=" + eMyGood.id);
		// With no address, a placeholder is shown and the row is left without a click handler. The
		// arrow and navigation are enabled only when there are provider locations to pass to
		// goAddre.
		if (TextUtils.isEmpty(eMyGood.address)) {
			tvAddre.setText("暂未找到商家地址");
		} else {
			tvAddre.setText(eMyGood.address);
			if (eMyGood.eProviderLocations != null
					&& eMyGood.eProviderLocations.size() > 0) {
				tvAddreArrows.setVisibility(View.VISIBLE);
				llAddre.setOnClickListener(this);
			}
		}
		// A phone that is empty or accepted by Utils.isChineseString is treated as missing; goCall
		// repeats the same test.
		if (TextUtils.isEmpty(eMyGood.ProviderPhone)
				|| Utils.isChineseString(eMyGood.ProviderPhone)) {
			tvGoCall.setText("暂未提供联系方式");
		} else {
			tvGoCall.setText(eMyGood.ProviderPhone);
			tvGoCallArrows.setVisibility(View.VISIBLE);
			llGoCall.setOnClickListener(this);
		}

		// The rating helper gets the provider image, or the item image when the provider image is
		// empty.
		showRatingUtil = new ShowRatingUtil(this, eMyGood.ProviderID,
				eMyGood.ProviderName,
				TextUtils.isEmpty(eMyGood.ProviderImage) ? eMyGood.img
						: eMyGood.ProviderImage, eMyGood.ProviderPhone,
				eMyGood.Score, eMyGood.ScoreNumber, eMyGood.myScore,
				eMyGood.id);
		// initShowReceive sets the buttons first. For an unused, unexpired, physical item that has
		// city or free postage, the delivery query then overrides them.
		initShowReceive();
		if (!eMyGood.isReceive && !eMyGood.isExpired && !eMyGood.isVirtual
				&& (eMyGood.IsCityPostage || eMyGood.IsFreePostage)) {
			initLogisticsState();
		}
	}

	/**
	 * The other actions are hidden and tvReceive shows a loading text. That text is not one of the
	 * labels onClick checks, so tapping it does nothing until the result arrives.
	 */
	private void initLogisticsState() {
		tvFreeTrade.setVisibility(View.GONE);
		tvGift.setVisibility(View.GONE);
		tvDelivery.setVisibility(View.GONE);
		tvPause.setVisibility(View.GONE);
		tvReceive.setVisibility(View.VISIBLE);
		tvReceive.setBackgroundResource(R.drawable.chaoyihui_btn_default_press);
		tvReceive.setText("正在获取状态..");
		new Thread() {
			public void run() {
				// A null result is treated as a network or server failure.
				final List<ELogistics> eLogistics = httpConnector
						.getLogisticsState(eMyGood.id);
				runOnUiThread(new Runnable() {
					public void run() {
						tvReceive
								.setBackgroundResource(R.drawable.chaoyihui_btn_default);
						if (eLogistics == null) {
							// The retry label maps back to this method in onClick.
							tvReceive.setText("重新获取状态"); // 网络或服务器异常
						} else {
							if (eLogistics.size() == 0) { // 无配送记录
								// A made-up State 0 record lets showLogisticsState and
								// updLogisticsState3 work without a server record.
								eNowLogistics = new ELogistics();
								eNowLogistics.OrderRecordID = eMyGood.id;
								eNowLogistics.State = 0;
							} else {
								eNowLogistics = eLogistics.get(0);
							}
							// States 0 and 2 restore the normal buttons. State 1 turns the main
							// button into confirm receipt (submitted as state 2). State -1 turns
							// it into cancel (submitted as state 0). Any other state leaves the
							// loading text in place.
							if (eNowLogistics.State == 0) {
								initShowReceive();
							} else if (eNowLogistics.State == 1) { // 配送中，等待用户确认收货
								tvIsReceive.setText("配送中");
								tvReceive.setText("确认收货");
								tvDelivery.setText("查看状态(配送中)");
								tvDelivery.setVisibility(View.VISIBLE);
							} else if (eNowLogistics.State == 2) { // 已确认收货
								initShowReceive();
							} else if (eNowLogistics.State == -1) { // 待配送
								tvIsReceive.setText("待配送");
								tvReceive.setText("取消配送");
								tvDelivery.setText("查看状态(待配送)");
								tvDelivery.setVisibility(View.VISIBLE);
							}
						}
					}
				});
			};
		}.start();
	}

	/**
	 * Opened from tvDelivery when its label starts with "查看状态"; it does nothing while no record
	 * has been fetched.
	 */
	private void showLogisticsState() {
		if (eNowLogistics != null) {
			String info = "";
			info += "收货姓名：<b>" + eNowLogistics.AddreName + "</b>";
			info += "<br/>联系电话：" + eNowLogistics.AddrePhone;
			info += "<br/>收货地址：" + eNowLogistics.AddreInfo;
			info += "<br/>邮政编码：" + eNowLogistics.AddreZipCode;
			info += "<br/>----- ----- -----";
			// Only -1 reads as pending; every other state reads as in transit.
			info += "<br/>当前状态："
					+ (eNowLogistics.State == -1 ? "待配送" : "配送中");
			// The courier line appears only in state 1, when the company name is non-empty and
			// does not start with "*". The tracking number is added only when that is also
			// non-empty.
			if (eNowLogistics.State == 1
					&& !TextUtils.isEmpty(eNowLogistics.ExpressCompany)
					&& !eNowLogistics.ExpressCompany.startsWith("*")) {
				info += "<br/>快递公司：" + eNowLogistics.ExpressCompany;
				if (!TextUtils.isEmpty(eNowLogistics.Express)) {
					// The tracking number becomes a link whose href is "copy&" followed by the
					// number; URLSpanUtils.setHtmlClick handles it.
					info += "<br/>运单编号：<a href='copy&" + eNowLogistics.Express
							+ "'>" + eNowLogistics.Express + "</a>";
				}
			}
			info += "<br/>";

			AppChaoYiHui.getSingleton().alertUtil.showAlert("订单详情", Html.fromHtml(info));
			// This must run after showAlert, because it looks up tvContent inside the popup that
			// was just opened.
			URLSpanUtils.setHtmlClick((TextView)AppChaoYiHui.getSingleton().alertUtil
					.currentPopupWindowAlert.getContentView()
					.findViewById(R.id.tvContent));
		}
	}

	/**
	 * Step one of a four-step chain: password prompt, login check (updLogisticsState2), submit
	 * (updLogisticsState3), then result and refresh (updLogisticsState4). State -1 requests
	 * delivery, 0 cancels it, 2 confirms receipt, and any other value does nothing. The open
	 * popup, such as the address confirmation, is hidden first.
	 */
	private void updLogisticsState1(final int state) {
		AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();

		if (state == -1) {
			showInputUtil.showInput("密码验证", 16, "请输入登陆密码", null,
					2, null,
					"为了确保本次操作的安全性，请您输入登陆密码确认送货上门申请", "确认申请", new ISimpleValueHandle() {

						@Override
						public void handle(Object obj) {
							EditText etValue = (EditText) obj;
							// A blank or whitespace-only password shows a toast and leaves the
							// prompt open; the trimmed text is what gets sent on.
							if ("".equals(etValue.getText().toString().trim())) {
								AppChaoYiHui.getSingleton().alertUtil
										.showToast("请输入登陆密码");
							} else {
								showInputUtil.hideInput();
								updLogisticsState2(etValue.getText().toString()
										.trim(), state);
							}
						}
					}, null, null);
		} else if (state == 0) {
			showInputUtil.showInput("取消配送", 16, "请输入登陆密码", null,
					2, null, "您确定要取消当前配送申请吗？",
					"确定", new ISimpleValueHandle() {

						@Override
						public void handle(Object obj) {
							EditText etValue = (EditText) obj;
							if ("".equals(etValue.getText().toString().trim())) {
								AppChaoYiHui.getSingleton().alertUtil
										.showToast("请输入登陆密码");
							} else {
								showInputUtil.hideInput();
								updLogisticsState2(etValue.getText().toString()
										.trim(), state);
							}
						}
					}, null, null);
		} else if (state == 2) {
			showInputUtil.showInput("确认收货", 16, "请输入登陆密码", null,
					2, null,
					"请收到货后，再确认收货！否则您可能钱货两空！", "我已收到货",
					new ISimpleValueHandle() {

						@Override
						public void handle(Object obj) {
							EditText etValue = (EditText) obj;
							if ("".equals(etValue.getText().toString().trim())) {
								AppChaoYiHui.getSingleton().alertUtil
										.showToast("请输入登陆密码");
							} else {
								showInputUtil.hideInput();
								updLogisticsState2(etValue.getText().toString()
										.trim(), state);
							}
						}
					}, null, null);
		}
	}

	/**
	 * The password is checked by logging in with the current user's phone. Only the reply "1"
	 * continues; any other reply, null included, shows a toast and reopens the same prompt, so a
	 * wrong password loops until the user cancels.
	 */
	private void updLogisticsState2(final String pwd, final int state) {
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在验证..");
		new Thread() {
			@Override
			public void run() {
				final String pwdState = httpConnector.sendLogin(
						currentUser.phone, pwd);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if ("1".equals(pwdState)) {
							updLogisticsState3(state);
						} else {
							AppChaoYiHui.getSingleton().alertUtil.showToast("密码错误，请重试");
							updLogisticsState1(state);
						}
					}
				});
			}
		}.start();
	}

	private void updLogisticsState3(final int state) {
		// Cancel and confirm need a fetched delivery record. A new delivery request (-1) may go
		// ahead without one.
		if (state != -1 && eNowLogistics == null) {
			AppChaoYiHui.getSingleton().alertUtil
					.showToast("获取配送信息失败");
		} else {
			AppChaoYiHui.getSingleton().alertUtil.showLoading("正在提交..");
			new Thread() {
				public void run() {
					final String updState = httpConnector.sendLogisticsState(
							eMyGood.id, state + "");
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							updLogisticsState4(state, updState);
						}
					});
				}
			}.start();
		}
	}

	/**
	 * Maps the server reply to a message. Codes "-1" to "-8" are specific failures, "1" is
	 * success, "0" is a generic failure, and anything else, null included, is an unknown error.
	 */
	private void updLogisticsState4(int state, String updState) {
		String title = "提交失败";
		String info = "";

		if ("-1".equals(updState)) {
			info = "获取不到商品记录，请稍候重试。";
		} else if ("-2".equals(updState)) {
			info = "该商品已被确认收货或使用，无法继续操作。";
		} else if ("-3".equals(updState)) {
			info = "获取不到商品信息，请稍候重试。";
		} else if ("-4".equals(updState)) {
			info = "该商品不支持送货上门服务，请检查后重试。";
		} else if ("-5".equals(updState)) {
			info = "无法获取到您的收货地址信息，请完善资料后重试。";
		} else if ("-6".equals(updState)) {
			info = "无法从跳蚤市场中下架该商品记录，请手动下架后重试。";
		} else if ("-7".equals(updState)) {
			info = "该商品正在配送中，无法再取消或申请配送。";
		} else if ("-8".equals(updState)) {
			info = "无法更改该状态，，请检查后重试。";
		} else if ("1".equals(updState)) {
			title = "提交成功";

			if (state == 0) {
				info = "您已成功取消配送。";
			} else if (state == 2) {
				// Only a confirmed receipt changes the local item; the other successful states are
				// picked up by the refresh below.
				eMyGood.isReceive = true;
				info = "您已成功确认收货。";
			} else if (state == -1) {
				info = "您已成功申请送货上门服务。";
			}
		} else if ("0".equals(updState)) {
			info = "很抱歉，请求提交失败，请稍候重试。";
		} else {
			info = "提交过程出现未知异常，请稍候重试。";
		}
		AppChaoYiHui.getSingleton().alertUtil.showAlert(title, info, "确定",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						AppChaoYiHui.getSingleton().alertUtil
								.hideCurrentPopupWindow();
						// Whatever the outcome, dismissing the alert queries the delivery state
						// again so the buttons match the server.
						initLogisticsState();
					}
				}, false);
		AppChaoYiHui.getSingleton().alertUtil.isBackHide = false;
	}

	private void showShareMyGood() {
		String title = "潮翼汇,你一定没玩过！";
		String content = "太棒了，我获得了" + eMyGood.name + "，真是太高大上了！";
		// Shares with the same title and text twice, the item image, and the introduction page
		// keyed by commodity id with a share key in place of the record id.
		showShareUseHttpImg(title, content, title, content,
				AppConstant.URL_IMAGE_DEFAULT_FOLDER + eMyGood.img,
				"http://wap.shop.example:8011/" + "ShowCommodityIntroduce.aspx?CommodityID="
						+ eMyGood.CommodityID + "&key=share", null, true);
	}

	/**
	 * Works out the status and buttons in three passes: the base state from isReceive and
	 * isExpired, then the listing override when ftlID is set, then the virtual-item override. For
	 * example, an unused, unexpired, physical item with free postage, no pickup and no listing
	 * shows "未使用", with gift, flea market and "送货上门" visible and the main button hidden.
	 */
	private void initShowReceive() {
		tvUniqueId.setVisibility(View.GONE);
		tvPause.setVisibility(View.GONE);
		if (!eMyGood.isReceive) {
			tvReceiveExpiredTime.setText("有效期：" + eMyGood.receiveExpiredTime);
			if (eMyGood.isExpired) {
				tvIsReceive.setText("已过期");
				tvIsReceiveTick
						.setBackgroundResource(R.drawable.chaoyihui_tick_no);
			} else {
				tvIsReceive.setText("未使用");
				tvIsReceiveTick
						.setBackgroundResource(R.drawable.chaoyihui_tick_null);
			}
			if (eMyGood.isExpired) {
				tvGift.setVisibility(View.GONE);
				tvReceive.setVisibility(View.GONE);
				tvDelivery.setVisibility(View.GONE);
				tvFreeTrade.setVisibility(View.GONE);
			} else {
				tvGift.setVisibility(View.VISIBLE);
				tvFreeTrade.setVisibility(View.VISIBLE);
				if (eMyGood.IsCityPostage || eMyGood.IsFreePostage) {
					tvDelivery.setText("送货上门");
					tvDelivery.setVisibility(View.VISIBLE);
				} else {
					tvDelivery.setVisibility(View.GONE);
				}
				// "马上使用" appears only for items that are experienced on site or picked up by the
				// customer.
				if (eMyGood.IsExperience || eMyGood.IsPickUpByCustomer) {
					tvReceive.setText("马上使用");
					tvReceive.setVisibility(View.VISIBLE);
				} else {
					tvReceive.setVisibility(View.GONE);
				}
			}
			// A non-empty ftlID means the item is listed. This applies even when the item is
			// expired: the status reads "出售中" and only the pause button is left.
			if (!TextUtils.isEmpty(eMyGood.ftlID)) {
				tvIsReceive.setText("出售中");
				tvFreeTrade.setVisibility(View.GONE);
				tvDelivery.setVisibility(View.GONE);
				tvReceive.setVisibility(View.GONE);
				tvGift.setVisibility(View.GONE);
				tvPause.setVisibility(View.VISIBLE);
			}
		} else {
			tvReceiveExpiredTime.setText("使用时间：" + eMyGood.receiveDate);
			used();
		}

		// For unused, unexpired virtual items every action is hidden. The main button comes back
		// as "赠送小伙伴" only when the user's signal equals one of two fixed strings or getIsSystem
		// returns true. tvPause is not touched here, so a listed virtual item keeps it.
		if (eMyGood.isVirtual && !eMyGood.isReceive && !eMyGood.isExpired) {
			tvGift.setVisibility(View.GONE);
			tvDelivery.setVisibility(View.GONE);
			tvFreeTrade.setVisibility(View.GONE);
			tvReceive.setVisibility(View.GONE);

			if ("此地无银三百两".equals(currentUser.signal)
					|| "1234".equals(currentUser.signal)
					|| currentUser.getIsSystem()) {
				tvReceive.setText("赠送小伙伴");
				tvReceive.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Also called from goVerify when the server reports the item was already redeemed. Physical
	 * items show their unique id and open the rating prompt; virtual ones show neither.
	 */
	private void used() {
		tvIsReceive.setText("已使用");
		tvIsReceiveTick.setBackgroundResource(R.drawable.chaoyihui_tick);
		tvReceive.setVisibility(View.GONE);
		tvGift.setVisibility(View.GONE);
		tvDelivery.setVisibility(View.GONE);
		tvFreeTrade.setVisibility(View.GONE);

		if (!eMyGood.isVirtual) {
			tvUniqueId.setText("标识ＩＤ：" + eMyGood.uniqueId);
			tvUniqueId.setVisibility(View.VISIBLE);

			showRatingUtil.showGoRating();
		} else {
			tvUniqueId.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		tvReceive.setOnClickListener(this);
		tvFreeTrade.setOnClickListener(this);
		tvGift.setOnClickListener(this);
		tvDelivery.setOnClickListener(this);
		tvPause.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvReceive: // 马上使用／确认收货
			// Labels are compared exactly, so any change to the texts set in initShowReceive or
			// initLogisticsState must be made here too.
			if ("马上使用".equals(tvReceive.getText().toString())) {
				goReceive();
			} else if ("确认收货".equals(tvReceive.getText().toString())) {
				updLogisticsState1(2);
			} else if ("取消配送".equals(tvReceive.getText().toString())) {
				updLogisticsState1(0);
			} else if ("重新获取状态".equals(tvReceive.getText().toString())) {
				initLogisticsState();
			} else if ("赠送小伙伴".equals(tvReceive.getText().toString())) {
				goGiftFee();
			}
			break;
		case R.id.llAddre: // 导航
			goAddre();
			break;
		case R.id.llGoCall: // 拨打电话
			goCall();
			break;
		case R.id.tvFreeTrade: // 跳蚤市场
			goFreeTradeLoad();
			break;
		case R.id.tvGift: // 赠送
			goGiftFee();
			break;
		case R.id.tvPause:
			// Asks for confirmation before pause removes the listing.
			AppChaoYiHui.getSingleton().alertUtil.showAlert("暂停交易",
					"您确定要暂时停止该商品交易吗？", "暂停", new OnClickListener() {
						@Override
						public void onClick(View v) {
							pause();
						}
					});
			break;
		case R.id.tvDelivery:
			// "送货上门" starts a new request. The "查看状态" labels come from initLogisticsState for
			// pending or in-transit records.
			if ("送货上门".equals(tvDelivery.getText().toString())) { // 送货上门
				goDelivery();
			} else if (tvDelivery.getText().toString().startsWith("查看状态")) {
				showLogisticsState();
			}
			break;
		}
	}

	private void goAddre() {
		// Reachable only when initData found at least one provider location.
		Utils.openWebNavigation(this, eMyGood.ProviderName,
				eMyGood.eProviderLocations);
	}

	private void goCall() {
		// Repeats the phone test from initData, so a missing number gives a toast and never an
		// empty dialer.
		if (TextUtils.isEmpty(eMyGood.ProviderPhone)
				|| Utils.isChineseString(eMyGood.ProviderPhone)) {
			AppChaoYiHui.getSingleton().alertUtil
					.showToast("该商家暂未提供联系方式");
		} else {
			// ACTION_DIAL opens the dialer with the number filled in; the user still places the
			// call.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + eMyGood.ProviderPhone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Delivery needs a bound phone, because the later password check logs in with it. Without one,
	 * the user is offered the profile screen. Otherwise the delivery terms are fetched, and an
	 * empty or null result shows a failure alert.
	 */
	private void goDelivery() {
		if (TextUtils.isEmpty(currentUser.phone)) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert(
					"温馨提示",
					"申请“送货上门”服务需要您先绑定手机哦。",
					"绑定手机", new OnClickListener() {

						@Override
						public void onClick(View v) {
							AppChaoYiHui.getSingleton().alertUtil
									.hideCurrentPopupWindow();
							startActivity(new Intent(
									MyGoodsDetailsActivity.this,
									MemberDataPerfectActivity.class));
						}
					}, false);
		} else {
			AppChaoYiHui.getSingleton().alertUtil.showLoading("正在获取条款..");
			new Thread() {
				public void run() {
					final String info = httpConnector.getLogisticsInfo();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (TextUtils.isEmpty(info)) {
								AppChaoYiHui.getSingleton().alertUtil.showAlert(
										"温馨提示", "很抱歉，条款获取失败，请稍后重试。");
							} else {
								AppChaoYiHui.getSingleton().alertUtil.showAlert("送货上门",
										info, "我同意", new OnClickListener() {

											@Override
											public void onClick(View v) {
												// Agreeing to the terms moves on to checking the
												// shipping address.
												goDelivery2();
											}
										});
							}
						}
					});
				};
			}.start();
		}
	}

	/**
	 * Fetches the user's addresses. A null list (network or server failure) closes this screen and
	 * shows an alert. An empty list offers the address screen. Otherwise only the first address is
	 * shown for confirmation, with buttons to edit it, cancel, or submit the request as state -1.
	 */
	private void goDelivery2() {
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在获取收货信息..");
		new Thread() {
			public void run() {
				final List<EAddress> eAddresses = httpConnector.getAddress();

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (eAddresses == null) { // 网络或服务器异常
							finish();
							AppChaoYiHui.getSingleton().alertUtil.showAlert("温馨提示",
									"很抱歉，收货信息获取失败，请稍后重试。");
						} else if (eAddresses.size() == 0) { // 未完善收货信息
							AppChaoYiHui.getSingleton().alertUtil.showAlert(
							"温馨提示",
							"申请“送货上门”服务需要您先完善收货信息哦。",
							"马上完善",
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									AppChaoYiHui.getSingleton().alertUtil
											.hideCurrentPopupWindow();
									startActivity(new Intent(
											MyGoodsDetailsActivity.this,
											MemberAddressActivity.class));
								}
							},
							false);
						} else { // 已完善收货信息
							String info = "请确认以下收货信息正确无误：";
							info += "<br/>----- ----- -----";
							info += "<br/>收货姓名：<b>"
									+ eAddresses.get(0).AddreName + "</b>";
							info += "<br/>联系电话：<b>"
									+ eAddresses.get(0).AddrePhone + "</b>";
							info += "<br/>收货地址：<b>"
									+ eAddresses.get(0).AddreInfo + "</b>";
							info += "<br/>邮政编码：<b>"
									+ eAddresses.get(0).AddreZipCode + "</b>";
							info += "<br/>----- ----- -----";
							info += "<br/>注意：申请完成后将无法再进行修改<br/>";

							AppChaoYiHui.getSingleton().alertUtil.showAlert("收货信息确认",
									Html.fromHtml(info), null, "我要修改",
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
											startActivity(new Intent(
													MyGoodsDetailsActivity.this,
													MemberAddressActivity.class));
										}
									},
									"取消申请", 
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
										}
									}, "确认提交",
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Goes into the password chain; the server uses its
											// own address record, not the one shown.
											updLogisticsState1(-1);
										}
									},true,null);
						}
					}
				});
			};
		}.start();
	}

	/**
	 * Ends the flea-market listing named by eMyGood.ftlID. Result 1 clears ftlID and redraws, so
	 * the listing override in initShowReceive stops applying. Results -1, -2 and -3 are specific
	 * failures, and any other value is an unknown error.
	 */
	private void pause() {
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在暂停交易..");
		new Thread() {
			public void run() {
				final int state = httpConnector.sendFreeTradeClose(
						currentUser.id, eMyGood.ftlID);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (state == 1) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("操作成功",
									"操作成功，该商品交易已暂时停止。");
							eMyGood.ftlID = null;
							initShowReceive();
						} else if (state == -1) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("操作失败",
									"很抱歉，用户信息出现异常，无法继续操作。");
						} else if (state == -2) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("操作失败",
									"很抱歉，该商品已经超过了交易有效期，无法继续操作。");
						} else if (state == -3) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("操作失败",
									"很抱歉，该商品已经被他人购买，无法继续操作。");
						} else {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("操作失败",
									"很抱歉，操作过程出现未知异常，请稍后重试。");
						}
					}
				});
			};
		}.start();
	}

	/**
	 * Sends the gift to the user identified by signal, first with isOriginal false. On success,
	 * the alert's button removes the item from objSaveState.datas and closes the screen. Reply -9
	 * sends the user to bind a phone and closes this screen.
	 */
	private void goGift(final String signal, final boolean isOriginal) {
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在发送赠送请求..");
		new Thread() {
			@Override
			public void run() {
				final String state = httpConnector.sendGiftCommodity(signal,
						eMyGood.id, isOriginal);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if ("1".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送成功",
									"礼品赠送成功！赶快通知您的小伙伴吧~", "确定",
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											AppChaoYiHui.getSingleton().objSaveState.datas
													.remove(eMyGood);
											finish();
										}
									}, false);
							AppChaoYiHui.getSingleton().alertUtil.isBackHide = false;
						} else if ("-1".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送失败",
									"找不到您所要赠送的用户，请检查后重试。");
						} else if ("-2".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送失败",
									"您的余额低于赠送所需手续费，请检查后重试。");
						} else if ("-3".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送失败",
									"该礼品不存在，请检查后重试。");
						} else if ("-4".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送失败",
									"您所要赠送的用户自己已经有了这个礼品了。");
						} else if ("-5".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送失败",
									"该礼品已经被您使用过了，无法继续赠送。");
						} else if ("-6".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送失败",
									"该礼品已经过期了，无法继续赠送。");
						} else if ("-7".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送失败",
									"很抱歉，该商品目前正在出售有效期，暂时无法进行操作，您需要将其下架后才能继续赠送。");
						} else if ("-8".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送失败",
									"很抱歉，会员专区的商品作为会员专属福利，不能赠送给非会员用户。");
						} else if ("-9".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("温馨提示",
									"为了确保本次赠送操作的安全性，您的账号必须先绑定手机后才能进行赠送，快去绑定您的手机吧。",
									"绑定手机", new OnClickListener() {

										@Override
										public void onClick(View v) {
											AppChaoYiHui.getSingleton().alertUtil
													.hideCurrentPopupWindow();
											startActivity(new Intent(
													MyGoodsDetailsActivity.this,
													MemberDataPerfectActivity.class));
											finish();
										}
									}, false);
						} else if ("-10".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送失败",
									"很抱歉，该商品目前正在配送中，无法继续赠送。");
						} else if (state != null && state.startsWith("-11-----") && state.split("-----").length >= 2) {
							int fee = Integer.parseInt(state.split("-----")[1]);
							AppChaoYiHui.getSingleton().alertUtil.showAlert("安全警告","系统检测到你正在将该商品赠送给原出售者，这可能违反自由交易原则，你必须支付"+fee+"个手续费才能继续完成赠送操作。","继续赠送",new OnClickListener() {
								@Override
								public void onClick(View v) {
									goGift(signal, true);		
								}
							});
						} else {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送失败",
									"礼品赠送失败，请稍候后重试。");
						}
					}
				});
			};
		}.start();
	}

	/**
	 * Gift fee loaded by goGiftFee on a worker thread and read later by goGiftReceiverPicker and
	 * onResume. A negative value means it failed to load.
	 */
	private int giftCommodityFee;

	/**
	 * Checks run in order: a bound phone, not a new-user gift pack (getType containing "新人大礼包"),
	 * not expired, and not already received unless the name contains "电影". Only after all pass is
	 * the fee fetched; a negative fee is a load failure, otherwise the recipient picker opens.
	 */
	private void goGiftFee() {
		if (TextUtils.isEmpty(currentUser.phone)) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert(
					"温馨提示",
					"为了确保本次赠送操作的安全性，您的账号必须先绑定手机后才能进行赠送，快去绑定您的手机吧。",
					"绑定手机", new OnClickListener() {

						@Override
						public void onClick(View v) {
							AppChaoYiHui.getSingleton().alertUtil
									.hideCurrentPopupWindow();
							startActivity(new Intent(
									MyGoodsDetailsActivity.this,
									MemberDataPerfectActivity.class));
							finish();
						}
					}, false);
		}
		else if (eMyGood.getType != null && eMyGood.getType.indexOf("新人大礼包")>=0) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送失败","新人大礼包的礼品不能赠送哦~");
		}
		else if (eMyGood.isExpired) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送失败","该礼品已经过期了，无法继续赠送。");
		}
		else if (eMyGood.name.indexOf("电影")<0 && eMyGood.isReceive) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送失败","该礼品已经被您使用过了，无法继续赠送。");
		}
		else {
			AppChaoYiHui.getSingleton().alertUtil.showLoading("正在加载赠送信息..");
			new Thread() {
				public void run() {
					giftCommodityFee = httpConnector
							.getGiftCommodityFee(eMyGood.id);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (giftCommodityFee < 0) {
								AppChaoYiHui.getSingleton().alertUtil.showAlert("加载失败",
										"赠送信息加载失败，请稍候后重试。");
							} else {
								goGiftReceiverPicker();
							}
						}
					});
				};
			}.start();
		}
	}

	/**
	 * Received and virtual items cannot be redeemed here. The alert warns that merchant staff must
	 * run the check before the merchant password is asked for.
	 */
	private void goReceive() {
		if (eMyGood.isReceive || eMyGood.isVirtual) {
			return;
		}
		AppChaoYiHui
				.getSingleton()
				.alertUtil
				.showAlert(
						"奖品使用验证",
						"警告：该验证必须由商家工作人员现场进行操作，如果您不是商家工作人员，继续操作将可能导致您的奖品无法正常使用；如果您是商家工作人员，请选择继续验证。",
						"继续验证", new OnClickListener() {

							@Override
							public void onClick(View v) {
								AppChaoYiHui.getSingleton().alertUtil
										.hideCurrentPopupWindow();
								showInputPwd();
							}
						});
	}

	/**
	 * Waits 500 ms, then fetches the market settings. The new-user gift pack check runs on the UI
	 * thread only after that fetch.
	 */
	private void goFreeTradeLoad() {
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在加载交易组件");
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				final String value = httpConnector.getFreeTradeInfo();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (eMyGood.getType != null && eMyGood.getType.indexOf("新人大礼包")>=0) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("出售失败","新人大礼包的礼品不能出售哦~");
						}
						else {
							goFreeTrade(value);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Parses the settings as "rate&days". For example "0.25&7" gives rate 0.25 and 7 days. Any
	 * parse failure, including a null value or a missing second part, leaves the -1 markers and
	 * shows the load-failure alert.
	 */
	private void goFreeTrade(final String value) {
		double value1 = -1;
		int value2 = -1;
		try {
			String[] ss = value.split("&");
			value1 = Double.parseDouble(ss[0]);
			value2 = Integer.parseInt(ss[1]);
		} catch (Exception e) {
		}
		final double FreeTradeFee = value1;
		final int FreeTradeExpiredDays = value2;
		if (FreeTradeFee == -1 || FreeTradeExpiredDays == -1) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("加载失败","很抱歉，交易组件加载过程出现异常，请稍后重试。");
		} else {
			AppChaoYiHui
			.getSingleton()
			.alertUtil
			.showAlert(
					"跳蚤市场",
					"“跳蚤市场”是潮翼汇最新推出的商品自由交易平台，规则简介如下：\n"
							+ "1.用户可以将自己不要的宝贝自由标价进行出售，供其它用户进行购买，期间获得的差价收益全部归用户所有；\n"
							+ "2.每次发布出售信息的有效期为"+FreeTradeExpiredDays+"天，一次性收取标价的"+((int)(FreeTradeFee*100))+"%作为发布手续费；\n"
							+ "3.手续费最低为1个潮币，不足1个潮币按1个潮币收取。\n"
							+ "4.出售有效期结束或交易成功后，商品将从“跳蚤市场”下架，出售有效期结束后仍可重新发布，但需重新缴纳手续费；商品在出售有效期内不能使用、赠送，申请下架不退还已缴纳的手续费。\n"
							+ "5.商品成功出售后，如果赠送回原出售者将违反自由交易原则，可能需要缴纳更多的手续费。",
							"继续", new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
									showInputUtil.showInput(
											"跳蚤市场",
											6,
											"请输入出售金额",
											null,
											4,
											"潮币",
											"出售手续费为标价的"
													+ ((int) (FreeTradeFee * 100))
													+ "%",
											"发布",new ISimpleValueHandle() {
												
												@Override
												public void handle(Object obj) {
													EditText etValue = (EditText) obj;
													// Blank or "0" input is rejected; other input is
													// parsed and published as a whole price.
													if ("".equals(etValue.getText().toString().trim())||"0".equals(etValue.getText().toString().trim())) {
														AppChaoYiHui.getSingleton().alertUtil.showToast("请输入出售金额");
													} else {
														showInputUtil.hideInput();
														goFreeTrade(Integer.parseInt(etValue.getText().toString().trim()));
													}
												}
											},null,new IMultiValueHandle() {
												
												@Override
												public void handle(Object... obj) {
													int fee = 0;
													Editable s = (Editable)obj[0];
													EditText etValue = (EditText) obj[1];
													TextView tvContent = (TextView) obj[2];
													String newTitle = (String) obj[3];													
													if("跳蚤市场".equals(newTitle)) {
														String value = s.toString();
														int size = value.length();
														if(size>1&&value.startsWith("0")) {
															value = value.substring(1);
															etValue.setText(value);
														}
														else if(!"".equals(value)&&Integer.parseInt(value)>99999) {
															value = "99999";
															etValue.setText(value);
														}
														if(!"".equals(value)) {
															fee = Integer.parseInt(value);
														}
														if(fee>0) {
															if(FreeTradeFee>=1) {
																fee = (int)(FreeTradeFee);
															}
															else {
																fee = (int)(fee*FreeTradeFee+0.5);
															}
															if(fee<1) {
																fee = 1;
															}
															tvContent.setText("应付潮币金额："+fee+"潮币");
														}
														else {
															// An empty price (fee 0) puts the percentage hint
															// back.
															tvContent.setText("出售手续费为标价的"+((int)(FreeTradeFee*100))+"%");
														}
													}
												}
											}
											);
								}
							});
		}
	}

	/**
	 * Publishes the listing at the given price. On success (1) or when the item is already listed
	 * (-6), the listing id is fetched, and it is stored in ftlID unless it is null or "0". This
	 * happens on the worker thread, so the initShowReceive call that always follows shows the
	 * listing state.
	 */
	private void goFreeTrade(final int price) {
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在发布出售信息..");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int state = httpConnector.sendFreeTradePublished(
						currentUser.id, eMyGood.id, price);
				final String ftlid;
				if (state==1||state==-6) {
					ftlid = httpConnector.getFreeTradeLogID(currentUser.id,eMyGood.id);
				} else {
					ftlid = "0";
				}
				
				if (ftlid!=null && !"0".equals(ftlid)) {
					eMyGood.ftlID = ftlid;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String content = null;
						if (state == 1) { 
							AppChaoYiHui.getSingleton().alertUtil.showAlert("发布成功","您的商品出售信息已成功发布至“跳蚤市场”，暂时将无法进行赠送、使用等操作，快去通知好盆友们来看看吧。");
						}
						else if (state == -1) { 
							content = "很抱歉，当前用户信息异常，请检查后重试。";
						}
						else if (state == -2) { 
							content = "很抱歉，“跳蚤市场”发布功能目前仅对会员开放，快去开通会员后再来发布吧。";
						}
						else if (state == -3) { 
							content = "很抱歉，当前商品信息异常，请检查后重试。";
						}
						else if (state == -4) { 
							content = "很抱歉，当前商品已被使用，无法继续发布。";
						}
						else if (state == -5) { 
							content = "很抱歉，您的潮币余额不足扣除相关手续费，请检查后重试。";
						}
						else if (state == -6) { 
							content = "很抱歉，当前商品已经在出售中，不能重复发布，请检查后重试。";
						}
						else if (state == -7) { 
							content = "很抱歉，手续费支付过程出现异常，请稍后重试。";
						}
						else if (state == -8) { 
							content = "很抱歉，发布过程中出现异常，请稍后重试。";
						}
						else if (state == -9) { 
							content = "很抱歉，当前商品已经在配送中，无法继续发布。";
						}
						else { 
							content = "很抱歉，发布过程中出现未知异常，请稍后重试。";
						}
						if (content != null) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("发布失败",
									content);
						}
						initShowReceive();
					}
				});
			}
		}).start();
	}

	/**
	 * Opens the recipient picker with a fee note; VIP users see a no-fee text. The chosen user
	 * comes back through objSaveState.flagUser, which onResume reads.
	 */
	private void goGiftReceiverPicker() {
		AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		Intent intent = new Intent(this, GiftActivity.class);
		String content;
		if (currentUser.getIsVIP()) {
			content = "您已开通会员，赠送免手续费";
		} else {
			content = "本次赠送需缴纳" + giftCommodityFee + "个潮币手续费";
		}
		intent.putExtra("INTENT_FLAG_CONTENT", content);
		startActivity(intent);
	}

	private void showInputPwd() {
		showInputUtil.showInput("验证商家密码", 6, "请输入6位数的商家密码", null,
				2, null, null, "验证",
				new ISimpleValueHandle() {

					@Override
					public void handle(Object obj) {
						EditText etValue = (EditText) obj;
						String pwd = etValue.getText().toString();
						// The password must be exactly six characters; its length is checked
						// untrimmed.
						if (pwd.length() != 6) {
							AppChaoYiHui.getSingleton().alertUtil.showToast("请输入六位数密码");
						} else {
							showInputUtil.hideInput();
							goVerify(pwd);
						}
					}
				});
	}

	/**
	 * Redeems the item with the merchant password. On "1" for a physical item, grade-up info is
	 * fetched and saved to preferences on the worker thread, before the UI is updated.
	 */
	private void goVerify(final String pwd) {
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在验证商家身份..",
				new ISimpleValueHandle() {

					@Override
					public void handle(Object obj) {
						AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						AppChaoYiHui.getSingleton().alertUtil.showToast("验证中..请勿退出本界面");
					}
				});
		new Thread() {
			public void run() {
				final String verifyStatus = httpConnector.sendReceive(
						eMyGood.id, pwd);

				if ("1".equals(verifyStatus) && !eMyGood.isVirtual) {
					AppChaoYiHui.getSingleton().myPreferences
							.setGradeUPInfo(httpConnector
									.getGradeUP(currentUser.id));
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// Success marks the item received with the current date and redraws;
						// used() then shows the unique id and the rating prompt. Reply "2" shows
						// the used state, "3" means the record was not found, "-7" means the item
						// is listed, and anything else is treated as a failed password.
						if ("1".equals(verifyStatus)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("使用成功",
									"恭喜您，验证通过，“" + eMyGood.name
											+ "”已成功使用！\n请商家工作人员让用户签名确认，"
											+ "并记录下本礼品ID：【" + eMyGood.uniqueId + "】");
							eMyGood.isReceive = true;
							eMyGood.receiveDate = AppChaoYiHui.getSingleton().dateUtil
									.getSimpleDateFormat();

							initShowReceive();
						} else if ("2".equals(verifyStatus)) {
							used();
							AppChaoYiHui.getSingleton().alertUtil.showAlert("重复使用",
									"很抱歉，使用失败，该礼品已经领过了，不能重复使用！");
						} else if ("3".equals(verifyStatus)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("使用失败",
									"很抱歉，使用失败，原因可能是系统找不到您的礼品记录或当前服务器繁忙，请检查后重试！");
						} else if ("-7".equals(verifyStatus)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("使用失败","很抱歉，该商品目前正在出售有效期，暂时无法进行操作，您需要将其下架后才能正常使用。");
						} else {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("验证失败",
									"很抱歉，验证失败，原因可能是您输入的密码有误或当前服务器繁忙，请检查后重试！");
						}
					}
				});
			};
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the rating overlay is visible, Back closes the overlay and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (findViewById(R.id.rlRatingShadow).getVisibility() == View.VISIBLE) {
				showRatingUtil.hideRating();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Both saved-state flags are cleared after leaving, so no pending recipient is applied
		// later.
		AppChaoYiHui.getSingleton().objSaveState.flagUser = null;
		AppChaoYiHui.getSingleton().objSaveState.flagActivity = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A recipient in flagUser, with the user already loaded, means the picker returned a
		// choice. The confirmation shows the fee fetched earlier, or the no-fee text for VIP
		// users.
		if (AppChaoYiHui.getSingleton().objSaveState.flagUser != null
				&& currentUser != null) {
			String content;
			if (currentUser.getIsVIP()) {
				content = "您已开通会员，本次赠送无需手续费哦";
			} else {
				content = "本次赠送手续费为" + giftCommodityFee
						+ "个潮币(开通会员赠送免手续费)";
			}

			AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送确认", content
					+ "，您确定要将“" + eMyGood.name + "”赠送给“"
					+ AppChaoYiHui.getSingleton().objSaveState.flagUser.name + "”吗？",
					"确定", new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The recipient id is read before flagUser is cleared; reversing the
							// order would dereference null. Cancel clears it too.
							goGift(AppChaoYiHui.getSingleton().objSaveState.flagUser.id, false);
							AppChaoYiHui.getSingleton().objSaveState.flagUser = null;
						}
					}, "取消", new OnClickListener() {

						@Override
						public void onClick(View v) {
							AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
							AppChaoYiHui.getSingleton().objSaveState.flagUser = null;
						}
					}, null);
			AppChaoYiHui.getSingleton().alertUtil.isBackHide = false;
		}
	}
}
