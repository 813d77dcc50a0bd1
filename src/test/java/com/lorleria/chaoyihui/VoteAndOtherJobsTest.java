/*
 * Exercises the voting, world-cup quiz, charity, news, "other" and operator-zone screens, plus the
 * image viewer opened from a page's script. Tests start the service from this class's JSON
 * resource with user U1 signed in. Most routes end in a ListViewTabsActivity, which list() follows
 * and waits on until its current page has loaded. Tests then tap rows with tapItem or tapRow and
 * check objSaveState, alerts, toasts or the started intents. open() calls one of the app's go…
 * methods from a bare host activity, so those routes can be tested without the screens that would
 * normally lead to them.
 */
package com.lorleria.chaoyihui;

import static com.lorleria.chaoyihui.AppDriver.alert;
import static com.lorleria.chaoyihui.AppDriver.alertView;
import static com.lorleria.chaoyihui.AppDriver.find;
import static com.lorleria.chaoyihui.AppDriver.grid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.listener.JavascriptOpenImageInterface;
import com.lorleria.chaoyihui.view.SynopsisWebView;

/** Votes and the world-cup quiz, charity and news, and the "other" page and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class VoteAndOtherJobsTest {
	private AppDriver driver = new AppDriver();
	private AppChaoYiHui app;

	@Before
	public void setUp() throws Exception {
		// The singleton is kept here so tests can read objSaveState after each tap.
		app = AppChaoYiHui.getSingleton();
		driver.startService("src/test/resources/com/lorleria/chaoyihui/VoteAndOtherJobsTest.json");
		AppDriver.signIn("U1", "13800000000", 1);
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	@Test
	public void voteActivitiesListOpensTheChosenOne() throws Exception {
		Activity fun = driver.launch(ActivitiesFunActivity.class, new Intent());
		tapRow(fun, "我要投票");
		ListViewTabsActivity actives = list(fun);
		assertTrue(AppDriver.texts(content(actives)).containsAll(Arrays.asList("最美潮汕人", "举办单位：潮汕文明办")));
		tapItem(actives, 0);
		ListViewTabsActivity classes = list(actives);
		// Tapping an activity records it in objSaveState.eVoteActive before its class list opens.
		assertEquals("A1", app.objSaveState.eVoteActive.ID);
		assertTrue(AppDriver.texts(content(classes)).contains("青年组"));
	}

	@Test
	public void voteClassesOpenTheChosenClassOrTheOnlyOne() throws Exception {
		ListViewTabsActivity actives = open(new Go() { public void go(Activity from) { app.goVoteActiveActivity(from); } });
		tapItem(actives, 0);
		ListViewTabsActivity classes = list(actives);
		tapItem(classes, 1);
		// Choosing a class stores its id and starts the next screen with the animation flag set.
		assertEquals("C2", app.objSaveState.voteClassId);
		assertTrue(driver.awaitStarted(classes, 5000).getBooleanExtra("INTENT_FLAG_IS_ANIMATION", false));
		// an ended activity with a single class: told so, and that class opens at once
		tapItem(actives, 1);
		ListViewTabsActivity only = list(actives);
		assertEquals("本活动已结束", AppDriver.toast());
		assertTrue(driver.awaitStarted(only, 5000) != null && only.isFinishing());
		assertEquals("C3", app.objSaveState.voteClassId);
	}

	@Test
	public void votesForACandidate() throws Exception {
		ListViewTabsActivity actives = open(new Go() { public void go(Activity from) { app.goVoteActiveActivity(from); } });
		tapItem(actives, 0);
		ListViewTabsActivity classes = list(actives);
		tapItem(classes, 0);
		ListViewTabsActivity players = list(classes);
		View row = grid(players).getChildAt(0);
		row.findViewById(R.id.btnVote).performClick();
		assertEquals("投票：您确定要为林小红投上一票吗？", alert());
		alertView().findViewById(R.id.btnDetermine).performClick();
		driver.settle(1500);
		assertEquals("投票：恭喜您，投票成功。", alert());
		// The row is fetched again because the list is rebound after the vote; the old child may
		// no longer show the count.
		row = grid(players).getChildAt(0);
		assertEquals("票数：6", ((TextView) row.findViewById(R.id.tvVotes)).getText().toString());
		assertEquals("one vote per user: the buttons go", View.GONE, row.findViewById(R.id.btnVote).getVisibility());
	}

	@Test
	public void betsOnAChosenMatch() throws Exception {
		Activity fun = driver.launch(ActivitiesFunActivity.class, new Intent());
		tapRow(fun, "全民竞猜");
		WorldCupActivity quiz = (WorldCupActivity) driver.next(fun);
		driver.settle(2000);
		assertEquals("狂战世界杯", title(quiz));
		quiz.findViewById(R.id.btnBetting).performClick();
		// Betting with no amount asks for one; with an amount but no match chosen, it asks for a
		// match.
		assertEquals("狂战世界杯：请填写每场比赛的投注额(潮币)", alert());
		((EditText) quiz.findViewById(R.id.etBets)).setText("800");
		// The field refuses 800 and keeps 500.
		assertEquals("500", ((EditText) quiz.findViewById(R.id.etBets)).getText().toString());
		quiz.findViewById(R.id.tvAdd50).performClick();
		quiz.findViewById(R.id.btnBetting).performClick();
		assertEquals("狂战世界杯：请选择您要投注的比赛赛事", alert());
		ViewGroup matches = (ViewGroup) quiz.findViewById(R.id.llQuiz);
		matches.getChildAt(0).findViewById(R.id.rbDrawOdds).performClick();
		quiz.findViewById(R.id.btnBetting).performClick();
		// After tvAdd50 and picking the draw on the first match, the confirmation reports 50 coins
		// for 巴西vs德国 and 50 in total.
		assertTrue(alert(), alert().startsWith("投注确认：比赛场次:巴西vs德国\n投注类型:平\n投注额:50个潮币") && alert().contains("总投注额:50个潮币"));
		alertView().findViewById(R.id.btnDetermine).performClick();
		driver.settle(1500);
		assertTrue(alert(), alert().startsWith("投注结果：") && alert().endsWith("投注结果：投注成功"));
	}

	@Test
	public void listsMyBets() throws Exception {
		WorldCupActivity quiz = driver.launch(WorldCupActivity.class, new Intent());
		driver.settle(2000);
		quiz.findViewById(R.id.btnRecords).performClick();
		ListViewTabsActivity bets = list(quiz);
		// The records list receives the quiz's image name as an extra.
		assertEquals("wc.jpg", bets.getIntent().getStringExtra("INTENT_FLAG_IMG"));
		assertEquals("投注记录", title(bets));
		List<String> texts = AppDriver.texts(content(bets));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("50", "未开奖", "巴西\nvs\n德国")));
	}

	@Test
	public void listsQuizResults() throws Exception {
		WorldCupActivity quiz = driver.launch(WorldCupActivity.class, new Intent());
		driver.settle(2000);
		quiz.findViewById(R.id.btnOutcome).performClick();
		ListViewTabsActivity results = list(quiz);
		assertEquals("赛果开奖", title(results));
		List<String> texts = AppDriver.texts(content(results));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("阿根廷", "荷兰", "2:1", "0:0")));
	}

	@Test
	public void charityPageShowsItsBannerAndLeadsToDonations() throws Exception {
		ActivitiesCharityActivity charity = driver.launch(ActivitiesCharityActivity.class, new Intent());
		driver.settle(1500);
		// Two banner pages come from the resource, and the banner area is visible.
		assertEquals(2, ((ViewPager) charity.findViewById(R.id.vpMainImg)).getAdapter().getCount());
		assertEquals(View.VISIBLE, charity.findViewById(R.id.rlMainImg).getVisibility());
		charity.findViewById(R.id.llItem2).performClick();
		assertEquals("爱心捐赠", title(list(charity)));
	}

	@Test
	public void donationsOpenTheirPage() throws Exception {
		ListViewTabsActivity donations = open(new Go() { public void go(Activity from) { app.goLectureActivity(from); } });
		assertTrue(AppDriver.texts(content(donations)).contains("为山区孩子捐书"));
		tapItem(donations, 0);
		// Waits up to 3000 ms for the page to start, since the tap may start it after a load.
		Intent page = driver.awaitStarted(donations, 3000);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("LOAD_URL_NAME").endsWith("showAuditorium.aspx?id=D1"));
		assertEquals("每本书都是希望", page.getStringExtra("SHARE_TXT"));
	}

	@Test
	public void chaoshanNewsOpensAnArticle() throws Exception {
		ListViewTabsActivity news = open(new Go() { public void go(Activity from) { app.goChaoRenChaoShiActivity(from); } });
		assertEquals("粤东新闻看我的！", title(news));
		assertTrue(AppDriver.texts(content(news)).contains("汕头老城焕新颜"));
		tapItem(news, 0);
		Intent page = driver.awaitStarted(news, 3000);
		assertTrue(page.getStringExtra("LOAD_URL_NAME").endsWith("showAuditorium.aspx?id=N1"));
		assertEquals("汕头老城焕新颜", page.getStringExtra("LOAD_TITLE_NAME"));
		// The news colour is passed as a resource id in an int extra.
		assertEquals(R.color.crcs, page.getIntExtra("INTENT_FLAG_CONTENT", 0));
	}

	@Test
	public void otherPageLeadsToItsFourPlaces() throws Exception {
		Activity other = driver.launch(ActivitiesOtherActivity.class, new Intent());
		tapRow(other, "天气预报");
		// getNextStartedActivity consumes each intent, so every tap below is checked against its
		// own intent.
		Intent weather = shadowOf(other).getNextStartedActivity();
		assertEquals("汕头气象", weather.getStringExtra("LOAD_TITLE_NAME"));
		assertTrue(weather.getStringExtra("LOAD_URL_NAME").endsWith("/weather.aspx"));
		tapRow(other, "玩转指南");
		assertEquals(ListViewTabsActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
		tapRow(other, "运营商专区");
		assertEquals(ActivitiesSIMActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
		tapRow(other, "潮应用");
		assertEquals(ActivitiesAPPActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void playGuideShowsItsFourTexts() throws Exception {
		Activity other = driver.launch(ActivitiesOtherActivity.class, new Intent());
		tapRow(other, "玩转指南");
		ListViewTabsActivity guide = list(other);
		assertEquals("玩转指南", title(guide));
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.vpPagers)).getAdapter().getCount());
		assertTrue(AppDriver.texts(content(guide)).contains("No.2  奖品已经过了兑换期还能去兑换吗？"));
		((ViewPager) guide.findViewById(R.id.vpPagers)).setCurrentItem(3, false);
		driver.settle(1000);
		assertTrue(AppDriver.texts(content(guide)).contains("商家合作联系方式"));
	}

	@Test
	public void operatorZonesOpenTheirOperators() throws Exception {
		Activity zones = driver.launch(ActivitiesSIMActivity.class, new Intent());
		tapRow(zones, "电信专区");
		Activity telecom = driver.next(zones);
		assertTrue(AppDriver.texts(content(telecom)).containsAll(Arrays.asList("业务办理", "影讯、排期、订票")));
		tapRow(zones, "联通专区");
		Activity unicom = driver.next(zones);
		tapRow(unicom, "4G自由组合套餐");
		assertEquals("http://127.0.0.1:8012/Operator/Unicom/4G.htm", shadowOf(unicom).getNextStartedActivity().getStringExtra("LOAD_URL_NAME"));
		tapRow(zones, "移动专区");
		// The mobile zone has no entries, so only its empty-state text shows.
		assertEquals(View.VISIBLE, driver.next(zones).findViewById(R.id.tvEmptyTips).getVisibility());
	}

	@Test
	public void ordersATelecomPackageBySms() throws Exception {
		// The permission lets the screen read the subscriber id, and the two ids give different
		// answers for the same row.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSubscriberId("460011234567890");
		Activity telecom = driver.launch(ActivitiesDXActivity.class, new Intent());
		tapRow(telecom, "业务办理");
		ListViewTabsActivity packages = list(telecom);
		assertEquals("业务办理", title(packages));
		tapItem(packages, 0);
		assertTrue(alert(), alert().startsWith("敬请期待："));
		shadowOf(phone).setSubscriberId("460031234567890");
		tapItem(packages, 0);
		// With the second subscriber id, the package's description alert appears instead of 敬请期待.
		assertEquals("10元100M：国内流量100M，当月有效（赠送潮币等相关福利仅限汕头地区电信用户）", alert());
		alertView().findViewById(R.id.btnDetermine).performClick();
		// Confirming sends LL10 to 10001 by SMS, and the result is then reported in an alert.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10001", sms.getDestinationAddress());
		assertEquals("LL10", sms.getText());
		assertEquals("订购：业务订购请求已发送，详情请留意稍候的短信通知！", alert());
	}

	@Test
	public void recommendedAppFallsBackToItsSite() throws Exception {
		Activity telecom = driver.launch(ActivitiesDXActivity.class, new Intent());
		tapRow(telecom, "影讯、排期、订票");
		RecommendedActivity movie = (RecommendedActivity) driver.next(telecom);
		assertEquals("天翼院线通", title(movie));
		TextView use = (TextView) movie.findViewById(R.id.tvDownload);
		assertEquals("使用“天翼院线通”", use.getText().toString());
		// No package for the recommended app is registered, so "use" opens its site with
		// ACTION_VIEW.
		use.performClick();
		Intent site = shadowOf(movie).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://activity.189mv.cn:8000/wap/sms/index.html", site.getDataString());
	}

	@Test
	public void appShortcutsOpenTheAppOrItsDownloadPage() throws Exception {
		ComponentName flow = new ComponentName("com.lorleria.flow", "com.lorleria.flow.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering a launcher activity for the flow package makes 流量管理 start it directly; 看云识天气
		// has none, so it opens its download page.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(flow);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(flow, launcher);
		Activity apps = driver.launch(ActivitiesAPPActivity.class, new Intent());
		tapRow(apps, "流量管理");
		assertEquals(flow, shadowOf(apps).getNextStartedActivity().getComponent());
		tapRow(apps, "看云识天气");
		Intent download = shadowOf(apps).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), download.getComponent().getClassName());
		assertTrue(download.getStringExtra("LOAD_URL_NAME").endsWith("/Weather/download.htm"));
	}

	@Test
	public void rulesPageLoadsTheWalletRules() throws Exception {
		Activity wallet = driver.launch(ActivitiesCommunityActivity.class, new Intent());
		driver.settle(2000);
		wallet.findViewById(R.id.tvQuestion).performClick();
		RulesActivity rules = (RulesActivity) driver.next(wallet);
		assertEquals("钱包说明", ((TextView) rules.findViewById(R.id.tvName)).getText().toString());
		assertEquals("http://wap.shop.example:8011/showProviderType.aspx?id=T9&key=cyh",
				shadowOf((WebView) rules.findViewById(R.id.wvView)).getLastLoadedUrl());
		rules.findViewById(R.id.tvClose).performClick();
		assertTrue(rules.isFinishing());
	}

	@Test
	public void imageTappedInAPageOpensTheLargeImages() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The view's "imagelistner" interface is called as the page's script would, with three
		// image URLs and index 1.
		SynopsisWebView page = new SynopsisWebView(host, null);
		// what the page's script calls when an image is tapped
		((JavascriptOpenImageInterface) shadowOf(page).getJavascriptInterface("imagelistner"))
				.openImage("[\"http://127.0.0.1/1.jpg\",\"http://127.0.0.1/2.jpg\",\"http://127.0.0.1/3.jpg\"]", 1);
		// The image screen is launched with the exact intent the host started.
		ImageActivity images = driver.launch(ImageActivity.class, driver.awaitStarted(host, 5000));
		// Index 1 of 3 images is shown as 2/3.
		assertEquals("查看图片2/3", title(images));
		ViewPager pager = (ViewPager) images.findViewById(R.id.vpPagers);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// The list handed over through objSaveState is cleared once read, yet after recreation the
		// title still reads 2/3.
		assertNull("the hand-over list is used once", app.objSaveState.imgs);
		// the system recreates the screen (the phone turns): the images stay
		assertEquals("查看图片2/3", title(driver.turn(images)));
	}

	@Test
	public void staticGuideShowsFourTabs() throws Exception {
		MemberIntroductionActivity guide = driver.launch(MemberIntroductionActivity.class, new Intent());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vpIntroduction);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("商家指南", pager.getAdapter().getPageTitle(3));
		assertTrue(AppDriver.texts(content(guide)).contains("常见问题"));
		pager.setCurrentItem(2, false);
		driver.settle(500);
		assertTrue(AppDriver.texts(content(guide)).contains("潮币获取方式"));
	}

	// ---------------------------------------------------------------- helpers

	private interface Go {
		void go(Activity from);
	}

	/** Runs a go… call of the app from a screen and follows the list screen it starts. */
	private ListViewTabsActivity open(Go go) throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		go.go(from);
		return list(from);
	}

	/** The list screen that this one starts, once its first page has loaded. */
	private ListViewTabsActivity list(Activity from) throws Exception {
		ListViewTabsActivity list = (ListViewTabsActivity) driver.next(from);
		// Polls every 200 ms, up to 50 times, until the current page exists and has loaded at
		// least once. If it never loads, the loop just ends and the caller's assertions decide the
		// outcome.
		for (int i = 0; i < 50 && (page(list) == null || page(list).loadCount == 0); i++) driver.settle(200);
		driver.settle(300);
		return list;
	}

	/**
	 * Uses the pager's current item as the index into eListClasses; the result is null until that
	 * tab's handler has created its page.
	 */
	private static EPageView page(ListViewTabsActivity list) {
		ViewPager pager = (ViewPager) list.findViewById(R.id.vpPagers);
		return list.eListClasses.get(pager.getCurrentItem()).iListViewInitHandle.getCurrentPageView();
	}

	/** Taps a row of the list screen's current page. */
	private static void tapItem(ListViewTabsActivity list, int position) {
		GridView grid = grid(list);
		// Subtracts the first visible position to turn the adapter position into a child index;
		// the position also serves as the id.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
	}

	/** Taps the row (LayoutUtil's simple item) with this title. */
	private static void tapRow(Activity screen, String title) {
		View view = find(screen.getWindow().getDecorView(), title);
		while (view.getId() != R.id.llItem) view = (View) view.getParent();
		view.performClick();
	}

	private static View content(Activity screen) {
		// The whole window's decor view, so the text search covers every visible view.
		return screen.getWindow().getDecorView();
	}

	private static String title(ChaoYiHuiSubActivity screen) {
		// String.valueOf makes a null title read "null" instead of throwing.
		return String.valueOf(screen.getSupportActionBar().getTitle());
	}
}
