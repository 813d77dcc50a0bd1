/*
 * Shows a ranking of users, one row per EUser with no header or footer, and uses the list index as
 * the rank. The top three rows show medal drawables instead of a number, while later rows show the
 * index plus one. VIP users get an icon chosen by vipType and a bold, coloured phone number. Each
 * row's click opens PhotoUtils.showVIPUser with that user's phone. Row views are cached in an
 * EUserTag when the layout is inflated.
 */
package com.lorleria.chaoyihui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.entity.EUserTag;
import com.lorleria.chaoyihui.util.PhotoUtils;

import java.util.List;

public class RankingAdapter extends BaseAdapter {
	private ChaoYiHuiSubActivity activity;
	private List<EUser> eUsers;

	public RankingAdapter(List<EUser> eUsers, ChaoYiHuiSubActivity activity) {
		this.eUsers = eUsers;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return eUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return eUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvRank, tvPhone, tvVIP, tvWealth;
		ImageView ciPhoto;
		EUserTag eUserTag = null;
		// Any non-null convertView is assumed to carry the EUserTag set in this branch.
		if (convertView == null) {

			convertView = activity.getLayoutInflater().inflate(
					R.layout.chaoyihui_lv_ranking_view_item, null);

			eUserTag = new EUserTag();
			tvRank = (TextView) convertView.findViewById(R.id.tvRank);
			tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			tvWealth = (TextView) convertView.findViewById(R.id.tvWealth);

			tvVIP = (TextView) convertView.findViewById(R.id.tvVIP);
			ciPhoto = (ImageView) convertView.findViewById(R.id.ciPhoto);
			eUserTag.tvRank = tvRank;
			eUserTag.tvPhone = tvPhone;
			eUserTag.tvWealth = tvWealth;

			eUserTag.tvVIP = tvVIP;
			eUserTag.ciPhoto = ciPhoto;
			convertView.setTag(eUserTag);

		} else {
			eUserTag = (EUserTag) convertView.getTag();
			tvRank = eUserTag.tvRank;
			tvPhone = eUserTag.tvPhone;
			tvVIP = eUserTag.tvVIP;
			ciPhoto = eUserTag.ciPhoto;
			tvWealth = eUserTag.tvWealth;
		}
		final EUser eUser = eUsers.get(position);
		// Positions 0, 1 and 2 map to the first, second and third medal; position 3 shows "4".
		if (position < 3) {
			tvRank.setText("");
			int reourceId = position == 0 ? R.drawable.chaoyihui_ranking_simple_1
					: (position == 1 ? R.drawable.chaoyihui_ranking_simple_2
							: R.drawable.chaoyihui_ranking_simple_3);
			tvRank.setBackgroundDrawable(activity.getResources().getDrawable(
					reourceId));
		} else {
			// Both branches set the text and the background, so a recycled row drops the previous
			// rank's look.
			tvRank.setText(position + 1 + "");
			tvRank.setBackgroundColor(activity.getResources().getColor(
					R.color.null_color));
		}
		tvPhone.setText(eUser.phone);
		tvWealth.setText(eUser.wealth + "");// wealth
		PhotoUtils.updPhoto(activity, ciPhoto, eUser.photo);
		if (eUser.getIsVIP()) {
			// One vipType value selects the VIP icon; any other VIP type gets the SVIP icon.
			if ("6E5A842A-AE84-4201-9845-CA79D2BB8180"
					.equalsIgnoreCase(eUser.vipType)) {
				tvVIP.setBackgroundResource(R.drawable.chaoyihui_vip_icon);
			} else {
				tvVIP.setBackgroundResource(R.drawable.chaoyihui_svip_icon);
			}
			tvVIP.setVisibility(View.VISIBLE);
			tvPhone.setTextColor(activity.getResources().getColor(
					R.color.vip_color));
			tvPhone.getPaint().setFakeBoldText(true);
		} else {
			// Non-VIP rows reset the colour, boldness and icon visibility, which a recycled VIP
			// row would otherwise keep.
			tvVIP.setVisibility(View.GONE);
			tvPhone.setTextColor(activity.getResources().getColor(
					R.color.black));
			tvPhone.getPaint().setFakeBoldText(false);
		}
		// A new listener on each bind captures the current user and replaces the one from the
		// row's previous use.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoUtils.showVIPUser(activity, eUser.phone, eUser.getIsVIP());

			}
		});
		return convertView;

	}
}
