/*
 * Runs a scratch-card screen: on the first window focus it fetches today's card from the server on
 * a worker thread, then puts a prize name, a random no-win line or a random already-scratched line
 * under the coating of the scratch view. The visibility of three views is the state the screen
 * works from: ivAlready visible means the card has been scratched, and tvReceive visible means a
 * prize is still unclaimed. Clicks on exchange and back presses read that state to choose which
 * dialog to show. Fetch, exchange and claim each run on their own thread and hand their result to
 * the UI thread through runOnUiThread.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.entity.EGuaGuaLeLottery;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.view.GuaGuaLeView;

import java.util.Random;

/**
 * 会员专区-刮刮乐
 */
public class MemberActivitiesGuaGuaLeActivity extends ChaoYiHuiSubActivity implements OnClickListener
{
	/**
	 * Scratch view; whatever text is set on it is what scratching reveals.
	 */
	private GuaGuaLeView tvGuaGuaLe;
	/**
	 * Its visibility is the "already scratched" flag read by onClick and onBackPressed.
	 */
	private ImageView ivAlready;
	private TextView tvExchange;
	private RelativeLayout rlGuaGuaLeBg;
	private LinearLayout llBg;
	/**
	 * Visible only while a won prize has not been claimed yet.
	 */
	private TextView tvReceive;

	private HttpConnector httpConnector;
	/**
	 * Latest server reply, replaced by each fetch or exchange and sent back when claiming. It is
	 * written on worker threads and read in the Runnables posted to the UI thread.
	 */
	private EGuaGuaLeLottery eGuaGuaLeLottery;
	/**
	 * A random line from here is shown when the reply id is "-1".
	 */
	private String[] resultText =
	{ "差一点就中了，可惜！", "谢谢参与", "谢谢支持", "亲，还差一点就中奖了：)" };
	/**
	 * A random line from here is shown when the reply id is "0".
	 */
	private String[] alreadyText =
	{ "你已经刮过了", "挣扎是没有用的", "手机膜都快刮掉了", "菩萨保佑也没得用", "睡一觉再来吧" };
	/**
	 * Makes onWindowFocusChanged start the fetch once, even though focus can be gained many times;
	 * init resets it to false.
	 */
	private boolean isLoad = false;
	private Random random;
	/**
	 * Makes only the first successful fetch show the intro alert; later successes just hide the
	 * current popup.
	 */
	private boolean isFirstObtain = true;

	// 刮刮乐所需财富
	private String guaGuaLeWealth = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// findViews must run before init, because init and initView use the views it fills in.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_member_activities_guaguale);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews()
	{
		tvGuaGuaLe = (GuaGuaLeView) findViewById(R.id.tvGuaGuaLe);
		ivAlready = (ImageView) findViewById(R.id.ivAlready);
		tvExchange = (TextView) findViewById(R.id.tvExchange);
		rlGuaGuaLeBg = (RelativeLayout) findViewById(R.id.rlGuaGuaLeBg);
		llBg = (LinearLayout) findViewById(R.id.llBg);
		tvReceive = (TextView) findViewById(R.id.tvReceive);
	}

	@Override
	protected void init()
	{
		isLoad = false;
		rlGuaGuaLeBg.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_member_activities_guaguale_bg));
		ViewGroup.LayoutParams params = rlGuaGuaLeBg.getLayoutParams();
		// Gives the banner half the screen width as height, for example 720 px wide gives 360 px
		// high.
		params.height = (int) (AppChaoYiHui.SCREEN_WIDTH / 2D);
		rlGuaGuaLeBg.setLayoutParams(params);
		httpConnector = new HttpConnector();
		random = new Random();
		tvGuaGuaLe.init(this);
		initBar("刮刮赢潮币");
		initView();
		llBg.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_limit_buy_bg));
	}

	private void initView()
	{
		ivAlready.setVisibility(View.GONE);
		tvReceive.setVisibility(View.GONE);
		tvExchange.setVisibility(View.VISIBLE);
		// Restores the coating so the card can be scratched again. initView is reused after a
		// successful exchange and by initAlreadyText.
		tvGuaGuaLe.beginRubbler(0xFF9DA2AA, 7, 1);
		tvGuaGuaLe.invalidate();
	}

	@Override
	protected void setListener()
	{
		tvExchange.setOnClickListener(this);
		tvReceive.setOnClickListener(this);
	}

	/**
	 * Marks the card as scratched and, when the reply carries a prize name, swaps the exchange
	 * button for the claim button. The catch also absorbs the NullPointerException thrown if no
	 * reply has arrived yet.
	 */
	public void lotteryResults()
	{
		ivAlready.setVisibility(View.VISIBLE);
		try
		{
			// A null or blank name means no prize, so exchange stays the visible action.
			if (eGuaGuaLeLottery.name == null || "".equals(eGuaGuaLeLottery.name.trim()))
				return;
			tvReceive.setVisibility(View.VISIBLE);
			tvExchange.setVisibility(View.GONE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// The fetch waits for window focus rather than onCreate, and the flag keeps later focus
		// changes from fetching again.
		if (!isLoad)
		{
			isLoad = true;
			getCanGuaGuaLeLottery();
		}
	}

	private void getCanGuaGuaLeLottery()
	{
		// The callback given to showLoading hides the popup and shows a toast asking the user to
		// stay on the screen.
		AppChaoYiHui.getSingleton().alertUtil.showLoading("获取刮刮卡中，请稍候..", new ISimpleValueHandle()
		{
			@Override
			public void handle(Object obj)
			{
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				AppChaoYiHui.getSingleton().alertUtil.showToast("获取中..请勿退出本界面");
			}
		});
		new Thread()
		{
			@Override
			public void run()
			{
				// Network call on the worker thread; the null check and UI updates are posted back
				// to the UI thread.
				eGuaGuaLeLottery = httpConnector.getCanGuaGuaLeLottery();
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (eGuaGuaLeLottery == null)
							getFailure();
						else
							getSucceed();
					}
				});
			}
		}.start();
	}

	private void getFailure()
	{

		// The only button hides the alert and finishes the activity, so a failed fetch leaves the
		// screen.
		AppChaoYiHui.getSingleton().alertUtil.showAlert("获取失败", "很抱歉，刮奖信息获取失败，请稍候重试！", "返回", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 隐藏当前窗口
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				// 结束本界面
				finish();
			}
		}, false);
		AppChaoYiHui.getSingleton().alertUtil.isBackHide = false;
	}

	private void getSucceed()
	{
		if (isFirstObtain)
		{
			isFirstObtain = false;
			// Id "0" means today's free chance has been used, so the intro alert tells the user
			// they have to exchange.
			if ("0".equals(eGuaGuaLeLottery.id))
			{
				AppChaoYiHui.getSingleton()
						.alertUtil
						.showAlert("试试手气", "您今日的免费刮奖机会已经用光啦，需要兑换后才能继续刮奖哦！");
			}
			else
			{
				AppChaoYiHui.getSingleton()
						.alertUtil
						.showAlert("试试手气", "您今日还未刮奖过哦，每位用户每天都可免费刮奖一次，快来试试吧！");
			}
		}
		else
		{
			AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		}
		// The id chooses the hidden text: "0" means already used, "-1" means no win, and any other
		// id means the name is the prize.
		if ("0".equals(eGuaGuaLeLottery.id))
		{
			initAlreadyText();
		}
		else if ("-1".equals(eGuaGuaLeLottery.id))
		{
			// 随机取未中奖文字
			tvGuaGuaLe.setText(resultText[random.nextInt(resultText.length)]);
		}
		else
		{
			tvGuaGuaLe.setText(eGuaGuaLeLottery.name);
		}
	}

	private void initAlreadyText()
	{
		// Resets the coating, then clears name so lotteryResults cannot show the claim button.
		// Showing ivAlready sends exchange clicks straight to buyConfirmation and lets back exit
		// without a prompt.
		initView();
		eGuaGuaLeLottery.name = null;
		tvReceive.setVisibility(View.GONE);
		tvExchange.setVisibility(View.VISIBLE);
		ivAlready.setVisibility(View.VISIBLE);
		tvGuaGuaLe.setText(alreadyText[random.nextInt(alreadyText.length)]);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tvReceive:
				receivePrizes();
				break;
			case R.id.tvExchange:
				// Before scratching, exchange is refused. After a win that has not been claimed,
				// the user is warned that exchanging drops it. Otherwise the purchase is
				// confirmed.
				if (ivAlready.getVisibility() == View.VISIBLE)
				{
					if (tvReceive.getVisibility() == View.VISIBLE)
					{
						AppChaoYiHui.getSingleton().alertUtil
								.showAlert("确定要继续兑换吗?", "您还未领取本次中奖哦，如果继续兑换本次中奖就会作废，还是先领取吧！", "立即领取", new OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										// 立即领取
										receivePrizes();
									}
								}, "继续兑换", new OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										// 继续兑换
										buyConfirmation();
									}
								}, null);

					}
					else
					{
						// 再次购买确认
						buyConfirmation();
					}
				}
				else
				{
					// 请试试手气再购买
					AppChaoYiHui.getSingleton()
							.alertUtil
							.showAlert("兑换失败", "您当前本次刮奖机会尚未使用哦，还是先试试手气再来兑换吧！", "试试手气", null, false);
				}
				break;
		}
	}

	// 再次购买确认
	private void buyConfirmation()
	{
		// The cost shown comes from guaGuaLeWealth, and the gold name comes from string resources.
		AppChaoYiHui.getSingleton()
				.alertUtil
				.showAlert("兑换刮刮赢潮币",
						"兑换一次刮刮赢潮币将会扣除" + guaGuaLeWealth + "个" + getResources().getString(R.string.gold_name) + "，您确定要兑换吗？",
						"兑换", new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// 兑换确定
								buyGuaGuaLe();
							}
						});
	}

	// 发送刮刮乐购买请求
	private void buyGuaGuaLe()
	{
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在兑换，请稍候..", new ISimpleValueHandle()
		{
			@Override
			public void handle(Object obj)
			{
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				AppChaoYiHui.getSingleton().alertUtil.showToast("兑换中..请勿退出本界面");
			}
		});
		new Thread()
		{
			@Override
			public void run()
			{
				buyGuaGuaLeResult();
			}
		}.start();
	}

	// 兑换结果处理
	private void buyGuaGuaLeResult()
	{
		// Runs on the worker thread started by buyGuaGuaLe. It overwrites eGuaGuaLeLottery, so any
		// unclaimed prize is lost, which is what the warning in onClick says.
		eGuaGuaLeLottery = httpConnector.sendBuyGuaGuaLeLelottery();
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// A null reply or id "0" means the exchange failed, and "-2" means the balance is
				// too low. Any other id is a new card: initView hides ivAlready again, so the user
				// has to scratch before exchanging or leaving.
				if (eGuaGuaLeLottery == null || "0".equals(eGuaGuaLeLottery.id))
				{
					AppChaoYiHui.getSingleton().alertUtil.showAlert("兑换失败", "很抱歉，兑换过程发生错误，本次兑换失败，请稍候重试！");
				}
				else
				{
					if ("-2".equals(eGuaGuaLeLottery.id))
					{
						// 兑换失败
						AppChaoYiHui.getSingleton().alertUtil.showAlert("兑换失败", "很抱歉，您的潮币余额不足，本次兑换失败！");
					}
					else
					{
						initView();
						AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						AppChaoYiHui.getSingleton().alertUtil.showToast("兑换成功，快来试试手气");
						if ("-1".equals(eGuaGuaLeLottery.id))
						{
							// 随机取未中奖文字
							tvGuaGuaLe.setText(resultText[random.nextInt(resultText.length)]);
						}
						else
						{
							tvGuaGuaLe.setText(eGuaGuaLeLottery.name);
						}
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// 未刮奖或未领取奖品时，退出前需确认
		if (ivAlready.getVisibility() != View.VISIBLE)
		{
			AppChaoYiHui.getSingleton().alertUtil
					.showAlert("确定要退出吗?", "一旦退出，本次刮奖机会就会作废哦，还是试试手气吧！", "试试手气", new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// 隐藏当前窗口
							AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						}
					}, "退出", new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// 隐藏当前窗口
							AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
							// 结束本界面
							finish();
						}
					}, null);

		}
		else if (tvReceive.getVisibility() == View.VISIBLE)
		{
			AppChaoYiHui.getSingleton().alertUtil
					.showAlert("确定要退出吗?", "您还未领取本次中奖哦，退出本次中奖就会作废，还是先领取吧！", "立即领取", new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// 立即领取
							receivePrizes();
						}
					}, "退出", new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// 隐藏当前窗口
							AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
							// 结束本界面
							finish();
						}
					}, null);
		}
		else
		{
			finish();
		}
	}

	private void receivePrizes()
	{
		AppChaoYiHui.getSingleton().alertUtil.showLoading("奖品领取中，请稍候..", new ISimpleValueHandle()
		{
			@Override
			public void handle(Object obj)
			{
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				AppChaoYiHui.getSingleton().alertUtil.showToast("领取中..请勿退出本界面");
			}
		});
		new Thread()
		{
			@Override
			public void run()
			{
				receivePrizesResult();
			}
		}.start();
	}

	private void receivePrizesResult()
	{
		// The whole reply is sent. Status "1" means claimed and "2" means already claimed; both
		// lead to the scratched, no-prize state. Any other value leaves the claim button in place
		// so the user can retry.
		final String status = httpConnector.sendReceiveGuaGuaLeLelottery(eGuaGuaLeLottery);
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if ("1".equals(status))
				{
					AppChaoYiHui.getSingleton().alertUtil
							.showAlert("领取成功", "本次中奖领取成功，请留意稍候的奖品通知！", "确定", new OnClickListener()
							{
								

								@Override
								public void onClick(View v)
								{
									AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
									// Clearing name stops a later lotteryResults call from
									// offering the claim again.
									eGuaGuaLeLottery.name = null;
									tvReceive.setVisibility(View.GONE);
									tvExchange.setVisibility(View.VISIBLE);
									ivAlready.setVisibility(View.VISIBLE);
								}
							}, false);
				}
				else if ("2".equals(status))
				{
					AppChaoYiHui.getSingleton().alertUtil
							.showAlert("领取失败", "您已经领取过本次奖品了，不能重复领取哦！", "确定", new OnClickListener()
							{
								

								@Override
								public void onClick(View v)
								{
									AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
									eGuaGuaLeLottery.name = null;
									tvReceive.setVisibility(View.GONE);
									tvExchange.setVisibility(View.VISIBLE);
									ivAlready.setVisibility(View.VISIBLE);
								}
							}, false);
				}
				else
				{
					AppChaoYiHui.getSingleton().alertUtil
							.showAlert("领取失败", "很抱歉，本次中奖领取失败，原因可能是系统繁忙或查询不到您的中奖记录，请稍候重试！", "确定", new OnClickListener()
							{
								

								@Override
								public void onClick(View v)
								{
									// 隐藏当前窗口
									AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
								}
							}, false);
				}					
			}
		});
	}
}
