/*
 * Shows one limited-buy commodity taken from the shared objSaveState slot and lets the user share
 * it, set a reminder or join the sale. init reads the commodity and the INTENT_FLAG_CONTENT type,
 * closes the screen with a toast when no commodity is there, and otherwise fills the views:
 * service badges, image, web intro page, count, times, a status chosen by type and isEnd, and a
 * price line chosen by GetTypeID. The share menu item runs tell, tvTell opens the alarm screen
 * after a user info check, and tvParticipate hands the commodity on through the slot. onDestroy
 * empties the slot only when the screen is finishing.
 */
package com.lorleria.chaoyihui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ShowRatingUtil;
import com.lorleria.chaoyihui.util.UserUtils;

/**
 * 限购详情 1、报名 2、分享
 */
@SuppressLint("SetJavaScriptEnabled")
public class LimitBuyDetailsActivity extends ChaoYiHuiSubActivity implements
		View.OnClickListener {

	private ImageView ivImg;
	private TextView tvName;
	private WebView wvSynopsis;
	private TextView tvNumber;
	private TextView tvStatus;
	private TextView tvStatusTick;
	private TextView tvLimitStartTime;
	private TextView tvLimitEndTime;
	private TextView tvPrice;
	private TextView tvParticipate;
	private TextView tvPrompt;
	private TextView tvPromptView;
	private TextView tvTell;
	private LinearLayout llIsInfoLayout;
	private TextView tvIsPickUpByCustomer;
	private TextView tvIsCityPostage;
	private TextView tvIsFreePostage;
	private TextView tvIsTruthfulDescription;
	private TextView tvIsExperience;

	/**
	 * Read from the intent in init, falling back to -1; compared with
	 * AppConstant.TYPE_LIMIT_BUY_IMMEDIATELY to choose the started or not-started layout, and
	 * passed on to the alarm screen.
	 */
	private int currentType;
	/**
	 * Shared reference read from objSaveState; everything in init past the null check and every
	 * click handler rely on it.
	 */
	private ECommodity eCommodity;

	private UserUtils userUtils;
	private ShowRatingUtil showRatingUtil;
	private Boolean isLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_limit_buy_details);
		findViews();
		init();
		setListener();
	}

	// 创建页面右上角分享按钮
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// One bar item, shown as an icon when there is room, runs tell; returning false leaves the
		// click unconsumed.
		menu.add("分享给大家").setIcon(R.drawable.chaoyihui_bar_item_share)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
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
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		tvStatusTick = (TextView) findViewById(R.id.tvStatusTick);
		tvLimitStartTime = (TextView) findViewById(R.id.tvLimitStartTime);
		tvLimitEndTime = (TextView) findViewById(R.id.tvLimitEndTime);
		tvParticipate = (TextView) findViewById(R.id.tvParticipate);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvPrompt = (TextView) findViewById(R.id.tvPrompt);
		tvPromptView = (TextView) findViewById(R.id.tvPromptView);
		tvTell = (TextView) findViewById(R.id.tvTell);
		tvIsPickUpByCustomer = (TextView) findViewById(R.id.tvIsPickUpByCustomer);
		tvIsCityPostage = (TextView) findViewById(R.id.tvIsCityPostage);
		tvIsFreePostage = (TextView) findViewById(R.id.tvIsFreePostage);
		tvIsTruthfulDescription = (TextView) findViewById(R.id.tvIsTruthfulDescription);
		tvIsExperience = (TextView) findViewById(R.id.tvIsExperience);
		llIsInfoLayout = (LinearLayout) findViewById(R.id.llIsInfoLayout);
	}

	@Override
	protected void init() {
		userUtils = new UserUtils(this, new HttpConnector());

		// Both prompt views start hidden and are shown only for an ended sale with no remaining
		// quantity.
		tvPrompt.setVisibility(View.GONE);
		tvPromptView.setVisibility(View.GONE);
		currentType = getIntent().getIntExtra("INTENT_FLAG_CONTENT",
				-1);
		eCommodity = AppChaoYiHui.getSingleton().objSaveState.eCommodity;
		if (eCommodity == null) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("商品信息获取失败");
			// finish does not stop this method, so the else branch is what keeps the rest of init
			// away from the null commodity.
			finish();
		} else {
			tvIsPickUpByCustomer
					.setVisibility(eCommodity.IsPickUpByCustomer ? View.VISIBLE
							: View.GONE);
			tvIsCityPostage
					.setVisibility(eCommodity.IsCityPostage ? View.VISIBLE
							: View.GONE);
			tvIsFreePostage
					.setVisibility(eCommodity.IsFreePostage ? View.VISIBLE
							: View.GONE);
			tvIsTruthfulDescription
					.setVisibility(eCommodity.IsTruthfulDescription ? View.VISIBLE
							: View.GONE);
			tvIsExperience
					.setVisibility(eCommodity.IsExperience ? View.VISIBLE
							: View.GONE);
			// With all five flags false every badge is already gone, so the whole badge row is
			// hidden instead of leaving an empty strip.
			if (!eCommodity.IsPickUpByCustomer && !eCommodity.IsCityPostage
					&& !eCommodity.IsFreePostage
					&& !eCommodity.IsTruthfulDescription
					&& !eCommodity.IsExperience)
				llIsInfoLayout.setVisibility(View.GONE);

			initBar("活动详情");
			imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + eCommodity.img,
					ivImg, defOptions2);
			tvName.setText(eCommodity.name);
			// The introduction is a server page keyed by the commodity id, loaded into the web
			// view.
			wvSynopsis
					.loadUrl("http://wap.shop.example:8011/ShowCommodityIntroduce.aspx?CommodityID="
							+ eCommodity.id);
			// Appending an empty string turns the number into text, so it never reaches the
			// setText overload that takes a resource ID.
			tvNumber.setText(eCommodity.limitNumber + "");
			tvLimitStartTime.setText("开始时间：" + eCommodity.limitStartTime);
			tvLimitEndTime.setText("结束时间：" + eCommodity.limitEndTime);
			// Neutral tick first; only the started branch below replaces it, so the not-started
			// case keeps it.
			tvStatusTick.setBackgroundResource(R.drawable.chaoyihui_tick_null);

			// A started sale that has not ended shows the tick and the join button; an ended one
			// shows the other tick, hides the join button, and adds the prompts when limitNumber
			// is 0 or less.
			if (currentType == AppConstant.TYPE_LIMIT_BUY_IMMEDIATELY) {
				if (!eCommodity.isEnd) {
					tvStatus.setText("已开始");
					tvStatusTick.setBackgroundResource(R.drawable.chaoyihui_tick);
					tvParticipate.setVisibility(View.VISIBLE);
				} else {
					tvStatusTick
							.setBackgroundResource(R.drawable.chaoyihui_tick_no);
					if (eCommodity.limitNumber <= 0) {
						tvStatus.setText("已结束");
						if (eCommodity.isEnd) {
							tvPrompt.setVisibility(View.VISIBLE);
							tvPromptView.setVisibility(View.VISIBLE);
						}
					} else {
						tvStatus.setText("已结束");
					}
					tvParticipate.setVisibility(View.GONE);
				}
			} else {
				tvStatus.setText("未开始");
				tvParticipate.setVisibility(View.GONE);
				// For one fixed type ID a not-started sale shows a fixed notice in place of the
				// price requirement; the check below writes the requirement for every other type
				// ID, whatever currentType is.
				if (eCommodity.GetTypeID
						.equalsIgnoreCase("ED7A5C9F-09DD-4B03-90D3-58FB92DB1B53")) {
					tvPrice.setText("本活动为“日减一折”活动");
				}
			}

			if (!eCommodity.GetTypeID
					.equalsIgnoreCase("ED7A5C9F-09DD-4B03-90D3-58FB92DB1B53")) {
				// The inner parentheses add the two amounts before concatenation; with price 30
				// and limitPrice 20 the text asks for a balance above 50, where without them it
				// would read 3020.
				tvPrice.setText("开抢要求:余额大于" + (eCommodity.price + eCommodity.limitPrice)
						+ "个潮币");
			}

			// The provider image falls back to the commodity image when it is null or empty.
			showRatingUtil = new ShowRatingUtil(LimitBuyDetailsActivity.this,
					eCommodity.ProviderID, eCommodity.ProviderName,
					TextUtils.isEmpty(eCommodity.ProviderImage) ? eCommodity.img
							: eCommodity.ProviderImage,
					eCommodity.ProviderPhone, eCommodity.Score,
					eCommodity.ScoreNumber);
		}
	}

	@Override
	protected void setListener() {
		tvParticipate.setOnClickListener(this);
		tvTell.setOnClickListener(this);
	}

	/**
	 * Builds a 4.5 second card toast with a fly-in animation on the orange rounded background,
	 * asking friends to help grab the item.
	 */
	private void showCardToast() {
		SuperCardToast superCardToast = new SuperCardToast(
				LimitBuyDetailsActivity.this, SuperToast.Type.STANDARD);
		superCardToast.setDuration(4500);
		superCardToast.setBackground(R.drawable.chaoyihui_rounded_layout_orange3);
		superCardToast.setTextSize(16);
		superCardToast.setText("发动小伙伴帮抢，抢到赠送我~❤");
		superCardToast.setAnimations(SuperToast.Animations.FLYIN);
		superCardToast.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTell:
			goAlarmClock();
			break;
		case R.id.tvParticipate:
			goParticipate();
			break;
		}
	}

	// 闹钟提醒
	private void goAlarmClock() {
		// The alarm screen opens only from the callback, so it depends on the user info handling
		// calling back; currentType goes along as an extra.
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			@Override
			public void handle(Object obj) {
				Intent intent = new Intent(LimitBuyDetailsActivity.this,
						AlarmClockActivity.class);
				intent.putExtra("currentType", currentType);
				startActivity(intent);
			}
		}, null, true);
	}

	// 分享给大家
	private void tell() {
		String title;
		String content;
		// One fixed type ID gets the ask-friends-to-help wording and every other type the daily
		// discount wording; the link is the intro page loaded in init with a share key added.
		if (eCommodity.GetTypeID
				.equalsIgnoreCase("726529C4-DB1F-4B77-A852-4CC7368AE479")) {
			title = "检验友情的时刻，帮我抢";
			content = "帮我动动手指，把" + eCommodity.name + "抢到手吧！";
		} else {
			title = "日减一折有新宝贝啦！";
			content = eCommodity.name + "每日减一折，赶紧来关注吧！";
		}
		// The same title and content fill both pairs of text slots.
		showShareUseHttpImg(
				title,
				content,
				title,
				content,
				AppConstant.URL_IMAGE_DEFAULT_FOLDER + eCommodity.img,
				"http://wap.shop.example:8011/ShowCommodityIntroduce.aspx?CommodityID="
						+ eCommodity.id + "&key=share", null, true);
	}

	// 报名参加抢购
	private void goParticipate() {
		// The commodity goes back into the shared slot for LimitBuyActivity to read before this
		// screen finishes.
		AppChaoYiHui.getSingleton().objSaveState.eCommodity = eCommodity;
		Intent intent = new Intent(LimitBuyDetailsActivity.this,
				LimitBuyActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clear the shared slot so a later screen does not find this commodity in it; a screen
		// recreated while open (the phone turns) reads it again, so it stays then.
		if (isFinishing()) {
			AppChaoYiHui.getSingleton().objSaveState.eCommodity = null;
		}
	}

}
