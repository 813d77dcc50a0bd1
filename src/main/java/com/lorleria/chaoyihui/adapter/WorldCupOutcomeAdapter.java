/*
 * Lists World Cup quiz outcomes, one row per entry: the two teams, time, odds, bet count and
 * winnings. getView reuses each row's cached holder and writes the fields as text. A winnings
 * value of "0" is replaced by a label saying the draw has not happened yet.
 */
package com.lorleria.chaoyihui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EWorldCupQuiz;
import com.lorleria.chaoyihui.entity.EWorldCupQuizTag;

import java.util.List;

public class WorldCupOutcomeAdapter extends BaseAdapter {

	private List<EWorldCupQuiz> eWorldCupQuizs;
	private Activity activity;

	public WorldCupOutcomeAdapter(List<EWorldCupQuiz> eWorldCupQuizs, Activity activity) {
		this.eWorldCupQuizs = eWorldCupQuizs;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return eWorldCupQuizs.size();
	}

	@Override
	public Object getItem(int position) {
		return eWorldCupQuizs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EWorldCupQuizTag eWorldCupQuizTag;

		if (convertView == null) {
			// The five text views are looked up only when a row is first inflated; recycled rows
			// take their holder back from the tag.
			convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_list_item_world_cup_outcome, null);

			eWorldCupQuizTag = new EWorldCupQuizTag();
			eWorldCupQuizTag.tvGambleNum = (TextView) convertView.findViewById(R.id.tvGambleNum);
			eWorldCupQuizTag.tvGrossWin = (TextView) convertView.findViewById(R.id.tvGrossWin);
			eWorldCupQuizTag.tvOdds = (TextView) convertView.findViewById(R.id.tvOdds);
			eWorldCupQuizTag.tvTeam = (TextView) convertView.findViewById(R.id.tvTeam);
			eWorldCupQuizTag.tvTime = (TextView) convertView.findViewById(R.id.tvTime);

			convertView.setTag(eWorldCupQuizTag);
		} else {
			eWorldCupQuizTag = (EWorldCupQuizTag) convertView.getTag();
		}

		EWorldCupQuiz eWorldCupQuiz = eWorldCupQuizs.get(position);
		// Appending an empty string hands setText a string instead of the raw value.
		eWorldCupQuizTag.tvGambleNum.setText(eWorldCupQuiz.GambleNum + "");
		eWorldCupQuizTag.tvTime.setText(eWorldCupQuiz.Time);
		// The check compares strings exactly, so only the text "0" gets the label; values such as
		// "0.0" are shown as they are.
		eWorldCupQuizTag.tvGrossWin.setText("0".equals(eWorldCupQuiz.GrossWin) ? "未开奖" : eWorldCupQuiz.GrossWin);
		eWorldCupQuizTag.tvOdds.setText(eWorldCupQuiz.Odds);
		// Line breaks put home team, "vs" and away team on three lines in one view.
		eWorldCupQuizTag.tvTeam.setText(eWorldCupQuiz.HomeTeam + "\nvs\n" + eWorldCupQuiz.AwayTeam);
		// The holder keeps the bound entry so it can be reached from the row view's tag.
		eWorldCupQuizTag.eWorldCupQuiz = eWorldCupQuiz;

		return convertView;
	}
}
