/*
 * Pages through views that the caller built beforehand and supplies one title per page for a tab
 * strip. Views are only added to and removed from the container, so each keeps its state between
 * visits.
 */
package com.lorleria.chaoyihui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 现成视图的翻页适配器，带标签标题
 */
public class PagerViewAdapter extends PagerAdapter {

	private List<View> views;
	private String[] titles;

	public PagerViewAdapter(List<View> views, String[] titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles needs at least as many entries as views, or looking up a page title throws.
		return titles[position];
	}
}
