/*
 * Builds a screen of ways to earn the in-app currency. `onCreate` sets the layout and then calls
 * `findViews`, `init` and `setListener` in that order. `init` appends one tappable row per entry
 * into `llActivities` and ties each row to a handler that opens another screen. Several handlers
 * first go through `userUtils.getUserInfoHandle` and start their screen only inside its value
 * callback. A user-info lookup at the end of `init` adds a member-welfare row at position 1 or 7,
 * and `onPause` hides any alert toast.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.LayoutUtil;
import com.lorleria.chaoyihui.util.UserUtils;

public class MemberActivitiesActivity extends ChaoYiHuiSubActivity {

	private LinearLayout llActivities;

	private UserUtils userUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_member_activities);

		// `findViews` must run before `init`, because `init` adds rows to `llActivities` and would
		// fail on a null field.
		findViews();
		init();
		setListener();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("潮币简介")
				.setIcon(R.drawable.chaoyihui_icon_question)
				.setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								UserUtils.showWealthSynopsis();
								// Returning false leaves the click unconsumed, so the menu
								// framework may still run its default handling for the item.
								return false;
							}
						}).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	protected void findViews() {
		llActivities = (LinearLayout) findViewById(R.id.llActivities);
	}

	@Override
	protected void init() {
		initBar("我要潮币");

		// `userUtils` is created only here, so `goVipReceive`, `goGuaGuaLe`, `goGame1` and
		// `goGame2` need `init` to have run before any row is tapped.
		userUtils = new UserUtils(this, new HttpConnector());

		// Rows appear in the order of these calls. `initVipReceive` later positions its row
		// against this order.
		LayoutUtil.addSimpleItem2(this, llActivities, getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_17.png",
				"签到领潮币", "记录心情，每天领潮币", new ISimpleHandle() {
					@Override
					public void handle() {
						startActivity(new Intent(MemberActivitiesActivity.this,
								RegistrationActivity.class));
					}
				}, -1);

		LayoutUtil.addSimpleItem2(this, llActivities, getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_22.png",
				"刮刮赢潮币", "每天刮一刮，轻松赢潮币", new ISimpleHandle() {
					@Override
					public void handle() {
						goGuaGuaLe();
					}
				}, -1);

		LayoutUtil.addSimpleItem2(this, llActivities, getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_23.png",
				"拉拉赢潮币", "海量潮币等你拿", new ISimpleHandle() {
					@Override
					public void handle() {
						startActivity(new Intent(MemberActivitiesActivity.this,
								WheelSlotActivity.class));
					}
				}, -1);

		LayoutUtil.addSimpleItem2(this, llActivities, getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_20.png",
				"分享赚潮币", "快乐齐分享，轻松赚潮币", new ISimpleHandle() {
					@Override
					public void handle() {
						startActivity(new Intent(MemberActivitiesActivity.this,
								ShareAwardActivity.class));
					}
				}, -1);

		LayoutUtil.addSimpleItem2(this, llActivities, getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_21.png",
				"邀请领潮币", "邀请好友领取更多潮币", new ISimpleHandle() {
					@Override
					public void handle() {
						startActivity(new Intent(MemberActivitiesActivity.this,
								ShareActivity.class));
					}
				}, -1);

		LayoutUtil.addSimpleItem2(this, llActivities, getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_18.png",
				"最强眼力", "你的眼睛跟得上吗？", new ISimpleHandle() {
					@Override
					public void handle() {
						goGame1();
					}
				}, -1);

		LayoutUtil.addSimpleItem2(this, llActivities, getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_19.png",
				"翻翻赢潮币", "记忆风暴，潮币随时疯抢", new ISimpleHandle() {
					@Override
					public void handle() {
						goGame2();
					}
				}, -1);

		// This row is added with a null handler, unlike every other row in this method.
		LayoutUtil.addSimpleItem2(this, llActivities, getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_25.png",
				"更多福利", "更多福利，敬请期待！", null, -1);

		// The currency introduction is shown automatically only while the stored preference asks
		// for it; the menu item above shows its own version on demand.
		if (AppChaoYiHui.getSingleton().myPreferences.getIsRemindWealth()) {
			UserUtils.showWealthSynopsis2();
		}

		// VIP members get the daily-welfare entry near the top, others after the regular items
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			@Override
			public void handle(Object value) {
				EUser eUser = (EUser) value;

				// A VIP user gets the welfare row at index 1, and any other user gets it at index
				// 7.
				if (eUser.getIsVIP()) {
					initVipReceive(1);
				} else {
					initVipReceive(7);
				}
			}
		}, new ISimpleHandle() {
			@Override
			public void handle() {
				// If the lookup fails, the row is still added at index 7, the same place as for a
				// non-VIP user.
				initVipReceive(7);
			}
		}, false);
	}

	@Override
	protected void setListener() {
	}

	/**
	 * Unlike the fixed rows, this one uses the overload that also takes a flag and an index; the
	 * index passed in decides where the row is placed.
	 */
	private void initVipReceive(int index) {
		LayoutUtil.addSimpleItem2(this, llActivities, getLayoutInflater(),
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_24.png",
				"会员每日福利", "潮币福利天天领不停", new ISimpleHandle() {
					@Override
					public void handle() {
						goVipReceive();
					}
				}, -1, false, index);
	}

	private void goVipReceive() {
		// No failure handler is passed, so this method starts `VIPZoneActivity` only from the
		// value callback.
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			@Override
			public void handle(Object value) {
				Intent intent = new Intent(MemberActivitiesActivity.this,
						VIPZoneActivity.class);
				// `VIPZoneActivity` receives the boolean extra `INTENT_FLAG_URL` set to true.
				intent.putExtra("INTENT_FLAG_URL", true);
				startActivity(intent);
			}
		}, null, true);
	}

	private void goGuaGuaLe() {
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			@Override
			public void handle(Object value) {
				startActivity(new Intent(MemberActivitiesActivity.this,
						MemberActivitiesGuaGuaLeActivity.class));
			}
		}, null, true);
	}

	private void goGame1() {
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			@Override
			public void handle(Object value) {
				// The user info is needed here because its id goes into the game URL.
				EUser eUser = (EUser) value;

				Intent intent = new Intent(MemberActivitiesActivity.this,
						WebViewActivity.class);
				intent.putExtra("LOAD_TITLE_NAME", "最强眼力");
				intent.putExtra("GAME_MODE", true);
				// The page is served on port 8090 of `AppConstant.HOST`, and the user id is passed
				// as the `uid` query value, for example `eyes.html?uid=42` for id 42.
				intent.putExtra("LOAD_URL_NAME", "http://" + AppConstant.HOST + ":8090/"
						+ "eyes.html?uid=" + eUser.id);
				intent.putExtra("SHARE_IMG",
						AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_share_img_zqyl.jpg");
				intent.putExtra("SHARE_URL", "http://www.app.example");
				startActivity(intent);
			}
		}, null, true);
	}

	private void goGame2() {
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			@Override
			public void handle(Object value) {
				EUser eUser = (EUser) value;

				Intent intent = new Intent(MemberActivitiesActivity.this,
						WebViewActivity.class);
				intent.putExtra("LOAD_TITLE_NAME", "翻翻赢潮币");
				// The extras match those in `goGame1`; only the title, page name and share image
				// differ.
				intent.putExtra("GAME_MODE", true);
				intent.putExtra("LOAD_URL_NAME", "http://" + AppConstant.HOST + ":8090/"
						+ "fanpai.html?uid=" + eUser.id);
				intent.putExtra("SHARE_IMG",
						AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_share_img_ffycb.jpg");
				intent.putExtra("SHARE_URL", "http://www.app.example");
				startActivity(intent);
			}
		}, null, true);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The alert toast is hidden on every pause, so a toast raised on this screen does not stay
		// up after the user leaves it.
		AppChaoYiHui.getSingleton().alertUtil.hideToast();
	}
}
