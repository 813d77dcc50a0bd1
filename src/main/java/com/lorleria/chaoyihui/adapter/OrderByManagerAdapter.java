/*
 * Feeds a list of orders to a ListView that has a fixed header view at position 0 and a footer
 * after the last order, so the row count is the order count plus two. getView sends each position
 * to the header, the footer, or an order row. Order rows cache their child views in an
 * ECityServicesRecordTag, and setOrderManager fills that row from the order. The footer's loading
 * indicator and empty text are set only when the footer is first built, so later changes to the
 * list size do not update them.
 */
package com.lorleria.chaoyihui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.ECityServicesRecordTag;
import com.lorleria.chaoyihui.entity.EOrder;

import java.util.List;

public class OrderByManagerAdapter extends BaseAdapter {
	private ChaoYiHuiSubActivity activity;
	private List<EOrder> eOrders;
	private int type;
	private View viewTop = null;
	/**
	 * Public and created on first request, so callers can reach the footer's views or set it back
	 * to null to have it rebuilt.
	 */
	public View viewBottom = null;
	private String about;
	/**
	 * Compared with the order count when the footer is built: with 3 orders against the default 7,
	 * the loading indicator is hidden.
	 */
	public int pageSize = 7;

	public OrderByManagerAdapter(List<EOrder> eOrders,
			ChaoYiHuiSubActivity activity, int type, View viewTop, String about) {
		super();
		this.eOrders = eOrders;
		this.activity = activity;
		this.type = type;
		this.viewTop = viewTop;
		this.about = about;
	}

	@Override
	public int getCount() {
		// One extra slot for the header and one for the footer. With 5 orders, positions 0 to 6
		// exist: orders sit at 1 to 5 and the footer at 6.
		return eOrders.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// Shifts by one to skip the header, so both position 0 and the footer position fall
		// outside the list and yield null.
		if (position - 1 < 0 || position - 1 >= eOrders.size()) {
			return null;
		} else {
			return eOrders.get(position - 1);
		}
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position == 0) {
			convertView = viewTop;
		} else if (position - 1 == eOrders.size()) {
			// The footer is inflated once and reused, so its about text and visibility flags
			// reflect the list as it was at that moment.
			if (viewBottom == null) {
				viewBottom = activity
						.getLayoutInflater()
						.inflate(
								R.layout.chaoyihui_ll_city_services_record_bottom,
								null);
				((TextView) viewBottom.findViewById(R.id.tvAbout))
						.setText(about);
				if (eOrders.size() < pageSize) {
					viewBottom.findViewById(R.id.pbLoading).setVisibility(
							View.GONE);
				}
				// An empty list shows the empty message, and because 0 is also below pageSize the
				// loading indicator is hidden as well.
				if (eOrders.size() == 0) {
					viewBottom.findViewById(R.id.tvEmpty).setVisibility(
							View.VISIBLE);
				}
			}
			convertView = viewBottom;
		} else {
			ImageView ciPhoto;
			TextView tvProName, tvProQuantity, tvProAddr, tvAddTime;
			ECityServicesRecordTag eCityServicesRecordTag = null;
			// Only views carrying a tag are reused as order rows. The footer gets no tag here, so
			// if it comes back as convertView a fresh row layout is inflated.
			if (convertView != null && convertView.getTag() != null) {
				eCityServicesRecordTag = (ECityServicesRecordTag) convertView
						.getTag();
			} else {
				convertView = activity
						.getLayoutInflater()
						.inflate(
								R.layout.chaoyihui_ll_city_services_record_item,
								null);

				eCityServicesRecordTag = new ECityServicesRecordTag();
				ciPhoto = (ImageView) convertView.findViewById(R.id.ciPhoto);
				tvProName = (TextView) convertView.findViewById(R.id.tvProName);
				tvProQuantity = (TextView) convertView
						.findViewById(R.id.tvProQuantity);
				tvProAddr = (TextView) convertView.findViewById(R.id.tvProAddr);
				tvAddTime = (TextView) convertView.findViewById(R.id.tvAddTime);
				eCityServicesRecordTag.ciPhoto = ciPhoto;
				eCityServicesRecordTag.tvProName = tvProName;
				eCityServicesRecordTag.tvProQuantity = tvProQuantity;
				eCityServicesRecordTag.tvProAddr = tvProAddr;
				eCityServicesRecordTag.tvAddTime = tvAddTime;

				convertView.setTag(eCityServicesRecordTag);
			}
			// Guards the lookup; position - 1 is the order index once the header is skipped.
			if (eOrders.size() > position - 1) {
				EOrder eOrder = eOrders.get(position - 1);
				setOrderManager(eOrder, eCityServicesRecordTag);
				// The row's tag keeps the bound order alongside the cached views.
				eCityServicesRecordTag.eOrder = eOrder;
				convertView.setTag(eCityServicesRecordTag);
			}
		}
		return convertView;

	}

	/**
	 * Fills one order row. A received order shows the receive time, the buyer name with the order
	 * ID, and an amount prefixed with "+". An unreceived order shows a waiting message and the
	 * total spent, and leaves the amount blank. An empty buyer name is replaced by a fixed
	 * placeholder. Orders without a StoreOrderID use Customers as the amount. Other orders use
	 * Price, and for unreceived ones Flag is appended in a second unit when it is above zero.
	 */
	private void setOrderManager(EOrder eOrder,
			ECityServicesRecordTag eCityServicesRecordTag) {

		activity.imageLoader.displayImage(
				AppConstant.URL_IMAGE_DEFAULT_FOLDER
						+ eOrder.CommodityImg, eCityServicesRecordTag.ciPhoto,
				activity.defOptions2);
		eCityServicesRecordTag.tvProName.setText(eOrder.CommodityName);
		if (eOrder.IsReceive) {
			eCityServicesRecordTag.tvAddTime.setText("领取时间："
					+ eOrder.ReceiveTime);
			eCityServicesRecordTag.tvProAddr.setText("购买者："
					+ (TextUtils.isEmpty(eOrder.UserName) ? "神秘用户"
							: eOrder.UserName) + "\n编号：" + eOrder.ID);
			eCityServicesRecordTag.tvProQuantity.setText("+"
					+ (eOrder.StoreOrderID == null ? eOrder.Customers
							: eOrder.Price));
		} else {
			eCityServicesRecordTag.tvAddTime.setText("请等待购买者领取");
			eCityServicesRecordTag.tvProAddr.setText("购买者："
					+ (TextUtils.isEmpty(eOrder.UserName) ? "神秘用户"
							: eOrder.UserName) + "\n总共花费"
					+ (eOrder.StoreOrderID == null ? eOrder.Customers + "元"
							: eOrder.Price + "元"
								+ (eOrder.Flag > 0 ? "+" + eOrder.Flag + "潮币"
										: "")));
			eCityServicesRecordTag.tvProQuantity.setText("");
		}
		// For one specific GetTypeID with no StoreOrderID, the amount text set above is replaced
		// by a not-available message: in the quantity field when the order is received, and in the
		// buyer field otherwise.
		if ("ED7A5C9F-09DD-4B03-90D3-58FB92DB1B53"
				.equalsIgnoreCase(eOrder.GetTypeID)
				&& eOrder.StoreOrderID == null) {
			if (eOrder.IsReceive) {
				eCityServicesRecordTag.tvProQuantity.setText("无法获取");
			} else {
				eCityServicesRecordTag.tvProAddr.setText("购买者："
						+ (TextUtils.isEmpty(eOrder.UserName) ? "神秘用户"
								: eOrder.UserName) + "\n具体金额暂时无法获取");
			}
		}

	}
}
