/*
 * Feeds a list in which each row shows two vote entries side by side, and handles voting for them.
 * getCount sizes the list as half the entries, rounded up. getView reuses each row's cached holder
 * and calls setVote for the left slot (index 2·row) and the right slot (2·row+1). Whether a vote
 * button shows depends on the active vote held in the app singleton's objSaveState. A button tap
 * asks for confirmation, then addVotingCount sends the request on a worker thread and applies the
 * reply on the UI thread, changing the shared counts and refreshing the list.
 */
package com.lorleria.chaoyihui.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EVote;
import com.lorleria.chaoyihui.entity.EVoteTag;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.Utils;

import java.util.List;

public class VoteAdapter extends BaseAdapter implements OnClickListener {

	private List<EVote> eVotes;
	private ChaoYiHuiSubActivity activity;
	private HttpConnector httpConnector;

	public VoteAdapter(List<EVote> eVotes, ChaoYiHuiSubActivity activity) {
		this.eVotes = eVotes;
		this.activity = activity;
		this.httpConnector = new HttpConnector();
	}

	@Override
	public int getCount() {
		// Two entries per row, so 5 entries give ceil(2.5) = 3 rows, and the last row's right slot
		// is hidden by setVote; 0 entries give 0 rows.
		return (int) Math.ceil(eVotes.size() / 2.0);
	}

	@Override
	public Object getItem(int position) {
		// A row stands for two entries, so the row index is returned instead of an entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EVoteTag eVoteTag;

		// The layout is inflated and its views are looked up only once per new row; recycled rows
		// take their cached holder back from the tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_list_item_ll_vote_2, null);

			eVoteTag = new EVoteTag();

			eVoteTag.rlView = (RelativeLayout) convertView.findViewById(R.id.rlView);
			eVoteTag.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
			eVoteTag.tvName = (TextView) convertView.findViewById(R.id.tvName);
			eVoteTag.tvVotes = (TextView) convertView.findViewById(R.id.tvVotes);
			eVoteTag.tvIntroduction = (TextView) convertView.findViewById(R.id.tvIntroduction);
			eVoteTag.tvRank = (TextView) convertView.findViewById(R.id.tvRank);
			eVoteTag.btnVote = (Button) convertView.findViewById(R.id.btnVote);

			eVoteTag.rlView2 = (RelativeLayout) convertView.findViewById(R.id.rlView2);
			eVoteTag.ivImg2 = (ImageView) convertView.findViewById(R.id.ivImg2);
			eVoteTag.tvName2 = (TextView) convertView.findViewById(R.id.tvName2);
			eVoteTag.tvVotes2 = (TextView) convertView.findViewById(R.id.tvVotes2);
			eVoteTag.tvIntroduction2 = (TextView) convertView.findViewById(R.id.tvIntroduction2);
			eVoteTag.tvRank2 = (TextView) convertView.findViewById(R.id.tvRank2);
			eVoteTag.btnVote2 = (Button) convertView.findViewById(R.id.btnVote2);

			convertView.setTag(eVoteTag);
		} else {
			eVoteTag = (EVoteTag) convertView.getTag();
		}

		// Row 2, for example, fills entries 4 and 5.
		setVote(position * 2, eVoteTag.rlView, eVoteTag.ivImg, eVoteTag.tvName, eVoteTag.tvVotes,
				eVoteTag.tvIntroduction, eVoteTag.tvRank, eVoteTag.btnVote);
		setVote(position * 2 + 1, eVoteTag.rlView2, eVoteTag.ivImg2, eVoteTag.tvName2, eVoteTag.tvVotes2,
				eVoteTag.tvIntroduction2, eVoteTag.tvRank2, eVoteTag.btnVote2);

		return convertView;
	}

	private void setVote(int position, RelativeLayout rlView, ImageView ivImg, TextView tvName, TextView tvVotes,
			TextView tvIntroduction, TextView tvRank, Button btnVote) {
		// The check is true when position is past the last index. INVISIBLE hides the slot but
		// keeps its space in the layout.
		if (position + 1 > eVotes.size()) {
			rlView.setVisibility(View.INVISIBLE);
		} else {
			EVote eVote = eVotes.get(position);

			rlView.setVisibility(View.VISIBLE);
			// The entry rides on the view's tag so that onClick can read it back.
			rlView.setTag(eVote);
			rlView.setOnClickListener(this);

			// A null or blank image name falls back to the app logo. Clearing the drawable first
			// removes any image left over from a recycled row.
			if (null != eVote.Img && !"".equals(eVote.Img.trim())) {
				activity.imageLoader.displayImage(
						"http://" + AppConstant.HOST + ":8090/images/voting/player/" + eVote.Img, ivImg, activity.defOptions2);
			} else {
				ivImg.setImageDrawable(null);
				ivImg.setBackgroundResource(R.drawable.chaoyihui_app_logo);
			}

			tvIntroduction.setText(eVote.Content);
			tvName.setText(eVote.Name);
			tvVotes.setText("票数：" + eVote.VotingNum);

			// The badge follows list index: 0, 1 and 2 get the first, second and third badge.
			// Every other entry hides the badge with GONE, so a recycled row never keeps an old
			// badge.
			if (position < 3) {
				int i = position == 0 ? R.drawable.chaoyihui_rank_1 : (position == 1 ? R.drawable.chaoyihui_rank_2
						: R.drawable.chaoyihui_rank_3);
				tvRank.setBackgroundDrawable(activity.getResources().getDrawable(i));
				tvRank.setVisibility(View.VISIBLE);
			} else {
				tvRank.setVisibility(View.GONE);
			}

			// The button shows only while the active vote has not ended and votingPlayerCount is
			// above 0; addVotingCount changes that count.
			if (!AppChaoYiHui.getSingleton().objSaveState.eVoteActive.isEnd
					&& AppChaoYiHui.getSingleton().objSaveState.eVoteActive.votingPlayerCount > 0) {
				btnVote.setVisibility(View.VISIBLE);
				btnVote.setTag(eVote);
				btnVote.setOnClickListener(this);
			} else {
				btnVote.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons share one branch and both cards share the other, since each view carries
		// its own entry as a tag.
		switch (v.getId()) {
		case R.id.btnVote:
		case R.id.btnVote2:
			final EVote eVote = (EVote) v.getTag();

			AppChaoYiHui.getSingleton().alertUtil.showAlert("投票", "您确定要为" + eVote.Name + "投上一票吗？", "确定", new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					addVotingCount(eVote);
				}
			});
			break;
		case R.id.rlView:
		case R.id.rlView2:
			EVote eVote2 = (EVote) v.getTag();
			
			// The detail page opens only when Is_Detail_Empty is 0; for other values a tap does
			// nothing.
			if (eVote2.Is_Detail_Empty == 0) {
				Utils.openWebView(activity, "http://" + AppConstant.HOST + ":8090/api/voting_player_detail.html?pid="
						+ eVote2.ID, true);
			}
			break;
		}
	}

	private void addVotingCount(final EVote eVote) {
		AppChaoYiHui.getSingleton().alertUtil.showLoading("投票中..");

		new Thread() {
			@Override
			public void run() {
				// The network call runs off the UI thread; its reply is a status string.
				final String state = httpConnector.sendAddVotingCount(AppChaoYiHui.getSingleton().objSaveState.eVoteActive.ID,
						eVote.ID);

				// Alerts and list changes must run on the UI thread, so the result is posted back.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// On "1" the entry's count rises by one and the remaining votes drop by
						// one; at 0 the refresh hides every button. On "-2" the remaining votes
						// are set to 0 for the same effect. Any other reply offers a retry that
						// calls this method again.
						if ("1".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("投票", "恭喜您，投票成功。");
							eVote.VotingNum++;
							AppChaoYiHui.getSingleton().objSaveState.eVoteActive.votingPlayerCount--;
							notifyDataSetChanged();
						} else if ("-2".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("投票", "您已经投票过了~");
							AppChaoYiHui.getSingleton().objSaveState.eVoteActive.votingPlayerCount = 0;
							notifyDataSetChanged();
						} else {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("投票", "很抱歉，投票失败，请稍后后重试。", "重试",
									new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											addVotingCount(eVote);
										}
									});
						}
					}
				});
			}
		}.start();
	}
}
