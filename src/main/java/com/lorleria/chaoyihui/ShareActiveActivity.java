/*
 * Shows the details of a share activity, rebuilt from Intent extras: title, minimum invite count,
 * HTML summary, start and end times, and a fixed banner image. The share button calls showShare,
 * and the action bar carries one item that opens the activity ranking.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lorleria.chaoyihui.entity.EShareActive;

public class ShareActiveActivity extends ChaoYiHuiSubActivity implements View.OnClickListener {

	private TextView tvTitle, tvLowestNum, tvSummary, tvTime;
	private Button btnShare;
	private ImageView ivIcon;
	private EShareActive eShareActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_share_active);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		tvTitle = (TextView) findViewById(R.id.tvTitleName);
		tvLowestNum = (TextView) findViewById(R.id.tvLowestNum);
		tvSummary = (TextView) findViewById(R.id.tvSummary);
		tvTime = (TextView) findViewById(R.id.tvTime);
		btnShare = (Button) findViewById(R.id.btnShare);
		ivIcon = (ImageView) findViewById(R.id.ivIcon);
	}

	@Override
	protected void init() {
		initBar("活动详情");
		// Each field is copied from the extra with the same name, except isend, which is read from
		// "Isend" with true as the default. TopNum defaults to 0, and string fields are null when
		// their extra is missing.
		eShareActive = new EShareActive();
		eShareActive.ShID = getIntent().getStringExtra("ShID");
		eShareActive.Title = getIntent().getStringExtra("Title");
		eShareActive.Summary = getIntent().getStringExtra("Summary");
		eShareActive.beginTime = getIntent().getStringExtra("beginTime");
		eShareActive.entTime = getIntent().getStringExtra("entTime");
		eShareActive.State = getIntent().getStringExtra("State");
		eShareActive.TopNum = getIntent().getIntExtra("TopNum", 0);
		eShareActive.LowestNum = getIntent().getStringExtra("LowestNum");
		eShareActive.AddTime = getIntent().getStringExtra("AddTime");
		eShareActive.isend = getIntent().getBooleanExtra("Isend", true);

		tvTitle.setText(eShareActive.Title);
		tvLowestNum.setText("活动最低邀请数:" + eShareActive.LowestNum);
		// The summary is parsed as HTML, so tags sent in the extra are rendered as formatting
		// rather than shown as text.
		tvSummary.setText(Html.fromHtml(eShareActive.Summary));
		tvTime.setText("开始时间:" + eShareActive.beginTime + "\n结束时间:" + eShareActive.entTime);
		// imageLoader and defOptions2 are inherited from the base activity, and the banner is the
		// same fixed image for every share activity.
		imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_share_active_top_img.png", ivIcon, defOptions2);
	}

	@Override
	protected void setListener() {
		btnShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnShare:
			showShare();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The menu is cleared and rebuilt each time it is prepared, so the ranking item is never added
	 * twice. Returning true keeps the menu shown, while the click handler returns false after
	 * opening the ranking.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		menu.add("活动排行榜").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				AppChaoYiHui.getSingleton().goShareActiveRanking(ShareActiveActivity.this);
				return false;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

}
