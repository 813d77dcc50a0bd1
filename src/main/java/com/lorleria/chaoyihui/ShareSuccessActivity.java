/*
 * Shows the user's reward total and a list of reward entries. init fetches the user through
 * UserUtils and hands it to initShareSuccesses, which first shows the cached total. A background
 * thread then refreshes the user and loads the reward list over HttpConnector. Back on the UI
 * thread, addShareSuccess inflates one row into llSuccess for each entry that has a wealth value.
 * The failure handler given to getUserInfoHandle finishes the activity.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.entity.EShareSuccess;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;

import java.util.List;

public class ShareSuccessActivity extends ChaoYiHuiSubActivity{
	private TextView tvTotalWealth;
	private LinearLayout llSuccess;
	private ProgressBar pbLoading;
	
	private HttpConnector httpConnector;
	private UserUtils userUtils;
	/**
	 * Written by the worker thread in initShareSuccesses and read afterwards in its runOnUiThread
	 * callback; null or empty means there are no rewards to list.
	 */
	private List<EShareSuccess> eShareSuccesses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_share_success);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		tvTotalWealth = (TextView) findViewById(R.id.tvTotalWealth);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		llSuccess = (LinearLayout) findViewById(R.id.llSuccess);
	}

	@Override
	protected void init() {
		initBar("我的奖励");
		
		httpConnector = new HttpConnector();
		userUtils = new UserUtils(this,httpConnector);
		
		// The first handler receives the EUser and starts the list load; the second handler closes
		// the screen.
		userUtils.getUserInfoHandle(
				new ISimpleValueHandle() {
					public void handle(Object e) {
						initShareSuccesses((EUser) e);
					}
				}, new ISimpleHandle() {
					public void handle() {
						finish();
					}
				},true);
	}
	
	private void initShareSuccesses(final EUser eUser){
		// The total is set again from the refreshed user after the background refresh.
		tvTotalWealth.setText(eUser.shareWealthTotal + "");
		// The spinner stays visible until the UI-thread callback hides it, whether or not any
		// entries arrive.
		pbLoading.setVisibility(View.VISIBLE);

		new Thread() {
			public void run() {
				// Refreshes the user without callbacks before the list request, off the UI thread,
				// so that UserUtils.getUserInfo() in the callback below reads the updated
				// shareWealthTotal.
				userUtils.updUserInfoHandle(null, null);
				eShareSuccesses = httpConnector.getShareSuccess();

				runOnUiThread(new Runnable() {
					public void run() {
						pbLoading.setVisibility(View.GONE);
						tvTotalWealth.setText(UserUtils.getUserInfo().shareWealthTotal + "");
						// An empty or null result shows one placeholder row with no amount.
						// Otherwise entries whose wealth is null are skipped, so a non-empty list
						// made only of such entries leaves the area blank.
						if(eShareSuccesses == null || eShareSuccesses.size() == 0 ){
							addShareSuccess(R.drawable.chaoyihui_surprised, "你目前还没有奖励哦！", null);
						}else{
							for (EShareSuccess eShareSuccess : eShareSuccesses) {
								if(eShareSuccess.wealth != null){
									addShareSuccess(R.drawable.chaoyihui_red_envelope, eShareSuccess.txt, eShareSuccess.wealth);
								}
							}
						}
					}
				});
			};
		}.start();
	};
	
	/**
	 * Inflates one row with icon rid and text txt, and shows wealth with a plus sign, e.g. "5"
	 * shows as "+5", or nothing when it is null; the row is appended to llSuccess. It touches
	 * views, so it must run on the UI thread.
	 */
	private void addShareSuccess(int rid,String txt,String wealth){
		RelativeLayout rlItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.chaoyihui_rl_share_details_item, null);
		ImageView ivIcon = (ImageView) rlItem.findViewById(R.id.ivIcon);
		ivIcon.setBackgroundResource(rid);

		TextView tvTxt = (TextView) rlItem.findViewById(R.id.tvTxt);
		tvTxt.setText(txt);

		TextView tvWealth = (TextView) rlItem.findViewById(R.id.tvWealth);
		tvWealth.setText(wealth == null ? "" : "+" + wealth);

		llSuccess.addView(rlItem);
	}

	@Override
	protected void setListener() {
	}

}
