package com.lorleria.chaoyihui;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lorleria.chaoyihui.main.fragment.FragmentHome;

/**
 * The app's start (the README's start command, not one of the tests): starts the back-end
 * stand-in with stubs/service/sample.json, launches SplashScreenActivity, follows it to the main
 * screen and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppDriver driver = new AppDriver();
		driver.startService(System.getProperty("chaoyihui.data", "stubs/service/sample.json"));
		try {
			Activity current = driver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
			System.out.print(AppDriver.describe(current));
			for (int i = 0; i < 10 && !(current instanceof MainActivity); i++) {
				driver.settle(1500);
				Intent next = driver.nextStarted(current);
				if (next == null) break;
				current = driver.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
				System.out.print(AppDriver.describe(current));
			}
			driver.settle(3000);
			System.out.print(AppDriver.describe(current));
		} finally {
			driver.stop();
		}
	}
}
