/*
 * Keeps the views that display one provider, from image, name and rating bar to address, discount,
 * tags, navigation and distance text, alongside the EProvider they show.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.chaoyihui.view.ColoredRatingBar;

public class ECityServicesProviderTag {
	public ImageView ivImg; //图片
	public TextView tvName, tvRecommend;//商家名称，推荐
	public ColoredRatingBar crbBar;
	public TextView tvAddr;
	public TextView tvBuy;
	public TextView tvDiscount;//折扣
	public TextView tvFreePostagePrice, tvIntegral;//最低消费，积分
	public TextView tvTags;//商家标签
	public TextView tvNavigation;//导航
	public TextView tvDistance;//距离
	public EProvider eProvider;
}
