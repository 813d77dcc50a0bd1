/*
 * Drives the app's background work under Robolectric and checks what it leaves behind: the
 * uncaught-error handler, push binding and push messages, the notifications and the screens they
 * open, alarms restored after login, the start-page image, location, the WeChat entry screen and
 * the map's tag list. setUp hands each test the app singleton, its preferences and a shadow of the
 * notification manager. tearDown stops whatever service the AppDriver started and puts System.out
 * and the default time zone back, since stubCalls and the alarm test change both. Helpers act for
 * the outside parties: push posts a broadcast to the receiver, fire runs the alarm service with an
 * alarm's saved intent, and zoneWhereItIs picks a zone for a wanted local hour.
 */
package com.lorleria.chaoyihui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Process;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowProcess;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.baidu.location.BDLocation;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.service.AlarmClockHandlerService;
import com.lorleria.chaoyihui.service.AlarmClockService;
import com.lorleria.chaoyihui.util.ActivitiesUtils;
import com.lorleria.chaoyihui.util.AlarmClockUtils;
import com.lorleria.chaoyihui.util.MyPreferences;
import com.lorleria.chaoyihui.wxapi.WXEntryActivity;

import service.PhoneDataServiceStub;

/** The application process, push, notifications, alarms, start page, location, WeChat, Umeng. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
	/**
	 * Data file the AppDriver service answers from in the tests that call startService(DATA).
	 */
	private static final String DATA = "src/test/resources/com/lorleria/chaoyihui/BackgroundJobsTest.json";
	/**
	 * Shop id carried in the system notice's go link; the notice-tap test expects the service to
	 * resolve it to a named shop.
	 */
	private static final String SHOP = "5A0C2D4E-6F70-4A1B-8C2D-3E4F5A6B7C8D";
	/**
	 * JUnit makes a new instance for each test, so each test gets its own driver, and tearDown
	 * stops it.
	 */
	private AppDriver driver = new AppDriver();
	private AppChaoYiHui app;
	private MyPreferences preferences;
	private ShadowNotificationManager notices;
	/**
	 * The real System.out, captured before any test swaps it, so stubCalls can echo to it and
	 * tearDown can restore it.
	 */
	private final PrintStream out = System.out;
	/**
	 * Default zone at construction, restored in tearDown because the alarm test moves it to reach
	 * a night hour and a day hour.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		app = AppChaoYiHui.getSingleton();
		preferences = app.myPreferences;
		// Tests count and read the posted notifications through this shadow.
		notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void tearDown() {
		// Runs even when a test failed midway, so no service, stream or zone leaks into the next
		// test.
		driver.stop();
		System.setOut(out);
		TimeZone.setDefault(zone);
	}

	/** What the back-end stand-in prints from now on: each call it answers. */
	private ByteArrayOutputStream stubCalls() {
		// Collects every byte printed from here on and still echoes it to the real stream, so
		// assertions can search the service's log of answered calls while the output stays
		// visible.
		final ByteArrayOutputStream calls = new ByteArrayOutputStream();
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				calls.write(b);
				out.write(b);
			}
		}, true));
		return calls;
	}

	private static String title(Notification notification) {
		// Reads the title the notification was built with; a notification without one throws here
		// and fails the test.
		return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	/** The screen a notification opens. */
	private static Intent opens(Notification notification) {
		// The PendingIntent's shadow keeps the intent it was made from, which names the screen and
		// the extras a tap would deliver.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private static ECommodity item(String id, String name, String end) {
		// Fills only what the alarm code is given here: an id, a name, a start time far ahead and
		// the given end; an end already past is how the alarm test makes an alarm that should not
		// be restored.
		ECommodity item = new ECommodity();
		item.id = id;
		item.name = name;
		item.limitStartTime = "2098-06-01 20:00:00";
		item.limitEndTime = end;
		return item;
	}

	/** The push service hands a message to the app's receiver: the payload under its type key, as JSON text. */
	private void push(String type, JSONObject payload) throws Exception {
		// The payload is nested as a string, not an object: for type T the message is
		// {"T":"<payload JSON text>"}, sent under the push library's message action and extra to
		// the app's own package.
		String message = new JSONObject().put(type, payload.toString()).toString();
		app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, message));
		// Half a second of running lets the receiver store the message and post any notification
		// before the test looks.
		driver.settle(500);
	}

	/** A time zone where it is now half past the given hour. */
	private static TimeZone zoneWhereItIs(int hour) {
		// The offset is how far local time must run ahead of UTC so that the clock reads hour:30,
		// taken modulo a day. Example: hour 23 at 10:00 UTC gives 84,600,000 - 36,000,000 =
		// 48,600,000 ms, that is 13.5 h.
		long offset = Math.floorMod(hour * 3600000L + 1800000L - System.currentTimeMillis(), 86400000L);
		// Offsets over 12 h are turned into the same clock time the other way round: 13.5 h
		// becomes -10.5 h, and 10:00 UTC minus 10.5 h reads 23:30 of the day before. The id is
		// only a label.
		return new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "GMT" + hour);
	}

	/** The alarm manager fires an alarm: its service runs with the alarm's intent. */
	private void fire(ScheduledAlarm alarm) {
		// The alarm's PendingIntent keeps the service intent, with the alarm's extras, that the
		// alarm manager would send.
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		// Creating and starting the service by hand does what a firing alarm would; start id 1 is
		// its first start.
		Robolectric.buildService(AlarmClockHandlerService.class, intent).create().startCommand(0, 1);
		// A second of running lets any work the service hands off finish and post its
		// notification.
		driver.settle(1000);
	}

	@Test
	public void uncaughtErrorIsCopiedShownAndClosesTheApp() {
		// An open screen and a posted notification give the handler something to finish and
		// something to clear.
		Activity screen = driver.launch(AboutActivity.class, new Intent());
		app.alertUtil.showNotification(7, R.drawable.chaoyihui_app_logo, "标题", "内容", new Intent(app, MsgActivity.class));
		IllegalStateException error = new IllegalStateException("坏了");
		// Calls the installed default handler directly, as the runtime would for a thread that
		// died.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
		assertEquals("出现未知异常", AppDriver.toast());
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The error's toString is what the clipboard must hold.
		assertEquals(error.toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(screen.isFinishing());
		// Zero although one notification was posted just before, so the handler cleared it.
		assertEquals(0, notices.size());
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void loginBindsPushAndTellsTheServer() throws Exception {
		driver.startService(DATA);
		ByteArrayOutputStream calls = stubCalls();
		// A phone saved from an earlier login lets the splash screen log in on its own.
		preferences.saveUserLoginInfoPhone("13800000000");
		// Waits up to 20 s for the splash screen to start its next screen, then gives the login
		// work time to finish.
		driver.awaitStarted(driver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN)), 20000);
		driver.settle(1500);
		// no push ids yet: the push service binds, the receiver keeps the ids and tells the server
		String uid = preferences.getBaiduPushUserID(), cid = preferences.getBaiduPushChannelID();
		assertNotNull(uid);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("bind_flag", false));
		// The assertion message is the whole log, so a failure shows every call the service
		// answered; the bind must carry the saved phone and both ids the receiver kept, and be
		// answered true.
		assertTrue(calls.toString(), calls.toString().contains("sendPushBind {imsiOrPhone=13800000000, pushUserId=" + uid + ", pushChannelId=" + cid + "} -> true"));
		// a bind the server refuses is tried 11 times, then the caller goes on
		final boolean[] done = { false };
		// Every bind for this phone is refused; done is set only when sendBaiduPushBind stops
		// retrying and calls back.
		app.sendBaiduPushBind(app, "13900000000", uid, cid, false, () -> done[0] = true);
		driver.settle(3000);
		assertTrue(done[0]);
		// split drops only trailing empty pieces and each match is followed by the rest of its log
		// line, so the piece count minus one is the number of bind calls for this phone.
		assertEquals(11, calls.toString().split("sendPushBind \\{imsiOrPhone=13900000000").length - 1);
	}

	@Test
	public void pushMessagesAreStoredAndNotified() throws Exception {
		// Signs in first; this test starts no service, since pushes arrive as local broadcasts.
		AppDriver.signIn("U1", "13800000000", 1);
		// The go value is a prefixed shop id; the notice's tap intent must carry it unchanged with
		// type 1.
		push("NOTIFICATION_SYSTEM_KEY", new JSONObject().put("title", "系统公告").put("date", "2024-05-01 10:00").put("content", "新版上线").put("go", "商家" + SHOP));
		push("NOTIFICATION_PRIZES_KEY", new JSONObject().put("title", "中奖了").put("date", "2024-05-01 11:00").put("content", "电饭锅"));
		// Each push type keeps its own unread count.
		assertEquals(1, app.dataSupport.getUnreadMessagesNumberForType("NOTIFICATION_SYSTEM_KEY"));
		assertEquals(1, app.dataSupport.getUnreadMessagesNumberForType("NOTIFICATION_PRIZES_KEY"));
		assertEquals("prizes are stored without a notification", 1, notices.size());
		Notification notice = notices.getAllNotifications().get(0);
		assertEquals("系统公告", title(notice));
		assertEquals(NoticeGoActivity.class.getName(), opens(notice).getComponent().getClassName());
		assertEquals("商家" + SHOP, opens(notice).getStringExtra("INTENT_FLAG_URL"));
		assertEquals(1, opens(notice).getIntExtra("INTENT_FLAG_TYPE", 0));
	}

	@Test
	public void notificationTapOpensItsScreen() throws Exception {
		driver.startService(DATA);
		// Opened as a tap on the system notice would open it: its go value and type 1.
		Activity push = driver.launch(NoticeGoActivity.class, new Intent().putExtra("INTENT_FLAG_URL", "商家" + SHOP).putExtra("INTENT_FLAG_TYPE", 1));
		// The screen finishes at once; it only routes the tap to other screens.
		assertTrue(push.isFinishing());
		driver.settle(1500);
		// the latest screen first: the shop, over the message list
		Intent shop = shadowOf(push).getNextStartedActivity();
		assertEquals(ProviderMainActivity.class.getName(), shop.getComponent().getClassName());
		// The shop name comes from the service's answer for the shop id, which is why this test
		// starts the service.
		assertEquals("阿强洗车", shop.getStringExtra("INTENT_FLAG_NAME"));
		assertEquals(MsgActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
		// A reminder tap carries only the text the alarm notice puts in its URL extra and no type;
		// it must lead to the main screen.
		Activity alarm = driver.launch(NoticeGoActivity.class, new Intent().putExtra("INTENT_FLAG_URL", "马上开抢"));
		assertEquals(MainActivity.class.getName(), driver.awaitStarted(alarm, 2000).getComponent().getClassName());
	}

	@Test
	public void alarmsAreRestoredAfterLoginAndRemind() throws Exception {
		// Day of the month in the default zone; the check-in data is built around it.
		int today = Calendar.getInstance().get(Calendar.DATE);
		// U1 has checked in today; U2's only day is today % 28 + 1, which is never today: 5 gives
		// 6, 28 gives 1, 31 gives 4.
		driver.startServiceWith("{\"getCheckinList\":[{\"when\":{\"uid\":\"U1\"},\"answer\":[{\"day\":" + today + "}]},"
				+ "{\"when\":{\"uid\":\"U2\"},\"answer\":[{\"day\":" + (today % 28 + 1) + "}]}]}");
		AppDriver.signIn("U1", "13800000000", 1);
		// saved on the alarm screen in an earlier session: one switched on, one long over
		int id = AlarmClockUtils.create(item("C1", "电饭锅", "2099-01-01 00:00:00"), 1).id;
		app.dataSupport.updIsAlarm(id, 1);
		AlarmClockUtils.create(item("C2", "旧茶具", "2000-01-01 00:00:00"), 1);
		// a login starts the alarm service (UserUtils.loginOkHandle)
		Robolectric.buildService(AlarmClockService.class).create().startCommand(0, 1);
		// Two alarms are expected: the daily check-in reminder and the one for the switched-on
		// item, with none for the expired item.
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(2, alarms.size());
		// Sorting by trigger time puts the daily reminder first, since the item's start lies far
		// ahead.
		Collections.sort(alarms);
		ScheduledAlarm daily = alarms.get(0), hourly = alarms.get(1);
		// The hourly alarm is due at the item's start time as AlarmClockUtils parses it.
		assertEquals(AlarmClockUtils.getStrftime("2098-06-01 20:00:00"), hourly.triggerAtTime);
		assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
		assertNull(app.dataSupport.getAlarmClock("C2"));
		// the hour comes at night: quiet while night mode is on, a notice by day
		TimeZone.setDefault(zoneWhereItIs(23));
		// Fired at 23:30 local time: nothing is posted.
		fire(hourly);
		assertEquals(0, notices.size());
		// The same alarm at 12:30 posts a notice under the alarm's id.
		TimeZone.setDefault(zoneWhereItIs(12));
		fire(hourly);
		assertEquals("亲，可以开抢啦", title(notices.getNotification(id)));
		assertEquals("马上开抢", opens(notices.getNotification(id)).getStringExtra("INTENT_FLAG_URL"));
		// the daily check-in reminder: nothing once checked in today
		TimeZone.setDefault(zone);
		fire(daily);
		assertNull(notices.getNotification(AppConstant.REMIND_REGISTRATION));
		// Switching user makes the same daily alarm find no check-in for today.
		AppDriver.signIn("U2", "13900000000", 1);
		fire(daily);
		assertEquals("领潮币", title(notices.getNotification(AppConstant.REMIND_REGISTRATION)));
		assertEquals(RegistrationActivity.class.getName(), opens(notices.getNotification(AppConstant.REMIND_REGISTRATION)).getComponent().getClassName());
	}

	@Test
	public void startPageImageIsDownloadedThenCleared() throws Exception {
		driver.startService(DATA);
		// The start-page image is only kept with external storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		driver.launch(MainActivity.class, new Intent());
		// Opening the main screen asks the service for the start page; two seconds let the
		// download finish.
		driver.settle(2000);
		String path = app.dataSupport.getStartPageImg();
		// The file is named by the image name's hashCode inside the start-page folder.
		assertEquals(AppConstant.FILE_START_PAGE_PATH + "/" + "start_page_1.jpg".hashCode(), path);
		// The stored bytes must equal the file the service serves.
		assertArrayEquals(Files.readAllBytes(Paths.get(PhoneDataServiceStub.FILES, "mag/uploadfiles/img/start_page_1.jpg")), Files.readAllBytes(Paths.get(path)));
		driver.stop();
		// An answer of -1 means no start page, and the stored image path must be dropped.
		driver.startServiceWith("{\"getStartPage\":[{\"answer\":\"-1\"}]}");
		driver.launch(MainActivity.class, new Intent());
		driver.settle(2000);
		assertNull(app.dataSupport.getStartPageImg());
		// an image that the image host doesn't have (404) is not kept as the start page
		driver.stop();
		driver.startServiceWith("{\"getStartPage\":[{\"answer\":{\"id\":\"S2\",\"img\":\"start_page_2.jpg\"}}]}");
		driver.launch(MainActivity.class, new Intent());
		driver.settle(2000);
		assertNull(app.dataSupport.getStartPageImg());
	}

	@Test
	public void locationWaitsForAFixAndKeepsIt() {
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// With both providers off the request has nothing to listen to.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		ChaoYiHuiSubActivity screen = driver.launch(AboutActivity.class, new Intent());
		// Starts at a non-null marker, so a null afterwards proves the callback ran with no fix.
		final Object[] got = { "none" };
		screen.startlocation(true, value -> got[0] = value);
		driver.settle(300);
		assertNull("no provider: no fix", got[0]);
		// With the network provider on, the request waits for a fix and shows the locating
		// subtitle meanwhile.
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		screen.startlocation(true, value -> got[0] = value);
		driver.settle(300);
		assertEquals("正在定位..", screen.getSupportActionBar().getSubtitle());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(23.35);
		fix.setLongitude(116.68);
		// The fix must come back as a network-type BDLocation with the same coordinates.
		locations.simulateLocation(fix);
		driver.settle(1000);
		BDLocation location = (BDLocation) got[0];
		assertEquals(116.68, location.getLongitude(), 1e-9);
		assertEquals(BDLocation.TypeNetWorkLocation, location.getLocType());
		// The very same object is kept on the application for other screens to read.
		assertSame(location, app.location);
		assertNull(screen.getSupportActionBar().getSubtitle());
	}

	@Test
	public void weChatReturnsThroughItsEntryScreen() throws Exception {
		// Named by a string, as an outside app would name it, so the manifest entry is what gets
		// looked up.
		ComponentName entry = new ComponentName(app, "com.lorleria.chaoyihui.wxapi.WXEntryActivity");
		assertTrue("WeChat starts it from outside", app.getPackageManager().getActivityInfo(entry, 0).exported);
		Activity wx = driver.launch(WXEntryActivity.class, new Intent().setComponent(entry));
		// The entry screen closes itself straight after it starts.
		assertTrue(wx.isFinishing());
	}

	@Test
	public void tagsFallBackToTheBuiltInListWithoutOnlineParameters() throws Exception {
		driver.startService(DATA);
		// A location already set lets the map screen open without waiting for a fix.
		app.location = new BDLocation(BDLocation.TypeNetWorkLocation, 23.35, 116.68, "汕头市");
		ChaoYiHuiSubActivity host = driver.launch(AboutActivity.class, new Intent());
		// This tag opens the map screen; with no online parameters its tag list comes from the
		// built-in one.
		new ActivitiesUtils(host).checkGoActivity("潮汕景点");
		Activity map = driver.next(host);
		driver.settle(1500);
		// Texts of every view in the map screen's window.
		List<String> texts = AppDriver.texts(map.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("城市地标", "老厝古居", "自然景观", "民间信仰", "民俗曲艺")));
	}
}
