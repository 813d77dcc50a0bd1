/*
 * Checks the start path: depending on a saved phone and on whether this version has started
 * before, the splash screen goes to the help guide, the identity selector or MainActivity. The
 * main screen's three pages then follow the user's identity. serve gives the driver's service its
 * answers for the user lookup and the home banner. mainAs adds a saved phone and the version call
 * so the splash leads to MainActivity. setUp takes the preferences singleton that the tests check
 * after each flow.
 */
package com.lorleria.chaoyihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lorleria.chaoyihui.util.MyPreferences;
import com.lorleria.chaoyihui.util.UserUtils;

/** From the launcher through the start to the main screen and its three pages. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/**
	 * identity is left as %d so each test fills it in with String.format, while wealth and wallet
	 * stay fixed.
	 */
	private static final String USER = "{\"id\":\"U1\",\"name\":\"潮汕小明\",\"phone\":\"13800000000\",\"identity\":%d,\"wealth\":120,\"walletQuantity\":25.5}";
	private AppDriver driver = new AppDriver();
	/**
	 * Taken from the application singleton in setUp, so tests check what the start flow saved.
	 */
	private MyPreferences preferences;

	@Before
	public void setUp() {
		preferences = AppChaoYiHui.getSingleton().myPreferences;
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	private void serve(int identity) throws Exception {
		// getUserInfo answers with the user only when the request's phone is the one the tests
		// save, and getMainActivities answers with two banner items that the home banner test
		// counts.
		driver.startServiceWith("{\"getUserInfo\":[{\"when\":{\"phone\":\"13800000000\"},\"answer\":" + String.format(USER, identity) + "}],"
				+ "\"getMainActivities\":[{\"answer\":[{\"id\":\"A1\",\"img\":\"a.jpg\",\"name\":\"马上开抢\"},{\"id\":\"A2\",\"img\":\"b.jpg\",\"name\":\"跳蚤市场\"}]}]}");
	}

	private MainActivity mainAs(int identity) throws Exception {
		serve(identity);
		// Saving the phone makes the splash sign in instead of showing the identity selector, as
		// guestChoosesAnIdentity shows without it.
		preferences.saveUserLoginInfoPhone("13800000000");
		// not the first start of this version, so no guide
		preferences.getCompareVersions(RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode);
		Activity splash = driver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
		// The cast relies on the saved phone and the version call above, since without them the
		// splash starts another screen.
		return (MainActivity) driver.next(splash);
	}

	@Test
	public void startLogsInTheSavedPhoneAndGoesOn() throws Exception {
		serve(1);
		preferences.saveUserLoginInfoPhone("13800000000");
		Activity splash = driver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
		Activity help = driver.next(splash);
		// Without the version call that mainAs makes, the splash goes to the guide instead of
		// MainActivity.
		assertTrue("first start of this version shows the guide", help instanceof HelpGuideActivity);
		// The splash stored the signed-in user both in the singleton and in preferences.
		assertEquals("U1", AppChaoYiHui.getSingleton().eUser.id);
		assertEquals("U1", preferences.getUserID());
		assertEquals(1, preferences.getUserIdentity());
	}

	@Test
	public void guestChoosesAnIdentity() throws Exception {
		serve(1);
		// With no phone saved, the splash goes to the identity selector.
		Activity selector = driver.next(driver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN)));
		assertTrue(selector instanceof IdentitySelectorActivity);
		selector.findViewById(R.id.btnOK).performClick();
		// Pressing OK without a choice only shows a toast.
		assertEquals("请选择您的身份", AppDriver.toast());
		selector.findViewById(R.id.llItem2).performClick();
		selector.findViewById(R.id.btnOK).performClick();
		assertTrue("identity 2 goes straight to the main screen", driver.next(selector) instanceof MainActivity);
		assertEquals(2, preferences.getUserIdentity());
		assertNull("a guest stays signed out", UserUtils.getUserInfo());
	}

	@Test
	public void guideLeadsToTheMainScreen() throws Exception {
		serve(1);
		// The guide's button starts MainActivity and finishes the guide itself.
		Activity guide = driver.launch(HelpGuideActivity.class, new Intent().putExtra("INTENT_FLAG_NAME", true));
		guide.findViewById(R.id.btnGo).performClick();
		assertTrue(driver.next(guide) instanceof MainActivity);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void mainScreenTabsAndBackTwiceToLeave() throws Exception {
		MainActivity main = mainAs(1);
		ViewPager pages = (ViewPager) main.findViewById(R.id.vpPagers);
		assertEquals(3, pages.getAdapter().getCount());
		((RadioButton) main.findViewById(R.id.rbTabItem3)).setChecked(true);
		// Checking the third tab button moves the pager to index 2.
		assertEquals(2, pages.getCurrentItem());
		// A first back press is consumed and shows a toast but keeps the screen open.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出", AppDriver.toast());
		assertTrue(!main.isFinishing());
	}

	@Test
	public void homeShowsTheBannerAndTheIdentitysTiles() throws Exception {
		MainActivity main = mainAs(1);
		driver.settle(2000);
		ViewPager banner = (ViewPager) main.findViewById(R.id.vpActivities);
		// Two banner pages, one for each item that getMainActivities serves.
		assertEquals(2, banner.getAdapter().getCount());
		List<String> texts = AppDriver.texts(main.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("周边钱包") && texts.contains("我的战绩"));
	}

	@Test
	public void discoverFollowsTheIdentity() throws Exception {
		MainActivity main = mainAs(2);
		((RadioButton) main.findViewById(R.id.rbTabItem2)).setChecked(true);
		driver.settle(1000);
		List<String> texts = AppDriver.texts(main.getWindow().getDecorView());
		// With identity 2, the discover page lacks the scenic-spots entry but keeps the fun and
		// record entries.
		assertTrue(texts.toString(), texts.contains("找乐") && texts.contains("我的战绩") && !texts.contains("潮汕景点"));
	}

	@Test
	public void mePageShowsTheSignedInUser() throws Exception {
		MainActivity main = mainAs(2);
		((RadioButton) main.findViewById(R.id.rbTabItem3)).setChecked(true);
		driver.settle(2000);
		// The name shown comes from the getUserInfo answer that serve sets up.
		assertEquals("潮汕小明", ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
	}
}
