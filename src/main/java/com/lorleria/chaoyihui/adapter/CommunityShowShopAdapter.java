/*
 * Binds a list of ECommodity records for a shop page: the caller's header view at position 0, one
 * row per commodity, and a footer as the last row. Item rows size their image box from the screen
 * width and cache children in an EShopGoodTag. Each row also gets a click listener that calls
 * showInfo for commodities with an introduction. showInfo shows a loading popup and fetches text
 * through HttpConnector on a new thread. It then returns to the UI thread to hide the popup and
 * show a toast or an alert. While the list is at most pageSize long, the footer switches its logo
 * and text between the empty and non-empty cases.
 */
package com.lorleria.chaoyihui.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.entity.EShopGoodTag;
import com.lorleria.chaoyihui.util.HttpConnector;

import java.util.List;

public class CommunityShowShopAdapter extends BaseAdapter {

	private List<ECommodity> eCommodities;
	
	private ChaoYiHuiSubActivity activity;
	private View viewTop = null;
	public View viewBottom = null;
	public int pageSize = 7; 
	private HttpConnector httpConnector;
	/**
	 * Its Image is the fallback picture for commodities without their own, so it must be set
	 * before any row with an empty img is bound.
	 */
	public EProvider eProvider;
	private int imgWidth;
	private int imgHeight;
	
	public CommunityShowShopAdapter(List<ECommodity> eCommodities, View viewTop, ChaoYiHuiSubActivity activity, HttpConnector httpConnector){
		super();
		this.eCommodities = eCommodities;
		this.activity = activity;
		this.viewTop = viewTop;
		this.httpConnector = httpConnector;
		// The image box is SCREEN_WIDTH/2.1 wide and SCREEN_WIDTH/4 high, truncated to int; a
		// 1080px screen gives 514 by 270.
		this.imgWidth = (int)(AppChaoYiHui.SCREEN_WIDTH/2.1);
		this.imgHeight = (int)(AppChaoYiHui.SCREEN_WIDTH/4.0);
	}
	
	@Override
	public int getCount() {
		// Header, commodities and footer, so an empty list still has 2 rows.
		return eCommodities.size()+2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the commodity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    public int getItemViewType(int position) {
        if(position == 0){
        	return 0;
        } else if(position == this.getCount()-1){
        	return 1;
        } else{
        	return 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		EShopGoodTag eShopGoodTag = null;
		
		if(position == 0){
			convertView = viewTop;
		} else if(position == this.getCount()-1) {
			if(viewBottom == null) viewBottom = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_default_list_view_bottom, null);
			// Footer content changes only while the list is at most pageSize long; beyond that it
			// keeps its last state.
			if(eCommodities.size() <= this.pageSize){
				if(eCommodities.size() != this.pageSize || viewBottom.findViewById(R.id.pbLoading).getVisibility() != View.GONE){
					viewBottom.findViewById(R.id.pbLoading).setVisibility(eCommodities.size() < this.pageSize ? View.GONE : View.VISIBLE);
				}
				ImageView ivEmptyInfoLogo = (ImageView) viewBottom.findViewById(R.id.ivEmptyInfoLogo);
				if(eCommodities.size() == 0) {
					ivEmptyInfoLogo.setVisibility(View.VISIBLE);
					((TextView)viewBottom.findViewById(R.id.tvAbout)).setText("欢迎使用潮翼汇钱包支付~");
					// The logo loads from a drawable URI with disk and memory caching off and
					// RGB_565 decoding, which uses 2 bytes per pixel.
					activity.imageLoader.displayImage("drawable://" + R.drawable.chaoyihui_shop_empty_logo, ivEmptyInfoLogo, new DisplayImageOptions.Builder()
								.cacheOnDisk(false).cacheInMemory(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build());
				} else{
					ivEmptyInfoLogo.setVisibility(View.GONE);
					((TextView)viewBottom.findViewById(R.id.tvAbout)).setText("潮翼汇，吃喝玩乐人气平台");
				}
			}
			convertView = viewBottom;
		} else{
			if(convertView == null || convertView.getTag() == null){
				convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_community_commodity_item, null);
				
				eShopGoodTag = new EShopGoodTag();
				
				eShopGoodTag.ivImg = (ImageView)convertView.findViewById(R.id.ivImg);
				eShopGoodTag.tvName = (TextView)convertView.findViewById(R.id.tvName);
				eShopGoodTag.tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);
				eShopGoodTag.tvShowInfo = (TextView)convertView.findViewById(R.id.tvShowInfo);
				// The size is set on the image's parent, whose layout params must be LinearLayout
				// params for the cast to succeed; this runs once per inflated row.
				View imgView = (View) eShopGoodTag.ivImg.getParent();
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgView.getLayoutParams();
				params.width = this.imgWidth;
				params.height = this.imgHeight;
				imgView.setLayoutParams(params);
				
				convertView.setTag(eShopGoodTag);
			
			} else {
				eShopGoodTag = (EShopGoodTag) convertView.getTag();
			}

			// Skips the header to turn the adapter position into a list index.
			position = position-1;
			if(eCommodities.size() > position){
				// Declared final so the click listener below can capture it.
				final ECommodity eCommodity = eCommodities.get(position);
				
				if(TextUtils.isEmpty(eCommodity.img)){
					activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER+eProvider.Image, eShopGoodTag.ivImg, activity.defOptions2);
				} else{
					activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER+eCommodity.img, eShopGoodTag.ivImg, activity.defOptions2);
				}
				eShopGoodTag.tvName.setText(eCommodity.name);
				eShopGoodTag.tvPrice.setText("￥"+eCommodity.Customers);
				eShopGoodTag.tvShowInfo.setVisibility(eCommodity.isIntroduceExist ? View.VISIBLE : View.GONE);
				// Each bind replaces the previous listener, so a recycled row opens the
				// introduction of the commodity it now shows.
				eShopGoodTag.ivImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(eCommodity.isIntroduceExist) showInfo(eCommodity.id);
					}
				});
			}
		}
		return convertView;
	}
	
	/**
	 * Shows the introduction text for one commodity id, or a toast when there is none.
	 */
	private void showInfo(final String id){
		AppChaoYiHui.getSingleton().alertUtil.showLoading("加载中..");
		
		new Thread(){
			@Override
			public void run() {

				// The network call runs on this background thread, not the UI thread.
				final String info = httpConnector.getShopShowInfo(id);
				
				// Popups, toasts and alerts are view operations, so they are posted back to the UI
				// thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						// TextUtils.isEmpty treats both null and "" as no information.
						if(TextUtils.isEmpty(info)){
							AppChaoYiHui.getSingleton().alertUtil.showToast("找不到更多信息");
						} else{
							AppChaoYiHui.getSingleton().alertUtil.showAlert("更多信息", info);
						}
					}
				});
			}
		}.start();
	}
}
