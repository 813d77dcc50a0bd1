/*
 * Shows several lists as swipeable tabs, one for each entry in the list held in the app
 * singleton's saved state, with each page built by FragmentListView from its index. onCreate finds
 * the views, then init builds the adapter and picks the start page and title from intent extras,
 * then setListener hooks page changes. Search, the back key, resume, pause and menu clicks each
 * look up the current tab's page view through that entry's init handle and call the handle stored
 * on it, skipping handles that are null. eListClasses is the same list object as the singleton's,
 * so changes to one show in the other.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.astuetz.PagerSlidingTabStrip;
import com.lorleria.chaoyihui.entity.EListClass;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.main.fragment.FragmentListView;
import com.lorleria.chaoyihui.util.ListUtils;

import java.util.List;

/**
 * 有多个ListView的Activity
 * 
 */
public class ListViewTabsActivity extends ChaoYiHuiSubActivity implements
		MenuItem.OnMenuItemClickListener {

	private PagerSlidingTabStrip pstsTabs;// PagerSlidingTabStrip引用
	private ViewPager vpPagers; // ViewPager引用
	private MyPagerAdapter myPagerAdapter; // 适配器引用

	public List<EListClass> eListClasses; // 集合数据引用
	public ListUtils listUtils; // ListView工具类

	private LinearLayout llBg; // 父容器引用
	private TextView tvSelectType; // 选择类型引用

	/**
	 * True when the intent carries no title extra; the action bar title then follows the name of
	 * the selected tab.
	 */
	private boolean isUpdTitle = false; // 是否更新标题
	/**
	 * The first onQueryTextChange call after the search view is attached is ignored, and only
	 * later text changes run searchData.
	 */
	private boolean isFirstQueryTextChange = true; // 是否首次触发搜索文本变化
	public MenuItem subMenuItem; // 子菜单引用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_list_view_tabs);
		findViews();
		init();
		setListener();
	}

	/**
	 * The search item is added only while the intent flag is true; every list entry then adds its
	 * own menu items through initMenu with its type.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// ActionBar显示搜索按钮
		if (getIntent().getBooleanExtra(
				"INTENT_FLAG_IS_SHOW_SEARCH", false)) {
			// Resetting the flag on the intent means a later menu rebuild reads false and does not
			// add a second search item.
			getIntent().putExtra(
					"INTENT_FLAG_IS_SHOW_SEARCH", false);
			searchView = new SearchView(getSupportActionBar()
					.getThemedContext());
			searchView.setQueryHint(Html
					.fromHtml("<font color = #e5e5e5>"
							+ "\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9"
							+ "</font>"));
			searchView
					.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

						// Submit drops focus and searches; both callbacks return false, so
						// SearchView's own handling still runs.
						@Override
						public boolean onQueryTextSubmit(String query) {
							searchView.clearFocus();
							searchData(query);
							return false;
						}

						@Override
						public boolean onQueryTextChange(String newText) {
							if (isFirstQueryTextChange) {
								isFirstQueryTextChange = false;
							} else {
								searchData(newText);
							}
							return false;
						}
					});
			// COLLAPSE_ACTION_VIEW keeps the search view folded into the icon until it is tapped.
			menu.add("\u641c\u7d22")
					.setIcon(R.drawable.abs__ic_search)
					.setActionView(searchView)
					.setShowAsAction(
							MenuItem.SHOW_AS_ACTION_ALWAYS
									| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
		// 显示子菜单按钮
		for (EListClass eListClass : AppChaoYiHui.getSingleton().objSaveState.eListClasses) {
			eListClass.iListViewInitHandle.initMenu(menu, eListClass.type);
		}
		return true;
	}

	protected void findViews() {
		pstsTabs = (PagerSlidingTabStrip) findViewById(R.id.pstsTabs);
		vpPagers = (ViewPager) findViewById(R.id.vpPagers);
		llBg = (LinearLayout) findViewById(R.id.llBg);
		tvSelectType = (TextView) findViewById(R.id.tvSelectType);
	}

	@SuppressWarnings("deprecation")
	protected void init() {
		initBar("\u6f6e\u7ffc\u6c47");
		pstsTabs.setTextColor(getResources().getColor(R.color.white));
		listUtils = new ListUtils();
		eListClasses = AppChaoYiHui.getSingleton().objSaveState.eListClasses;
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		vpPagers.setOffscreenPageLimit(1); // 设置最多有一个左右缓存页面
		vpPagers.setAdapter(myPagerAdapter);
		int position = 0;
		// The start tab comes from the "INTENT_FLAG_URL" extra, 0 if absent; for example, 2 with
		// three entries opens the third tab. If setCurrentItem throws, page 0 is used instead.
		position = getIntent().getIntExtra(
				"INTENT_FLAG_URL", 0);
		try {
			vpPagers.setCurrentItem(position);
		} catch (Exception e) {
			position = 0;
			vpPagers.setCurrentItem(position);
		}
		String title = getIntent().getStringExtra(
				"INTENT_FLAG_TITLE");
		// 判断是否更新标题
		isUpdTitle = (title == null ? true : false);
		getSupportActionBar()
				.setTitle(isUpdTitle ? eListClasses.get(position).Name : title);
		// With two or more entries the strip fills the width and is bound to the pager; with one
		// entry it is hidden.
		if (this.eListClasses.size() > 1) {
			pstsTabs.setShouldExpand(true); // 设置TAB自动填充满屏幕
			pstsTabs.setViewPager(vpPagers);
			pstsTabs.setIndicatorColor(getResources().getColor(
					R.color.rounded_orange2));
		} else {
			pstsTabs.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置监听
	 */
	protected void setListener() {
		// The listener is given to the tab strip, which passes on the pager's page events once
		// setViewPager has bound it.
		pstsTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				try {
					if (isUpdTitle) {
						getSupportActionBar().setTitle(
								eListClasses.get(position).Name);
					}
					// The page view is fetched for vpPagers.getCurrentItem(), the tab just
					// selected, so its own select and select-type handles drive the toolbar text.
					final EPageView ePageView = eListClasses
							.get(vpPagers.getCurrentItem()).iListViewInitHandle
							.getCurrentPageView();
					if (ePageView != null) {
						if (ePageView.onPageSelectedHandle != null) {
							ePageView.onPageSelectedHandle.handle();
						}
						// 设置选择分类监听
						if (ePageView.onSelectTypeHandle != null) {
							tvSelectType.setVisibility(View.VISIBLE);
							tvSelectType
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											ePageView.onSelectTypeHandle
													.handle();
										}
									});
						} else {
							tvSelectType.setVisibility(View.GONE);
						}
					}
				} catch (Exception error) {
					error.printStackTrace();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 初始化搜索数据
	 */
	public void searchData(final String querySearch) {
		// 赋值查询字段
		final EPageView ePageView = eListClasses
				.get(vpPagers.getCurrentItem()).iListViewInitHandle
				.getCurrentPageView();
		// No page view for the current tab means there is nothing to search, so the call does
		// nothing.
		if (ePageView == null) {
			return;
		}
		// The progress bar replaces the list while the search result loads.
		ePageView.pbLoading.setVisibility(View.VISIBLE);
		ePageView.ptrgvList.setVisibility(View.GONE);
		// The query is stored on the page view because the loader below reads it back together
		// with the page's current page number.
		ePageView.querySearch = querySearch;
		// initPageData gets a loader that calls loadDatasHandle with the stored query and page,
		// and a callback that hides the current popup window only when the page's datas is
		// non-empty afterwards.
		listUtils.initPageData(this, new ISimpleReturnHandle() {
			@Override
			public Object handle() {
				return ePageView.loadDatasHandle.handle(ePageView.querySearch,
						ePageView.page);
			}
		}, ePageView, false, new ISimpleValueHandle() {
			@Override
			public void handle(Object obj) {
				if (ePageView.datas != null && ePageView.datas.size() > 0) {
					AppChaoYiHui.getSingleton().alertUtil
							.hideCurrentPopupWindow();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断按下键是否是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (eListClasses != null && eListClasses.size() > 0) {
				EPageView ePageView = eListClasses
						.get(vpPagers.getCurrentItem()).iListViewInitHandle
						.getCurrentPageView();
				// The back key is consumed only when the current page has a back handle and that
				// handle returns true; otherwise default back handling runs.
				if (ePageView != null
						&& ePageView.onBackPressedHandle != null
						&& (Boolean) ePageView.onBackPressedHandle.handle()) {
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty or null list leaves no tabs to show, so the screen finishes.
		if (eListClasses != null && eListClasses.size() > 0) {
			EPageView ePageView = eListClasses.get(vpPagers.getCurrentItem()).iListViewInitHandle
					.getCurrentPageView();
			if (ePageView != null && ePageView.onResumeHandle != null) {
				ePageView.onResumeHandle.handle();
			}
			// The adapter is refreshed on resume only for pages that set
			// isResumeNotifyDataSetChanged.
			if (ePageView != null && ePageView.adapter != null
					&& ePageView.isResumeNotifyDataSetChanged) {
				ePageView.adapter.notifyDataSetChanged();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause is forwarded only to the current tab's page view, not to the other tabs.
		if (eListClasses != null && eListClasses.size() > 0) {
			EPageView ePageView = eListClasses.get(vpPagers.getCurrentItem()).iListViewInitHandle
					.getCurrentPageView();
			if (ePageView != null && ePageView.onPauseHandle != null) {
				ePageView.onPauseHandle.handle();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (eListClasses != null && isFinishing()) {
			// Clearing also empties the singleton's list, because it is the same object. A screen
			// recreated while open (the phone turns) reads that list again, so it is kept then.
			eListClasses.clear();
			eListClasses = null;
		}
		super.onDestroy();
	}

	/**
	 * Count and titles are read from eListClasses each time they are asked for;
	 * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
	 * position, and the fragment gets just its index.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return eListClasses.get(position).Name;
		}

		@Override
		public int getCount() {
			return eListClasses.size();
		}

		@Override
		public Fragment getItem(int position) {
			return FragmentListView.newInstance(position);
		}
	}

	/**
	 * Menu clicks go to the current tab's menu handle, whose Boolean result is returned; false
	 * when the page or handle is missing.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		EPageView ePageView = eListClasses.get(vpPagers.getCurrentItem()).iListViewInitHandle
				.getCurrentPageView();
		if (ePageView != null && ePageView.onMenuItemClickHandle != null) {
			return (Boolean) ePageView.onMenuItemClickHandle.handle(item);
		}
		return false;
	}

}
