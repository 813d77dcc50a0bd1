/*
 * Builds a screen with an auto-scrolling image carousel at the top and two tappable rows below it.
 * onCreate first sets the layout, then binds the views, then fills them, then attaches the click
 * listeners. The carousel data is fetched on a background thread and handed back to the UI thread.
 * That callback appends the results to the same list the adapter was built on, then starts the
 * auto-scroll.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.viewpagerindicator.CirclePageIndicator;
import com.lorleria.chaoyihui.adapter.ActivitiesAdapter;
import com.lorleria.chaoyihui.entity.EActivitie;
import com.lorleria.chaoyihui.util.HttpConnector;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesCharityActivity extends ChaoYiHuiSubActivity implements View.OnClickListener {

    private LinearLayout llItem1;
    private LinearLayout llItem2;

    private ImageView ivItem1;
    private ImageView ivItem2;

    private RelativeLayout rlMainImg;
    private AutoScrollViewPager vpMainImg;
    private ProgressBar pbMainImgLoading;
    private CirclePageIndicator cpiIndicator;

    private HttpConnector httpConnector;

    private List<EActivitie> eActivities;
    private ActivitiesAdapter activitiesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.chaoyihui_activity_charity);
	// findViewById only works once the content view is set, and setListener relies on the row
	// fields bound here, so this order must hold.
	findViews();
	init();
	setListener();
    }

    @Override
    protected void findViews() {
	llItem1 = (LinearLayout) findViewById(R.id.llItem1);
	llItem2 = (LinearLayout) findViewById(R.id.llItem2);

	ivItem1 = (ImageView) findViewById(R.id.ivItem1);
	ivItem2 = (ImageView) findViewById(R.id.ivItem2);

	rlMainImg = (RelativeLayout) findViewById(R.id.rlMainImg);

	vpMainImg = (AutoScrollViewPager) findViewById(R.id.vpMainImg);
	cpiIndicator = (CirclePageIndicator) findViewById(R.id.cpiIndicator);
	pbMainImgLoading = (ProgressBar) findViewById(R.id.pbMainImgLoading);
    }

    @Override
    protected void init() {
	initBar("潮汕公益");
	// Must be created before initMainTop, because the background thread started there reads this
	// field.
	httpConnector = new HttpConnector();
	initMainTop();
	// Both row icons load through the inherited imageLoader, using a fixed icon folder plus a file
	// name.
	imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_87.png", ivItem1,
		defOptions2);
	imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_88.png", ivItem2,
		defOptions2);
    }

    @Override
    protected void setListener() {
	llItem1.setOnClickListener(this);
	llItem2.setOnClickListener(this);
    }

    private void initMainTop() {
	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vpMainImg.getLayoutParams();
	// The carousel height keeps a 40:107 ratio to the screen width. For example, a 1080 px wide
	// screen gives 1080 / 107 * 40 = 403.7, which is truncated to 403 px.
	params.height = (int) (AppChaoYiHui.SCREEN_WIDTH / 107d * 40);
	vpMainImg.setLayoutParams(params);
	// The adapter keeps this list instance, and the callback later mutates it with addAll.
	// Assigning a new list here would leave the adapter showing stale data.
	eActivities = new ArrayList<EActivitie>();
	activitiesAdapter = new ActivitiesAdapter(this, eActivities);
	vpMainImg.setAdapter(activitiesAdapter);
	cpiIndicator.setViewPager(vpMainImg);
	// While loading, only the spinner shows and the carousel container stays hidden.
	pbMainImgLoading.setVisibility(View.VISIBLE);
	rlMainImg.setVisibility(View.GONE);
	new Thread() {
	    @Override
	    public void run() {
		// The network call runs off the main thread and may return null.
		final List<EActivitie> datas = httpConnector.getShopActivitiesCharity();
		// The views may only be changed on the main thread, so the result is posted back there.
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			// A null or empty result hides both the spinner and the carousel, leaving that area
			// blank.
			if (datas != null && datas.size() > 0) {
			    rlMainImg.setVisibility(View.VISIBLE);
			    eActivities.addAll(datas);
			    activitiesAdapter.notifyDataSetChanged();
			    vpMainImg.setStopScrollWhenTouch(true);
			    // Slides advance every 5000 ms, and touching the carousel stops scrolling.
			    vpMainImg.setInterval(5 * 1000);
			    vpMainImg.startAutoScroll();
			    vpMainImg.setCurrentItem(0);
			    pbMainImgLoading.setVisibility(View.GONE);
			} else {
			    rlMainImg.setVisibility(View.GONE);
			    pbMainImgLoading.setVisibility(View.GONE);
			}
		    }
		});
	    }
	}.start();
    }

    @Override
    public void onClick(View v) {
	// Only the two rows are registered, so any other id falls through and nothing happens.
	switch (v.getId()) {
	case R.id.llItem1:
	    AppChaoYiHui.getSingleton().goShop2(ActivitiesCharityActivity.this, -1);
	    break;
	case R.id.llItem2:
	    AppChaoYiHui.getSingleton().goLectureActivity(ActivitiesCharityActivity.this);
	    break;
	}
    }

}
