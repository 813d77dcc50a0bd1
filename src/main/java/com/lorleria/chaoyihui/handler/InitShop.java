/*
 * Sets up a paged commodity list whose data source depends on the type passed to init. The loader
 * picks one HttpConnector list call by type, using the static orderType and, for two types, the
 * category selected in CommodityTypeUtil. A category callback, or a sort-menu click routed through
 * initOrderType, reloads the list via initData. Reaching the last item appends a page in
 * onLastItemVisible, guarded by ePageView.isLastLoad. Tapping an item stores its commodity on the
 * app singleton and opens ConversionCornerDetailsActivity.
 */
package com.lorleria.chaoyihui.handler;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.ConversionCornerDetailsActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.ShopAdapter;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EShopGoodTag;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueReturnHandle;
import com.lorleria.chaoyihui.util.CommodityTypeUtil;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitShop implements IListViewInitHandle,PullToRefreshBase.OnLastItemVisibleListener {
	private ChaoYiHuiSubActivity activity;
	private ShopAdapter adapter;
	private HttpConnector httpConnector;
	private ListUtils listUtils;
	private EPageView ePageView;
	/**
	 * Static, so the last sort order chosen is shared by every InitShop instance until init reads
	 * the intent again.
	 */
	public static int orderType=-9;
	private static MenuItem subMenuItem;//全局 防止用户操作过快出现多个菜单项
	/**
	 * Maps each sort-menu title to the order code that initOrderType stores in orderType.
	 */
	private Map<String,Integer> menus;
	private int type;
	private CommodityTypeUtil commodityTypeUtil;
	@Override
	public EPageView init(ChaoYiHuiSubActivity chaoYiHuiSubActivity,
			View viewParent, Object listener, ListUtils listUtils,HttpConnector hc,int type) {
		activity=chaoYiHuiSubActivity;
		httpConnector=hc;
		this.listUtils=listUtils;
		this.type=type;
		// Example: a missing extra gives -9, an extra of -1 is turned into -9 on the next line,
		// and an extra of 2 stays 2.
		orderType=activity.getIntent().getIntExtra("INTENT_FLAG_TYPE", -9);
		if(orderType==-1)orderType=-9;
		((RelativeLayout)activity.findViewById(R.id.rlParentLayout)).setBackgroundColor(activity.getResources().getColor(R.color.list_item_normal));
		this.menus=new HashMap<String, Integer>();
		this.menus.put("按时间排序", 1);
		this.menus.put("按折扣排序", 2);
		this.menus.put("按人气排序", 3);
		// Whenever CommodityTypeUtil calls this handle, the list is reloaded through initData with
		// the newly selected category.
		commodityTypeUtil=new CommodityTypeUtil(activity, new ISimpleHandle() {
			@Override
			public void handle() {
				initData();
			}
		});
		commodityTypeUtil.getViewCommodityType().setBackgroundColor(activity.getResources().getColor(R.color.list_item_normal));
		final ArrayList<ECommodity> datas= new  ArrayList<ECommodity>();
		this.adapter=new ShopAdapter(datas,commodityTypeUtil.getViewCommodityType(),activity,httpConnector,type);
		// value1 is the search text and value2 the page number; value2 must be a non-null Integer,
		// or unboxing throws.
		ISimpleValue2ReturnHandle loadDatasHandle=new ISimpleValue2ReturnHandle() {
			@Override
			public Object handle(Object value1, Object value2) {
				String querySearch=(String)value1;
				int page=(Integer)value2;
				// Categories are fetched only for an unfiltered first page of these two types, so
				// appending pages or searching does not reload the category strip; each type
				// passes its own fixed category id.
				if(TextUtils.isEmpty(querySearch)&&page==1&&(InitShop.this.type==AppConstant.TYPE_SHOP_CUSTOMERS_ACTIVE||InitShop.this.type==AppConstant.TYPE_SHOP_CHARITY)){//如果是个性方案或者个性服务需要判断分类
					commodityTypeUtil.loadCommodityTypeData(httpConnector,InitShop.this.type==AppConstant.TYPE_SHOP_CUSTOMERS_ACTIVE?"7E3608A5-7A6D-42F0-8707-1C69EAFD5FC5":"3DC961C3-DCCD-4C2F-89C3-BBA5A85DCA7E","");
				}
				List<ECommodity> eCommodities=null;
				// Any type not matched below, including wallpaper, falls through to the wallpaper
				// list call.
				if(InitShop.this.type==AppConstant.TYPE_SHOP_CUSTOMERS_ACTIVE){//个性方案
					// Passes an empty string in the slot where InitShopProvider passes the
					// merchant pid.
					eCommodities= httpConnector.getCustomersExchangeList(page,orderType,querySearch,"",commodityTypeUtil.getSelectedTypeID());//获取列表
				}else if(InitShop.this.type==AppConstant.TYPE_SHOP_CHARITY){//个性服务
					eCommodities= httpConnector.getCharityExchangeList(page,orderType,querySearch,commodityTypeUtil.getSelectedTypeID());//获取列表
				}else if(InitShop.this.type==AppConstant.TYPE_SHOP_ACTIVE){//优惠专区
					eCommodities= httpConnector.getPreferentialExchangeList(page, orderType, querySearch);//获取列表
				}else if(InitShop.this.type==AppConstant.TYPE_SHOP_VIP_ACTIVE){//VIP金豆商城
					eCommodities= httpConnector.getCommodityExchangeList(page, orderType, querySearch);//获取列表
				}else
				{//表情墙纸
					eCommodities= httpConnector.getWallpaperExchangeList(page, orderType, querySearch);//获取列表
				}
				return eCommodities;
			}
		};
		// Reads the tapped view's tag as EShopGoodTag; a null tag or null commodity does nothing,
		// and wallpaper items never open details.
		ISimpleValueHandle onItemClickHandle=new ISimpleValueHandle() {
			@Override
			public void handle(Object value) {
				View viewRrcyclerviewItem=(View)value;
				EShopGoodTag vst=(EShopGoodTag)viewRrcyclerviewItem.getTag();
				if(vst!=null){
					ECommodity commodity=vst.eCommodity;
					if(commodity!=null&&(InitShop.this.type==AppConstant.TYPE_SHOP_ACTIVE||InitShop.this.type==AppConstant.TYPE_SHOP_VIP_ACTIVE||InitShop.this.type==AppConstant.TYPE_SHOP_CUSTOMERS_ACTIVE||InitShop.this.type==AppConstant.TYPE_SHOP_CHARITY)){//打开商品详情
						// The commodity reaches the details screen through shared singleton state,
						// not as an intent extra.
						AppChaoYiHui.getSingleton().objSaveState.eCommodity=commodity;
						Intent intent=new Intent(InitShop.this.activity,ConversionCornerDetailsActivity.class);
						// VIP items get one screen title and the other three types share the
						// second.
						intent.putExtra("INTENT_FLAG_NAME",InitShop.this.type==AppConstant.TYPE_SHOP_VIP_ACTIVE?"VIP金豆商城":"潮汕特产");
						intent.putExtra("INTENT_FLAG_CONTENT",InitShop.this.type);
						InitShop.this.activity.startActivity(intent);
					}
				}
			}
		};
		this.ePageView=listUtils.getPageView(activity,viewParent, null, null, datas, adapter, listener, loadDatasHandle,onItemClickHandle);
		this.ePageView.ptrgvList.setOnLastItemVisibleListener(this);
		this.ePageView.ptrgvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// The clicked title must be a key in menus, because a null lookup would fail when unboxed
		// to int; returning false leaves the click unconsumed.
		this.ePageView.onMenuItemClickHandle=new ISimpleValueReturnHandle() {
			@Override
			public Object handle(Object value) {
				MenuItem menuItem=(MenuItem)value;
				initOrderType(menuItem.getTitle().toString(),InitShop.this.menus.get(menuItem.getTitle()));
				return false;
			}
		};
		// Wallpaper uses 9 as the full-page size, which onLastItemVisible compares against to
		// decide whether more pages exist.
		if(type==AppConstant.TYPE_SHOP_WALLPAPER){
			this.adapter.pageSize=9;
		}
		ePageView.isShowEmptyTips=false;
		ePageView.onPauseHandle=new ISimpleHandle() {
			@Override
			public void handle() {
				AppChaoYiHui.getSingleton().alertUtil.hideToast();
			}
		};
		// Gives the adapter a reference to the list widget.
		adapter.ptrgvList=ePageView.ptrgvList;
		return this.ePageView;
	}
	@Override
	public EPageView getCurrentPageView() {
		return ePageView;
	}
	@Override
	public void initMenu(Menu menu,int type) {
		if(menu.size()<2&&this.menus==null){
		}
	}
	//初始化数据
	private void initData() {
		// Shows the spinner and hides the list, then reloads with false, where onLastItemVisible
		// passes true and a size callback.
		this.ePageView.pbLoading.setVisibility(View.VISIBLE);
		this.ePageView.ptrgvList.setVisibility(View.GONE);
		this.listUtils.initPageData(activity,new ISimpleReturnHandle() {
			@Override
			public Object handle() {
				return InitShop.this.ePageView.loadDatasHandle.handle(InitShop.this.ePageView.querySearch,InitShop.this.ePageView.page);
			}
		}, this.ePageView,false,null);
	}
	//下拉按钮初始化数据
	private void initOrderType(String title,int orderType){
		// subMenuItem is not assigned in this class, so the title update runs only if it was set
		// elsewhere.
		if(subMenuItem!=null)
			subMenuItem.setTitle(title);
		// Writes the shared static order code, so this and later loads use the new sort.
		InitShop.orderType=orderType;
		initData();
	}
	
	@Override
	public void onLastItemVisible() {
		// isLastLoad blocks overlapping load-more requests: it is set before fetching and cleared
		// only when a full page arrives.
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
					// Example with pageSize 9: 9 items clear isLastLoad so another page can load;
					// 4 items hide the footer spinner and leave isLastLoad true, so scrolling to
					// the end loads nothing more.
					if(size<adapter.pageSize){
						if(adapter.viewBottom!=null)
							adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.GONE);
						// When nothing has loaded at all, the footer's empty-message views are
						// shown instead.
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
