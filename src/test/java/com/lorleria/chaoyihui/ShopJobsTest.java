/*
 * Exercises the app's shop screens through AppDriver under Robolectric. Each test launches a
 * screen and taps through to a list screen. It then waits with settle so the page can fill, and
 * checks the shown texts, the Intent of the next started screen and the state shared through
 * AppChaoYiHui's singleton. The helpers chain: list takes the screen a click started and waits,
 * tap fires the grid's item click, open combines the two, and prize signs in and walks to the
 * prizes list. setUp starts the driver's service before each test and tearDown stops it, while
 * alerts and toasts are read and answered through AppDriver's static helpers.
 */
package com.lorleria.chaoyihui;

import static com.lorleria.chaoyihui.AppDriver.alert;
import static com.lorleria.chaoyihui.AppDriver.click;
import static com.lorleria.chaoyihui.AppDriver.grid;
import static com.lorleria.chaoyihui.AppDriver.find;
import static com.lorleria.chaoyihui.AppDriver.press;
import static com.lorleria.chaoyihui.AppDriver.started;
import static com.lorleria.chaoyihui.AppDriver.text;
import static com.lorleria.chaoyihui.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.EMyGood;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.util.ActivitiesUtils;
import com.lorleria.chaoyihui.view.ColoredRatingBar;

/** The shops, exchange and cash purchase, daily-discount items, my prizes and their use. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
	/**
	 * Alert text expected when a payment ends unpaid, shared by the two purchase tests that go all
	 * the way to payment.
	 */
	private static final String UNPAID = "支付失败：订单支付失败，订单未付款。";
	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own driver.
	 */
	private AppDriver driver = new AppDriver();

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every test starts the service from the same JSON resource.
		driver.startService("src/test/resources/com/lorleria/chaoyihui/ShopJobsTest.json");
	}

	@After
	public void tearDown() {
		// JUnit runs @After methods even after a failing test, so the service is stopped either
		// way.
		driver.stop();
	}

	/**
	 * Most tests start on this screen with an empty Intent and reach the shops through its tvGo
	 * buttons or through ActivitiesUtils.checkGoActivity.
	 */
	private ChaoYiHuiSubActivity award() {
		return driver.launch(ShareAwardActivity.class, new Intent());
	}

	/** The list screen that this screen has started, once its first page is shown. */
	private ListViewTabsActivity list(Activity from) throws Exception {
		// The cast assumes the started screen is a list screen; any other screen fails here with
		// ClassCastException.
		ListViewTabsActivity list = (ListViewTabsActivity) driver.next(from);
		// The wait gives the first page time to fill before callers read its texts or tap its
		// rows.
		driver.settle(1500);
		return list;
	}

	/** Taps a row of the list page on screen, as the grid reports a tap. */
	private static void tap(ListViewTabsActivity list, int position) {
		GridView grid = grid(list);
		// performItemClick needs a row view, so the adapter builds one for the position with no
		// view to reuse; the position also serves as the row id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** The screen that a tap on this row of the list opens. */
	private Activity open(Activity from, int position) throws Exception {
		ListViewTabsActivity list = list(from);
		tap(list, position);
		// Callers pass the screen whose click started the list, not the list itself, since list
		// waits for that screen's next activity.
		return driver.next(list);
	}

	/** My prizes as signed-in U1, on this tab: the screen that a tap on this row starts. */
	private Intent prize(int tab, int row) throws Exception {
		// Signing in comes first because, without a login, tvGo3 starts LoginActivity instead, as
		// showsMyPrizesByTab checks.
		AppDriver.signIn("U1", "13800000000", 1);
		Activity award = award();
		award.findViewById(R.id.tvGo3).performClick();
		ListViewTabsActivity prizes = list(award);
		((ViewPager) prizes.findViewById(R.id.vpPagers)).setCurrentItem(tab, false);
		// The tab is switched without animation, then the wait lets that tab's page load before
		// the row is tapped.
		driver.settle(1500);
		tap(prizes, row);
		// The Intent is returned rather than a screen, so callers launch MyGoodsDetailsActivity
		// with it themselves; awaitStarted gives null when nothing starts.
		return driver.awaitStarted(prizes, 1000);
	}

	/**
	 * Robolectric 4.18.1's own WallpaperManager shadow names an SDK 36 class and can't load on SDK 35:
	 * this one keeps the bitmap that is set, as the platform's wallpaper service would.
	 */
	@Implements(WallpaperManager.class)
	public static class WallpaperShadow {
		/**
		 * Static, so the test can read the bitmap through the class without reaching the shadow
		 * instance.
		 */
		static Bitmap wallpaper;

		@Implementation
		protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
			wallpaper = fullImage;
			// A nonzero result is the success case, since the platform's setBitmap returns 0 only
			// when it fails.
			return 1;
		}
	}

	@Test
	public void browsesSpecialties() throws Exception {
		Activity award = award();
		// No login is needed to open the specialties shop through tvGo1.
		award.findViewById(R.id.tvGo1).performClick();
		ListViewTabsActivity shop = list(award);
		List<String> texts = texts(shop);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("牛肉丸礼盒", "58", "㊣ 正宗潮汕特产", "老香黄", "全部", "牛肉丸")));
		// The shop header's banner holds one page.
		assertEquals(1, ((ViewPager) shop.findViewById(R.id.vpVIPMainImg)).getAdapter().getCount());
		// Clicking the category filters the list: afterwards a row of that category shows and a
		// row of another category is gone.
		click(shop, "牛肉丸");
		driver.settle(1500);
		texts = texts(shop);
		assertTrue(texts.toString(), texts.contains("手打牛筋丸") && !texts.contains("老香黄"));
		tap(shop, 1);
		// The details screen gets its content flag through the Intent, but the tapped commodity
		// through objSaveState, which is why the name is read from the singleton.
		Intent details = driver.awaitStarted(shop, 1000);
		assertEquals(ConversionCornerDetailsActivity.class, started(details));
		assertEquals(27, details.getIntExtra("INTENT_FLAG_CONTENT", 0));
		assertEquals("手打牛筋丸", AppChaoYiHui.getSingleton().objSaveState.eCommodity.name);
	}

	@Test
	public void browsesTheCharitySupermarket() throws Exception {
		Activity charity = driver.launch(ActivitiesCharityActivity.class, new Intent());
		// The charity screen is launched directly, and llItem1 leads to its list.
		charity.findViewById(R.id.llItem1).performClick();
		ListViewTabsActivity shop = list(charity);
		List<String> texts = texts(shop);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("爱心大米", "20", "♡ 购物做慈善", "助学")));
		tap(shop, 1);
		Intent details = driver.awaitStarted(shop, 1000);
		assertEquals(ConversionCornerDetailsActivity.class, started(details));
		assertEquals(33, details.getIntExtra("INTENT_FLAG_CONTENT", 0));
	}

	@Test
	public void browsesTheVipGiftShop() throws Exception {
		ChaoYiHuiSubActivity award = award();
		// checkGoActivity picks the VIP gift shop by its display name rather than by a button.
		new ActivitiesUtils(award).checkGoActivity("耍大牌");
		ListViewTabsActivity shop = list(award);
		List<String> texts = texts(shop);
		// A row shows a price in coins plus beans and the stock left.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("潮绣手袋", "50潮币+10金豆", "剩余3件")));
		assertEquals(1, ((ViewPager) shop.findViewById(R.id.vpVIPMainImg)).getAdapter().getCount());
		tap(shop, 1);
		Intent details = driver.awaitStarted(shop, 1000);
		// The name extra carries the title for the details screen.
		assertEquals("VIP金豆商城", details.getStringExtra("INTENT_FLAG_NAME"));
		assertEquals(29, details.getIntExtra("INTENT_FLAG_CONTENT", 0));
	}

	@Test
	public void browsesWallpapers() throws Exception {
		Activity fun = driver.launch(ActivitiesFunActivity.class, new Intent());
		click(fun, "壁纸");
		ListViewTabsActivity wallpapers = list(fun);
		List<String> texts = texts(wallpapers);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("韩江夜色", "10潮币", "广济桥", "免费", "南澳岛", "牌坊街", "5潮币")));
		// The adapter counts grid rows, not wallpapers, so seven wallpapers give four adapter
		// entries.
		assertEquals("three to a row: header, 2 rows, footer", 4, grid(wallpapers).getAdapter().getCount());
		((ViewGroup) find(wallpapers.getWindow().getDecorView(), "牌坊街").getParent()).getChildAt(0).performClick();
		// Clicking the first child of the view that holds the title opens that wallpaper, checked
		// by the id W4 saved in objSaveState.
		Intent details = driver.awaitStarted(wallpapers, 1000);
		assertEquals(WallpaperDetailsActivity.class, started(details));
		assertEquals("W4", AppChaoYiHui.getSingleton().objSaveState.eCommodity.id);
	}

	@Test
	@Config(shadows = WallpaperShadow.class)
	public void buysAndSetsAWallpaper() throws Exception {
		ECommodity wallpaper = new ECommodity();
		wallpaper.id = "W1";
		wallpaper.img = "c4.jpg"; // a file of the stand-in's image host
		wallpaper.price = 10;
		// The details screen reads its commodity from objSaveState, so the test puts one there
		// before launching instead of passing it in the Intent.
		AppChaoYiHui.getSingleton().objSaveState.eCommodity = wallpaper;
		Activity details = driver.launch(WallpaperDetailsActivity.class, new Intent().putExtra("INTENT_FLAG_NAME", "壁纸之家"));
		// turn returns a new screen instance, so details is reassigned and every later click goes
		// to the turned screen.
		details = driver.turn(details); // the phone turns while it opens
		driver.settle(2000);
		assertEquals("the buttons show once the image is loaded", View.VISIBLE, details.findViewById(R.id.llGoLayout).getVisibility());
		details.findViewById(R.id.tvGo2).performClick();
		assertEquals("a paid one needs a login", LoginActivity.class, started(driver.awaitStarted(details, 1000)));
		// After sign-in the same button asks to buy first, since the wallpaper has a price.
		AppDriver.signIn("U1", "13800000000", 1);
		details.findViewById(R.id.tvGo2).performClick();
		driver.settle(1000);
		// The 10 coins in the alert come from price 10 set above.
		assertEquals("您尚未购买本张壁纸：购买本张壁纸需要使用10个潮币，您确定要继续吗？", alert());
		// Confirming buys the wallpaper; confirming the success alert then sets it, which the
		// shadow records.
		press(R.id.btnDetermine);
		driver.settle(1000);
		assertTrue(alert(), alert().startsWith("购买成功"));
		press(R.id.btnDetermine);
		driver.settle(1000);
		assertEquals("设置成功", AppDriver.toast());
		assertNotNull(WallpaperShadow.wallpaper);
	}

	@Test
	public void exchangesAGiftForCoinsAndBeans() throws Exception {
		// signIn returns the user object, so the test can change its wealth afterwards.
		EUser user = AppDriver.signIn("U1", "13800000000", 1);
		ChaoYiHuiSubActivity award = award();
		new ActivitiesUtils(award).checkGoActivity("耍大牌");
		Activity details = driver.turn(open(award, 1)); // the phone turns while the gift is open
		assertTrue(texts(details).containsAll(Arrays.asList("免费换:", "50", "潮币+10金豆")));
		details.findViewById(R.id.tvConversion).performClick();
		// The first attempt fails for lack of coins.
		assertTrue("no coins: " + alert(), alert().startsWith("潮币不足"));
		// 120 coins cover the 50 coins plus 10 beans shown on the gift.
		user.wealth = 120;
		details.findViewById(R.id.tvConversion).performClick();
		assertEquals("兑换确认：免费兑换“潮绣手袋”需要使用50个潮币+10个金豆，您确定要继续吗？", alert());
		press(R.id.btnDetermine);
		driver.settle(1000);
		assertTrue(alert(), alert().startsWith("兑换成功"));
	}

	@Test
	public void buysASpecialtyThroughAlipayWhichAnswersUnpaid() throws Exception {
		// U2 is signed in first to reach the address check, which U2 fails.
		AppDriver.signIn("U2", "13900000000", 1);
		Activity award = award();
		award.findViewById(R.id.tvGo1).performClick();
		Activity details = open(award, 1);
		// The details show the price, 58 yuan, next to a higher reference price of 68 yuan.
		assertTrue(texts(details).containsAll(Arrays.asList("马上购买", "58", "元", "68元")));
		details.findViewById(R.id.tvConversion).performClick();
		assertEquals("购买确认：购买“牛肉丸礼盒”需支付58元，您确定要继续吗？", alert());
		press(R.id.btnDetermine);
		driver.settle(1000);
		assertEquals("U2 has no address", "温馨提示：该商品支持送货服务，请您完善收货地址后再来购买吧！", alert());
		// U1 passes the address check, so the same two presses reach payment, which answers with
		// the unpaid alert.
		AppDriver.signIn("U1", "13800000000", 1);
		details.findViewById(R.id.tvConversion).performClick();
		press(R.id.btnDetermine);
		driver.settle(2000);
		assertEquals(UNPAID, alert());
	}

	@Test
	public void browsesDailyDiscountItems() throws Exception {
		ChaoYiHuiSubActivity award = award();
		new ActivitiesUtils(award).checkGoActivity("日减一折");
		ListViewTabsActivity limited = list(award);
		// The daily-discount list opens on its second tab, index 1.
		assertEquals(1, ((ViewPager) limited.findViewById(R.id.vpPagers)).getCurrentItem());
		List<String> texts = texts(limited);
		// The row shows today's price 30, the daily cut 5 and the next price 25, that is 30 minus
		// 5.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("单丛茶礼盒", "¥30", "日减5元", "下次折扣后仅需¥25", "最后8件")));
		tap(limited, 0);
		Intent details = driver.awaitStarted(limited, 1000);
		assertEquals("活动详情", details.getStringExtra("INTENT_FLAG_NAME"));
		assertEquals(32, details.getIntExtra("INTENT_FLAG_CONTENT", 0));
	}

	@Test
	public void buysADailyDiscountItem() throws Exception {
		EUser user = AppDriver.signIn("U1", "13800000000", 1);
		ChaoYiHuiSubActivity award = award();
		new ActivitiesUtils(award).checkGoActivity("日减一折");
		Activity details = open(award, 0);
		List<String> texts = texts(details);
		// The details add a coin part, 70 coins, to the 30 yuan price, plus a countdown to the end
		// of the session.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("30", "元+70潮币", "☞【日减5元】下次折扣后仅需25元——数量有限，欲购从速哦。", "离本场结束：02:00:00")));
		details.findViewById(R.id.tvConversion).performClick();
		assertTrue("no coins: " + alert(), alert().startsWith("潮币不足"));
		// 120 coins cover the 70 the purchase needs.
		user.wealth = 120;
		details.findViewById(R.id.tvConversion).performClick();
		assertEquals("购买确认：购买“单丛茶礼盒”需支付30元+70个潮币，您确定要继续吗？", alert());
		press(R.id.btnDetermine);
		driver.settle(2000);
		assertEquals(UNPAID, alert());
	}

	@Test
	public void showsDailyDiscountPurchaseRecords() throws Exception {
		ChaoYiHuiSubActivity award = award();
		new ActivitiesUtils(award).checkGoActivity("日减一折");
		Activity details = open(award, 0);
		details.findViewById(R.id.tvTell).performClick();
		// Without a login the records button starts LoginActivity; after sign-in the same button
		// opens a list screen of records.
		assertEquals("records need a login", LoginActivity.class, started(driver.awaitStarted(details, 1000)));
		AppDriver.signIn("U1", "13800000000", 1);
		details.findViewById(R.id.tvTell).performClick();
		List<String> texts = texts(list(details));
		// Each record shows a buyer, a purchase date and the price paid in yuan plus coins.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("阿彬", "购买日期：2014-06-01", "成交价：35元+65潮币")));
	}

	@Test
	public void showsMyPrizesByTab() throws Exception {
		Activity award = award();
		award.findViewById(R.id.tvGo3).performClick();
		assertEquals("prizes need a login", LoginActivity.class, started(driver.awaitStarted(award, 1000)));
		AppDriver.signIn("U1", "13800000000", 1);
		award.findViewById(R.id.tvGo3).performClick();
		ListViewTabsActivity prizes = list(award);
		List<String> texts = texts(prizes);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("牛肉火锅双人餐", "有效期至2014-12-31", "工夫茶具")));
		tap(prizes, 3);
		// Row 3 holds coins: tapping it starts nothing, which awaitStarted reports as null after
		// its shorter wait.
		assertNull("a row of coins opens nothing", driver.awaitStarted(prizes, 500));
		tap(prizes, 0);
		Intent details = driver.awaitStarted(prizes, 1000);
		assertEquals(MyGoodsDetailsActivity.class, started(details));
		// Only currentType travels in the Intent; the prize itself goes through
		// objSaveState.eMyGood.
		assertEquals(401, details.getIntExtra("currentType", 0));
		assertEquals("G1", AppChaoYiHui.getSingleton().objSaveState.eMyGood.id);
		((ViewPager) prizes.findViewById(R.id.vpPagers)).setCurrentItem(5, false);
		// Page 5 of the prizes pager lists a wallpaper by name, so the pager holds at least six
		// tabs.
		driver.settle(1500);
		assertTrue(texts(prizes).toString(), texts(prizes).contains("韩江夜色"));
	}

	@Test
	public void usesAPrizeAtTheMerchant() throws Exception {
		Activity details = driver.launch(MyGoodsDetailsActivity.class, prize(0, 0));
		// Row 0 of tab 0 shows the use-now label on tvReceive.
		assertEquals("马上使用", text(details, R.id.tvReceive));
		details.findViewById(R.id.tvReceive).performClick();
		assertTrue(alert(), alert().startsWith("奖品使用验证"));
		press(R.id.btnDetermine);
		EditText password = (EditText) details.findViewById(R.id.etValue);
		password.setText("12345");
		details.findViewById(R.id.btnDetermine).performClick();
		// Five digits are refused with a toast; the check wants exactly six.
		assertEquals("请输入六位数密码", AppDriver.toast());
		password.setText("888888");
		details.findViewById(R.id.btnDetermine).performClick();
		driver.settle(1000);
		assertTrue(alert(), alert().startsWith("使用成功"));
		// A successful use switches the status label to the used state.
		assertEquals("已使用", text(details, R.id.tvIsReceive));
		// Using the prize also rewrites the saved grade-up info, read back as three numbers joined
		// by ampersands.
		assertEquals("3&260&500", AppChaoYiHui.getSingleton().myPreferences.getGradeUPInfo());
	}

	@Test
	public void asksForHomeDelivery() throws Exception {
		Activity details = driver.launch(MyGoodsDetailsActivity.class, prize(0, 1));
		driver.settle(1000);
		assertEquals("送货上门", text(details, R.id.tvDelivery));
		// Clearing the phone on the shared user brings up the binding prompt; restoring it lets
		// the delivery request through.
		AppChaoYiHui.getSingleton().eUser.phone = null;
		details.findViewById(R.id.tvDelivery).performClick();
		assertTrue("no phone: " + alert(), alert().startsWith("温馨提示：申请“送货上门”服务需要您先绑定手机哦"));
		AppChaoYiHui.getSingleton().eUser.phone = "13800000000";
		details.findViewById(R.id.tvDelivery).performClick();
		driver.settle(1000);
		assertEquals("送货上门：送货上门服务条款：同城一日达。", alert());
		press(R.id.btnDetermine);
		driver.settle(1000);
		assertTrue(alert(), alert().startsWith("收货信息确认") && alert().contains("林小姐"));
		// Pressing btnDetermine2 on the address confirmation brings up the password field used
		// below.
		press(R.id.btnDetermine2);
		EditText password = (EditText) details.findViewById(R.id.etValue);
		password.setText("654321");
		details.findViewById(R.id.btnDetermine).performClick();
		driver.settle(1000);
		// A wrong password only shows a toast and leaves the form open, so the right one is typed
		// into the same field.
		assertEquals("密码错误，请重试", AppDriver.toast());
		password.setText("123456");
		details.findViewById(R.id.btnDetermine).performClick();
		driver.settle(1000);
		assertEquals("提交成功：您已成功申请送货上门服务。", alert());
	}

	@Test
	public void givesAPrizeToAFriend() throws Exception {
		// A controller is used instead of the driver, so the test can pause, stop, restart and
		// resume the details around the friend screens, as happens when another screen covers it.
		ActivityController<MyGoodsDetailsActivity> controller = Robolectric.buildActivity(MyGoodsDetailsActivity.class, prize(0, 2)).setup();
		MyGoodsDetailsActivity details = controller.get();
		// The prize object is kept so the test can check that it leaves objSaveState.datas once it
		// is given away.
		EMyGood prize = AppChaoYiHui.getSingleton().objSaveState.eMyGood;
		details.findViewById(R.id.tvGift).performClick();
		Intent gift = driver.awaitStarted(details, 2000);
		// The fee text travels in the content extra of the gift Intent.
		assertEquals("本次赠送需缴纳5个潮币手续费", gift.getStringExtra("INTENT_FLAG_CONTENT"));
		controller.pause().stop();
		Activity friends = driver.launch(GiftActivity.class, gift);
		((EditText) friends.findViewById(R.id.etValue)).setText("13900000000");
		friends.findViewById(R.id.ivSearch).performClick();
		// Searching the phone number opens the friend's screen, and btnGo1 picks that friend and
		// finishes both screens.
		Activity friend = driver.next(friends);
		friend.findViewById(R.id.btnGo1).performClick();
		assertTrue(friends.isFinishing() && friend.isFinishing());
		// Resuming the details is what brings up the confirmation that names the prize and the
		// chosen friend.
		controller.restart().resume();
		assertEquals("赠送确认：本次赠送手续费为5个潮币(开通会员赠送免手续费)，您确定要将“工夫茶具”赠送给“阿彬”吗？", alert());
		press(R.id.btnDetermine);
		driver.settle(1000);
		assertEquals("赠送成功：礼品赠送成功！赶快通知您的小伙伴吧~", alert());
		press(R.id.btnDetermine);
		// Confirming the success alert closes the details screen.
		assertTrue(details.isFinishing());
		assertTrue("the prize leaves my list", !AppChaoYiHui.getSingleton().objSaveState.datas.contains(prize));
	}

	@Test
	public void ratesTheMerchantOfAUsedPrize() throws Exception {
		// Tab 2 holds a used prize, whose details offer a rating.
		Activity details = driver.launch(MyGoodsDetailsActivity.class, prize(2, 0));
		assertEquals("我来评价", text(details, R.id.tvGoRating));
		details.findViewById(R.id.llGoRating).performClick();
		View panel = details.findViewById(R.id.rlRatingShadow);
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.findViewById(R.id.btnDetermine).performClick();
		// Confirming without a score is refused with a toast.
		assertEquals("请先进行评分", AppDriver.toast());
		((ColoredRatingBar) panel.findViewById(R.id.crbIndicatorBar)).setRating(4);
		panel.findViewById(R.id.btnDetermine).performClick();
		driver.settle(1000);
		assertEquals("评分成功", ((TextView) panel.findViewById(R.id.tvRatingTitle)).getText().toString());
		assertEquals("我的评价", text(details, R.id.tvGoRating));
		assertEquals(4.0, AppChaoYiHui.getSingleton().objSaveState.eMyGood.myScore, 0);
	}
}
