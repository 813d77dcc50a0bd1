/*
 * Lays out commodities two per row, below a header view supplied by the caller and above a shared
 * loading/empty footer, and opens a commodity's detail screen when a cell is tapped. The
 * constructor derives padding, centre gap and a square image size from the screen width. initGood
 * applies these sizes once when a row is inflated and stores both cells' views in one
 * EShopGoodTag. setGood then rebinds both cells on every getView call. onClick reads the commodity
 * that setGood put on the tapped cell and hands it on through the application singleton.
 */
package com.lorleria.chaoyihui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.ConversionCornerDetailsActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.EShopGoodTag;

import java.util.List;

/**
 * 导购Adapter
 */
public class ShopProviderAdapter extends BaseAdapter implements OnClickListener {

    private ChaoYiHuiSubActivity activity;
    private List<ECommodity> eCommodities;
    private View viewCommodityType = null;
    public View viewBottom = null;

    /**
     * Items per page the footer compares against: exactly this many keeps the loading spinner
     * visible, and fewer hides it.
     */
    public int pageSize = 8;

    public ShopProviderAdapter(List<ECommodity> eCommodities, View viewCommodityType, ChaoYiHuiSubActivity activity) {
        super();
        this.eCommodities = eCommodities;
        this.viewCommodityType = viewCommodityType;
        this.activity = activity;
        // With SCREEN_WIDTH 1000, the padding is 40 and each cell's centre gap is 10. Each image
        // is then 500 - 40 - 10 = 450 square, so 40 + 450 + 10 + 10 + 450 + 40 fills the 1000.
        itemsRootPadding = AppChaoYiHui.getSingleton().SCREEN_WIDTH / 25.0;
        itemCenterMargin = itemsRootPadding / 4;
        itemImageWidth = AppChaoYiHui.getSingleton().SCREEN_WIDTH / 2.0 - itemsRootPadding - itemCenterMargin;
        itemImageHeight = itemImageWidth;
    }

    public int getCount() {
        // The row count is the item count halved and rounded up, plus header and footer. For
        // example, 5 items give 2.5, which truncates to 2 and is bumped to 3, for 5 rows in all;
        // an empty list still yields 2.
        int iCount = (int) ((float) eCommodities.size() / 2);
        if ((float) eCommodities.size() / 2 > (int) ((float) eCommodities.size() / 2)) {
            iCount++;
        }
        // 商品数/2+1个head+1个bottom
        return iCount + 2;
    }

    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Separate types for the header (0), the footer (1) and commodity rows (2) stop the list from
     * passing a header or footer back as a row to reuse.
     */
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        if (position == getCount() - 1)
            return 1;
        return 2;
    }

    public int getViewTypeCount() {
        return 3;
    }

    public View getView(int i, View view, ViewGroup parent) {
        // The header is the single view given to the constructor and is returned as is.
        if (i == 0) // for head
            return viewCommodityType;
        if (i == getCount() - 1) { // for end view
            if (viewBottom == null) {
                viewBottom = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_default_list_view_bottom, null);
                viewBottom.setBackgroundColor(Color.WHITE);
            }
            // Footer rule: the spinner shows only at exactly pageSize items and stays off once it
            // has been hidden at that count. The empty hint shows only at zero items, and above
            // pageSize the footer is left untouched.
            if (eCommodities.size() <= pageSize) {
                if (!(eCommodities.size() == pageSize && viewBottom.findViewById(R.id.pbLoading).getVisibility() == View.GONE)) {
                    viewBottom.findViewById(R.id.pbLoading).setVisibility(eCommodities.size() < pageSize ? View.GONE : View.VISIBLE);
                }
                viewBottom.findViewById(R.id.tvEmptyLin).setVisibility(eCommodities.size() == 0 ? View.VISIBLE : View.GONE);
                viewBottom.findViewById(R.id.tvEmpty).setVisibility(eCommodities.size() == 0 ? View.VISIBLE : View.GONE);
            }
            return viewBottom;
        }

        // else .. view will be from 1~n
        EShopGoodTag eShopGoodTag;
        if (view != null && view.getTag() != null)
            eShopGoodTag = (EShopGoodTag) view.getTag();
        else {
            // The row gets the same padding on all four sides, and both cells are wired into one
            // holder before it is stored as the tag.
            view = activity.getLayoutInflater().inflate(R.layout.chaoyihui_list_item_commodity_horizontal, null);
            view.setPadding((int) itemsRootPadding, (int) itemsRootPadding, (int) itemsRootPadding, (int) itemsRootPadding);
            eShopGoodTag = new EShopGoodTag();

            View item = view.findViewById(R.id.llItem1Root);
            // identify each item struct
            initGood(item, eShopGoodTag);

            item = view.findViewById(R.id.llItem2Root);
            initGood(item, eShopGoodTag);

            view.setTag(eShopGoodTag);
        }

        // 2 item in one row
        setGood(view.findViewById(R.id.llItem1Root), eShopGoodTag, (i - 1) * 2);
        setGood(view.findViewById(R.id.llItem2Root), eShopGoodTag, (i - 1) * 2 + 1);
        return view;
    }

    /**
     * @param item          root view of one item in the row
     * @param eShopGoodTag
     * @param i             index of the commodity in the list
     */
    private void setGood(View item, EShopGoodTag eShopGoodTag, int i) {
        LinearLayout llItem = (LinearLayout) item.findViewById(R.id.llItem);
        // An index past the end, such as the second cell of the last row when the count is odd,
        // hides that cell and skips the click binding.
        if (i >= eCommodities.size()) {
            llItem.setVisibility(View.GONE);
            return;
        }
        llItem.setVisibility(View.VISIBLE);
        // Even indexes always land in the first cell and odd ones in the second, so parity picks
        // the holder fields that initGood filled for that cell.
        TextView tvRMB = (i % 2 == 0 ? eShopGoodTag.tvRMB : eShopGoodTag.tvRMB2);
        TextView tvName = (i % 2 == 0 ? eShopGoodTag.tvName : eShopGoodTag.tvName2);
        TextView tvPrice = (i % 2 == 0 ? eShopGoodTag.tvPrice : eShopGoodTag.tvPrice2);
        ImageView ivImg = (i % 2 == 0 ? eShopGoodTag.ivImg : eShopGoodTag.ivImg2);
        // set field
        ECommodity eCommodity = eCommodities.get(i);
        activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + eCommodity.img, ivImg, activity.defOptions2);
        tvName.setText(eCommodity.name);
        tvPrice.setText("¥" + eCommodity.Customers);
        // limitRmb is shown struck through only when it exceeds Customers, the price shown in
        // tvPrice; otherwise it is hidden.
        if (eCommodity.limitRmb > eCommodity.Customers) {
            tvRMB.setText("¥" + eCommodity.limitRmb);
            tvRMB.getPaint().setFlags(tvRMB.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvRMB.setVisibility(View.VISIBLE);
        } else {
            tvRMB.setVisibility(View.GONE);
        }
        // goShopDatails reads this tag after a tap.
        llItem.setTag(eCommodity);
        llItem.setOnClickListener(this);
    }

    private double itemsRootPadding;
    private double itemCenterMargin;
    private double itemImageWidth;
    private double itemImageHeight;

    /**
     * @param item          root view of one of the two items in a row
     * @param eShopGoodTag
     */
    private void initGood(View item, EShopGoodTag eShopGoodTag) {
        if (item != null) {
            // The first cell takes the gap on its right and the second on its left, so the two
            // gaps meet at the centre. The casts require each ivImg to sit inside a LinearLayout.
            if (item.getId() == R.id.llItem1Root) {
                item.setPadding(0, 0, (int) itemCenterMargin, 0);
                eShopGoodTag.tvName = (TextView) item.findViewById(R.id.tvName);
                eShopGoodTag.tvRMB = (TextView) item.findViewById(R.id.tvRMB);
                eShopGoodTag.tvPrice = (TextView) item.findViewById(R.id.tvCustomers);
                eShopGoodTag.ivImg = (ImageView) item.findViewById(R.id.ivImg);
                LayoutParams layoutParams = (LayoutParams) eShopGoodTag.ivImg.getLayoutParams();
                layoutParams.width = (int) itemImageWidth;
                layoutParams.height = (int) itemImageHeight;
                eShopGoodTag.ivImg.setLayoutParams(layoutParams);
            } else {
                item.setPadding((int) itemCenterMargin, 0, 0, 0);
                eShopGoodTag.tvName2 = (TextView) item.findViewById(R.id.tvName);
                eShopGoodTag.tvRMB2 = (TextView) item.findViewById(R.id.tvRMB);
                eShopGoodTag.tvPrice2 = (TextView) item.findViewById(R.id.tvCustomers);
                eShopGoodTag.ivImg2 = (ImageView) item.findViewById(R.id.ivImg);
                LayoutParams layoutParams = (LayoutParams) eShopGoodTag.ivImg2.getLayoutParams();
                layoutParams.width = (int) itemImageWidth;
                layoutParams.height = (int) itemImageHeight;
                eShopGoodTag.ivImg2.setLayoutParams(layoutParams);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llItem:
                goShopDatails(v);
                break;
        }
    }

    private void goShopDatails(View v) {
        ECommodity eCommodity = (ECommodity) v.getTag();
        if (eCommodity != null) {
            // The commodity is passed through the singleton's saved state, not the Intent; the
            // extras carry only a title and the TYPE_SHOP_CUSTOMERS_ACTIVE content type.
            AppChaoYiHui.getSingleton().objSaveState.eCommodity = eCommodity;
            Intent intent = new Intent(activity, ConversionCornerDetailsActivity.class);
            intent.putExtra("INTENT_FLAG_NAME", "潮商城");
            intent.putExtra("INTENT_FLAG_CONTENT", AppConstant.TYPE_SHOP_CUSTOMERS_ACTIVE);// 打开对应商品详情
            activity.startActivity(intent);
        }
    }
}
