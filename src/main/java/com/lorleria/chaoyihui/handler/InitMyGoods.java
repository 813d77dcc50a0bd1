/*
 * Builds the paged list of the user's goods for one tab type. It wires an adapter, a loader and a
 * click handler into the page view that ListUtils.getPageView returns. The loader picks one of two
 * HttpConnector queries by type and passes the page number and search text. The click handler
 * stores the tapped good in the app singleton's saved state and then starts a details activity.
 * Reaching the last item calls onLastItemVisible, which loads the next page through
 * ListUtils.initPageData and keeps paging on only while full pages arrive; initMenu adds a menu
 * item that the page-selected handler shows only on the wallpaper tab.
 */
package com.lorleria.chaoyihui.handler;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.MyGoodsDetailsActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.WallpaperDetailsActivity;
import com.lorleria.chaoyihui.adapter.MyGoodsAdapter;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.EMyGood;
import com.lorleria.chaoyihui.entity.EMyGoodTag;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;

import java.util.ArrayList;

public class InitMyGoods implements IListViewInitHandle, PullToRefreshBase.OnLastItemVisibleListener {

	private EPageView ePageView;
	private ChaoYiHuiSubActivity activity;
	private int type;
	/**
	 * Static, so every instance shares it: it holds the item from whichever initMenu call created
	 * it, and the page-selected handler of whichever tab becomes current toggles it.
	 */
	private static MenuItem subMenuItem;
	private MyGoodsAdapter adapter;
	private ListUtils listUtils;

	public EPageView init(ChaoYiHuiSubActivity activity, View viewParent,
			Object object, ListUtils listUtils,
			final HttpConnector httpConnector, int type) {
		this.activity = activity;
		this.type = type;
		this.listUtils = listUtils;
		((RelativeLayout) this.activity.findViewById(R.id.rlParentLayout))
				.setBackgroundColor(this.activity.getResources().getColor(
						R.color.subbg));
		
		ArrayList<EMyGood> datas = new ArrayList<EMyGood>();
		adapter = new MyGoodsAdapter(datas, this.activity, this.type);

		// Expects the search text as nr and the page number as p; the casts fail if the caller
		// passes other types.
		final ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle() {
			public Object handle(Object nr, Object p) {
				// The wallpaper tab always asks for show type 0, while the other tabs map their
				// type through getShowType.
				if (InitMyGoods.this.type == AppConstant.TYPE_MY_GOODS_IN_WALLPAPER) {
					return httpConnector.getMyGoodsInWallpaper(
							(Integer) p, 0, (String) nr);
				} else {
					return httpConnector.getMyGoods((Integer) p,
							getShowType(), (String) nr);
				}
			}
		};

		ISimpleValueHandle onItemClickHandle = new ISimpleValueHandle() {
			public void handle(Object obj) {
				View v = (View) obj;
				EMyGoodTag eMyGoodTag = (EMyGoodTag) v.getTag();
				// A tap on a view that carries no tag does nothing.
				if (null != eMyGoodTag) {

					if (InitMyGoods.this.type == AppConstant.TYPE_MY_GOODS_IN_WALLPAPER) {
						EMyGood eMyGood = eMyGoodTag.eMyGood;
						// Builds a commodity from the good's image, price, name and limit, and
						// passes it through the singleton's saved state instead of the intent.
						ECommodity eCommodity = new ECommodity();
						eCommodity.img = eMyGood.img;
						eCommodity.price = eMyGood.price;
						eCommodity.name = eMyGood.name;
						eCommodity.limitNumber = eMyGood.limitNumber;
						AppChaoYiHui.getSingleton().objSaveState.eCommodity = eCommodity;
						Intent intent = new Intent(InitMyGoods.this.activity,
								WallpaperDetailsActivity.class);
						intent.putExtra("INTENT_FLAG_NAME", "我的壁纸");
						InitMyGoods.this.activity.startActivity(intent);

					} else {
						// A good whose name ends with the fixed currency suffix opens nothing. For
						// any other good, the whole loaded list and the tapped good go through
						// saved state, and the tab type goes as an intent extra.
						if (!eMyGoodTag.eMyGood.name.endsWith("个潮币")) {
							AppChaoYiHui.getSingleton().objSaveState.datas = ePageView.datas;
							AppChaoYiHui.getSingleton().objSaveState.eMyGood = eMyGoodTag.eMyGood;
							Intent intent = new Intent(InitMyGoods.this.activity,
									MyGoodsDetailsActivity.class);
							intent.putExtra("currentType",
									InitMyGoods.this.type);
							InitMyGoods.this.activity.startActivity(intent);
						}
					}

				}
			}
		};

		ePageView = listUtils.getPageView(this.activity, viewParent, null,
				null, datas, adapter, object, loadDatasHandle,
				onItemClickHandle);
		// Only pull-down refresh is enabled, so further pages load from this class's
		// onLastItemVisible rather than from a pull-up gesture.
		ePageView.ptrgvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		ePageView.ptrgvList.setOnLastItemVisibleListener(this);
		
		// Runs when this tab's page is selected, and does nothing until initMenu has created the
		// static item.
		ePageView.onPageSelectedHandle = new ISimpleHandle() {
			public void handle() {
				if(InitMyGoods.subMenuItem != null){
					if(InitMyGoods.this.type == AppConstant.TYPE_MY_GOODS_IN_WALLPAPER){
						InitMyGoods.subMenuItem.setVisible(true);
					}else{
						InitMyGoods.subMenuItem.setVisible(false);
					}
				}
			}
		};
		ePageView.isShowEmptyTips = false;
		return ePageView;
	}

	/**
	 * Maps the tab type to the numeric show type sent to getMyGoods. Any type not listed falls
	 * back to 5, but the loader calls this only for types other than the wallpaper type.
	 */
	private int getShowType() {
		switch (type) {
		case AppConstant.TYPE_MY_GOODS_YSY:
			return 2;
		case AppConstant.TYPE_MY_GOODS_YGQ:
			return 3;
		case AppConstant.TYPE_MY_GOODS_KCS:
			return 4;
		case AppConstant.TYPE_MY_GOODS_WSY:
			return 1;
		case AppConstant.TYPE_MY_GOODS_DYP:
			return 6;
		}
		return 5;
	}

	public EPageView getCurrentPageView() {
		return ePageView;
	}

	public void initMenu(Menu menu, final int type) {
		// The item is added only while the menu holds fewer than two entries, so repeated calls do
		// not add it twice.
		if (menu.size() < 2) {//增加子菜单
			MenuItem.OnMenuItemClickListener itemClick = new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					boolean isHandle = false;
					CharSequence title = item.getTitle();
					// Matches the clicked item's title against the title set below; returning
					// false leaves any other item to other handlers.
					if ("壁纸之家".equals(title)) {
						AppChaoYiHui.getSingleton().goWallpaper(
								InitMyGoods.this.activity);
						isHandle = true;
					}
					return isHandle;
				}
			};
			SubMenu subMenu = menu.addSubMenu("壁纸之家");
			subMenuItem = subMenu.getItem();
			subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			subMenuItem.setTitle("壁纸之家").setOnMenuItemClickListener(itemClick);
			subMenuItem.getSubMenu().clear();
			// The item starts hidden, and the page-selected handler shows it only on the wallpaper
			// tab.
			subMenuItem.setVisible(false);
		}
	}

	/**
	 * An action-mode callback that offers two entries. A click on any entry just finishes the
	 * mode, and leaving the mode shows a toast.
	 */
	private final class AnActionModeOfEpicProportions implements ActionMode.Callback {
		/** 当ActionMode被创建的时候被调用 **/
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			menu.add("使用选中商品").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			menu.add("取消").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			return true;
		}

		/** 刷新ActionMode菜单时调用 */
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework that the menu was not changed.
			return false;
		}

		/** 点击菜单项的时候触发(只有用户点击的时候才会触发) */
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			mode.finish();
			return true;
		}

		/** 退出ActionMode的时候被触发(被系统调用或者用户主动触发) */
		public void onDestroyActionMode(ActionMode mode) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("消失");
		}
	}

	public void onLastItemVisible() {
		// isLastLoad stops overlapping loads. It is set before the request and cleared only when a
		// full page comes back, so a short page ends further loading.
		if(!ePageView.isLastLoad){
			ePageView.isLastLoad = true;
			if(adapter.viewBottom != null){
				adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
			}
			listUtils.initPageData(activity, new ISimpleReturnHandle() {
				public Object handle() {
					return ePageView.loadDatasHandle.handle(ePageView.querySearch,
							ePageView.page);
				}
			}, ePageView, true, new ISimpleValueHandle() {
				public void handle(Object obj) {
					// Worked case: with a pageSize of 20, a result of 20 turns loading back on for
					// the next page. A result of 7 leaves isLastLoad set and hides the spinner,
					// and if the list is still empty it shows both empty-state views.
					int size = (Integer) obj;
					if(size < adapter.pageSize){
						if(adapter.viewBottom != null){
							adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(View.GONE);
							if(ePageView.datas == null || ePageView.datas.size() == 0){
								adapter.viewBottom.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
								adapter.viewBottom.findViewById(R.id.tvEmptyLin).setVisibility(View.VISIBLE);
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
