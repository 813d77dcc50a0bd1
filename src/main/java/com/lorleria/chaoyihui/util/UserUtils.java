/*
 * Drives login, logout and user-profile refresh for one sub-activity, using the HTTP connector for
 * server calls and the app singleton for the in-memory user, preferences and alerts. The manual
 * and SIM logins set loginState, start a location lookup and run the server login on a new thread.
 * Both the location callback and loginOkHandle feed loginResultsUpd, which posts loginResultsUpdUI
 * to the UI thread only after both have reported. loginResultsUpdUI then chooses navigation or an
 * error alert from the loaded user and loginState. Static helpers read or replace the app's
 * current user and identity, and UpdateIdentityThread relies on them.
 */
package com.lorleria.chaoyihui.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.HelpGuideActivity;
import com.lorleria.chaoyihui.IdentitySelectorActivity;
import com.lorleria.chaoyihui.LoginActivity;
import com.lorleria.chaoyihui.MainActivity;
import com.lorleria.chaoyihui.MsgValidationActivity;
import com.lorleria.chaoyihui.data.DataSupport;
import com.lorleria.chaoyihui.entity.ECityRegional;
import com.lorleria.chaoyihui.entity.EToasts;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.service.AlarmClockService;

import java.util.List;

/**
 * 用户登录、登出及用户信息相关处理。
 */
public class UserUtils {
	/**
	 * Source of intents, UI-thread posting and location lookups; every method that starts an
	 * activity or posts a result goes through it.
	 */
	private ChaoYiHuiSubActivity activity;
	private HttpConnector httpConnector;
	/**
	 * isLogin and isLocation are the two gates for loginResultsUpd: each is set by its own path,
	 * and both are cleared together once the UI step is posted.
	 */
	private boolean isLogin = false;
	private boolean isLocation = false;
	/**
	 * 登录状态
	 */
	private int loginState = 0;// 0:登陆错误或其他；1:自动登录；2:手动登陆；3:抽定义SIM卡自动登陆；
								// -1:自动登陆错误；-2:手动登陆错误；-3:抽定义SIM卡自动登陆错误

	public UserUtils(ChaoYiHuiSubActivity activity, HttpConnector httpConnector) {
		this.activity = activity;
		this.httpConnector = httpConnector;
	}

	public static EUser eUser;

	/**
	 * 自动登陆<br/>
	 * 执行于二线程中<br/>
	 */
	public void goAutoLogin() {
		// No location lookup is started here, so loginResultsUpd fires only after isLocation has
		// also been set by a goLocation callback.
		loginState = 1;
		new Thread() {
			@Override
			public void run() {
				String phone = AppChaoYiHui.getSingleton().myPreferences.getUserLoginInfoPhone();
				String imsi = getImsi();
				// A saved phone means the session user is refreshed directly; without one the
				// SIM's IMSI is tried, and with no IMSI loginState stays 1, which
				// loginResultsUpdUI handles by opening the main flow.
				if (TextUtils.isEmpty(phone)) {
					if (!TextUtils.isEmpty(imsi)) {
						String state = httpConnector.getIsRegistered(imsi);
						// "2" is the registered reply throughout this class; any other reply,
						// including null, counts as not registered.
						boolean isRegistered = "2".equals(state);
						if (isRegistered) {
							// 百度推送的绑定在loginOkHandle内通过AppChaoYiHui.sendBaiduPushBind处理，此处不另做推送处理。
							updUserInfoHandle(imsi, null, null);
							// If the connector's isRestartLogin flag is set after the lookup, the
							// thread ends without loginOkHandle, so isLogin is not raised and this
							// path shows no login result.
							if (httpConnector.isRestartLogin) return;
						} else {
							loginState = -1;
						}
					}
				} else {
					updUserInfoHandle(null, null);
				}
				loginOkHandle();
			}
		}.start();
	}

	/**
	 * 验证登陆<br/>
	 * 执行于当前线程中<br/>
	 */
	public void goVerifyLoginForCurrentThread(String phone, String pwd) {
		// Starts as "0" so missing credentials skip the request and fall through as a failed
		// login.
		String state = "0";
		if (phone != null && pwd != null) {
			state = httpConnector.sendLogin(phone, pwd);
		}
		// "1" is the only reply treated as success; the phone is saved first so getImsiOrPhone
		// returns it afterwards.
		if ("1".equals(state)) {
			AppChaoYiHui.getSingleton().myPreferences.saveUserLoginInfoPhone(phone);
			// 百度推送的绑定在loginOkHandle内通过AppChaoYiHui.sendBaiduPushBind处理，此处不另做推送处理。
			updUserInfoHandle(null, null);
		}
		// This variant leaves loginState unchanged and runs loginOkHandle, including its network
		// calls, on the calling thread.
		loginOkHandle();
	}

	/**
	 * 手动登陆<br/>
	 * 执行于二线程中<br/>
	 * 
	 * @param phone
	 * @param pwd
	 */
	public void goManuallyLogin(final String phone, final String pwd) {
		// Example: a wrong password gives a reply other than "1", loginState becomes -2, and the
		// password alert appears once location has also reported.
		loginState = 2;
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在登陆..");
		// The location lookup runs alongside the login thread; the result screen waits for both.
		goLocation();
		new Thread() {
			@Override
			public void run() {
				String state = "0";
				if (phone != null && pwd != null) {
					state = httpConnector.sendLogin(phone, pwd);
				}
				if ("1".equals(state)) {
					AppChaoYiHui.getSingleton().myPreferences.saveUserLoginInfoPhone(phone);
					// 百度推送的绑定在loginOkHandle内通过AppChaoYiHui.sendBaiduPushBind处理，此处不另做推送处理。
					updUserInfoHandle(null, null);
				} else {
					loginState = -2;
				}
				loginOkHandle();
			}
		}.start();
	}

	/**
	 * SIM卡（IMSI）登陆<br/>
	 * 执行于二线程中<br/>
	 */
	public void goImsiLogin() {
		loginState = 3;
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在登陆..");
		goLocation();
		new Thread() {
			@Override
			public void run() {
				// Clearing the saved phone makes getImsiOrPhone fall back to the IMSI once
				// loginOkHandle has turned auto login on.
				AppChaoYiHui.getSingleton().myPreferences.clearUserLoginInfoPhone();
				String state = httpConnector.getIsRegistered(getImsi());
				boolean isRegistered = "2".equals(state);
				if (isRegistered) {
					// 百度推送的绑定在loginOkHandle内通过AppChaoYiHui.sendBaiduPushBind处理，此处不另做推送处理。
					updUserInfoHandle(getImsi(), null, null);
					if (httpConnector.isRestartLogin) return;
				} else {
					// -3 makes the result screen offer phone registration instead of the generic
					// failure alert.
					loginState = -3;
				}
				loginOkHandle();
			}
		}.start();
	}

	/**
	 * 进入登陆位置获取<br/>
	 * 执行于主线程中<br/>
	 */
	public void goLocation() {
		// Cleared before each lookup; only the callback below stores a new city.
		AppChaoYiHui.getSingleton().location = null;
		activity.startlocation(false, new ISimpleValueHandle() {
			@Override
			public void handle(Object data) {
				BDLocation location = (BDLocation) data;
				ECityRegional eCityRegional = new ECityRegional();
				// Only a network-type fix supplies the city; any other fix type, or a null
				// location, saves an empty regional entry, and isLocation is still set so login is
				// not held up.
				if (location != null && location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位
					eCityRegional.RegionalName = location.getCity();
				}
				AppChaoYiHui.getSingleton().myPreferences.saveLocation(eCityRegional);
				isLocation = true;
				loginResultsUpd();
			}
		});
	}

	/**
	 * Runs on the login thread. The success callback of getUserInfoHandle is invoked directly, so
	 * the identity and id saves, alarm service start, push bind and the remaining, grade, city and
	 * toast fetches all run here before loginResultsUpd is reached.
	 */
	private void loginOkHandle() {
		// Raised before those calls, so a location callback arriving meanwhile can already trigger
		// the UI step.
		isLogin = true;
		getUserInfoHandle(new ISimpleValueHandle() {
			@Override
			public void handle(Object data) {
				EUser eUser = (EUser) data;
				AppChaoYiHui.getSingleton().myPreferences.saveUserIdentity(eUser.identity);
				AppChaoYiHui.getSingleton().myPreferences.setIsAutoLogin(true);
				AppChaoYiHui.getSingleton().myPreferences.saveUserID(eUser.id);
				activity.startService(new Intent(activity, AlarmClockService.class));
				AppChaoYiHui.getSingleton().sendBaiduPushBind(activity, getImsiOrPhone(), AppChaoYiHui.getSingleton().myPreferences.getBaiduPushUserID(), AppChaoYiHui.getSingleton().myPreferences.getBaiduPushChannelID(), true, null);
				AppChaoYiHui.getSingleton().remainingInfo = httpConnector.getRemaining(eUser.id);
				AppChaoYiHui.getSingleton().myPreferences.setGradeUPInfo(httpConnector.getGradeUP(eUser.id));
				AppChaoYiHui.getSingleton().eCityRegionals = httpConnector.getCityRegional();
				List<EToasts> eToasts = httpConnector.getToastsUpdInfo();
				DataSupport dataSupport = AppChaoYiHui.getSingleton().dataSupport;
				// A null toast list is skipped; each entry is saved or updated through the data
				// layer.
				if (eToasts != null) {
					for (EToasts et : eToasts) {
						dataSupport.saveOrUpdToast(et);
					}
				}
			}
		}, new ISimpleHandle() {
			@Override
			public void handle() {
				// No user after login turns auto login off for the next start.
				AppChaoYiHui.getSingleton().myPreferences.setIsAutoLogin(false);
			}
		}, false);
		loginResultsUpd();
	}

	/**
	 * Synchronized because the location callback and the login thread both call it; the
	 * check-and-clear lets only the second arrival post loginResultsUpdUI, once per pair.
	 */
	private synchronized void loginResultsUpd() {
		if (isLogin && isLocation) {
			isLogin = false;
			isLocation = false;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loginResultsUpdUI();
				}
			});
		}
	}

	/**
	 * A loaded user counts as success whatever loginState holds. Example: a manual login that gets
	 * "1" but whose profile fetch fails leaves no user and loginState 2, which falls through to
	 * the generic failure alert.
	 */
	private void loginResultsUpdUI() {
		if (getUserInfo() != null) {
			AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
			// Auto login continues into the main flow; manual and SIM logins just close the login
			// screen.
			if (loginState == 1) {// 自动登陆成功
				goMainPage(getInitFirstGo());
			} else {
				activity.finish();
			}
		} else if (loginState == 1) {// 自动登陆错误
			goMainPage(getInitFirstGo());
		} else if (loginState == -1) {// 自动登陆错误
			goMainPage(getInitFirstGo());
		} else if (loginState == -2) {// 手动登陆错误
			AppChaoYiHui.getSingleton().alertUtil.showAlert("登陆失败", "很抱歉，登陆失败，请检查手机号与密码是否正确后重试。");
		} else if (loginState == -3) {// 抽定义SIM卡自动登陆错误
			AppChaoYiHui.getSingleton().alertUtil.showAlert("温馨提示", "系统检测到当前SIM卡尚未开通潮翼汇，请您通过手机号码进行注册。", "手机号码注册", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					registered();
				}
			});
		} else {//其他
			AppChaoYiHui.getSingleton().alertUtil.showAlert("用户登陆失败", "很抱歉，用户登陆失败，原因有可能是：请求超时、系统繁忙、网络状态不佳或系统无法识别您的验证信息等，请您稍候重试！");
		}
	}

	/**
	 * 执行于UI中
	 */
	private void registered() {
		// Closes the alert that offered registration before opening MsgValidationActivity with a
		// registration name extra.
		AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		Intent intent = new Intent(activity, MsgValidationActivity.class);
		intent.putExtra("INTENT_FLAG_NAME", "注册");
		activity.startActivity(intent);
	}

	/**
	 * 取得是否为第一次进入并且清空图片缓存<br/>
	 * 执行于UI中<br/>
	 * 
	 * @return
	 */
	public boolean getInitFirstGo() {
		// False unless the stored-version comparison for the installed versionCode returns true; a
		// missing package also yields false.
		boolean isInitFirstGo = false;
		PackageManager pm = activity.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			isInitFirstGo = new MyPreferences(activity).getCompareVersions(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The image disk cache is cleared on every call that returns true.
		if (isInitFirstGo) {
			ImageLoader.getInstance().clearDiskCache();
		}
		return isInitFirstGo;
	}

	/**
	 * 当前登录信息已过期，为了您的账号安全，请使用手机号与密码重新登录。<br/>
	 * 执行于二线程中<br/>
	 */
	public void restartLogin() {
		// Posted to the UI thread because this is called from a background thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On the login screen only a toast is shown; elsewhere push is unbound and
				// logOut(true) leads back to the login screen.
				if (activity instanceof LoginActivity) {
					showRestartLoginToast();
				} else {
					AppChaoYiHui.getSingleton().sendBaiduPushBind(activity, getImsiOrPhone(), null, null, false, null);
					logOut(true);
				}
			}
		});
	}

	public void showRestartLoginToast() {
		AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		AppChaoYiHui.getSingleton().alertUtil.showSuperActivityToast(activity, "温馨提示：当前登录信息已过期，为了您的账号安全，请使用手机号与密码重新登录。");
	}

	/**
	 * 登出<br/>
	 * 执行于UI中<br/>
	 */
	public void logOut(final boolean isRestartLogin) {
		// Runs on the UI thread because it closes activities and starts new ones.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlarmClockUtils.stop(activity, (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
				AppChaoYiHui.getSingleton().myPreferences.saveUserID(null);
				AppChaoYiHui.getSingleton().myPreferences.clearUserLoginInfoPhone();
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancelAll();// 清空通知栏中的通知
				// The in-memory user is cleared before navigation, so goMainPage reads the
				// identity from preferences.
				updUserInfo(null);
				// All activities are closed before the next screen starts; the current activity is
				// still used as the intent source.
				AppChaoYiHui.getSingleton().closeAllActivity();
				if (isRestartLogin) {
					// The true INTENT_FLAG_TYPE extra marks this re-login path for LoginActivity.
					activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("INTENT_FLAG_TYPE", true));
				} else {
					goMainPage(getInitFirstGo());
				}
			}
		});
	}

	/**
	 * 退出登录<br/>
	 * 执行于UI中<br/>
	 */
	public void goLogOut() {
		AppChaoYiHui.getSingleton().alertUtil.showAlert("提示", "您确定要退出登录吗？", "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Auto login is turned off before the unbind, so getImsiOrPhone still returns a
				// saved phone but no longer falls back to the IMSI.
				AppChaoYiHui.getSingleton().myPreferences.setIsAutoLogin(false);
				AppChaoYiHui.getSingleton().alertUtil.showLoading("正在退出登录..");
				// logOut(false) is passed as the completion callback, so logout waits until the
				// push call invokes it.
				AppChaoYiHui.getSingleton().sendBaiduPushBind(activity, getImsiOrPhone(), null, null, false, new ISimpleHandle() {
					@Override
					public void handle() {
						logOut(false);
					}
				});
			}
		});
	}

	/**
	 * 当前登录用户（手机号>IMSI）<br/>
	 * 
	 * @return
	 */
	public static String getImsiOrPhone() {
		// Order of precedence: saved phone, then the IMSI only while auto login is on, else null;
		// example: after a logout has cleared the phone and auto login is off, null is returned.
		String phone = AppChaoYiHui.getSingleton().myPreferences.getUserLoginInfoPhone();
		if (TextUtils.isEmpty(phone)) {
			if (AppChaoYiHui.getSingleton().myPreferences.getIsAutoLogin()) {
				phone = getImsi();
			} else {
				return null;
			}
		}
		return phone;
	}

	public static String getImsi() {
		return SIMCardInfoUtil.getIMSI(AppChaoYiHui.getSingleton());
	}

	/**
	 * 潮翼汇专属货币——“潮币”<br/>
	 * （潮币简介）<br/>
	 * 执行于UI中<br/>
	 */
	public static void showWealthSynopsis() {
		AppChaoYiHui.getSingleton().alertUtil.showAlert("潮币简介", "潮币是潮翼汇的一种虚拟货币，可以在“我要潮币”栏目中免费获得，潮币作用包括：\n" + "1.在周边钱包兑换成钱；\n" + "2.在马上开抢赢取礼品；\n" + "3.在跳蚤市场购买商品。");
	}

	/**
	 * 潮翼汇专属货币——“潮币”<br/>
	 * （潮币简介）<br/>
	 * 执行于UI中<br/>
	 */
	public static void showWealthSynopsis2() {
		AppChaoYiHui.getSingleton().alertUtil.showToastLong("潮币的作用\n" + "1.在周边钱包兑换成钱；\n" + "2.在马上开抢赢取礼品；\n" + "3.在跳蚤市场购买商品。");
	}

	/**
	 * 进入首页<br/>
	 * 执行于UI中<br/>
	 */
	public void goMainPage(boolean isInitFirstGo) {
		int identity = getUserIdentity();
		// Identity 0 means none chosen yet, so the selector screen opens first.
		if (identity == 0) {
			Intent intent = new Intent(activity, IdentitySelectorActivity.class);
			intent.putExtra("INTENT_FLAG_NAME", isInitFirstGo);
			activity.startActivity(intent);
		} else {
			// The help guide shows on a first run for any identity except 2; example: identity 2
			// on a first run goes straight to MainActivity.
			if (isInitFirstGo && identity != 2) {
				Intent intent = new Intent(activity, HelpGuideActivity.class);
				intent.putExtra("INTENT_FLAG_NAME", isInitFirstGo);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, MainActivity.class);
				intent.putExtra("INTENT_FLAG_NAME", isInitFirstGo);
				// A launching intent with both a scheme and a data URI has its data forwarded to
				// MainActivity.
				if (!TextUtils.isEmpty(activity.getIntent().getScheme()) && activity.getIntent().getData() != null) {
					intent.setData(activity.getIntent().getData());
				}
				activity.startActivity(intent);
			}
		}
		// The current activity is finished after every branch.
		activity.finish();
	}

	public void checkIsRegistered(final String value, final ISimpleHandle isRegisteredeHandle, final ISimpleHandle notRegisteredHandle) {
		new Thread() {
			@Override
			public void run() {
				String state = httpConnector.getIsRegistered(value);
				final boolean isRegistered = "2".equals(state);
				// With no handlers nothing is posted, though the request is still made.
				if (isRegisteredeHandle != null || notRegisteredHandle != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isRegistered && isRegisteredeHandle != null) {
								isRegisteredeHandle.handle();
							}
							if (!isRegistered && notRegisteredHandle != null) {
								notRegisteredHandle.handle();
							}
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 当前用户身份<br/>
	 * 
	 * @return
	 */
	public static int getUserIdentity() {
		// Falls back to the stored identity when no user with an id is loaded.
		return getUserInfo() != null ? getUserInfo().identity : AppChaoYiHui.getSingleton().myPreferences.getUserIdentity();
	}

	/**
	 * 修改用户身份<br/>
	 * 
	 * @param identity
	 */
	public static void updUserIdentity(final Activity activity,final HttpConnector httpConnector, final int identity, final ISimpleValueHandle iSimpleValueHandle) {
		// With a user loaded, the request blocks the caller's thread and the result is posted to
		// the UI thread.
		if (getUserInfo() != null) {
			final boolean state = httpConnector.sendUpdUserIdentity(identity);
			if (state) {
				getUserInfo().identity = identity;
				AppChaoYiHui.getSingleton().myPreferences.saveUserIdentity(identity);
			}
			if (iSimpleValueHandle != null) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						iSimpleValueHandle.handle(state);
					}
				});
			}
		} else {
			// Without a user, only the preference changes, no request is sent, and the callback
			// runs at once on the current thread with true.
			AppChaoYiHui.getSingleton().myPreferences.saveUserIdentity(identity);
			if (iSimpleValueHandle != null) {
				iSimpleValueHandle.handle(true);
			}
		}
	}

	/**
	 * 修改用户身份（启用新线程处理）<br/>
	 * 执行于UI中<br/>
	 * 
	 * @param identity
	 */
	public static void updUserIdentityForNewThread(final Activity activity,final HttpConnector httpConnector, final int identity, final ISimpleValueHandle iSimpleValueHandle) {
		if (getUserInfo() != null) {
			// Same logic as updUserIdentity, but the request runs on an UpdateIdentityThread.
			new UpdateIdentityThread(httpConnector, identity, iSimpleValueHandle,activity).start();
		} else {
			AppChaoYiHui.getSingleton().myPreferences.saveUserIdentity(identity);
			if (iSimpleValueHandle != null) {
				iSimpleValueHandle.handle(true);
			}
		}
	}

	/**
	 * 当前用户信息<br/>
	 * 
	 * @return
	 */
	public static EUser getUserInfo() {
		EUser eUser = AppChaoYiHui.getSingleton().eUser;
		// A user whose id is empty counts as logged out, so callers see either a user with an id
		// or null.
		if (eUser == null || TextUtils.isEmpty(eUser.id)) {
			eUser = null;
		}
		return eUser;
	}

	/**
	 * Synchronous: exactly one handler path runs on the calling thread; with isGetEmptyGoLogin set
	 * and an activity present, a missing user also opens LoginActivity.
	 */
	public void getUserInfoHandle(ISimpleValueHandle getOKHandle, ISimpleHandle getEmptyHandle, boolean isGetEmptyGoLogin) {
		EUser eUser = getUserInfo();
		if (eUser == null) {
			if (isGetEmptyGoLogin && activity != null) {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				activity.startActivity(new Intent(activity, LoginActivity.class));
			}
			if (getEmptyHandle != null) {
				getEmptyHandle.handle();
			}
		} else {
			if (getOKHandle != null) {
				getOKHandle.handle(eUser);
			}
		}
	}

	/**
	 * 更新用户信息<br/>
	 * 执行于二线程中<br/>
	 * 
	 * @param value
	 *            为空时获取当前登录用户信息；否则，通过value（IMSI）获取用户信息
	 * @param updOKHandle
	 * @param updEmptyHandle
	 */
	public void updUserInfoHandle(String value, final ISimpleValueHandle updOKHandle, final ISimpleHandle updEmptyHandle) {
		EUser data = null;
		if (TextUtils.isEmpty(value)) {
			data = httpConnector.getUserInfo();
		} else {
			data = httpConnector.getUserInfo(value);
		}
		// A null result leaves the previously stored user in place rather than clearing it.
		if (data != null) {
			updUserInfo(data);
		}
		// Callbacks are posted to the UI thread, and only when an activity and at least one
		// handler exist.
		if (activity != null && (updOKHandle != null || updEmptyHandle != null)) {
			final EUser eUser = data;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (eUser == null && updEmptyHandle != null) {
						updEmptyHandle.handle();
					}
					if (eUser != null && updOKHandle != null) {
						updOKHandle.handle(eUser);
					}
				}
			});
		}
	}

	/**
	 * 手动刷新用户登录信息（执行于二线程中）
	 * 
	 * @param updOKHandle
	 * @param updEmptyHandle
	 */
	public void updUserInfoHandle(ISimpleValueHandle updOKHandle, ISimpleHandle updEmptyHandle) {
		updUserInfoHandle(null, updOKHandle, updEmptyHandle);
	}

	/**
	 * 更新用户信息（启用新线程处理）<br/>
	 * 执行于UI中<br/>
	 * 
	 * @param updOKHandle
	 * @param updEmptyHandle
	 */
	public void updUserInfoHandleForNewThread(final ISimpleValueHandle updOKHandle, final ISimpleHandle updEmptyHandle) {
		new Thread() {
			@Override
			public void run() {
				updUserInfoHandle(null, updOKHandle, updEmptyHandle);
			}
		}.start();
	}

	/**
	 * 保存当前用户登录信息<br/>
	 * 
	 * @param eUser
	 */
	public static void updUserInfo(EUser eUser) {
		// Passing null logs the user out in memory; getUserInfo then returns null.
		AppChaoYiHui.getSingleton().eUser = eUser;
	}

}
