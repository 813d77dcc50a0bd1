/*
 * Lists voting activities page by page through ListUtils. Tapping an item whose tag carries an
 * activity stores that activity in shared saved state, in the same field that InitVote reads, and
 * opens the vote class screen.
 */
package com.lorleria.chaoyihui.handler;

import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.VoteActiveAdapter;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EVoteActive;
import com.lorleria.chaoyihui.entity.EVoteActiveTag;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;

import java.util.ArrayList;

/**
 * 投票活动列表
 */
public class InitVoteActive implements IListViewInitHandle  {
	private ChaoYiHuiSubActivity activity;
	private EPageView ePageView;
	private HttpConnector httpConnector;
	
	
	@Override
	public EPageView init(ChaoYiHuiSubActivity activity, View v,Object onItemClickHandle,ListUtils listUtils,HttpConnector hc,int type) {
		this.httpConnector=hc;
		this.activity=activity;
		
		LinearLayout llItems = (LinearLayout) activity.findViewById(R.id.llItems);
		LinearLayout llItems2 = (LinearLayout) activity.findViewById(R.id.llItems2);
		
		activity.findViewById(R.id.llBg).setBackgroundColor(activity.getResources().getColor(R.color.active_1));
		
		ArrayList<EVoteActive> datas = new ArrayList<EVoteActive>();
		final VoteActiveAdapter adapter = new VoteActiveAdapter(datas, activity);
		
		ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle() {
			@Override
			public Object handle(Object objSearch, Object objPage) {
				// Search text is ignored; only the page number reaches the request.
				int page=(Integer)objPage;
				return  httpConnector.getVotingActiveList(page);
			}
		};
		
		// Handles a tapped item view; its tag must be an EVoteActiveTag, or the cast fails.
		ISimpleValueHandle onItemClickHandle2 = new ISimpleValueHandle(){
			public void handle(Object obj) {
				View v=(View)obj;
				EVoteActiveTag tagData=(EVoteActiveTag)v.getTag();
				// Items without tag data, or without an activity, are ignored, so nothing is
				// stored or opened for them.
				if(tagData!=null&&tagData.eVoteActive!=null){
					AppChaoYiHui.getSingleton().objSaveState.eVoteActive=tagData.eVoteActive;
					AppChaoYiHui.getSingleton().goVoteClassActivity(activity);
				}
			}
		};
		
		
		
		// The caller's click handle is passed on as well, and this activity-opening handle goes in
		// the last argument.
		ePageView=listUtils.getPageView(activity, v, null, null, datas, adapter, onItemClickHandle, loadDatasHandle, onItemClickHandle2);

		ePageView.ptrgvList.setHeaderLoadingAndFooterFont(R.color.white);

		return ePageView;
	}
	


	@Override
	public EPageView getCurrentPageView() {
		return ePageView;
	}
	
	@Override
	public void initMenu(Menu menu,int tag) {
	}

	

}
