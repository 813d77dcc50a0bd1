/*
 * Builds the voting player list for the vote activity stored in the app's shared saved state. It
 * adds an activity header to llItems, colors the backgrounds, shows the activity image with
 * rounded corners or the app logo, and fills the top bar with the name, sponsor and end state.
 * Each load fetches players of the saved voteClassId, filtered by search text and page.
 */
package com.lorleria.chaoyihui.handler;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.VoteAdapter;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EVote;
import com.lorleria.chaoyihui.entity.EVoteActive;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.LayoutUtil;
import com.lorleria.chaoyihui.util.ListUtils;

import java.util.ArrayList;

/**
 * 投票列表
 */
public class InitVote implements IListViewInitHandle  {
	private ChaoYiHuiSubActivity activity;
	private EPageView ePageView;
	private HttpConnector httpConnector;
	
	
	/**
	 * eVoteActive must be set in saved state before this page opens, because its fields are read
	 * directly.
	 */
	@Override
	public EPageView init(ChaoYiHuiSubActivity activity, View v,Object onItemClickHandle,ListUtils listUtils,HttpConnector hc,int type) {
		this.httpConnector=hc;
		this.activity=activity;
		
		LinearLayout llItems = (LinearLayout) activity.findViewById(R.id.llItems);
		LinearLayout llItems2 = (LinearLayout) activity.findViewById(R.id.llItems2);
		
		llItems.addView(activity.getLayoutInflater().inflate(R.layout.chaoyihui_include_ptrg_list_item_top_active, null));
		
		activity.findViewById(R.id.llBg).setBackgroundColor(activity.getResources().getColor(R.color.active_1));
		activity.findViewById(R.id.vpPagers).setBackgroundColor(activity.getResources().getColor(R.color.active_2));
		
		EVoteActive eVoteActive=AppChaoYiHui.getSingleton().objSaveState.eVoteActive;
		
		ImageView ivImg = (ImageView) activity.findViewById(R.id.ivImg);
		// A null or blank Img shows the app logo as the background and loads no image.
		if(eVoteActive.Img!=null&&!"".equals(eVoteActive.Img.trim())){
			// The logo shows while the image loads, for an empty URI and on failure; images are
			// cached in memory and on disk and drawn with a 20 px corner radius.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.chaoyihui_app_logo) // resource or drawable
					.showImageForEmptyUri(R.drawable.chaoyihui_app_logo) // resource or drawable
					.showImageOnFail(R.drawable.chaoyihui_app_logo) // resource or drawable
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20))
					.build();
			// The image URL is AppConstant.HOST on port 8090, followed by the voting image path
			// and the file name.
			activity.imageLoader.displayImage("http://" + AppConstant.HOST + ":8090/images/voting/active/"+eVoteActive.Img, ivImg,options);
		}else{
			ivImg.setBackgroundResource(R.drawable.chaoyihui_app_logo);
		}

		LayoutUtil.setShowTop(activity, R.color.active_1,R.color.white,eVoteActive.Name, "举办单位："+eVoteActive.Sponsor, eVoteActive.isEnd);
		
		ArrayList<EVote> datas = new ArrayList<EVote>();


		final VoteAdapter adapter = new VoteAdapter(datas, activity);
		ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle() {
			@Override
			public Object handle(Object objSearch, Object objPage) {
				String nr=(String)objSearch;
				int page=(Integer)objPage;
				// voteClassId is read from saved state on every load, so each request uses its
				// current value.
				return  httpConnector.getVotingPlayerList(AppChaoYiHui.getSingleton().objSaveState.voteClassId,nr,page);
			}
		};

		ePageView=listUtils.getPageView(activity, v, null, null, datas, adapter, onItemClickHandle, loadDatasHandle, null);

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
