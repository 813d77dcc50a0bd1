/*
 * Fills a grid with operation entries, each cell showing an icon and a name. Cells are reused
 * through an EOperationTag holder kept as the view's tag. The icon is loaded from the default
 * image folder plus the entry's image path, and it is cleared when that path is null or blank.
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
import com.lorleria.chaoyihui.entity.EOperation;
import com.lorleria.chaoyihui.entity.EOperationTag;

import java.util.List;

/**
 * @描述：运营项GridView适配器
 */
public class OperationAdapter extends BaseAdapter {

	private ChaoYiHuiSubActivity activity;
	private List<EOperation> eOperations;

	public OperationAdapter(List<EOperation> eOperations, ChaoYiHuiSubActivity activity) {
		this.eOperations = eOperations;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return eOperations.size();
	}

	@Override
	public Object getItem(int position) {
		return eOperations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EOperationTag eOperationTag;
		// Every cell inflated here gets a holder, so a recycled cell can always be cast back to
		// one.
		if (convertView == null) {

			convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_gv_operation_vp_view_item, null);

			eOperationTag = new EOperationTag();
			eOperationTag.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			eOperationTag.tvName = (TextView) convertView.findViewById(R.id.tvName);

			convertView.setTag(eOperationTag);
		} else {
			eOperationTag = (EOperationTag) convertView.getTag();
		}


		EOperation eOperation = eOperations.get(position);

		// A path made only of spaces counts as blank because it is trimmed first.
		if (eOperation.img != null && !"".equals(eOperation.img.trim())) {
			activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + eOperation.img, eOperationTag.ivIcon, activity.defOptions2);
		} else {
			// Clearing stops a recycled cell from keeping another entry's icon.
			eOperationTag.ivIcon.setImageDrawable(null);
		}
		eOperationTag.tvName.setText(eOperation.name);

		// The bound entry stays on the holder for code that reads the cell's tag.
		eOperationTag.eOperation = eOperation;

		return convertView;
	}

}
