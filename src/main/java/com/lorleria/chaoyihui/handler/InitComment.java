/*
 * Shows a provider's comments as a paged, pull-to-refresh list with a bottom evaluate button and
 * an overlaid rating panel. init colours the header and action bar from the Intent's isBlue flag.
 * It builds the adapter and rating helper around the provider in saved state, and gives ListUtils
 * a loader that also fetches the total count for the title on page 1. Manager users can delete a
 * comment from an item click, which updates the same count. Back presses close the rating panel
 * first, and onLastItemVisible loads later pages.
 */
package com.lorleria.chaoyihui.handler;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.CommentAdapter;
import com.lorleria.chaoyihui.entity.EComment;
import com.lorleria.chaoyihui.entity.ECommentTag;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;
import com.lorleria.chaoyihui.util.ShowRatingCommentUtil;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;

import java.util.ArrayList;

public class InitComment implements IListViewInitHandle,PullToRefreshBase.OnLastItemVisibleListener{
	private EPageView ePageView;
	private CommentAdapter adapter;
	
	private ChaoYiHuiSubActivity activity;
	private ListUtils listUtils;
	private int type;
	/**
	 * Total comment count, set by the page-1 load and decremented after each successful delete; it
	 * feeds the action-bar title.
	 */
	private int count;
	
	private UserUtils userUtils;
	private ShowRatingCommentUtil showRatingCommentUtil;
	private RelativeLayout rlParentLayout;
	/**
	 * Provider taken from saved state at init; the loader rereads ProviderID from saved state on
	 * each call.
	 */
	private EProvider eProvider;
	@Override
	public EPageView init(ChaoYiHuiSubActivity activity, View viewParent,
			Object querySearch, ListUtils listUtils, final HttpConnector httpConnector, int type) {
		this.activity=activity;
		this.listUtils=listUtils;
		this.type=type;
		eProvider=AppChaoYiHui.getSingleton().objSaveState.eProvider;
		userUtils=new UserUtils(activity,new HttpConnector());
		
		// Without the extra the blue scheme is used; the non-blue scheme also restyles the
		// evaluate button below.
		boolean isBlue=activity.getIntent().getBooleanExtra("isBlue", true);
		if(isBlue){
			((LinearLayout)activity.findViewById(R.id.llBg)).setBackgroundColor(activity.getResources().getColor(R.color.top_bg_2));
			activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.top_bg_2)));
		}else{
			activity.findViewById(R.id.llBg).setBackgroundColor(activity.getResources().getColor(R.color.top_bg_1));
			activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.top_bg_1)));
		}
		activity.findViewById(R.id.rlParentLayout).setBackgroundColor(activity.getResources().getColor(R.color.list_item_normal));
		
		//设置内容
		ArrayList<EComment> datas=new ArrayList<EComment>();
		adapter=new CommentAdapter(datas,activity);
		
		//添加底部布局
		rlParentLayout=(RelativeLayout)activity.findViewById(R.id.rlParentLayout);
		LinearLayout llItems2=(LinearLayout)activity.findViewById(R.id.llItems2);
		final View viewComment=activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_bottom_btn, null);
		// The bottom button layout and the rating layout are both added before tvGo is looked up.
		llItems2.addView(viewComment);
		
		//增加评论布局
		rlParentLayout.addView(activity.getLayoutInflater().inflate(R.layout.chaoyihui_include_rating, null));
		showRatingCommentUtil=new ShowRatingCommentUtil(activity,eProvider,adapter,null);
		
		
		TextView tvEvaluate=(TextView)activity.findViewById(R.id.tvGo);
		tvEvaluate.setText("我来评价");
		if(!isBlue){
			tvEvaluate.setBackgroundResource(R.drawable.chaoyihui_btn_4);
		}
		
		tvEvaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rating panel opens only after the user-info callback succeeds; no failure
				// handler is given.
				userUtils.getUserInfoHandle(new ISimpleValueHandle(){
					@Override
					public void handle(Object returnValue) {
						showRatingCommentUtil.showRating();
					}
				}, null, true);
			}
		});
		
		ISimpleValue2ReturnHandle loadDatasHandle=new ISimpleValue2ReturnHandle() {
			@Override
			public Object handle(Object querySearch, Object page) {
				int iPage=(Integer)page;
				// The count is fetched only for page 1, so a refresh updates the title while later
				// pages skip the extra request.
				if(iPage==1){
					count=httpConnector.getCommentsCount(eProvider.ProviderID, InitComment.this.type+"");
					
					InitComment.this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							InitComment.this.activity.getSupportActionBar().setTitle("全部评价("+InitComment.this.count+"条)");
						}
					});
				}
				
				// Returns the requested page of comments for this provider and comment type.
				return httpConnector.getComments(AppChaoYiHui.getSingleton().objSaveState.eProvider.ProviderID, InitComment.this.type+"", iPage);
			}
		};
		
		// returnValue is the clicked View, whose tag must be an ECommentTag; for non-manager users
		// a click does nothing.
		ISimpleValueHandle onItemClickHandle=new ISimpleValueHandle() {
			@Override
			public void handle(Object returnValue) {
				//如果是管理员，可以删除评论
				if(Utils.isManagerUser()){
					View v=(View)returnValue;
					ECommentTag eCommentTag=(ECommentTag)v.getTag();
					if(eCommentTag!=null){
						final EComment eComment=eCommentTag.eComment;
						if(eComment!=null){
							// Deletion runs only after the user confirms in this alert.
							AppChaoYiHui.getSingleton().alertUtil.showAlert("超级管理权限",
									"评论内容："+eComment.CommentContent+"\n您确定要删除这条评论吗？", "确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									delComment(eComment);
								}
							},true);
						}
					}
				}
			}
		};
		ePageView=listUtils.getPageView(activity, viewParent, null, null, datas, adapter, querySearch, loadDatasHandle, onItemClickHandle);
		ePageView.ptrgvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		ePageView.ptrgvList.setOnLastItemVisibleListener(this);
		
		ePageView.isShowEmptyTips=false;
		// Returns true only when the rating shadow was visible and the panel has just been hidden.
		ePageView.onBackPressedHandle=new ISimpleReturnHandle() {
			@Override
			public Object handle() {
				boolean isReturn=false;
				if(activity.findViewById(R.id.rlRatingShadow).getVisibility()==View.VISIBLE){
					showRatingCommentUtil.hideRating();
					isReturn=true;
				}
				return isReturn;
			}
		};
		
		
		return ePageView;
	}
	
	/**
	 * Sends the delete request on a new thread, then on the UI thread hides the popup. On success
	 * the count drops by one (12 becomes 11 in the title) and the comment is removed from the
	 * adapter's list and redrawn.
	 */
	private void delComment(final EComment eComment){
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在删除");
		new Thread(){
			public void run(){
				final boolean flag=new HttpConnector().sendDelComment(eComment.ID);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						if(flag){
							count=count-1;
							activity.getSupportActionBar().setTitle("全部评价("+count+"条)");
							adapter.eComments.remove(eComment);
							adapter.notifyDataSetChanged();
							AppChaoYiHui.getSingleton().alertUtil.showToast("删除成功");
						}else{
							AppChaoYiHui.getSingleton().alertUtil.showToast("删除失败");
						}
					}
				});
			}
		}.start();
		
	}

	@Override
	public EPageView getCurrentPageView() {
		return ePageView;
	}

	@Override
	public void initMenu(Menu menu,int type) {
	}

	@Override
	public void onLastItemVisible() {
		// Uses the same isLastLoad guard as in the record list: a short page leaves loading
		// blocked, and a full page re-arms it. This one passes the page view's stored querySearch
		// to the loader.
		if(!ePageView.isLastLoad){
			ePageView.isLastLoad=true;
			//加载下一页数据
			listUtils.initPageData(activity, new ISimpleReturnHandle() {
				public Object handle() {
					return ePageView.loadDatasHandle.handle(ePageView.querySearch,ePageView.page);
				}
			},ePageView, true,new ISimpleValueHandle(){
				@Override
				public void handle(Object returnValue) {
					int datasSize=(Integer)returnValue;
					
					if(datasSize<adapter.pageSize){
						adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.GONE);
							
						//无数据加载时，显示无数据显示的提示信息
						if(ePageView.datas==null||ePageView.datas.size()==0){
							adapter.viewBottom.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
							// A second empty marker is shown alongside tvEmpty when no comments
							// exist at all.
							adapter.viewBottom.findViewById(R.id.tvEmptyLin).setVisibility(View.VISIBLE);
						}
					}else{
						ePageView.isLastLoad=false;
					}
				}
			});
		}
	}

}
