/*
 * Lets the user pick one of two identities, with the stored one preselected, and sends the choice
 * to the server when OK is pressed. The field identity holds the choice; goSelectorItem sets it
 * and restyles both items, called from init for the stored identity and from onClick for taps.
 * goIdentitySelector refuses 0, otherwise shows a loading popup and passes identity to UserUtils,
 * whose callback hides the popup and, on success, either refreshes the start page image and goes
 * back or opens the main page, depending on flag.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.FileManager;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;

public class IdentitySelectorActivity extends ChaoYiHuiSubActivity implements
		View.OnClickListener {
	private ImageView ivItem1;
	private ImageView ivItem2;
	private TextView tvItem1;
	private TextView tvItem2;
	private LinearLayout llItem1;
	private LinearLayout llItem2;
	private Button btnOK;

	/**
	 * 0 means nothing chosen yet; only goSelectorItem changes it, to 1 or 2, and
	 * goIdentitySelector will not send while it is still 0.
	 */
	private int identity = 0;
	// 来源标记：为null时更新启动页图片后返回，否则传给goMainPage
	private Boolean flag = null;
	private HttpConnector httpConnector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_identity_selector);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		llItem1 = (LinearLayout) findViewById(R.id.llItem1);
		llItem2 = (LinearLayout) findViewById(R.id.llItem2);
		ivItem1 = (ImageView) findViewById(R.id.ivItem1);
		ivItem2 = (ImageView) findViewById(R.id.ivItem2);
		tvItem1 = (TextView) findViewById(R.id.tvItem1);
		tvItem2 = (TextView) findViewById(R.id.tvItem2);
		btnOK = (Button) findViewById(R.id.btnOK);
	}

	@Override
	protected void init() {
		initBar("身份选择");
		httpConnector = new HttpConnector();
		imageLoader
				.displayImage(
						AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON
								+ "chaoyihui_identity_selector_item_1.png",
						ivItem1, defOptions2);
		imageLoader
				.displayImage(
						AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON
								+ "chaoyihui_identity_selector_item_2.png",
						ivItem2, defOptions2);

		// This local shadows the field, which changes only through goSelectorItem, so a stored
		// value other than 1 or 2 leaves both items unselected and the field at 0.
		int identity = UserUtils.getUserIdentity();
		if (identity == 1) {
			goSelectorItem(1, llItem1, tvItem1, llItem2, tvItem2);
		} else if (identity == 2) {
			goSelectorItem(2, llItem2, tvItem2, llItem1, tvItem1);
		}

		// Bundle.getBoolean gives false when the key is absent, so any extras at all make flag
		// non-null and send a successful update to goMainPage instead of back.
		if (getIntent().getExtras() != null) {
			flag = getIntent().getExtras().getBoolean("INTENT_FLAG_NAME");
		}
	}

	@Override
	protected void setListener() {
		llItem1.setOnClickListener(this);
		llItem2.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llItem1:
			goSelectorItem(1, llItem1, tvItem1, llItem2, tvItem2);
			break;
		case R.id.llItem2:
			goSelectorItem(2, llItem2, tvItem2, llItem1, tvItem1);
			break;
		case R.id.btnOK:
			goIdentitySelector();
			break;
		}

	}

	/**
	 * Callers pass the tapped item first and the other one second, so one method serves both
	 * items: the chosen one gets the selector background and white text, the other a plain
	 * background and the normal text color.
	 */
	private void goSelectorItem(int identity, LinearLayout llItemSelector,
			TextView tvItemSelector, LinearLayout llItemNotSelector,
			TextView tvItemNotSelector) {
		this.identity = identity;
		llItemSelector
				.setBackgroundResource(R.drawable.chaoyihui_identity_item_selector);
		tvItemSelector.setTextColor(getResources().getColor(R.color.white));
		llItemNotSelector
				.setBackgroundColor(getResources().getColor(R.color.null_color));
		tvItemNotSelector.setTextColor(getResources().getColor(
				R.color.chaoyihui_item_text_color1));
	}

	private void goIdentitySelector() {
		if (identity == 0) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("请选择您的身份");
		} else {
			AppChaoYiHui.getSingleton().alertUtil.showLoading("更新中..");
			// The callback receives a Boolean success value and hides the loading popup before
			// anything else, so the popup goes away on success and on failure alike.
			UserUtils.updUserIdentityForNewThread(this, httpConnector,
					identity, new ISimpleValueHandle() {
						@Override
						public void handle(Object obj) {
							AppChaoYiHui.getSingleton().alertUtil
									.hideCurrentPopupWindow();
							Boolean state = (Boolean) obj;
							if (state) {
								if (flag == null) {
									FileManager fileManager = new FileManager();
									// The start page image refresh is started with the same
									// connector before this screen goes back.
									fileManager
											.updStartPageImg(httpConnector);

									IdentitySelectorActivity.this.onBackPressed();
								} else {
									UserUtils userUtils = new UserUtils(
											IdentitySelectorActivity.this,
											httpConnector);
									userUtils.goMainPage(flag);
								}
							} else {
								AppChaoYiHui.getSingleton().alertUtil
										.showToast("更新失败");
							}
						}
					});
		}
	}

}
