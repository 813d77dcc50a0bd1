/*
 * Shows a fixed array of drawable resource ids as pages. Each page inflates one ImageView and
 * loads the resource through the given ImageLoader. Every page uses the activity as its click
 * listener, so the activity decides what a tap does.
 */
package com.lorleria.chaoyihui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorleria.chaoyihui.HelpGuideActivity;
import com.lorleria.chaoyihui.R;

/**
 * 帮助引导页：每页一张全屏图片，点击交给HelpGuideActivity(ivHelpImg)
 */
public class HelpGuideAdapter extends PagerAdapter {

	private HelpGuideActivity activity;
	private ImageLoader imageLoader;
	private int[] drawableIds;

	public HelpGuideAdapter(HelpGuideActivity activity, ImageLoader imageLoader, int[] drawableIds) {
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.drawableIds = drawableIds;
	}

	@Override
	public int getCount() {
		// drawableIds must not be null; the page count is its length.
		return drawableIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView ivHelpImg = (ImageView) activity.getLayoutInflater().inflate(R.layout.chaoyihui_vp_help_guide_item, container, false);
		imageLoader.displayImage("drawable://" + drawableIds[position], ivHelpImg, activity.defOptions);
		ivHelpImg.setOnClickListener(activity);
		container.addView(ivHelpImg);
		return ivHelpImg;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
