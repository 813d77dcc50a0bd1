/*
 * Sets up the purchase list for one item. init reads the item id from the launching Intent and
 * builds the adapter and a loader that requests getLessBuyList by that id and page index.
 * ListUtils.getPageView then builds the page with no item click handler. onLastItemVisible loads
 * further pages, using isLastLoad on the shared EPageView so only one request runs at a time and
 * paging ends after a short page.
 */
package com.lorleria.chaoyihui.handler;

import android.view.View;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.ShopLessBuyAdapter;
import com.lorleria.chaoyihui.entity.ELessBuy;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;

import java.util.ArrayList;

public class InitLessBuy implements IListViewInitHandle, PullToRefreshBase.OnLastItemVisibleListener{
	private ChaoYiHuiSubActivity activity;
	private int type;
	private EPageView ePageView;
	private ShopLessBuyAdapter adapter;
	private ListUtils listUtils;
	private String cid;

	@Override
	public EPageView init(final ChaoYiHuiSubActivity activity, final View rootView,final Object handle, final ListUtils listUtils, final HttpConnector httpConnector, final int type) {
		this.activity = activity;	
		this.listUtils = listUtils;
		this.type = type;
		RelativeLayout rlParentLayout = (RelativeLayout) activity.findViewById(R.id.rlParentLayout);
		rlParentLayout.setBackgroundColor(activity.getResources().getColor( R.color.list_item_normal));
		
		//获取动商品购买列表列表数据
		final ArrayList<ELessBuy> datas = new ArrayList<ELessBuy>();
		// The id comes from the launching activity's INTENT_FLAG_CONTENT extra; the loader reads
		// it from this field for every page.
		cid = activity.getIntent().getStringExtra("INTENT_FLAG_CONTENT");
		adapter = new ShopLessBuyAdapter(datas, activity);
		final ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle() {
			public Object handle(Object o1, Object o2) {
				// The search text is ignored; only the id and page index are sent.
				int pageIndex = (Integer) o2;
				return httpConnector.getLessBuyList(cid, pageIndex);
			}
		};
		//显示在列表上
		ePageView = listUtils.getPageView(activity, rootView , null, null, datas,   adapter,  handle,    loadDatasHandle,  null);
		//下拉刷新
		ePageView.ptrgvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		//滑到最后一项时加载下一页
		ePageView.ptrgvList.setOnLastItemVisibleListener(this);
		// Empty tips are turned off; when nothing loads, onLastItemVisible shows the footer's own
		// empty views.
		ePageView.isShowEmptyTips = false;
		return ePageView;
	}

	@Override
	public void initMenu(Menu menu,int position) {
		
	}

	@Override
	public EPageView getCurrentPageView() {
		return ePageView;
	}

	@Override
	public void onLastItemVisible() {
		// isLastLoad is set before the request and cleared only when the reply fills a page, so
		// repeated scroll events wait and a short reply ends paging.
		if(!ePageView.isLastLoad) {
			ePageView.isLastLoad = true;
			if( adapter.viewBottom != null) {
				adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
			}
			listUtils.initPageData(activity, new ISimpleReturnHandle() {
				public Object handle() {
					return ePageView.loadDatasHandle.handle(ePageView.querySearch,ePageView.page);
				}
			}, ePageView,true,new ISimpleValueHandle() {
				public void handle(Object o) {
					final int listSize = (Integer) o;
					// Example: with pageSize 20, a reply of 5 hides the footer spinner and keeps
					// the flag set; with no rows loaded at all, the empty text also appears.
					if(listSize < adapter.pageSize) {
						adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.GONE);
						if(ePageView.datas == null || ePageView.datas.size() == 0) {
							adapter.viewBottom.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
							adapter.viewBottom.findViewById(R.id.tvEmptyLin).setVisibility(View.VISIBLE);
						}
					} else {
						// A full page leaves room for more, so the next end-of-list event may
						// fetch again.
						ePageView.isLastLoad = false;
					}
				}
			});
		}
	}
	
}
