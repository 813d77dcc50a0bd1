/*
 * Fills a screen's provider header (image, name and overall star bar) and manages an optional
 * overlay for scoring one order record. Both constructors store the provider data, look up views,
 * load the header and register click handling. The overlay exists only with the nine-argument
 * constructor, a non-null orderRecordID, and a layout that contains rlRatingShadow. A myScore of
 * -1 marks a record that is not yet scored: showRating then offers an editable bar and a send
 * button; otherwise it shows the earlier score read-only. goRating sends the score on a background
 * thread and, on success, recomputes the average locally, copies it into the app's saved eMyGood,
 * refreshes the header, and reopens the overlay with a success title.
 */
package com.lorleria.chaoyihui.util;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.ProviderMainActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.view.ColoredRatingBar;
import com.lorleria.chaoyihui.view.ColoredRatingBar.OnRatingBarChangeListener;

public class ShowRatingUtil implements OnClickListener {
	private ImageView ivProviderImage;
	private TextView tvProviderName;
	public TextView tvGoRating;
	private ColoredRatingBar crbBar;
	private LinearLayout llRating;
	private Button btnDetermine;
	private TextView tvRatingTitle;
	private TextView tvIndicatorRating;
	private ColoredRatingBar crbIndicatorBar;
	private Button btnCancel;
	private RelativeLayout rlRatingShadow;
	/**
	 * Public so callers can inspect it; showGoRating and hideGoRating toggle it together with
	 * tvGoRating and tvGoRatingLine.
	 */
	public LinearLayout llGoRating;
	public TextView tvGoRatingLine;
	public LinearLayout llGoProviderMain;

	private ChaoYiHuiSubActivity activity;
	private HttpConnector httpConnector;

	private String ProviderID;
	private String ProviderName;
	private String ProviderImage;
	private String ProviderPhone;
	/**
	 * Null with the seven-argument constructor, which leaves every overlay field null.
	 */
	private String orderRecordID;
	private double Score;
	private int ScoreNumber;
	/**
	 * -1 means this user has not scored the record; init and showRating branch on it.
	 */
	private double myScore;

	public ShowRatingUtil(ChaoYiHuiSubActivity activity, String ProviderID, String ProviderName, String ProviderImage, String ProviderPhone, double Score, int ScoreNumber) {
		this.activity = activity;
		this.ProviderID = ProviderID;
		this.ProviderName = ProviderName;
		this.ProviderImage = ProviderImage;
		this.ProviderPhone = ProviderPhone;
		this.orderRecordID = null;
		this.Score = Score;
		// No score from this user yet.
		this.myScore = -1;
		this.ScoreNumber = ScoreNumber;

		findViews();
		init();
		setListener();
	}

	public ShowRatingUtil(ChaoYiHuiSubActivity activity, String ProviderID, String ProviderName, String ProviderImage, String ProviderPhone, double Score, int ScoreNumber, double myScore, String orderRecordID) {
		this.activity = activity;
		this.ProviderID = ProviderID;
		this.ProviderName = ProviderName;
		this.ProviderImage = ProviderImage;
		this.ProviderPhone = ProviderPhone;
		this.orderRecordID = orderRecordID;
		this.Score = Score;
		this.myScore = myScore;
		this.ScoreNumber = ScoreNumber;

		findViews();
		init();
		setListener();
	}

	private void findViews() {
		ivProviderImage = (ImageView) activity.findViewById(R.id.ivProviderImage);
		tvProviderName = (TextView) activity.findViewById(R.id.tvProviderName);
		crbBar = (ColoredRatingBar) activity.findViewById(R.id.crbBar);
		tvGoRating = (TextView) activity.findViewById(R.id.tvGoRating);
		tvGoRatingLine = (TextView) activity.findViewById(R.id.tvGoRatingLine);
		llGoRating = (LinearLayout) activity.findViewById(R.id.llGoRating);
		// The go-rating row starts hidden until a caller invokes showGoRating.
		tvGoRating.setVisibility(View.GONE);
		tvGoRatingLine.setVisibility(View.GONE);
		llGoRating.setVisibility(View.GONE);
		llGoProviderMain = (LinearLayout) activity.findViewById(R.id.llGoProviderMain);

		// The overlay is looked up only when there is an order record to score.
		if (orderRecordID != null && activity.findViewById(R.id.rlRatingShadow) != null) {
			rlRatingShadow = (RelativeLayout) activity.findViewById(R.id.rlRatingShadow);
			llRating = (LinearLayout) rlRatingShadow.findViewById(R.id.llRating);
			tvRatingTitle = (TextView) rlRatingShadow.findViewById(R.id.tvRatingTitle);
			tvIndicatorRating = (TextView) rlRatingShadow.findViewById(R.id.tvIndicatorRating);
			btnCancel = (Button) rlRatingShadow.findViewById(R.id.btnCancel);
			btnDetermine = (Button) rlRatingShadow.findViewById(R.id.btnDetermine);
			crbIndicatorBar = (ColoredRatingBar) rlRatingShadow.findViewById(R.id.crbIndicatorBar);
		}
	}

	private void init() {
		httpConnector = new HttpConnector();
		// The image URL is the default-folder constant followed by the provider's image name.
		activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + ProviderImage, ivProviderImage, activity.defOptions2);
		tvProviderName.setText("商家:" + ProviderName);
		tvGoRating.setText(myScore == -1 ? "我来评价" : "我的评价");
		// With zero ratings, the bar shows 5 instead of the stored average.
		if (ScoreNumber > 0)
			crbBar.setRating(Score);
		else
			crbBar.setRating(5);
	}

	private void setListener() {
		llGoRating.setOnClickListener(this);
		// The overlay's id matches no case in onClick, so a tap on the shade does nothing, but the
		// now-clickable overlay takes the touch instead of the views beneath it.
		if (rlRatingShadow != null)
			rlRatingShadow.setOnClickListener(this);

		llGoProviderMain.setOnClickListener(this);
	}

	/**
	 * Same thresholds as ShowRatingCommentUtil.getRating: ≤1, ≤2, ≤3, ≤4, above 4.
	 */
	private String getRating(double Score) {
		if (Score <= 1)
			return "很差";
		else if (Score <= 2)
			return "较差";
		else if (Score <= 3)
			return "还行";
		else if (Score <= 4)
			return "推荐";
		else
			return "力荐";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llGoProviderMain:
			// A null or empty ID shows a toast instead of opening the provider page.
			if (TextUtils.isEmpty(ProviderID)) {
				AppChaoYiHui.getSingleton().alertUtil.showToast("商家首页加载错误");
			} else {
				// The provider data is passed as extras, and this activity is finished so the
				// provider page replaces it.
				Intent intent = new Intent(activity, ProviderMainActivity.class);
				intent.putExtra("INTENT_FLAG_CONTENT", ProviderID);
				intent.putExtra("INTENT_FLAG_NAME", ProviderName);
				intent.putExtra("INTENT_FLAG_IMG", ProviderImage);
				intent.putExtra("INTENT_FLAG_URL", ProviderPhone);
				intent.putExtra("INTENT_FLAG_CONTENT2", Score);
				intent.putExtra("INTENT_FLAG_CONTENT3", ScoreNumber);
				activity.startActivity(intent);
				activity.finish();
			}
			break;
		case R.id.llGoRating:
			// Passing null keeps the title chosen by the myScore branch.
			showRating(null);
			break;
		default:
			break;
		}
	}

	public void showGoRating() {
		if (tvGoRating != null) {
			tvGoRating.setVisibility(View.VISIBLE);
			tvGoRatingLine.setVisibility(View.VISIBLE);
			llGoRating.setVisibility(View.VISIBLE);
		}
	}

	public void hideGoRating() {
		if (tvGoRating != null) {
			tvGoRating.setVisibility(View.GONE);
			tvGoRatingLine.setVisibility(View.GONE);
			llGoRating.setVisibility(View.GONE);
		}
	}

	public void showRating(String title) {
		activity.closeFullScreenTransparent();

		rlRatingShadow.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.chaoyihui_mypopwindow_anim_alpha_in));
		rlRatingShadow.setVisibility(View.VISIBLE);

		llRating.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.chaoyihui_anim_bottom_in));
		llRating.setVisibility(View.VISIBLE);

		// An unscored record gets an editable, empty bar; a scored record gets a read-only bar set
		// to the earlier score, and the cancel button is hidden.
		if (myScore == -1) {
			tvRatingTitle.setText("轻点星星来评分");
			crbIndicatorBar.setRating(0);
			tvIndicatorRating.setText("未选择");
			crbIndicatorBar.setIndicator(false);
			btnCancel.setVisibility(View.VISIBLE);
			btnDetermine.setText("评分");
			// The confirm listener is replaced on every opening, so it always matches the current
			// branch.
			btnDetermine.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goRating(crbIndicatorBar.getRating());
				}
			});
			crbIndicatorBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(ColoredRatingBar ratingBar, double rating, boolean fromUser) {
					AppChaoYiHui.getSingleton().alertUtil.hideToast();
					if (rating > 0) {
						tvIndicatorRating.setText(getRating(rating));
					} else {
						tvIndicatorRating.setText("未选择");
					}
				}
			});
		} else {
			tvRatingTitle.setText("您已对本次服务评分过了");
			crbIndicatorBar.setRating(myScore);
			tvIndicatorRating.setText(getRating(myScore));
			crbIndicatorBar.setIndicator(true);
			btnCancel.setVisibility(View.GONE);
			btnDetermine.setText("确定");
			btnDetermine.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideRating();
				}
			});
		}
		// Set in both branches, even though the cancel button is hidden in the read-only one.
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideRating();
			}
		});
		// Applied last, so a given title overrides either branch's title; goRating uses this to
		// show its success text.
		if (title != null) {
			tvRatingTitle.setText(title);
		}
	}

	public void hideRating() {

		Animation alphaOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.chaoyihui_mypopwindow_anim_alpha_out);
		rlRatingShadow.startAnimation(alphaOutAnimation);
		alphaOutAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rlRatingShadow.setVisibility(View.GONE);
				llRating.setVisibility(View.GONE);
			}
		});
		Animation bottomOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.chaoyihui_anim_bottom_out);
		llRating.startAnimation(bottomOutAnimation);

		activity.setFullScreenTransparent();
	}

	private void goRating(final double myScore) {
		// 0 means no star was picked.
		if (myScore == 0) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("请先进行评分");
		} else {
			hideRating();
			AppChaoYiHui.getSingleton().alertUtil.showLoading("正在评分");
			// 联网
			new Thread() {
				@Override
				public void run() {
					final String state = httpConnector.sendRating(orderRecordID, myScore + "");
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Replies "1" and "-2" are both handled as success. "-1" gets its own
							// message about the missing record; anything else, including null,
							// gets the generic retry message.
							if ("1".equals(state) || "-2".equals(state)) {
								AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
								ShowRatingUtil.this.myScore = myScore;
								// Running-average update: the old average times the old count,
								// plus the new score, divided by the new count. For example, 4.0
								// over 3 ratings plus a 5 gives (12 + 5) / 4 = 4.25.
								ShowRatingUtil.this.Score *= ShowRatingUtil.this.ScoreNumber;
								ShowRatingUtil.this.ScoreNumber += 1;
								ShowRatingUtil.this.Score = (ShowRatingUtil.this.Score + myScore) / ShowRatingUtil.this.ScoreNumber;
								// The app-wide saved entry, if any, is kept in step with the new
								// values.
								if (AppChaoYiHui.getSingleton().objSaveState.eMyGood != null) {
									AppChaoYiHui.getSingleton().objSaveState.eMyGood.myScore = myScore;
									AppChaoYiHui.getSingleton().objSaveState.eMyGood.ScoreNumber = ShowRatingUtil.this.ScoreNumber;
									AppChaoYiHui.getSingleton().objSaveState.eMyGood.Score = ShowRatingUtil.this.Score;
								}
								// init redraws the header from the updated fields. Because myScore
								// is no longer -1, showRating now takes the read-only branch,
								// titled with the success text.
								init();
								showRating("评分成功");
								tvGoRating.setText(myScore == -1 ? "我来评价" : "我的评价");
							} else if ("-1".equals(state)) {
								AppChaoYiHui.getSingleton().alertUtil.showAlert("评分失败", "很抱歉，评分失败，获取不到相关礼品记录信息。");
							} else {
								AppChaoYiHui.getSingleton().alertUtil.showAlert("评分失败", "很抱歉，评分失败，请稍候重试。");
							}
						}
					});
				}

			}.start();
		}
	}

}
