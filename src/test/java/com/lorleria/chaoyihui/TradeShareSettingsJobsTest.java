/*
 * Drives the flea market, share-and-invite, message and settings screens under Robolectric, using
 * the AppDriver helpers. Each test starts the service from this class's JSON resource and signs in
 * user U1. Private helpers walk the same path a user would: launch or tap, follow the activity
 * that was started with driver.next, then settle so asynchronous loads can finish. Screens and
 * tests share state through the AppChaoYiHui singleton. Tests change fields on the signed-in EUser
 * between taps to steer which branch a screen takes, and read the outcome from the alert, the
 * toast or the views.
 */
package com.lorleria.chaoyihui;

import static com.lorleria.chaoyihui.AppDriver.alert;
import static com.lorleria.chaoyihui.AppDriver.click;
import static com.lorleria.chaoyihui.AppDriver.grid;
import static com.lorleria.chaoyihui.AppDriver.press;
import static com.lorleria.chaoyihui.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

import com.lorleria.chaoyihui.data.DataSupport;
import com.lorleria.chaoyihui.entity.EMessage;
import com.lorleria.chaoyihui.entity.EMyGood;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.util.AlertUtil;
import com.lorleria.chaoyihui.util.MyPreferences;
import com.lorleria.chaoyihui.util.RemindUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;

/** Flea market, share & invite, messages & settings. */
@RunWith(RobolectricTestRunner.class)
public class TradeShareSettingsJobsTest {
	/**
	 * Assigned to user.vipType to get past the members-only check; the tests judge it only by what
	 * the screens then do.
	 */
	private static final String VIP = "6E5A842A-AE84-4201-9845-CA79D2BB8180";
	/**
	 * JUnit makes a new instance for each test, so every test gets its own driver.
	 */
	private AppDriver driver = new AppDriver();
	/**
	 * Read from the singleton after startService; popups such as the sort and share choices are
	 * reached through its currentPopupWindowRadio.
	 */
	private AlertUtil alerts;
	/**
	 * The signed-in user object itself: screens read its fields at click time, so setting wealth
	 * or vipType between two taps changes the result of the second tap.
	 */
	private EUser user;

	@Before
	public void setUp() throws Exception {
		// The rows, prices and totals asserted below (for example 电影票两张 at 30潮币) come from this
		// resource, so it must change along with the assertions.
		driver.startService("src/test/resources/com/lorleria/chaoyihui/TradeShareSettingsJobsTest.json");
		alerts = AppChaoYiHui.getSingleton().alertUtil;
		// Identity 1 is the one whose home page offers the 跳蚤市场 tile that market() taps.
		user = AppDriver.signIn("U1", "13800000000", 1);
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	private MainActivity main() {
		MainActivity main = driver.launch(MainActivity.class, new Intent());
		// Lets the home page finish loading before any view on it is tapped.
		driver.settle(1000);
		return main;
	}

	/** Home (identity 1) → 跳蚤市场 tile → the market, loaded. */
	private ListViewTabsActivity market() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.ivHomeItem4).performClick();
		ListViewTabsActivity market = (ListViewTabsActivity) driver.next(main);
		// Gives the first tab's list time to load; rows() reads only the children that exist at
		// this point.
		driver.settle(1500);
		return market;
	}

	/** The texts of one view id in each row of a list. */
	private static List<String> rows(AbsListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = (TextView) list.getChildAt(i).findViewById(id);
			if (tv != null && list.getChildAt(i).getTag() != null) texts.add(tv.getText().toString());
		}
		return texts;
	}

	/**
	 * The position is used as the child index as well as the adapter position and id, so it picks
	 * the right row only while the grid is scrolled to the top.
	 */
	private Activity openRow(ListViewTabsActivity tabs, int position) throws Exception {
		GridView grid = grid(tabs);
		grid.performItemClick(grid.getChildAt(position), position, position);
		Activity next = driver.next(tabs);
		driver.settle(500);
		return next;
	}

	/**
	 * Presses the determine button of the alert on screen, then waits 1000 ms for whatever that
	 * confirmation starts.
	 */
	private void confirm() {
		press(R.id.btnDetermine);
		driver.settle(1000);
	}

	@Test
	public void browsesTheFleaMarket() throws Exception {
		ListViewTabsActivity market = market();
		assertEquals("跳蚤市场", market.getSupportActionBar().getTitle());
		assertEquals(Arrays.asList("电影票两张", "奶茶券"), rows(grid(market), R.id.tvName));
		assertEquals(Arrays.asList("30潮币", "500潮币"), rows(grid(market), R.id.tvPrice));
		market.findViewById(R.id.tvSelectType).performClick();
		// Choosing this sort reloads the grid, and the assertion below expects the single row that
		// the resource returns for it.
		click(alerts.currentPopupWindowRadio.getContentView(), "价格从低到高");
		driver.settle(1500);
		assertEquals(Arrays.asList("洗车券"), rows(grid(market), R.id.tvName));
		// the phone turns: the market comes back with both its tabs
		market = driver.turn(market);
		driver.settle(1500);
		assertEquals("跳蚤市场", market.getSupportActionBar().getTitle());
		// A count of 2 shows that both tabs were rebuilt after the recreation, not just the first
		// one.
		assertEquals(2, ((ViewPager) market.findViewById(R.id.vpPagers)).getAdapter().getCount());
	}

	@Test
	public void myListingsAndTheSellButton() throws Exception {
		ListViewTabsActivity market = market();
		((ViewPager) market.findViewById(R.id.vpPagers)).setCurrentItem(1);
		// Tab 1 holds the user's own listings; the settle lets that page load before it is read.
		driver.settle(1500);
		assertEquals(Arrays.asList("咖啡券"), rows(grid(market), R.id.tvName));
		assertEquals(Arrays.asList("暂停交易"), rows(grid(market), R.id.tvUserName));
		View sell = market.findViewById(R.id.ivFixedBtn);
		assertEquals(View.VISIBLE, sell.getVisibility());
		sell.performClick();
		// Before vipType is set, the sell button only raises the members-only alert, and
		// confirming it starts BuyVIPActivity.
		assertTrue(alert(), alert().contains("：很抱歉，“跳蚤市场”出售功能目前仅对会员开放"));
		confirm();
		assertEquals(BuyVIPActivity.class.getName(), driver.awaitStarted(market, 1000).getComponent().getClassName());
		user.vipType = VIP;
		// The same button, clicked again after vipType changes, now opens the user's goods list
		// directly.
		sell.performClick();
		ListViewTabsActivity goods = (ListViewTabsActivity) driver.next(market);
		assertEquals("我的战绩", goods.getSupportActionBar().getTitle());
	}

	@Test
	public void buysAFleaMarketItem() throws Exception {
		ListViewTabsActivity market = market();
		// the phone turns while the item is open
		Activity details = driver.turn(openRow(market, 0));
		assertEquals("电影票两张", text(details, R.id.tvName));
		user.wealth = 20;
		details.findViewById(R.id.tvConversion).performClick();
		// With 20 coins the 30-coin item is refused before any confirmation appears.
		assertTrue(alert(), alert().startsWith("潮币不足："));
		user.wealth = 100;
		details.findViewById(R.id.tvConversion).performClick();
		assertTrue(alert(), alert().startsWith("购买确认："));
		confirm();
		assertTrue(alert(), alert().startsWith("交易成功："));
		// 100 coins minus the first item's price of 30 leaves 70 on the same user object.
		assertEquals(70, user.wealth);
	}

	@Test
	public void reopensAndPausesMyListing() throws Exception {
		ListViewTabsActivity market = market();
		((ViewPager) market.findViewById(R.id.vpPagers)).setCurrentItem(1);
		driver.settle(1500);
		Activity details = openRow(market, 0);
		// The paused listing reads 已暂停; reopening it changes the status to 待交易, and pausing it
		// again turns the button text back to 开启交易.
		assertEquals("已暂停", text(details, R.id.tvStatus));
		details.findViewById(R.id.tvConversion).performClick();
		assertTrue(alert(), alert().startsWith("开启交易："));
		confirm();
		assertTrue(alert(), alert().endsWith("：操作成功，该商品交易已重新开启。"));
		assertEquals("待交易", text(details, R.id.tvStatus));
		details.findViewById(R.id.tvConversion).performClick();
		confirm();
		assertTrue(alert(), alert().endsWith("：操作成功，该商品交易已暂时停止。"));
		assertEquals("开启交易", text(details, R.id.tvConversion));
		// a listed prize is paused from its own screen too
		EMyGood good = new EMyGood();
		// A good that carries an ftlID is shown as already on sale (出售中), which is the state the
		// pause button acts on.
		good.ftlID = "F9";
		MyGoodsDetailsActivity prize = prizeScreen(good);
		assertEquals("出售中", text(prize, R.id.tvIsReceive));
		prize.findViewById(R.id.tvPause).performClick();
		confirm();
		assertTrue(alert(), alert().endsWith("：操作成功，该商品交易已暂时停止。"));
		assertEquals(View.VISIBLE, prize.findViewById(R.id.tvFreeTrade).getVisibility());
	}

	/** My prize's screen, opened as the 我的战绩 list opens it. */
	private MyGoodsDetailsActivity prizeScreen(EMyGood good) {
		good.name = "电影票";
		good.receiveExpiredTime = "2030-01-01";
		AppChaoYiHui.getSingleton().objSaveState.eMyGood = good;
		return driver.launch(MyGoodsDetailsActivity.class, new Intent().putExtra("currentType", 401));
	}

	@Test
	public void listsAPrizeForSale() throws Exception {
		// Membership is set first; without it, tvFreeTrade would stop at the members-only check.
		user.vipType = VIP;
		EMyGood good = new EMyGood();
		good.id = "G1";
		MyGoodsDetailsActivity details = prizeScreen(good);
		details.findViewById(R.id.tvFreeTrade).performClick();
		driver.settle(1500);
		assertTrue(alert(), alert().startsWith("跳蚤市场："));
		confirm();
		// An amount of 0 is rejected with a toast and no request is sent.
		details.showInputUtil.getEditText().setText("0");
		details.showInputUtil.getBtnDetermine().performClick();
		assertEquals("请输入出售金额", AppDriver.toast());
		details.showInputUtil.getEditText().setText("40");
		// The fee line updates as the amount is typed: 40 shows 2潮币.
		assertEquals("应付潮币金额：2潮币", details.showInputUtil.getTvContent().getText().toString());
		details.showInputUtil.getBtnDetermine().performClick();
		driver.settle(1500);
		assertTrue(alert(), alert().startsWith("发布成功："));
		// The listing id returned for the new listing is written into the same good object that
		// was handed over.
		assertEquals("F20", good.ftlID);
		assertEquals("出售中", text(details, R.id.tvIsReceive));
	}

	@Test
	public void sharesAndEarnsTheShareAward() throws Exception {
		Activity details = openRow(market(), 0);
		details.findViewById(R.id.tvTell).performClick();
		driver.settle(1500);
		View choices = alerts.currentPopupWindowRadio.getContentView();
		// containsAll leaves room for further share choices beyond these three.
		assertTrue(AppDriver.texts(choices).containsAll(Arrays.asList("分享到朋友圈", "分享到QQ空间", "更多分享方式")));
		click(choices, "分享到QQ空间");
		driver.settle(1500);
		assertTrue(alert(), alert().startsWith("分享赚潮币："));
		confirm();
		assertEquals(ShareAwardActivity.class.getName(), driver.awaitStarted(details, 1000).getComponent().getClassName());
	}

	/** 我要潮币 → 邀请领潮币 */
	private Activity shareScreen() throws Exception {
		Activity coins = driver.launch(MemberActivitiesActivity.class, new Intent());
		click(coins.getWindow().getDecorView(), "邀请领潮币");
		return driver.next(coins);
	}

	@Test
	public void setsMyInviteSignal() throws Exception {
		Activity share = shareScreen();
		EditText signal = (EditText) share.findViewById(R.id.etTopSignal);
		signal.setText("abc");
		share.findViewById(R.id.tvTopSignalSubmit).performClick();
		// "abc" has 3 characters, below the 4–10 range; "潮汕1234" has 6 and is accepted after the
		// confirmation.
		assertEquals("暗号长度必须在4~10之间哦！", AppDriver.toast());
		signal.setText("潮汕1234");
		share.findViewById(R.id.tvTopSignalSubmit).performClick();
		assertTrue(alert(), alert().startsWith("暗号确认："));
		confirm();
		assertTrue(alert(), alert().startsWith("设置成功："));
		assertEquals("潮汕1234", text(share, R.id.tvTopSignal));
		assertEquals(View.GONE, share.findViewById(R.id.llTopNoSignal).getVisibility());
	}

	@Test
	public void claimsTheNewcomerRewardWithAFriendsSignal() throws Exception {
		// The user's own signal is ABCD, and isAnswerSignal is false so that the newcomer reward
		// can still be claimed.
		user.signal = "ABCD";
		user.isAnswerSignal = false;
		Activity share = shareScreen();
		EditText friend = (EditText) share.findViewById(R.id.etNewcomerSignal);
		friend.setText("ABCD");
		share.findViewById(R.id.tvNewcomerSignalSubmit).performClick();
		// Entering the user's own signal is refused before any request is made.
		assertEquals("哎哟，机智的少年，不能输入自己的暗号哦！", AppDriver.toast());
		friend.setText("FRIEND1");
		share.findViewById(R.id.tvNewcomerSignalSubmit).performClick();
		confirm();
		assertTrue(alert(), alert().startsWith("领取成功："));
		assertEquals("你已领取新人奖励！", text(share, R.id.tvNewcomerTips1));
		// The claim sets the flag on the same user object.
		assertTrue(user.isAnswerSignal);
	}

	/** Picks the options-menu item with this title, as the action bar does. */
	private static void menu(Activity activity, String title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(menu.getItem(i).getTitle().toString())) {
				((RoboMenuItem) menu.getItem(i)).click();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	@Test
	public void showsMyInviteRewards() throws Exception {
		user.shareWealthTotal = 12;
		Activity share = shareScreen();
		menu(share, "我的奖励");
		Activity rewards = driver.next(share);
		// The screen first shows the total held on the user object (12); after the load it shows
		// the refreshed total (16).
		assertEquals("12", text(rewards, R.id.tvTotalWealth));
		driver.settle(1500);
		List<String> texts = AppDriver.texts(rewards.findViewById(R.id.llSuccess));
		assertEquals(Arrays.asList("+3", "邀请好友阿华成功", "+3", "邀请好友小丽成功"), texts);
		assertEquals("the refreshed user's total", "16", text(rewards, R.id.tvTotalWealth));
	}

	@Test
	public void shareToEarnGuideLeadsOn() throws Exception {
		Activity coins = driver.launch(MemberActivitiesActivity.class, new Intent());
		click(coins.getWindow().getDecorView(), "分享赚潮币");
		Activity guide = driver.next(coins);
		guide.findViewById(R.id.tvGo1).performClick();
		assertEquals("潮汕特产", driver.awaitStarted(guide, 1000).getStringExtra("INTENT_FLAG_TITLE"));
		guide.findViewById(R.id.tvGo3).performClick();
		assertEquals("我的战绩", driver.awaitStarted(guide, 1000).getStringExtra("INTENT_FLAG_TITLE"));
		// With no signed-in user, the same tvGo3 tap leads to the login screen instead.
		AppChaoYiHui.getSingleton().eUser = null;
		guide.findViewById(R.id.tvGo3).performClick();
		assertEquals(LoginActivity.class.getName(), driver.awaitStarted(guide, 1000).getComponent().getClassName());
	}

	/** 找乐 → 邀请榜 with a campaign open */
	private ListViewTabsActivity campaignBoard() throws Exception {
		// A signal is set before the board opens, so the board has an inviter to rank.
		user.signal = "ABCD";
		Activity fun = driver.launch(ActivitiesFunActivity.class, new Intent());
		click(fun.getWindow().getDecorView(), "邀请榜");
		ListViewTabsActivity board = (ListViewTabsActivity) driver.next(fun);
		driver.settle(1500);
		return board;
	}

	@Test
	public void showsTheOverallInvitationBoard() throws Exception {
		ListViewTabsActivity campaign = campaignBoard();
		campaign.findViewById(R.id.btnOverall).performClick();
		ListViewTabsActivity board = (ListViewTabsActivity) driver.next(campaign);
		driver.settle(1500);
		assertEquals(Arrays.asList("阿华", "小丽"), rows(grid(board), R.id.tvUserName));
		assertEquals("历史成功邀请总数:7", text(board, R.id.tvMyRank));
	}

	@Test
	public void showsTheCampaignBoardAndDetails() throws Exception {
		ListViewTabsActivity board = campaignBoard();
		// Only one inviter is ranked, so the remaining places are filled with 虚位以待.
		assertEquals(Arrays.asList("阿华", "虚位以待", "虚位以待"), rows(grid(board), R.id.tvUserName));
		assertEquals("活动期成功邀请数:2", text(board, R.id.tvMyRank));
		board.findViewById(R.id.btnDetails).performClick();
		Activity details = driver.next(board);
		assertEquals("春节邀请赛", text(details, R.id.tvTitleName));
		assertEquals("活动最低邀请数:5", text(details, R.id.tvLowestNum));
	}

	@Test
	public void picksAFriend() throws Exception {
		Activity gift = driver.launch(GiftActivity.class, new Intent().putExtra("INTENT_FLAG_CONTENT", "赠送需支付2个潮币"));
		EditText value = (EditText) gift.findViewById(R.id.etValue);
		gift.findViewById(R.id.ivSearch).performClick();
		// An empty field gives a toast, an unknown number gives an alert, and FRIEND1 opens that
		// friend's screen.
		assertEquals("请输入手机号或暗号", AppDriver.toast());
		value.setText("13911112222");
		gift.findViewById(R.id.ivSearch).performClick();
		driver.settle(1000);
		assertTrue(alert(), alert().startsWith("该用户不存在："));
		value.setText("FRIEND1");
		gift.findViewById(R.id.ivSearch).performClick();
		Activity friend = driver.next(gift);
		assertEquals("阿华", text(friend, R.id.tvUserName));
		friend.findViewById(R.id.btnGo1).performClick();
		// Choosing the friend finishes both screens and leaves the chosen user in
		// objSaveState.flagUser.
		assertTrue(friend.isFinishing() && gift.isFinishing());
		assertEquals("U2", AppChaoYiHui.getSingleton().objSaveState.flagUser.id);
	}

	/** Me page → the row with this title. */
	private Activity fromMe(String row) throws Exception {
		MainActivity main = main();
		((RadioButton) main.findViewById(R.id.rbTabItem3)).setChecked(true);
		driver.settle(1000);
		click(main.findViewById(R.id.llOperating), row);
		return driver.next(main);
	}

	/**
	 * Every message gets the same content and date; a non-null go adds the ">>戳这里查看详情" line seen
	 * in the list.
	 */
	private EMessage message(String type, String title, String go) {
		EMessage message = new EMessage();
		message.type = type;
		message.title = title;
		message.content = "内容";
		message.date = "2030-01-01 10:00:00";
		message.go = go;
		return message;
	}

	@Test
	public void showsMyMessagesAndMarksThemRead() throws Exception {
		DataSupport data = AppChaoYiHui.getSingleton().dataSupport;
		data.addMessage(message("NOTIFICATION_PRIZES_KEY", "电影票即将过期", null));
		data.addMessage(message("NOTIFICATION_SYSTEM_KEY", "签到送潮币", "签到"));
		// Messages are stored under the user id saved at the time they are added, so this one
		// belongs to U2 and must not appear for U1.
		AppChaoYiHui.getSingleton().myPreferences.saveUserID("U2");
		data.addMessage(message("NOTIFICATION_SYSTEM_KEY", "别人的消息", null));
		AppChaoYiHui.getSingleton().myPreferences.saveUserID("U1");
		Activity messages = fromMe("我的消息");
		driver.settle(1000);
		List<String> texts = AppDriver.texts(messages.findViewById(R.id.lvMessage));
		// 奖品消息 is the heading shown for the prize-type message; containsAll allows other texts in
		// the list.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("奖品消息", "电影票即将过期\n内容", "签到送潮币\n内容\n>>戳这里查看详情")));
		assertTrue(texts.toString(), !texts.contains("别人的消息\n内容"));
		// Opening the list marks all of U1's messages as read.
		assertEquals(0, data.getUnreadMessagesNumber());
	}

	@Test
	public void settingsFollowTheSignIn() throws Exception {
		Activity settings = fromMe("设置");
		// Signed in, there are 8 rows; as a guest, the password, phone-number and sign-out rows
		// are left out, leaving 5.
		assertEquals(Arrays.asList("消息通知", "清除缓存", "修改密码", "修改手机号码", "欢迎页", "检查新版本", "关于潮翼汇", "退出登录"),
				titles(settings));
		click(settings.findViewById(R.id.llItems), "修改密码");
		click(alerts.currentPopupWindowRadio.getContentView(), "我记得原密码,直接修改");
		assertEquals(SetPwdActivity.class.getName(), driver.awaitStarted(settings, 1000).getComponent().getClassName());
		AppChaoYiHui.getSingleton().eUser = null;
		Activity guest = driver.launch(SettingsActivity.class, new Intent());
		assertEquals(Arrays.asList("消息通知", "清除缓存", "欢迎页", "检查新版本", "关于潮翼汇"), titles(guest));
	}

	/**
	 * Reads tvItemTitle from each child of llItems in order; every child must have that view, or
	 * the cast fails.
	 */
	private static List<String> titles(Activity settings) {
		ViewGroup items = (ViewGroup) settings.findViewById(R.id.llItems);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < items.getChildCount(); i++) {
			titles.add(((TextView) items.getChildAt(i).findViewById(R.id.tvItemTitle)).getText().toString());
		}
		return titles;
	}

	/** Settings → the row with this title. */
	private Activity settingsRow(String row) {
		Activity settings = driver.launch(SettingsActivity.class, new Intent());
		click(settings.findViewById(R.id.llItems), row);
		driver.settle(500);
		return settings;
	}

	@Test
	public void notificationSettingsAreSavedAndTheReminderScheduled() throws Exception {
		Activity notices = driver.next(settingsRow("消息通知"));
		MyPreferences preferences = AppChaoYiHui.getSingleton().myPreferences;
		ShadowAlarmManager alarms = shadowOf(AppChaoYiHui.getSingleton().alarmManager);
		notices.findViewById(R.id.sbtn0).performClick();
		assertTrue(!preferences.getIsMessageNotification());
		notices.findViewById(R.id.sbtn1).performClick();
		assertTrue(!preferences.getIsRemindRegistration());
		// Turning the sign-in reminder off leaves no daily alarm, and turning it on again
		// schedules exactly one.
		assertEquals(0, daily(alarms));
		notices.findViewById(R.id.sbtn1).performClick();
		assertTrue(preferences.getIsRemindRegistration());
		assertEquals(1, daily(alarms));
	}

	/**
	 * Counts only alarms whose repeat interval equals RemindUtils.INTERVAL, so other alarms the
	 * app sets do not change the count.
	 */
	private static int daily(ShadowAlarmManager alarms) {
		int count = 0;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (alarm.getIntervalMs() == RemindUtils.INTERVAL) count++;
		}
		return count;
	}

	@Test
	public void clearsTheCache() throws Exception {
		DiskCache cache = ImageLoader.getInstance().getDiskCache();
		// Puts a 3-byte entry in the image disk cache so that clearing has something to remove.
		cache.save("http://127.0.0.1/a.png", new ByteArrayInputStream(new byte[] { 1, 2, 3 }), null);
		settingsRow("清除缓存");
		assertTrue(alert(), alert().endsWith("：您确定要清除缓存的数据和图片？"));
		confirm();
		assertEquals("清除成功", AppDriver.toast());
		File file = cache.get("http://127.0.0.1/a.png");
		// The entry counts as cleared whether the cache no longer returns a file or returns one
		// that is gone.
		assertTrue(file == null || !file.exists());
	}

	@Test
	public void checksForANewVersion() throws Exception {
		settingsRow("检查新版本");
		driver.settle(1000);
		assertEquals("暂无新版本", AppDriver.toast());
		// The loading popup must be closed once the check has answered.
		assertTrue(!alerts.currentPopupWindowLoading.isShowing());
	}

	@Test
	public void aboutOffersTheHotlineAndTheWeChatAccount() throws Exception {
		Activity about = driver.next(settingsRow("关于潮翼汇"));
		click(about.findViewById(R.id.llItems), "客服热线");
		confirm();
		Intent dial = driver.awaitStarted(about, 1000);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:000-00000000", dial.getDataString());
		click(about.findViewById(R.id.llItems), "微信公众号");
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		// The account name is copied before the confirmation; confirming then reports that WeChat
		// is not installed.
		assertEquals("demo_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		confirm();
		assertEquals("您尚未安装微信", AppDriver.toast());
	}

	@Test
	public void sendsAMessageToCustomerService() throws Exception {
		Activity service = fromMe("在线客服");
		EditText message = (EditText) service.findViewById(R.id.etMessage);
		ListView list = (ListView) service.findViewById(R.id.lvMessage);
		message.setText("   ");
		service.findViewById(R.id.btnSend).performClick();
		// A message of spaces only is not added to the list.
		assertEquals(0, list.getAdapter().getCount());
		message.setText("请问怎么兑换？");
		service.findViewById(R.id.btnSend).performClick();
		driver.settle(1000);
		assertEquals(Arrays.asList("请问怎么兑换？"), rows(list, R.id.tvMessage));
		// After sending, the input field is emptied, a conversation id is saved, and the feedback
		// contact carries the user id U1.
		assertEquals("", message.getText().toString());
		assertTrue(AppChaoYiHui.getSingleton().myPreferences.getConversationId() != null);
		assertEquals("U1", new FeedbackAgent(service).getUserInfo().getContact().get("用户ID"));
		service.onBackPressed();
	}
}
