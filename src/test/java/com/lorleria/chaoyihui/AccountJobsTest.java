/*
 * Robolectric tests that drive the app's screens end to end against a service that the driver
 * starts from a JSON fixture before each test and stops after it. Each test launches an activity,
 * types into its fields, clicks views or menu items, follows the activity started next, and then
 * checks toasts, alerts, started intents, saved preferences and the user held by the application
 * singleton. Login tests first need a last known location, which located() installs. clickMenu and
 * findItem drive the options menu through the activity's own panel callbacks, so menu-driven flows
 * run without a real action bar.
 */
package com.lorleria.chaoyihui;

import static com.lorleria.chaoyihui.AppDriver.alert;
import static com.lorleria.chaoyihui.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.lorleria.chaoyihui.util.MyPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scanner routing, app links, the web page, and the account jobs (login, register, passwords, phone). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private static final String COMMODITY = "C1A2B3C4-0000-4000-8000-000000000001";
	private static final String PROVIDER = "P1A2B3C4-0000-4000-8000-000000000002";
	/**
	 * JUnit makes a new test instance for each test method, so each test gets a fresh driver.
	 */
	private AppDriver driver = new AppDriver();
	private MyPreferences preferences;

	@Before
	public void setUp() throws Exception {
		// Taken from the app singleton, so assertions read the same preferences that the screens
		// write.
		preferences = AppChaoYiHui.getSingleton().myPreferences;
		driver.startService("src/test/resources/com/lorleria/chaoyihui/AccountJobsTest.json");
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	/** Opens the options menu as the action bar does and clicks the item with this title (in a submenu too). */
	private static void clickMenu(Activity activity, String title) {
		// The activity fills and then prepares this menu through the panel callbacks in the order
		// the framework calls them, so items changed in onPrepareOptionsMenu appear as they would
		// on screen.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		MenuItem item = findItem(menu, title);
		assertNotNull(title + " not in the menu", item);
		// performItemAction runs the item as a tap would, opening a submenu or calling the
		// activity's item handler.
		menu.performItemAction(item, 0);
	}

	private static MenuItem findItem(android.view.Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(String.valueOf(item.getTitle()))) return item;
			// Depth first: a submenu is searched before the next top-level item, and the first
			// title that matches wins.
			MenuItem found = item.hasSubMenu() ? findItem(item.getSubMenu(), title) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** The phone has a location fix (a login finishes once it has both the user and the location). */
	private static void located() {
		// The permission is granted before the fix is set, so the app is allowed to read the last
		// known location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(23.35);
		fix.setLongitude(116.68);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	/**
	 * Sets the text directly, without key events, so any text watcher sees a single change.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	@Test
	public void scansAnItemCodeFromTheMainMenu() throws Exception {
		// The test starts with U1 already signed in.
		AppDriver.signIn("U1", "13800000000", 1);
		MainActivity main = driver.launch(MainActivity.class, new Intent().putExtra("INTENT_FLAG_NAME", true));
		clickMenu(main, "扫一扫");
		CaptureActivity scanner = (CaptureActivity) driver.next(main);
		Camera camera = Camera.open();
		// The preview frame carries a showCommodity code for COMMODITY; the scanner resolves it
		// and opens the details screen.
		scanner.onPreviewFrame(CaptureActivityTest.frame(camera, "http://127.0.0.1:8011/go.aspx?qrc=showCommodity&id=" + COMMODITY), camera);
		// The lookup replies asynchronously, so the test waits for the started intent instead of
		// reading it at once.
		Intent details = driver.awaitStarted(scanner, 10000);
		assertEquals(ConversionCornerDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(28, details.getIntExtra("INTENT_FLAG_CONTENT", -1));
		// The found item is also handed over through the singleton's saved state, not only through
		// the intent.
		assertEquals("潮汕牛肉丸", AppChaoYiHui.getSingleton().objSaveState.eCommodity.name);
		assertTrue("the scanner closes once the item is found", scanner.isFinishing());
		// an item that the server doesn't know: the code opens as a web page and the scanner closes
		clickMenu(main, "扫一扫");
		scanner = (CaptureActivity) driver.next(main);
		String unknown = "http://127.0.0.1:8011/go.aspx?qrc=showCommodity&id=00000000-0000-0000-0000-000000000000";
		scanner.onPreviewFrame(CaptureActivityTest.frame(camera, unknown), camera);
		Intent page = driver.awaitStarted(scanner, 10000);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(unknown, page.getStringExtra(WebViewActivity.LOAD_URL_NAME));
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void followsADeepLinkAndAWebPagesAppLink() throws Exception {
		preferences.saveUserIdentity(2);
		// A link in the app's own scheme with showProvider; the splash screen is expected to pass
		// it on to MainActivity, which looks the provider up and opens its page.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.lorleria.chaoyihui://open?qrc=showProvider&id=" + PROVIDER));
		Activity main = driver.next(driver.launch(SplashScreenActivity.class, link));
		assertTrue(main instanceof MainActivity);
		Intent provider = driver.awaitStarted(main, 10000);
		assertEquals(ProviderMainActivity.class.getName(), provider.getComponent().getClassName());
		assertEquals(PROVIDER, provider.getStringExtra("INTENT_FLAG_CONTENT"));
		// The provider name comes from the service's reply, since the link carries only the id.
		assertEquals("老字号粿条店", provider.getStringExtra("INTENT_FLAG_NAME"));

		WebViewActivity web = driver.launch(WebViewActivity.class, new Intent().putExtra(WebViewActivity.LOAD_URL_NAME, "http://127.0.0.1:8011/a.html"));
		WebView view = (WebView) web.findViewById(R.id.wvWeb);
		// A page link in the app's own scheme must be taken over by the app, so the method returns
		// true and the community screen starts instead of a page load.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "com.lorleria.chaoyihui://open?goapp=周边"));
		assertEquals(ActivitiesCommunityActivity.class.getName(), driver.awaitStarted(web, 1000).getComponent().getClassName());
	}

	@Test
	public void opensTheTermsPageAndAnswersItsScript() throws Exception {
		Activity validation = driver.launch(MsgValidationActivity.class, new Intent().putExtra("INTENT_FLAG_NAME", "注册"));
		TextView terms = (TextView) validation.findViewById(R.id.tvSubTitle);
		((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
		// Clicking the first clickable span in the subtitle is expected to open the terms in a
		// WebViewActivity.
		WebViewActivity web = (WebViewActivity) driver.next(validation);
		assertEquals("使用条款和隐私政策", web.getSupportActionBar().getTitle());
		WebView view = (WebView) web.findViewById(R.id.wvWeb);
		assertEquals("http://wap.app-vendor.example:8011/privacy_policy.html?key=cyh", shadowOf(view).getLastLoadedUrl());
		// A script alert whose text starts with #加载# should show the loading popup; the plain
		// alert after it should appear as an app alert, with the prefix asserted below.
		shadowOf(view).getWebChromeClient().onJsAlert(view, null, "#加载#正在提交", new JsPromptResult(result -> { }));
		assertTrue(AppChaoYiHui.getSingleton().alertUtil.currentPopupWindowLoading.isShowing());
		shadowOf(view).getWebChromeClient().onJsAlert(view, null, "报名成功", new JsPromptResult(result -> { }));
		assertEquals("潮翼汇：报名成功", alert());
		// A load error for the page should reveal the reload view.
		shadowOf(view).getWebViewClient().onReceivedError(view, -2, "host", "http://wap.app-vendor.example:8011/privacy_policy.html");
		assertEquals(View.VISIBLE, web.findViewById(R.id.tvErrorReloadLoad).getVisibility());
	}

	@Test
	public void logsInWithPhoneAndPassword() throws Exception {
		located();
		Activity login = driver.launch(LoginActivity.class, new Intent());
		login.findViewById(R.id.tvLogin).performClick();
		// An empty phone field is caught before any request, so the toast is checked without
		// settling.
		assertEquals("手机号码不能为空哦", AppDriver.toast());
		type(login, R.id.etPhone, "13800000000");
		type(login, R.id.etPwd, "000000");
		login.findViewById(R.id.tvLogin).performClick();
		// The login request replies asynchronously, so the test settles before it reads the alert.
		driver.settle(3000);
		// The alert text is also the failure message, so a mismatch shows what appeared instead.
		assertTrue(alert(), alert().contains("登陆失败"));
		// The same screen retried with the right password; success closes it and stores both the
		// user and the phone.
		type(login, R.id.etPwd, "123456");
		login.findViewById(R.id.tvLogin).performClick();
		driver.settle(3000);
		assertTrue("the login screen closes", login.isFinishing());
		assertEquals("U1", AppChaoYiHui.getSingleton().eUser.id);
		assertEquals("13800000000", preferences.getUserLoginInfoPhone());
	}

	@Test
	public void logsInWithTheSimCard() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The subscriber id is set, with READ_PHONE_STATE granted, so the SIM login has an id to
		// read.
		shadowOf(telephony).setSubscriberId("460001234567890");
		located();
		Activity login = driver.launch(LoginActivity.class, new Intent());
		// Lets the login screen finish its start-up work before its menu is used.
		driver.settle(2000);
		clickMenu(login, "SIM卡登录");
		driver.settle(3000);
		assertTrue("the login screen closes", login.isFinishing());
		assertEquals("U1", AppChaoYiHui.getSingleton().eUser.id);
	}

	@Test
	public void registersAPhoneNumber() throws Exception {
		Activity login = driver.launch(LoginActivity.class, new Intent());
		login.findViewById(R.id.tvRegistered).performClick();
		Activity validation = driver.next(login);
		type(validation, R.id.etPhone, "13900000000");
		validation.findViewById(R.id.tvGet).performClick();
		driver.settle(2000);
		assertTrue(alert(), alert().contains("获取成功"));
		// 1111 is rejected first and 2468 accepted after it, so both answers to a code check are
		// exercised.
		type(validation, R.id.etMsg, "1111");
		validation.findViewById(R.id.tvDetermine).performClick();
		driver.settle(2000);
		assertTrue(alert(), alert().contains("验证码错误"));
		type(validation, R.id.etMsg, "2468");
		validation.findViewById(R.id.tvDetermine).performClick();
		Activity password = driver.next(validation);
		type(password, R.id.etPwd, "654321");
		// The mismatched second password is caught on the device, so no settle comes before the
		// toast.
		type(password, R.id.etPwd2, "654320");
		password.findViewById(R.id.tvDetermine).performClick();
		assertEquals("您两次输入的密码不一致", AppDriver.toast());
		type(password, R.id.etPwd2, "654321");
		password.findViewById(R.id.tvDetermine).performClick();
		driver.settle(3000);
		assertEquals("注册成功~", AppDriver.toast());
		// Registration leaves the new user signed in, under the id U3.
		assertEquals("U3", AppChaoYiHui.getSingleton().eUser.id);
		assertTrue(password.isFinishing());
	}

	@Test
	public void resetsAForgottenPasswordFromSettings() throws Exception {
		AppDriver.signIn("U1", "13800000000", 1);
		Activity settings = driver.launch(SettingsActivity.class, new Intent());
		click(settings.getWindow().getDecorView(), "修改密码");
		// The password dialog offers two paths; this test takes the one that verifies by SMS code.
		click(AppChaoYiHui.getSingleton().alertUtil.currentPopupWindowRadio.getContentView(), "我忘记原密码,验证后修改");
		Activity validation = driver.next(settings);
		// The phone field is prefilled from the signed-in user, so only the code is typed.
		assertEquals("13800000000", ((TextView) validation.findViewById(R.id.etPhone)).getText().toString());
		type(validation, R.id.etMsg, "2468");
		validation.findViewById(R.id.tvDetermine).performClick();
		UpdPwdActivity password = (UpdPwdActivity) driver.next(validation);
		assertEquals("修改密码", password.getSupportActionBar().getTitle());
		type(password, R.id.etPwd, "654321");
		type(password, R.id.etPwd2, "654321");
		password.findViewById(R.id.tvDetermine).performClick();
		driver.settle(3000);
		assertEquals("密码修改成功~", AppDriver.toast());
		assertTrue(password.isFinishing());
	}

	@Test
	public void changesThePasswordKnowingTheOldOne() throws Exception {
		AppDriver.signIn("U1", "13800000000", 1);
		Activity settings = driver.launch(SettingsActivity.class, new Intent());
		click(settings.getWindow().getDecorView(), "修改密码");
		// The path that asks for the old password; 000000 is expected to be rejected and 123456
		// accepted.
		click(AppChaoYiHui.getSingleton().alertUtil.currentPopupWindowRadio.getContentView(), "我记得原密码,直接修改");
		Activity password = driver.next(settings);
		type(password, R.id.etOldPwd, "000000");
		type(password, R.id.etPwd, "654321");
		type(password, R.id.etPwd2, "654321");
		password.findViewById(R.id.tvDetermine).performClick();
		driver.settle(2000);
		assertTrue(alert(), alert().contains("验证失败"));
		type(password, R.id.etOldPwd, "123456");
		password.findViewById(R.id.tvDetermine).performClick();
		driver.settle(2000);
		assertEquals("密码修改成功~", AppDriver.toast());
		assertTrue(password.isFinishing());
	}

	@Test
	public void bindsAPhoneWhenTheMainScreenAsks() throws Exception {
		// U2 has no phone, which should make the main screen ask for a binding on launch.
		AppDriver.signIn("U2", null, 1);
		MainActivity main = driver.launch(MainActivity.class, new Intent().putExtra("INTENT_FLAG_NAME", true));
		assertTrue(alert(), alert().contains("安全验证"));
		click(AppChaoYiHui.getSingleton().alertUtil.currentPopupWindowAlert.getContentView(), "立即绑定");
		Activity validation = driver.next(main);
		type(validation, R.id.etPhone, "13800000000");
		validation.findViewById(R.id.tvGet).performClick();
		driver.settle(2000);
		// 13800000000 is U1's phone, so binding it to U2 must be refused.
		assertTrue(alert(), alert().contains("该号码已被绑定其他账号"));
		type(validation, R.id.etPhone, "13900000002");
		validation.findViewById(R.id.tvGet).performClick();
		driver.settle(2000);
		assertTrue(alert(), alert().contains("获取成功"));
		type(validation, R.id.etMsg, "2468");
		validation.findViewById(R.id.tvDetermine).performClick();
		Activity password = driver.next(validation);
		type(password, R.id.etPwd, "654321");
		type(password, R.id.etPwd2, "654321");
		password.findViewById(R.id.tvDetermine).performClick();
		driver.settle(2000);
		assertTrue(alert(), alert().contains("绑定成功"));
		assertEquals("13900000002", AppChaoYiHui.getSingleton().eUser.phone);
	}

	@Test
	public void changesTheBoundPhone() throws Exception {
		AppDriver.signIn("U1", "13800000000", 1);
		Activity settings = driver.launch(SettingsActivity.class, new Intent());
		click(settings.getWindow().getDecorView(), "修改手机号码");
		Activity check = driver.next(settings);
		type(check, R.id.etPhone, "13800000009");
		check.findViewById(R.id.tvGet).performClick();
		// The phone is compared with the bound number on the device, before any request.
		assertEquals("请输入原来绑定的手机号", AppDriver.toast());
		type(check, R.id.etPhone, "13800000000");
		type(check, R.id.etMsg, "2468");
		check.findViewById(R.id.tvDetermine).performClick();
		Activity bind = driver.next(check);
		// The next validation screen is in bind mode, as its button text shows.
		assertEquals("绑定新手机", ((TextView) bind.findViewById(R.id.tvDetermine)).getText().toString());
		type(bind, R.id.etPhone, "13900000001");
		bind.findViewById(R.id.tvGet).performClick();
		driver.settle(2000);
		assertTrue(alert(), alert().contains("获取成功"));
		type(bind, R.id.etMsg, "2468");
		bind.findViewById(R.id.tvDetermine).performClick();
		driver.settle(2000);
		assertTrue(alert(), alert().contains("绑定成功"));
		// After binding, the preferences keep the new number as the login phone.
		assertEquals("13900000001", preferences.getUserLoginInfoPhone());
	}
}
