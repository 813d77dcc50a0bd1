package com.lorleria.chaoyihui.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.MainActivity;
import com.lorleria.chaoyihui.MsgActivity;
import com.lorleria.chaoyihui.NoticeGoActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EMessage;
import com.lorleria.chaoyihui.util.BaiduPushUtils;
import com.lorleria.chaoyihui.util.UserUtils;

import java.util.List;

import org.json.JSONObject;

public class PushMessageReceiver extends FrontiaPushMessageReceiver {

	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	/**
	 * 实现纯透传消息的接收，用于定制化开发。 Push purely transparent message callback interface, for
	 * custom development.
	 * 
	 * @param context
	 *            上下文<br>
	 *            Context
	 * @param message
	 *            接收到的消息内容<br>
	 *            Received message content
	 * @param customContentString
	 *            自定义内容, 为空或者json字符串<br>
	 *            Custom content, is empty or a json string
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		// The payload is read from message itself; customContentString is not used.
		if (message != null && !TextUtils.isEmpty(message)) {
			JSONObject customJson;
			try {
				customJson = new JSONObject(message);
				// Only the first key present is handled, checked in the order events, prizes,
				// system. isNull is also true for a missing key, so a message with none of the
				// three is dropped.
				if (!customJson.isNull("NOTIFICATION_EEVENTS_KEY")) {
					showNotification(customJson, R.drawable.chaoyihui_app_logo,
							"NOTIFICATION_EEVENTS_KEY");
				} else if (!customJson
						.isNull("NOTIFICATION_PRIZES_KEY")) {
					showNotification(customJson, R.drawable.chaoyihui_app_logo,
							"NOTIFICATION_PRIZES_KEY");
				} else if (!customJson
						.isNull("NOTIFICATION_SYSTEM_KEY")) {
					showNotification(customJson, R.drawable.chaoyihui_app_logo,
							"NOTIFICATION_SYSTEM_KEY");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 实现通知栏相关的通知接收
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	/*------------------------onBind----------------------*/

	/**
	 * 方法，绑定接口。返回状态码和相关信息。<br>
	 * Bind method that returns status codes and associated information
	 * 
	 * @param context
	 *            上下文<br>
	 *            Context
	 * @param errorCode
	 *            返回码<br>
	 *            Return code
	 * @param appid
	 *            应用id。<br>
	 *            Application id.
	 * @param userId
	 *            应用的用户id。 <br>
	 *            Users id application
	 * @param channelId
	 *            Push通道id。 <br>
	 *            Push channel id
	 * @param requestId
	 *            请求唯一的uuid。
	 *            Request unique uuid
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// The app server is told about the binding below even when errorCode is nonzero; only the
		// bind flag and the saved push info depend on success.
		if (errorCode == 0) {
			// 绑定成功设置已绑定标志，方便有需要的地方根据状态使用：
			BaiduPushUtils.setBind(context, true);
			// 2、自行记录推送信息
			AppChaoYiHui.getSingleton().myPreferences.saveBaiduPushInfo(userId,
					channelId);
		}

		// 3、通知app-server已经绑定channelId。
		AppChaoYiHui.getSingleton().sendBaiduPushBind(context,
				UserUtils.getImsiOrPhone(), userId, channelId, false, null);
	}

	/**
	 * 方法，解除绑定。返回状态码和相关信息。<br>
	 * Unbind method that returns status codes and associated information
	 * 
	 * @param context
	 *            上下文<br>
	 *            Context
	 * @param errorCode
	 *            返回码<br>
	 *            Return code
	 * @param requestId
	 *            请求唯一的uuid。
	 *            Request unique uuid
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		if (errorCode == 0) {
			// 解绑定成功设置未绑定标志，方便有需要的地方根据状态使用：
			BaiduPushUtils.setBind(context, false);
		}
	}

	public static void showMessage(EMessage eMessage, int iconRes) {
		// The message is stored first so its database id can serve as the notification id, giving
		// each stored message its own notification.
		int id = AppChaoYiHui.getSingleton().dataSupport.addMessage(eMessage);// 添加消息
		eMessage.id = id;

		Activity currentActivity = AppChaoYiHui.getSingleton().currentActivity;
		if (currentActivity != null) {
			// Exact class comparison, so subclasses of these activities do not match.
			if (currentActivity.getClass() == MainActivity.class) {
				((MainActivity) currentActivity).initUnreadMessagesNumber();
				((MainActivity) currentActivity).updFragment(2);
				// 刷新界面
			} else if (currentActivity.getClass() == MsgActivity.class) {
				((MsgActivity) currentActivity).goRefresh();// 刷新界面
				// While MsgActivity is in front, the refreshed list replaces the notification;
				// MainActivity still falls through.
				return;
			}
		}

		if (AppChaoYiHui.getSingleton().myPreferences
				.getIsMessageNotification()) {
			// Prize messages are stored but never raise a notification.
			if (!"NOTIFICATION_PRIZES_KEY".equals(eMessage.type)) {
				Intent intent = null;
				// A non-empty go value opens NoticeGoActivity with that URL; otherwise the
				// notification opens the message list.
				if (!TextUtils.isEmpty(eMessage.go)) {
					intent = new Intent(AppChaoYiHui.getSingleton(),
							NoticeGoActivity.class);
					intent.putExtra("INTENT_FLAG_URL", eMessage.go);
					intent.putExtra("INTENT_FLAG_TYPE", 1);
				} else {
					intent = new Intent(AppChaoYiHui.getSingleton(),
							MsgActivity.class);
				}
				AppChaoYiHui.getSingleton().alertUtil.showNotification(id,
						iconRes, eMessage.title, eMessage.content, intent);
			}
		}
	}

	private void showNotification(JSONObject customJson, int iconRes, String ket)
			throws Exception {
		String stringData = customJson.getString(ket);
		// The value under the key is parsed as a second JSON object, so the payload nests one JSON
		// document inside another.
		JSONObject jsonData = new JSONObject(stringData);
		EMessage eMessage = new EMessage();
		eMessage.type = ket;
		eMessage.title = jsonData.getString("title");
		eMessage.date = jsonData.getString("date");
		eMessage.content = jsonData.getString("content");
		// go is optional; title, date and content are required and getString throws without them.
		if (jsonData.has("go")) {
			eMessage.go = jsonData.getString("go");
		}
		showMessage(eMessage, iconRes);
	}


	public static String getTypeContent(String type) {
		if ("NOTIFICATION_EEVENTS_KEY".equals(type)) {
			return "限免预告";
		} else if ("NOTIFICATION_PRIZES_KEY".equals(type)) {
			return "奖品消息";
		} else if ("NOTIFICATION_SYSTEM_KEY".equals(type)) {
			return "系统公告";
		}
		// Unknown or null types give null.
		return null;
	}
}
