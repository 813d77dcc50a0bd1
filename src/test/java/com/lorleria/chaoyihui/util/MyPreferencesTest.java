/*
 * Checks that MyPreferences.getLocation returns an object even when nothing is saved, that a saved
 * region can be read from a second instance, and that saving null clears the region id while the
 * city name stays.
 */
package com.lorleria.chaoyihui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lorleria.chaoyihui.entity.ECityRegional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs on a plain Application rather than the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyPreferencesTest {

	@Test
	public void locationIsNeverNullAndSavingNullKeepsOnlyTheCityName() {
		Application app = RuntimeEnvironment.getApplication();
		MyPreferences myPreferences = new MyPreferences(app);

		// Nothing has been saved yet, but an object still comes back, with both fields null.
		ECityRegional none = myPreferences.getLocation();
		assertNotNull(none);
		assertNull(none.RegionalID);
		assertNull(none.RegionalName);

		ECityRegional region = new ECityRegional();
		region.RegionalID = "R-1";
		region.RegionalName = "汕头市";
		myPreferences.saveLocation(region);
		// Read back through another instance, as UserUtils and AppChaoYiHui each make their own.
		ECityRegional saved = new MyPreferences(app).getLocation();
		assertEquals("R-1", saved.RegionalID);
		assertEquals("汕头市", saved.RegionalName);

		// MainActivity clears the region, then reads the city found by location.
		myPreferences.saveLocation(null);
		ECityRegional cleared = myPreferences.getLocation();
		assertNull(cleared.RegionalID);
		assertEquals("汕头市", cleared.RegionalName);
	}
}
