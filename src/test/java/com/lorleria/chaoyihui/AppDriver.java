package com.lorleria.chaoyihui;

import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.github.johnpersano.supertoasts.SuperToast;
import com.lorleria.chaoyihui.entity.EUser;

import service.PhoneDataServiceStub;

/**
 * Runs the app under Robolectric the way a device would: the back-end stand-in answers, the main
 * looper turns while the app's worker threads work, and each activity that the app starts is
 * started in turn.
 */
public class AppDriver {
	public static final int PORT = 8088;
	private PhoneDataServiceStub service;

	/** Starts the back-end stand-in with the JSON data of a file. */
	public void startService(String dataFile) throws Exception {
		startServiceWith(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
	}

	public void startServiceWith(String json) throws Exception {
		service = PhoneDataServiceStub.start(PORT, json);
	}

	public void stop() {
		if (service != null) service.stop();
	}

	/** Lets the main looper and the app's worker threads run for about the given time. */
	public void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Creates, shows and focuses an activity as the system does. */
	public <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controller.windowFocusChanged(true);
		return controller.get();
	}

	/** Waits (running the app) for the next activity that this one starts; null if none in time. */
	public Intent awaitStarted(Activity from, long millis) {
		long end = System.currentTimeMillis() + millis;
		Intent next = shadowOf(from).getNextStartedActivity();
		while (next == null && System.currentTimeMillis() < end) {
			settle(200);
			next = shadowOf(from).getNextStartedActivity();
		}
		return next;
	}

	/** Runs the app until this activity starts another, and starts that one; fails if none starts in 20 s. */
	public Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = awaitStarted(from, 20000);
		if (intent == null) throw new AssertionError("nothing started after " + from.getClass().getSimpleName());
		return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** The text of the app's last toast (AlertUtil's SuperToast), or "" when none was shown. */
	public static String toast() {
		SuperToast toast = ReflectionHelpers.getField(AppChaoYiHui.getSingleton().alertUtil, "superToast");
		return toast.getText() == null ? "" : toast.getText().toString();
	}

	/** Signs a user in as the app's login does when it has loaded the user (UserUtils.loginOkHandle). */
	public static EUser signIn(String id, String phone, int identity) {
		EUser user = new EUser();
		user.id = id;
		user.phone = phone;
		user.identity = identity;
		AppChaoYiHui.getSingleton().eUser = user;
		AppChaoYiHui.getSingleton().myPreferences.saveUserLoginInfoPhone(phone);
		AppChaoYiHui.getSingleton().myPreferences.saveUserIdentity(identity);
		AppChaoYiHui.getSingleton().myPreferences.saveUserID(id);
		return user;
	}

	/** The action bar's title and every text shown on the screen. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder();
		CharSequence title = activity.getTitle();
		if (activity instanceof SherlockFragmentActivity && ((SherlockFragmentActivity) activity).getSupportActionBar() != null) {
			title = ((SherlockFragmentActivity) activity).getSupportActionBar().getTitle();
		}
		out.append("== ").append(activity.getClass().getSimpleName()).append(" [").append(title).append("]\n");
		for (String text : texts(activity.getWindow().getDecorView())) {
			out.append("   ").append(text).append('\n');
		}
		return out.toString();
	}

	/** The texts of the visible text views under a view. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// of a pager's pages, only the one on the screen
				if (group instanceof ViewPager && group.getWidth() > 0 && child.getLeft() != group.getScrollX()) continue;
				collect(child, texts);
			}
		}
	}
}
