/*
 * Shows a share ranking, one row per EShare, laid out like the user ranking but with a user name
 * and share count, and white text for non-VIP users. For the top three rows the medal drawables
 * come from activity.getBitmapDrawable; later rows show the index plus one. A click calls
 * PhotoUtils.showVIPUser with the user name and VIP flag. Row views are cached in an EShareTag
 * when the layout is inflated.
 */
package com.lorleria.chaoyihui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EShare;
import com.lorleria.chaoyihui.entity.EShareTag;
import com.lorleria.chaoyihui.util.PhotoUtils;

import java.util.List;

public class RankingShareAdapter extends BaseAdapter {
	private ChaoYiHuiSubActivity activity;
	private List<EShare> eShares;

	public RankingShareAdapter(List<EShare> eShares, ChaoYiHuiSubActivity activity) {
		this.eShares = eShares;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return eShares.size();
	}

	@Override
	public Object getItem(int position) {
		return eShares.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvRank, tvSharenum, tvUserName,  tvVIP;
		ImageView ciPhoto;
		EShareTag eShareTag = null;
		// Any non-null convertView is assumed to carry the EShareTag set in this branch.
		if (convertView == null) {

			convertView = activity.getLayoutInflater().inflate(
					R.layout.chaoyihui_lv_ranking_share_view_item, null);

			eShareTag = new EShareTag();
			tvRank = (TextView) convertView.findViewById(R.id.tvRank);
			tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			tvSharenum = (TextView) convertView.findViewById(R.id.tvSharenum);

			tvVIP = (TextView) convertView.findViewById(R.id.tvVIP);
			ciPhoto = (ImageView) convertView.findViewById(R.id.ciPhoto);
			eShareTag.tvRank = tvRank;
			eShareTag.tvUserName = tvUserName;
			eShareTag.tvSharenum = tvSharenum;

			eShareTag.tvVIP = tvVIP;
			eShareTag.ciPhoto = ciPhoto;
			convertView.setTag(eShareTag);

		} else {
			eShareTag = (EShareTag) convertView.getTag();
			tvRank = eShareTag.tvRank;
			tvUserName = eShareTag.tvUserName;
			tvVIP = eShareTag.tvVIP;
			ciPhoto = eShareTag.ciPhoto;
			tvSharenum = eShareTag.tvSharenum;
		}
		final EShare eShare = eShares.get(position);
		// Positions 0 to 2 get medals with an empty text; position 3 onward shows "4" and up on a
		// plain background. Both branches set text and background, so recycled rows are reset.
		if (position < 3) {
			tvRank.setText("");
			int reourceId = position == 0 ? R.drawable.chaoyihui_ranking_simple_1
					: (position == 1 ? R.drawable.chaoyihui_ranking_simple_2
							: R.drawable.chaoyihui_ranking_simple_3);
			tvRank.setBackgroundDrawable(activity.getBitmapDrawable(reourceId));
		} else {
			tvRank.setText(position + 1 + "");
			tvRank.setBackgroundColor(activity.getResources().getColor(
					R.color.null_color));
		}
		tvUserName.setText(eShare.UserName);
		// The share count is converted to text by string concatenation.
		tvSharenum.setText(eShare.sharenum + "");// sharenum
		PhotoUtils.updPhoto(activity, ciPhoto, eShare.photo);
		if (eShare.getIsVIP()) {
			// One vipType value selects the VIP icon; any other VIP type gets the SVIP icon.
			if ("6E5A842A-AE84-4201-9845-CA79D2BB8180"
					.equalsIgnoreCase(eShare.vipType)) {
				tvVIP.setBackgroundResource(R.drawable.chaoyihui_vip_icon);
			} else {
				tvVIP.setBackgroundResource(R.drawable.chaoyihui_svip_icon);
			}
			tvVIP.setVisibility(View.VISIBLE);
			tvUserName.setTextColor(activity.getResources().getColor(
					R.color.vip_color));
			tvUserName.getPaint().setFakeBoldText(true);
		} else {
			// Non-VIP rows restore white, non-bold text and hide the icon, undoing what a recycled
			// VIP row set.
			tvVIP.setVisibility(View.GONE);
			tvUserName.setTextColor(activity.getResources().getColor(
					R.color.white));
			tvUserName.getPaint().setFakeBoldText(false);
		}
		// Rebound on each call to capture the current share; it passes the user name where the
		// user ranking passes the phone.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoUtils.showVIPUser(activity, eShare.UserName, eShare.getIsVIP());

			}
		});
		return convertView;

	}
}
