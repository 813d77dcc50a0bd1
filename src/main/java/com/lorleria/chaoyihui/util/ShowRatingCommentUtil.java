/*
 * Drives an overlay panel in the host activity where the signed-in user picks a star score and
 * types comment text for a provider, then posts both to the server. The constructor looks up the
 * overlay views, creates the HTTP connector and user helper, and wires the cancel and confirm
 * buttons to onClick. showRating animates the panel in and resets its inputs. Confirm fetches the
 * user through UserUtils and passes the score and text to goRating, which checks them, hides the
 * panel and sends them on a background thread. A well-formed reply updates the shared provider's
 * score and count, the optional rating bar, and the adapter's comment list and title on the UI
 * thread.
 */
package com.lorleria.chaoyihui.util;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.CommentAdapter;
import com.lorleria.chaoyihui.entity.EComment;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.view.ColoredRatingBar;
import com.lorleria.chaoyihui.view.ColoredRatingBar.OnRatingBarChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShowRatingCommentUtil implements OnClickListener {

	private LinearLayout llRating;
	private Button btnDetermine;
	private TextView tvRatingTitle;
	private TextView tvIndicatorRating;
	private ColoredRatingBar crbIndicatorBar;
	private Button btnCancel;
	private RelativeLayout rlRatingShadow;

	private ChaoYiHuiSubActivity activity;
	private HttpConnector httpConnector;
	private UserUtils userUtils;
	/**
	 * Shared provider entity: a successful send overwrites its Score and ScoreNumber in place, so
	 * any other holder of the same object sees the new values.
	 */
	private EProvider eProvider;
	/**
	 * May be null; when present, its eComments list is edited directly after a successful send.
	 */
	private CommentAdapter adapter;
	/**
	 * Optional bar outside the overlay that shows the provider's overall score; it may be null and
	 * is checked before use.
	 */
	private ColoredRatingBar crbBar;

	private EditText etValue;

	public ShowRatingCommentUtil(ChaoYiHuiSubActivity activity, EProvider eProvider, CommentAdapter adapter, ColoredRatingBar crbBar) {
		this.activity = activity;
		this.eProvider = eProvider;
		this.adapter = adapter;
		this.crbBar = crbBar;

		// findViews must run before setListener, because setListener attaches listeners to the
		// buttons that findViews assigns.
		findViews();
		init();
		setListener();
	}

	private void findViews() {
		// When the layout has no rlRatingShadow, every overlay field stays null and setListener
		// skips wiring; showRating and hideRating use these fields without checks, so they need a
		// layout that includes the overlay.
		if (activity.findViewById(R.id.rlRatingShadow) != null) {
			rlRatingShadow = (RelativeLayout) activity.findViewById(R.id.rlRatingShadow);
			llRating = (LinearLayout) rlRatingShadow.findViewById(R.id.llRating);
			tvRatingTitle = (TextView) rlRatingShadow.findViewById(R.id.tvRatingTitle);
			tvIndicatorRating = (TextView) rlRatingShadow.findViewById(R.id.tvIndicatorRating);
			btnCancel = (Button) rlRatingShadow.findViewById(R.id.btnCancel);
			btnDetermine = (Button) rlRatingShadow.findViewById(R.id.btnDetermine);
			crbIndicatorBar = (ColoredRatingBar) rlRatingShadow.findViewById(R.id.crbIndicatorBar);
			etValue = (EditText) rlRatingShadow.findViewById(R.id.etValue);
			etValue.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		httpConnector = new HttpConnector();
		userUtils = new UserUtils(activity, httpConnector);
	}

	private void setListener() {
		if (rlRatingShadow != null) {
			btnCancel.setOnClickListener(this);
			btnDetermine.setOnClickListener(this);
		}
	}

	/**
	 * Maps a score to one of five labels by upper bound (≤1, ≤2, ≤3, ≤4, above 4). For example,
	 * 3.5 fails the first three tests and returns the fourth label. Zero and negative scores land
	 * in the first bucket, so callers show the unselected label for 0 themselves.
	 */
	public static String getRating(double Score) {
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
		case R.id.btnCancel:
			hideRating();
			break;
		case R.id.btnDetermine:
			// The score and text are read inside the callback when UserUtils delivers the user,
			// not at the moment the button is tapped.
			userUtils.getUserInfoHandle(new ISimpleValueHandle() {
				@Override
				public void handle(Object obj) {
					goRating((EUser) obj, crbIndicatorBar.getRating(), etValue.getText().toString());
				}
			}, null, true);
			break;
		default:
			break;
		}
	}

	public void showRating() {
		activity.closeFullScreenTransparent();

		rlRatingShadow.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.chaoyihui_mypopwindow_anim_alpha_in));
		rlRatingShadow.setVisibility(View.VISIBLE);

		llRating.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.chaoyihui_anim_bottom_in));
		llRating.setVisibility(View.VISIBLE);

		tvRatingTitle.setText("轻点星星来评分");
		// Each opening starts from a blank score and empty text, with the bar made editable.
		crbIndicatorBar.setRating(0);
		tvIndicatorRating.setText("未选择");
		crbIndicatorBar.setIndicator(false);
		btnCancel.setVisibility(View.VISIBLE);
		btnDetermine.setText("评价");
		etValue.setText("");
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
		// Replaces the listener set in setListener with one that only hides the panel; both paths
		// end in hideRating.
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideRating();
			}
		});

		etValue.setFocusable(true);
		etValue.setFocusableInTouchMode(true);
		etValue.requestFocus();
		// The soft keyboard is requested 200 ms later from the Timer's own thread, after the entry
		// animations have been started; the timer cancels itself after its single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Utils.showSoftInput(activity, etValue);
				timer.cancel();
			}
		}, 200);

	}

	public void hideRating() {
		Utils.hideSoftInputFromWindow(activity);

		// The views are set GONE only when the fade-out ends, so the panel stays visible while it
		// animates out.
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

		// Restores the full-screen transparent mode that showRating switched off.
		activity.setFullScreenTransparent();
	}

	private void goRating(final EUser eUser, final double myScore, final String Content) {
		// A score of 0 means no star was chosen. The score is checked before the text, so a blank
		// form reports the missing score first.
		if (myScore == 0) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("请先进行评分");
		} else if (TextUtils.isEmpty(Content)) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("请先进行评价");
		} else {
			hideRating();
			AppChaoYiHui.getSingleton().alertUtil.showLoading("正在提交信息..");
			// 联网
			new Thread() {
				@Override
				public void run() {
					// The score is sent as Java's double text, e.g. 4.0 becomes "4.0".
					final String state = httpConnector.sendComment(eUser.id, eProvider.ProviderID, "0", Content, myScore + "", "1");
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A success reply starts with "1" and has exactly three &-separated
							// fields. Field 1 becomes Score and field 2 becomes ScoreNumber, e.g.
							// "1&4.5&12" gives 4.5 and 12.
							if (!TextUtils.isEmpty(state) && state.startsWith("1") && state.split("&").length == 3) {
								AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
								eProvider.Score *= eProvider.ScoreNumber;
								eProvider.Score = Float.parseFloat(state.split("&")[1]);
								eProvider.ScoreNumber = Integer.parseInt(state.split("&")[2]);
								AppChaoYiHui.getSingleton().alertUtil.showToast("评价成功");
								if (crbBar != null) {
									// With no ratings counted, the bar shows a full 5.
									crbBar.setRating(eProvider.ScoreNumber == 0 ? 5 : eProvider.Score);
								}

								if (adapter != null && adapter.eComments != null) {
									// Earlier comments by this user, matched by ID ignoring case,
									// are collected first and then removed in one call, so the
									// list is not changed during the loop. The new comment then
									// goes to the top, leaving this user with one entry, listed
									// first.
									List<EComment> eDelComments = new ArrayList<EComment>();
									for (EComment eComment : adapter.eComments) {
										if (eComment.UserID.equalsIgnoreCase(eUser.id)) {
											eDelComments.add(eComment);
										}
									}
									adapter.eComments.removeAll(eDelComments);

									EComment eComment = new EComment();
									eComment.UserID = eUser.id;
									eComment.UserName = eUser.name;
									eComment.Photo = eUser.photo;
									eComment.Score = myScore;
									eComment.AddTime = "刚刚";
									eComment.CommentContent = Content;
									adapter.eComments.add(0, eComment);
									adapter.notifyDataSetChanged();

									// The title shows the count returned by the server, not the
									// adapter's list size.
									activity.getSupportActionBar().setTitle("全部评价(" + eProvider.ScoreNumber + "条)");
								}
							} else {
								// Any other reply, including null or empty, shows the generic
								// failure alert.
								AppChaoYiHui.getSingleton().alertUtil.showAlert("评价失败", "很抱歉，评价失败，请稍候重试。");
							}
						}
					});
				}

			}.start();
		}
	}

}
