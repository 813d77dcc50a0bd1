/*
 * Binds a list of ECommodity records to list rows and adds one footer row after the last record.
 * getView inflates one of two row layouts, chosen by the type given to the constructor, and caches
 * the row's child views in an ECommodityTag kept as the view's tag. It then hands the record to
 * setEcommodity, which fills text, prices and visibility. The footer is inflated once and kept in
 * viewBottom; its loading indicator and empty-list views follow the list size measured against
 * pageSize. The constructor keeps the caller's list reference, so later changes to that list show
 * up in getCount and getView.
 */
package com.lorleria.chaoyihui.adapter;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.ECommodityTag;
import com.lorleria.chaoyihui.util.DateUtil;

import java.util.List;

public class CommodityAdapter extends BaseAdapter {

	private ChaoYiHuiSubActivity activity;
	private List<ECommodity> eCommodities;
	/**
	 * Footer row, inflated on the first request for the footer position and reused for every later
	 * request.
	 */
	public View viewBottom;
	/**
	 * Threshold for the footer: shorter lists hide the loading indicator, and longer lists leave
	 * the footer as it was.
	 */
	public int pageSize = 7;
	private DateUtil dateUtil;	
	/**
	 * Fixed at construction, so every item row this adapter inflates uses the same layout;
	 * compared with AppConstant.TYPE_LIMIT_BUY_TRAILER.
	 */
	private int type;
	private float defTextSize = 0;
	private float endTextSize = 0;

	public CommodityAdapter(List<ECommodity> eCommodities, ChaoYiHuiSubActivity activity, int type){
		super();
		this.eCommodities = eCommodities;
		this.activity = activity;
		this.dateUtil = new DateUtil();
		this.type = type;
		// 21sp is converted to pixels for the display's scaled density, e.g. 21 * 2.0 = 42px at
		// density 2.0, and endTextSize is 60% of that (25.2px in that example).
		defTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21, activity.getResources().getDisplayMetrics());
		endTextSize = defTextSize * 0.6f;
	}
	
	@Override
	public int getCount() {
		// One row per commodity plus the footer, so an empty list still reports a count of 1.
		return eCommodities.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// The footer position has no backing record.
		if(position >= eCommodities.size()) return null;
		return eCommodities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ECommodityTag eCommodityTag = null;
		
		// The position just past the last record is the footer.
		if(position == eCommodities.size()) {
			if(viewBottom == null) viewBottom = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_default_list_view_bottom, null);
			// Footer state is only touched while the list is at most one page. With pageSize 7, 3
			// items set the spinner GONE. With 7 items, a spinner that is already GONE stays GONE;
			// otherwise it is set VISIBLE.
			if(eCommodities.size() <= this.pageSize){
				if(eCommodities.size() != this.pageSize || viewBottom.findViewById(R.id.pbLoading).getVisibility() != View.GONE){
					viewBottom.findViewById(R.id.pbLoading).setVisibility(eCommodities.size() < this.pageSize ? View.GONE : View.VISIBLE);
				}
				// Both empty-state views show only for a list of 0 items; 1 or more hides them.
				viewBottom.findViewById(R.id.tvEmptyLin).setVisibility(eCommodities.size() == 0 ? View.VISIBLE : View.GONE);
				viewBottom.findViewById(R.id.tvEmpty).setVisibility(eCommodities.size() == 0 ? View.VISIBLE : View.GONE);
			}
			convertView = viewBottom;
		} else{
			// A view without a holder tag, including a null convertView, gets a fresh layout and
			// holder; a tagged one is reused as is.
			if(convertView == null || convertView.getTag() == null){
				if(type == AppConstant.TYPE_LIMIT_BUY_TRAILER){
					convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_limit_buy_item2, null);
				} else{
					convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_limit_buy_item, null);
				}
				eCommodityTag = new ECommodityTag();
				eCommodityTag.llItem = (LinearLayout)convertView.findViewById(R.id.llItem);
				eCommodityTag.ivImg = (ImageView)convertView.findViewById(R.id.ivImg);
				eCommodityTag.tvName = (TextView)convertView.findViewById(R.id.tvName);
				eCommodityTag.llStart = (LinearLayout)convertView.findViewById(R.id.llStart);
				eCommodityTag.tvStartTime = (TextView)convertView.findViewById(R.id.tvStartTime);
				eCommodityTag.llEnded = (LinearLayout)convertView.findViewById(R.id.llEnded);
				eCommodityTag.tvEndValue = (TextView)convertView.findViewById(R.id.tvEndValue);
				eCommodityTag.tvFormat1Value1 = (TextView)convertView.findViewById(R.id.tvFormat1Value1);				
				eCommodityTag.tvFormat1Value2 = (TextView)convertView.findViewById(R.id.tvFormat1Value2);	
				eCommodityTag.tvFormat1 = (TextView)convertView.findViewById(R.id.tvFormat1);		
				eCommodityTag.tvFormat2Value1 = (TextView)convertView.findViewById(R.id.tvFormat2Value1);
				eCommodityTag.tvFormat2Value2 = (TextView)convertView.findViewById(R.id.tvFormat2Value2);	
				eCommodityTag.tvFormat2 = (TextView)convertView.findViewById(R.id.tvFormat2);	
				eCommodityTag.tvNumberName = (TextView)convertView.findViewById(R.id.tvNumberName);
				eCommodityTag.tvNumberValue = (TextView)convertView.findViewById(R.id.tvNumberValue);
				eCommodityTag.tvRMB = (TextView)convertView.findViewById(R.id.tvRMB);
				// Adds strike-through to the paint's existing flags.
				eCommodityTag.tvRMB.getPaint().setFlags(eCommodityTag.tvRMB.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				eCommodityTag.tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);
				eCommodityTag.tvFirstEnd = (TextView)convertView.findViewById(R.id.tvFirstEnd);
				
				// Storing the holder lets later binds of a recycled row skip every findViewById
				// lookup.
				convertView.setTag(eCommodityTag);
			}else {
				eCommodityTag = (ECommodityTag) convertView.getTag();
			}
			
			if(this.eCommodities.size() > position){
				ECommodity eCommodity = this.eCommodities.get(position);
				this.setEcommodity(eCommodity, eCommodityTag);
				// The record is kept on the holder, so code holding the row view can get the
				// commodity back from its tag.
				eCommodityTag.eCommodity = eCommodity;
			}
		}
		return convertView;
	}

	/**
	 * Each branch sets visibility both ways because a recycled row may last have shown a record in
	 * the other state.
	 */
	private void setEcommodity(ECommodity eCommodity, ECommodityTag eCommodityTag) {
		// 加载图片
		activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER+eCommodity.img, eCommodityTag.ivImg, activity.defOptions2);
		eCommodityTag.tvName.setText(eCommodity.name);
		// Trailer rows show the start time and a fixed label. Other rows show either the end text
		// or the two value groups, depending on isEnd.
		if(type == AppConstant.TYPE_LIMIT_BUY_TRAILER){
			eCommodityTag.tvStartTime.setText(eCommodity.limitStartTimeStr);
			eCommodityTag.tvNumberName.setText("限量");
		} else{
			if(eCommodity.isEnd){
				eCommodityTag.tvFormat1Value1.setVisibility(View.GONE);
				eCommodityTag.tvFormat1Value2.setVisibility(View.GONE);
				eCommodityTag.tvFormat1.setVisibility(View.GONE);
				eCommodityTag.tvFormat2Value1.setVisibility(View.GONE);
				eCommodityTag.tvFormat2Value2.setVisibility(View.GONE);
				eCommodityTag.tvFormat2.setVisibility(View.GONE);
				eCommodityTag.tvEndValue.setVisibility(View.VISIBLE);
			} else{
				eCommodityTag.tvFormat1Value1.setVisibility(View.VISIBLE);
				eCommodityTag.tvFormat1Value2.setVisibility(View.VISIBLE);
				eCommodityTag.tvFormat1.setVisibility(View.VISIBLE);
				eCommodityTag.tvFormat2Value1.setVisibility(View.VISIBLE);
				eCommodityTag.tvFormat2Value2.setVisibility(View.VISIBLE);
				eCommodityTag.tvFormat2.setVisibility(View.VISIBLE);
				eCommodityTag.tvEndValue.setVisibility(View.GONE);
				eCommodityTag.tvFormat1Value1.setText(eCommodity.value1_1);
				eCommodityTag.tvFormat1Value2.setText(eCommodity.value1_2);
				eCommodityTag.tvFormat1.setText(eCommodity.name1);
				eCommodityTag.tvFormat2Value1.setText(eCommodity.value2_1);
				eCommodityTag.tvFormat2Value2.setText(eCommodity.value2_2);
				eCommodityTag.tvFormat2.setText(eCommodity.name2);
			}
			eCommodityTag.tvNumberName.setText("剩余");
			// The marker shows only when the record's isFristEnd flag is set.
			eCommodityTag.tvFirstEnd.setVisibility(eCommodity.isFristEnd ? View.VISIBLE : View.GONE);
		}
		 // Concatenating with "" passes a String, so setText shows the value as text; for an int
		 // argument, setText would look it up as a resource id.
		 eCommodityTag.tvNumberValue.setText(eCommodity.limitNumber+"");
		 // Records whose GetTypeID matches this fixed identifier (case-insensitive) show a
		 // promotion label instead of the prices. GetTypeID must be non-null, or this call throws.
		 if(eCommodity.GetTypeID.equalsIgnoreCase("ED7A5C9F-09DD-4B03-90D3-58FB92DB1B53")){
			 eCommodityTag.tvRMB.setText("");
			 eCommodityTag.tvPrice.setText("日减一折活动");
		 }else{
			 // tvRMB is the original price that getView struck through when it built the holder.
			 eCommodityTag.tvRMB.setVisibility(View.VISIBLE);
			 eCommodityTag.tvRMB.setText(eCommodity.limitRmb+"元");
			 eCommodityTag.tvPrice.setText(eCommodity.price+"潮币");
		 }
	}
}
