/*
 * Runs a paged list of service providers for the service type named in the intent, inside a
 * ChaoYiHuiSubActivity. init builds the header, the adapter and a load handle, then hands them to
 * ListUtils, which calls the load handle with the search text and page number. Each load first
 * fetches the service info and the top-three ranking once, then a page of providers for the
 * current order and location. Once a location result arrives, init picks a default order and
 * starts the first search through goSearch. One hard-coded service type id is handled differently:
 * it has no pull-to-refresh and shows no list until search text is entered.
 */
package com.lorleria.chaoyihui.handler;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.CommunityProviderAdapter;
import com.lorleria.chaoyihui.entity.ECityServices;
import com.lorleria.chaoyihui.entity.ECityServicesProviderTag;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.ActivitiesUtils;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;
import com.lorleria.chaoyihui.util.Utils;
import com.lorleria.chaoyihui.util.WalletUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the list init handler and as the last-item listener that loads further pages.
 */
public class InitCommunity implements IListViewInitHandle, PullToRefreshBase.OnLastItemVisibleListener {

	private ChaoYiHuiSubActivity activity;
	private HttpConnector httpConnector;
	private ListUtils listUtils;
	private int type;
	private View viewParent;
	private Object listener;
	/**
	 * Set to the same connector as httpConnector; only WalletUtils receives it.
	 */
	private HttpConnector hc;
	
	private EPageView ePageView;
	
	private CommunityProviderAdapter adapter;

	private String cityServicesType;
	
	private ECityServices eCityServices;
	
	/**
	 * Stays null until the location callback in init runs, and is passed as-is into every provider
	 * query.
	 */
	private BDLocation myLocation;
	
	private View viewCommunityTop;
	
	/**
	 * Null means not fetched yet; once set, it is never fetched again and holds only providers
	 * with a positive score.
	 */
	private List<EProvider> eProvidersTop3;
	
	private WalletUtils walletUtils;
	
	@Override
	public EPageView init(ChaoYiHuiSubActivity chaoYiHuiSubActivity, View viewParent ,Object listener, ListUtils listUtils, HttpConnector httpConnector, int type) {
		this.activity = chaoYiHuiSubActivity;
		this.httpConnector = httpConnector;
		this.listUtils = listUtils;
		this.type = type;
		this.viewParent = viewParent;
		this.listener = listener;
		this.hc = httpConnector;
		cityServicesType = activity.getIntent().getStringExtra("INTENT_FLAG_NAME");
		// -1 means no order was given; the location callback replaces it before the first search.
		order = activity.getIntent().getIntExtra("INTENT_FLAG_TYPE", -1);
		
		activity.findViewById(R.id.llBg).setBackgroundColor(activity.getResources().getColor(R.color.top_bg_2));
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.top_bg_2)));
		((RelativeLayout)activity.findViewById(R.id.rlParentLayout)).setBackgroundColor(activity.getResources().getColor(R.color.top_bg_2));
		
		walletUtils = new WalletUtils(activity, hc, null, null, null);
		
		viewCommunityTop = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_community_top,null);
		initCommunityTop();
		aryOrderType = activity.getResources().getStringArray(R.array.CommunityOrderList);
		
		tvOrder = (TextView)viewCommunityTop.findViewById(R.id.tvOrder);
		tvOrder.setTag(order);
		tvOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The radio dialog returns the chosen index, which becomes order and so indexes
				// aryOrderType in goSearch.
				AppChaoYiHui.getSingleton().alertUtil.showRadio(activity.getResources().getStringArray(R.array.CommunityOrderList), new ISimpleValueHandle() {
					
					@Override
					public void handle(Object values) {
						order = (Integer) values;
						goSearch();
					}
				}, null, true);
			}
		});
		
		ArrayList<EProvider> datas = new ArrayList<EProvider>();
		// The adapter gets the same datas list that the page view fills, plus the header view it
		// displays.
		adapter = new CommunityProviderAdapter(datas, activity, httpConnector, cityServicesType, viewCommunityTop);
		
		// values is the search text and values2 is the page number, both taken from ePageView at
		// the call sites; it returns the page's providers or null.
		ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle(){

			@Override
			public Object handle(Object values, Object values2) {
				String nr = (String)values;
				int page = (Integer)values2;
				if(page == 1 && "D9F5D0B9-0F2D-4A1C-ABDC-B9C2CA680C45".equalsIgnoreCase(cityServicesType)){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((RelativeLayout)activity.findViewById(R.id.rlParentLayout)).setBackgroundColor(activity.getResources().getColor(R.color.top_bg_2));
						}
					});
				}
				
				// Each call fetches only on its first run; initTop3 still posts a ranking redraw
				// on every load.
				initCityServices();
				initTop3();
				
				List<EProvider> eProviders = httpConnector.getCityServicesProvider(cityServicesType, page, nr,order+"",myLocation);
				
				
				// For the special type with empty text, page 1 returns null and the background
				// stays top_bg_2; any other first page switches the background to tabs_layout_bg.
				if(page == 1){
					// this service type shows no list until a search text is entered
					if("D9F5D0B9-0F2D-4A1C-ABDC-B9C2CA680C45".equalsIgnoreCase(cityServicesType) && TextUtils.isEmpty(nr)){
						eProviders = null;
					}else{
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								((RelativeLayout)activity.findViewById(R.id.rlParentLayout)).setBackgroundColor(activity.getResources().getColor(R.color.tabs_layout_bg));	
							}
						});
					}
				}
				
				return eProviders;
			}};
			
		ISimpleValueHandle  onItemClickHandle = new ISimpleValueHandle() {
			
			@Override
			public void handle(Object values) {
				View view = (View)values;
				ECityServicesProviderTag eCityServicesProviderTag = (ECityServicesProviderTag)view.getTag();
				EProvider eProvider = null;
				
				
				// Assigns eProvider inside the condition, so navigation happens only when the tag
				// and its provider both exist.
				if(eCityServicesProviderTag != null && (eProvider = eCityServicesProviderTag.eProvider) != null){
					AppChaoYiHui.getSingleton().objSaveState.eProvider = eProvider;
					new ActivitiesUtils(activity).goProviderMain(eProvider);
				}
			}
		};
		
		
		ePageView = listUtils.getPageView(activity, viewParent, null, null,datas, adapter, listener, loadDatasHandle, onItemClickHandle);
		
		// Redraws the ranking from the cached list on resume without fetching again.
		ePageView.onResumeHandle = new ISimpleHandle() {
			
			@Override
			public void handle() {
				initTop3UI();
			}
		};
		
		ePageView.loadDatasOKHandle = new ISimpleValueHandle() {
			
			@Override
			public void handle(Object results) {
				checkSearchView();
			}
			
		};
		
		ePageView.isResumeNotifyDataSetChanged = false;
		
		ePageView.ptrgvList.setOnLastItemVisibleListener(this);
		
		// The location callback skips goSearch for the special type, so its service info is
		// fetched here on a separate thread; initCityServices is synchronized, which keeps this
		// call and the load handle from fetching at the same time.
		if("D9F5D0B9-0F2D-4A1C-ABDC-B9C2CA680C45".equalsIgnoreCase(cityServicesType)){
			ePageView.ptrgvList.setMode(PullToRefreshBase.Mode.DISABLED);
			new Thread(){
				public void run() {
					initCityServices();
				};
			}.start();
		}else{
			ePageView.ptrgvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}

		ePageView.ptrgvList.setHeaderLoadingAndFooterLayoutBackground(R.color.top_bg_2);
		ePageView.ptrgvList.setHeaderLoadingAndFooterFont(R.color.white);
		
		ePageView.pbLoading.setVisibility(View.GONE);
		
		ePageView.isShowEmptyTips = false;
		ePageView.isAutoInit = false;
		
		// Example: with a location and order -1, order becomes 1; without a location, order -1 or
		// 1 becomes 0; any other value is kept.
		activity.startlocation(true, new ISimpleValueHandle() {
			
			@Override
			public void handle(Object values) {
				myLocation = (BDLocation)values;
				if(myLocation != null){
					if(order == -1) order = 1;
				}else{
					if(order == -1 || order == 1) order = 0;
				}
				
				if(!"D9F5D0B9-0F2D-4A1C-ABDC-B9C2CA680C45".equalsIgnoreCase(cityServicesType)) goSearch();
			}
		});
		
		return ePageView;
	}
	
	private void initCommunityTop() {
		viewCommunityTop.setBackgroundColor(activity.getResources().getColor(R.color.top_bg_2));
	}

	@Override
	public EPageView getCurrentPageView() {
		return ePageView;
	}

	@Override
	public void initMenu(Menu menu, int type) {
		if("D9F5D0B9-0F2D-4A1C-ABDC-B9C2CA680C45".equalsIgnoreCase(cityServicesType)){
			// The first menu item is expanded so the special type opens with its search input
			// showing.
			menu.getItem(0).expandActionView();
		}
	}
	
	/**
	 * Does nothing until eCityServices has loaded.
	 */
	public void showShareWebView() {
		if(eCityServices != null){
			try{
				// INTENT_FLAG_CONTENT must read "title#content", so "A#B" gives title A and
				// content B; a missing extra or a missing '#' throws, and the catch shows a toast.
				String[] array = activity.getIntent().getStringExtra("INTENT_FLAG_CONTENT").split("#");
				String title = array[0];
				String content = array[1];
				
				
				activity.showShareUseHttpImg(title, content, title, content, AppConstant.URL_IMAGE_DEFAULT_FOLDER + eCityServices.Image, "http://www.shop.example", null, false);
			}catch (Exception e) {
				e.printStackTrace();
				AppChaoYiHui.getSingleton().alertUtil.showToast("分享组件异常");
			}
		}
	}

	@Override
	public void onLastItemVisible() {
		// isLastLoad blocks overlapping next-page loads; it is reset only when a full page
		// arrives, so a short page keeps further loading off.
		if(!ePageView.isLastLoad){
			ePageView.isLastLoad = true;
			
			View view = adapter.viewCityServicesBottom;
			if(view != null) view.findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
			listUtils.initPageData(activity, new ISimpleReturnHandle() {
				@Override
				public Object handle() {
					return ePageView.loadDatasHandle.handle(ePageView.querySearch, ePageView.page);
				}
			}, ePageView, true,new ISimpleValueHandle() {
				
				@Override
				public void handle(Object values) {
					if(adapter.viewCityServicesBottom != null){
						int size = (Integer)values;
						// Example: with pageSize 10 and 4 results, the footer spinner hides and
						// loading stays locked; if the list is also empty, the empty texts appear.
						if(size < adapter.pageSize){
							if(adapter.viewCityServicesBottom != null){
								adapter.viewCityServicesBottom.findViewById(R.id.pbLoading).setVisibility(View.GONE);	
								if(ePageView.datas == null || ePageView.datas.size() == 0){
									adapter.viewCityServicesBottom.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);	
									adapter.viewCityServicesBottom.findViewById(R.id.tvEmptyLin).setVisibility(View.VISIBLE);
								}
							}
						}else{					
							ePageView.isLastLoad = false;
						}	
					}
				}
			});
		}
	}

	private int order = -1;
	private String[] aryOrderType;
	private TextView tvOrder;
	/**
	 * order must be a valid index into aryOrderType by now; the location callback and the radio
	 * dialog set it before this runs.
	 */
	private void goSearch() {
		tvOrder.setTag(order);
		tvOrder.setText(aryOrderType[order]);
		
		AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		Utils.hideSoftInputFromWindow(activity);
		// The list is hidden and the spinner shown while the reload runs; checkSearchView runs
		// afterwards.
		ePageView.pbLoading.setVisibility(View.VISIBLE);
		ePageView.ptrgvList.setVisibility(View.GONE);
		listUtils.initPageData(activity, new ISimpleReturnHandle() {
			@Override
			public Object handle() {
				return ePageView.loadDatasHandle.handle(ePageView.querySearch, ePageView.page);
			}
		}, ePageView, false,new ISimpleValueHandle() {
			
			@Override
			public void handle(Object values) {
				checkSearchView();
			}
		});
	}

	private void checkSearchView() {
		// Hides the list while the special type has no search text.
		if("D9F5D0B9-0F2D-4A1C-ABDC-B9C2CA680C45".equalsIgnoreCase(cityServicesType) && TextUtils.isEmpty(ePageView.querySearch)){
			((RelativeLayout)activity.findViewById(R.id.rlParentLayout)).setBackgroundColor(activity.getResources().getColor(R.color.top_bg_2));
			
			ePageView.ptrgvList.setVisibility(View.GONE);
		}
	}

	/**
	 * The null check makes this fetch only once, unless the server returns null.
	 */
	private synchronized void initCityServices() {
		if(eCityServices == null){
			walletUtils.initWalletServices();
			eCityServices = httpConnector.getCityServicesInfo(cityServicesType);
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {

					// A null result, or -1 in either quantity field, counts as a failure: a toast
					// is shown and the activity finishes.
					if(eCityServices == null || eCityServices.quantity == -1 || eCityServices.useQuantity == -1){
						AppChaoYiHui.getSingleton().alertUtil.showToast("信息获取失败");
						activity.finish();
						return;
					}
					
					AppChaoYiHui.getSingleton().objSaveState.eCityServices = eCityServices;

					TextView tvSubTitle = ((TextView)viewCommunityTop.findViewById(R.id.tvSubTitle));
					tvSubTitle.setTextColor(activity.getResources().getColor(R.color.top_bg_2));
					tvSubTitle.setText(eCityServices.ProviderTypeName);
							
				}
			});
		}
	}
	
	private void initTop3UI() {
		// The ranking shows only when at least three providers remain after filtering; otherwise
		// the rank block is hidden.
		if(viewCommunityTop != null && eProvidersTop3 != null && eProvidersTop3.size() >= 3){
			setTop3Rank(eProvidersTop3.get(0),viewCommunityTop.findViewById(R.id.rlRank1), R.id.ciRank1Photo, R.id.tvRank1Name, R.id.tvRank1Score, activity.defOptions2);
			setTop3Rank(eProvidersTop3.get(1),viewCommunityTop.findViewById(R.id.rlRank2), R.id.ciRank2Photo, R.id.tvRank2Name, R.id.tvRank2Score, activity.defOptions2);
			setTop3Rank(eProvidersTop3.get(2),viewCommunityTop.findViewById(R.id.rlRank3), R.id.ciRank3Photo, R.id.tvRank3Name, R.id.tvRank3Score, activity.defOptions2);
		
			viewCommunityTop.findViewById(R.id.llRankLayout).setVisibility(View.VISIBLE);
		}else if(viewCommunityTop != null){
			viewCommunityTop.findViewById(R.id.llRankLayout).setVisibility(View.GONE);
		}
	}

	private void initTop3() {
		// The special type never fetches a ranking, so its rank block stays hidden.
		if (eProvidersTop3 == null
				&& !"D9F5D0B9-0F2D-4A1C-ABDC-B9C2CA680C45"
						.equalsIgnoreCase(cityServicesType)) {
			eProvidersTop3 = httpConnector.getCityServicesProvider(cityServicesType, 1, 3, "", "3",
					myLocation);
			
			if(eProvidersTop3 != null){
				// keep only providers that have a positive score
				List<EProvider> dels = new ArrayList<EProvider>();
				// Example: scores 5, 0 and 2 leave two providers, so initTop3UI hides the ranking.
				for(EProvider eProvider : eProvidersTop3){
					if(eProvider.Integral <= 0) dels.add(eProvider);
				}
				eProvidersTop3.removeAll(dels);
			}
		}

		// Posted on every call, so the ranking is redrawn even when the cached list is reused.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initTop3UI();
			}
		});
	}
	
	/**
	 * Fills one rank slot with the provider's name, score and photo; a click stores the provider
	 * in the shared save state and opens its shop page by name.
	 */
	private void setTop3Rank(final EProvider eProvider,View rlRank,int ciRankPhotoRid,int tvRankNameRid, int tcRankScoreRid,
			DisplayImageOptions options) {
		TextView tvRankName = ((TextView)rlRank.findViewById(tvRankNameRid));
		TextView tvRankScore = ((TextView)rlRank.findViewById(tcRankScoreRid));
		ImageView ciRankPhoto = ((ImageView)rlRank.findViewById(ciRankPhotoRid));
		
		tvRankName.setText(eProvider.ProviderName);
		tvRankScore.setText(eProvider.Integral+"分");
		
		activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + eProvider.Image, ciRankPhoto, options);
		
		rlRank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppChaoYiHui.getSingleton().objSaveState.eProvider = eProvider;
				
				AppChaoYiHui.getSingleton().goProviderShopShow(activity, eProvider.ProviderName);
			}
		});
	}
}
