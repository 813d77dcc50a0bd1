/*
 * Shows photo file names taken from the app singleton as square images in a grid. The regular list
 * is used when the launching intent has no INTENT_FLAG_NAME extra, and the VIP list when it does.
 * Each cell's tag holds its position offset by 0 or 1000, so the tag value tells both the list and
 * the index; for example, VIP position 2 is tagged 1002.
 */
package com.lorleria.chaoyihui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {
	private ChaoYiHuiSubActivity activity;
	private List<String> photos;
	private int itemSize;
	private int last = 0;

	public PhotoAdapter(ChaoYiHuiSubActivity activity) {
		if (activity.getIntent().getIntExtra("INTENT_FLAG_NAME",
				-1) == -1) {
			last = 0;
			photos = AppChaoYiHui.getSingleton().photos;
		} else {
			last = 1000;
			photos = AppChaoYiHui.getSingleton().vipPhotos;
		}
		this.activity = activity;
		// Cells are about a quarter of the screen width; on a 1080-pixel screen that gives 1080 /
		// 4.3, truncated to 251 pixels.
		itemSize = (int) (AppChaoYiHui.SCREEN_WIDTH / 4.3);
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView ivPhoto;
		// The square size is set only when the cell is inflated; recycled cells keep it.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.chaoyihui_gv_photo_view_item, null);
			ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivPhoto
					.getLayoutParams();
			layoutParams.width = itemSize;
			layoutParams.height = itemSize;
			ivPhoto.setLayoutParams(layoutParams);
		}
		String photo = photos.get(position);
		// Looked up again so that recycled cells, which skip the branch above, also get their
		// image view.
		ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
		activity.imageLoader.displayImage(
				AppConstant.URL_IMAGE_DEFAULT_FOLDER_PHOTO
						+ photo, ivPhoto, activity.defOptions2);
		convertView.setTag(last + position);
		return convertView;
	}
}
