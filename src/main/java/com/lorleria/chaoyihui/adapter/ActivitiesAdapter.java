/*
 * Pages through a list of EActivitie items, one stretched ImageView per page. Each view is built
 * in instantiateItem and removed in destroyItem. Images load through the host activity's
 * imageLoader, and a tap hands that page's item to ActivitiesUtils.goMainActivities.
 */
package com.lorleria.chaoyihui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.entity.EActivitie;
import com.lorleria.chaoyihui.util.ActivitiesUtils;

import java.util.List;

/**
 * 活动轮播图适配器：每个活动一张图，点击进入该活动.
 * The caller keeps the list and refills it before notifyDataSetChanged().
 */
public class ActivitiesAdapter extends PagerAdapter {

	private ChaoYiHuiSubActivity activity;
	private List<EActivitie> activities;

	public ActivitiesAdapter(ChaoYiHuiSubActivity activity, List<EActivitie> activities) {
		this.activity = activity;
		this.activities = activities;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so the pager never asks instantiateItem for a position.
		return activities == null ? 0 : activities.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The item is final, so each page's click listener keeps the activity of its own position.
		final EActivitie item = activities.get(position);
		ImageView ivImg = new ImageView(activity);
		ivImg.setScaleType(ImageView.ScaleType.FIT_XY);
		// img holds only a file name, so it is prefixed with the default image folder URL. FIT_XY
		// stretches the image to fill the page.
		activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + item.img, ivImg, activity.defOptions2);
		ivImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ActivitiesUtils(activity).goMainActivities(item);
			}
		});
		container.addView(ivImg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return ivImg;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt after a reload, so a changed list shows at once.
		return POSITION_NONE;
	}
}
