/*
 * Binds a list of lectures to rows showing an icon, name, synopsis and date, reusing each row's
 * views through an ELectureTag holder stored as the view's tag. The date comes from the
 * application singleton's dateUtil. The icon falls back from the lecture's own image to the
 * adapter-wide defaultImg, and then to no image.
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
import com.lorleria.chaoyihui.entity.ELecture;
import com.lorleria.chaoyihui.entity.ELectureTag;

import java.util.List;

/**
 * @explain:讲堂列表适配器
 */
public class LectureAdapter extends BaseAdapter {

    private ChaoYiHuiSubActivity activity;
    private List<ELecture> eLectures;
    /**
     * Image URI used unchanged when a lecture has no image of its own; it may be null or empty.
     */
    private String defaultImg;

    public LectureAdapter(List<ELecture> eLectures, ChaoYiHuiSubActivity activity, String defaultImg) {
        this.eLectures = eLectures;
        this.activity = activity;
        this.defaultImg = defaultImg;
    }

    @Override
    public int getCount() {
        return eLectures.size();
    }

    @Override
    public Object getItem(int position) {
        return eLectures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ELectureTag eLectureTag;
        // Every row this adapter inflates carries a holder, so any recycled view can be cast back
        // to one.
        if (convertView == null) {

            convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_lv_lecture_vp_view_item, null);

            eLectureTag = new ELectureTag();
            eLectureTag.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            eLectureTag.tvName = (TextView) convertView.findViewById(R.id.tvName);
            eLectureTag.tvSynopsis = (TextView) convertView.findViewById(R.id.tvSynopsis);
            eLectureTag.tvDate = (TextView) convertView.findViewById(R.id.tvDate);

            convertView.setTag(eLectureTag);
        } else {
            eLectureTag = (ELectureTag) convertView.getTag();
        }


        ELecture eLecture = eLectures.get(position);
        eLectureTag.tvName.setText(eLecture.name);
        eLectureTag.tvSynopsis.setText(eLecture.txt);
        eLectureTag.tvDate.setText(AppChaoYiHui.getSingleton().dateUtil.getMessageListDateToString(eLecture.time, "yyyy-MM-dd hh:mm:ss"));

        // A lecture's own image is a server path appended to the image folder and loaded with
        // defOptions2. A null or blank path falls back to defaultImg, which is loaded as given
        // with defOptions3.
        if (eLecture.img != null && !"".equals(eLecture.img.trim())) {
            activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + eLecture.img, eLectureTag.ivIcon, activity.defOptions2);
        } else if (!TextUtils.isEmpty(defaultImg)) {
            activity.imageLoader.displayImage(defaultImg, eLectureTag.ivIcon, activity.defOptions3);
        } else {
            // Clearing the drawable stops a recycled row from keeping the previous lecture's icon.
            eLectureTag.ivIcon.setImageDrawable(null);
        }

        // The bound lecture is kept on the holder for code that reads the row's tag.
        eLectureTag.eLecture = eLecture;

        return convertView;
    }

}
