/*
 * Builds the shop page for the single provider held in the app's shared saved state. It colors the
 * backgrounds, loads the provider image as the action bar logo, and inflates a header with score,
 * price or phone, discount, distance and commodity-type entries. It then hands a commodity list to
 * ListUtils. Every load goes through loadDatasHandle: initData reloads the list when a commodity
 * type is picked, and onLastItemVisible appends pages while ePageView.isLastLoad is false.
 * Distance comes from the provider record or, after a location fix, from a background request, and
 * initDistance shows it on the UI thread.
 */
package com.lorleria.chaoyihui.handler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.CommunityShowShopAdapter;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.CommodityTypeUtil;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;
import com.lorleria.chaoyihui.util.Utils;
import com.lorleria.chaoyihui.util.WalletUtils;

import java.util.ArrayList;

/**
 * 商铺
 */
public class InitShopProviderShow implements IListViewInitHandle,PullToRefreshBase.OnLastItemVisibleListener{
	private ChaoYiHuiSubActivity activity;
	private int type;
	
	/**
	 * Static, so it is shared by every instance; initOrderType writes the chosen sort label into
	 * its title.
	 */
	private static MenuItem subMenuItem;
	/**
	 * Static and public, so a sort chosen on one page applies to all; it is sent as the sort
	 * argument of every getShopShowList request.
	 */
	public static int orderType = 1;
	private EPageView ePageView;
	private HttpConnector httpConnector;
	private ListUtils listUtils;
	private LinearLayout llCommunityProviderTop;
	private CommunityShowShopAdapter adapter;
	private EProvider eProvider;
	private WalletUtils walletUtils;
	/**
	 * Set by the location callback in initTop and read by the loadDistance worker thread.
	 */
	private BDLocation myLocation;
	private CommodityTypeUtil commodityTypeUtil;

	@Override
	public EPageView init(ChaoYiHuiSubActivity activity, View v,Object onItemClickHandle,ListUtils listUtils,HttpConnector hc,int type) {
		this.activity = activity;
		this.httpConnector = hc;
		this.listUtils=listUtils;
		this.type = type;
		eProvider = AppChaoYiHui.getSingleton().objSaveState.eProvider;
		
		LinearLayout llBg = (LinearLayout) activity.findViewById(R.id.llBg);//最底层的背景
		llBg.setBackgroundColor(activity.getResources().getColor(R.color.top_bg_2));
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.top_bg_2)));
		RelativeLayout rlParentLayout = (RelativeLayout) activity.findViewById(R.id.rlParentLayout);//底层的背景
		rlParentLayout.setBackgroundColor(activity.getResources().getColor(R.color.top_bg_2));
		
		// Built around this provider; the pay entries call goPay on it, and the first page load
		// starts its wallet services if they are not running yet.
		walletUtils = new WalletUtils(activity, httpConnector, null, null, eProvider);
		
		// The URL is the default image folder plus the provider's Image name; only a completed
		// load changes the logo, and a failed or cancelled load leaves it as it was.
		activity.imageLoader.loadImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + eProvider.Image,new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {}
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {}
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
						InitShopProviderShow.this.activity.getSupportActionBar().setLogo(new BitmapDrawable(bitmap));
					}
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {}
				});

		// initTop has to run here: it creates llCommunityProviderTop, which the adapter takes as
		// its header, and commodityTypeUtil, which loadDatasHandle reads on every load.
		initTop();
		
		ArrayList<ECommodity> datas = new ArrayList<ECommodity>();
		// getPageView receives the same datas list, so the adapter and the pager work on one list.
		adapter = new CommunityShowShopAdapter(datas, llCommunityProviderTop, activity, httpConnector);
		adapter.eProvider=eProvider;
		
		// Each refresh or paging call passes the search text and the page number; page 1 counts as
		// a fresh load.
		ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle() {
			@Override
			public Object handle(Object objSearch, Object objPage) {
				String nr=(String)objSearch;
				int page=(Integer)objPage;
				
				if(page==1){
					// Only an unsearched first page reloads the commodity types for this provider;
					// a first page with search text keeps the current type list.
					if(TextUtils.isEmpty(nr)){
						if (walletUtils.getWalletServices() == null) {
							walletUtils.initWalletServices();
						}
						commodityTypeUtil.loadCommodityTypeData(httpConnector, "", eProvider.ProviderID, true);
					}
					
					//第一次加载后换成列表背景色
					InitShopProviderShow.this.activity.runOnUiThread(new Runnable() {
						public void run() {
							RelativeLayout rlParentLayout = (RelativeLayout) InitShopProviderShow.this.activity.findViewById(R.id.rlParentLayout);//底层的背景
							rlParentLayout.setBackgroundColor(InitShopProviderShow.this.activity.getResources().getColor(R.color.list_item_normal));
						}
					});
				}
				// The static orderType and the selected commodity type both go into the request,
				// so changing either and then reloading changes the result.
				return  httpConnector.getShopShowList(page,orderType,nr,eProvider.ProviderID,commodityTypeUtil.getSelectedTypeID());
			}
		};

		ePageView=listUtils.getPageView(activity, v, null, null, datas, adapter, onItemClickHandle, loadDatasHandle, null);
		ePageView.ptrgvList.setOnLastItemVisibleListener(this);

		// Pull-down only refreshes the list; later pages are requested from onLastItemVisible.
		ePageView.ptrgvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		ePageView.ptrgvList.setHeaderLoadingAndFooterLayoutBackground(R.color.top_bg_2);
		ePageView.ptrgvList.setHeaderLoadingAndFooterFont(R.color.white);
		// onLastItemVisible compares each fetched count with adapter.pageSize, so with 9 a full
		// page of 9 keeps paging open and a page of 8 ends it.
		if(type==AppConstant.TYPE_SHOP_WALLPAPER){
			adapter.pageSize=9;
		}

		ePageView.isShowEmptyTips=false;
		return ePageView;
	}
	
	@Override
	public EPageView getCurrentPageView() {
		return ePageView;
	}

	private void initTop() {
		// Picking a commodity type calls initData, which reloads the list with the new selected
		// type.
		commodityTypeUtil=new CommodityTypeUtil(activity, new ISimpleHandle() {
			@Override
			public void handle() {
				initData();
			}
		});		

		llCommunityProviderTop=(LinearLayout) activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_community_commodity_top2, null);
		
		((TextView)llCommunityProviderTop.findViewById(R.id.tvValue1)).setText(Utils.rounding1(eProvider.ScoreNumber == 0 ? 5D:eProvider.Score) + "");
		// The score above falls back to 5 when ScoreNumber is 0, so a provider with no ratings
		// shows a rounded 5 and not its stored Score; tapping this entry opens the comments.
		llCommunityProviderTop.findViewById(R.id.llGo1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppChaoYiHui.getSingleton().goComment(activity, false);
			}
		});
		
		// Taken only when the provider type ID matches this fixed ID, ignoring case, and UnitPrice
		// is positive; the entry shows the price per time and leads to payment.
		if("691FC92D-9EF4-4056-A161-978FE6984699".equalsIgnoreCase(eProvider.ProviderTypeID)&&eProvider.UnitPrice>0){//有洗车价格
			TextView tvValue1=(TextView)llCommunityProviderTop.findViewById(R.id.tvValue2_1);
			TextView tvValue2=(TextView)llCommunityProviderTop.findViewById(R.id.tvValue2_2);
			TextView tvValue3=(TextView)llCommunityProviderTop.findViewById(R.id.tvValue2_3);
			TextView tvValue4=(TextView) llCommunityProviderTop.findViewById(R.id.tvValue2Go);
			tvValue1.setText("¥");
			tvValue2.setText(Utils.clearCero(eProvider.UnitPrice));
			tvValue3.setText("/次");
			tvValue4.setText("潮翼汇洗车专享");
			llCommunityProviderTop.findViewById(R.id.llGo2).setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	walletUtils.goPay();
	            }
	        });
		}else if(eProvider.IsCityPostage||!TextUtils.isEmpty(eProvider.ProviderPhone)){//同城配送或者有电话号码
			// Reached when the provider offers city delivery, has a phone number, or both.
			TextView tvValue1=(TextView)llCommunityProviderTop.findViewById(R.id.tvValue2_1);
			TextView tvValue2=(TextView)llCommunityProviderTop.findViewById(R.id.tvValue2_2);
			TextView tvValue3=(TextView)llCommunityProviderTop.findViewById(R.id.tvValue2_3);
			TextView tvValue4=(TextView) llCommunityProviderTop.findViewById(R.id.tvValue2Go);
			// City delivery shows FreePostagePrice as the minimum order; a phone number alone
			// shows a generic details label.
			if(eProvider.IsCityPostage){
				tvValue1.setText("¥");
				tvValue2.setText(Utils.clearCero(eProvider.FreePostagePrice));
				tvValue3.setText("起送");
				tvValue4.setText("立即电话订购");
			}else{
				tvValue1.setText("更多");
				tvValue2.setText("详情");
				tvValue3.setText("");
				tvValue4.setText("立即电话咨询");
			}

			
			// Both variants dial the same way; with city delivery but no phone number, a tap only
			// shows a toast.
			llCommunityProviderTop.findViewById(R.id.llGo2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(TextUtils.isEmpty(eProvider.ProviderPhone)){
						AppChaoYiHui.getSingleton().alertUtil.showToast("该商家暂未提供联系方式");
					}else{
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call itself.
						Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + eProvider.ProviderPhone));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				}
			});
			
		}else{//没有信息
			// With neither a price nor contact information, the entry and its divider are both
			// hidden.
			llCommunityProviderTop.findViewById(R.id.llGo2).setVisibility(View.GONE);
			llCommunityProviderTop.findViewById(R.id.tvGo2Line).setVisibility(View.GONE);
		}
		
		if(eProvider.Discount>0){//有折扣
			((TextView)llCommunityProviderTop.findViewById(R.id.tvValue3)).setText(Utils.rounding1(eProvider.Discount*10)+"");
			llCommunityProviderTop.findViewById(R.id.llGo3).setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	walletUtils.goPay();
	            }
	        });
		}else{
			llCommunityProviderTop.findViewById(R.id.llGo3).setVisibility(View.GONE);
			llCommunityProviderTop.findViewById(R.id.tvGo3Line).setVisibility(View.GONE);
		}
		
		// The distance entry is shown when the provider has at least one location or a non-blank
		// address.
		if((eProvider.eProviderLocations!=null&&eProvider.eProviderLocations.size()>0)||(!TextUtils.isEmpty(eProvider.ProviderAddr))){//有位置信息
			// initDistance first shows any stored distance, or "？"; only an empty distance starts
			// a location request, and a null fix leaves "？" in place.
			initDistance();
			if(TextUtils.isEmpty(eProvider.Distance)){
				activity.startlocation(false, new ISimpleValueHandle() {
					public void handle(Object obj) {
						myLocation = (BDLocation) obj;
						if (myLocation != null) {
							loadDistance();						
						}
					}
				});				
			}
			
			llCommunityProviderTop.findViewById(R.id.llGo4).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Navigation uses the location list first, then shows the address in an alert,
					// then falls back to a toast.
					if(eProvider.eProviderLocations!=null&&eProvider.eProviderLocations.size()>0){
						Utils.openWebNavigation(activity, eProvider.ProviderName, eProvider.eProviderLocations);
					}else if(!TextUtils.isEmpty(eProvider.ProviderAddr)){
						AppChaoYiHui.getSingleton().alertUtil.showAlert("商家地址", eProvider.ProviderAddr);
					}else{
						AppChaoYiHui.getSingleton().alertUtil.showToast("该商家暂未提供导航数据");
					}
	            	
				}
			});
		}else{
			llCommunityProviderTop.findViewById(R.id.llGo4).setVisibility(View.GONE);
			llCommunityProviderTop.findViewById(R.id.tvGo4Line).setVisibility(View.GONE);
		}
		
		// The commodity-type selector is added last, so it sits at the bottom of the header.
		llCommunityProviderTop.addView(commodityTypeUtil.getViewCommodityType());
	}
	
	
	/**
	 * This page adds no menu items.
	 */
	@Override
	public void initMenu(Menu menu,int tag) {
	}
	
	/**加载数据**/
	private void initData() {
		// The spinner stays visible and the list stays hidden until initPageData finishes; false
		// marks a reload, where onLastItemVisible passes true to append.
		ePageView.pbLoading.setVisibility(View.VISIBLE);
		ePageView.ptrgvList.setVisibility(View.GONE);
		listUtils.initPageData(activity, new ISimpleReturnHandle() {
			@Override
			public Object handle() {
				return ePageView.loadDatasHandle.handle(ePageView.querySearch, ePageView.page);
			}
		}, ePageView, false, null);
	}
	

	/**按某种方式排序**/
	@SuppressWarnings("unused")
	private void initOrderType(String orderBy,int orderType) {
		// Stores the new sort in the shared static field and reloads the list with it.
		subMenuItem.setTitle(orderBy);
		InitShopProviderShow.orderType=orderType;
		initData();
	}
	

	@Override
	public void onLastItemVisible() {
		// isLastLoad is set before the request so repeated last-item callbacks cannot start a
		// second load.
		if(!ePageView.isLastLoad){
			ePageView.isLastLoad = true;
			// The footer view can be null before the adapter has created it.
			if (adapter.viewBottom != null) {
				adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
			}
			
			listUtils.initPageData(activity, new ISimpleReturnHandle() {
				@Override
				public Object handle() {
					return ePageView.loadDatasHandle.handle(ePageView.querySearch, ePageView.page);
				}
			}, ePageView, true,new ISimpleValueHandle() {
				public void handle(Object objSize) {
					int size = (Integer) objSize;
					// With pageSize 9, 9 fetched items clear the flag for another page; 4 items
					// leave it set, which stops further paging.
					if (size >= adapter.pageSize) {
						ePageView.isLastLoad = false;
					}
				}
				
			});
		}
	}
	
	/**
	 * The network call runs on a new thread. The result is written onto the shared provider
	 * object, so a later init with the same provider shows it without locating again.
	 */
	private void loadDistance(){
		new Thread(){
			public void run() {
				eProvider.Distance = httpConnector.getProviderDistance(eProvider.ProviderID, myLocation);	
				if(activity!=null){
					activity.runOnUiThread(new Runnable() {
						public void run() {
							initDistance();
						}
					});
				}
			};
		}.start();				
	}
	
	/**
	 * A distance with "km" after its first character, such as "1.2km", shows "1.2" with the 公里
	 * label. Any other value, such as "350m", has "m" removed and shows "350" with the 米 label. An
	 * empty value shows "？".
	 */
	private void initDistance(){ 
		if (eProvider != null && llCommunityProviderTop!=null) {
			if (!TextUtils.isEmpty(eProvider.Distance)) {
				if (eProvider.Distance.indexOf("km") > 0) {
					((TextView)llCommunityProviderTop.findViewById(R.id.tvValue4Name)).setText("公里");
					((TextView)llCommunityProviderTop.findViewById(R.id.tvValue4)).setText(eProvider.Distance.replaceAll("km", ""));
				} else {
					((TextView)llCommunityProviderTop.findViewById(R.id.tvValue4Name)).setText("米");
					((TextView)llCommunityProviderTop.findViewById(R.id.tvValue4)).setText(eProvider.Distance.replaceAll("m", ""));
				}
			}else{
				((TextView)llCommunityProviderTop.findViewById(R.id.tvValue4)).setText("？");
			}
		}
	}
}
