/*
 * Sets up a paged commodity list for one merchant, identified by the pid string read from the
 * intent. The loader fetches categories and commodities scoped to that pid, sorted by the static
 * orderType. initMenu adds an action-bar submenu listing the three sort titles.
 * ePageView.onMenuItemClickHandle maps a clicked title to its order code and reloads through
 * initOrderType and initData. Category changes from CommodityTypeUtil also reload, and reaching
 * the last item appends a page under the same isLastLoad guard used by InitShop.
 */
package com.lorleria.chaoyihui.handler;

import android.text.TextUtils;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.ShopProviderAdapter;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueReturnHandle;
import com.lorleria.chaoyihui.util.CommodityTypeUtil;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;
import com.lorleria.chaoyihui.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 商家商品列表
**/
public class InitShopProvider implements IListViewInitHandle,PullToRefreshBase.OnLastItemVisibleListener {
	private ChaoYiHuiSubActivity activity;
	private ShopProviderAdapter adapter;
	private HttpConnector httpConnector;
	private ListUtils listUtils;
	private EPageView ePageView;
	/**
	 * Static and starting at 1, the code that menus gives "按时间排序", which matches the submenu's
	 * initial title in initMenu.
	 */
	public static int orderType=1;
	/**
	 * Assigned in initMenu and retitled in initOrderType to show the current sort.
	 */
	private static MenuItem subMenuItem;//全局 防止用户操作过快出现多个菜单项
	private Map<String,Integer> menus;
	/**
	 * Merchant id read from the intent; it scopes both the category request and every list
	 * request.
	 */
	private String pid;
	private int type;
	private CommodityTypeUtil commodityTypeUtil;
	@Override
	public EPageView init(ChaoYiHuiSubActivity chaoYiHuiSubActivity,
			View viewParent, Object listener, ListUtils listUtils,HttpConnector hc,int type) {
		activity=chaoYiHuiSubActivity;
		httpConnector=hc;
		this.listUtils=listUtils;
		this.type=type;
		pid=activity.getIntent().getStringExtra("INTENT_FLAG_CONTENT");
		activity.findViewById(R.id.llBg).setBackgroundColor(activity.getResources().getColor(R.color.top_bg_2));
		activity.findViewById(R.id.rlParentLayout).setBackgroundColor(activity.getResources().getColor(R.color.white));
		this.menus=new HashMap<String, Integer>();
		this.menus.put("按时间排序", 1);
		this.menus.put("按折扣排序", 2);
		this.menus.put("按人气排序", 3);
		commodityTypeUtil=new CommodityTypeUtil(activity, new ISimpleHandle() {
			@Override
			public void handle() {
				initData();
			}
		});
		final ArrayList<ECommodity> datas= new  ArrayList<ECommodity>();
		this.adapter=new ShopProviderAdapter(datas,commodityTypeUtil.getViewCommodityType(),activity);
		ISimpleValue2ReturnHandle loadDatasHandle=new ISimpleValue2ReturnHandle() {
			@Override
			public Object handle(Object value1, Object value2) {
				String querySearch=(String)value1;
				int page=(Integer)value2;
				// Categories for this merchant are loaded only for an unfiltered first page, so
				// appended pages and searches keep the current category strip.
				if(TextUtils.isEmpty(querySearch)&&page==1){
					commodityTypeUtil.loadCommodityTypeData(httpConnector,"",pid);//获取分类信息
				}
				// Each page is requested with the current static sort order, the merchant pid and
				// the selected category id.
				return httpConnector.getCustomersExchangeList(page,orderType,querySearch,pid,commodityTypeUtil.getSelectedTypeID());//获取列表
			}
		};
		this.ePageView=listUtils.getPageView(activity,viewParent, null, null, datas, adapter, listener, loadDatasHandle,null);
		this.ePageView.ptrgvList.setOnLastItemVisibleListener(this);
		this.ePageView.ptrgvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		this.ePageView.onMenuItemClickHandle=new ISimpleValueReturnHandle() {
			@Override
			public Object handle(Object value) {
				MenuItem menuItem=(MenuItem)value;
				initOrderType(menuItem.getTitle().toString(),InitShopProvider.this.menus.get(menuItem.getTitle()));
				return false;
			}
		};
		// Wallpaper lists treat 9 items as a full page, the threshold onLastItemVisible checks.
		if(type==AppConstant.TYPE_SHOP_WALLPAPER){
			this.adapter.pageSize=9;
		}
		ePageView.isShowEmptyTips=false;
		return this.ePageView;
	}
	@Override
	public EPageView getCurrentPageView() {
		return ePageView;
	}
	@Override
	public void initMenu(Menu menu,int type) {
		// The submenu is added only while the menu has fewer than two items and after init has
		// filled menus, which keeps repeated initMenu calls from adding it again.
		if(menu.size()<2&&this.menus!=null){
			final SubMenu subMenu=menu.addSubMenu("按时间排序");
			subMenuItem=subMenu.getItem();
			subMenuItem.setIcon(R.drawable.abs__ic_menu_moreoverflow_normal_holo_dark);
			subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			// Opening the overflow clears search focus and hides the keyboard; returning false
			// leaves the click unconsumed.
			subMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {			
				@Override
				public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem arg0) {
					activity.searchView.clearFocus();
					Utils.hideSoftInputFromWindow(activity);
					return false;
				}
			});
			// menus is a HashMap, so the three sort entries may be listed in any order.
			Iterator<Map.Entry<String, Integer>> entryKeyIterator=this.menus.entrySet().iterator();
			while (entryKeyIterator.hasNext()) {
				Map.Entry<String, Integer> e=entryKeyIterator.next();
				// Each entry uses the activity as its click listener, so the activity must
				// implement MenuItem.OnMenuItemClickListener or this cast throws.
				subMenu.add(e.getKey()).setOnMenuItemClickListener((MenuItem.OnMenuItemClickListener)this.activity);
			}
		}
	}
	//初始化数据
	private void initData() {
		this.ePageView.pbLoading.setVisibility(View.VISIBLE);
		this.ePageView.ptrgvList.setVisibility(View.GONE);
		this.listUtils.initPageData(activity,new ISimpleReturnHandle() {
			@Override
			public Object handle() {
				return InitShopProvider.this.ePageView.loadDatasHandle.handle(InitShopProvider.this.ePageView.querySearch,InitShopProvider.this.ePageView.page);
			}
		}, this.ePageView,false,null);
	}
	//下拉按钮初始化数据
	private void initOrderType(String title,int orderType){
		// subMenuItem is used without a null check, so initMenu must have run before any sort
		// change.
		subMenuItem.setTitle(title);
		InitShopProvider.orderType=orderType;
		initData();
	}
	
	@Override
	public void onLastItemVisible() {
		// Same guard as InitShop: set before fetching, cleared only when a full page returns; a
		// short page leaves load-more disabled.
		if(!this.ePageView.isLastLoad){
			this.ePageView.isLastLoad=true;
			if(this.adapter.viewBottom!=null)
				this.adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
			this.listUtils.initPageData(activity,new ISimpleReturnHandle() {
				@Override
				public Object handle() {
					return ePageView.loadDatasHandle.handle(ePageView.querySearch,ePageView.page);
				}
			}, this.ePageView,true,new ISimpleValueHandle() {
				@Override
				public void handle(Object value) {
					int size=(Integer)value;
					if(size<adapter.pageSize){
						if(adapter.viewBottom!=null)
							adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.GONE);
						// When the list is still empty after loading, the footer's empty-message
						// views are shown.
						if(ePageView.datas==null||ePageView.datas.size()==0){
							adapter.viewBottom.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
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
