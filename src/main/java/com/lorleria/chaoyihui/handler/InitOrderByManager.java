/*
 * Builds the paged order list for the id read from the starting intent, with a header view that
 * shows a monthly total. Loading page 1 also fetches that total and posts it to the header on the
 * UI thread; a total of -1 closes the activity instead. Tapping the total fetches a text breakdown
 * on a new thread and shows it in an alert, and tapping an order opens its commodity. Further
 * pages load from onLastItemVisible, which follows the same paging rule as the goods list.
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
import com.lorleria.chaoyihui.adapter.OrderByManagerAdapter;
import com.lorleria.chaoyihui.entity.ECityServicesRecordTag;
import com.lorleria.chaoyihui.entity.EOrder;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.ActivitiesUtils;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;

import java.util.ArrayList;

public class InitOrderByManager implements IListViewInitHandle,PullToRefreshBase.OnLastItemVisibleListener {

	private EPageView ePageView;
	private ChaoYiHuiSubActivity activity;
	private int type;
	private HttpConnector httpConnector;
	private TextView tvQuantity;
	private TextView tvName;
	private TextView tvArrows;
	private View viewTop;
	/**
	 * Set once in init from the intent extra, and sent with every request in this class; a missing
	 * extra leaves it null.
	 */
	private String pid;
	private ListUtils listUtils;
	private OrderByManagerAdapter adapter;

	public EPageView init(ChaoYiHuiSubActivity activity, View viewParent,
			Object object, ListUtils listUtils,
			final HttpConnector httpConnector, int type) {
		this.httpConnector = httpConnector;
		this.activity = activity;
		this.type = type;
		this.listUtils = listUtils;
		this.pid = this.activity.getIntent().getStringExtra("INTENT_FLAG_CONTENT");
		
		viewTop = this.activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_city_services_record_top, null);
		ImageView ciPhoto = (ImageView) viewTop.findViewById(R.id.ciPhoto);
		tvQuantity = (TextView) viewTop.findViewById(R.id.tvQuantity);
		tvName = (TextView) viewTop.findViewById(R.id.tvName);
		tvArrows = (TextView) viewTop.findViewById(R.id.tvArrows);
		// Fills the header with a zero total before any data arrives, so it shows a value and has
		// a click listener from the start.
		updQuantityUI(0);
		
		String Image = this.activity.getIntent().getStringExtra("INTENT_FLAG_IMG");
		this.activity.imageLoader.displayImage(
				AppConstant.URL_IMAGE_DEFAULT_FOLDER + Image, ciPhoto,
				this.activity.defOptions2);
		ArrayList<EOrder> datas= new ArrayList<EOrder>();
		// The header view is handed to the adapter, and the fixed title string is passed as given.
		adapter = new OrderByManagerAdapter(datas,this.activity,type,viewTop,
				"潮翼汇商家管理");
		final ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle() {
			public Object handle(Object nr, Object p) {
				int page = (Integer) p;
				// The total is fetched only together with the first page.
				if(page == 1){
					// This network call runs before the order query. Its result goes into a final
					// local so that the posted Runnable can read it.
					final int useValue = httpConnector.getOrderPriceByManager(InitOrderByManager.this.pid);
					InitOrderByManager.this.activity.runOnUiThread(new Runnable() {
						public void run() {
							updQuantityUI(useValue);
						}
					});	
				}							
				return httpConnector.getOrderByManager(pid,page);
			}
		};
		ISimpleValueHandle onItemClickHandle = new ISimpleValueHandle() {
			public void handle(Object obj) {
				View v = (View) obj;
				ECityServicesRecordTag eOrderTag = (ECityServicesRecordTag) v.getTag();
				// The tap is acted on only when both the tag and its order are present.
				if (null != eOrderTag && null != eOrderTag.eOrder) {
					ActivitiesUtils au = new ActivitiesUtils(InitOrderByManager.this.activity);
					au.goCommodity(eOrderTag.eOrder.CommodityID);
				}
			}
		};

		ePageView = listUtils.getPageView(this.activity, viewParent,
				null, null, datas, adapter, object, loadDatasHandle,
				onItemClickHandle);
		ePageView.ptrgvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		ePageView.ptrgvList.setOnLastItemVisibleListener(this);
		ePageView.ptrgvList.setHeaderLoadingAndFooterFont(R.color.white);
		ePageView.isShowEmptyTips = false;
		return ePageView;
	}

	private void updQuantityUI(int useValue) {
		// A value of -1 counts as a failed load: after the toast the activity finishes and the
		// header is left as it was.
		if (useValue == -1) {
			AppChaoYiHui.getSingleton().alertUtil.showToast(
					"数据加载失败");
			this.activity.finish();
			return;
		} else {
			this.activity.findViewById(R.id.llBg).setBackgroundColor(
					this.activity.getResources().getColor(R.color.top_bg_2));
			tvQuantity.setText("本月总收入：" + useValue + "元");
			tvName.setText("我的收入详情");
			tvArrows.setVisibility(View.VISIBLE);
			((View) tvQuantity.getParent())
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showCityServicesUsePriceInfo();
						}
					});
		}

	}
	/**
	 * The fetch runs on a plain thread and the result is shown on the UI thread. An empty or null
	 * string shows a failure alert instead.
	 */
	private void showCityServicesUsePriceInfo() {
		AppChaoYiHui.getSingleton().alertUtil.showLoading("数据加载中..");
		new Thread() {
			@Override
			public void run() {
				final String info = httpConnector
						.getOrderPriceInfoByManager(InitOrderByManager.this.pid);
				InitOrderByManager.this.activity.runOnUiThread(new Runnable() {
					public void run() {
						if (TextUtils.isEmpty(info)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert(
									"加载失败", "数据加载失败，请稍后重试");
						} else {
							AppChaoYiHui.getSingleton().alertUtil.showAlert(
									"数据统计", info);
						}
					}
				});
			}
		}.start();
	}
	
	public EPageView getCurrentPageView() {
		return ePageView;
	}

	public void initMenu(Menu menu, final int type) {

	}

	public void onLastItemVisible() {
		if(!ePageView.isLastLoad){
			ePageView.isLastLoad = true;
			if(adapter.viewBottom != null){
				adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
			}
			listUtils.initPageData(activity, new ISimpleReturnHandle() {
				public Object handle() {
					// Passes no search text, since the loader ignores it and uses the stored id
					// and the current page.
					return ePageView.loadDatasHandle.handle(null, ePageView.page);
				}
			}, ePageView, true, new ISimpleValueHandle() {
				public void handle(Object obj) {
					int size = (Integer) obj;
					// Same rule as the goods list: a page shorter than pageSize ends paging, and
					// otherwise isLastLoad is cleared so the next scroll loads again. Here only
					// tvEmpty is shown when the list is empty.
					if(size < adapter.pageSize){
						if(adapter.viewBottom != null){
							adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.GONE);
							if(ePageView.datas == null || ePageView.datas.size() == 0){
								adapter.viewBottom.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
							}
						}
					}else{
						ePageView.isLastLoad = false;
					}
				}
			});
		}
		
	}

}
