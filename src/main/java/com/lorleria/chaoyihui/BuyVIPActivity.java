/*
 * Shows the VIP privileges screen. It builds two item lists: four privilege entries, each opening
 * BuyVIPSynopsisActivity with its texts and images passed as extras, and a member-center entry
 * that opens VIPZoneActivity. Tapping the buy button lazily inflates a full-screen purchase
 * overlay into rlBg and hands it to a BuyVIPUtil. After that, the back key and onResume are routed
 * to the util while it exists.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.util.BuyVIPUtil;
import com.lorleria.chaoyihui.util.LayoutUtil;

/**
 * 购买VIP
 */
public class BuyVIPActivity extends ChaoYiHuiSubActivity implements View.OnClickListener {
	/**
	 * Stays null until the buy button is first tapped. Once set, it also marks that the overlay
	 * view has already been added to rlBg.
	 */
	private BuyVIPUtil buyVIPUtil;

	private TextView tvPrivilege, tvBuyVIP;
	private LinearLayout llItems, llSynopsisItems;
	private RelativeLayout rlBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_buy_vip);
		// Views must be looked up before init(), which writes into tvPrivilege and
		// llSynopsisItems. setListener() comes last because it attaches to tvBuyVIP.
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		tvPrivilege = (TextView) findViewById(R.id.tvPrivilege);
		llItems = (LinearLayout) findViewById(R.id.llItems);
		llSynopsisItems = (LinearLayout) findViewById(R.id.llSynopsisItems);
		tvBuyVIP = (TextView) findViewById(R.id.tvBuyVIP);
		rlBg = (RelativeLayout) findViewById(R.id.rlBg);
	}

	@Override
	protected void init() {
		initBar("会员特权");
		tvPrivilege.setText("尊敬的用户，开通会员可享受多项专属特权！");

		// 会员简介列表
		LayoutUtil.addSimpleItem2(this, llSynopsisItems, getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_50.png",
				"开抢加速", "少一倍等待时间，时刻快人一步", new ISimpleHandle() {
					@Override
					public void handle() {
						goSynopsis(
								AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_50.png",
								"开抢加速",
								"少一倍等待时间，时刻快人一步",
								"马上开抢自动升级为会员开抢！\n1.参与马上开抢-->幸运大转盘自动节省一倍等待时间，尽享超值急速体验。\n2.普通用户点击“开通潮翼汇会员”，成功开通后即可享受急速开抢。",
								"chaoyihui_vip_synopsis1.png");
					}
				}, -1, true);
		LayoutUtil.addSimpleItem2(this, llSynopsisItems, getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_51.png",
				"即刻兑换", "VIP金豆商城看中什么就兑什么", new ISimpleHandle() {
					@Override
					public void handle() {
						goSynopsis(
								AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_51.png",
								"即刻兑换",
								"VIP金豆商城看中什么就兑什么",
								"1.VIP金豆商城是专门为潮翼汇会员贴心打造的商品兑换专区，会员无需转盘抽奖，随心所欲，想换就换！\n2.会员用户享有随时随地畅行兑换特权，专属商品，彰显自我，尊贵无限。",
								"chaoyihui_vip_synopsis2.png");
					}
				}, -1, true);
		LayoutUtil.addSimpleItem2(this, llSynopsisItems, getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_52.png",
				"每日福利", "专属VIP福利，尊贵如影随形", new ISimpleHandle() {
					@Override
					public void handle() {
						goSynopsis(
								AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_52.png",
								"每日福利",
								"专属VIP福利，尊贵如影随形",
								"我的尊贵，如影随形！\n会员用户享有多重专属特权：每天均可领取VIP福利、游戏中奖几率更高、昵称后面享有尊贵的身份铭牌，无处不彰显会员尊贵身份。",
								"chaoyihui_vip_synopsis3.png");
					}
				}, -1, true);
		LayoutUtil.addSimpleItem2(this, llSynopsisItems, getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_53.png",
				"商品出售", "无所忌惮，随时随地出售宝贝", new ISimpleHandle() {
					@Override
					public void handle() {
						goSynopsis(
								AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_53.png",
								"商品出售",
								"无所忌惮，随时随地出售宝贝",
								"会员专属商品出售功能：在我的战绩中，会员可随时随地将自己的商品自由标价后发布至“跳蚤市场”，供全平台的用户进行自由购买，出售所得全部归会员所有。",
								"chaoyihui_vip_synopsis4.png");
					}
				}, -1);


		// The member-center row is built with addSimpleItem, and its right-arrow view is then
		// reused as a text label.
		TextView tvRight = (TextView) LayoutUtil
				.addSimpleItem(
						this,
						llItems,
						getLayoutInflater(),
						AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_5.png",
						"会员中心", new ISimpleHandle() {
							@Override
							public void handle() {
								startActivity(new Intent(BuyVIPActivity.this,
										VIPZoneActivity.class));
							}
						}, -1, true).findViewById(R.id.tvArrowsRight);
		// Clearing the background removes the arrow image, and wrap_content widens the view so the
		// longer text fits.
		tvRight.setBackgroundDrawable(null);
		ViewGroup.LayoutParams l = tvRight.getLayoutParams();
		l.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		tvRight.setLayoutParams(l);
		tvRight.setText("每天领取专享福利");

	}

	/** 显示购买vip输入 **/
	private void showBuyVIPInput() {
		if (buyVIPUtil == null) {
			// Inflated with a null root, the view has no layout params until it is attached.
			View buyVIPUtilView = getLayoutInflater().inflate(
					R.layout.chaoyihui_popup_window_buy_vip_input, null);
			// addView gives the view the default RelativeLayout.LayoutParams. That is why the cast
			// on the next line only works after this call.
			rlBg.addView(buyVIPUtilView);
			RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) buyVIPUtilView
					.getLayoutParams();
			// The overlay is sized to the whole screen so it covers the activity content beneath
			// it.
			l.width = (int) AppChaoYiHui.SCREEN_WIDTH;
			l.height = (int) AppChaoYiHui.SCREEN_HEIGHT;
			buyVIPUtilView.setLayoutParams(l);
			// Creating the util inside this block means the overlay is inflated and added at most
			// once; later taps only show it again.
			buyVIPUtil = new BuyVIPUtil(this);
		}
		if (buyVIPUtil != null)
			buyVIPUtil.showBuyVIPInput();
	}

	/**
	 * 进入介绍页
	 */
	private void goSynopsis(String ivImg, String tvText, String tvText2,
			String tvSynopsis, String tvSynopsisImg) {
		Intent it = new Intent(BuyVIPActivity.this,
				BuyVIPSynopsisActivity.class);
		// The extra keys are literal strings, so BuyVIPSynopsisActivity must read exactly these
		// names.
		it.putExtra("ivImg", ivImg);
		it.putExtra("tvText", tvText);
		it.putExtra("tvText2", tvText2);
		it.putExtra("tvSynopsis", tvSynopsis);
		it.putExtra("tvSynopsisImg", tvSynopsisImg);
		startActivity(it);
	}

	@Override
	protected void setListener() {
		tvBuyVIP.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBuyVIP:
			showBuyVIPInput();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// While the overlay is showing, back closes it instead of finishing the activity. Back
		// behaves normally once the overlay is closed or if it was never opened.
		if (buyVIPUtil != null && buyVIPUtil.isShow)
			buyVIPUtil.closeBuyVIPInput();
		else
			super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The resume is forwarded only after the overlay has been created at least once.
		if (buyVIPUtil != null)
			buyVIPUtil.onResume();
	}

}
