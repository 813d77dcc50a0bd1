/*
 * Shows a list of image URLs in a swipeable pager, opened at the position in the INTENT_FLAG_URL
 * extra, with a title giving the 1-based page and the total. The list arrives through the shared
 * objSaveState slot, which init clears at once, so after recreation it comes back from the copy
 * onSaveInstanceState writes.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.lorleria.chaoyihui.adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends ChaoYiHuiSubActivity {

	private ViewPager vpPagers;

	private int index;
	private List<String> imgs;
	private Bundle savedState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept because init takes no arguments but needs the saved bundle to restore the list.
		savedState = savedInstanceState;
		setContentView(R.layout.chaoyihui_activity_image);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		vpPagers = (ViewPager) findViewById(R.id.vpPagers);
	}

	@Override
	protected void init() {
		initBar("查看大图");
		imgs = AppChaoYiHui.getSingleton().objSaveState.imgs;
		AppChaoYiHui.getSingleton().objSaveState.imgs = null;
		if (imgs == null && savedState != null) {
			imgs = savedState.getStringArrayList("imgs");
		}
		index = getIntent().getIntExtra("INTENT_FLAG_URL", 0);

		vpPagers.setAdapter(new ImagePagerAdapter(this, imgs));
		vpPagers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				initBar("查看图片" + (index + 1) + "/" + imgs.size());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		vpPagers.setCurrentItem(index, false);
		// Set here as well because onPageSelected does not fire when the start page is already
		// current; index 0 of five images reads 1/5.
		initBar("查看图片" + (index + 1) + "/" + imgs.size());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (imgs != null) {
			outState.putStringArrayList("imgs", new ArrayList<String>(imgs));
		}
	}

	@Override
	protected void setListener() {
	}

}
