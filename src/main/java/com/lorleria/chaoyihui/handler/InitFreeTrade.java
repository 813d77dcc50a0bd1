/*
 * Sets up a paged free-trade list inside a sub-activity. init wires the floating sell button and
 * builds the adapter. It also builds a loader that picks a server query from the current type,
 * hands all of these to ListUtils.getPageView, and adds a sort picker for every type except the
 * user's own log. The type field is shared state: the sort picker rewrites it and calls goSearch,
 * and the loader compares the type it started with against the current one to drop stale results.
 * onLastItemVisible fetches further pages one at a time through the isLastLoad flag, and goSale
 * checks VIP status before opening the goods screen.
 */
package com.lorleria.chaoyihui.handler;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.BuyVIPActivity;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.FreeTradeDetailsActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.FreeTradeAdapter;
import com.lorleria.chaoyihui.entity.EFreeTradeLog;
import com.lorleria.chaoyihui.entity.EFreeTradeLogTag;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;

import java.util.ArrayList;
import java.util.List;

//免费交易列表
public class InitFreeTrade implements IListViewInitHandle, PullToRefreshBase.OnLastItemVisibleListener{
	private ChaoYiHuiSubActivity activity;
	/**
	 * Current list kind; it starts as the value passed to init and is rewritten by the sort
	 * picker, which changes what loadDatasHandle requests and what the detail screen receives.
	 */
	private int type;
	private EPageView ePageView;
	private FreeTradeAdapter adapter;
	private ListUtils listUtils;
	private HttpConnector httpConnector;
	private UserUtils userUtils;
	
	/**
	 * Shared by the floating button and the adapter, so both start the same sell flow through
	 * goSale.
	 */
	private ISimpleHandle goSaleHandle;
	
	//出售ImageView
	private ImageView ivFixedBtn;
	
	@Override
	public EPageView init(ChaoYiHuiSubActivity activity, View rootView,Object handle, ListUtils listUtils, HttpConnector httpConnector, int type) {
		this.activity = activity;
		this.type = type;
		this.listUtils = listUtils;
		this.httpConnector = httpConnector;
		userUtils = new UserUtils(activity, httpConnector);
		
		// Its visibility is switched per page by onPageSelectedHandle further down.
		ivFixedBtn = (ImageView) activity.findViewById(R.id.ivFixedBtn);
		goSaleHandle = new ISimpleHandle() {
			@Override
			public void handle() {
				goSale();
			}
		};
		ivFixedBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goSaleHandle.handle();
			}
		});
		activity.imageLoader.displayImage("drawable://2130837677", ivFixedBtn, activity.defOptions);
		
		RelativeLayout rlParentLayout = (RelativeLayout) activity.findViewById(R.id.rlParentLayout);
		rlParentLayout.setBackgroundColor(activity.getResources().getColor( R.color.list_item_normal));
		
		
		
		//初始化日志列表
		final ArrayList<EFreeTradeLog> datas = new ArrayList<EFreeTradeLog>();
		adapter = new FreeTradeAdapter(datas, activity, type, goSaleHandle);
		//设置获取数据操作
		final ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle() {
			public Object handle(Object o1, Object o2) {
				String nr = (String) o1;
				int pageIndex = (Integer) o2;
				// Type at the start of the request; if the sort picker changes type while the
				// request runs, the result is discarded below.
				int flag = InitFreeTrade.this.type;
				
				List<EFreeTradeLog> eFreeTradeLogs = null;
				
				// Sort code sent to the server: date is 1, price descending 2, price ascending 3;
				// any other type lists the signed-in user's own items instead.
				if (InitFreeTrade.this.type == AppConstant.TYPE_FREE_TRADE_DATE){
					eFreeTradeLogs = httpConnector.getFreeTradeList(pageIndex, 1, nr);
				}else if (InitFreeTrade.this.type == AppConstant.TYPE_FREE_TRADE_PRICE_DESC){
					eFreeTradeLogs = httpConnector.getFreeTradeList(pageIndex, 2, nr);
				}else if (InitFreeTrade.this.type == AppConstant.TYPE_FREE_TRADE_PRICE_ASC){
					eFreeTradeLogs = httpConnector.getFreeTradeList(pageIndex, 3, nr);
				} else {
					// With no signed-in user no request is made and null is returned.
					if (UserUtils.getUserInfo() != null){
						eFreeTradeLogs = httpConnector.getFreeTradeListByUserID(UserUtils.getUserInfo().id, pageIndex, nr);
					}
				}
				// Returns null instead of a list when the type changed mid-request, or when page 1
				// is fetched while the list already holds entries.
				if (flag != InitFreeTrade.this.type){
					eFreeTradeLogs = null;
				}else{
					if (pageIndex == 1 && datas.size() > 0){
						eFreeTradeLogs = null;
					}
				}
				return eFreeTradeLogs;
			}
		};
		//列表的item的点击跳转的事件
		final ISimpleValueHandle onItemClickHandle = new ISimpleValueHandle() {
			public void handle(Object o) {
				View convertView = (View) o;
				EFreeTradeLogTag eFreeTradeLogTag = (EFreeTradeLogTag) convertView.getTag();
				if( eFreeTradeLogTag != null ) {
					//产品跳转界面
					AppChaoYiHui.getSingleton().objSaveState.eFreeTradeLog = eFreeTradeLogTag.eFreeTradeLog;
					Intent intent = new Intent(InitFreeTrade.this.activity, FreeTradeDetailsActivity.class);
					// Passes the current type, which after a sort change may differ from the one
					// given to init.
					intent.putExtra("INTENT_FLAG_CONTENT", InitFreeTrade.this.type);
					InitFreeTrade.this.activity.startActivity(intent);
				}
			}
		};
		ePageView = this.listUtils.getPageView(activity, rootView , null, null, datas,   adapter,  handle,    loadDatasHandle,  onItemClickHandle);
		//设置拉动监听事件
		ePageView.ptrgvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// Only pull-down is enabled, so later pages come from onLastItemVisible rather than a
		// pull-up gesture.
		ePageView.ptrgvList.setOnLastItemVisibleListener(this);
		//是否开启提示信息
		ePageView.isShowEmptyTips = false;
		
		ePageView.onPageSelectedHandle = new ISimpleHandle() {
			public void handle() {
					// Only the user's own log shows the sell button; every other page hides it
					// when selected.
					if (InitFreeTrade.this.type == AppConstant.TYPE_FREE_TRADE_MY_LOG){
							InitFreeTrade.this.ivFixedBtn.setVisibility(View.VISIBLE);
					}else{
							InitFreeTrade.this.ivFixedBtn.setVisibility(View.GONE);
					}
			}
		};
		
		
		// The user's own log gets no sort picker.
		if (type != AppConstant.TYPE_FREE_TRADE_MY_LOG){
			ePageView.onSelectTypeHandle = new ISimpleHandle() {
				@Override
				public void handle() {
					AppChaoYiHui.getSingleton().alertUtil.showRadio(activity.getResources().getStringArray(R.array.FreeTradeOrderList), new ISimpleValueHandle() {
						
						@Override
						public void handle(Object o) {
							AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
							int which = (Integer) o;
							// Maps picker rows to types: 0 is date, 1 price ascending, 2 price
							// descending; any other index falls back to date.
							switch (which) {
							case 0:
								InitFreeTrade.this.type = AppConstant.TYPE_FREE_TRADE_DATE;
								break;
							case 1:
								InitFreeTrade.this.type = AppConstant.TYPE_FREE_TRADE_PRICE_ASC;
								break;
							case 2:
								InitFreeTrade.this.type = AppConstant.TYPE_FREE_TRADE_PRICE_DESC;
								break;
							default:
								InitFreeTrade.this.type = AppConstant.TYPE_FREE_TRADE_DATE;
								break;
							}
							// Reloads the list under the new type with the current search text.
							goSearch();
						}
					}, null, true);
				}
			};
			TextView tvSelectType = (TextView) activity.findViewById(R.id.tvSelectType);
			// The listener is attached only when the view is not yet visible; if an earlier init
			// already showed it, its existing listener is left in place.
			if (tvSelectType.getVisibility() != View.VISIBLE){
				tvSelectType.setVisibility(View.VISIBLE);
				tvSelectType.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ePageView.onSelectTypeHandle.handle();
					}
				});
			}
		}
		return ePageView;
	}
	
	@Override
	public void initMenu(Menu menu,int position) {
		
	}

	/**
	 * 按当前搜索内容重新加载列表
	 */
	private void goSearch() {
		// Drops focus and the keyboard before reading the query, then shows the loading bar in
		// place of the list while ListUtils reloads; it passes false where onLastItemVisible
		// passes true, and gives no completion callback.
		activity.searchView.clearFocus();
		Utils.hideSoftInputFromWindow(activity);
		ePageView.querySearch = activity.searchView.getQuery().toString();
		ePageView.pbLoading.setVisibility(View.VISIBLE);
		ePageView.ptrgvList.setVisibility(View.GONE);
		listUtils.initPageData(activity, new ISimpleReturnHandle() {
			@Override
			public Object handle() {
				return ePageView.loadDatasHandle.handle(ePageView.querySearch,ePageView.page);
			}
		}, ePageView, false,null);
	}

	@Override
	public EPageView getCurrentPageView() {
		return ePageView;
	}

	@Override
	public void onLastItemVisible() {
		// isLastLoad blocks repeat requests while a page is loading; it is set before the request
		// and cleared again only when the returned page is full.
		if(!ePageView.isLastLoad) {
			ePageView.isLastLoad = true;
			if( adapter.viewBottom != null) {
				adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
			}
			listUtils.initPageData(activity, new ISimpleReturnHandle() {
				@Override
				public Object handle() {
					return ePageView.loadDatasHandle.handle(ePageView.querySearch,ePageView.page);
				}
			}, ePageView,true,new ISimpleValueHandle() {
				@Override
				public void handle(Object o) {
					final int listSize = (Integer) o;
					// A short page ends paging: with pageSize 10, a reply of 7 items hides the
					// spinner and leaves isLastLoad true, and if nothing was ever loaded the empty
					// tips show; a reply of 10 clears the flag for the next page.
					if(listSize < adapter.pageSize	&& adapter.viewBottom != null) {
						adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.GONE);
						if(ePageView.datas == null || ePageView.datas.size() == 0) {
							adapter.viewBottom.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
							adapter.viewBottom.findViewById(R.id.tvEmptyLin).setVisibility(View.VISIBLE);
						}
					} else {
						ePageView.isLastLoad = false;
					}
				}
			});
		}
	}
	
	/**
	 * 进入出售界面
	 */
	private void goSale() {
		// Fetches the user info first; non-VIP users get an alert whose button opens
		// BuyVIPActivity, and VIP users go straight to the goods screen.
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			@Override
			public void handle(Object o) {
				EUser eUser = (EUser) o;
				if (!eUser.getIsVIP()){
		            AppChaoYiHui.getSingleton().alertUtil.showAlert("温馨提示", "很抱歉，“跳蚤市场”出售功能目前仅对会员开放，快去开通会员后再来出售吧。", "查看详情", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
							activity.startActivity(new Intent(activity, BuyVIPActivity.class));
						}
					});
				}else{
					AppChaoYiHui.getSingleton().goMyGoodsActivity(activity, 0);
				}
			}
		},null,true);
	}
	
}
