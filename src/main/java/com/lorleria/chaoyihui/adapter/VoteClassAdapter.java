/*
 * Lists vote categories, one row per entry, each showing an image, a name and an introduction.
 * getView reuses each row's cached holder and loads the image from the server by file name. Rows
 * with no image show the app logo instead. The bound entry is kept on the holder.
 */
package com.lorleria.chaoyihui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EVoteClass;
import com.lorleria.chaoyihui.entity.EVoteClassTag;

import java.util.List;

public class VoteClassAdapter extends BaseAdapter {

	private List<EVoteClass> eVoteClasses;
	private ChaoYiHuiSubActivity activity;

	public VoteClassAdapter(List<EVoteClass> eVoteClasses, ChaoYiHuiSubActivity activity) {
		this.eVoteClasses = eVoteClasses;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return eVoteClasses.size();
	}

	@Override
	public Object getItem(int position) {
		return eVoteClasses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EVoteClassTag eVoteClassTag;

		// Views are looked up only when a row is first inflated; after that the holder comes back
		// from the tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_list_item_vote_class, null);

			eVoteClassTag = new EVoteClassTag();

			eVoteClassTag.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
			eVoteClassTag.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			eVoteClassTag.tvIntroduction = (TextView) convertView.findViewById(R.id.tvIntroduction);

			convertView.setTag(eVoteClassTag);
		} else {
			eVoteClassTag = (EVoteClassTag) convertView.getTag();
		}

		EVoteClass eVoteClass = eVoteClasses.get(position);
		// A null or blank image name shows the app logo. The drawable is cleared first so that a
		// recycled row does not keep an earlier image.
		if (null != eVoteClass.Img && !"".equals(eVoteClass.Img.trim())) {
			activity.imageLoader.displayImage(
					"http://" + AppConstant.HOST + ":8090/images/voting/class/" + eVoteClass.Img, eVoteClassTag.ivImg,
					activity.defOptions2);
		} else {
			eVoteClassTag.ivImg.setImageDrawable(null);
			eVoteClassTag.ivImg.setBackgroundResource(R.drawable.chaoyihui_app_logo);
		}
		eVoteClassTag.tvIntroduction.setText(eVoteClass.Content);
		eVoteClassTag.tvTitle.setText(eVoteClass.Name);
		// The holder keeps the bound entry, so code with the row view can reach it through the
		// tag.
		eVoteClassTag.eVoteClass = eVoteClass;

		return convertView;
	}
}
