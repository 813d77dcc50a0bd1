/*
 * Sets up the invite-ranking screen for the current share campaign. init adds a top and a bottom
 * view and wires three buttons: one for campaign details, one for the overall ranking and one that
 * opens ShareActivity. It then passes an adapter and a load callback to ListUtils.getPageView.
 * Each load fetches the campaign into eShareActive and the user's invite count into myShareNumber,
 * then fetches the top list and pads it to the campaign's TopNum. After that it updates tvMyRank
 * on the UI thread. The details button reads eShareActive, so it only has data after a load has
 * run.
 */
package com.lorleria.chaoyihui.handler;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.ShareActiveActivity;
import com.lorleria.chaoyihui.ShareActivity;
import com.lorleria.chaoyihui.adapter.RankingShareAdapter;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EShare;
import com.lorleria.chaoyihui.entity.EShareActive;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;
import com.lorleria.chaoyihui.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class InitShareActiveRanking implements IListViewInitHandle {

	private HttpConnector httpConnector;
	private ChaoYiHuiSubActivity activity;
	private EPageView ePageView;
	private UserUtils userUtils;
	/**
	 * Null until a load stores the campaign; replaced on every refresh.
	 */
	private EShareActive eShareActive;
	/**
	 * -1 means no count is known and makes the label show a login prompt. Only the user callback
	 * in the loader overwrites it, and nothing sets it back to -1 afterwards.
	 */
	private int myShareNumber=-1;

	@Override
	public EPageView init(ChaoYiHuiSubActivity activity, View viewParent, Object headView, ListUtils listUtils, HttpConnector httpConnector, int type) {
		this.httpConnector = httpConnector;
		this.activity = activity;
		this.userUtils = new UserUtils(this.activity, this.httpConnector);

		this.activity.findViewById(R.id.llBg).setBackgroundColor(this.activity.getResources().getColor(R.color.active_1));
		LinearLayout llItems =(LinearLayout) this.activity.findViewById(R.id.llItems);
		LinearLayout llItems2 =(LinearLayout) this.activity.findViewById(R.id.llItems2);

		View viewTop=this.activity.getLayoutInflater().inflate(R.layout.chaoyihui_include_ptrg_list_item_top_share_active, null);
		llItems.addView(viewTop);
		
		View viewRanking=this.activity.getLayoutInflater().inflate(R.layout.chaoyihui_include_ptrg_list_item_bottom_ranking2, null);
		viewRanking.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				InitShareActiveRanking.this.userUtils.getUserInfoHandle(null, null, true);
			}
		});
		this.activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_62.png", ((ImageView) viewRanking.findViewById(R.id.ivBottomIcon)),this.activity.defOptions3);
		llItems2.addView(viewRanking);

		((Button) this.activity.findViewById(R.id.btnDetails)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a loaded campaign that has a Title, an alert is shown instead of opening
				// the details screen.
				if (eShareActive != null && eShareActive.Title != null) {
					Intent intent =new Intent(activity, ShareActiveActivity.class);
					intent.putExtra("ShID", eShareActive.ShID);
					intent.putExtra("Title", eShareActive.Title);
					intent.putExtra("Summary", eShareActive.Summary);
					intent.putExtra("beginTime", eShareActive.beginTime);
					intent.putExtra("entTime", eShareActive.entTime);
					intent.putExtra("State", eShareActive.State);
					intent.putExtra("TopNum", eShareActive.TopNum);
					intent.putExtra("LowestNum", eShareActive.LowestNum);
					intent.putExtra("AddTime", eShareActive.AddTime);
					intent.putExtra("Isend", eShareActive.isend);
					activity.startActivity(intent);
				} else {
					AppChaoYiHui.getSingleton().alertUtil.showAlert("活动获取失败", "很抱歉，活动获取失败，请稍后重试。");
				}
			}
		});

		((Button) this.activity.findViewById(R.id.btnOverall)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppChaoYiHui.getSingleton().goShareRanking(activity);
			}
		});

		((Button) this.activity.findViewById(R.id.btnSignal)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.startActivity(new Intent(activity, ShareActivity.class));
			}
		});

		final List<EShare> datas = new ArrayList<EShare>();
		RankingShareAdapter adapter = new RankingShareAdapter(datas, this.activity);
		ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle() {

			@Override
			public Object handle(Object value1, Object value2) {
				// The order matters: the campaign must be loaded before the padding below, which
				// reads TopNum and LowestNum from it.
				eShareActive = InitShareActiveRanking.this.httpConnector.getShareActive();

				InitShareActiveRanking.this.userUtils.getUserInfoHandle(new ISimpleValueHandle() {
					@Override
					public void handle(Object value) {
						EUser eUser = (EUser) value;
						// The count comes from getNumByCode applied to the user's signal field.
						myShareNumber=httpConnector.getNumByCode(eUser.signal);
					}
				}, null, false);

				List<EShare> eShares = InitShareActiveRanking.this.httpConnector.getShareToptenzByTime();
				
				// 不足榜单人数时以占位项补齐
				if(eShares !=null && eShareActive !=null && eShares.size() < eShareActive.TopNum){
					for (int i = eShares.size(); i < eShareActive.TopNum; i++) {
						EShare eShare=new EShare();
						eShare.UserName="虚位以待";
						eShare.sharenum=eShareActive.LowestNum;
						eShares.add(eShare);
					}
				}
				// The label is updated through runOnUiThread because views must be changed on the
				// UI thread.
				InitShareActiveRanking.this.activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The count is shown only if the user callback has already replaced the -1
						// by the time this runs.
						if (myShareNumber == -1) {
							((TextView) InitShareActiveRanking.this.activity.findViewById(R.id.tvMyRank)).setText("登录查看我的邀请榜排名");
						} else {
							((TextView) InitShareActiveRanking.this.activity.findViewById(R.id.tvMyRank)).setText("活动期成功邀请数:" + myShareNumber);
						}
					}
				});
				

				return eShares;
			}
		};

		// No click handler is passed, so list rows have no tap action.
		this.ePageView = listUtils.getPageView(activity, viewParent, null, null, datas, adapter, headView, loadDatasHandle, null);
		this.ePageView.ptrgvList.setMode(Mode.PULL_DOWN_TO_REFRESH);
		// The header and footer loading text are set to white.
		this.ePageView.ptrgvList.setHeaderLoadingAndFooterFont(R.color.white);

		return this.ePageView;
	}

	@Override
	public EPageView getCurrentPageView() {
		return this.ePageView;
	}

	@Override
	public void initMenu(Menu menu, int type) {

	}
}
