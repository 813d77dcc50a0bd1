/*
 * Reads the SIM subscriber ID through TelephonyManager and maps its leading digits to a carrier
 * name string. Any failure while reading gives null, and so does a prefix outside the listed ones.
 */
package com.lorleria.chaoyihui.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡信息
 */
public class SIMCardInfoUtil {

	/**
	 * 获取SIM卡的IMSI（用户识别码），没有SIM卡或没有权限时返回null
	 */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Can itself be null when no SIM is present; getProvidersName checks for that.
			return telephonyManager.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取SIM卡的运营商名称（按IMSI的MCC+MNC判断），无法判断时返回null
	 */
	public static String getProvidersName(Context context) {
		String imsi = getIMSI(context);
		if (imsi == null)
			return null;
		// Only the first five digits are compared, so any IMSI with one of these prefixes matches
		// regardless of length.
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
			return "中国移动";
		} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
			return "中国联通";
		} else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
			return "中国电信";
		}
		return null;
	}
}
