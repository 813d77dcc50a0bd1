/*
 * Plays through the coin-earning features a signed-in user reaches: the earn-coins hub and fun
 * page, check-in and make-up check-in, the scratch card, the slot machine, a web game, the
 * limited-time grabs with their details, reminder and lucky wheel, the coins leaderboard and the
 * street-photo upload. setUp signs in U1 before each test, and tests change that same user object
 * (VIP type, wealth, signal) to steer the screens. Most tests start the AppDriver's service, open
 * a screen, click by text or id, then wait with expectAlert, settleUntil or settleUntilLoaded,
 * which run the app in 100 ms steps for up to 20 s until the expected text or page appears.
 * Gallery answers the photo picker's content URI with a temporary file, and tearDown stops the
 * service and restores the zone the make-up test may change.
 */
package com.lorleria.chaoyihui;

import static com.lorleria.chaoyihui.AppDriver.alert;
import static com.lorleria.chaoyihui.AppDriver.alertView;
import static com.lorleria.chaoyihui.AppDriver.click;
import static com.lorleria.chaoyihui.AppDriver.press;
import static com.lorleria.chaoyihui.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lorleria.chaoyihui.entity.EAlarmClock;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.handler.InitShareActiveRanking;
import com.lorleria.chaoyihui.service.AlarmClockHandlerService;
import com.lorleria.chaoyihui.util.AlarmClockUtils;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;

/**
 * The earn-coins hub, the fun page, check-in and make-up check-in, the scratch card,
 * the slot machine, the web games, the limited-time grabs with their details, reminder and lucky
 * wheel, the coins leaderboard and the prize camera.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
	/**
	 * Answers for the service; the make-up test reads it as text and fills in its PAST_DATE
	 * placeholder first.
	 */
	private static final String DATA = "src/test/resources/com/lorleria/chaoyihui/GameJobsTest.json";
	/**
	 * A VIP type value; putting it on the user makes the screens treat them as a member.
	 */
	private static final String VIP = "51AD9C68-7D27-4EE0-A5DB-A3922E210C40";

	/**
	 * Holds the gallery photo and is removed after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final AppDriver driver = new AppDriver();
	/**
	 * Captured before any test changes it; makesUpThe1stOfTheMonth may move it.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	/**
	 * The signed-in user; tests change its fields and expect the screens to see the change.
	 */
	private EUser user;

	@Before
	public void setUp() {
		// Every test starts signed in as U1; a test that needs a signed-out user clears eUser
		// itself.
		user = AppDriver.signIn("U1", "13800000000", 1);
	}

	@After
	public void tearDown() {
		driver.stop();
		TimeZone.setDefault(zone);
	}

	@Test
	public void hubPlacesVipWelfareAndGatesTheGames() throws Exception {
		user.vipType = VIP;
		Activity hub = driver.launch(MemberActivitiesActivity.class, new Intent());
		LinearLayout rows = (LinearLayout) hub.findViewById(R.id.llActivities);
		// Nine rows for a member, with the welfare row second.
		assertEquals(9, rows.getChildCount());
		assertTrue("a VIP gets the welfare row second", AppDriver.texts(rows.getChildAt(1)).contains("会员每日福利"));
		click(hub, "会员每日福利");
		Intent vip = shadowOf(hub).getNextStartedActivity();
		assertEquals(VIPZoneActivity.class.getName(), vip.getComponent().getClassName());
		// The extra named INTENT_FLAG_URL carries a boolean here, true meaning the welfare is
		// claimed on arrival.
		assertTrue("the welfare is claimed on arrival", vip.getBooleanExtra("INTENT_FLAG_URL", false));
		click(hub, "签到领潮币");
		assertEquals(RegistrationActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		// Signed out: a game that needs a login sends the user to the login screen instead.
		AppChaoYiHui.getSingleton().eUser = null;
		click(hub, "刮刮赢潮币");
		assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void funPageRoutesTheInviteBoardAndAsksForASignal() throws Exception {
		driver.startService(DATA);
		Activity fun = driver.launch(ActivitiesFunActivity.class, new Intent());
		assertTrue(AppDriver.texts(fun.findViewById(R.id.llItems)).containsAll(Arrays.asList("我要投票", "游戏", "壁纸", "潮币榜", "邀请榜", "有奖相机", "全民竞猜")));
		click(fun, "邀请榜");
		// Waits up to 10 s for the board's screen to start after the service's answer about the
		// campaign.
		assertNotNull(driver.awaitStarted(fun, 10000));
		// The first tab of the list screen being opened is set up with the campaign's own ranking
		// handler.
		assertTrue("an open campaign leads to its own board",
				AppChaoYiHui.getSingleton().objSaveState.eListClasses.get(0).iListViewInitHandle instanceof InitShareActiveRanking);
		click(fun, "有奖相机");
		// The user has no signal set, so the camera asks for one first, and confirming opens the
		// share screen.
		expectAlert("参加有奖街景相机活动需要先设置一个暗号");
		press(R.id.btnDetermine);
		assertEquals(ShareActivity.class.getName(), shadowOf(fun).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checksInWithAChosenMood() throws Exception {
		driver.startService(DATA);
		Activity hub = driver.launch(MemberActivitiesActivity.class, new Intent());
		click(hub, "签到领潮币");
		Activity checkIn = driver.next(hub);
		TextView sign = (TextView) checkIn.findViewById(R.id.btnNowSign);
		// Waits for the check-in status to load; until then the button shows other text.
		settleUntil(sign, "立即签到");
		// Signing without a mood only shows a toast and opens the mood grid.
		sign.performClick();
		assertEquals("请选择一个签到表情哦！", AppDriver.toast());
		assertEquals("the moods open", View.VISIBLE, checkIn.findViewById(R.id.llExpressionEdition).getVisibility());
		// Picks mood 3 and signs; the data answers with a four-day streak.
		pick((GridView) checkIn.findViewById(R.id.gvExpression), 3);
		sign.performClick();
		expectAlert("你已连续签到4天");
	}

	@Test
	public void makesUpThe1stOfTheMonth() throws Exception {
		// A day before today is needed: on the 1st, take a time zone where it is already the 2nd or still last month.
		for (String id : new String[] { "Etc/GMT+12", "Etc/GMT-14" }) {
			// If today is the 1st, GMT+12 (12 h behind UTC, as Etc ids invert the sign) is tried,
			// then GMT-14 (14 h ahead) if it is still the 1st there; the two zones are 26 h apart,
			// so they never both read the 1st, and the loop ends on a zone where this month's 1st
			// is already past.
			if (Calendar.getInstance().get(Calendar.DATE) == 1) TimeZone.setDefault(TimeZone.getTimeZone(id));
		}
		// The 1st of the current month in the chosen zone.
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DATE, 1);
		// The month is 1-based and not zero-padded; this string replaces PAST_DATE in the data
		// before the service starts.
		String date = first.get(Calendar.YEAR) + "-" + (first.get(Calendar.MONTH) + 1) + "-1";
		driver.startServiceWith(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8).replace("PAST_DATE", date));
		Activity checkIn = driver.launch(RegistrationActivity.class, new Intent());
		TextView sign = (TextView) checkIn.findViewById(R.id.btnNowSign);
		settleUntil(sign, "立即签到");
		// DAY_OF_WEEK is 1 for Sunday, so with a grid that starts on Sunday the 1st sits at cell
		// DAY_OF_WEEK - 1: a month starting on Wednesday (4) taps cell 3.
		pick(((PullToRefreshGridView) checkIn.findViewById(R.id.gvCalendar)).getRefreshableView(), first.get(Calendar.DAY_OF_WEEK) - 1);
		// Tapping a past day asks to spend coins on a make-up; confirming switches the button to
		// make-up mode.
		expectAlert("补签本次需消耗2个潮币");
		press(R.id.btnDetermine);
		assertEquals("立即补签", sign.getText().toString());
		sign.performClick();
		assertEquals("请选择一个补签表情哦！", AppDriver.toast());
		// A mood is needed for the make-up too.
		pick((GridView) checkIn.findViewById(R.id.gvExpression), 5);
		sign.performClick();
		expectAlert("恭喜您，补签成功！");
	}

	@Test
	public void buysAndRevealsAScratchCard() throws Exception {
		driver.startService(DATA);
		Activity hub = driver.launch(MemberActivitiesActivity.class, new Intent());
		click(hub, "刮刮赢潮币");
		Activity card = driver.next(hub);
		// No free card left today, so the card screen opens with that notice.
		expectAlert("您今日的免费刮奖机会已经用光啦");
		press(R.id.btnDetermine);
		card.findViewById(R.id.tvExchange).performClick();
		// Buying a card costs a coin and must be confirmed.
		expectAlert("兑换一次刮刮赢潮币将会扣除1个潮币");
		press(R.id.btnDetermine);
		TextView coating = (TextView) card.findViewById(R.id.tvGuaGuaLe);
		// The coating shows the prize once the purchase is answered.
		settleUntil(coating, "5个潮币");
		assertEquals("兑换成功，快来试试手气", AppDriver.toast());
		card.findViewById(R.id.tvExchange).performClick();
		// A second purchase is refused while the bought card is still unscratched.
		expectAlert("您当前本次刮奖机会尚未使用哦");
		press(R.id.btnDetermine);
		// Scratching the whole card reveals it and brings up the claim button.
		scratch(coating);
		assertEquals("a prize can be claimed", View.VISIBLE, card.findViewById(R.id.tvReceive).getVisibility());
		card.findViewById(R.id.tvReceive).performClick();
		expectAlert("本次中奖领取成功");
	}

	@Test
	public void pullsTheSlotForFreeAndClaimsThePrize() throws Exception {
		driver.startService(DATA);
		Activity slot = driver.launch(WheelSlotActivity.class, new Intent());
		TextView gold = (TextView) slot.findViewById(R.id.tvGold);
		// The coin balance loaded from the service comes first.
		settleUntil(gold, "潮币：120");
		// The lever reacts to a touch-down, not a click; the point lies just inside the view.
		touch(slot.findViewById(R.id.rlClick), MotionEvent.ACTION_DOWN, 1, 1);
		expectAlert("你今日的免费次数还未使用");
		press(R.id.btnDetermine);
		expectAlert("恭喜你获得了10个潮币奖励");
		// The balance is unchanged after the free pull.
		assertEquals("the free pull costs nothing", "潮币：120", gold.getText().toString());
		press(R.id.btnDetermine);
		expectAlert("本次中奖领取成功");
	}

	@Test
	public void opensTheEyeGameForTheUserAndConfirmsLeaving() throws Exception {
		Activity hub = driver.launch(MemberActivitiesActivity.class, new Intent());
		click(hub, "最强眼力");
		Activity game = driver.next(hub);
		// The game page is loaded with the signed-in user's id and a key in its query.
		assertEquals("http://127.0.0.1:8090/eyes.html?uid=U1&key=cyh", shadowOf((WebView) game.findViewById(R.id.wvWeb)).getLastLoadedUrl());
		// Back asks before leaving the game; confirming closes the screen.
		game.onBackPressed();
		expectAlert("您确定要退出当前游戏吗？");
		press(R.id.btnDetermine);
		assertTrue(game.isFinishing());
	}

	@Test
	public void listsRunningAndComingGrabsAndOpensOne() throws Exception {
		driver.startService(DATA);
		Activity share = driver.launch(ShareAwardActivity.class, new Intent());
		share.findViewById(R.id.tvGo2).performClick();
		ListViewTabsActivity tabs = (ListViewTabsActivity) driver.next(share);
		// Tab 0 lists the running grabs.
		EPageView<?> running = settleUntilLoaded(tabs, 0);
		assertTrue(AppDriver.texts(running.viewParent).toString(), AppDriver.texts(running.viewParent).contains("工夫茶具一套"));
		((ViewPager) tabs.findViewById(R.id.vpPagers)).setCurrentItem(2);
		// Tab 2 lists the coming ones; moving the pager makes that tab load.
		EPageView<?> coming = settleUntilLoaded(tabs, 2);
		assertTrue(AppDriver.texts(coming.viewParent).toString(), AppDriver.texts(coming.viewParent).contains("牛肉丸礼盒"));
		((ViewPager) tabs.findViewById(R.id.vpPagers)).setCurrentItem(0);
		// Tapping the first running grab opens its details with content 2 and leaves the item on
		// objSaveState for the details screen.
		pick(running.ptrgvList.getRefreshableView(), 0);
		Intent details = shadowOf(tabs).getNextStartedActivity();
		assertEquals(LimitBuyDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(2, details.getIntExtra("INTENT_FLAG_CONTENT", -1));
		assertEquals("C1", AppChaoYiHui.getSingleton().objSaveState.eCommodity.id);
	}

	@Test
	public void detailsShowTheGrabAndLeadToTheWheel() throws Exception {
		driver.startService(DATA);
		// The details screen reads the item from objSaveState, not from the intent.
		AppChaoYiHui.getSingleton().objSaveState.eCommodity = grab();
		Activity details = driver.launch(LimitBuyDetailsActivity.class, new Intent().putExtra("INTENT_FLAG_CONTENT", 2));
		// turn returns the recreated activity, so the variable is replaced and the checks below
		// prove the shown state survived.
		details = driver.turn(details); // the phone turns while the item is open
		assertEquals("已开始", text(details, R.id.tvStatus));
		// The 12-coin requirement comes from the item's data.
		assertEquals("开抢要求:余额大于12个潮币", text(details, R.id.tvPrice));
		details.findViewById(R.id.tvParticipate).performClick();
		assertTrue(driver.next(details) instanceof LimitBuyActivity);
		AppChaoYiHui.getSingleton().objSaveState.eCommodity = null;
		// With no item saved the screen shows a failure toast and closes.
		Activity none = driver.launch(LimitBuyDetailsActivity.class, new Intent().putExtra("INTENT_FLAG_CONTENT", 2));
		assertEquals("商品信息获取失败", AppDriver.toast());
		assertTrue(none.isFinishing());
	}

	@Test
	public void setsAnHourlyReminderForTheItem() throws Exception {
		driver.startService(DATA);
		AppChaoYiHui.getSingleton().objSaveState.eCommodity = grab();
		Activity details = driver.launch(LimitBuyDetailsActivity.class, new Intent().putExtra("INTENT_FLAG_CONTENT", 2));
		// Opens the reminder screen for this item.
		details.findViewById(R.id.tvTell).performClick();
		Activity alarm = driver.next(details);
		((CompoundButton) alarm.findViewById(R.id.sbtnAlerm)).performClick();
		// Switching on stores the alarm under the item's id with isAlarm 1.
		EAlarmClock clock = AppChaoYiHui.getSingleton().dataSupport.getAlarmClock("C1");
		assertEquals(1, clock.isAlarm);
		ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(AppChaoYiHui.getSingleton().alarmManager).getNextScheduledAlarm();
		assertNotNull("the reminder is scheduled", scheduled);
		// Repeats every AlarmClockUtils.INTERVAL; firing starts the handler service with the
		// alarm's id under INTENT_FLAG_NAME.
		assertEquals(AlarmClockUtils.INTERVAL, scheduled.interval);
		Intent handler = shadowOf(scheduled.operation).getSavedIntent();
		assertEquals(AlarmClockHandlerService.class.getName(), handler.getComponent().getClassName());
		assertEquals(clock.id, handler.getIntExtra("INTENT_FLAG_NAME", -1));
		alarm.findViewById(R.id.llNextTime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Midnight today lies before now, so the picked time is refused with an alert.
		picker.updateTime(0, 0);
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		expectAlert("提醒时间不能早于当前时间");
	}

	@Test
	public void spinsTheLuckyWheelAndCollectsTheCoins() throws Exception {
		driver.startService(DATA);
		AppChaoYiHui.getSingleton().objSaveState.eCommodity = grab();
		Activity wheel = driver.launch(LimitBuyActivity.class, new Intent());
		// 11 coins, one under the item's 12.
		user.wealth = 11;
		wheel.findViewById(R.id.tvStart).performClick();
		expectAlert("您的余额低于本商品最低12个潮币的开抢要求");
		// Enough coins: a spin costs 2 and must be confirmed, then it wins 30 and the prize is
		// claimed.
		user.wealth = 120;
		wheel.findViewById(R.id.tvStart).performClick();
		expectAlert("每转动一次幸运大转盘需要花费2个潮币");
		press(R.id.btnDetermine);
		expectAlert("恭喜您在本次幸运大转盘中获得了30个潮币奖励");
		press(R.id.btnDetermine);
		expectAlert("恭喜您，本次奖品已成功领取");
		// a member's start with the privilege: a reply the app doesn't know offers a retry
		UserUtils.getUserInfo().vipType = VIP;
		// Closes the claim alert before the next spin.
		click(alertView(), "确定");
		wheel.findViewById(R.id.tvStart).performClick();
		expectAlert("每转动一次幸运大转盘需要花费2个潮币");
		// The member start gets a reply the app does not know, and the retry notice must appear
		// among the wheel's views within 10 s.
		click(alertView(), "会员开抢");
		for (long end = System.currentTimeMillis() + 10000; !AppDriver.texts(wheel).contains("会员特权使用失败，请重试") && System.currentTimeMillis() < end;) driver.settle(100);
		assertTrue(AppDriver.texts(wheel).toString(), AppDriver.texts(wheel).contains("会员特权使用失败，请重试"));
	}

	@Test
	public void leaderboardShowsMyCoinsAndTheRanking() throws Exception {
		driver.startService(DATA);
		Activity fun = driver.launch(ActivitiesFunActivity.class, new Intent());
		click(fun, "潮币榜");
		ListViewTabsActivity board = (ListViewTabsActivity) driver.next(fun);
		EPageView<?> page = settleUntilLoaded(board, 0);
		// Own coins and rank from the service, shown in one line.
		assertEquals("我的潮币: 120   当前排名: 8", text(board, R.id.tvMyRank));
		List<String> rows = AppDriver.texts(page.viewParent);
		// Rows show masked phone numbers next to their coins.
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("138****0002", "900", "138****0003", "600")));
	}

	@Test
	public void uploadsAStreetPhotoFromTheGallery() throws Exception {
		driver.startService(DATA);
		// A signal already set lets the camera open without asking for one.
		user.signal = "chaoshan";
		File photo = folder.newFile("street.jpg");
		// Any bytes do; the upload only needs an existing file.
		Files.write(photo.toPath(), "JPEG".getBytes(StandardCharsets.UTF_8));
		// Every gallery query answers with this file's path.
		Gallery.path = photo.getPath();
		// Registers Gallery for the media authority, so the content URI handed back below resolves
		// to it.
		Robolectric.setupContentProvider(Gallery.class, "media");
		Activity fun = driver.launch(ActivitiesFunActivity.class, new Intent());
		click(fun, "有奖相机");
		Activity camera = driver.next(fun);
		TextView select = (TextView) camera.findViewById(R.id.tvSelection);
		settleUntil(select, "选择文件");
		select.performClick();
		// Selecting a file starts a pick for a result; the test answers it as the gallery app
		// would.
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// With a file chosen the button offers the upload.
		assertEquals("上传", text(camera, R.id.tvSubmit));
		camera.findViewById(R.id.tvSubmit).performClick();
		expectAlert("请确认您要上传的街景照片画面清晰");
		press(R.id.btnDetermine);
		expectAlert("恭喜您，本次街景照片上传成功！");
	}

	/** The phone's gallery: every picked image is the file at path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the test can set it before Robolectric creates the provider; every query sees
		 * the same path.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// One row in the _data column, which the app reads as the picked file's path.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Nothing to set up; true reports the provider ready.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The running grab that the list hands over (the stand-in's first item). */
	private static ECommodity grab() {
		// Page 1 of the running grabs, fetched directly from the service; needs startService first
		// and throws if the list is empty.
		return new HttpConnector().getLimitBuyImmediately(1, null, null).get(0);
	}

	/** Taps an item of a grid as the user does. */
	private static void pick(AdapterView<?> grid, int position) {
		// Builds the item's view from the adapter and clicks it with its position as id, as an
		// item listener receives it.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Recycled after dispatch, since obtain takes the event from a pool.
		event.recycle();
	}

	/** Scratches the whole card with a finger, stroke under stroke. */
	private static void scratch(View card) {
		// Strokes lie 10 px apart from y = 5, so a 100 px card gets 10 of them, at 5 to 95, each
		// moving in 10 px steps to the right edge; a card not yet laid out (height 0) gets none.
		for (int y = 5; y < card.getHeight(); y += 10) {
			touch(card, MotionEvent.ACTION_DOWN, 0, y);
			for (int x = 10; x <= card.getWidth(); x += 10) touch(card, MotionEvent.ACTION_MOVE, x, y);
			touch(card, MotionEvent.ACTION_UP, card.getWidth(), y);
		}
	}

	/** Runs the app until an alert shows this text (at most 20 s). */
	private void expectAlert(String text) {
		// Times out on the wall clock, settling 100 ms per round; the failure message shows the
		// alert that was actually on screen.
		for (long end = System.currentTimeMillis() + 20000; !alert().contains(text) && System.currentTimeMillis() < end;) driver.settle(100);
		assertTrue("expected an alert with " + text + ", shown: " + alert(), alert().contains(text));
	}

	/** Runs the app until the view shows this text (at most 20 s). */
	private void settleUntil(TextView view, String text) {
		// Compares the whole text, so a partial match keeps waiting.
		for (long end = System.currentTimeMillis() + 20000; !text.equals(view.getText().toString()) && System.currentTimeMillis() < end;) driver.settle(100);
		assertEquals(text, view.getText().toString());
	}

	/** Runs the app until the tab's first page has loaded (at most 20 s). */
	private EPageView<?> settleUntilLoaded(ListViewTabsActivity tabs, int tab) {
		// Settling is the loop's step, so the page is checked once before the first wait.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; driver.settle(100)) {
			// The page view is null until the tab's handler builds it, and loadCount stays 0 until
			// a page of data has arrived.
			EPageView<?> page = tabs.eListClasses.get(tab).iListViewInitHandle.getCurrentPageView();
			if (page != null && page.loadCount > 0) return page;
		}
		// Reached only when 20 s pass without a loaded page.
		throw new AssertionError("tab " + tab + " did not load");
	}
}
