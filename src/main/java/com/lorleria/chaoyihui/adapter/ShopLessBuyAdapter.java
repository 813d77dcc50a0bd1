/*
 * Backs a list of purchase records with one row per ELessBuy plus one trailing footer row, so
 * getCount is the list size plus one. getView serves the footer at position size, building it once
 * and caching it in viewBottom; at any other position it fills a reusable row holder with the
 * buyer's photo, name, date, discount and final price. The list is held by reference, and pageSize
 * and viewBottom are public so the caller can adjust them.
 */
package com.lorleria.chaoyihui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.ELessBuy;
import com.lorleria.chaoyihui.entity.ELessBuyTag;
import com.lorleria.chaoyihui.util.PhotoUtils;
import com.lorleria.chaoyihui.util.Utils;

import java.util.List;

/**
 * 购买记录Adapter
 */
public class ShopLessBuyAdapter extends BaseAdapter {

    private ChaoYiHuiSubActivity activity;

    public List<ELessBuy> eLessBuys;
    /**
     * Page length the footer compares against: a list of exactly this many records shows the
     * loading spinner, and fewer hides it.
     */
    public int pageSize = 7;
    public View viewBottom;

    public ShopLessBuyAdapter(List<ELessBuy> eLessBuys, ChaoYiHuiSubActivity activity) {
        super();
        this.eLessBuys = eLessBuys;
        this.activity = activity;
    }

    public int getCount() {
        return eLessBuys.size() + 1;
    }

    public Object getItem(int position) {
        return eLessBuys.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int i, View view, ViewGroup parent) {
        if (i == eLessBuys.size()) {
            if (viewBottom == null) {
                viewBottom = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_default_list_view_bottom, null);
                ((TextView) viewBottom.findViewById(R.id.tvEmpty)).setText("暂无记录，大家都很沉住气");
            }
            // Footer state is recomputed only while the list fits in one page; above pageSize the
            // footer keeps whatever the last update left.
            if (eLessBuys.size() <= pageSize) {
                // Once the spinner has been hidden while the list holds exactly pageSize records,
                // it stays hidden. Otherwise it is visible only at exactly pageSize records.
                if (!(eLessBuys.size() == pageSize && viewBottom.findViewById(R.id.pbLoading).getVisibility() == View.GONE)) {
                    viewBottom.findViewById(R.id.pbLoading).setVisibility(eLessBuys.size() < pageSize ? View.GONE : View.VISIBLE);
                }
                // The empty hint shows only when there are zero records.
                viewBottom.findViewById(R.id.tvEmptyLin).setVisibility(eLessBuys.size() == 0 ? View.VISIBLE : View.GONE);
                viewBottom.findViewById(R.id.tvEmpty).setVisibility(eLessBuys.size() == 0 ? View.VISIBLE : View.GONE);
            }
            return viewBottom;
        }

        ELessBuyTag eLessBuyTag;
        // A view without a tag, such as the footer, which this code never tags, is replaced by a
        // freshly inflated row, so the footer is never reused as a record row.
        if (view == null || view.getTag() == null) {
            view = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_less_buy_item, null);
            eLessBuyTag = new ELessBuyTag();
            eLessBuyTag.ciPhoto = ((ImageView) view.findViewById(R.id.ciPhoto));
            eLessBuyTag.tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            eLessBuyTag.tvAddTime = (TextView) view.findViewById(R.id.tvAddTime);
            eLessBuyTag.tvLessCount = (TextView) view.findViewById(R.id.tvLessCount);
            eLessBuyTag.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            view.setTag(eLessBuyTag);
        } else {
            eLessBuyTag = (ELessBuyTag) view.getTag();
        }

        if (eLessBuys.size() > i) {
            ELessBuy eLessBuy = eLessBuys.get(i);
            PhotoUtils.updPhoto(activity, eLessBuyTag.ciPhoto, eLessBuy.Photo);
            // A blank UserName shows a placeholder label instead.
            eLessBuyTag.tvUserName.setText(TextUtils.isEmpty(eLessBuy.UserName) ? "神秘用户" : eLessBuy.UserName);
            eLessBuyTag.tvAddTime.setText("购买日期：" + eLessBuy.AddTime);
            // Zero LessCount together with zero Price reads as a free exchange. Zero LessCount
            // alone shows Flag as a yuan discount. Otherwise LessCount is shown with the 折 suffix.
            if (eLessBuy.LessCount == 0 && eLessBuy.Price == 0) {
                eLessBuyTag.tvLessCount.setText("免费兑换");
            } else {
                if (eLessBuy.LessCount == 0) {
                    eLessBuyTag.tvLessCount.setText("优惠" + Utils.clearCero(eLessBuy.Flag) + "元");
                } else {
                    eLessBuyTag.tvLessCount.setText(Utils.clearCero(eLessBuy.LessCount) + "折");
                }
            }
            eLessBuyTag.tvPrice.setText("成交价：" + Utils.clearCero(eLessBuy.Price) + "元+" + Utils.clearCero(eLessBuy.Flag) + "潮币");
        }
        return view;
    }

}
