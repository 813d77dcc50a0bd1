/*
 * Binds a list of EExpression items into cells, each showing an image from the registration
 * subfolder under AppConstant.URL_IMAGE_DEFAULT_FOLDER and a caption. getView reuses recycled
 * cells through an EExpressionTag holder. Images load through the activity's shared imageLoader
 * using this adapter's own display options.
 */
package com.lorleria.chaoyihui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EExpression;
import com.lorleria.chaoyihui.entity.EExpressionTag;

import java.util.List;

public class ExpressionAdapter extends BaseAdapter {
	private List<EExpression> eExpressions;
	private ChaoYiHuiSubActivity activity;
	
	/**
	 * Caches in memory and on disk, shows null_color while loading, for an empty URI and on
	 * failure, and decodes as RGB_565 at two bytes per pixel instead of ARGB_8888's four.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	                                                    .cacheInMemory(true)
	                                                    .showImageOnLoading(R.color.null_color)
	                                                    .showImageForEmptyUri(R.color.null_color)
	                                                    .showImageOnFail(R.color.null_color)
	                                                    .cacheOnDisk(true)
	                                                    .considerExifParams(true)
	                                                    .bitmapConfig(Bitmap.Config.RGB_565)
	                                                    .build();
	
	public ExpressionAdapter(List<EExpression> eExpressions, ChaoYiHuiSubActivity activity)
	{
		this.eExpressions = eExpressions;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return eExpressions.size();
	}

	@Override
	public Object getItem(int position) {
		// No header offset here; position indexes the list directly, and an out-of-range position
		// throws from List.get.
		return eExpressions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EExpressionTag eExpressionTag;
		// Only null is checked, so every recycled view passed in must be one inflated here with an
		// EExpressionTag, or the cast fails.
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_gv_registration_expression_view_item, null);
			eExpressionTag = new EExpressionTag();
			eExpressionTag.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			eExpressionTag.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(eExpressionTag);
		}else{
			eExpressionTag = (EExpressionTag) convertView.getTag();
		}
		EExpression eExpression = eExpressions.get(position);
		activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER+"registration/"+eExpression.imgUrl, eExpressionTag.ivIcon, options);
		eExpressionTag.tvName.setText(eExpression.text);
		// Replaced on every bind, so a recycled cell's holder always refers to the item it
		// currently shows.
		eExpressionTag.eExpression = eExpression;
		return convertView;
	}

}
