/*
 * Shows membership introduction entries as title and content rows in a list, one row per entry.
 * Each row's two TextViews are found once when the row is inflated and stored in an
 * EMemberIntroductionTag set as the view's tag. That holder is reused whenever the ListView hands
 * the row back.
 */
package com.lorleria.chaoyihui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EMemberIntroduction;
import com.lorleria.chaoyihui.entity.EMemberIntroductionTag;

import java.util.List;

/**
 * @描述：关于会员界面ListView适配器
 */
public class MemberIntroductionAdapter extends BaseAdapter {

	private ChaoYiHuiSubActivity activity;
	private List<EMemberIntroduction> eMemberIntroductions;
	
	public MemberIntroductionAdapter(List<EMemberIntroduction> eMemberIntroductions, ChaoYiHuiSubActivity activity) {
		this.eMemberIntroductions = eMemberIntroductions;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return eMemberIntroductions.size();
	}

	@Override
	public Object getItem(int position) {
		return eMemberIntroductions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EMemberIntroductionTag eMemberIntroductionTag = null;
		// There is no footer or other row kind here, so any recycled view was inflated by this
		// method and has a holder.
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_introduction_item, null);
			
			eMemberIntroductionTag = new EMemberIntroductionTag();
			eMemberIntroductionTag.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
			eMemberIntroductionTag.tvContent = (TextView)convertView.findViewById(R.id.tvContent);
			
			convertView.setTag(eMemberIntroductionTag);
		}else{
			eMemberIntroductionTag = (EMemberIntroductionTag)convertView.getTag();
		}
		
		
		// The position is used directly as the list index, and getCount keeps it within the list
		// size.
		EMemberIntroduction eMemberIntroduction = eMemberIntroductions.get(position);
		eMemberIntroductionTag.tvTitle.setText(eMemberIntroduction.title);
		eMemberIntroductionTag.tvContent.setText(eMemberIntroduction.content);
		
		return convertView;
	}

}
