/*
 * Lets the signed-in user pick a new avatar from a grid and send the choice to the server. init
 * loads the user through UserUtils and only then attaches the PhotoAdapter, and if that load fails
 * the screen closes. A tap reads the tapped cell's tag as the avatar id and uploads it on a worker
 * thread. Back on the UI thread, success stores the id in the user and closes the screen.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lorleria.chaoyihui.adapter.PhotoAdapter;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.PhotoUtils;
import com.lorleria.chaoyihui.util.UserUtils;

/**
 * 设置头像
 * 
 */
public class PhotoSetActivity extends ChaoYiHuiSubActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Sentinel for a missing "INTENT_FLAG_NAME" extra; any other value marks a change that needs
	 * VIP.
	 */
	private final int INTENT_FLAG_DEFAULT = -1;

	private GridView gvPhoto;

	private EUser currentUser;

	private HttpConnector httpConnector;
	private UserUtils userUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_set_photo);
		findViews();
		init();
		setListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The switch entry is added only if currentUser is already loaded and marked VIP; before
		// the user info arrives the menu has no entry.
		if (currentUser != null && currentUser.getIsVIP()) {
			menu.add("切换类型")
					.setIcon(R.drawable.chaoyihui_bar_item_photo)
					.setOnMenuItemClickListener(
							new MenuItem.OnMenuItemClickListener() {
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									PhotoUtils.goPhotoSet(PhotoSetActivity.this);
									// Closes this grid so the avatar setup opened through
									// PhotoUtils doesn't leave it underneath.
									finish();
									return false;
								}
							}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		return true;
	}

	@Override
	protected void findViews() {
		gvPhoto = (GridView) findViewById(R.id.gvPhoto);
	}

	@Override
	protected void init() {
		initBar("选择头像");
		httpConnector = new HttpConnector();
		userUtils = new UserUtils(this, httpConnector);
		// The grid gets its adapter only in the success callback, so no item can be tapped while
		// currentUser is still null; the second callback closes the screen instead.
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			@Override
			public void handle(Object obj) {
				currentUser = (EUser) obj;

				gvPhoto.setAdapter(new PhotoAdapter(PhotoSetActivity.this));
				gvPhoto.setClipToPadding(false);
			}
		}, new ISimpleHandle() {
			@Override
			public void handle() {
				finish();
			}
		}, true);
	}

	@Override
	protected void setListener() {
		gvPhoto.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int flag = getIntent().getIntExtra("INTENT_FLAG_NAME",
				INTENT_FLAG_DEFAULT);

		// Example: with the extra missing, flag is -1 and the update proceeds for anyone; with
		// flag 1 and a non-VIP user, only the notice is shown and nothing is sent.
		if (flag != INTENT_FLAG_DEFAULT && !currentUser.getIsVIP()) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("温馨提示",
					"开通潮翼汇会员即可免费更换会员头像");
		} else {
			AppChaoYiHui.getSingleton().alertUtil
					.showLoading("头像正在更新，请稍候..");

			// Made final so the worker thread and the UI callback can both capture it.
			final Integer rid = (Integer) view.getTag();

			new Thread() {
				@Override
				public void run() {
					try {
						// Half-second pause before the request; an interrupt only prints the trace
						// and the upload still runs.
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					final String status = httpConnector.sendUpdPhoto(rid);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only the exact status "1" counts as success; null or any other value
							// shows the failure alert.
							if ("1".equals(status)) {
								AppChaoYiHui.getSingleton().alertUtil
										.hideCurrentPopupWindow();
								AppChaoYiHui.getSingleton().alertUtil
										.showToast("头像更新成功！");

								// Keeps the in-memory user in step with the server.
								currentUser.photo = rid;

								finish();
							} else {
								AppChaoYiHui.getSingleton().alertUtil.showAlert(
										"头像更新失败", "很抱歉，头像更新失败，请稍候重试！");
							}
						}
					});
				}
			}.start();
		}
	}

}
