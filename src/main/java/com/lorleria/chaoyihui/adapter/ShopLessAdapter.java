/*
 * Feeds a grid of reduced-price goods with one row per item plus a single cached footer at the
 * end. Each item is written into an EShopGoodTag holder kept as the recycled view's tag. The
 * footer compares the item count with pageSize to show a loading spinner or an empty notice.
 */
package com.lorleria.chaoyihui.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.EShopGoodTag;
import com.lorleria.chaoyihui.util.DateUtil;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.Utils;

import java.util.List;

public class ShopLessAdapter extends BaseAdapter {

	private List<ECommodity> eCommodities;
	private ChaoYiHuiSubActivity activity;
	public DateUtil dateUtil;
	public PullToRefreshGridView ptrgvList;

	public int pageSize = 7;
	public View viewBottom = null;

	/**
	 * Only the list and activity are kept; the date helper comes from the app singleton.
	 */
	public ShopLessAdapter(List<ECommodity> eCommodities, ChaoYiHuiSubActivity activity, HttpConnector httpConnector, int type) {
		this.eCommodities = eCommodities;
		this.activity = activity;
		this.dateUtil = AppChaoYiHui.getSingleton().dateUtil;
	}

	@Override
	public int getCount() {
		// There is no header, so the one extra row is the footer and positions map straight onto
		// item indexes.
		return eCommodities.size() + 1;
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
		// Footer is type 0 and goods rows type 1, so a recycled footer view is not handed back for
		// a goods row.
		return position == getCount() - 1 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EShopGoodTag eShopGoodTag;

		if (position == getCount() - 1) {
			if (viewBottom == null) {
				viewBottom = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_default_list_view_bottom, null);
			}
			// Footer is only adjusted while at most pageSize items are loaded: fewer hides the
			// spinner, exactly pageSize shows it unless already hidden, and an empty list shows
			// the empty notices.
			if (eCommodities.size() <= pageSize) {
				if (eCommodities.size() != pageSize || viewBottom.findViewById(R.id.pbLoading).getVisibility() != View.GONE) {
					viewBottom.findViewById(R.id.pbLoading).setVisibility(eCommodities.size() < pageSize ? View.GONE : View.VISIBLE);
				}
				viewBottom.findViewById(R.id.tvEmptyLin).setVisibility(eCommodities.size() == 0 ? View.VISIBLE : View.GONE);
				viewBottom.findViewById(R.id.tvEmpty).setVisibility(eCommodities.size() == 0 ? View.VISIBLE : View.GONE);
			}
			return viewBottom;
		} else {
			// A recycled view without a holder tag is replaced with a freshly inflated row and a
			// new holder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_good_less_item, null);

				eShopGoodTag = new EShopGoodTag();
				eShopGoodTag.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
				eShopGoodTag.tvFirstEnd = (TextView) convertView.findViewById(R.id.tvFirstEnd);
				eShopGoodTag.tvName = (TextView) convertView.findViewById(R.id.tvName);
				eShopGoodTag.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				eShopGoodTag.tvPriceName = (TextView) convertView.findViewById(R.id.tvPriceName);
				eShopGoodTag.tvRMB = (TextView) convertView.findViewById(R.id.tvRMB);
				eShopGoodTag.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
				eShopGoodTag.tvCustomers = (TextView) convertView.findViewById(R.id.tvCustomers);
				convertView.setTag(eShopGoodTag);
			} else {
				eShopGoodTag = (EShopGoodTag) convertView.getTag();
			}

			if (eCommodities.size() > position) {
				ECommodity eCommodity = eCommodities.get(position);
				setGoodLess(eShopGoodTag, eCommodity);
				eShopGoodTag.eCommodity = eCommodity;
			}
		}

		return convertView;
	}

	private void setGoodLess(EShopGoodTag eShopGoodTag, ECommodity eCommodity) {
		activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + eCommodity.img, eShopGoodTag.ivImg, activity.defOptions2);
		eShopGoodTag.tvName.setText(eCommodity.name);
		// Current reduced price goes in the large figure, with the original price struck through
		// beside it.
		eShopGoodTag.tvCustomers.setText("¥" + eCommodity.LessPrice);
		eShopGoodTag.tvRMB.setText("¥" + eCommodity.limitRmb);
		eShopGoodTag.tvRMB.getPaint().setFlags(eShopGoodTag.tvRMB.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// A zero price means no further reduction; otherwise the next price is the current one
		// minus the daily cut, so 50 and 5 give ¥45, prefixed with LessNextTime when that is not
		// empty.
		if (eCommodity.LessPrice == 0) {
			eShopGoodTag.tvPriceName.setText("已达到最大优惠折扣");
		} else {
			if (TextUtils.isEmpty(eCommodity.LessNextTime)) {
				eShopGoodTag.tvPriceName.setText("下次折扣后仅需¥" + (eCommodity.LessPrice - eCommodity.LessDayPrice));
			} else {
				eShopGoodTag.tvPriceName.setText(eCommodity.LessNextTime + "后仅需¥" + (eCommodity.LessPrice - eCommodity.LessDayPrice));
			}
		}

		// Checked after the next-price text, so an ended activity overwrites that label.
		if (eCommodity.isEnd) {
			eShopGoodTag.tvPrice.setText("已结束");
			eShopGoodTag.tvPriceName.setText("本场活动已全部结束");
		} else {
			// LessDay of 0 means a fixed daily cut in yuan; any other value is shown as a daily
			// discount rate.
			if (eCommodity.LessDay == 0) {
				eShopGoodTag.tvPrice.setText("日减" + eCommodity.LessDayPrice + "元");
			} else {
				eShopGoodTag.tvPrice.setText("日减" + Utils.clearCero(eCommodity.LessDay) + "折");
			}
		}

		// Stock of 0 shows sold out; otherwise the count left is shown.
		if (eCommodity.limitNumber == 0) {
			eShopGoodTag.tvNumber.setText("已售罄");
		} else {
			eShopGoodTag.tvNumber.setText("最后" + eCommodity.limitNumber + "件");
		}

		// tvFirstEnd is shown or hidden on every bind, since the row view may be recycled.
		eShopGoodTag.tvFirstEnd.setVisibility(eCommodity.isFristEnd ? View.VISIBLE : View.GONE);
	}

}
