/*
 * Shows a grid of wheel or slot prizes, one cell per entry, each with an icon and a name. getView
 * reuses each cell's cached holder, turns the entry's rId into a drawable through the activity,
 * and keeps the bound entry on the holder.
 */
package com.lorleria.chaoyihui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EWheelSlotPrize;
import com.lorleria.chaoyihui.entity.EWheelSlotPrizeTag;

import java.util.List;

public class WheelSlotPrizeAdapter extends BaseAdapter {

	private List<EWheelSlotPrize> eWheelSlotPrizes;
	private ChaoYiHuiSubActivity activity;

	public WheelSlotPrizeAdapter(List<EWheelSlotPrize> eWheelSlotPrizes, ChaoYiHuiSubActivity activity) {
		this.eWheelSlotPrizes = eWheelSlotPrizes;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return eWheelSlotPrizes.size();
	}

	@Override
	public Object getItem(int position) {
		return eWheelSlotPrizes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EWheelSlotPrizeTag eWheelSlotPrizeTag;

		if (convertView == null) {
			// Child views are looked up only when a cell is first inflated; recycled cells take
			// their holder back from the tag.
			convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_gv_wheel_slot_prize_view_item, null);

			eWheelSlotPrizeTag = new EWheelSlotPrizeTag();
			eWheelSlotPrizeTag.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			eWheelSlotPrizeTag.tvName = (TextView) convertView.findViewById(R.id.tvName);

			convertView.setTag(eWheelSlotPrizeTag);
		} else {
			eWheelSlotPrizeTag = (EWheelSlotPrizeTag) convertView.getTag();
		}

		EWheelSlotPrize eWheelSlotPrize = eWheelSlotPrizes.get(position);
		// The icon is set as the view's background, not its image content, from the drawable the
		// activity gives for rId.
		eWheelSlotPrizeTag.ivIcon.setBackgroundDrawable(activity.getBitmapDrawable(eWheelSlotPrize.rId));
		eWheelSlotPrizeTag.tvName.setText(eWheelSlotPrize.txt);
		// The holder keeps the entry so whoever holds the cell view can get the prize from its
		// tag.
		eWheelSlotPrizeTag.eWheelSlotPrize = eWheelSlotPrize;

		return convertView;
	}
}
