/*
 * Lists providers in a ListView followed by one footer view that serves as both the loading
 * indicator and the empty-list message. For type 34 the footer uses a layout with a button whose
 * label and target depend on UserUtils.getUserIdentity(); other types get a plain footer. While
 * the list holds no more than pageSize items, the footer's visibility flags are recomputed on
 * every bind. Provider rows cache their child views in an EProviderTag.
 */
package com.lorleria.chaoyihui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ActivitiesCommunityActivity;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.entity.EProviderTag;
import com.lorleria.chaoyihui.util.UserUtils;

import java.util.List;

public class ProviderAdapter extends BaseAdapter {
	private ChaoYiHuiSubActivity activity;
	/**
	 * Built on first request and then kept; public so callers can reach its views.
	 */
	public View viewBottom;
	public List<EProvider> eProviders;
	private int type;
	/**
	 * Compared with the list length to decide whether the loading indicator can show.
	 */
	public int pageSize = 15;

	public ProviderAdapter(List<EProvider> eProviders,
			ChaoYiHuiSubActivity activity, int type) {
		super();
		this.eProviders = eProviders;
		this.activity = activity;
		this.type = type;
	}

	@Override
	public int getCount() {
		// One extra slot for the footer, placed at index eProviders.size().
		return eProviders.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return eProviders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView ciPhoto;
		TextView tvProviderName, tvIndicates;
		if (position == eProviders.size()) {
			if (viewBottom == null) {
				if (type == 34) {
					viewBottom = activity
							.getLayoutInflater()
							.inflate(
									R.layout.chaoyihui_ll_default_list_view_bottom2,
									null);
					((TextView) viewBottom.findViewById(R.id.tvEmpty))
							.setText("暂无相关记录，快去关注吧");
					Button btnEmptyGo = ((Button) viewBottom
							.findViewById(R.id.btnEmptyGo));
					// An identity of 1 points the button to ActivitiesCommunityActivity; any other
					// identity opens the food map with a fixed ID.
					if (UserUtils.getUserIdentity() == 1) {
						btnEmptyGo.setText("周边钱包");
						btnEmptyGo.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								activity.startActivity(new Intent(activity,
										ActivitiesCommunityActivity.class));
							}
						});
					} else {
						btnEmptyGo.setText("潮汕味道");
						btnEmptyGo.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								AppChaoYiHui.getSingleton().goFoodMap(
										activity,
										-1,
										"E39AA477-487C-4B8D-8573-4F4891E12FE3");

							}
						});
					}
				} else {
					viewBottom = activity
							.getLayoutInflater()
							.inflate(
									R.layout.chaoyihui_ll_default_list_view_bottom,
									null);
					((TextView) viewBottom.findViewById(R.id.tvEmpty))
							.setText("暂无相关记录");
				}
			}
			// With more than pageSize items, the footer is left exactly as it was last set.
			if (eProviders.size() > pageSize) {

			} else {
				// With exactly pageSize items, an indicator that is already hidden stays hidden;
				// otherwise it is hidden below pageSize and shown at pageSize. With the default of
				// 15, 10 items hide it, and 15 items show it unless it was already gone.
				if (eProviders.size() == pageSize
						&& viewBottom.findViewById(R.id.pbLoading)
								.getVisibility() == View.GONE) {
				} else {
					viewBottom
							.findViewById(R.id.pbLoading)
							.setVisibility(
									eProviders.size() < pageSize ? View.GONE
											: View.VISIBLE);
				}
				// The empty-state text and its container appear only for an empty list.
				viewBottom.findViewById(R.id.tvEmptyLin).setVisibility(
						(eProviders.size() == 0) ? View.VISIBLE : View.GONE);
				viewBottom.findViewById(R.id.tvEmpty).setVisibility(
						(eProviders.size() == 0) ? View.VISIBLE : View.GONE);
				if (type == 34) {
					viewBottom.findViewById(R.id.btnEmptyGo)
							.setVisibility(((eProviders.size() == 0) ? View.VISIBLE
									: View.GONE));
				}
			}
			convertView = viewBottom;
		} else {
			EProviderTag eProviderTag = null;
			// Tagged views are reused as rows; the footer carries no tag, so it is never taken for
			// a row.
			if (convertView != null && convertView.getTag() != null) {
				eProviderTag = (EProviderTag) convertView.getTag();
			} else {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.chaoyihui_ll_provider_item, null);

				eProviderTag = new EProviderTag();
				ciPhoto = (ImageView) convertView.findViewById(R.id.ciPhoto);
				tvIndicates = (TextView) convertView
						.findViewById(R.id.tvIndicates);
				tvProviderName = (TextView) convertView
						.findViewById(R.id.tvProviderName);
				eProviderTag.ciPhoto = ciPhoto;
				eProviderTag.tvProviderName = tvProviderName;
				eProviderTag.tvIndicates = tvIndicates;
				convertView.setTag(eProviderTag);
			}
			if (eProviders.size() > position) {
				EProvider eProvider = eProviders.get(position);
				activity.imageLoader.displayImage(
						AppConstant.URL_IMAGE_DEFAULT_FOLDER
								+ eProvider.Image, eProviderTag.ciPhoto,
						activity.defOptions2);

				eProviderTag.tvProviderName
						.setText(eProvider.ProviderName);
				// Keeps the bound provider on the tag. tvIndicates is cached but never filled
				// here.
				eProviderTag.eProvider = eProvider;
			}
		}
		return convertView;

	}

}
