/*
 * Sets up a pull-to-refresh commodity list whose pages come from one of two server calls, chosen
 * by the type given to init, plus a category string read from the starting intent. init wires a
 * shared data list, the adapter, a page loader and a click handler into an EPageView built by
 * ListUtils. Pull-down only refreshes; later pages are loaded from onLastItemVisible, which runs
 * the same loader through ListUtils.initPageData. A tapped commodity is handed to the details
 * screen through the app singleton's saved state.
 */
package com.lorleria.chaoyihui.handler;

import android.content.Intent;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.LimitBuyDetailsActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.CommodityAdapter;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.ECommodityTag;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class InitLimitBuy implements IListViewInitHandle,
		PullToRefreshBase.OnLastItemVisibleListener {
	private CommodityAdapter adapter;
	private ChaoYiHuiSubActivity activity;
	private HttpConnector httpConnector;
	private EPageView ePageView;
	private ListUtils listUtils;
	private int type;
	/**
	 * Category from the starting intent, passed unchanged to both server calls; init overwrites
	 * it, so it may end up null.
	 */
	private String getType = "";
	@Override
	public EPageView init(ChaoYiHuiSubActivity activity, View container,
			Object obj, ListUtils listUtils, HttpConnector httpConnector,
			final int type) {
		this.httpConnector = httpConnector;
		this.activity = activity;
		this.listUtils=listUtils;
		this.type = type;
		getType = activity.getIntent().getStringExtra("INTENT_FLAG_TYPE");

		activity.findViewById(R.id.rlParentLayout).setBackgroundColor(
				activity.getResources().getColor(R.color.list_item_normal));
		final ArrayList<ECommodity> datas = new ArrayList<ECommodity>();
		adapter = new CommodityAdapter(datas, activity, type);
		// 加载一页数据，类型已切换或首页已有数据时返回null
		final ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle() {
			@Override
			public Object handle(Object query, Object page) {
				String querySearch = (String) query;
				int pageInt = (Integer) page;
				List<ECommodity> data = null;
				// The type is captured before the blocking request so a type change during the
				// request can be detected afterwards.
				int now = InitLimitBuy.this.type;
				if (InitLimitBuy.this.type == AppConstant.TYPE_LIMIT_BUY_IMMEDIATELY) {
					data = httpConnector.getLimitBuyImmediately(pageInt,
							querySearch, getType);
				} else {
					data = httpConnector.getLimitBuyTrailer(pageInt,
							querySearch, getType);
				}
				// A result for a type that is no longer current is dropped, so it is never mixed
				// into the list of the new type.
				if (now != InitLimitBuy.this.type) {
					return null;
				}
				// A first-page load is ignored once the shared list holds items; for example, a
				// page-1 call made while 10 items are shown returns null.
				if (pageInt == 1 && datas.size() > 0) {
					return null;
				}
				return data;
			}
		};
		AppChaoYiHui.getSingleton().initLayout();
		// 条目点击
		ISimpleValueHandle onItemClickHandle = new ISimpleValueHandle() {
			@Override
			public void handle(Object viewObj) {
				View view = (View) viewObj;
				ECommodityTag eCommodityTag = (ECommodityTag) view.getTag();
				// Views without an ECommodityTag, such as a footer, are ignored.
				if (eCommodityTag != null) {
					goeCommodity(eCommodityTag.eCommodity);
				}
			}
		};
		ePageView = listUtils.getPageView(activity, container, null, null,
				datas, adapter, obj, loadDatasHandle, onItemClickHandle);

		// Only pull-down is enabled, so further pages depend on the last-item listener below.
		ePageView.ptrgvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		ePageView.ptrgvList.setOnLastItemVisibleListener(this);
		ePageView.isShowEmptyTips = false;
		return ePageView;
	}

	/**
	 * 转到限时购买详情画面
	 * 
	 */
	private void goeCommodity(ECommodity eCommodity) {
		// The commodity goes through the singleton's saved state rather than the intent; the
		// details screen gets only the list type.
		AppChaoYiHui
				.getSingleton().objSaveState.eCommodity = eCommodity;
		Intent intent = new Intent(activity, LimitBuyDetailsActivity.class);
		intent.putExtra("INTENT_FLAG_CONTENT", type);

		activity.startActivity(intent);
	}

	@Override
	public void initMenu(Menu menuRight, int type) {
	}

	@Override
	public EPageView getCurrentPageView() {
		return ePageView;
	}

	@Override
	public void onLastItemVisible() {
		// isLastLoad blocks overlapping loads while one is in progress.
		if (!ePageView.isLastLoad) {
			ePageView.isLastLoad = true;
			if (adapter.viewBottom != null) {
				adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(
						View.VISIBLE);
			}
			listUtils.initPageData(activity, new ISimpleReturnHandle() {

				@Override
				public Object handle() {
					return ePageView.loadDatasHandle.handle(ePageView.querySearch, ePageView.page);
				}
			}, ePageView, true, new ISimpleValueHandle() {

				@Override
				public void handle(Object obj) {
					if (adapter.viewBottom != null) {
						int refreshCount = (Integer) obj;
						// A short page ends paging: with a pageSize of 10 and 7 returned items,
						// the spinner is hidden and isLastLoad stays true, so no more requests are
						// made.
						if (refreshCount < adapter.pageSize) {
							adapter.viewBottom.findViewById(R.id.pbLoading)
									.setVisibility(View.GONE);
							// The empty texts appear only if the list is still empty after a short
							// page.
							if (ePageView.datas == null
									|| ePageView.datas.size() == 0) {
								adapter.viewBottom.findViewById(R.id.tvEmpty)
										.setVisibility(View.VISIBLE);
								adapter.viewBottom.findViewById(
										R.id.tvEmptyLin).setVisibility(
										View.VISIBLE);
							}
						} else {
							// A full page clears the flag so that the next time the last item
							// shows, the following page is requested.
							ePageView.isLastLoad = false;
						}
					}
				}
			});
		}
	}
}
