/*
 * Sets up a paged commodity list. init builds the ShopLessAdapter, a loader that passes the search
 * text and page index to getLessList, and a click handler that opens the detail screen, then gets
 * the page from ListUtils.getPageView. Later pages load in onLastItemVisible, which uses the
 * isLastLoad flag on the shared EPageView to allow one request at a time and to stop after a short
 * page.
 */
package com.lorleria.chaoyihui.handler;

import android.content.Intent;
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
import com.lorleria.chaoyihui.adapter.ShopLessAdapter;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EShopGoodTag;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;

import java.util.ArrayList;

public class InitLess implements IListViewInitHandle, PullToRefreshBase.OnLastItemVisibleListener{
	private ChaoYiHuiSubActivity activity;
	private int type;
	private static MenuItem subMenuItem;
	private EPageView ePageView;
	private HttpConnector httpConnector;
	private ShopLessAdapter adapter;
	private ListUtils listUtils;

	@Override
	public EPageView init(final ChaoYiHuiSubActivity activity, final View rootView,final Object handle, final ListUtils listUtils, HttpConnector hc, final int type) {
		this.activity = activity;
		this.httpConnector = hc;
		this.listUtils = listUtils;
		this.type = type;
		RelativeLayout rlParentLayout = (RelativeLayout) activity.findViewById(R.id.rlParentLayout);
		rlParentLayout.setBackgroundColor(activity.getResources().getColor( R.color.list_item_normal));
		
		//初始化动商品列表
		final ArrayList<ECommodity> datas = new ArrayList<ECommodity>();
	    // Besides the list, the adapter receives the HTTP connector and the type given to init.
	    adapter = new ShopLessAdapter(datas, activity, httpConnector, type);
		
		//获取列表的数据处理
		final ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle() {
			public Object handle(Object o1, Object o2) {
				String nr = (String) o1;
				int pageIndex = (Integer) o2;
				// Uses the connector stored in the field during init rather than the parameter.
				return InitLess.this.httpConnector.getLessList(pageIndex, nr);
			}
		};
		//列表的item的点击跳转的事件
		final ISimpleValueHandle onItemClickHandle = new ISimpleValueHandle() {
			public void handle(Object o) {
				View convertView = (View) o;
				EShopGoodTag eShopGoodTag = (EShopGoodTag) convertView.getTag();
				if( eShopGoodTag != null ) {
					ECommodity eCommodity = eShopGoodTag.eCommodity;
					//商品跳转页面 将商品信息保存在缓存中，实现界面的跳转
					if(eCommodity != null) {
							AppChaoYiHui.getSingleton().objSaveState.eCommodity = eCommodity;
	                        Intent intent = new Intent(activity, ConversionCornerDetailsActivity.class);
							intent.putExtra("INTENT_FLAG_NAME", "活动详情");
							intent.putExtra("INTENT_FLAG_CONTENT", AppConstant.TYPE_SHOP_LESS);
		                    activity.startActivity(intent);
						}
				}
			}
		};
		ePageView = this.listUtils.getPageView(activity, rootView , null, null, datas,   adapter,  handle,    loadDatasHandle,  onItemClickHandle);
		//设置列表拉动的监听事件
		ePageView.ptrgvList.setOnLastItemVisibleListener(this);
		// Only pull-down refresh is enabled; next pages come from onLastItemVisible.
		ePageView.ptrgvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		//关闭提示信息
		ePageView.isShowEmptyTips = false;
		//适配器持有列表控件的引用
		adapter.ptrgvList = ePageView.ptrgvList;
		return ePageView;
	}

	

	@Override
	public EPageView getCurrentPageView() {
		return ePageView;
	}



	@Override
	public void initMenu(Menu menu,int position) {
	}



	@Override
	public void onLastItemVisible() {
		// The flag is set before requesting and reset only when a full page returns, so reaching
		// the end during a load or after the last page does nothing.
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
					// Example: if pageSize is 10 and 4 items come back, the spinner hides and
					// paging stops; if the list holds nothing at all, the empty text shows too.
					if(listSize < adapter.pageSize) {
						if( adapter.viewBottom != null) {
							adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.GONE);
						}
						if(adapter.viewBottom != null && (ePageView.datas == null || ePageView.datas.size() == 0)) {
							adapter.viewBottom.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
							adapter.viewBottom.findViewById(R.id.tvEmptyLin).setVisibility(View.VISIBLE);
						}
					} else {
						// A full page means more may follow, so the next end-of-list event may
						// request again.
						ePageView.isLastLoad = false;
					}
				}
			});
		}
	}
}
