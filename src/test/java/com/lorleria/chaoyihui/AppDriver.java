package com.lorleria.chaoyihui;

import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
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
	private final Map<Activity, ActivityController<? extends Activity>> launched = new HashMap<>();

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
		launched.put(controller.get(), controller);
		return controller.get();
	}

	/** Recreates a launched activity as the system does when the phone turns; returns the new one. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T turn(T activity) {
		ActivityController<? extends Activity> controller = launched.remove(activity);
		T turned = (T) controller.recreate().get();
		launched.put(turned, controller);
		return turned;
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

	/** The content of the app's alert (AlertUtil's popup) that shows, or null when none shows. */
	public static View alertView() {
		PopupWindow popup = AppChaoYiHui.getSingleton().alertUtil.currentPopupWindowAlert;
		return popup == null || !popup.isShowing() ? null : popup.getContentView();
	}

	/** "title：text" of the app's alert that shows, or "" when none shows. */
	public static String alert() {
		View view = alertView();
		return view == null ? "" : ((TextView) view.findViewById(R.id.tvTitle)).getText() + "：" + ((TextView) view.findViewById(R.id.tvContent)).getText();
	}

	/** The grid of the list screen's current page. */
	public static GridView grid(ListViewTabsActivity list) {
		int current = ((ViewPager) list.findViewById(R.id.vpPagers)).getCurrentItem();
		return list.eListClasses.get(current).iListViewInitHandle.getCurrentPageView().ptrgvList.getRefreshableView();
	}

	/** The activity class that an intent starts, or null for none. */
	public static Class<?> started(Intent intent) throws ClassNotFoundException {
		return intent == null ? null : Class.forName(intent.getComponent().getClassName());
	}

	/** Clicks a button of the app's alert. */
	public static void press(int button) {
		AppChaoYiHui.getSingleton().alertUtil.currentPopupWindowAlert.getContentView().findViewById(button).performClick();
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

	/** The texts of the visible text views on the screen. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The text of a text view on the screen. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The visible text view under a view that shows this text, or null. */
	public static TextView find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return (TextView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/** Clicks the text on the screen as a finger would: see {@link #click(View, String)}. */
	public static void click(Activity activity, String text) {
		click(activity.getWindow().getDecorView(), text);
	}

	/** Clicks the shown text as a finger would: its nearest view that takes clicks, or its row in a list. */
	public static void click(View root, String text) {
		View view = find(root, text);
		if (view == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
		while (!view.hasOnClickListeners()) {
			ViewParent parent = view.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int i = list.getPositionForView(view);
				list.performItemClick(view, i, list.getItemIdAtPosition(i));
				return;
			}
			view = (View) parent;
		}
		view.performClick();
	}
}
