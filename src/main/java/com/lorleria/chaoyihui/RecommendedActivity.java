/*
 * Shows a promoted app described entirely by intent extras: its name as the bar title and button
 * label, its text, and an image loaded from the default image folder. One button tries to open the
 * app by its package name. When that call returns false, the button opens the given URL in a web
 * view instead. onCreate calls findViews, init and setListener in that order.
 */
package com.lorleria.chaoyihui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorleria.chaoyihui.util.Utils;

public class RecommendedActivity extends ChaoYiHuiSubActivity implements View.OnClickListener{

	private ImageView ivTianyiLifeImg;
	private TextView tvContent, tvDownload;
	private String name, content, url, imgRid, packageName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_recommended);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		ivTianyiLifeImg = (ImageView) findViewById(R.id.ivTianyiLifeImg);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvDownload = (TextView) findViewById(R.id.tvDownload);
	}

	@Override
	protected void init() {
		name = getIntent().getStringExtra("INTENT_FLAG_NAME");
		content = getIntent().getStringExtra("INTENT_FLAG_CONTENT");
		url = getIntent().getStringExtra("INTENT_FLAG_URL");
		imgRid = getIntent().getStringExtra("INTENT_FLAG_IMG");
		packageName = getIntent().getStringExtra("INTENT_FLAG_TITLE");
		initBar(name);
		tvContent.setText(content);
		// The alert colour is shown while loading, for an empty URI and on failure. Images are
		// cached on disk only, decoded as RGB_565 at two bytes per pixel, and drawn with a corner
		// radius of 0.
		imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + imgRid,
				ivTianyiLifeImg, new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.alert)
				.showImageForEmptyUri(R.color.alert)
				.showImageOnFail(R.color.alert).resetViewBeforeLoading(true)
				.cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build());
		tvDownload.setText("使用“"+name+"”");
		ViewGroup.LayoutParams params = ivTianyiLifeImg.getLayoutParams();
		// The image height is half the screen width; for example, a width of 1080 gives a height
		// of 540.
		params.height = (int) (AppChaoYiHui.SCREEN_WIDTH / 2.0);
		ivTianyiLifeImg.setLayoutParams(params);
	}

	@Override
	protected void setListener() {
		tvDownload.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvDownload:
			// The URL is opened only when opening the app by package name returns false.
			if(!Utils.openAPPForPackageName(this, packageName)){
				Utils.openSystemDefaultWebView(this, url);
			}
			break;
		}
	}
}
