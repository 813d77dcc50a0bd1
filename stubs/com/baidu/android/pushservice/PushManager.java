package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.UUID;

/**
 * Stand-in for Baidu push's PushManager (no registry serves it). Only the member the app calls.
 * There is no push server behind it: startWork binds this device at once with a user id and a
 * channel id made here, and sends the bind result to the app's own push receiver the way
 * FrontiaPushMessageReceiver reads it. No messages ever arrive through it.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, FrontiaPushMessageReceiver.METHOD_BIND);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, newId());
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, newId());
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	/**
	 * @return a new id of 18 digits, e.g. "604811723580461187"
	 */
	private static String newId() {
		return String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 900000000000000000L)
				+ 100000000000000000L);
	}
}
