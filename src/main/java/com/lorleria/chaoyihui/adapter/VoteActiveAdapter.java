/*
 * Binds one row per vote activity, with no header or footer. Each row shows a server image, or the
 * app logo when none is set, along with the name, summary and organizer. Rows are reused through
 * an EVoteActiveTag holder, which also keeps the bound EVoteActive.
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
import com.lorleria.chaoyihui.entity.EVoteActive;
import com.lorleria.chaoyihui.entity.EVoteActiveTag;

import java.util.List;

/**
 * 投票活动Adapter
 */
public class VoteActiveAdapter extends BaseAdapter {

    private ChaoYiHuiSubActivity activity;
    private List<EVoteActive> eVoteActives;

    public VoteActiveAdapter(List<EVoteActive> eVoteActives, ChaoYiHuiSubActivity activity) {
        super();
        this.eVoteActives = eVoteActives;
        this.activity = activity;
    }

    public int getCount() {
        return eVoteActives.size();
    }

    public Object getItem(int position) {
        return eVoteActives.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        EVoteActiveTag eVoteActiveTag;
        // Only null views are inflated, so any reused view is expected to carry the holder set
        // here.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.chaoyihui_list_item_vote_active, null);
            eVoteActiveTag = new EVoteActiveTag();
            eVoteActiveTag.ivImg = (ImageView) view.findViewById(R.id.ivImg);
            eVoteActiveTag.tvIntroduction = (TextView) view.findViewById(R.id.tvIntroduction);
            eVoteActiveTag.tvName = (TextView) view.findViewById(R.id.tvName);
            eVoteActiveTag.tvOrganizer = (TextView) view.findViewById(R.id.tvOrganizer);
            view.setTag(eVoteActiveTag);
        } else {
            eVoteActiveTag = (EVoteActiveTag) view.getTag();
        }

        EVoteActive eVoteActive = eVoteActives.get(position);

        // A null or whitespace-only Img falls back to the logo. Otherwise the image is fetched
        // from AppConstant.HOST on port 8090 under the voting active images path.
        if (eVoteActive.Img != null && !"".equals(eVoteActive.Img.trim())) {
            activity.imageLoader.displayImage("http://" + AppConstant.HOST + ":8090/images/voting/active/" + eVoteActive.Img, eVoteActiveTag.ivImg, activity.defOptions2);
        } else {
            // Clearing the drawable first keeps an image left on a reused row from being drawn
            // over the logo background.
            eVoteActiveTag.ivImg.setImageDrawable(null);
            eVoteActiveTag.ivImg.setBackgroundResource(R.drawable.chaoyihui_app_logo);
        }
        eVoteActiveTag.tvIntroduction.setText(eVoteActive.Summary);
        eVoteActiveTag.tvName.setText(eVoteActive.Name);
        eVoteActiveTag.tvOrganizer.setText("举办单位：" + eVoteActive.Sponsor);

        // Keeping the entity on the holder lets any code holding the row view find which activity
        // it shows.
        eVoteActiveTag.eVoteActive = eVoteActive;


        return view;
    }


}
