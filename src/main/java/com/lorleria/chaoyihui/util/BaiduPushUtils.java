/*
 * Two static helpers for push setup: one reads an application meta-data value from the manifest,
 * the other stores a bind flag in the default shared preferences.
 */
package com.lorleria.chaoyihui.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * 百度推送的辅助方法
 */
public class BaiduPushUtils {

	/**
	 * 读取AndroidManifest中application的meta-data（如api_key），没有时返回null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				Object value = metaData.get(metaKey);
				// Values that are not strings, such as numbers, come back through toString, so a
				// numeric meta-data value is returned as text.
				return value == null ? null : value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	/**
	 * 保存是否已绑定推送
	 */
	public static void setBind(Context context, boolean flag) {
		// commit writes synchronously and blocks the caller until the flag is saved.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("bind_flag", flag).commit();
	}
}
