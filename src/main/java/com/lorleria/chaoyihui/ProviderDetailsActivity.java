/*
 * Shows one provider read from the app-wide holder objSaveState.eProvider, with actions to follow
 * it, navigate, call, read comments and share. init fills the views at once, then a worker thread
 * checks whether the synopsis is empty and fetches the QR-code path that sharing uses. Following
 * runs through the two goFollowFans overloads: the first obtains the user, the second queries or
 * toggles the state on a worker thread and applies it on the UI thread, with tvEvaluate's "更新中"
 * text serving as a busy guard. The scroll offset is kept in svLayout's tag across pause and
 * resume, and the shared provider is cleared when the screen finishes.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.makeramen.RoundedImageView;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;
import com.lorleria.chaoyihui.view.ColoredRatingBar;

/**
 * 商家详情页面
 * 
 */
public class ProviderDetailsActivity extends ChaoYiHuiSubActivity implements
		View.OnClickListener {
	private RoundedImageView ivImg;
	private TextView tvName;
	private ColoredRatingBar crbBar;
	private TextView tvAddr;
	private TextView tvEvaluate;// 评价、关注用的
	private TextView tvGoNavigation;
	private TextView tvGoCall;
	private LinearLayout llGoComment;
	private TextView tvOpenHours;
	private TextView tvTags;
	private TextView tvTagsNumber;
	private TextView tvTagsNumberTitle;
	private ProgressBar pbLoading;
	private WebView wvSynopsis;
	private TextView tvEmptyTips;
	private ImageView ivOpenHoursIcon;
	private ImageView ivTagsIcon;
	private ImageView ivGoCommentIcon;
	private ScrollView svLayout;

	/** 暂存的数据模型*/
	private EProvider eProvider;

	/** 网络连接用的*/
	private HttpConnector httpConnector;

	/** 二维码图片路径*/
	private String qrCodeImage;

	private UserUtils userUtils;

	/**
	 * Normal and busy backgrounds for the action buttons; the second is shown on tvEvaluate while
	 * a follow request runs, and init swaps both for one provider type.
	 */
	private int subTypeRid;
	private int subTypeRid2;
	/**
	 * Word for the kind of place, used in the bar title, tag texts and toasts.
	 */
	private String subTypeTitle;

	private String openHoursTitle;

	/**
	 * Defaults are set here because init may replace them by provider type before any view uses
	 * them.
	 */
	public ProviderDetailsActivity() {
		subTypeRid = R.drawable.chaoyihui_btn_3;
		subTypeRid2 = R.drawable.chaoyihui_btn_3_press;

		subTypeTitle = "商家";
		openHoursTitle = "营业时间：";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_provider_details);
		findViews();
		init();
		setListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("分享给大家")
				.setIcon(R.drawable.chaoyihui_bar_item_share)
				.setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								goShareProvider();
								return false;
							}
						}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	private void goShareProvider() {
		String title = null;
		String content = null;

		// Type ids are compared case-insensitively, and any other ProviderTypeID, empty included,
		// uses the generic wording with subTypeTitle. qrCodeImage stays null until the background lookup in init
		// has finished.
		if ("95AC9DC8-0702-4E32-BB28-143DAB16DE4D"
				.equalsIgnoreCase(eProvider.ProviderTypeID)) {
			title = "【我要洗车】" + eProvider.ProviderName;
			content = "在这里洗车真心不错，推荐给大家试试，地址在" + eProvider.ProviderAddr;
		} else if ("E39AA477-487C-4B8D-8573-4F4891E12FE3"
				.equalsIgnoreCase(eProvider.ProviderTypeID)) {
			title = "【潮汕味道】" + eProvider.ProviderName;
			content = "这里的东西真心不错，推荐给大家试试，地址在" + eProvider.ProviderAddr;
		} else if ("782D2848-255F-4BCA-9A12-12D010BD320D"
				.equalsIgnoreCase(eProvider.ProviderTypeID)) {
			title = eProvider.ProviderName;
			content = "到这里，约吗？";
		} else {
			title = "【潮翼汇】" + eProvider.ProviderName;
			content = "这个" + subTypeTitle + "真心不错，推荐给大家，地址在"
					+ eProvider.ProviderAddr;
		}

		showShareUseHttpImg(
				title,
				content,
				title,
				content,
				AppConstant.URL_IMAGE_DEFAULT_FOLDER
						+ eProvider.Image,
				"http://wap.sample-host.example:8011/showProvider.aspx?id="
						+ eProvider.ProviderID, qrCodeImage, true);
	}

	@Override
	protected void findViews() {
		ivImg = (RoundedImageView) findViewById(R.id.ivImg);
		tvName = (TextView) findViewById(R.id.tvName);
		crbBar = (ColoredRatingBar) findViewById(R.id.crbBar);
		tvAddr = (TextView) findViewById(R.id.tvAddr);
		tvEvaluate = (TextView) findViewById(R.id.tvEvaluate);
		tvGoNavigation = (TextView) findViewById(R.id.tvGoNavigation);
		tvGoCall = (TextView) findViewById(R.id.tvGoCall);
		llGoComment = (LinearLayout) findViewById(R.id.llGoComment);
		tvOpenHours = (TextView) findViewById(R.id.tvOpenHours);
		tvTags = (TextView) findViewById(R.id.tvTags);
		tvTagsNumber = (TextView) findViewById(R.id.tvTagsNumber);
		tvOpenHours = (TextView) findViewById(R.id.tvOpenHours);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		wvSynopsis = (WebView) findViewById(R.id.wvSynopsis);
		tvEmptyTips = (TextView) findViewById(R.id.tvEmptyTips);
		ivOpenHoursIcon = (ImageView) findViewById(R.id.ivOpenHoursIcon);
		ivTagsIcon = (ImageView) findViewById(R.id.ivTagsIcon);
		ivGoCommentIcon = (ImageView) findViewById(R.id.ivGoCommentIcon);
		svLayout = (ScrollView) findViewById(R.id.svLayout);
		tvTagsNumberTitle = (TextView) findViewById(R.id.tvTagsNumberTitle);
	}

	@Override
	protected void init() {
		// The holder must already be filled when this screen starts, since the lines below
		// dereference eProvider straight away.
		eProvider = AppChaoYiHui.getSingleton().objSaveState.eProvider;

		// Example: for this type the bar reads "景点详情" and the hours line starts with "最佳观赏时间："
		// instead of the defaults.
		if ("782D2848-255F-4BCA-9A12-12D010BD320D"
				.equalsIgnoreCase(eProvider.ProviderTypeID)) {
			subTypeTitle = "景点";
			openHoursTitle = "最佳观赏时间：";
		}

		initBar(subTypeTitle + "详情");

		imageLoader
				.displayImage(
						AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_63.png",
						ivOpenHoursIcon, defOptions3);
		imageLoader
				.displayImage(
						AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_64.png",
						ivTagsIcon, defOptions3);
		imageLoader
				.displayImage(
						AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_65.png",
						ivGoCommentIcon, defOptions3);

		httpConnector = new HttpConnector();
		userUtils = new UserUtils(this, httpConnector);

		// 显示图片
		imageLoader.displayImage(
				AppConstant.URL_IMAGE_DEFAULT_FOLDER
						+ eProvider.Image, ivImg, defOptions2);

		tvName.setText(eProvider.ProviderName);// 名称
		tvAddr.setText(eProvider.ProviderAddr);// 地址
		// A provider with no ratings (ScoreNumber 0) shows five stars; otherwise Score is shown as
		// is.
		crbBar.setRating(eProvider.ScoreNumber == 0 ? 5 : eProvider.Score);// 评分
		tvOpenHours
				.setText(openHoursTitle
						+ (TextUtils.isEmpty(eProvider.OpenHours) ? "暂无相关信息"
								: eProvider.OpenHours));// 营业时间

		tvTagsNumberTitle.setText(subTypeTitle + "标签");

		if (TextUtils.isEmpty(eProvider.Tags)) {
			tvTagsNumber.setText("0");
			tvTags.setText("该" + subTypeTitle + "暂无标签");
		} else {
			// Counts tags by splitting on "、": "A、B、C" gives 3; Java's split drops trailing empty
			// pieces, so "A、B、" gives 2.
			tvTagsNumber.setText(eProvider.Tags.split("、").length + "");
			tvTags.setText(eProvider.Tags);
		}

		// 获取简介信息
		new Thread() {
			@Override
			public void run() {
				// Both requests run on this worker thread; qrCodeImage is written here and read
				// later by goShareProvider on the UI thread.
				final boolean isEmpty = httpConnector
						.getProviderInfoIsEmpty(eProvider.ProviderID);

				qrCodeImage = httpConnector
						.getProviderQRCodeImgPath(eProvider.ProviderID);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// An empty synopsis hides the spinner and web view and shows the tip;
							// otherwise the page is loaded only when the web view has no URL yet,
							// so it isn't reloaded.
							if (isEmpty) {
								pbLoading.setVisibility(View.GONE);
								wvSynopsis.setVisibility(View.GONE);
								tvEmptyTips.setVisibility(View.VISIBLE);
							} else if (TextUtils.isEmpty(wvSynopsis.getUrl())) {
								wvSynopsis
										.loadUrl("http://wap.sample-host.example:8011/showProvider.aspx?id="
												+ eProvider.ProviderID
												+ "&key=cyh");
							}
						} catch (Exception e) {
							// Any exception while updating the views is only printed.
							e.printStackTrace();
						}
					}
				});
			}
		}.start();

		// For this type the three buttons take the default drawables, and subTypeRid2 changes too
		// so the busy look matches.
		if ("D9F5D0B9-0F2D-4A1C-ABDC-B9C2CA680C45"
				.equalsIgnoreCase(eProvider.ProviderTypeID)) {
			subTypeRid = R.drawable.chaoyihui_btn_default;
			subTypeRid2 = R.drawable.chaoyihui_btn_default_press;

			tvEvaluate.setBackgroundResource(subTypeRid);
			tvGoNavigation.setBackgroundResource(subTypeRid);
			tvGoCall.setBackgroundResource(subTypeRid);
		}

		// Loads the initial follow state quietly: isUpd false queries without toasting.
		goFollowFans(false);
	}

	@Override
	protected void setListener() {
		tvEvaluate.setOnClickListener(this);
		tvGoNavigation.setOnClickListener(this);
		tvGoCall.setOnClickListener(this);
		llGoComment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvEvaluate:// 关注
			// A tap toggles the follow state on the server and reports it by toast.
			goFollowFans(true);
			break;
		case R.id.tvGoNavigation:// 导航
			// Navigation opens only when at least one location exists.
			if (eProvider.eProviderLocations != null
					&& eProvider.eProviderLocations.size() > 0) {
				Utils.openWebNavigation(this, eProvider.ProviderName,
						eProvider.eProviderLocations);
			} else {
				AppChaoYiHui
						.getSingleton()
						.alertUtil
						.showToast("该" + subTypeTitle + "暂无导航数据");
			}
			break;
		case R.id.tvGoCall:// 拨打电话
			if (TextUtils.isEmpty(eProvider.ProviderPhone)) {
				AppChaoYiHui.getSingleton().alertUtil
						.showToast("该" + subTypeTitle + "暂无联系方式");
			} else {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + eProvider.ProviderPhone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		case R.id.llGoComment:// 查看评论
			AppChaoYiHui.getSingleton().goComment(this, true);
			break;
		}
	}

	/**
	 * Gets the current user and hands it to the two-argument overload, passing isUpd to
	 * getUserInfoHandle as well. If no user is obtained, the text resets to "关注" only for a
	 * user-triggered update; the quiet initial load leaves it unchanged.
	 */
	private void goFollowFans(final boolean isUpd) {
		userUtils.getUserInfoHandle(
				new ISimpleValueHandle() {
					@Override
					public void handle(Object obj) {
						goFollowFans((EUser) obj, isUpd);
					}
				}, new ISimpleHandle() {
					@Override
					public void handle() {
						if (isUpd) {
							eProvider.isPraise = false;
							tvEvaluate.setText("关注");
						}
					}
				}, isUpd);
	}

	private void goFollowFans(final EUser eUser, final boolean isUpd) {
		// While the text reads "更新中" a request is in flight, so further taps do nothing until the
		// result replaces the text.
		if (!"更新中".equals(tvEvaluate.getText())) {
			tvEvaluate.setText("更新中");
			tvEvaluate.setBackgroundResource(subTypeRid2);

			new Thread() {
				@Override
				public void run() {
					String stateFlag = null;

					// A toggle uses the status returned by sendPraise; a query maps getIsPraise
					// true to "1" and false to "-1", so both paths share the same handling below.
					if (isUpd) {
						stateFlag = httpConnector.sendPraise(eUser.id,
								eProvider.ProviderID, "0");
					} else {
						if (httpConnector.getIsPraise(eUser.id,
								eProvider.ProviderID, "0")) {
							stateFlag = "1";
						} else {
							stateFlag = "-1";
						}
					}

					final String state = stateFlag;

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// onDestroy nulls eProvider, so a reply arriving after the screen is
							// gone updates nothing.
							if (eProvider == null) {
								return;
							}

							tvEvaluate.setBackgroundResource(subTypeRid);

							// "1" means now followed and "-1" unfollowed; anything else, null
							// included, leaves isPraise unchanged and gives the failure toast, and
							// the button text then follows isPraise either way.
							String toast = "操作失败，请稍候重试";

							if ("1".equals(state)) {
								eProvider.isPraise = true;
								toast = "关注成功";
							} else if ("-1".equals(state)) {
								eProvider.isPraise = false;
								toast = "取消关注成功";
							}

							// Only a user-triggered toggle shows a toast, not the initial query.
							if (isUpd) {
								AppChaoYiHui.getSingleton().alertUtil
										.showToast(toast);
							}

							tvEvaluate
									.setText(eProvider.isPraise ? "取消关注"
											: "关注");
						}
					});
				}
			}.start();
		}
	}

	@Override
	protected void onResume() {
		// Sets the rating again on each return, so a Score changed in the shared provider while
		// away is shown.
		if (crbBar != null) {
			crbBar.setRating(eProvider.ScoreNumber == 0 ? 5 : eProvider.Score);// 评分
		}
		super.onResume();
		if (svLayout != null) {
			// Restores the offset saved in onPause; on the first resume the tag is null and it
			// scrolls to 0. Example: left at 420 px, it returns to 420.
			svLayout.smoothScrollTo(0,
					(Integer) (svLayout.getTag() == null ? 0 : svLayout
							.getTag()));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (svLayout != null) {
			svLayout.setTag(svLayout.getScrollY());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the local reference makes pending follow callbacks return early.
		eProvider = null;
		// Clears the shared holder along with the local reference once the screen closes for good;
		// a screen recreated while open (the phone turns) reads it again in init.
		if (isFinishing()) {
			AppChaoYiHui.getSingleton().objSaveState.eProvider = null;
		}
	}

}
