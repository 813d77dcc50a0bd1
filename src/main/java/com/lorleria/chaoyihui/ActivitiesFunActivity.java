/*
 * Builds a menu of seven rows with LayoutUtil.addSimpleItem. Most rows navigate directly through
 * the app singleton, WebViewActivity or another screen. Two rows do work first. The invite-ranking
 * row fetches share-activity status on a background thread and uses it to choose between two
 * ranking screens. The camera row loads the user through UserUtils and requires a non-empty
 * signal; otherwise it shows a prompt that leads to ShareActivity. The single HttpConnector made
 * in init is shared by UserUtils and goShareRanking.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.entity.EShareActive;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.LayoutUtil;
import com.lorleria.chaoyihui.util.UserUtils;

public class ActivitiesFunActivity extends ChaoYiHuiSubActivity {

    private LinearLayout llItems;

    private TextView tvEmptyTips;

    private HttpConnector httpConnector;

    private UserUtils userUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.chaoyihui_activity_activities);
	findViews();
	init();
	setListener();
    }

    @Override
    protected void findViews() {
	llItems = (LinearLayout) findViewById(R.id.llItems);
	tvEmptyTips = (TextView) findViewById(R.id.tvEmptyTips);
    }

    @Override
    protected void init() {
	initBar("找乐");
	httpConnector = new HttpConnector();
	// UserUtils gets the same connector, and both must exist before any row is tapped.
	userUtils = new UserUtils(this, httpConnector);
	tvEmptyTips.setVisibility(View.GONE);

	LayoutUtil.addSimpleItem(ActivitiesFunActivity.this, llItems, getLayoutInflater(),
		AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_13.png", "我要投票", new ISimpleHandle() {
		    @Override
		    public void handle() {
			AppChaoYiHui.getSingleton().goVoteActiveActivity(ActivitiesFunActivity.this);
		    }
		}, 4, true);

	LayoutUtil.addSimpleItem(ActivitiesFunActivity.this, llItems, getLayoutInflater(),
		AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_11.png", "游戏", new ISimpleHandle() {
		    @Override
		    public void handle() {
			// The game row passes its title and page URL to WebViewActivity under the
			// LOAD_TITLE_NAME and LOAD_URL_NAME keys.
			Intent intent = new Intent(ActivitiesFunActivity.this, WebViewActivity.class);
			intent.putExtra("LOAD_TITLE_NAME", "游戏");
			intent.putExtra("LOAD_URL_NAME", "http://wap.portal.example:8011/show/GameCenter.html");
			startActivity(intent);
		    }
		}, 2, false);

	LayoutUtil.addSimpleItem(ActivitiesFunActivity.this, llItems, getLayoutInflater(),
		AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_12.png", "壁纸", new ISimpleHandle() {
		    @Override
		    public void handle() {
			AppChaoYiHui.getSingleton().goWallpaper(ActivitiesFunActivity.this);
		    }
		}, 3, true);

	LayoutUtil.addSimpleItem(ActivitiesFunActivity.this, llItems, getLayoutInflater(),
		AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_8.png", "潮币榜", new ISimpleHandle() {
		    @Override
		    public void handle() {
			AppChaoYiHui.getSingleton().goRanking(ActivitiesFunActivity.this);
		    }
		}, -1, false);

	LayoutUtil.addSimpleItem(ActivitiesFunActivity.this, llItems, getLayoutInflater(),
		AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_14.png", "邀请榜", new ISimpleHandle() {
		    @Override
		    public void handle() {
			goShareRanking();
		    }
		}, 5, true);

	LayoutUtil.addSimpleItem(ActivitiesFunActivity.this, llItems, getLayoutInflater(),
		AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_15.png", "有奖相机", new ISimpleHandle() {
		    @Override
		    public void handle() {
			goActivitiesCamera();
		    }
		}, 6, false);

	LayoutUtil.addSimpleItem(ActivitiesFunActivity.this, llItems, getLayoutInflater(),
		AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_16.png", "全民竞猜", new ISimpleHandle() {
		    @Override
		    public void handle() {
			// Opens directly, with no user or network check.
			startActivity(new Intent(ActivitiesFunActivity.this, WorldCupActivity.class));
		    }
		}, -1, true);
    }

    @Override
    protected void setListener() {
    }

    /**
     * The button handler hides the popup before starting ShareActivity, so the alert is not left
     * over the next screen.
     */
    private void noSignal() {
	AppChaoYiHui.getSingleton().alertUtil.showAlert("设置暗号", "参加有奖街景相机活动需要先设置一个暗号哦，赶快设置一个吧！", "设置",
		new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
			AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
			startActivity(new Intent(ActivitiesFunActivity.this, ShareActivity.class));
		    }
		});
    }

    private void goShareRanking() {
	// The loading popup is hidden in the UI callback on both branches, so it closes whatever the
	// fetch returns.
	AppChaoYiHui.getSingleton().alertUtil.showLoading("正在加载..");
	new Thread() {
	    @Override
	    public void run() {
		final EShareActive eShareActive = httpConnector.getShareActive();
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
			// The active ranking opens only when a response exists and isend is false. A null
			// result (failed fetch) or an ended activity both fall back to the regular ranking.
			if (eShareActive != null && !eShareActive.isend) {
			    AppChaoYiHui.getSingleton().goShareActiveRanking(ActivitiesFunActivity.this);
			} else {
			    AppChaoYiHui.getSingleton().goShareRanking(ActivitiesFunActivity.this);
			}
		    }
		});
	    }
	}.start();
    }

    private void goActivitiesCamera() {
	// The user info is delivered asynchronously as an Object and cast to EUser in the callback.
	// The null and true arguments are passed to UserUtils as-is.
	userUtils.getUserInfoHandle(new ISimpleValueHandle() {
	    @Override
	    public void handle(Object obj) {
		EUser eUser = (EUser) obj;
		// TextUtils.isEmpty treats both null and "" as empty, and either case routes to the signal
		// prompt.
		if (TextUtils.isEmpty(eUser.signal)) {
		    noSignal();
		} else {
		    startActivity(new Intent(ActivitiesFunActivity.this, ActivitiesCameraActivity.class));
		}
	    }
	}, null, true);
    }

}
