/*
 * Robolectric tests that walk a signed-in member, or a visitor with nobody signed in, through the
 * Me page, personal data, avatars, delivery address, grade, log-out, VIP purchase and the VIP
 * zone. Each test starts the AppDriver's service from this class's JSON resource. It signs a user
 * in through signIn or AppDriver.signIn, then opens screens either by launching them or by
 * following the intent the previous screen started. It ends by checking alerts, toasts, view texts
 * and the stored preferences. After each click that waits on a server answer, driver.settle runs
 * before the result is read.
 */
package com.lorleria.chaoyihui;

import static com.lorleria.chaoyihui.AppDriver.alert;
import static com.lorleria.chaoyihui.AppDriver.alertView;
import static com.lorleria.chaoyihui.AppDriver.click;
import static com.lorleria.chaoyihui.AppDriver.started;
import static com.lorleria.chaoyihui.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.MyPreferences;
import com.lorleria.chaoyihui.util.UserUtils;

/** The member's own data, log-out and the login gate, VIP purchase and the VIP zone. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
	/**
	 * One driver per test: setUp starts its service from this class's JSON resource and tearDown
	 * stops it after each test.
	 */
	private AppDriver driver = new AppDriver();
	private MyPreferences preferences;

	@Before
	public void setUp() throws Exception {
		// Taken from the app singleton, so the assertions read the same preferences object the
		// screens write to.
		preferences = AppChaoYiHui.getSingleton().myPreferences;
		driver.startService("src/test/resources/com/lorleria/chaoyihui/MemberJobsTest.json");
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	/** Signs the user in as the login does: the user and the grade info from the server. */
	private void signIn(String id, String phone) {
		// Every member sign-in in this class passes 2 as the third argument to AppDriver.signIn.
		AppDriver.signIn(id, phone, 2);
		HttpConnector httpConnector = new HttpConnector();
		// Both arguments are null here; the refresh goes through the HttpConnector created above,
		// which is then asked for the grade info of the same id.
		new UserUtils(null, httpConnector).updUserInfoHandle(null, null);
		preferences.setGradeUPInfo(httpConnector.getGradeUP(id));
	}

	private MainActivity mePage() {
		// Checking rbTabItem3 switches MainActivity to the Me page, and the 1000 ms settle lets
		// that page load before callers click its rows.
		MainActivity main = driver.launch(MainActivity.class, new Intent());
		((RadioButton) main.findViewById(R.id.rbTabItem3)).setChecked(true);
		driver.settle(1000);
		return main;
	}

	@Test
	public void mePageOpensThePersonalInfo() throws Exception {
		signIn("U7", "13900000007");
		MainActivity main = mePage();
		// The user row on the Me page opens MemberDataPerfectActivity, which driver.next follows.
		main.findViewById(R.id.llUserInfo).performClick();
		Activity info = driver.next(main);
		assertTrue(info instanceof MemberDataPerfectActivity);
		assertEquals("林小燕", text(info, R.id.tvName));
		assertEquals("13900000007", text(info, R.id.tvPhone));
		assertEquals("设置暗号领潮币", text(info, R.id.tvSignal));
		// The wallet shows 12.5 元 and the coin count shows 88个 from U7's server data.
		assertEquals("12.5 元", text(info, R.id.tvWalletQuantity));
		assertEquals("88个", text(info, R.id.tvWealth));
		info.findViewById(R.id.llWealth).performClick();
		// Tapping the coin row shows an alert whose text starts with the coin introduction
		// heading.
		assertTrue(alert(), alert().startsWith("潮币简介："));
		info.findViewById(R.id.llPhone).performClick();
		assertEquals("a bound phone opens the settings", SettingsActivity.class, started(driver.awaitStarted(info, 1000)));
	}

	@Test
	public void editsNameEmailAndContact() throws Exception {
		signIn("U7", "13900000007");
		Activity info = driver.launch(MemberDataPerfectActivity.class, new Intent());
		info.findViewById(R.id.llName).performClick();
		Activity edit = driver.next(info);
		EditText name = (EditText) edit.findViewById(R.id.etName);
		assertEquals("prefilled (the server wants the e-mail and contact unchanged)", "林小燕", name.getText().toString());
		name.requestFocus();
		shadowOf(edit).setCurrentFocus(name);// Robolectric answers getCurrentFocus from its own field
		// The appended surrogate pair is an emoji; saving strips it, so after the settle the field
		// reads 小燕.
		name.setText("小燕\uD83D\uDE00");
		edit.findViewById(R.id.tvSubmit).performClick();
		driver.settle(1500);
		assertTrue(alert(), alert().startsWith("更新成功："));
		assertEquals("the emoji is filtered out", "小燕", name.getText().toString());
		// This name is answered as already taken, so the save ends in the duplicate-name alert
		// instead of the success one.
		name.setText("潮汕小明");
		edit.findViewById(R.id.tvSubmit).performClick();
		driver.settle(1500);
		assertEquals("用户名重复：更新失败，用户名重复", alert());
	}

	@Test
	public void choosesAnAvatar() throws Exception {
		signIn("U7", "13900000007");
		Activity info = driver.launch(MemberDataPerfectActivity.class, new Intent());
		info.findViewById(R.id.llPhoto).performClick();
		Activity photos = driver.next(info);
		GridView grid = (GridView) photos.findViewById(R.id.gvPhoto);
		// A member who is not VIP sees 40 avatars; position 5, with id 5, is then tapped.
		assertEquals("a member who is not VIP gets the normal avatars", 40, grid.getAdapter().getCount());
		// The tap saves photo 5, shows the success toast and finishes PhotoSetActivity, all
		// checked after the 1500 ms settle.
		grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
		driver.settle(1500);
		assertEquals("头像更新成功！", AppDriver.toast());
		assertEquals(5, UserUtils.getUserInfo().photo);
		assertTrue(photos.isFinishing());
		// the VIP zone's avatar opens the VIP avatars, which a member who is not VIP can't take
		Activity vipPhotos = driver.launch(PhotoSetActivity.class, new Intent().putExtra("INTENT_FLAG_NAME", 1));
		grid = (GridView) vipPhotos.findViewById(R.id.gvPhoto);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals("温馨提示：开通潮翼汇会员即可免费更换会员头像", alert());
	}

	@Test
	public void editsTheDeliveryAddress() throws Exception {
		signIn("U7", "13900000007");
		Activity info = driver.launch(MemberDataPerfectActivity.class, new Intent());
		info.findViewById(R.id.llAddre).performClick();
		Activity address = driver.next(info);
		// The settle lets the form fill from the server before the prefilled name and zip 515000
		// are read.
		driver.settle(1000);
		EditText zip = (EditText) address.findViewById(R.id.etAddreZipCode);
		assertEquals("林小燕", text(address, R.id.etAddreName));
		assertEquals("515000", zip.getText().toString());
		zip.setText("");
		address.findViewById(R.id.tvSubmit).performClick();
		// An empty zip is refused with a toast, and 5150a1 fails the format check because of its
		// letter.
		assertEquals("邮编不能为空哦", AppDriver.toast());
		zip.setText("5150a1");
		address.findViewById(R.id.tvSubmit).performClick();
		assertEquals("邮编格式错误", AppDriver.toast());
		// spaces around what the user typed are not sent
		zip.setText(" 515041 ");
		((EditText) address.findViewById(R.id.etAddreInfo)).setText("汕头市龙湖区长平路88号 ");
		address.findViewById(R.id.tvSubmit).performClick();
		driver.settle(1500);
		assertEquals("更新成功：收货地址信息更新成功。", alert());
	}

	@Test
	public void showsTheAccountGrade() throws Exception {
		signIn("U7", "13900000007");
		Activity info = driver.launch(MemberDataPerfectActivity.class, new Intent());
		info.findViewById(R.id.llGrade).performClick();
		Activity grade = driver.next(info);
		assertTrue(grade instanceof GradeActivity);
		// U7's grade info gives LV3 and a bar at 260 of a 500 maximum.
		assertEquals("LV3", text(grade, R.id.tvGrade));
		ProgressBar bar = (ProgressBar) grade.findViewById(R.id.pbGrade);
		assertEquals(500, bar.getMax());
		assertEquals(260, bar.getProgress());
	}

	@Test
	public void logsOut() throws Exception {
		signIn("U7", "13900000007");
		// Set to true here so the later check shows that log-out clears it.
		preferences.setIsAutoLogin(true);
		Activity settings = driver.launch(SettingsActivity.class, new Intent());
		click(settings, "退出登录");
		assertEquals("提示：您确定要退出登录吗？", alert());
		// Pressing the alert's confirm button logs out; up to 5000 ms is allowed for MainActivity
		// to start.
		alertView().findViewById(R.id.btnDetermine).performClick();
		assertEquals(MainActivity.class, started(driver.awaitStarted(settings, 5000)));
		assertTrue(settings.isFinishing());
		// After log-out the user info is null, the stored id and phone are empty and auto-login is
		// off.
		assertNull(UserUtils.getUserInfo());
		assertTrue(TextUtils.isEmpty(preferences.getUserID()) && TextUtils.isEmpty(preferences.getUserLoginInfoPhone()));
		assertFalse(preferences.getIsAutoLogin());
		// Settings is launched again with nobody signed in, and its rows must not offer log-out.
		Activity signedOut = driver.launch(SettingsActivity.class, new Intent());
		assertFalse("no log-out row when nobody is signed in", AppDriver.texts(signedOut.getWindow().getDecorView()).contains("退出登录"));
	}

	@Test
	public void loginGateAndForcedRelogin() throws Exception {
		// Nobody is signed in yet in this test, so the Me page's 个人信息 row starts LoginActivity
		// instead of the personal info.
		MainActivity main = mePage();
		click(main, "个人信息");
		assertEquals("nobody signed in: the login opens", LoginActivity.class, started(driver.awaitStarted(main, 1000)));
		// the server ends U9's login: its getUserInfo answers "restart_login" when the Me page refreshes
		AppDriver.signIn("U9", "13900000009", 2);
		MainActivity me = mePage();
		// The refresh of U9's Me page starts LoginActivity within 5000 ms, finishes the Me page
		// and clears the user and stored id.
		Intent login = driver.awaitStarted(me, 5000);
		assertEquals(LoginActivity.class, started(login));
		assertTrue(me.isFinishing());
		assertNull(UserUtils.getUserInfo());
		assertTrue(TextUtils.isEmpty(preferences.getUserID()));
		// Launching LoginActivity with the intent it was started with shows the expired-login
		// notice.
		Activity shown = driver.launch(LoginActivity.class, login);
		assertTrue(AppDriver.texts(shown).contains("温馨提示：当前登录信息已过期，为了您的账号安全，请使用手机号与密码重新登录。"));
	}

	@Test
	public void buysVIPAndThePaymentStaysUnpaid() throws Exception {
		signIn("U7", "13900000007");
		MainActivity main = mePage();
		click(main, "开通会员");
		// BuyVIPActivity is built from the started intent through a controller, so later the test
		// can pause and resume it.
		ActivityController<BuyVIPActivity> controller = Robolectric.buildActivity(BuyVIPActivity.class, driver.awaitStarted(main, 1000)).setup();
		BuyVIPActivity buy = controller.get();
		click(buy, "开抢加速");
		// The 开抢加速 entry starts a screen whose tvText extra is that same label.
		assertEquals("开抢加速", driver.awaitStarted(buy, 1000).getStringExtra("tvText"));
		// tvBuyVIP opens the purchase panel, which defaults to 3 months at 30.0元.
		buy.findViewById(R.id.tvBuyVIP).performClick();
		driver.settle(1000);
		assertEquals("3 months by default", "30.0元", text(buy, R.id.tvRMB));
		// tvItemDel empties the duration, so buying asks for one; tvItem2 then enters a duration,
		// and the order is placed but paying reports it unpaid.
		buy.findViewById(R.id.tvItemDel).performClick();
		buy.findViewById(R.id.btnBuy).performClick();
		assertEquals("请填写开通时长", AppDriver.toast());
		buy.findViewById(R.id.tvItem2).performClick();
		buy.findViewById(R.id.btnBuy).performClick();
		driver.settle(2000);
		assertEquals("支付失败：订单支付失败，订单未付款。", alert());
		// a gift: the friend picked in GiftActivity gets the order
		buy.findViewById(R.id.tvBuyVIP).performClick();
		driver.settle(1000);
		// btnGift starts GiftActivity for picking the friend.
		buy.findViewById(R.id.btnGift).performClick();
		assertEquals(GiftActivity.class, started(driver.awaitStarted(buy, 1000)));
		EUser friend = new EUser();
		friend.id = "U9";
		friend.name = "阿强";
		// The friend goes into objSaveState.flagUser; pause then resume makes the buy screen read
		// it, and btnBuy then names the friend.
		AppChaoYiHui.getSingleton().objSaveState.flagUser = friend;
		controller.pause().resume();
		assertEquals("赠送给“阿强”", text(buy, R.id.btnBuy));
		// After deleting the duration and choosing tvItem1, the gift order gets the same unpaid
		// reply.
		buy.findViewById(R.id.tvItemDel).performClick();
		buy.findViewById(R.id.tvItem1).performClick();
		buy.findViewById(R.id.btnBuy).performClick();
		driver.settle(2000);
		assertEquals("支付失败：订单支付失败，订单未付款。", alert());
	}

	@Test
	public void vIPZoneWelfareAndBeans() throws Exception {
		// U8 is the VIP member in this class's data, valid until 2030-12-31.
		signIn("U8", "13900000008");
		// 我要潮币 "会员每日福利" opens the zone with INTENT_FLAG_URL: the welfare is claimed at once
		Activity zone = driver.launch(VIPZoneActivity.class, new Intent().putExtra("INTENT_FLAG_URL", true));
		driver.settle(1500);
		assertEquals("领取成功：恭喜您免费获得了5个潮币奖励！", alert());
		assertEquals("会员有效期：2030-12-31", text(zone, R.id.tvExplain));
		// The zone's pager holds one main image.
		assertEquals(1, ((ViewPager) zone.findViewById(R.id.vpVIPMainImg)).getAdapter().getCount());
		// llVipReceive2 claims 100 gold beans, after which the bean count reads 200.
		zone.findViewById(R.id.llVipReceive2).performClick();
		driver.settle(1500);
		assertTrue(alert(), alert().startsWith("领取成功：恭喜您免费获得了100个金豆"));
		assertEquals("我的金豆：200个", text(zone, R.id.tvBeans));
		// U7 is not VIP, so llVipReceive1 shows the membership prompt at once and the buy button
		// invites the user to open membership.
		signIn("U7", "13900000007");
		Activity notVIP = driver.launch(VIPZoneActivity.class, new Intent());
		notVIP.findViewById(R.id.llVipReceive1).performClick();
		assertEquals("温馨提示：开通潮翼汇会员即可免费领取每日福利", alert());
		assertEquals("开通潮翼汇会员", text(notVIP, R.id.tvBuyVIP));
	}
}
