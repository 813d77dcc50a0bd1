/*
 * Keeps the app's local settings in one private SharedPreferences file, each value under its own
 * fixed key. Every write uses commit(), so it is finished when the setter returns. String setters
 * go through putString, where null deletes the key, so the matching getter falls back to its
 * default. Reminder and notification flags default to true until switched off. The daily reminder
 * is stored per user under a key built from a prefix plus the user ID.
 */
package com.lorleria.chaoyihui.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorleria.chaoyihui.entity.ECityRegional;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用的本地设置（SharedPreferences）：登录信息、用户身份、当前城市、推送、提醒开关等
 */
public class MyPreferences {
	/**
	 * The file name under which all values below are stored.
	 */
	private static final String PREFERENCES_NAME = "chaoyihui";

	private static final String KEY_VERSION_CODE = "version_code";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_USER_IDENTITY = "user_identity";
	private static final String KEY_LOGIN_PHONE = "login_phone";
	private static final String KEY_AUTO_LOGIN = "auto_login";
	private static final String KEY_MESSAGE_NOTIFICATION = "message_notification";
	private static final String KEY_REMIND_REGISTRATION = "remind_registration";
	private static final String KEY_REMIND_WALLET = "remind_wallet";
	private static final String KEY_REMIND_WEALTH = "remind_wealth";
	private static final String KEY_REMIND_IDENTITY_SELECTOR = "remind_identity_selector";
	private static final String KEY_REGIONAL_ID = "regional_id";
	private static final String KEY_REGIONAL_NAME = "regional_name";
	/**
	 * A prefix, not a full key: the user ID is appended, e.g. user "42" uses
	 * "remaining_remind_42".
	 */
	private static final String KEY_REMAINING_REMIND = "remaining_remind_";
	private static final String KEY_BAIDU_PUSH_USER_ID = "baidu_push_user_id";
	private static final String KEY_BAIDU_PUSH_CHANNEL_ID = "baidu_push_channel_id";
	private static final String KEY_CONVERSATION_ID = "conversation_id";
	private static final String KEY_GRADE_UP_INFO = "grade_up_info";

	/**
	 * Opened once in the constructor and shared by every getter and setter.
	 */
	private SharedPreferences preferences;

	public MyPreferences(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private void putString(String key, String value) {
		// Removing instead of storing null makes getString return the caller's default again.
		if (value == null)
			preferences.edit().remove(key).commit();
		else
			preferences.edit().putString(key, value).commit();
	}

	/**
	 * 是否是此版本第一次运行（是则记下此版本）
	 */
	public boolean getCompareVersions(int versionCode) {
		// The default of -1 means a fresh install always counts as a first run. For example, with
		// 12 stored, passing 13 saves 13 and returns true, and a second call with 13 returns
		// false.
		if (preferences.getInt(KEY_VERSION_CODE, -1) != versionCode) {
			preferences.edit().putInt(KEY_VERSION_CODE, versionCode).commit();
			return true;
		}
		return false;
	}

	/** 当前登录用户ID，未登录为null */
	public String getUserID() {
		return preferences.getString(KEY_USER_ID, null);
	}

	public void saveUserID(String id) {
		putString(KEY_USER_ID, id);
	}

	/** 用户身份，0为未选择 */
	public int getUserIdentity() {
		return preferences.getInt(KEY_USER_IDENTITY, 0);
	}

	public void saveUserIdentity(int identity) {
		preferences.edit().putInt(KEY_USER_IDENTITY, identity).commit();
	}

	/** 手机号登录的手机号 */
	public String getUserLoginInfoPhone() {
		return preferences.getString(KEY_LOGIN_PHONE, null);
	}

	public void saveUserLoginInfoPhone(String phone) {
		putString(KEY_LOGIN_PHONE, phone);
	}

	public void clearUserLoginInfoPhone() {
		putString(KEY_LOGIN_PHONE, null);
	}

	/** 是否自动登录 */
	public boolean getIsAutoLogin() {
		// Defaults to true, so auto-login is on until the user turns it off.
		return preferences.getBoolean(KEY_AUTO_LOGIN, true);
	}

	public void setIsAutoLogin(boolean isAutoLogin) {
		preferences.edit().putBoolean(KEY_AUTO_LOGIN, isAutoLogin).commit();
	}

	/** 推送消息是否在通知栏显示 */
	public boolean getIsMessageNotification() {
		return preferences.getBoolean(KEY_MESSAGE_NOTIFICATION, true);
	}

	public void setIsMessageNotification(boolean isMessageNotification) {
		preferences.edit().putBoolean(KEY_MESSAGE_NOTIFICATION, isMessageNotification).commit();
	}

	/** 每日签到提醒 */
	public boolean getIsRemindRegistration() {
		return preferences.getBoolean(KEY_REMIND_REGISTRATION, true);
	}

	public void setIsRemindRegistration(boolean isRemindRegistration) {
		preferences.edit().putBoolean(KEY_REMIND_REGISTRATION, isRemindRegistration).commit();
	}

	/** 进入钱包时的简介提示 */
	public boolean getIsRemindWallet() {
		return preferences.getBoolean(KEY_REMIND_WALLET, true);
	}

	public void setIsRemindWallet(boolean isRemindWallet) {
		preferences.edit().putBoolean(KEY_REMIND_WALLET, isRemindWallet).commit();
	}

	/** 潮币简介提示 */
	public boolean getIsRemindWealth() {
		return preferences.getBoolean(KEY_REMIND_WEALTH, true);
	}

	public void setIsRemindWealth(boolean isRemindWealth) {
		preferences.edit().putBoolean(KEY_REMIND_WEALTH, isRemindWealth).commit();
	}

	/** 身份选择的新提示 */
	public boolean getIsRemindIdentitySelector() {
		return preferences.getBoolean(KEY_REMIND_IDENTITY_SELECTOR, true);
	}

	public void setIsRemindIdentitySelector(boolean isRemindIdentitySelector) {
		preferences.edit().putBoolean(KEY_REMIND_IDENTITY_SELECTOR, isRemindIdentitySelector).commit();
	}

	/**
	 * 当前城市，从不返回null（未保存时各字段为null）
	 */
	public ECityRegional getLocation() {
		ECityRegional eCityRegional = new ECityRegional();
		// A field is null when its key was never saved or was removed by passing null.
		eCityRegional.RegionalID = preferences.getString(KEY_REGIONAL_ID, null);
		eCityRegional.RegionalName = preferences.getString(KEY_REGIONAL_NAME, null);
		return eCityRegional;
	}

	/**
	 * 保存当前城市；传null只清除区域ID，保留定位得到的城市名
	 */
	public void saveLocation(ECityRegional eCityRegional) {
		if (eCityRegional == null) {
			// Only the ID key is removed here; the name key is kept.
			putString(KEY_REGIONAL_ID, null);
		} else {
			putString(KEY_REGIONAL_ID, eCityRegional.RegionalID);
			// A non-null object with a null RegionalName removes the stored name.
			putString(KEY_REGIONAL_NAME, eCityRegional.RegionalName);
		}
	}

	/**
	 * 今天是否还可以给此用户显示“商品尚未使用”的提醒
	 */
	public boolean getRemainingRemind(String userId) {
		// True unless the stored string matches today's formatted date, so a missing entry or any
		// earlier day allows the reminder again. A null userId is concatenated as "null" and still
		// forms a key.
		return !getToday().equals(preferences.getString(KEY_REMAINING_REMIND + userId, null));
	}

	/**
	 * 记下今天已给此用户提醒过
	 */
	public void setRemainingRemind(String userId) {
		putString(KEY_REMAINING_REMIND + userId, getToday());
	}

	private String getToday() {
		// Uses the device's default time zone and locale, so "today" follows the phone's clock.
		// The same format is used for writing and comparing.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 百度推送绑定信息 */
	public void saveBaiduPushInfo(String userId, String channelId) {
		putString(KEY_BAIDU_PUSH_USER_ID, userId);
		putString(KEY_BAIDU_PUSH_CHANNEL_ID, channelId);
	}

	public String getBaiduPushUserID() {
		return preferences.getString(KEY_BAIDU_PUSH_USER_ID, null);
	}

	public String getBaiduPushChannelID() {
		return preferences.getString(KEY_BAIDU_PUSH_CHANNEL_ID, null);
	}

	/** 在线客服会话ID，没有为null */
	public String getConversationId() {
		return preferences.getString(KEY_CONVERSATION_ID, null);
	}

	public void setConversationId(String conversationId) {
		putString(KEY_CONVERSATION_ID, conversationId);
	}

	/** 账号等级信息 */
	public String getGradeUPInfo() {
		return preferences.getString(KEY_GRADE_UP_INFO, null);
	}

	public void setGradeUPInfo(String gradeUPInfo) {
		putString(KEY_GRADE_UP_INFO, gradeUPInfo);
	}
}
