package com.lorleria.chaoyihui;

import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorleria.chaoyihui.entity.EMessage;
import com.lorleria.chaoyihui.util.ActivitiesUtils;
import com.lorleria.chaoyihui.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 * 
 */
public class MsgActivity extends ChaoYiHuiSubActivity {

	private ListView lvMessage;
	private SwipeRefreshLayout srlRefresh;
	private TextView tvUnreadMsgCount;
	private List<EMessage> eMessages = new ArrayList<EMessage>();
	private ListMessageAdapter listMessageAdapter;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private ActivitiesUtils activitiesUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_msg);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		lvMessage = (ListView) findViewById(R.id.lvMessage);
		srlRefresh = (SwipeRefreshLayout) findViewById(R.id.srlRefresh);
		tvUnreadMsgCount = (TextView) findViewById(R.id.tvUnreadMsgCount);
	}

	@Override
	protected void init() {
		initBar("我的消息");
		AppChaoYiHui.getSingleton().alertUtil.cancelAllMsgNotification();
		activitiesUtils = new ActivitiesUtils(this);
		eMessages = AppChaoYiHui.getSingleton().dataSupport.getMessages(eMessages);
		listMessageAdapter = new ListMessageAdapter();
		lvMessage.setAdapter(listMessageAdapter);
		tvUnreadMsgCount.setTag(0);
		tvUnreadMsgCount.setVisibility(View.GONE);
		goLvMessageBottom();
	}

	@Override
	protected void setListener() {
		tvUnreadMsgCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goLvMessageBottom();
			}
		});

		lvMessage.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// 滑到底部时全部标记为已读
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					AppChaoYiHui.getSingleton().dataSupport.readAll();
					tvUnreadMsgCount.setTag(0);
					tvUnreadMsgCount.setVisibility(View.GONE);
				}
			}
		});

		srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new Thread() {
					public void run() {
						try {
							sleep(2000);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									goRefresh();
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		});
	}

	private void goLvMessageBottom() {
		lvMessage.post(new Runnable() {
			@Override
			public void run() {
				lvMessage.setSelection(listMessageAdapter.getCount() - 1);
			}
		});
	}

	public void goRefresh() {
		List<EMessage> eMsgs = new ArrayList<EMessage>();
		eMsgs = AppChaoYiHui.getSingleton().dataSupport.getMessages(eMsgs);
		int countNew = eMsgs.size();
		int count = eMessages.size();
		if (countNew > count) {
			int unreadMsgCount = countNew - count;
			if (unreadMsgCount > 0 && lvMessage.getLastVisiblePosition() != eMessages.size() - 1) {
				tvUnreadMsgCount.setTag(unreadMsgCount);
				tvUnreadMsgCount.setText(unreadMsgCount + "");
				tvUnreadMsgCount.setVisibility(View.VISIBLE);
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
			}
			eMessages.addAll(eMsgs.subList(count, countNew));
			listMessageAdapter.notifyDataSetChanged();
		}
		srlRefresh.setRefreshing(false);
	}

	/**
	 * 获取API版本
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private static int getCurrentAPIVersion() {
		return android.os.Build.VERSION.SDK_INT; // 当前API版本

	}

	private String getTypeContent(String type) {
		if ("NOTIFICATION_EEVENTS_KEY".equals(type)) {
			return "限免预告";
		} else if ("NOTIFICATION_PRIZES_KEY".equals(type)) {
			return "奖品消息";
		} else if ("NOTIFICATION_SYSTEM_KEY".equals(type)) {
			return "系统通知";
		}
		return null;
	}

	class ListMessageAdapter extends BaseAdapter implements View.OnLongClickListener {

		@Override
		public int getCount() {
			return eMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return eMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final EMessage eMessage = eMessages.get(position);
			int eMessageType = getItemViewType(position);
			final EMessageTag eMessageTag;
			if (convertView == null || convertView.getTag() == null) {
				convertView = getLayoutInflater().inflate(R.layout.chaoyihui_message_list_item_left, null);
				eMessageTag = new EMessageTag();
				eMessageTag.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
				eMessageTag.tvUpdTime = (TextView) convertView.findViewById(R.id.tvUpdTime);
				eMessageTag.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
				eMessageTag.tvMessage.setOnLongClickListener(this);
				eMessageTag.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
				eMessageTag.tvUserName.setVisibility(View.VISIBLE);
				convertView.setTag(eMessageTag);
			} else {
				// 取出EMessageTag
				eMessageTag = (EMessageTag) convertView.getTag();
			}

			String type = getTypeContent(eMessage.type);
			if (TextUtils.isEmpty(type)) {
				eMessageTag.tvUserName.setVisibility(View.GONE);
			} else {
				eMessageTag.tvUserName.setVisibility(View.VISIBLE);
				eMessageTag.tvUserName.setText(type);
			}

			if ("NOTIFICATION_EEVENTS_KEY".equals(eMessage.type)) {
				eMessageTag.tvMessage.setBackgroundResource(R.drawable.chaoyihui_user_reply_bg_1);
			} else if ("NOTIFICATION_PRIZES_KEY".equals(eMessage.type)) {
				eMessageTag.tvMessage.setBackgroundResource(R.drawable.chaoyihui_user_reply_bg_2);
			} else if ("NOTIFICATION_SYSTEM_KEY".equals(eMessage.type)) {
				eMessageTag.tvMessage.setBackgroundResource(R.drawable.chaoyihui_user_reply_bg_3);
			}

			if (!TextUtils.isEmpty(eMessage.go)) {
				Utils.setClickableSpanForTextView(eMessageTag.tvMessage, new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						activitiesUtils.checkGoActivity(eMessage.go);
					}
				}, eMessage.title + "\n" + eMessage.content + "\n>>戳这里查看详情", ">>戳这里查看详情");
			} else {
				eMessageTag.tvMessage.setText(eMessage.title + "\n" + eMessage.content);
			}

			imageLoader.displayImage("drawable://" + R.drawable.chaoyihui_message, eMessageTag.ivPhoto, defOptions2);

			// 与上一条消息间隔不足30分钟时不显示时间
			boolean isShowUpdTime = true;
			if (position > 0) {
				EMessage lastEMessage = eMessages.get(position - 1);
				try {
					long dval = sdf.parse(eMessage.date).getTime() - sdf.parse(lastEMessage.date).getTime();
					if (dval < 30 * 60 * 1000) {
						isShowUpdTime = false;
					}
				} catch (Exception e) {
					isShowUpdTime = false;
				}
			}

			if (isShowUpdTime) {
				eMessageTag.tvUpdTime.setText(eMessage.date);
				eMessageTag.tvUpdTime.setVisibility(View.VISIBLE);
			} else {
				eMessageTag.tvUpdTime.setVisibility(View.GONE);
			}

			return convertView;
		}

		class EMessageTag {
			ImageView ivPhoto;
			TextView tvUserName;
			TextView tvUpdTime;
			TextView tvMessage;
			ProgressBar pbSending;
			TextView tvFailed;
		}

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.tvMessage:
				TextView tvMessage = ((TextView) v);
				Utils.copy(MsgActivity.this, tvMessage.getText().toString());
				break;
			}
			return false;
		}
	}

}
