/*
 * Android screen for a betting quiz event: it loads the event's title, text and images from a
 * server, then lists matches where the user picks home win, draw or away win and stakes one amount
 * on each pick. onWindowFocusChanged runs the first load once on a worker thread, then on the UI
 * thread either fills the header and calls initQuiz or shows an alert that closes the screen.
 * initQuiz fetches the matches and builds one row per match. The RadioGroup listener and
 * selectedRadioButton keep siaCheck in step with the rows. betting() shows a summary to confirm,
 * and addQuizUser sends each pick in turn and reports the results.
 */
package com.lorleria.chaoyihui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorleria.chaoyihui.entity.EWorldCupQuiz;
import com.lorleria.chaoyihui.entity.EWorldCupQuizInfo;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorldCupActivity extends ChaoYiHuiSubActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private TextView tvEmptyTips, tvMainTitle, tvSubTitle, tvContact, tvAdd10, tvAdd50, tvAdd100, tvBetsLine;
	private Button btnRecords, btnOutcome, btnBetting;

	private LinearLayout llTop, llQuiz, llLayout, llBets, llBg;
	private EditText etBets;
	private ProgressBar pbLoading;

	private HttpConnector httpConnector;
	private EWorldCupQuizInfo eWorldCupQuizInfo;
	private List<EWorldCupQuiz> eWorldCupQuizs;
	/**
	 * Inflated match rows, kept so addQuizUser can clear the selection in every row after sending.
	 */
	private List<View> worldCupQuizItems;

	/**
	 * onWindowFocusChanged fires each time focus returns, so this flag limits the event load to
	 * the first time.
	 */
	private boolean isLoad = false;
	/**
	 * Stake per match, set by the TextWatcher from etBets and capped at 500; 0 means the field is
	 * empty.
	 */
	private int betting = 0;

	/**
	 * Selected matches keyed by match ID, each carrying its chosen GambleType. It is created only
	 * when matches are listed, so betting() does nothing before then.
	 */
	private SparseArray<EWorldCupQuiz> siaCheck;

	/**
	 * Filled on the worker thread and read on the UI thread once loading ends.
	 */
	private Bitmap bitmapImg, bitmapBgImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, and both init and setListener use the views
		// found there.
		setContentView(R.layout.chaoyihui_activity_world_cup);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		tvEmptyTips = (TextView) findViewById(R.id.tvEmptyTips);
		tvMainTitle = (TextView) findViewById(R.id.tvMainTitle);
		tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
		tvContact = (TextView) findViewById(R.id.tvContact);
		etBets = (EditText) findViewById(R.id.etBets);
		tvAdd10 = (TextView) findViewById(R.id.tvAdd10);
		tvAdd50 = (TextView) findViewById(R.id.tvAdd50);
		tvAdd100 = (TextView) findViewById(R.id.tvAdd100);
		btnRecords = (Button) findViewById(R.id.btnRecords);
		btnOutcome = (Button) findViewById(R.id.btnOutcome);
		btnBetting = (Button) findViewById(R.id.btnBetting);
		llTop = (LinearLayout) findViewById(R.id.llTop);
		llQuiz = (LinearLayout) findViewById(R.id.llQuiz);
		llLayout = (LinearLayout) findViewById(R.id.llLayout);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		llBets = (LinearLayout) findViewById(R.id.llBets);
		tvBetsLine = (TextView) findViewById(R.id.tvBetsLine);
		llBg = (LinearLayout) findViewById(R.id.llBg);
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void init() {

		initBar("疯狂潮币竞猜");

		this.httpConnector = new HttpConnector();
		worldCupQuizItems = new ArrayList<View>();
		// Content stays hidden until the event info has loaded.
		llLayout.setVisibility(View.GONE);

		etBets.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (etBets.getText().toString().trim().length() > 0) {
					// Calling setText inside afterTextChanged runs this watcher once more with
					// "500", which is then kept. For example, typing 800 leaves betting at 500 and
					// the field showing 500.
					betting = Integer.parseInt(etBets.getText().toString());
					if (betting > 500) {
						betting = 500;
						etBets.setText(betting + "");
					}
				} else {
					betting = 0;
				}
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!isLoad) {
			isLoad = true;
			AppChaoYiHui.getSingleton().alertUtil.showLoading("活动加载中..");

			new Thread() {
				@Override
				public void run() {
					// Both the request and the synchronous image loads run on this thread, so the
					// UI thread only applies the results.
					eWorldCupQuizInfo = httpConnector.getWorldCupQuizInfo();
					if (eWorldCupQuizInfo != null) {
						// A null or blank image name is skipped; the bitmap stays null and that
						// background is left unchanged.
						if (eWorldCupQuizInfo.Img != null && !"".equals(eWorldCupQuizInfo.Img.trim())) {
							bitmapImg = imageLoader.loadImageSync(AppConstant.URL_PHP_IMAGES_PATH
									+ eWorldCupQuizInfo.Img);
						}
						if (eWorldCupQuizInfo.bgImg != null && !"".equals(eWorldCupQuizInfo.bgImg.trim())) {
							bitmapBgImg = imageLoader.loadImageSync(AppConstant.URL_PHP_IMAGES_PATH
									+ eWorldCupQuizInfo.bgImg);
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The load counts as successful only when the info and its Title are
							// non-null; otherwise the alert's button closes the screen.
							if (eWorldCupQuizInfo != null && eWorldCupQuizInfo.Title != null) {
								// The stake area stays hidden until initQuiz finds at least one
								// match.
								llBets.setVisibility(View.GONE);
								tvBetsLine.setVisibility(View.GONE);

								getSupportActionBar().setTitle(eWorldCupQuizInfo.Title);
								tvMainTitle.setText(eWorldCupQuizInfo.Title);
								tvSubTitle.setText(eWorldCupQuizInfo.subTitle);
								tvContact.setText(Html.fromHtml(eWorldCupQuizInfo.Content));
								AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
								llLayout.setVisibility(View.VISIBLE);

								if (bitmapImg != null) {
									llTop.setBackgroundDrawable(new BitmapDrawable(bitmapImg));
								}
								if (bitmapBgImg != null) {
									llBg.setBackgroundDrawable(new BitmapDrawable(bitmapBgImg));
								}
								// An ended event shows the ended tip and never requests matches.
								if (eWorldCupQuizInfo.isEnd) {
									pbLoading.setVisibility(View.GONE);
									tvEmptyTips.setVisibility(View.VISIBLE);
									tvEmptyTips.setText("活动已结束");
								} else {
									pbLoading.setVisibility(View.VISIBLE);
									tvEmptyTips.setVisibility(View.GONE);
									initQuiz();
								}
							} else {
								AppChaoYiHui.getSingleton().alertUtil.showAlert("狂战世界杯", "很抱歉，活动加载失败，请稍后重试。", "确定",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												finish();
											}
										}, false);
								AppChaoYiHui.getSingleton().alertUtil.isBackHide = false;
							}
						}
					});
				}
			}.start();

		}
	}

	private void initQuiz() {
		new Thread() {
			@Override
			public void run() {
				// An empty or null match list shows the empty tip and keeps the stake area hidden.
				eWorldCupQuizs = httpConnector.getWorldCupQuizs();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pbLoading.setVisibility(View.GONE);
						if (eWorldCupQuizs == null || eWorldCupQuizs.size() == 0) {
							tvEmptyTips.setVisibility(View.VISIBLE);
							llBets.setVisibility(View.GONE);
							tvBetsLine.setVisibility(View.GONE);
						} else {

							llBets.setVisibility(View.VISIBLE);
							tvBetsLine.setVisibility(View.VISIBLE);

							// A fresh map is made each time matches are listed, and rows are added
							// in list order.
							siaCheck = new SparseArray<EWorldCupQuiz>();
							for (EWorldCupQuiz eWorldCupQuiz : eWorldCupQuizs) {
								addWorldCupQuizItem(eWorldCupQuiz);
							}
						}
					}
				});
			}
		}.start();
	}

	@SuppressWarnings("deprecation")
	private void addWorldCupQuizItem(EWorldCupQuiz eWorldCupQuiz) {
		View view = getLayoutInflater().inflate(R.layout.chaoyihui_list_item_world_cup_quiz, null);
		TextView tvMatchTime = (TextView) view.findViewById(R.id.tvMatchTime);
		TextView tvHomeTeam = (TextView) view.findViewById(R.id.tvHomeTeam);
		TextView tvPointspread = (TextView) view.findViewById(R.id.tvPointspread);
		TextView tvAwayTeam = (TextView) view.findViewById(R.id.tvAwayTeam);
		TextView tvLogo = (TextView) view.findViewById(R.id.tvLogo);

		RadioButton rbHomeWinOdds = (RadioButton) view.findViewById(R.id.rbHomeWinOdds);
		RadioButton rbDrawOdds = (RadioButton) view.findViewById(R.id.rbDrawOdds);
		RadioButton rbAwayWinOdds = (RadioButton) view.findViewById(R.id.rbAwayWinOdds);

		LinearLayout llContent = (LinearLayout) view.findViewById(R.id.llContent);
		tvLogo.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_list_item_world_cup_quiz));
		tvMatchTime.setText(eWorldCupQuiz.MatchTime);
		tvHomeTeam.setText(eWorldCupQuiz.HomeTeam);
		tvPointspread.setText(eWorldCupQuiz.Pointspread);
		tvAwayTeam.setText(eWorldCupQuiz.AwayTeam);
		rbHomeWinOdds.setText("胜:" + eWorldCupQuiz.HomeWinOdds);
		rbDrawOdds.setText("平:" + eWorldCupQuiz.DrawOdds);
		rbAwayWinOdds.setText("负:" + eWorldCupQuiz.AwayWinOdds);

		RadioGroup rgItems = (RadioGroup) view.findViewById(R.id.rgItems);
		// The tag links the group to its match, so selectedRadioButton can reach the match from a
		// button's parent.
		rgItems.setTag(R.id.tag_key_rg_data, eWorldCupQuiz);
		rgItems.setOnCheckedChangeListener(this);
		
		// Rows are numbered from 1, counting the rows already in llQuiz, so the first row gets 1.
		int sCount = this.llQuiz.getChildCount() + 1;
		setBg(sCount, llContent, tvMatchTime);

		this.llQuiz.addView(view);
		worldCupQuizItems.add(view);
	}

	// Cycles the item colours by position, in a period of four
	private void setBg(int sCount, LinearLayout llContent, TextView tvMatchTime) {
		// Rows 1, 2, 3, 4 get bg3, bg1, bg2, bg1, and row 5 starts over with bg3.
		if (sCount % 4 == 0 || sCount % 4 == 2) {
			tvMatchTime.setBackgroundColor(getResources().getColor(R.color.world_cup_quiz_bg1_1));
			llContent.setBackgroundColor(getResources().getColor(R.color.world_cup_quiz_bg1_2));
		} else if (sCount % 4 == 1) {
			tvMatchTime.setBackgroundColor(getResources().getColor(R.color.world_cup_quiz_bg3_1));
			llContent.setBackgroundColor(getResources().getColor(R.color.world_cup_quiz_bg3_2));
		} else {
			tvMatchTime.setBackgroundColor(getResources().getColor(R.color.world_cup_quiz_bg2_1));
			llContent.setBackgroundColor(getResources().getColor(R.color.world_cup_quiz_bg2_2));
		}
	}

	@Override
	protected void setListener() {
		this.btnRecords.setOnClickListener(this);
		this.btnOutcome.setOnClickListener(this);
		this.tvAdd10.setOnClickListener(this);
		this.tvAdd50.setOnClickListener(this);
		this.tvAdd100.setOnClickListener(this);
		this.btnBetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRecords:
			// Passes the event's background image name on to the next screen.
			AppChaoYiHui.getSingleton().goWorldCupQuizsUser(this, eWorldCupQuizInfo.bgImg);
			break;
		case R.id.btnOutcome:
			AppChaoYiHui.getSingleton().goWorldCupQuizsResult(this, eWorldCupQuizInfo.bgImg);
			break;
		// Each preset replaces the field's text outright, and the TextWatcher then updates
		// betting.
		case R.id.tvAdd10:
			this.etBets.setText("10");
			break;
		case R.id.tvAdd50:
			this.etBets.setText("50");
			break;
		case R.id.tvAdd100:
			this.etBets.setText("100");
			break;
		case R.id.btnBetting:
			betting();
			break;
		// Radio buttons reach this method only after onCheckedChanged has set this activity as
		// their click listener. The values 1, 2 and 3 match the cases in getGambleTypeStr.
		case R.id.rbHomeWinOdds:
			selectedRadioButton(v, 1);
			break;
		case R.id.rbDrawOdds:
			selectedRadioButton(v, 2);
			break;
		case R.id.rbAwayWinOdds:
			selectedRadioButton(v, 3);
			break;
		default:
			break;
		}
	}

	// A second click on the already selected option deselects it
	private void selectedRadioButton(View v, int gambleType) {
		RadioButton rbItem = (RadioButton) v;
		if (rbItem != null) {
			RadioGroup rgItems = (RadioGroup) rbItem.getParent();
			EWorldCupQuiz eWorldCupQuiz = (EWorldCupQuiz) rgItems.getTag(R.id.tag_key_rg_data);

			if (rgItems != null) {
				// The Boolean tag is set to false in onCheckedChanged, which runs before this
				// click handler. False means this click just checked the button, so the pick is
				// recorded and the tag becomes true. True means a repeat click on a checked
				// option, which drops the pick.
				if ((Boolean) rbItem.getTag()) {
					if (rbItem.isChecked()) {
						siaCheck.remove(eWorldCupQuiz.ID);
						// clearCheck makes onCheckedChanged run with id -1, which removes the last
						// button's listener and registers none.
						rgItems.clearCheck();
					}
				} else {
					eWorldCupQuiz.GambleType = gambleType;
					// The map holds one entry per ID, so choosing another option in the same row
					// overwrites the earlier pick.
					siaCheck.put(eWorldCupQuiz.ID, eWorldCupQuiz);
					rbItem.setTag(true);

					// A first pick with an empty stake sets the stake to a default of 10.
					if (betting == 0) {
						betting = 10;
						this.etBets.setText(betting + "");
					}
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the checked button in each group keeps this activity as its click listener, so
		// clicks on unchecked buttons work only through the check change.
		RadioButton rbItemLast = (RadioButton) group.getTag(R.id.tag_key_rg_rb_item_last);
		if (rbItemLast != null) {
			rbItemLast.setOnClickListener(null);
		}
		RadioButton rbItem = (RadioButton) group.findViewById(checkedId);
		group.setTag(R.id.tag_key_rg_rb_item_last, rbItem);
		if (rbItem != null) {
			// Marks the button as newly checked so the click that follows records the pick instead
			// of removing it.
			rbItem.setTag(false);
			rbItem.setOnClickListener(this);
		}
	}

	private void betting() {
		// Nothing happens until matches have been listed. After that, a stake of zero or no picks
		// each shows an alert in place of the summary.
		Utils.hideSoftInputFromWindow(this);
		if (siaCheck != null) {
			if (betting == 0) {
				AppChaoYiHui.getSingleton().alertUtil.showAlert("狂战世界杯", "请填写每场比赛的投注额(潮币)");
			} else {
				int size = siaCheck.size();
				if (size > 0) {
					String str = "";
					for (int i = 0; i < size; i++) {
						EWorldCupQuiz eWorldCupQuiz = siaCheck.valueAt(i);

						str += "比赛场次:" + eWorldCupQuiz.HomeTeam + "vs" + eWorldCupQuiz.AwayTeam;
						str += "\n";
						str += "投注类型:" + getGambleTypeStr(eWorldCupQuiz.GambleType);
						str += "\n";
						str += "投注额:" + betting + "个潮币";
						str += "\n";
						str += "----- ----- -----";
						str += "\n";

					}
					// The total is the stake times the number of picks; for example, 3 picks at 50
					// give 150.
					str += "总投注额:" + (betting * size) + "个潮币";
					str += "\n";
					str += "----- ----- -----";
					str += "\n";

					AppChaoYiHui.getSingleton().alertUtil.showAlert("投注确认", str + "您确定要对以上赛事进行投注吗？", "确定",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									addQuizUser();
								}
							});
				} else {
					AppChaoYiHui.getSingleton().alertUtil.showAlert("狂战世界杯", "请选择您要投注的比赛赛事");
				}
			}
		}
	}

	private String addQuizUserStr;

	/**
	 * Picks are sent one at a time on a worker thread, all with the same stake, and each result is
	 * added to one report shown at the end.
	 */
	private void addQuizUser() {
		AppChaoYiHui.getSingleton().alertUtil.showLoading("投注中..");
		new Thread() {
			@Override
			public void run() {
				int size = siaCheck.size();
				addQuizUserStr = "";
				for (int i = 0; i < size; i++) {
					EWorldCupQuiz eWorldCupQuiz = siaCheck.valueAt(i);
					String state = httpConnector.sendAddQuizUser(eWorldCupQuiz.ID, eWorldCupQuiz.GambleType, betting);

					addQuizUserStr += "比赛场次:" + eWorldCupQuiz.HomeTeam + "vs" + eWorldCupQuiz.AwayTeam;
					addQuizUserStr += "\n";
					addQuizUserStr += "投注类型:" + getGambleTypeStr(eWorldCupQuiz.GambleType);
					addQuizUserStr += "\n";
					addQuizUserStr += "投注额:" + betting + "个潮币";
					addQuizUserStr += "\n";

					// "1" means success and "-2" or "-3" map to their own messages. Any other
					// reply, null included, gives the general failure text.
					if ("1".equals(state)) {
						addQuizUserStr += "投注结果：投注成功";
					} else if ("-2".equals(state)) {
						addQuizUserStr += "投注失败，每场比赛的总投注额不能超过500潮币";
					} else if ("-3".equals(state)) {
						addQuizUserStr += "投注失败，您的潮币余额不足";
					} else {
						addQuizUserStr += "投注失败，请稍候重试";
					}
					// Separators go only between entries, so the report has no trailing divider.
					if (i + 1 != size) {
						addQuizUserStr += "\n";
						addQuizUserStr += "----- ----- -----";
						addQuizUserStr += "\n";
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Iterator<View> it = worldCupQuizItems.iterator();
						while (it.hasNext()) {
							View view = it.next();
							RadioGroup rgItems = (RadioGroup) view.findViewById(R.id.rgItems);
							// Clearing each group fires onCheckedChanged, which removes the click
							// listeners from the checked buttons.
							rgItems.clearCheck();
						}
						siaCheck.clear();
						// After sending, the stake is reset to 10 rather than cleared.
						etBets.setText("10");
						AppChaoYiHui.getSingleton().alertUtil.showAlert("投注结果", addQuizUserStr);
					}
				});
			}
		}.start();
	}

	private String getGambleTypeStr(int gambleType) {
		// Only 1 and 2 change the label, so 3 and any other value give the away-win label.
		String s = "负";
		switch (gambleType) {
		case 1:
			s = "胜";
			break;
		case 2:
			s = "平";
			break;
		default:
			break;
		}
		return s;
	}
}
