/*
 * Binds a list of EProvider records into a list with three kinds of row: the caller's header view
 * at position 0, one row per provider, and a footer after the last provider. Adapter positions are
 * therefore one more than list indexes. getItemViewType tells the three kinds apart, so recycled
 * views only come back to rows of the same kind. Provider rows cache their children in an
 * ECityServicesProviderTag and are filled from the provider. The footer is inflated once, and its
 * indicator and empty views follow the list size against pageSize. The tag of the header's tvOrder
 * decides whether each row shows the integral or the rating bar.
 */
package com.lorleria.chaoyihui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.ECityServicesProviderTag;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.Utils;
import com.lorleria.chaoyihui.view.ColoredRatingBar;

import java.util.List;

public class CommunityProviderAdapter extends BaseAdapter {

	private List<EProvider> eProviders;
	
	private ChaoYiHuiSubActivity activity;
	private HttpConnector httpConnector;
	private String cityServicesType;
	public View viewCityServicesTop;
	/**
	 * Order control inside the header view; getView reads its tag for every provider row it binds.
	 */
	private TextView tvOrder;
	public int pageSize = 7;
	public View viewCityServicesBottom = null;
	
	public CommunityProviderAdapter(List<EProvider> eProviders, ChaoYiHuiSubActivity activity, HttpConnector httpConnector, String cityServicesType, View viewCityServicesTop){
		super();
		this.eProviders = eProviders;
		this.activity = activity;
		this.httpConnector = httpConnector;
		this.cityServicesType = cityServicesType;
		this.viewCityServicesTop = viewCityServicesTop;
		// viewCityServicesTop must be non-null and contain a tvOrder view.
		this.tvOrder = (TextView)viewCityServicesTop.findViewById(R.id.tvOrder);
	}
	
	@Override
	public int getCount() {
		// Header, providers and footer: 3 providers give 5 rows, and an empty list gives 2.
		return eProviders.size()+2;
	}

	@Override
	public Object getItem(int position) {
		// Maps the adapter position to a list index. With 3 providers, position 1 gives index 0,
		// while position 0 (header) and position 4 (footer) return null.
		int pos = position-1;
		if(pos < 0 || pos >= eProviders.size()) return null;
		return eProviders.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    public int getItemViewType(int position) {
        // 0 is the header, 1 the footer and 2 a provider row; every value must stay below
        // getViewTypeCount (3).
        if(position == 0){
        	return 0;
        } else if(position > eProviders.size()){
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
		
		ECityServicesProviderTag eCityServicesTag = null;
		
		if(position == 0){
			convertView = viewCityServicesTop;
		} else{
			// From here on, position is a list index, and index size is the footer.
			position = position-1;
			if(position == eProviders.size()) {
				if(viewCityServicesBottom == null){
					viewCityServicesBottom = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_city_services_bottom, null);
					// The About text is copied from the saved state only when the footer is first
					// inflated; later changes to that state are not picked up.
					if(AppChaoYiHui.getSingleton().objSaveState.eCityServices != null && !TextUtils.isEmpty(AppChaoYiHui.getSingleton().objSaveState.eCityServices.About))
						((TextView)viewCityServicesBottom.findViewById(R.id.tvAbout)).setText(AppChaoYiHui.getSingleton().objSaveState.eCityServices.About);
				}
				// Same spinner rule as the other list footers: with pageSize 7, fewer than 7
				// providers hide it, and exactly 7 keeps it hidden once hidden.
				if(eProviders.size() <= this.pageSize){
					if(eProviders.size() != this.pageSize || viewCityServicesBottom.findViewById(R.id.pbLoading).getVisibility() != View.GONE){
						viewCityServicesBottom.findViewById(R.id.pbLoading).setVisibility(eProviders.size() < this.pageSize ? View.GONE : View.VISIBLE);
					}
				}
				// Unlike the spinner, the empty views are updated at any list size.
				viewCityServicesBottom.findViewById(R.id.tvEmpty).setVisibility(eProviders.size() == 0 ? View.VISIBLE : View.GONE);
				viewCityServicesBottom.findViewById(R.id.tvEmptyLin).setVisibility(eProviders.size() == 0 ? View.VISIBLE : View.GONE);
				convertView = viewCityServicesBottom;
			} else{
				if(convertView == null || convertView.getTag() == null){
					convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_community_item, null);
					
					eCityServicesTag = new ECityServicesProviderTag();
					
					eCityServicesTag.ivImg = (ImageView)convertView.findViewById(R.id.ivImg);
					eCityServicesTag.tvName = (TextView)convertView.findViewById(R.id.tvName);
					eCityServicesTag.tvDistance = (TextView)convertView.findViewById(R.id.tvDistance);
					eCityServicesTag.crbBar = (ColoredRatingBar)convertView.findViewById(R.id.crbBar);
					eCityServicesTag.tvRecommend = (TextView)convertView.findViewById(R.id.tvRecommend);
					eCityServicesTag.tvDiscount = (TextView)convertView.findViewById(R.id.tvDiscount);
					eCityServicesTag.tvFreePostagePrice = (TextView)convertView.findViewById(R.id.tvFreePostagePrice);
					eCityServicesTag.tvIntegral = (TextView)convertView.findViewById(R.id.tvIntegral);
					
					convertView.setTag(eCityServicesTag);
				} else {
					eCityServicesTag = (ECityServicesProviderTag) convertView.getTag();
				}
				
				if(eProviders.size() > position){
					EProvider eProvider = eProviders.get(position);
					activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER+eProvider.Image, eCityServicesTag.ivImg, activity.defOptions2);
					eCityServicesTag.tvName.setText(eProvider.ProviderName);
					eCityServicesTag.tvDistance.setText(eProvider.Distance);
					eCityServicesTag.eProvider = eProvider;
					// Providers with no ratings (ScoreNumber 0) show a full 5 instead of their
					// Score.
					eCityServicesTag.crbBar.setRating(eProvider.ScoreNumber == 0 ? 5 : eProvider.Score);
					// Rows with Sort above 0 show the recommend badge; rows with Discount above 0
					// show the discount badge.
					eCityServicesTag.tvRecommend.setVisibility(eProvider.Sort > 0  ? View.VISIBLE : View.GONE);
					eCityServicesTag.tvDiscount.setVisibility(eProvider.Discount > 0  ? View.VISIBLE : View.GONE);
					eCityServicesTag.tvIntegral.setText(eProvider.Integral+"分");
					// Discount is multiplied by 10 for display, e.g. 0.85 becomes 8.5 before
					// Utils.rounding2 and Utils.clearCero format it.
					eCityServicesTag.tvDiscount.setText("潮币享"+Utils.clearCero(Utils.rounding2(eProvider.Discount*10))+"折");
					// Calling equalsIgnoreCase on the constant means a null ProviderTypeID simply
					// fails the match. The order is: the per-visit price for that type, then the
					// minimum order for city postage, then the address.
					if("691FC92D-9EF4-4056-A161-978FE6984699".equalsIgnoreCase(eProvider.ProviderTypeID) && eProvider.UnitPrice > 0){
						eCityServicesTag.tvFreePostagePrice.setText("潮翼汇洗车享￥"+Utils.clearCero(eProvider.UnitPrice)+"/次");
					} else if(eProvider.IsCityPostage){
						String distance = "";
						// The distance prefix appears only for a positive FreePostageDistance,
						// e.g. 3 puts a bracketed 3km prefix before the price.
						if(eProvider.FreePostageDistance > 0) distance="（"+eProvider.FreePostageDistance+"km内）";
						eCityServicesTag.tvFreePostagePrice.setText(distance+eProvider.FreePostagePrice+"元起送");
					} else{
						eCityServicesTag.tvFreePostagePrice.setText(eProvider.ProviderAddr);
					}
					// The cast unboxes the header's tag, so it must be a non-null Integer. A value
					// of 3 shows the integral and hides the rating bar; any other value does the
					// reverse.
					if((Integer)tvOrder.getTag() == 3){
						eCityServicesTag.tvIntegral.setVisibility(View.VISIBLE);
						eCityServicesTag.crbBar.setVisibility(View.GONE);
					} else{
						eCityServicesTag.tvIntegral.setVisibility(View.GONE);
						eCityServicesTag.crbBar.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		return convertView;
	}
}
