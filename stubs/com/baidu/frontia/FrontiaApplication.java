package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for Baidu Frontia's FrontiaApplication (no registry serves it). Only the member the app
 * calls. There is no Frontia service behind it, so there is nothing to set up.
 */
public class FrontiaApplication extends Application {

	public static void initFrontiaApplication(Context context) {
	}
}
