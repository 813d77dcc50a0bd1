package com.lorleria.chaoyihui;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (the README's start command, not one of the tests): starts the back-end
 * stand-in with stubs/service/sample.json, launches SplashScreenActivity on a phone where the
 * sample user (13800000000) logged in before, follows it to the main screen, taking the choices a
 * user would take on the way, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppDriver driver = new AppDriver();
		driver.startService(System.getProperty("chaoyihui.data", "stubs/service/sample.json"));
		try {
			AppChaoYiHui.getSingleton().myPreferences.saveUserLoginInfoPhone(System.getProperty("chaoyihui.phone", "13800000000"));
			Activity current = driver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
			System.out.print(AppDriver.describe(current));
			for (int i = 0; i < 10 && !(current instanceof MainActivity); i++) {
				if (current instanceof IdentitySelectorActivity) {
					current.findViewById(R.id.llItem1).performClick();
					current.findViewById(R.id.btnOK).performClick();
				} else if (current instanceof HelpGuideActivity) {
					current.findViewById(R.id.btnGo).performClick();
				}
				Intent next = driver.awaitStarted(current, 20000);
				if (next == null) break;
				current = driver.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
				System.out.print(AppDriver.describe(current));
			}
			// the main screen's three pages, as its tab bar shows them
			for (int tab : new int[] { R.id.rbTabItem1, R.id.rbTabItem2, R.id.rbTabItem3 }) {
				((RadioButton) current.findViewById(tab)).setChecked(true);
				driver.settle(3000);
				System.out.print(AppDriver.describe(current));
			}
		} finally {
			driver.stop();
		}
	}
}
