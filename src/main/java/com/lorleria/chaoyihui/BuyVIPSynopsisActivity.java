/*
 * Shows a VIP-privilege synopsis screen whose image and texts come from the launching intent's
 * extras. Tapping the buy button lays a full-screen purchase-input view over the background
 * layout, and BuyVIPUtil drives that view. Pressing back while the input is showing closes it
 * instead of leaving the screen.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.util.BuyVIPUtil;

public class BuyVIPSynopsisActivity extends ChaoYiHuiSubActivity implements View.OnClickListener{
	
	//UI Object
	private TextView tvBuyVIP;
	private ImageView ivImg;
	private TextView tvText,tvText2;
	private TextView tvSynopsis;
	private ImageView ivSynopsisImg;
	
	private RelativeLayout rlBg;
	private LinearLayout llItems;
	
	/**
	 * Null until the first tap on the buy button. Its non-null state also marks that the input
	 * layout has already been inflated into rlBg.
	 */
	private BuyVIPUtil buyVIPUtil;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_buy_vip_synopsis);
		findViews();
		init();
		
		setListener();
	}

	@Override
	protected void findViews(){
		tvBuyVIP = (TextView) findViewById(R.id.tvBuyVIP);
		ivImg = (ImageView) findViewById(R.id.ivImg);
		tvText = (TextView) findViewById(R.id.text);
		tvText2 = (TextView) findViewById(R.id.text2);
		tvSynopsis = (TextView) findViewById(R.id.tvSynopsis);
		ivSynopsisImg = (ImageView) findViewById(R.id.ivSynopsisImg);
		rlBg = (RelativeLayout)findViewById(R.id.rlBg);
		llItems = (LinearLayout)findViewById(R.id.llItems);
	}

	@Override
	protected void init(){
		initBar("会员特权");
		
		// The main image URL is used exactly as passed. defOptions caches neither on disk nor in
		// memory, so this image is fetched again each time the screen opens.
		imageLoader.displayImage(this.getIntent().getStringExtra("ivImg"), ivImg, defOptions);
		tvText.setText(this.getIntent().getStringExtra("tvText"));
		tvText2.setText(this.getIntent().getStringExtra("tvText2"));
		tvSynopsis.setText(this.getIntent().getStringExtra("tvSynopsis"));
		
		String simg = this.getIntent().getStringExtra("tvSynopsisImg");
		// The synopsis image extra is a name relative to the icon folder URL. Without that extra
		// the view is set to GONE, so it takes no space rather than leaving a blank gap.
		if(simg != null){
			imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON+simg, ivSynopsisImg, defOptions3);
		}else{
			ivSynopsisImg.setVisibility(View.GONE);
		}
	}
	
	
	private void showBuyVIPInput(){
		// Only the first tap inflates the input layout and adds it to rlBg at full screen size.
		// Later taps reuse the same view and helper, so the overlay is never added twice.
		if(buyVIPUtil == null){
			View view = getLayoutInflater().inflate(R.layout.chaoyihui_popup_window_buy_vip_input, null);
			rlBg.addView(view);
			// The view is inflated with a null root, so it has no params until addView gives it
			// RelativeLayout params. The cast therefore works only after addView.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			params.width = (int)AppChaoYiHui.SCREEN_WIDTH;
			params.height = (int)AppChaoYiHui.SCREEN_HEIGHT;
			view.setLayoutParams(params);
			
			buyVIPUtil = new BuyVIPUtil(this);
		}
		if(buyVIPUtil != null)buyVIPUtil.showBuyVIPInput();
	}

	@Override
	protected void setListener(){
		tvBuyVIP.setOnClickListener(this);
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.tvBuyVIP:
			showBuyVIPInput();
			break;
		}
	}

	@Override
	public void onBackPressed (){
		// The back key only closes the overlay while it is shown. Otherwise it falls through to
		// the normal back behaviour.
		if(buyVIPUtil != null && buyVIPUtil.isShow)buyVIPUtil.closeBuyVIPInput();
		else super.onBackPressed();
	}
	
}
