/*
 * Gathers unrelated static helpers: decimal formatting and rounding, clipboard and keyboard
 * handling, network type, app and browser launching, in-app web pages and map navigation,
 * clickable text, and the account-grade display. Several helpers use the application singleton for
 * its alertUtil toasts and popups, or for myPreferences. The class is final with a private
 * constructor, so it is never instantiated.
 */
package com.lorleria.chaoyihui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.WebViewActivity;
import com.lorleria.chaoyihui.entity.ELocation;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * 去掉数字末尾无用的0：5.0 → "5"，8.50 → "8.5"
	 */
	public static String clearCero(double value) {
		// Going through Double.toString keeps the short decimal form instead of the exact binary
		// value. toPlainString avoids exponent notation: 50.0 strips to 5E+1 but prints "50".
		return new BigDecimal(Double.toString(value)).stripTrailingZeros().toPlainString();
	}

	/**
	 * 去掉数字末尾无用的0（float按其自身的十进制写法，9.3f → "9.3"）
	 */
	public static String clearCero(float value) {
		// Float.toString keeps the float's own short form; widening 9.3f to double first would
		// give 9.300000190734863.
		return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
	}

	/**
	 * 四舍五入保留1位小数
	 */
	public static double rounding1(double value) {
		// The string route makes halves round as written: 2.25 becomes 2.3, since "2.25" is
		// exactly half.
		return new BigDecimal(Double.toString(value)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 四舍五入保留2位小数
	 */
	public static double rounding2(double value) {
		// Example: 2.675 becomes "2.675" and then 2.68; new BigDecimal(2.675) would hold 2.67499…
		// and round to 2.67.
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 复制文本到粘贴板（任何线程都可调用）
	 */
	public static void copy(Context context, String text) {
		try {
			ClipboardManager clipboardManager = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
			// The toast is shown only on the main thread and when the app's alertUtil exists; from
			// other threads the copy happens silently.
			if (Looper.myLooper() == Looper.getMainLooper()
					&& AppChaoYiHui.getSingleton() != null
					&& AppChaoYiHui.getSingleton().alertUtil != null) {
				AppChaoYiHui.getSingleton().alertUtil.showToast("已复制到粘贴板");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 输入金额时限制小数位数，并修正开头的"."和多余的0
	 */
	public static void decimals(Editable s, EditText editText, int digits) {
		// Applies at most one of the three corrections per call. The Editable is changed in place.
		String text = s.toString();
		int point = text.indexOf(".");
		// With digits 2, "3.456" has point 1 and 3 decimals, so characters from index 4 on are
		// deleted, giving "3.45".
		if (point >= 0 && text.length() - 1 - point > digits) {
			// 小数位超出
			s.delete(point + digits + 1, text.length());
		} else if (point == 0) {
			// ".5" → "0.5"
			s.insert(0, "0");
		} else if (text.length() > 1 && text.startsWith("0") && point != 1) {
			// "05" → "5"
			s.delete(0, 1);
		}
	}

	/**
	 * 系统API版本
	 */
	public static int getCurrentAPIVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 当前网络类型：1 WIFI，2 移动网络，3 无网络连接
	 */
	public static int getCurrentNetWorkType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) AppChaoYiHui.getSingleton()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A known but unconnected network also counts as no connection.
		if (networkInfo == null || !networkInfo.isConnected()) {
			return 3;
		}
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Any connected type other than Wi-Fi, not only mobile data, returns 2.
		return 2;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInputFromWindow(Activity activity) {
		// Does nothing when no view has focus, because there is no window token to hide from.
		if (activity.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 弹出软键盘（可在非UI线程调用）
	 */
	public static void showSoftInput(final Context context, final EditText editText) {
		// Posting runs the call on the view's UI thread after pending layout work, which is why it
		// can be called from other threads.
		editText.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}
		});
	}

	/**
	 * 是否含有中文
	 */
	public static boolean isChineseString(String s) {
		// find() looks for any match, so a single character in the range is enough: "abc中" gives
		// true. Null gives false.
		return s != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(s).find();
	}

	/**
	 * 当前登录用户是否是管理员（系统用户）
	 */
	public static boolean isManagerUser() {
		EUser eUser = UserUtils.getUserInfo();
		return eUser != null && eUser.getIsSystem();
	}

	/**
	 * 打开已安装的应用，未安装返回false
	 */
	public static boolean openAPPForPackageName(Context context, String packageName) {
		// A null launch intent means the package is not installed or has no launchable activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * 用系统默认浏览器打开网址
	 */
	public static void openSystemDefaultWebView(Activity activity, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("没有可以打开此链接的浏览器");
		}
	}

	/**
	 * 在应用内的网页打开网址
	 * @param isOpenUrlSelf 是否在本页处理网页中的跳转
	 */
	public static void openWebView(Activity activity, String url, boolean isOpenUrlSelf) {
		openWebView(activity, url, isOpenUrlSelf, false);
	}

	/**
	 * 在应用内的网页打开网址
	 * @param isOpenUrlSelf 是否在本页处理网页中的跳转
	 * @param isBackBySelfClose 回退键是否直接关闭网页
	 */
	public static void openWebView(Activity activity, String url, boolean isOpenUrlSelf, boolean isBackBySelfClose) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra(WebViewActivity.LOAD_URL_NAME, url);
		intent.putExtra(WebViewActivity.OPEN_URL_SELF, isOpenUrlSelf);
		intent.putExtra(WebViewActivity.BACK_BY_SELF_CLOSE, isBackBySelfClose);
		activity.startActivity(intent);
	}

	/**
	 * 网页地图导航到商家；有多个位置时先让用户选择
	 */
	public static void openWebNavigation(final Activity activity, final String name, final List<ELocation> locations) {
		// With no locations a toast is shown; with exactly one, navigation opens directly; with
		// more, a choice list is shown first.
		if (locations == null || locations.size() == 0) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("该商家暂未提供导航数据");
		} else if (locations.size() == 1) {
			openWebNavigation(activity, name, locations.get(0));
		} else {
			String[] names = new String[locations.size()];
			for (int i = 0; i < names.length; i++) {
				// An unnamed location is labelled with the merchant name instead.
				names[i] = TextUtils.isEmpty(locations.get(i).name) ? name : locations.get(i).name;
			}
			AppChaoYiHui.getSingleton().alertUtil.showRadio(names, new ISimpleValueHandle() {
				@Override
				public void handle(Object value) {
					AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
					// The chosen value is cast to Integer and used as an index into locations, so
					// the choice list must stay in the same order as locations.
					openWebNavigation(activity, name, locations.get((Integer) value));
				}
			}, "请选择要导航的位置", true);
		}
	}

	/**
	 * 百度地图网页版标注位置（百度坐标）
	 */
	private static void openWebNavigation(Activity activity, String name, ELocation location) {
		String title = TextUtils.isEmpty(name) ? "" : name;
		// The marker text falls back to the merchant name, and that falls back to an empty string.
		String content = TextUtils.isEmpty(location.name) ? title : location.name;
		try {
			title = URLEncoder.encode(title, "UTF-8");
			content = URLEncoder.encode(content, "UTF-8");
		} catch (Exception e) {
		}
		// Opened in the in-app web page with isOpenUrlSelf true. coord_type says the latitude and
		// longitude are in the bd09ll system.
		openWebView(activity, "http://api.map.baidu.com/marker?location=" + location.latitude + "," + location.longitude
				+ "&title=" + title + "&content=" + content + "&coord_type=bd09ll&output=html&src=chaoyihui", true);
	}

	/**
	 * 文本中指定的部分可以点击
	 */
	public static void setClickableSpanForTextView(TextView tv, ClickableSpan clickableSpan, String text, String clickablePart) {
		SpannableString spannableString = new SpannableString(text);
		// lastIndexOf links the last occurrence; if the part is missing, the text is set with no
		// link.
		int start = text.lastIndexOf(clickablePart);
		if (start >= 0) {
			spannableString.setSpan(clickableSpan, start, start + clickablePart.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(spannableString);
		// Without LinkMovementMethod the span would be shown but taps would not reach it.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 刷新账号等级显示（tvGrade、pbGrade）。<br/>
	 * 等级信息格式为“等级&当前成长值&升级所需成长值”，例如 "3&120&200"
	 */
	public static void updGradeUPUI(View container) {
		TextView tvGrade = (TextView) container.findViewById(R.id.tvGrade);
		ProgressBar pbGrade = (ProgressBar) container.findViewById(R.id.pbGrade);
		String info = AppChaoYiHui.getSingleton().myPreferences.getGradeUPInfo();
		String grade = null;
		int value = 0;
		int max = 0;
		if (!TextUtils.isEmpty(info)) {
			// Traces: "3&120&200" shows LV3 with progress 120 of 200; "5&300&200" caps progress at
			// 200; "4" alone shows LV4 with an empty bar of max 100.
			String[] infos = info.split("&");
			grade = infos[0];
			if (infos.length >= 3) {
				try {
					value = Integer.parseInt(infos[1].trim());
					max = Integer.parseInt(infos[2].trim());
				} catch (NumberFormatException e) {
					value = 0;
					max = 0;
				}
			}
		}
		// Either view may be missing from the container; each is updated only if found.
		if (tvGrade != null) {
			tvGrade.setText(TextUtils.isEmpty(grade) ? "暂无等级信息" : "LV" + grade);
		}
		if (pbGrade != null) {
			pbGrade.setMax(max > 0 ? max : 100);
			pbGrade.setProgress(max > 0 ? Math.min(value, max) : 0);
		}
	}
}
