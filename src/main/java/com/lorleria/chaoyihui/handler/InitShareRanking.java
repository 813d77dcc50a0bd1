/*
 * Builds the invite-ranking list page. It sets the background and adds a bottom-bar item that
 * requests user info when tapped. It also gives ListUtils a loader that fetches the ranking list
 * and updates the label showing the current user's invite count. Each load first asks UserUtils
 * for the user, stores that user's count in myShareNumber, fetches the ranking list, then posts a
 * UI update that reads myShareNumber. The returned EPageView is kept so getCurrentPageView can
 * hand it back.
 */
package com.lorleria.chaoyihui.handler;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.RankingShareAdapter;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EShare;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;
import com.lorleria.chaoyihui.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class InitShareRanking implements IListViewInitHandle{
	private HttpConnector httpConnector;
	private ChaoYiHuiSubActivity activity;
	private UserUtils userUtils;
	private EPageView ePageView;
	/**
	 * -1 means no count has been loaded; the UI update in the loader shows a login prompt instead
	 * of a number while it holds.
	 */
	private int myShareNumber=-1;//我的分享链接被注册的数量
	@Override
	public EPageView init(ChaoYiHuiSubActivity chaoYiHuiSubActivity,
			View viewParent, Object listener, ListUtils listUtils,HttpConnector hc,int type) {
		httpConnector=hc;
		activity=chaoYiHuiSubActivity;
		userUtils=new UserUtils(activity, httpConnector);
		activity.findViewById(R.id.llBg).setBackgroundColor(activity.getResources().getColor(R.color.active_1));
		
		//初始化底部条数据
		LinearLayout llItems2=(LinearLayout)activity.findViewById(R.id.llItems2);
		View viewRanking=activity.getLayoutInflater().inflate(R.layout.chaoyihui_include_ptrg_list_item_bottom_ranking2, null);
		activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_62.png", ((ImageView)viewRanking.findViewById(R.id.ivBottomIcon)), activity.defOptions3);
		// Tapping the bottom item requests user info with no callback, passing true where the
		// loader passes false.
		viewRanking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg) {
				userUtils.getUserInfoHandle(null,null, true);
			}
		});
		llItems2.addView(viewRanking);
		
		final ArrayList<EShare> datas= new  ArrayList<EShare>();
		RankingShareAdapter adapter=new RankingShareAdapter(datas,activity);
		// Both arguments are ignored, so every refresh fetches the same ranking whatever search
		// text or page ListUtils supplies.
		ISimpleValue2ReturnHandle loadDatasHandle=new ISimpleValue2ReturnHandle() {
			@Override
			public Object handle(Object value1, Object value2) {
				// The callback overwrites myShareNumber only when user info is delivered; if it
				// never runs, the field keeps its earlier value, -1 on first load.
				userUtils.getUserInfoHandle(new ISimpleValueHandle() {//加载用户信息
					@Override
					public void handle(Object value) {
						EUser eUser=(EUser)value;
						myShareNumber=httpConnector.getNumByCodeAll(eUser.signal);//获取我的分享链接被注册的数量
					}
				},null, false);
				List<EShare> shareToptenz=httpConnector.getShareToptenz();
				// The label change is posted with runOnUiThread, so the loader itself may run on a
				// background thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(myShareNumber==-1){
							((TextView)activity.findViewById(R.id.tvMyRank)).setText("登录查看我的邀请榜排名");
						}else{
							((TextView)activity.findViewById(R.id.tvMyRank)).setText("历史成功邀请总数:"+myShareNumber);
						}
					}
				});
				return shareToptenz;
			}
		};
		ePageView=listUtils.getPageView(activity,viewParent, null, null, datas, adapter, listener, loadDatasHandle,null);
		// Only pull-down refresh is enabled and no last-item listener is set, so the ranking is
		// never extended page by page.
		ePageView.ptrgvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		ePageView.ptrgvList.setHeaderLoadingAndFooterFont(R.color.white);
		return ePageView;
	}
	@Override
	public EPageView getCurrentPageView() {
		return ePageView;
	}
	@Override
	public void initMenu(Menu menu,int type) {
	}
}
