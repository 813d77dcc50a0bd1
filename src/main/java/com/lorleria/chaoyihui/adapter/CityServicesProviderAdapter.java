/*
 * Builds a provider list that has a caller-supplied header view at position 0, one row per
 * EProvider after it, and a single footer view at the end. The footer is inflated once and cached
 * in a public field. Its loading spinner and empty-list hints are switched from the list size
 * compared with pageSize. Provider rows are recycled through an ECityServicesProviderTag. Each
 * bind attaches fresh click listeners: one opens web navigation or shows a toast, and the other
 * passes the provider to the goBuy callback.
 */
package com.lorleria.chaoyihui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.ECityServicesProviderTag;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.Utils;

import java.util.List;

public class CityServicesProviderAdapter extends BaseAdapter {
	/**
	 * Page size used to decide whether more providers may still be loading; public so the
	 * page-loading caller can read or change it.
	 */
	public int pageSize = 7;
	private List<EProvider> eProviders;
	private ChaoYiHuiSubActivity activity;
	private HttpConnector httpConnector;
	private ISimpleValueHandle goBuy;
	private String cityServicesType;
	public View viewCityServicesTop;
	public View viewCityServicesBottom = null;

	public CityServicesProviderAdapter(List<EProvider> eProviders,
			ChaoYiHuiSubActivity activity, HttpConnector httpConnector,
			String cityServicesType, View viewCityServicesTop, ISimpleValueHandle goBuy) {
		this.eProviders = eProviders;
		this.activity = activity;
		this.httpConnector = httpConnector;
		this.cityServicesType = cityServicesType;
		this.viewCityServicesTop = viewCityServicesTop;
		this.goBuy = goBuy;
	}

	@Override
	public int getCount() {
		// The two extra slots are the header and the footer; for example, 3 providers give a count
		// of 5, with the footer at position 4.
		return eProviders.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// Shifts past the header, so the header and footer both yield null rather than throwing.
		position -= 1;
		return position >= 0 && position < eProviders.size() ? eProviders.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Returns 0 for the header, 1 for the footer (position size+1) and 2 for provider rows, so
		// the list view only hands back a row view as convertView for a row.
		return position == 0 ? 0 : position > eProviders.size() ? 1 : 2;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the three distinct values returned by getItemViewType.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0){
			convertView = viewCityServicesTop;
		}else{
			position -= 1;
			if (position == eProviders.size()){//最后一项加载状态显示
				if (viewCityServicesBottom == null){
					viewCityServicesBottom = activity.getLayoutInflater().inflate(
							R.layout.chaoyihui_ll_city_services_bottom, null);
					//充值说明
					if (AppChaoYiHui.getSingleton().objSaveState.eCityServices != null && !TextUtils.isEmpty(AppChaoYiHui.getSingleton().objSaveState.eCityServices.About)){
						((TextView)viewCityServicesBottom.findViewById(R.id.tvAbout)).setText(
								AppChaoYiHui.getSingleton().objSaveState.eCityServices.About);
					}
				}
				// With pageSize 7: 5 providers hide the spinner because everything is loaded, and
				// 7 providers show it unless it is already hidden. Above 7 the spinner is left as
				// it was.
				if (eProviders.size() <= pageSize){//当list数量小于pagesize时表示所有数据已经加载完毕
					if (!(eProviders.size() == pageSize && viewCityServicesBottom.findViewById(R.id.pbLoading).getVisibility() == View.GONE)){//当list的列表满的时候，并且已经隐藏过pgLoading，就不执行，其他都执行
						viewCityServicesBottom.findViewById(R.id.pbLoading).setVisibility(eProviders.size() < pageSize ? View.GONE : View.VISIBLE);
					}
				}
				// Both empty hints are shown only when the list has no providers, and they are
				// re-evaluated on every footer bind.
				viewCityServicesBottom.findViewById(R.id.tvEmpty).setVisibility(eProviders.size() == 0 ? View.VISIBLE : View.GONE);//设置无商家时的提示
				viewCityServicesBottom.findViewById(R.id.tvEmptyLin).setVisibility(eProviders.size() == 0 ? View.VISIBLE : View.GONE);//设置无商家时的提示
				convertView = viewCityServicesBottom;
			}else{
				TextView tvNavigation;
				TextView tvBuy;
				ECityServicesProviderTag eCityServicesTag;
				// A view without a holder tag is not reused as a row; a new row is inflated
				// instead.
				if (convertView == null || convertView.getTag() == null) {
					convertView = activity.getLayoutInflater().inflate(
							R.layout.chaoyihui_ll_city_services_item, null);
					eCityServicesTag = new ECityServicesProviderTag();
					eCityServicesTag.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
					eCityServicesTag.tvAddr = (TextView) convertView.findViewById(R.id.tvAddr);
					eCityServicesTag.tvName = (TextView) convertView.findViewById(R.id.tvName);
					eCityServicesTag.tvNavigation = tvNavigation = (TextView) convertView.findViewById(R.id.tvNavigation);
					eCityServicesTag.tvBuy = tvBuy = (TextView) convertView.findViewById(R.id.tvBuy);
					eCityServicesTag.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
					convertView.setTag(eCityServicesTag);
					// The button styling and text are applied only when a row is inflated. This is
					// enough because cityServicesType is fixed for the adapter's life, so every
					// recycled row already has it.
					if ("D9F5D0B9-0F2D-4A1C-ABDC-B9C2CA680C45".equalsIgnoreCase(cityServicesType)){
						tvNavigation.setBackgroundResource(R.drawable.chaoyihui_btn_default);
						tvBuy.setBackgroundResource(R.drawable.chaoyihui_btn_default);
						tvBuy.setText("立即充值");
					}
				} else{
					eCityServicesTag = (ECityServicesProviderTag) convertView
							.getTag();
				}
				if (eProviders.size() > position){
					// Declared final so the two click listeners below capture this row's provider.
					// The listeners are replaced on each bind, so a recycled row never acts on its
					// old provider.
					final EProvider eProvider = eProviders.get(position);
					activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + eProvider.Image,
							eCityServicesTag.ivImg, activity.defOptions2);
					eCityServicesTag.tvName.setText(eProvider.ProviderName);
					eCityServicesTag.tvAddr.setText(eProvider.ProviderAddr);
					eCityServicesTag.tvDistance.setText(eProvider.Distance);
					eCityServicesTag.tvNavigation.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Navigation opens only when the provider has at least one location;
							// otherwise a toast is shown.
							if (eProvider.eProviderLocations.size() > 0) {
								Utils.openWebNavigation(activity, eProvider.ProviderName,
										eProvider.eProviderLocations);
							} else {
								AppChaoYiHui.getSingleton().alertUtil.showToast("该商家暂未提供导航数据");
							}
						}
					});
					eCityServicesTag.tvBuy.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							goBuy.handle(eProvider);
						}
					});
					eCityServicesTag.eProvider = eProvider;
				}
			}
		}
		return convertView;
	}
}
