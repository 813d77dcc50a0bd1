/*
 * Builds the class list screen for the voting activity that the app singleton holds as
 * eVoteActive, which must be set before init runs. init adds a header, colours the background,
 * loads the activity image or shows the app logo, fills the title area and shows a toast when the
 * activity has ended. It then creates a paged list whose loader fetches classes for that activity
 * one page at a time. Choosing a class stores its ID in the shared state and opens the vote
 * screen. getCurrentPageView returns null until init has run.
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
import com.lorleria.chaoyihui.adapter.VoteClassAdapter;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EVoteActive;
import com.lorleria.chaoyihui.entity.EVoteClass;
import com.lorleria.chaoyihui.entity.EVoteClassTag;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.LayoutUtil;
import com.lorleria.chaoyihui.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class InitVoteClass implements IListViewInitHandle
{
	/**
	 * Set by init and read later by the loader and click callbacks, so init must finish before the
	 * list asks for its first page.
	 */
	private ChaoYiHuiSubActivity activity;
	private EPageView ePageView;
	private HttpConnector httpConnector;
	
	public InitVoteClass(){
		
	}
	
	@Override
	public EPageView init(final ChaoYiHuiSubActivity loActivity,View loContentView, Object plvTmpList, ListUtils loListUtils, HttpConnector hc,int loType)
	{
		httpConnector= hc;
		activity= loActivity;
		LinearLayout llItem = (LinearLayout) activity.findViewById(R.id.llItems);
		LinearLayout llItem2 = (LinearLayout) activity.findViewById(R.id.llItems2);
		//init header
		llItem.addView(loActivity.getLayoutInflater().inflate(R.layout.chaoyihui_include_ptrg_list_item_top_active,null));
		loActivity.findViewById(R.id.llBg).setBackgroundColor(loActivity.getResources().getColor(R.color.active_1));
		loActivity.findViewById(R.id.vpPagers).setBackgroundColor(loActivity.getResources().getColor(R.color.active_2));
		EVoteActive eVoteActive= AppChaoYiHui.getSingleton().objSaveState.eVoteActive;
		//load img
		ImageView ivImg= (ImageView) loActivity.findViewById(R.id.ivImg);
		// The image is loaded only when Img holds something other than whitespace, so a value of "
		// " falls to the logo branch.
		if(eVoteActive.Img!= null&& !"".equals(eVoteActive.Img.trim()))
		{
			 // The logo stands in while loading, for an empty URI and on failure, so the header
			 // never shows a blank image; corners are rounded with radius 20.
			 DisplayImageOptions options = new DisplayImageOptions.Builder()
			 .showImageOnLoading(R.drawable.chaoyihui_app_logo)
			.showImageForEmptyUri(R.drawable.chaoyihui_app_logo)
			.showImageOnFail(R.drawable.chaoyihui_app_logo)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();
			 loActivity.imageLoader.displayImage("http://" + AppConstant.HOST + ":8090/images/voting/active/"+ eVoteActive.Img, ivImg, options);
		}
		else{//set app logo for null or empty imgUrl
			// The logo is set as the view's background here, while the loaded branch sets the
			// image itself.
			ivImg.setBackgroundResource(R.drawable.chaoyihui_app_logo);
		}
		LayoutUtil.setShowTop(loActivity,R.color.active_1,R.color.white,eVoteActive.Name,
				"举办单位："+eVoteActive.Sponsor,eVoteActive.isEnd);
		//若活动已结束，则弹出提示
		if(eVoteActive.isEnd){
			AppChaoYiHui.getSingleton().alertUtil.showToast("本活动已结束");
		}
		//init objPTRList
		ArrayList<EVoteClass> dataList= new ArrayList<EVoteClass>();
		VoteClassAdapter dataAdapter= new VoteClassAdapter(dataList, loActivity);
		// Called with the page number as para2; para1 is not read. The activity ID is read from
		// shared state on each call rather than captured once.
		ISimpleValue2ReturnHandle loadDatasHandle= new ISimpleValue2ReturnHandle(){

			@Override
			public Object handle(Object para1, Object para2)
			{
				int nCurPage= (Integer) para2;
				List<EVoteClass> list= httpConnector.getVotingClassList(AppChaoYiHui.getSingleton().objSaveState.eVoteActive.ID, nCurPage);
				// With exactly one class on the first page, the list is skipped: that class is opened
				// directly and this screen closes. Returning null instead of the one-item list keeps
				// it out of this list.
				if(list.size()==1&& nCurPage== 1)
				{//若有且只有一个项目，则直接进入此项目详情
					final List<EVoteClass> onlyList= list;
					// runOnUiThread lets the loader start navigation and finish the screen from
					// whatever thread it runs on, since these view and activity calls belong on
					// the UI thread.
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run(){
							// voteClassId is stored before goVoteActivity so the next screen finds
							// it. This path passes false, while a tap on a row passes true.
							AppChaoYiHui.getSingleton().objSaveState.voteClassId= onlyList.get(0).ID;
							AppChaoYiHui.getSingleton().goVoteActivity(activity,false);
							activity.finish();
						}
					});
					list= null;
				}
				return list;
			}			
		};
		ISimpleValueHandle onItemClickHandle= new ISimpleValueHandle(){

			@Override
			public void handle(Object para1)
			{
				// para1 is the tapped row view. Rows without an EVoteClassTag tag are ignored.
				View view= (View)para1;
				EVoteClassTag tag= (EVoteClassTag) view.getTag();
				if(tag!= null)
				{
					AppChaoYiHui.getSingleton().objSaveState.voteClassId= tag.eVoteClass.ID;
					AppChaoYiHui.getSingleton().goVoteActivity(activity,true);
				}
			}			
		};
		// dataList is the same list the adapter was built on, so pages added through it show in
		// the adapter. The two null arguments are passed as given.
		ePageView= loListUtils.getPageView(loActivity, loContentView, null, null, dataList, dataAdapter, plvTmpList,loadDatasHandle,onItemClickHandle);
		// White loading text is set on both header and footer to stand out against the active_2
		// background.
		ePageView.ptrgvList.setHeaderLoadingAndFooterFont(R.color.white);
		return ePageView;
	}
	
	@Override
	public EPageView getCurrentPageView(){
		return ePageView;
	}
	@Override
	public void initMenu(Menu menu,int actionArea)
	{
	
	}

}
