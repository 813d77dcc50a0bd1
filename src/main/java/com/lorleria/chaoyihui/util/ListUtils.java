/*
 * Builds and fills a paged pull-to-refresh grid. getPageView binds the layout's views, adapter,
 * data list and handlers into an EPageView and shows only the progress bar. initPageData then sets
 * the page on the UI thread, runs the loader on a new thread and posts a copy of the result to
 * loadedPageData, which appends rows and restores visibility. The page, datas and adapter on the
 * EPageView are shared state changed on the UI thread, so getPageView must run before the first
 * initPageData.
 */
package com.lorleria.chaoyihui.util;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EListClass;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.listener.MyGridViewOnPullEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页下拉刷新列表：生成列表页（EPageView），并按页加载数据
 * @see com.lorleria.chaoyihui.interfaces.IListViewInitHandle
 */
public class ListUtils {

	/**
	 * 生成列表页（不加载数据，第一页由调用者加载）
	 * @param viewParent 列表布局（chaoyihui_fragment_list_view）
	 * @param datas 列表数据，与adapter共用同一个对象，之后只在原对象上增删
	 * @param listener 下拉刷新事件（OnRefreshListener2）和/或条目点击事件（OnItemClickListener）
	 * @param loadDatasHandle 加载数据：参数为查询内容、页码，返回数据列表或null
	 * @param onItemClickHandle 条目点击：参数为点击的条目视图，可为null
	 */
	@SuppressWarnings("unchecked")
	public <T> EPageView<T> getPageView(ChaoYiHuiSubActivity activity, View viewParent, EListClass eNewsClass,
			TextView tvTabItem, List<T> datas, BaseAdapter adapter, Object listener,
			ISimpleValue2ReturnHandle loadDatasHandle, ISimpleValueHandle onItemClickHandle) {
		final EPageView<T> ePageView = new EPageView<T>();
		ePageView.viewParent = viewParent;
		// viewParent must contain ptrgvList, pbLoading and tvEmptyTips, since later steps use all
		// three without null checks.
		ePageView.ptrgvList = (PullToRefreshGridView) viewParent.findViewById(R.id.ptrgvList);
		ePageView.pbLoading = (ProgressBar) viewParent.findViewById(R.id.pbLoading);
		ePageView.tvEmptyTips = (TextView) viewParent.findViewById(R.id.tvEmptyTips);
		ePageView.datas = datas;
		ePageView.adapter = adapter;
		ePageView.loadDatasHandle = loadDatasHandle;
		ePageView.onItemClickHandle = onItemClickHandle;
		ePageView.eNewsClass = eNewsClass;
		ePageView.tvTabItem = tvTabItem;

		ePageView.ptrgvList.getRefreshableView().setAdapter(adapter);

		// 下拉刷新、上拉加载的提示
		ePageView.pageOnPullEventListener = new MyGridViewOnPullEventListener();
		ePageView.ptrgvList.setOnPullEventListener(ePageView.pageOnPullEventListener);
		ePageView.ptrgvList.setMode(PullToRefreshBase.Mode.BOTH);

		// One listener object may implement both interfaces, and is then registered for refresh
		// and for item clicks.
		if (listener instanceof PullToRefreshBase.OnRefreshListener2) {
			ePageView.ptrgvList.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2<GridView>) listener);
		}
		// A passed OnItemClickListener replaces the default handler, so onItemClickHandle is then
		// never called.
		if (listener instanceof AdapterView.OnItemClickListener) {
			ePageView.ptrgvList.setOnItemClickListener((AdapterView.OnItemClickListener) listener);
		} else {
			ePageView.ptrgvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Read from the holder at click time, so replacing onItemClickHandle later
					// takes effect.
					if (ePageView.onItemClickHandle != null)
						ePageView.onItemClickHandle.handle(view);
				}
			});
		}

		// 第一页加载前显示进度条，列表隐藏到第一页返回（同ListViewTabsActivity.searchData）
		ePageView.pbLoading.setVisibility(View.VISIBLE);
		ePageView.ptrgvList.setVisibility(View.GONE);
		ePageView.tvEmptyTips.setVisibility(View.GONE);
		return ePageView;
	}

	/**
	 * 在后台线程加载一页数据，并在UI线程更新列表
	 * @param loadHandle 加载数据（在后台线程执行），读取ePageView.page，返回数据列表或null
	 * @param isNextPage false为刷新（第一页），true为加载下一页
	 * @param onLoadedHandle 加载完成（UI线程），参数为本次加载的条数（Integer），可为null
	 */
	@SuppressWarnings("unchecked")
	public void initPageData(final ChaoYiHuiSubActivity activity, final ISimpleReturnHandle loadHandle,
			final EPageView ePageView, final boolean isNextPage, final ISimpleValueHandle onLoadedHandle) {
		// Page and list changes run on the UI thread, so they are ordered with loadedPageData's
		// updates and the adapter's reads.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isNextPage) {
					ePageView.page++;
				} else {
					// 刷新：重新从第一页开始，先清空原有数据
					ePageView.page = 1;
					ePageView.isLastLoad = false;
					// Clearing before the load keeps a refresh from appending page 1 onto earlier
					// pages.
					ePageView.datas.clear();
					ePageView.adapter.notifyDataSetChanged();
				}
				new Thread() {
					@Override
					public void run() {
						List result = null;
						try {
							Object obj = loadHandle.handle();
							// A null or non-List return counts as no data.
							if (obj instanceof List) {
								// 复制一份，避免返回的就是列表自身的数据
								result = new ArrayList((List) obj);
							}
						} catch (Exception e) {
							// A loader exception is only logged and also counts as no data.
							e.printStackTrace();
						}
						final List results = result;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Results that arrive after the activity has started finishing are
								// dropped, and onLoadedHandle is not called.
								if (!activity.isFinishing()) {
									loadedPageData(ePageView, isNextPage, results, onLoadedHandle);
								}
							}
						});
					}
				}.start();
			}
		});
	}

	/**
	 * 一页数据加载完成后更新列表（UI线程）
	 */
	@SuppressWarnings("unchecked")
	private void loadedPageData(EPageView ePageView, boolean isNextPage, List results,
			ISimpleValueHandle onLoadedHandle) {
		int size = results == null ? 0 : results.size();
		// Example: a next-page pull raised page from 2 to 3; an empty result sets it back to 2, so
		// the next pull asks for page 3 again. An empty refresh leaves page at 1.
		if (size > 0) {
			ePageView.datas.addAll(results);
		} else if (isNextPage) {
			// 没有下一页数据，下次仍请求同一页
			ePageView.page--;
		}
		ePageView.adapter.notifyDataSetChanged();
		ePageView.loadCount++;

		// Ends the pull animation, then resets the pull listener's next-page or refresh timestamp
		// to match the kind of load.
		ePageView.ptrgvList.onRefreshComplete();
		if (isNextPage) {
			ePageView.pageOnPullEventListener.initDateTime();
		} else {
			ePageView.pageOnPullEventListener.initDateTime2();
		}
		ePageView.pbLoading.setVisibility(View.GONE);
		ePageView.ptrgvList.setVisibility(View.VISIBLE);
		// Empty tips show only when isShowEmptyTips is set and no rows exist after this load.
		ePageView.tvEmptyTips.setVisibility(ePageView.isShowEmptyTips && ePageView.datas.isEmpty() ? View.VISIBLE
				: View.GONE);

		// loadDatasOKHandle receives the copied list, which may be null, while onLoadedHandle gets
		// only the count, which is 0 for a null or empty result.
		if (ePageView.loadDatasOKHandle != null) {
			ePageView.loadDatasOKHandle.handle(results);
		}
		if (onLoadedHandle != null) {
			onLoadedHandle.handle(Integer.valueOf(size));
		}
	}
}
