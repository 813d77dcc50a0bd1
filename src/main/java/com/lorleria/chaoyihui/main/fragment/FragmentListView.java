package com.lorleria.chaoyihui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.ListViewTabsActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EListClass;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.util.HttpConnector;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * One tab page. Its views, loading and click behaviour come from the EPageView built by the
 * EListClass at this tab's position.
 */
public class FragmentListView extends LazyFragment implements
		PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {
	private int position;
	private ImageView ivGoTop;

	private HttpConnector httpConnector;
	// 选项卡分辨视图
	public EPageView ePageView;

	// 向外传递分辨
	public static FragmentListView newInstance(int flag) {
		FragmentListView f = new FragmentListView();
		Bundle bundle = new Bundle();
		// Read back in onCreate as the index into listViewTabsActivity.eListClasses.
		bundle.putInt("INTENT_FLAG_CONTENT", flag);
		f.setArguments(bundle);
		return f;
	}

	private ListViewTabsActivity listViewTabsActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取传输的参数
		position = getArguments().getInt("INTENT_FLAG_CONTENT");

		// The host must be a ListViewTabsActivity, or this cast throws.
		listViewTabsActivity = (ListViewTabsActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.chaoyihui_fragment_list_view, null);
		initFragmentByVisible();
		return v;
	}

	@Override
	protected void lazyLoad() {
		init();

		// ePageView is assigned in init, so this is the earliest point the page-selected handler
		// can run.
		if (ePageView.onPageSelectedHandle != null)
			ePageView.onPageSelectedHandle.handle();
	}

	// 停止惯性滑动
	private void stopScroll(AbsListView listView) {
		try {
			// Reaches a private framework field by reflection. Any failure is swallowed, so the
			// fling may keep going; the jump to row 0 has already happened.
			Field field = AbsListView.class.getDeclaredField("mFlingRunnable");
			field.setAccessible(true);
			Object flingRunnable = field.get(listView);
			if (flingRunnable != null) {
				Method m = Class.forName(
						"android.widget.AbsListView$FlingRunnable")
						.getDeclaredMethod("endFling");
				m.setAccessible(true);
				m.invoke(flingRunnable);
			}
		} catch (Exception e) {
		}
	}

	/** 初始化 */
	private void init() {
		// 回到顶部图标
		ivGoTop = (ImageView) v.findViewById(R.id.ivGoTop);
		ivGoTop.setVisibility(View.GONE);
		ivGoTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ePageView.ptrgvList.getRefreshableView().requestFocusFromTouch();
				ePageView.ptrgvList.getRefreshableView().setSelection(0);// 滚到第一行
				stopScroll(ePageView.ptrgvList.getRefreshableView());
			}
		});

		httpConnector = new HttpConnector();
		// 获取集合管理类
		EListClass eListClass = listViewTabsActivity.eListClasses
				.get(position);
		// 获取页面视图
		ePageView = eListClass.iListViewInitHandle.init(listViewTabsActivity,
				v, this, listViewTabsActivity.listUtils, httpConnector,
				eListClass.type);
		// 自动加载第一页
		if (ePageView.isAutoInit)
			initPageData(false);

		// 滚动回调
		ePageView.ptrgvList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The button shows once the first visible item is index 2 or later, and hides
				// again at 0 or 1.
				if (firstVisibleItem <= 1) {
					if (ivGoTop.getVisibility() == View.VISIBLE)
						ivGoTop.setVisibility(View.GONE);
				} else {
					if (ivGoTop.getVisibility() == View.GONE)
						ivGoTop.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/** 初始化页面数据 */
	private void initPageData(final boolean isNextPage) {
		// 刷新时清除搜索
		if (!isNextPage)
			ePageView.querySearch = null;

		listViewTabsActivity.listUtils.initPageData(
				(ChaoYiHuiSubActivity) getActivity(),
				new ISimpleReturnHandle() {
					@Override
					public Object handle() {
						return ePageView.loadDatasHandle.handle(
								ePageView.querySearch, ePageView.page);
					}
				}, ePageView, isNextPage, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		initPageData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		initPageData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (ePageView.onItemClickHandle != null)
			ePageView.onItemClickHandle.handle(view);
	}
}
