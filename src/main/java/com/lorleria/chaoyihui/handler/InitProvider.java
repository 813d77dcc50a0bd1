/*
 * Builds a paged list of providers and what happens when one is tapped. init creates the adapter
 * and two callbacks and passes them to ListUtils.getPageView, then keeps the returned EPageView
 * for getCurrentPageView and onLastItemVisible. The load callback and the click callback each
 * branch on type: 34 lists providers by user and opens the provider itself, while any other value
 * lists them by manager and opens a manager panel. The panel's functions are fetched on a worker
 * thread in goManager and then offered by showManager on the UI thread. init must run first,
 * because the other methods read the fields it sets.
 */
package com.lorleria.chaoyihui.handler;

import android.view.View;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.ProviderAdapter;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.entity.EProviderFunction;
import com.lorleria.chaoyihui.entity.EProviderTag;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.ActivitiesUtils;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class InitProvider implements IListViewInitHandle, OnLastItemVisibleListener {

	private ChaoYiHuiSubActivity activity;
	private HttpConnector httpConnector;
	private EPageView ePageView;
	private ProviderAdapter adapter;
	/**
	 * Mode switch read by both callbacks: 34 selects the by-user listing and direct navigation,
	 * and every other value selects the by-manager listing and the manager panel.
	 */
	private int type;
	private ActivitiesUtils activitiesUtils;
	private ListUtils listUtils;

	@Override
	public EPageView init(ChaoYiHuiSubActivity activity, View viewParent, Object headView, ListUtils listUtils, HttpConnector httpConnector, int type) {
		this.activity = activity;
		this.httpConnector = httpConnector;
		this.listUtils=listUtils;
		this.type = type;
		this.activitiesUtils = new ActivitiesUtils(activity);

		((RelativeLayout) activity.findViewById(R.id.rlParentLayout)).setBackgroundColor(activity.getResources().getColor(R.color.list_item_normal));
		// The same list instance goes to the adapter and to getPageView, so both work on one
		// shared set of rows.
		List<EProvider> datas = new ArrayList<EProvider>();
		adapter = new ProviderAdapter(datas, activity, this.type);
		// Called with (querySearch, page), as onLastItemVisible shows, so value1 must be a String
		// and value2 an Integer page number.
		ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle() {

			@Override
			public Object handle(Object value1, Object value2) {
				String nr = (String) value1;
				int pageNum = (Integer) value2;
				if (InitProvider.this.type == 34) {
					return InitProvider.this.httpConnector.getProviderListByUid(nr, pageNum);
				} else {
					return InitProvider.this.httpConnector.getProviderListByManager(nr, pageNum);
				}
			}
		};

		// A view with no EProviderTag, or a tag with no provider, is ignored, so rows without a
		// tag cannot be clicked.
		ISimpleValueHandle onItemClickHandle = new ISimpleValueHandle() {

			@Override
			public void handle(Object value) {
				View view = (View) value;
				EProviderTag eProviderTag = (EProviderTag) view.getTag();
				if (eProviderTag != null) {
					final EProvider eProvider = eProviderTag.eProvider;
					if (eProvider != null) {
						if (InitProvider.this.type == 34) {
							InitProvider.this.activitiesUtils.goProvider(eProvider.ProviderID);
						} else {
							// The indicator is hidden and the provider saved through dataSupport
							// only while the indicator is still visible, so the save happens once
							// per shown marker and not on every tap.
							if (eProviderTag.tvIndicates.getVisibility() == View.VISIBLE) {
								eProviderTag.tvIndicates.setVisibility(View.GONE);
								AppChaoYiHui.getSingleton().dataSupport.saveOrUpdProvider(eProvider);// 更改状态
							}
							InitProvider.this.goManager(eProvider);
						}
					}
				}
			}
		};
		
		this.ePageView = listUtils.getPageView(activity, viewParent, null, null, datas, adapter, headView, loadDatasHandle, onItemClickHandle);
		// Further pages come from scrolling to the last row, which calls onLastItemVisible; the
		// pull mode allows only a top-down refresh.
		this.ePageView.ptrgvList.setOnLastItemVisibleListener(InitProvider.this);
		this.ePageView.ptrgvList.setMode(Mode.PULL_DOWN_TO_REFRESH);
		this.ePageView.isShowEmptyTips = false;
		this.ePageView.isResumeNotifyDataSetChanged=false;

		return this.ePageView;
	}

	@Override
	public EPageView getCurrentPageView() {
		return this.ePageView;
	}

	@Override
	public void initMenu(Menu menu, int type) {

	}

	/**
	 * Shows a loading popup, runs the network call on a new thread, and posts the result back to
	 * the UI thread; any exception thrown by showManager, such as one from a null ePdf, hides the
	 * popup and shows a failure toast instead.
	 */
	private void goManager(final EProvider eProvider) {
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在加载管理面板..");
		new Thread() {
			@Override
			public void run() {
				final EProviderFunction ePdf = InitProvider.this.httpConnector.getProviderFunctionByManager(eProvider.ProviderID);
				InitProvider.this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							showManager(eProvider, ePdf);
						} catch (Exception e) {
							AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
							AppChaoYiHui.getSingleton().alertUtil.showToast("加载管理面板失败");
						}
					}
				});

			}
		}.start();
	}

	/**
	 * fs and fHandles are parallel lists: index i in fs is the label for the action at index i in
	 * fHandles. For example, with isCar false and isIntegral and isOrder true, fs holds the wallet
	 * label and then the order label, and choosing index 1 runs goOrderByManager.
	 */
	private void showManager(final EProvider eProvider, EProviderFunction ePdf) {
		AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();

		final List<String> fs = new ArrayList<String>();
		final List<ISimpleHandle> fHandles = new ArrayList<ISimpleHandle>();
		if (ePdf.isCar) {
			fs.add("洗车服务记录");
			fHandles.add(new ISimpleHandle() {

				@Override
				public void handle() {
					AppChaoYiHui.getSingleton().goCityServicesRecordUseByManager(InitProvider.this.activity, eProvider.ProviderTypeID, eProvider.ProviderID, eProvider.Image, eProvider.ProviderName);
				}
			});
		}
		if (ePdf.isIntegral) {
			fs.add("钱包收入详情");
			fHandles.add(new ISimpleHandle() {

				@Override
				public void handle() {
					AppChaoYiHui.getSingleton().goCommunitySpending(InitProvider.this.activity, eProvider.ProviderID, eProvider.Image, eProvider.ProviderName, null, 2);
				}
			});
		}
		if (ePdf.isOrder) {
			fs.add("商品订单记录");
			fHandles.add(new ISimpleHandle() {

				@Override
				public void handle() {
					AppChaoYiHui.getSingleton().goOrderByManager(InitProvider.this.activity, eProvider.ProviderID, eProvider.Image, eProvider.ProviderName);
				}
			});
		}

		// With exactly one function it runs at once and no dialog appears; with none, a toast is
		// shown.
		if (fs.size() == 1) {
			fHandles.get(0).handle();
			return;
		} else if (fs.size() == 0) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("暂无可管理项");
			return;
		}
		String[] functions = new String[fs.size()];
		for (int i = 0; i < fs.size(); i++) {
			functions[i] = fs.get(i);
		}
		// The radio callback's value is the chosen index, which is used directly on fHandles
		// because the two lists line up.
		AppChaoYiHui.getSingleton().alertUtil.showRadio(functions, new ISimpleValueHandle() {

			@Override
			public void handle(Object value1) {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				fHandles.get((Integer) value1).handle();
			}
		}, null, true);
	}

	@Override
	public void onLastItemVisible() {
		// isLastLoad blocks a second request while one is pending, and it stays true after the
		// last page has been reached.
		if (!this.ePageView.isLastLoad) {
			this.ePageView.isLastLoad = true;
			if (this.adapter.viewBottom != null) {
				this.adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
			}
			this.listUtils.initPageData(this.activity, new ISimpleReturnHandle() {
				
				@Override
				public Object handle() {
					// Reuses the page view's own loader with its current search text and page
					// number, so paging follows whichever query the list last ran.
					return InitProvider.this.ePageView.loadDatasHandle.handle(InitProvider.this.ePageView.querySearch, InitProvider.this.ePageView.page);
				}
			}, this.ePageView, true, new ISimpleValueHandle() {
				@Override
				public void handle(Object value) {
					// size is the number of rows in the page just loaded. With pageSize 10, a size
					// of 4 means there is no next page, so isLastLoad stays true and the spinner
					// is hidden; a size of 10 resets it so the next scroll to the end loads again.
					int size = (Integer) value;
					if (size < InitProvider.this.adapter.pageSize) {
						// 没有第二页数据
						if (InitProvider.this.adapter.viewBottom != null) {
							InitProvider.this.adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.GONE);
						}
						// The empty-list markers appear only when the whole list is still empty,
						// not merely when a later page comes back short.
						if (InitProvider.this.ePageView.datas == null || InitProvider.this.ePageView.datas.size() == 0) {
							InitProvider.this.adapter.viewBottom.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);// 显示没有更多数据
							InitProvider.this.adapter.viewBottom.findViewById(R.id.tvEmptyLin).setVisibility(View.VISIBLE);
						}
					} else {
						InitProvider.this.ePageView.isLastLoad = false;
					}
				}
			});

		}
	}
}
