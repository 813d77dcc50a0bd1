/*
 * Lists EProvider entries between a caller-supplied header view and a footer inflated once in the
 * constructor, so the row count is the provider count plus two. getItemViewType gives the header,
 * footer and item rows separate types, so the list recycles views per type. getView binds item
 * rows through an ECityServicesProviderTag holder. Each footer render sets the title and, while
 * there are at most pageSize providers, updates the loading and empty-state views from the list
 * size.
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
import com.lorleria.chaoyihui.entity.ECityServicesProviderTag;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.view.ColoredRatingBar;

import java.util.List;

public class FoodMapProviderAdapter extends BaseAdapter {
	private List<EProvider> eProviders;
	private ChaoYiHuiSubActivity activity;
	/**
	 * Inflated in the constructor and reused for every footer render; it is public, so it can be
	 * replaced from outside.
	 */
	public View viewBottom;
	/**
	 * Compared with the provider count to decide whether the loading indicator and empty views are
	 * updated.
	 */
	public int pageSize = 7;
	public View adapterViewTop;
	private String title;

	public FoodMapProviderAdapter(List<EProvider> eProviders,ChaoYiHuiSubActivity activity, String title, View adapterViewTop) {
		this.viewBottom = null;
		this.eProviders = eProviders;
		this.activity = activity;
		this.title = title;
		this.adapterViewTop = adapterViewTop;
		viewBottom = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_food_map_provider_bottom, null);
	}

	// One header row at the top and one footer row at the bottom
	@Override
	public int getCount() {
		return eProviders.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		int index = position - 1;
		if(index >= 0 && index < eProviders.size()){
			return eProviders.get(index);
		}
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	@Override
	public int getItemViewType(int position) {
	         // With 5 providers: position 0 is type 0, positions 1–5 are type 2, and position 6 is
	         // type 1.
	         if (position==0) {
	             return 0;
	         } else if (position > eProviders.size()){
	             return 1;
	         }
	         return 2;
	     }		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position == 0){
			convertView = adapterViewTop;
		}else{
			int index = position - 1;
			if(index == eProviders.size()){
			    
				((TextView)viewBottom.findViewById(R.id.tvAbout)).setText(title);
				
				// Above pageSize the footer keeps its earlier state; at 3 providers the indicator
				// and empty views are hidden, at 0 both empty views show, and at 7 the indicator
				// is shown.
				if(eProviders.size() <= pageSize){
					// Leave the loading indicator hidden once a full page has already hidden it
					if(eProviders.size() != pageSize || viewBottom.findViewById(R.id.pbLoading).getVisibility() != View.GONE){
				    	viewBottom.findViewById(R.id.pbLoading).setVisibility(eProviders.size() < pageSize ? View.GONE : View.VISIBLE);
				    }
					
	    			((TextView)viewBottom.findViewById(R.id.tvEmpty)).setText("暂无记录，换个关键字试试吧！");
				    viewBottom.findViewById(R.id.tvEmpty).setVisibility(eProviders.size() == 0 ? View.VISIBLE : View.GONE);
				    viewBottom.findViewById(R.id.tvEmptyLin).setVisibility(eProviders.size() == 0 ? View.VISIBLE : View.GONE);
				}
				
				convertView = viewBottom;
			}else{
				
				ECityServicesProviderTag eCityServicesTag;
				// The tag check still makes sure a view without a provider holder is inflated
				// fresh rather than cast.
				if(convertView == null || convertView.getTag() == null){
					convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_food_map_provider_item, null);
					
					eCityServicesTag = new ECityServicesProviderTag();
					eCityServicesTag.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
					eCityServicesTag.tvAddr = (TextView) convertView.findViewById(R.id.tvAddr);
					eCityServicesTag.tvName = (TextView) convertView.findViewById(R.id.tvName);
					eCityServicesTag.crbBar = (ColoredRatingBar) convertView.findViewById(R.id.crbBar);
					eCityServicesTag.tvTags = (TextView) convertView.findViewById(R.id.tvTags);
					eCityServicesTag.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
					
					convertView.setTag(eCityServicesTag);
				}else{
					eCityServicesTag = (ECityServicesProviderTag) convertView.getTag();
				}
				
				if(eProviders.size() > index){
					EProvider eProvider = eProviders.get(index);
					activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER+eProvider.Image, eCityServicesTag.ivImg, activity.defOptions2);
					eCityServicesTag.tvName.setText(eProvider.ProviderName);
					eCityServicesTag.tvAddr.setText(eProvider.ProviderAddr);
					// A provider with no ratings yet (ScoreNumber 0) is shown with a full 5.0
					// instead of its Score.
					eCityServicesTag.crbBar.setRating(eProvider.ScoreNumber == 0 ? 5.0 : eProvider.Score);
					eCityServicesTag.tvTags.setText(eProvider.Tags);
					eCityServicesTag.tvDistance.setText(eProvider.Distance);
					// Keeps the bound provider on the holder, replaced each time the recycled row
					// is rebound.
					eCityServicesTag.eProvider = eProvider;
				}
			}
			
		}
		return convertView;
	}

	

}
