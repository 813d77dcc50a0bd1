/*
 * Builds a paged list of spending log entries under a header that shows a total amount, configured
 * from the launching intent's extras. init reads type, pid and uid, inflates the header, requests
 * user info, and hands a load callback to ListUtils.getPageView; that callback fetches the total
 * on page 1, posts it to the UI thread, then returns the requested page of logs. When the last
 * item becomes visible, onLastItemVisible loads the next page, using the shared
 * ePageView.isLastLoad flag so only one load runs at a time. When type is not 1, tapping the total
 * fetches a summary text on a background thread and shows it in an alert.
 */
package com.lorleria.chaoyihui.handler;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.CommunitySpendingAdapter;
import com.lorleria.chaoyihui.entity.EIntegralLog;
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

/**
 * Serves as both the list initializer and the last-item listener; init registers this instance on
 * the list.
 */
public class InitCommunitySpending implements IListViewInitHandle ,PullToRefreshBase.OnLastItemVisibleListener{

	private EPageView ePageView;
	private HttpConnector httpConnector;
	private ListUtils listUtils;
	private CommunitySpendingAdapter adapter;
	private ChaoYiHuiSubActivity activity;
	private String currentUserID;
	private View viewTop ;
	private TextView tvQuantity;
	private UserUtils userUtils;
	private TextView tvName;
	/**
	 * Read from INTENT_FLAG_CONTENT with a default of 1; 1 selects the uid-based total and texts,
	 * any other value the pid-based ones.
	 */
	private int type ;
	private String uid;
	private String pid;
	private TextView tvArrows;
	
	@Override
	public EPageView init(final ChaoYiHuiSubActivity activity, View viewRoot,
			Object parameters, ListUtils listUtils, HttpConnector httpConnector ,int newFlag) {
		this.httpConnector = httpConnector;
		this.activity = activity;
		this.listUtils = listUtils;
		userUtils = new UserUtils(activity,httpConnector);
		type = activity.getIntent()
				.getIntExtra("INTENT_FLAG_CONTENT", 1);
		pid = activity.getIntent()
				.getStringExtra("INTENT_FLAG_CONTENT2");
		uid = activity.getIntent()
				.getStringExtra("INTENT_FLAG_CONTENT3");
		viewTop = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_city_services_record_top, null);
		ImageView ciPhoto = (ImageView)viewTop.findViewById(R.id.ciPhoto);
		tvQuantity = (TextView)viewTop.findViewById(R.id.tvQuantity);
		tvName = (TextView)viewTop.findViewById(R.id.tvName);
		tvArrows = (TextView)viewTop.findViewById(R.id.tvArrows);
		// Shows a zero total at once; the page-1 load replaces it.
		updQuantityUI(0);
		// The other branch builds the image URL from the default folder plus the INTENT_FLAG_IMG
		// name and makes the total's container clickable.
		if(type == 1){
			PhotoUtils.updPhoto(activity, ciPhoto);
		}else{
			String Image = activity.getIntent()
					.getStringExtra("INTENT_FLAG_IMG");
			activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + Image, ciPhoto,
					activity.defOptions2);
			tvArrows.setVisibility(View.VISIBLE);
			((View)tvQuantity.getParent()).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showSpendingPriceInfo();
				}
			});
		}
		final ArrayList<EIntegralLog> datas = new ArrayList<EIntegralLog>();
		// If user info cannot be obtained, the failure handler closes the activity.
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			
			@Override
			public void handle(Object value) {
				currentUserID = ((EUser)value).id;
			}
		}, new ISimpleHandle() {
			
			@Override
			public void handle() {
				activity.finish();
			}
		}, true);
		
		
		// The header view goes to the adapter, and the title text is chosen by type.
		adapter = new CommunitySpendingAdapter(datas, activity,type,viewTop,type == 1 ? "潮翼汇，吃喝玩乐人气平台" : "潮翼汇商家管理",currentUserID);
		ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle() {

			@Override
			public Object handle(Object value1, Object value2) {
				// value2 carries the page number; value1 is not used here.
				int page = (Integer) value2;
				if(page == 1){
					// For type 1 the total is looked up by uid. For type 2 with a non-empty pid it
					// is looked up by pid. Any other case yields 0, which displays as a zero
					// total.
					final double value = type == 1? httpConnector.getSpendingPrice(uid, null) : (type == 2 && !TextUtils.isEmpty(pid)?httpConnector.getSpendingPrice(null, pid) : 0);
					
					
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								updQuantityUI(value);
							}
						});
					
					
				}
				// Every page, page 1 included, returns the log list for pid, uid and page.
				return httpConnector.getSpendingLog(pid,uid,page);
				
			}
		};
		ePageView = listUtils.getPageView(activity, viewRoot, null, null, datas, adapter, parameters, loadDatasHandle,null);
		// Only pull-down refresh is enabled; later pages come from onLastItemVisible.
		ePageView.ptrgvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		ePageView.ptrgvList.setOnLastItemVisibleListener(this);
		ePageView.ptrgvList.setHeaderLoadingAndFooterFont(R.color.white);
		
		
		
		
		// The empty tip is turned off because onLastItemVisible shows the footer's tvEmpty
		// instead.
		ePageView.isShowEmptyTips = false;
		
		return ePageView;
	}

	/**
	 * Shows a loading indicator, then runs the network call on a new thread and posts the alert to
	 * the UI thread. A null or empty result is shown as a load failure.
	 */
	private void showSpendingPriceInfo(){
		AppChaoYiHui.getSingleton().alertUtil.showLoading("数据加载中..");
		new Thread(){
			public void run() {
				final String info = httpConnector.getSpendingPriceInfo(pid);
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
			};
			
		}.start();
	}
	
	/**
	 * Any value other than -1 also recolors llBg and writes the total, formatted by
	 * Utils.clearCero, together with the title.
	 */
	private void updQuantityUI(double value){
		// -1 marks a failed load of the total
		if(value == -1){
			AppChaoYiHui.getSingleton().alertUtil.showToast("数据加载失败");
			activity.finish();
		}else{
			activity.findViewById(R.id.llBg).setBackgroundColor(activity.getResources().getColor(R.color.top_bg_2));
			if(type == 1){
				tvQuantity.setText("历史总消费金额：" + Utils.clearCero(value) +"元");
				tvName.setText("我的详细账单");
			}else{
				tvQuantity.setText("本月总收入：" + Utils.clearCero(value) + "元");
				tvName.setText("我的收入详情");
			}
		}
	}
	
	@Override
	public EPageView getCurrentPageView() {
		return ePageView;
	}
   
	@Override
	public void initMenu(Menu menu, int resouceId) {
	}

	@Override
	public void onLastItemVisible() {
		if(!ePageView.isLastLoad){
			
			// The flag is set before the request, so repeated last-item events during a load are
			// ignored.
			ePageView.isLastLoad = true;
			if(adapter.viewBottom != null)adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
			listUtils.initPageData(activity, new ISimpleReturnHandle() {
				
				@Override
				public Object handle() {
					// Reuses the callback given to getPageView, with the page number held in
					// ePageView.page.
					return ePageView.loadDatasHandle.handle(null, ePageView.page);
				}
			}, ePageView,true,  new ISimpleValueHandle() {
				
				@Override
				public void handle(Object datasSize) {
					// With a pageSize of 10, a result of 7 leaves isLastLoad true and hides the
					// spinner, ending paging, while a result of 10 re-enables loading. tvEmpty
					// appears only when the list holds no data at all.
					if((Integer)datasSize < adapter.pageSize){
						if(adapter.viewBottom != null) {

							adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.GONE);
							if(ePageView.datas == null || ePageView.datas.size() == 0){
								adapter.viewBottom.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
							}
						}
					}else ePageView.isLastLoad = false;
				}
				});
		}
	}
}
