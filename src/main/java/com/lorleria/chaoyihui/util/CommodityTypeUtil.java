/*
 * Builds an expandable category selector for goods from a list fetched through HttpConnector.
 * loadCommodityTypeData fetches on the calling thread and then rebuilds the views on the UI
 * thread. The first row lives in the inflated root view and holds an "all" entry plus four types;
 * further types go five per row into extra inflated rows. Clicking a type swaps it into the first
 * type slot, highlights it, records its list index and calls the optional handler, after which
 * getSelectedTypeID returns that type's ID, or "" for "all".
 */
package com.lorleria.chaoyihui.util;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.ECommodityType;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;

import java.util.List;

//商品分类
public class CommodityTypeUtil {
	private Activity activity;
	private View viewCommodityType;//分类控件
	private TextView tvSelectedTypeItem,tvSelectedTypeItemFixed;
	private List<ECommodityType> eCommodityTypes;
	/**
	 * Index into eCommodityTypes of the chosen type, or -1 for the "all" entry.
	 */
	private int indexSelectedType=-1;
	private ISimpleHandle iSelectedHandle;
	

	public CommodityTypeUtil(Activity activity,ISimpleHandle iSelectedHandle) {
		this.activity=activity;
		this.iSelectedHandle=iSelectedHandle;
		// The root view starts hidden and is shown only once a non-empty list has been loaded.
		viewCommodityType=activity.getLayoutInflater().inflate(R.layout.chaoyihui_list_item_type_extensible, null);
		viewCommodityType.setVisibility(View.GONE);
	}
	
	public void loadCommodityTypeData(HttpConnector httpConnector,
			String getTypeID, String pid) {
		loadCommodityTypeData(httpConnector,getTypeID, pid, false);
	}
	/**
	 * 
	 * @param httpConnector
	 * @param getTypeID 按照商品还是店铺类型
	 * @param pid 根类型ID
	 */
	public void loadCommodityTypeData(HttpConnector httpConnector,
			String getTypeID, String pid, boolean isShow) {
		// This call blocks the calling thread; only the view rebuild is posted to the UI thread.
		eCommodityTypes = httpConnector.getCommodityType(getTypeID,pid,isShow);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initCommodityTypeView();
			}
		});
	}

	public View getViewCommodityType() {
		return viewCommodityType;
	}
	
	public String getSelectedTypeID(){
		return indexSelectedType==-1?"":eCommodityTypes.get(indexSelectedType).ID;
	}
	//展现分类选择菜单
	public void initCommodityTypeView() {
		// A null or empty list leaves the previous views and selection as they were.
		if(eCommodityTypes==null||eCommodityTypes.size()==0){
			return;
		}
		viewCommodityType.setVisibility(View.VISIBLE);
		final LinearLayout llItems = (LinearLayout) viewCommodityType
				.findViewById(R.id.llItems);
		llItems.removeAllViews();
		int size = eCommodityTypes.size();
		// A selection that lies beyond the new list's end falls back to "all".
		if (indexSelectedType >= size) {
			indexSelectedType = -1;
		}
		View view = viewCommodityType;
		for (int i = -1; i < size; i++) {
			// Position within a row: i = -1..3 map to slots 0..4 of the root row. From i = 4 on,
			// (i - 4) % 5 cycles through 0..4 and a new row is inflated at each 0, so rows start
			// at i = 4, 9 and 14, and i = 6 lands in slot 2.
			int itemPosition = (i - 4) % 5;
			if (i >= 4 && itemPosition == 0) {
				view = activity.getLayoutInflater().inflate(
						R.layout.chaoyihui_list_item_type_extensible_item,
						null);
				llItems.addView(view);
			}
			int index=i<4?i+1:itemPosition;
			initCommodityTypeViewItem(view, i, index);
		}
		// Re-applies the stored selection to the fresh views. For a type index this swaps that
		// type into the fixed slot again, because the rebuild lays the types out in list order.
		selectedTypeItem(tvSelectedTypeItem, indexSelectedType);
		final ImageView ivExtensible = (ImageView) viewCommodityType
				.findViewById(R.id.ivExtensible);
		// The expand arrow is needed only when some types overflow the root row.
		if (size > 4) {
			viewCommodityType.findViewById(R.id.tvExtensibleLine)
					.setVisibility(View.VISIBLE);
			ivExtensible.setVisibility(View.VISIBLE);
			ivExtensible.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (llItems.getVisibility() == View.VISIBLE) {
						ivExtensible
								.setImageResource(R.drawable.chaoyihui_arrow_type_bottom);
						llItems.setVisibility(View.GONE);
					} else {
						ivExtensible
								.setImageResource(R.drawable.chaoyihui_arrow_type_top);
						llItems.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			ivExtensible.setVisibility(View.INVISIBLE);
			viewCommodityType.findViewById(R.id.tvExtensibleLine)
					.setVisibility(View.INVISIBLE);
		}

	}

	private void initCommodityTypeViewItem(View view, int index,
			int itemPosition) {
		// Slot 0 has no divider line; slots 1–4 make their divider view visible.
		int tvItemID = R.id.tvItem0, ivItemLineID = -1;
		switch (itemPosition) {
		case 1:
			tvItemID = R.id.tvItem1;
			ivItemLineID = R.id.tvItem1Line;
			break;
		case 2:
			tvItemID = R.id.tvItem2;
			ivItemLineID = R.id.tvItem2Line;
			break;
		case 3:
			tvItemID = R.id.tvItem3;
			ivItemLineID = R.id.tvItem3Line;
			break;
		case 4:
			tvItemID = R.id.tvItem4;
			ivItemLineID = R.id.tvItem4Line;
			break;
		}
		TextView tvItem = (TextView) view.findViewById(tvItemID);
		if (index == -1) {
			tvItem.setText("全部");
		} else {
			if (index == 0) {
				// Type 0 always sits in root slot 1 and becomes the fixed slot that a selected
				// type is swapped into.
				tvSelectedTypeItemFixed = tvItem;
			}
			ECommodityType eCommodityType = eCommodityTypes.get(index);
			tvItem.setText(eCommodityType.Name);
		}
		tvItem.setTag(index);
		tvItem.setVisibility(View.VISIBLE);
		if (index==indexSelectedType) {
			tvSelectedTypeItem = tvItem;
		}
		tvItem.setTextColor(activity.getResources().getColor(R.color.default_font));
		tvItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is read at click time because swaps move tags between views.
				int i = (Integer) v.getTag();
				TextView tvItem = (TextView) v;
				selectedTypeItem(tvItem, i);
				if(iSelectedHandle!=null){
					iSelectedHandle.handle();
				}
			}
		});
		if (ivItemLineID != -1) {
			view.findViewById(ivItemLineID).setVisibility(View.VISIBLE);
		}
	}

	private void selectedTypeItem(TextView tvItem, int i) {
		if (tvSelectedTypeItem != null) {
			tvSelectedTypeItem.setTextColor(activity.getResources().getColor(R.color.default_font));
		}
		if (i == -1) {// “全部”按钮，排行第一
			tvSelectedTypeItem = tvItem;
			tvSelectedTypeItem.setTextColor(activity.getResources().getColor(R.color.simple_tab_item_text_pressed)); 
		} else {// 交换排行，把点击的排前，第一的排后
			// Swap: the clicked item's text and tag go to the fixed slot, and the fixed slot's go
			// to the clicked item. With slot 1 showing type 0 and a click on type 6, slot 1 then
			// shows type 6 and the clicked view shows type 0. Clicking the fixed slot itself
			// changes only the highlight.
			String fixedText = tvSelectedTypeItemFixed.getText().toString();
			int fixedTag = (Integer) tvSelectedTypeItemFixed.getTag();
			String itemText = tvItem.getText().toString();
			int itemTag = (Integer) tvItem.getTag();
			tvSelectedTypeItemFixed.setText(itemText);
			tvSelectedTypeItemFixed.setTag(itemTag);
			tvItem.setText(fixedText);
			tvItem.setTag(fixedTag);
			tvSelectedTypeItem = tvSelectedTypeItemFixed;
			tvSelectedTypeItem.setTextColor(activity.getResources().getColor(R.color.simple_tab_item_text_pressed));
		}
		indexSelectedType = i;
	}
	
}
