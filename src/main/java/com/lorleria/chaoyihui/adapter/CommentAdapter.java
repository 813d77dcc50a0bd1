/*
 * Shows comments with one extra footer view at the end, which is inflated once and cached. The
 * footer's spinner and empty hints are switched by the list size compared with pageSize. Comment
 * rows are recycled through an ECommentTag holder, which carries the photo, name, content, time
 * and rating views.
 */
package com.lorleria.chaoyihui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EComment;
import com.lorleria.chaoyihui.entity.ECommentTag;
import com.lorleria.chaoyihui.util.PhotoUtils;
import com.lorleria.chaoyihui.view.ColoredRatingBar;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	/**
	 * Public page size that the footer logic compares against; a caller that loads pages can
	 * change it.
	 */
	public int pageSize = 7;
	public List<EComment> eComments;
	private ChaoYiHuiSubActivity activity;
	public View viewBottom;

	public CommentAdapter(List<EComment> eComments, ChaoYiHuiSubActivity activity) {
		this.eComments = eComments;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The extra slot is the footer; for example, 3 comments give positions 0 to 2 as rows and
		// position 3 as the footer.
		return eComments.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Only positions below eComments.size() map to a comment.
		return eComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == eComments.size()){//最后一项加载状态显示
			// The footer's empty-state text is set only once, when the footer is first inflated.
			if (viewBottom == null){
				viewBottom = activity.getLayoutInflater().inflate(
						R.layout.chaoyihui_ll_default_list_view_bottom, null);
				((TextView)viewBottom.findViewById(R.id.tvEmpty)).setText("暂无评论，来抢个沙发吧");
			}
			// With pageSize 7: 0 comments hide the spinner and show both empty hints, 5 comments
			// hide the spinner, and 7 comments show it unless it was already hidden. Above 7 the
			// spinner and hints keep their last state.
			if (eComments.size() <= pageSize){//当list数量小于pagesize时表示所有数据已经加载完毕
				if (!(eComments.size() == pageSize && viewBottom.findViewById(R.id.pbLoading).getVisibility() == View.GONE)){
					viewBottom.findViewById(R.id.pbLoading).setVisibility(eComments.size() < pageSize ? View.GONE : View.VISIBLE);
				}
				viewBottom.findViewById(R.id.tvEmptyLin).setVisibility(eComments.size() == 0 ? View.VISIBLE : View.GONE);//设置无评论时的提示
				viewBottom.findViewById(R.id.tvEmpty).setVisibility(eComments.size() == 0 ? View.VISIBLE : View.GONE);//设置无评论时的提示
			}
			convertView = viewBottom;
		}else{
			ImageView ciPhoto;
			TextView tvUserName;
			TextView tvContent;
			TextView tvAddTime;
			ColoredRatingBar crbBar;
			ECommentTag eCommentTag;
			// The footer has no holder tag, so if it comes back as convertView a fresh row is
			// inflated rather than reused.
			if (convertView == null || convertView.getTag() == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.chaoyihui_ll_comment_item, null);
				eCommentTag = new ECommentTag();
				eCommentTag.ciPhoto = ciPhoto = (ImageView) convertView.findViewById(R.id.ciPhoto);
				eCommentTag.tvUserName = tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
				eCommentTag.tvContent = tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				eCommentTag.tvAddTime = tvAddTime = (TextView) convertView.findViewById(R.id.tvAddTime);
				eCommentTag.crbBar = crbBar = (ColoredRatingBar) convertView.findViewById(R.id.crbBar);
				convertView.setTag(eCommentTag);
			} else{
				eCommentTag = (ECommentTag) convertView.getTag();
				ciPhoto = eCommentTag.ciPhoto;
				tvUserName = eCommentTag.tvUserName;
				tvContent = eCommentTag.tvContent;
				tvAddTime = eCommentTag.tvAddTime;
				crbBar = eCommentTag.crbBar;
			}
			if (eComments.size() > position){
				EComment eComment = eComments.get(position);
				PhotoUtils.updPhoto(activity, ciPhoto, eComment.Photo);
				// An empty or null user name is replaced by a fixed placeholder name.
				tvUserName.setText(TextUtils.isEmpty(eComment.UserName )?"神秘用户":eComment.UserName);
				tvContent.setText(eComment.CommentContent);
				tvAddTime.setText(eComment.AddTime);
				crbBar.setRating(eComment.Score);
				// The holder keeps the bound comment, so the view alone is enough to recover it
				// later.
				eCommentTag.eComment = eComment;
				convertView.setTag(eCommentTag);
			}
		}
		return convertView;
	}
}
