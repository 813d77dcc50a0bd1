/*
 * Builds a paged, pull-to-refresh list of city-service records: either the current user's own
 * usage log or a provider's service log, depending on the type passed to init. init reads the
 * service type and provider id from the launching Intent and inflates a header showing a photo and
 * a total. It then hands ListUtils a loader that, for each page, first fetches the total and posts
 * it to updQuantityUI, then fetches that page of records. onLastItemVisible requests further pages
 * through ListUtils.initPageData, guarded by the page view's isLastLoad flag.
 */
package com.lorleria.chaoyihui.handler;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.CityServicesRecordAdapter;
import com.lorleria.chaoyihui.entity.ECityServicesRecord;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;
import com.lorleria.chaoyihui.util.PhotoUtils;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class InitCityServicesRecord implements IListViewInitHandle,PullToRefreshBase.OnLastItemVisibleListener{
	private EPageView ePageView;
	private CityServicesRecordAdapter adapter;
	
	private ChaoYiHuiSubActivity activity;
	private ListUtils listUtils;
	private int type;
	private HttpConnector httpConnector;
	private UserUtils userUtils;
	/**
	 * Service type id from the Intent's INTENT_FLAG_NAME extra; it picks both the server query and
	 * the header wording.
	 */
	private String cityServicesType;
	/**
	 * Provider id from the Intent's INTENT_FLAG_CONTENT extra, used only by the provider-side
	 * queries.
	 */
	private String pid;
	
	private View viewTop;
	private TextView tvQuantity;
	private TextView tvName;
	private TextView tvArrows;
	
	/**
	 * Filled by the user-info success callback and passed to the adapter and the usage-quantity
	 * query.
	 */
	private String currentUserID;
	@Override
	public EPageView init(ChaoYiHuiSubActivity activity, View viewParent,
			Object querySearch, ListUtils listUtils, HttpConnector httpConnector, int type) {
		this.httpConnector=httpConnector;
		this.activity=activity;
		this.type=type;
		this.listUtils=listUtils;
		
		userUtils=new UserUtils(activity,httpConnector);
		cityServicesType=activity.getIntent().getStringExtra("INTENT_FLAG_NAME");
		pid=activity.getIntent().getStringExtra("INTENT_FLAG_CONTENT");
		
		//设置列表头部
		viewTop=activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_city_services_record_top, null);
		ImageView ciPhoto=(ImageView)viewTop.findViewById(R.id.ciPhoto);
		tvQuantity=(TextView)viewTop.findViewById(R.id.tvQuantity);
		tvName=(TextView)viewTop.findViewById(R.id.tvName);
		tvArrows=(TextView)viewTop.findViewById(R.id.tvArrows);
		// Fills the header with a zero total before any data arrives. It must follow the view
		// lookups and the Intent reads because updQuantityUI uses tvQuantity, tvName, tvArrows and
		// cityServicesType.
		updQuantityUI(0);
		
		//25：用户本人的消费记录，否则为商家的服务记录
		if(type==AppConstant.TYPE_CITY_SERVICES_RECORD_USE){
			PhotoUtils.updPhoto(activity, ciPhoto);
		}else{
			// The provider photo path comes from the Intent and is appended to the default image
			// folder URL.
			String Image=activity.getIntent().getStringExtra("INTENT_FLAG_IMG");
			activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER +Image, ciPhoto, activity.defOptions2);
		}
		
		//设置内容
		ArrayList<ECityServicesRecord> datas=new ArrayList<ECityServicesRecord>();
		// On success the user's id is kept; the failure callback closes the activity.
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			@Override
			public void handle(Object returnValue) {
				EUser eUser=(EUser)returnValue;
				currentUserID=eUser.id;
			}
		},new ISimpleHandle() {
			@Override
			public void handle() {
				InitCityServicesRecord.this.activity.finish();
			}
		},true);
		
		// The adapter gets whatever currentUserID holds at this point, plus the saved service's
		// About text for the user type or a fixed label otherwise.
		if(type==AppConstant.TYPE_CITY_SERVICES_RECORD_USE){
			adapter=new CityServicesRecordAdapter(datas,activity,type,cityServicesType,viewTop,
					AppChaoYiHui.getSingleton().objSaveState.eCityServices.About,currentUserID);
		}else{
			adapter=new CityServicesRecordAdapter(datas,activity,type,cityServicesType,viewTop,
					"潮翼汇商家管理",currentUserID);
		}
		
		// querySearch is ignored; page arrives as an Integer.
		ISimpleValue2ReturnHandle loadDatasHandle=new ISimpleValue2ReturnHandle() {
			
			@Override
			public Object handle(Object querySearch, Object page) {
				
				double useValue=0;
				if(type==AppConstant.TYPE_CITY_SERVICES_RECORD_USE){
					useValue=InitCityServicesRecord.this.httpConnector.getCityServicesUseQuantity(currentUserID, cityServicesType);
					//-1表示加载失败
					if(useValue!=-1.0&&AppChaoYiHui.getSingleton().objSaveState.eCityServices!=null){
						AppChaoYiHui.getSingleton().objSaveState.eCityServices.useQuantity=useValue;
					}
				}else{
					useValue=InitCityServicesRecord.this.httpConnector.getCityServicesUsePriceByProvider(pid);
				}
				
				// The total is copied into a final local so the Runnable can capture it, and the
				// header is updated on the UI thread. A -1 total makes updQuantityUI finish the
				// activity, but the record fetch below still runs.
				final double flagUseValue=useValue;
				InitCityServicesRecord.this.activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						updQuantityUI(flagUseValue);
					}
				});
				
				
				List<ECityServicesRecord> ECityServicesRecords=null;
				int flagPage=(Integer)page;
				if(type==AppConstant.TYPE_CITY_SERVICES_RECORD_USE){
					ECityServicesRecords=InitCityServicesRecord.this.httpConnector.getCityServicesUseLog(cityServicesType, flagPage);
				}else{
					ECityServicesRecords=InitCityServicesRecord.this.httpConnector.getCityServicesUseLogByProvider(pid, flagPage);
				}
				return ECityServicesRecords;
			}
		};
		
		
		ePageView=listUtils.getPageView(activity, viewParent, null, null, datas, adapter, querySearch, loadDatasHandle, null);
		// Only pull-down refresh is enabled; later pages come from onLastItemVisible instead of a
		// pull-up gesture.
		ePageView.ptrgvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		ePageView.ptrgvList.setOnLastItemVisibleListener(this);
		ePageView.ptrgvList.setHeaderLoadingAndFooterFont(R.color.white);
		
		// The default empty hint is turned off; onLastItemVisible shows the footer's tvEmpty
		// instead.
		ePageView.isShowEmptyTips=false;
		return ePageView;
	}
	
	/**更新消费数量界面*/
	private void updQuantityUI(double quantity){
		if(quantity==-1.0){
			AppChaoYiHui.getSingleton().alertUtil.showToast("数据加载失败");
			activity.finish();
		}else if(type==AppConstant.TYPE_CITY_SERVICES_RECORD_USE){
			//1、判断设置背景
			if("D9F5D0B9-0F2D-4A1C-ABDC-B9C2CA680C45".equalsIgnoreCase(cityServicesType)){
				activity.findViewById(R.id.llBg).setBackgroundColor(activity.getResources().getColor(R.color.top_bg_2));
				
				tvQuantity.setText("历史总消费金额："+Utils.clearCero(quantity)+"元");
				tvName.setText("我的详细账单");
			}else{
				activity.findViewById(R.id.llBg).setBackgroundColor(activity.getResources().getColor(R.color.active_1));
				
				//2、改写UI
				tvQuantity.setText("历史总消费次数："+Utils.clearCero(quantity)+"次");
				tvName.setText("我的历史消费记录");
			}
		}else{
			//1、判断设置背景
			if("D9F5D0B9-0F2D-4A1C-ABDC-B9C2CA680C45".equalsIgnoreCase(cityServicesType)){
				activity.findViewById(R.id.llBg).setBackgroundColor(activity.getResources().getColor(R.color.top_bg_2));
				//2、改写UI
				tvQuantity.setText("本月总收入："+Utils.clearCero(quantity)+"元");
				tvName.setText("我的收入详情");
			}else{
				activity.findViewById(R.id.llBg).setBackgroundColor(activity.getResources().getColor(R.color.top_bg_2));
				//2、改写UI
				tvQuantity.setText("本月服务次数："+Utils.clearCero(quantity)+"次");
				tvName.setText("我的服务详情");
			}
			// Provider branch only: the arrow appears, and tapping the total's parent opens the
			// detail alert. Each call sets a new listener that replaces the previous one.
			tvArrows.setVisibility(View.VISIBLE);
			
			((View)tvQuantity.getParent()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCityServicesUsePriceInfo();
				}
			});
		}
	}
	
	
	/**
	 * Shows a loading popup, fetches the provider's price summary on a new thread, then shows it
	 * in an alert on the UI thread. An empty or null result shows the failure alert instead.
	 */
	private void showCityServicesUsePriceInfo(){
		AppChaoYiHui.getSingleton().alertUtil.showLoading("数据加载中..");
		
		new Thread(){
			public void run(){
				final String info=httpConnector.getCityServicesUsePriceInfoByProvider(pid);
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(TextUtils.isEmpty(info)){
							AppChaoYiHui.getSingleton().alertUtil.showAlert("加载失败", "数据加载失败，请稍后重试");
						}else{
							AppChaoYiHui.getSingleton().alertUtil.showAlert("数据统计", info);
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
		// isLastLoad is set before loading, so repeated last-item events cannot start overlapping
		// loads. It is cleared only when a full page returns. With pageSize 10, a 10-item page
		// re-arms loading; a 4-item page leaves it blocked and hides the spinner.
		if(!ePageView.isLastLoad){
			ePageView.isLastLoad=true;
			
			if(adapter.viewBottom!=null){
				adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);	
			}
			
			//加载下一页数据
			listUtils.initPageData(activity, new ISimpleReturnHandle() {
				public Object handle() {
					// Calls the loader with no search object and the page view's current page.
					return ePageView.loadDatasHandle.handle(null,ePageView.page);
				}
			},ePageView, true,new ISimpleValueHandle(){
				@Override
				public void handle(Object returnValue) {
					int datasSize=(Integer)returnValue;
					
					if(datasSize<adapter.pageSize){
						if(adapter.viewBottom!=null){
							adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.GONE);
							
							//无数据加载时，显示无数据显示的提示信息
							if(ePageView.datas==null||ePageView.datas.size()==0){
								adapter.viewBottom.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
							}
						}
					}else{
						ePageView.isLastLoad=false;
					}
				}
			});
		}
	}

}
