/*
 * Shows one zoomable PhotoView per image URL. Each page is created when the pager asks for it and
 * removed when it leaves the pager's window. A null list gives zero pages.
 */
package com.lorleria.chaoyihui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看大图：每个地址一张可缩放的图片
 */
public class ImagePagerAdapter extends PagerAdapter {

	private ChaoYiHuiSubActivity activity;
	private List<String> imageUrls;

	public ImagePagerAdapter(ChaoYiHuiSubActivity activity, List<String> imageUrls) {
		this.activity = activity;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(activity);
		// URLs are loaded exactly as given, with no folder prefix, through the activity's shared
		// imageLoader and defOptions2.
		activity.imageLoader.displayImage(imageUrls.get(position), photoView, activity.defOptions2);
		container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
