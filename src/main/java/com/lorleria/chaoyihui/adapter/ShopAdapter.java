/*
 * Feeds a shop grid with one header row, one row per goods item (or per three wallpapers), and one
 * footer row. The type passed in picks the row layout and how each row is filled. The header is
 * built once, on first request: it inflates the banner area, appends the supplied category view,
 * and starts a background thread that fetches banner entries for the type and applies them on the
 * UI thread. Goods rows reuse recycled views through an EShopGoodTag holder stored as the view
 * tag. The footer shows a loading spinner or an empty notice, depending on how the item count
 * compares with pageSize.
 */
package com.lorleria.chaoyihui.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.viewpagerindicator.CirclePageIndicator;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.WallpaperDetailsActivity;
import com.lorleria.chaoyihui.entity.EActivitie;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.EShopGoodTag;
import com.lorleria.chaoyihui.util.HttpConnector;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends BaseAdapter {

	private List<ECommodity> eCommodities;
	private ChaoYiHuiSubActivity activity;
	private HttpConnector httpConnector;
	private int type;
	public PullToRefreshGridView ptrgvList;

	private LinearLayout viewTop = null;
	public View viewBottom = null;
	private View viewCommodityType;
	/**
	 * Page size the footer compares the loaded count against; for the wallpaper type it is still
	 * compared with the item count, not the row count.
	 */
	public int pageSize = 7;
	/**
	 * Backing list of the banner pager adapter; it is filled only on the UI thread when the header
	 * fetch returns, followed by notifyDataSetChanged.
	 */
	private List<EActivitie> eActivities;
	private ActivitiesAdapter activitiesAdapter;
	private RelativeLayout rlMainImg;
	private AutoScrollViewPager vpVIPMainImg;
	private CirclePageIndicator cpiIndicator;
	private ProgressBar pbMainImgLoading;
	private int wallpaperHeight = 0;

	public ShopAdapter(List<ECommodity> eCommodities, View viewCommodityType, ChaoYiHuiSubActivity activity, HttpConnector httpConnector, int type) {
		this.type = type;
		this.eCommodities = eCommodities;
		this.activity = activity;
		this.httpConnector = httpConnector;
		this.viewCommodityType = viewCommodityType;
		// Each wallpaper cell is a third of the screen width with a 198:176 width-to-height ratio;
		// a 1080-pixel screen gives cells 360 wide and 360 / 198 * 176 = 320 high.
		this.wallpaperHeight = (int)((AppChaoYiHui.SCREEN_WIDTH / 3.0) / 198.0 * 176.0);
	}

	@Override
	public int getCount() {
		// Two extra rows for header and footer; wallpapers pack three per row, so 7 wallpapers
		// give ceil(7 / 3) + 2 = 5 rows, while other types give one row per item.
		return type == AppConstant.TYPE_SHOP_WALLPAPER ? ((int) Math.ceil(eCommodities.size() / 3.0) + 2) : eCommodities.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Header is type 0, footer type 1 and every goods row type 2, so recycled header or footer
		// views are not handed back for goods rows; the values must stay below getViewTypeCount.
		return position == 0 ? 0 : (position == getCount() - 1 ? 1 : 2);
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Fixes an image's height to the shared wallpaper cell height; the image's layout params must
	 * be LinearLayout params or the cast fails.
	 */
	private void setGoodWallpaperImg(ImageView ivImg) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivImg.getLayoutParams();
		lp.height = wallpaperHeight;
		ivImg.setLayoutParams(lp);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EShopGoodTag eShopGoodTag;

		// Header and footer are single cached views, returned again on every call instead of using
		// convertView.
		if (position == 0) {
			if (viewTop == null) {
				initMainTop();
			}
			return viewTop;
		} else if (position == getCount() - 1) {
			if (viewBottom == null) {
				viewBottom = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_default_list_view_bottom, null);
			}
			// Footer state is only adjusted while at most pageSize items are loaded; with more,
			// the cached footer is returned unchanged.
			if (eCommodities.size() <= pageSize) {
				// Fewer than pageSize items hides the spinner; exactly pageSize shows it, except
				// that once hidden at exactly pageSize it stays hidden.
				if (eCommodities.size() != pageSize || viewBottom.findViewById(R.id.pbLoading).getVisibility() != View.GONE) {
					viewBottom.findViewById(R.id.pbLoading).setVisibility(eCommodities.size() < pageSize ? View.GONE : View.VISIBLE);
				}
				// Both empty notices appear only when the list has no items.
				viewBottom.findViewById(R.id.tvEmptyLin).setVisibility(eCommodities.size() == 0 ? View.VISIBLE : View.GONE);
				viewBottom.findViewById(R.id.tvEmpty).setVisibility(eCommodities.size() == 0 ? View.VISIBLE : View.GONE);
			}
			return viewBottom;
		} else {
			// A recycled view without a holder tag is replaced by a freshly inflated one; the
			// layout depends on the type, and any type not listed gets the less-item layout.
			if (convertView == null || convertView.getTag() == null) {
				if (type == AppConstant.TYPE_SHOP_ACTIVE || type == AppConstant.TYPE_SHOP_VIP_ACTIVE) {
					convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_good_item, null);
				} else if (type == AppConstant.TYPE_SHOP_CUSTOMERS_ACTIVE || type == AppConstant.TYPE_SHOP_CHARITY) {
					convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_good_customers_item, null);
				} else if (type == AppConstant.TYPE_SHOP_WALLPAPER) {
					convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_good_wallpaper_item, null);
				} else {
					convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_good_less_item, null);
				}

				eShopGoodTag = new EShopGoodTag();
				eShopGoodTag.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
				eShopGoodTag.tvName = (TextView) convertView.findViewById(R.id.tvName);
				eShopGoodTag.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				eShopGoodTag.tvPriceName = (TextView) convertView.findViewById(R.id.tvPriceName);
				eShopGoodTag.tvRMB = (TextView) convertView.findViewById(R.id.tvRMB);
				eShopGoodTag.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
				eShopGoodTag.tvCustomers = (TextView) convertView.findViewById(R.id.tvCustomers);
				eShopGoodTag.tvCustomersName = (TextView) convertView.findViewById(R.id.tvCustomersName);

				// Wallpaper rows have three cells, and each image is sized to the shared cell
				// height when the row is first created.
				if (type == AppConstant.TYPE_SHOP_WALLPAPER) {
					eShopGoodTag.ivImg2 = (ImageView) convertView.findViewById(R.id.ivImg2);
					eShopGoodTag.tvName2 = (TextView) convertView.findViewById(R.id.tvName2);
					eShopGoodTag.tvPrice2 = (TextView) convertView.findViewById(R.id.tvPrice2);
					eShopGoodTag.ivImg3 = (ImageView) convertView.findViewById(R.id.ivImg3);
					eShopGoodTag.tvName3 = (TextView) convertView.findViewById(R.id.tvName3);
					eShopGoodTag.tvPrice3 = (TextView) convertView.findViewById(R.id.tvPrice3);
					setGoodWallpaperImg(eShopGoodTag.ivImg);
					setGoodWallpaperImg(eShopGoodTag.ivImg2);
					setGoodWallpaperImg(eShopGoodTag.ivImg3);
				}

				convertView.setTag(eShopGoodTag);
			} else {
				eShopGoodTag = (EShopGoodTag) convertView.getTag();
			}
			
			// Subtracts the header row; for wallpapers this is a row index that setGoodWallpaper
			// multiplies by three, otherwise it is an item index.
			int size = position - 1;
			// Only rows that have an item behind them are bound here.
			if (eCommodities.size() > size) {
				ECommodity eCommodity = null;
				if (type == AppConstant.TYPE_SHOP_ACTIVE || type == AppConstant.TYPE_SHOP_VIP_ACTIVE) {
					eCommodity = eCommodities.get(size);
					setGood(eShopGoodTag, eCommodity);
					// Keeps the bound item on the holder so it travels with the recycled view.
					eShopGoodTag.eCommodity = eCommodity;
				} else if (type == AppConstant.TYPE_SHOP_CUSTOMERS_ACTIVE || type == AppConstant.TYPE_SHOP_CHARITY) {
					eCommodity = eCommodities.get(size);
					setGoodCustomers(eShopGoodTag, eCommodity);
					eShopGoodTag.eCommodity = eCommodity;
				} else if(type == AppConstant.TYPE_SHOP_WALLPAPER) {
					setGoodWallpaper(eShopGoodTag, size);
				}
			}
		}

		return convertView;
	}

	private void setGood(EShopGoodTag eShopGoodTag, ECommodity eCommodity) {
		activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + eCommodity.img, eShopGoodTag.ivImg, activity.defOptions2);
		eShopGoodTag.tvName.setText(eCommodity.name);

		// Price in coins, with beans appended only when positive: price 100 and beans 5 give
		// "100潮币+5金豆".
		String price = eCommodity.price + "潮币";
		if (eCommodity.beans > 0) {
			price += "+" + eCommodity.beans + "金豆";
		}
		eShopGoodTag.tvPrice.setText(price);

		eShopGoodTag.tvRMB.setText("原价￥" + eCommodity.limitRmb);
		// The original price is struck through by adding the strike flag to the label's text
		// paint.
		eShopGoodTag.tvRMB.getPaint().setFlags(eShopGoodTag.tvRMB.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// VIP items show the remaining stock; other types show the sold count.
		if (type == AppConstant.TYPE_SHOP_VIP_ACTIVE) {
			eShopGoodTag.tvNumber.setText("剩余" + eCommodity.balance + "件");
		} else {
			eShopGoodTag.tvNumber.setText("已售" + eCommodity.limitNumber + "件");
		}
	}

	private void setGoodCustomers(EShopGoodTag eShopGoodTag, final ECommodity eCommodity) {
		activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + eCommodity.img, eShopGoodTag.ivImg, activity.defOptions2);
		eShopGoodTag.tvName.setText(eCommodity.name);
		eShopGoodTag.tvNumber.setText("已售" + eCommodity.limitNumber + "件");

		// A positive Customers value is shown as a cash price; otherwise the coin-price path below
		// is used.
		if (eCommodity.Customers > 0) {
			eShopGoodTag.tvCustomers.setText(eCommodity.Customers + "");
			eShopGoodTag.tvCustomersName.setText("元");

			// The struck original price appears only when it exceeds the cash price; it is made
			// visible explicitly because a recycled row may have hidden it.
			if (eCommodity.limitRmb > eCommodity.Customers) {
				eShopGoodTag.tvRMB.setText(eCommodity.limitRmb + "元");
				eShopGoodTag.tvRMB.getPaint().setFlags(eShopGoodTag.tvRMB.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				eShopGoodTag.tvRMB.setVisibility(View.VISIBLE);
			} else {
				eShopGoodTag.tvRMB.setVisibility(View.GONE);
			}

			// Clears the strike flag the coin path may have left on this recycled label, so the
			// type label reads plainly.
			eShopGoodTag.tvPriceName.getPaint().setFlags(eShopGoodTag.tvPriceName.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			eShopGoodTag.tvPrice.setText("");
			if (type == AppConstant.TYPE_SHOP_CHARITY) {
				eShopGoodTag.tvPriceName.setText("♡ 购物做慈善");
			} else {
				eShopGoodTag.tvPriceName.setText("㊣ 正宗潮汕特产");
			}
		} else {
			// Coin path: the coin price goes in the large figure, the unit with optional beans
			// beside it, and the struck original price in the label below.
			eShopGoodTag.tvCustomers.setText(eCommodity.price + "");
			String price = "潮币";
			if (eCommodity.beans > 0) {
				price += "+" + eCommodity.beans + "金豆";
			}

			eShopGoodTag.tvCustomersName.setText(price);
			eShopGoodTag.tvRMB.setVisibility(View.GONE);

			eShopGoodTag.tvPriceName.setText("原价" + eCommodity.limitRmb + "元");
			eShopGoodTag.tvPriceName.getPaint().setFlags(eShopGoodTag.tvPriceName.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			eShopGoodTag.tvPrice.setText("");
		}
	}
	
	private void setGoodWallpaper(EShopGoodTag eShopGoodTag, final int position) {
		for (int i = 0; i < 3; i++) {
			int size = 0;
			final ImageView ivImg;
			TextView tvName;
			TextView tvPrice;
			if(i == 0) {
				ivImg = eShopGoodTag.ivImg;
				tvName = eShopGoodTag.tvName;
				tvPrice = eShopGoodTag.tvPrice;
			} else if(i == 1) {
				ivImg = eShopGoodTag.ivImg2;
				tvName = eShopGoodTag.tvName2;
				tvPrice = eShopGoodTag.tvPrice2;
			} else {
				ivImg = eShopGoodTag.ivImg3;
				tvName = eShopGoodTag.tvName3;
				tvPrice = eShopGoodTag.tvPrice3;
			}
			
			// Every cell is blanked and made unclickable first, so cells in the last row past the
			// end of the list show nothing left over from a recycled row.
			ivImg.setImageBitmap(null);
			tvName.setText("");
			tvPrice.setText("");
			ivImg.setClickable(false);
			
			// Item index for this cell; row 2 covers items 6, 7 and 8.
			size = position * 3 + i;
			if(eCommodities.size() > size) {
				final ECommodity eCommodity = eCommodities.get(size);
				
				activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_MIN + eCommodity.img, ivImg, activity.defOptions2);
				tvName.setText(eCommodity.name);
				// A price of 0 or less shows the free label instead of a coin amount.
				tvPrice.setText((eCommodity.price > 0 ? (eCommodity.price + "潮币") : "免费"));
				// Setting a click listener makes the image clickable again, but only for cells
				// that hold an item.
				ivImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The tapped item reaches the detail screen through the app singleton's
						// saved state rather than the intent; the image memory cache is cleared
						// before leaving.
						activity.imageLoader.clearMemoryCache();
						AppChaoYiHui.getSingleton().objSaveState.eCommodity = eCommodity;
						Intent intent = new Intent(activity, WallpaperDetailsActivity.class);
						intent.putExtra("INTENT_FLAG_NAME", "壁纸之家");
						activity.startActivity(intent);
					}
				});
			}
		}
	}

	private void initMainTop() {
		viewTop = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_shop_top, null);
		// The supplied category view is appended below the banner; it must not already have a
		// parent, since addView throws in that case.
		viewTop.addView(viewCommodityType);
		rlMainImg = (RelativeLayout) viewTop.findViewById(R.id.rlMainImg);
		vpVIPMainImg = (AutoScrollViewPager) viewTop.findViewById(R.id.vpVIPMainImg);
		cpiIndicator = (CirclePageIndicator) viewTop.findViewById(R.id.cpiIndicator);
		pbMainImgLoading = (ProgressBar) viewTop.findViewById(R.id.pbMainImgLoading);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vpVIPMainImg.getLayoutParams();
		// Banner height keeps a 107:40 ratio to the screen width; for example, 1070 pixels wide
		// gives 400 high.
		params.height = (int) (AppChaoYiHui.SCREEN_WIDTH / 107.0 * 40.0);
		vpVIPMainImg.setLayoutParams(params);

		eActivities = new ArrayList<EActivitie>();
		activitiesAdapter = new ActivitiesAdapter(activity, eActivities);
		vpVIPMainImg.setAdapter(activitiesAdapter);
		cpiIndicator.setViewPager(vpVIPMainImg);

		pbMainImgLoading.setVisibility(View.VISIBLE);
		// Banner data is fetched off the UI thread, and every view change goes back through
		// runOnUiThread.
		new Thread() {
			public void run() {
				// The customers type uses its own banner source, charity fetches nothing, VIP uses
				// the VIP source, and every other type falls back to the wallpaper source.
				final List<EActivitie> datas = type == AppConstant.TYPE_SHOP_CUSTOMERS_ACTIVE ? httpConnector.getShopActivitiesCustomers() : (type == AppConstant.TYPE_SHOP_CHARITY ? null : (type == AppConstant.TYPE_SHOP_VIP_ACTIVE ? httpConnector.getShopVIPActivities() : httpConnector.getShopWallpaper()));
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// A null or empty result hides the whole banner area instead of leaving an
						// empty pager.
						if (datas != null && datas.size() > 0) {
							eActivities.addAll(datas);
							activitiesAdapter.notifyDataSetChanged();

							// Auto scroll turns the page every 5000 ms, pauses on touch, and
							// starts from the first page.
							vpVIPMainImg.setStopScrollWhenTouch(true);
							vpVIPMainImg.setInterval(5000);
							vpVIPMainImg.startAutoScroll();
							vpVIPMainImg.setCurrentItem(0);
							pbMainImgLoading.setVisibility(View.GONE);
						} else {
							rlMainImg.setVisibility(View.GONE);
						}
					};
				});
			};
		}.start();
	}

}
