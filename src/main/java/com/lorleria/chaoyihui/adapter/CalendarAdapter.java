/*
 * Supplies one grid cell per ECalendar entry for a registration calendar, drawing each cell in one
 * of three ways. An entry with day -1 becomes a blank cell. An entry with a face index shows that
 * expression's image and colour, with the day number in the small text view. Any other entry shows
 * its day number large on the plain day background. Cell views are recycled through an
 * ECalendarTag holder, and the images are loaded through the activity's shared image loader.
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
import com.lorleria.chaoyihui.entity.ECalendar;
import com.lorleria.chaoyihui.entity.ECalendarTag;
import com.lorleria.chaoyihui.entity.EExpression;

import java.util.List;

public class CalendarAdapter extends BaseAdapter {
	private List<EExpression> eExpressions;
	private ChaoYiHuiSubActivity activity;
	private List<ECalendar> eCalendars;
	/**
	 * Loading, empty-URI and failure all show the same colour resource, so a cell never shows a
	 * stale picture while its new one loads; RGB_565 uses two bytes per pixel and has no alpha
	 * channel.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
    .cacheInMemory(true)
    .showImageOnLoading(R.color.null_color) // resource or drawable
    .showImageForEmptyUri(R.color.null_color) // resource or drawable
    .showImageOnFail(R.color.null_color) // resource or drawable
    .cacheOnDisk(true)
    .considerExifParams(true)
    .bitmapConfig(Bitmap.Config.RGB_565) 
    .build();
	
	public CalendarAdapter(List<EExpression> eExpressions, List<ECalendar> eCalendars, ChaoYiHuiSubActivity activity){
		this.eExpressions = eExpressions;
		this.activity = activity;
		this.eCalendars = eCalendars;
	}
	
	@Override
	public int getCount() {
		// The grid size comes only from eCalendars; eExpressions is only looked up by each entry's
		// face index, so every face other than -1 must be a valid index into it.
		return eCalendars.size();
	}

	@Override
	public Object getItem(int position) {
		return eCalendars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ECalendar eCalendar = eCalendars.get(position);
		ECalendarTag eCalendarTag;
		ImageView ivDay;
		TextView tvDay;
		TextView tvMinDay;
		// The three child views are found once per inflated cell and kept on its tag, so a
		// recycled cell skips findViewById.
		if (convertView == null){
			convertView = activity.getLayoutInflater().inflate(
					R.layout.chaoyihui_gv_registration_calendar_view_item, null);
			eCalendarTag = new ECalendarTag();
			eCalendarTag.ivDay = ivDay = (ImageView) convertView.findViewById(R.id.ivDay);
			eCalendarTag.tvDay = tvDay = (TextView) convertView.findViewById(R.id.tvDay);
			eCalendarTag.tvMinDay = tvMinDay = (TextView) convertView.findViewById(R.id.tvMinDay);
			convertView.setTag(eCalendarTag);
		}else{
			eCalendarTag = (ECalendarTag) convertView.getTag();
			ivDay = eCalendarTag.ivDay;
			tvDay = eCalendarTag.tvDay;
			tvMinDay = eCalendarTag.tvMinDay;
		}
		// Every branch resets all three child views and the background, because a recycled cell
		// may still carry an image or text from whatever entry it showed before.
		if (eCalendar.day == -1){
			tvDay.setText("");
			tvMinDay.setText("");
			ivDay.setImageBitmap(null);
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.week));
		}else{
			tvMinDay.setText(eCalendar.day+"");
			// The face value picks both the image path (the registration image folder plus imgUrl)
			// and the background colour resource from the same EExpression.
			if (eCalendar.face != -1){
				tvDay.setText("");
				activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_REGISTRATION + eExpressions.get(eCalendar.face).imgUrl, ivDay, options);
				convertView.setBackgroundColor(activity.getResources().getColor(eExpressions.get(eCalendar.face).color));
			}else{
				tvMinDay.setText("");
				tvDay.setText(eCalendar.day+"");
				ivDay.setImageBitmap(null);
				convertView.setBackgroundColor(activity.getResources().getColor(R.color.day_bg));
			}
		}
		// The bound entry is stored on the tag so that code holding only the cell view can recover
		// its ECalendar.
		eCalendarTag.eCalendar = eCalendar;
		return convertView;
	}

}
