package com.lorleria.chaoyihui.main.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.makeramen.RoundedImageView;
import com.viewpagerindicator.CirclePageIndicator;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ActivitiesCharityActivity;
import com.lorleria.chaoyihui.ActivitiesCommunityActivity;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.MainActivity;
import com.lorleria.chaoyihui.MemberActivitiesActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.ActivitiesAdapter;
import com.lorleria.chaoyihui.entity.EActivitie;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Home tab: six shortcut tiles plus an auto-scrolling banner. The view fields stay null until
 * lazyLoad runs, so nothing here may touch them before then.
 */
public class FragmentHome extends LazyFragment {
	private MainActivity mainActivity;
	private HttpConnector httpConnector;
	private ProgressBar pbLayoutLoading, pbLoading;
	private LinearLayout llMainBg, llMainOptionsParent;
	private RoundedImageView ivHomeItem1, ivHomeItem2, ivHomeItem3, ivHomeItem4,
			ivHomeItem5, ivHomeItem6;
	private TextView tvHomeTitle1, tvHomeTitle2, tvHomeTitle3, tvHomeTitle4,
			tvHomeTitle5, tvHomeTitle6;
	private AutoScrollViewPager vpActivities;
	private CirclePageIndicator cpiIndicator;
	private ActivitiesAdapter activitiesAdapter;
	private List<EActivitie> eActivities;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater
				.inflate(R.layout.chaoyihui_fragment_main, null);
		initFragmentByVisible();
		return v;
	}

	@Override
	protected void lazyLoad() {
		// Order matters: init and its helpers read the views that findViews binds.
		findViews();

		init();

		setListener();
	}

	/** 绑定视图 */
	private void findViews() {
		pbLayoutLoading = (ProgressBar) v.findViewById(R.id.pbLayoutLoading);
		llMainBg = (LinearLayout) v.findViewById(R.id.llMainBg);
		llMainOptionsParent = (LinearLayout) v
				.findViewById(R.id.llMainOptionsParent);
		vpActivities = (AutoScrollViewPager) v.findViewById(R.id.vpActivities);
		cpiIndicator = (CirclePageIndicator) v.findViewById(R.id.cpiIndicator);

		ivHomeItem1 = (RoundedImageView) v.findViewById(R.id.ivHomeItem1);
		ivHomeItem2 = (RoundedImageView) v.findViewById(R.id.ivHomeItem2);
		ivHomeItem3 = (RoundedImageView) v.findViewById(R.id.ivHomeItem3);
		ivHomeItem4 = (RoundedImageView) v.findViewById(R.id.ivHomeItem4);
		ivHomeItem5 = (RoundedImageView) v.findViewById(R.id.ivHomeItem5);
		ivHomeItem6 = (RoundedImageView) v.findViewById(R.id.ivHomeItem6);

		tvHomeTitle1 = (TextView) v.findViewById(R.id.tvHomeTitle1);
		tvHomeTitle2 = (TextView) v.findViewById(R.id.tvHomeTitle2);
		tvHomeTitle3 = (TextView) v.findViewById(R.id.tvHomeTitle3);
		tvHomeTitle4 = (TextView) v.findViewById(R.id.tvHomeTitle4);
		tvHomeTitle5 = (TextView) v.findViewById(R.id.tvHomeTitle5);
		tvHomeTitle6 = (TextView) v.findViewById(R.id.tvHomeTitle6);
		
		pbLoading = (ProgressBar) v
				.findViewById(R.id.pbLoading);
	}

	/** 初始化 */
	private void init() {
		mainActivity = (MainActivity) getActivity();
		httpConnector = new HttpConnector();

		// 获取选项卡宽度、高度(不替换getViewTreeObserver()无法获取)
		llMainOptionsParent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removed on the first call so the tiles are built only once. The height
						// is only known after layout, and later layout passes would otherwise
						// rebuild every tile and reload its icon.
						llMainOptionsParent.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

						// 设置当前高度
						final double currentHeight = llMainOptionsParent
								.getHeight() * 0.34;
						// Tiles are square, with side 0.34 of the parent height and corner radius
						// 0.22 of that side. Example: parent 600px gives a side of 204px and a
						// radius of 44.88px.
						final float round = (float) (0.22 * currentHeight);
						// Identity 1 gets the first set of six tiles; any other value gets the
						// second set. The last argument of setHomeItem is the unread-toast id; -1
						// means no badge and nothing to mark read.
						if (UserUtils.getUserIdentity() == 1) {
							setHomeItem(tvHomeTitle1, "周边钱包", ivHomeItem1,
									currentHeight, round,
									"chaoyihui_main_item_1.png",
									new ISimpleValueHandle() {
										@Override
										public void handle(Object obj) {
											startActivity(new Intent(
													mainActivity,
													ActivitiesCommunityActivity.class));
										}
									}, AppConstant.TOASTS_NULL);

							setHomeItem(tvHomeTitle2, "我要潮币", ivHomeItem2,
									currentHeight, round,
									"chaoyihui_main_item_2.png",
									new ISimpleValueHandle() {
										@Override
										public void handle(Object obj) {
											startActivity(new Intent(
													mainActivity,
													MemberActivitiesActivity.class));
										}
									}, AppConstant.TOASTS_NULL);

							setHomeItem(tvHomeTitle3, "我的关注", ivHomeItem3,
									currentHeight, round,
									"chaoyihui_main_item_3.png",
									new ISimpleValueHandle() {
										@Override
										public void handle(Object obj) {
											goMyPraise();
										}
									}, AppConstant.TOASTS_NULL);

							setHomeItem(tvHomeTitle4, "跳蚤市场", ivHomeItem4,
									currentHeight, round,
									"chaoyihui_main_item_4.png",
									new ISimpleValueHandle() {
										@Override
										public void handle(Object obj) {
											AppChaoYiHui.getSingleton()
													.goFreeTrade(mainActivity);
										}
									}, AppConstant.TOASTS_NULL);

							setHomeItem(tvHomeTitle5, "马上开抢",
									ivHomeItem5,
									currentHeight,
									round,
									"chaoyihui_main_item_5.png",
									new ISimpleValueHandle() {
										@Override
										public void handle(Object obj) {
											// obj is the unread count that setHomeItem read when
											// the tile was built. A positive count opens mode 1,
											// otherwise mode 0.
											if ((int) obj > 0)
												AppChaoYiHui.getSingleton()
														.goLimitBuyActivity(
																getActivity(),
																1);
											else
												AppChaoYiHui.getSingleton()
														.goLimitBuyActivity(
																getActivity(),
																0);
										}
									}, 10);

							setHomeItem(tvHomeTitle6, "我的战绩", ivHomeItem6,
									currentHeight, round,
									"chaoyihui_main_item_6.png",
									new ISimpleValueHandle() {
										@Override
										public void handle(Object obj) {
											goMyGoods();
										}
									}, AppConstant.TOASTS_NULL);
						} else {
							setHomeItem(tvHomeTitle1, "潮汕味道", ivHomeItem1,
									currentHeight, round,
									"chaoyihui_main_item_7.png",
									new ISimpleValueHandle() {
										@Override
										public void handle(Object obj) {
											AppChaoYiHui
													.getSingleton()
													.goFoodMap(
															mainActivity,
															(int) obj > 0 ? 3
																	: -1,
															"E39AA477-487C-4B8D-8573-4F4891E12FE3");
										}
									}, 1);

							setHomeItem(tvHomeTitle2, "潮汕景点", ivHomeItem2,
									currentHeight, round,
									"chaoyihui_main_item_8.png",
									new ISimpleValueHandle() {
										@Override
										public void handle(Object obj) {
											AppChaoYiHui
													.getSingleton()
													.goFoodMap(
															mainActivity,
															(int) obj > 0 ? 3
																	: -1,
															"782D2848-255F-4BCA-9A12-12D010BD320D");
										}
									}, 7);

							setHomeItem(tvHomeTitle3, "我的关注", ivHomeItem3,
									currentHeight, round,
									"chaoyihui_main_item_9.png",
									new ISimpleValueHandle() {
										@Override
										public void handle(Object obj) {
											goMyPraise();
										}
									}, AppConstant.TOASTS_NULL);

							setHomeItem(tvHomeTitle4, "潮汕新闻", ivHomeItem4,
									currentHeight, round,
									"chaoyihui_main_item_10.png",
									new ISimpleValueHandle() {
										@Override
										public void handle(Object obj) {
											AppChaoYiHui
													.getSingleton()
													.goChaoRenChaoShiActivity(
															mainActivity);
										}
									}, 11);

							setHomeItem(tvHomeTitle5, "潮汕特产", ivHomeItem5,
									currentHeight, round,
									"chaoyihui_main_item_11.png",
									new ISimpleValueHandle() {
										@Override
										public void handle(Object obj) {
											AppChaoYiHui
													.getSingleton()
													.goShop(mainActivity,
															(int) obj > 0 ? 1
																	: -1);
										}
									}, 8);

							setHomeItem(tvHomeTitle6, "潮汕公益", ivHomeItem6,
									currentHeight, round,
									"chaoyihui_main_item_12.png",
									new ISimpleValueHandle() {
										@Override
										public void handle(Object obj) {
											startActivity(new Intent(
													getActivity(),
													ActivitiesCharityActivity.class));
										}
									}, 9);
						}
					}
				});

		/** 初始化轮播图控件 */
		initViewPager();

		// Content is shown at once. The tiles fill in when the layout callback fires, and the
		// banner loads on a background thread.
		pbLayoutLoading.setVisibility(View.GONE);
		llMainBg.setVisibility(View.VISIBLE);
	}

	/**
	 * 进入我的拍品
	 */
	private void goMyGoods() {
		// 未登录拦截，登录后跳转
		mainActivity.userUtils.getUserInfoHandle(
				new ISimpleValueHandle() {
					@Override
					public void handle(Object obj) {
						AppChaoYiHui.getSingleton().goMyGoodsActivity(
								getActivity(),
								0);
					}
				}, null, true);
	}

	/** 进入我的赞 */
	private void goMyPraise() {
		// 未登录拦截，登录后跳转
		mainActivity.userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			@Override
			public void handle(Object obj) {
				AppChaoYiHui.getSingleton().goProviderListByUid(mainActivity);
			}
		}, null, true);
	}

	/** 设置首页子项目 */
	private void setHomeItem(final TextView tvItemTitle, String title,
			RoundedImageView ivItemIcon, double currentHeight, float round,
			String image, final ISimpleValueHandle iSimpleHandle,
			final int toast) {
		// 请求图片地址
		final String imageUri = AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + image;
		// 设置标题
		tvItemTitle.setText(title);

		// 之前存在且本地存在
		File file = mainActivity.imageLoader.getDiskCache()
				.get(imageUri);
		// Once-a-day refresh: the cached icon is dropped when its month or day of month differs
		// from today's, in local time. Example: cached 5 March, today 6 March, so displayImage
		// below downloads it again. A file from the same date a year earlier is kept.
		if (file != null && file.exists()) {
			// 获取当前时间
			Date currentDate = new Date();
			// 获取图片修改、创建时间
			Date imageDate = new Date(file.lastModified());
			// 每日更新 = 月变化 或 日变化
			if (currentDate.getMonth() != imageDate.getMonth()
					|| currentDate.getDate() != imageDate.getDate())
				mainActivity.imageLoader.getDiskCache().remove(
						imageUri);
		}

		// 重设置高、宽
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivItemIcon
				.getLayoutParams();
		// Both sides take the truncated tile size, e.g. 204.9 becomes 204.
		layoutParams.width = (int) currentHeight;
		layoutParams.height = (int) currentHeight;
		ivItemIcon.setLayoutParams(layoutParams);
		// 设置圆角
		ivItemIcon.setCornerRadius(round);

		mainActivity.imageLoader.displayImage(imageUri,
				ivItemIcon, mainActivity.defOptions3);

		// 未读提示数量
		final int count = AppChaoYiHui.getSingleton().dataSupport
				.getToastForToastIDAndRegionalID(toast);
		// count is read only once, here. Every later click passes this same value to the handler,
		// even after the toast has been marked read.
		if (count > 0) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.chaoyihui_message_indicates_min);
			// setCompoundDrawables draws using the drawable's own bounds, so they must be set
			// first or nothing appears.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvItemTitle.setCompoundDrawables(null, null, drawable, null);
		}

		ivItemIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(mainActivity,
						R.anim.chaoyihui_anim_alpha_action));
				// 回调项目点击
				iSimpleHandle.handle(count);

				// Only real toast ids are marked read and lose their badge; tiles passed -1 skip
				// this.
				if (toast > 0) {
					AppChaoYiHui.getSingleton().dataSupport.readToast(toast);// 标记已读
					// 去除提示
					tvItemTitle.setCompoundDrawables(null, null, null, null);
				}
			}
		});
	}

	/** 初始化轮播图控件 */
	private void initViewPager() {
		eActivities = new ArrayList<EActivitie>();
		activitiesAdapter = new ActivitiesAdapter(mainActivity, eActivities);
		vpActivities.setAdapter(activitiesAdapter);
		cpiIndicator.setViewPager(vpActivities);
		initViewPagerData();
	}

	/** 轮播图数据 */
	private void initViewPagerData() {
		// The list is emptied and the spinner shown before the request, so the pager is blank
		// while reloading.
		eActivities.clear();
		activitiesAdapter.notifyDataSetChanged();
		cpiIndicator.notifyDataSetChanged();
		pbLoading.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				// Network call off the UI thread. The adapter and views are updated only inside
				// runOnUiThread.
				final List<EActivitie> datas = httpConnector.getMainActivities();

				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On a null or empty result the list stays empty and the spinner stays
						// visible.
						if (datas != null && datas.size() > 0) {
							eActivities.clear();
							eActivities.addAll(datas);
							activitiesAdapter.notifyDataSetChanged();

							vpActivities.setStopScrollWhenTouch(true);
							// Milliseconds: a page changes every 30 seconds unless touched.
							vpActivities.setInterval(30000);
							vpActivities.startAutoScroll();
							vpActivities.setCurrentItem(0);
							pbLoading.setVisibility(View.GONE);
						}
					}
				});
			}
		}.start();
	}

	/** 设置监听器 */
	private void setListener() {
	}

	@Override
	protected void onVisible() {
		vpActivities.startAutoScroll();
	}

	@Override
	protected void onInvisible() {
		vpActivities.stopAutoScroll();
	}

	@Override
	public void upd() throws Exception {
		// upd may arrive before lazyLoad has bound the pager and created the list; it is ignored
		// then.
		if (vpActivities == null || eActivities == null)
			return;
		initViewPagerData();
	}
}
