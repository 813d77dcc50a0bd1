/*
 * Lists a user's World Cup quiz records, one row per entry. Each row shows match time, home and
 * away teams, guessed score, real score, result and odds. getView inflates and caches the seven
 * text views once per row, then on every call copies the entry's string fields straight into them.
 * It shares its holder type with the outcome list, using a different set of its fields.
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

public class WorldCupRecordsAdapter extends BaseAdapter {

	private List<EWorldCupQuiz> eWorldCupQuizs;
	private Activity activity;

	public WorldCupRecordsAdapter(List<EWorldCupQuiz> eWorldCupQuizs, Activity activity) {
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
			// On first use of a row, the view lookups are stored in a holder on the tag; recycled
			// rows skip the lookups.
			convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_list_item_world_cup_records, null);

			eWorldCupQuizTag = new EWorldCupQuizTag();
			eWorldCupQuizTag.tvMatchTime = (TextView) convertView.findViewById(R.id.tvMatchTime);
			eWorldCupQuizTag.tvHomeTeam = (TextView) convertView.findViewById(R.id.tvHomeTeam);
			eWorldCupQuizTag.tvQuizScore = (TextView) convertView.findViewById(R.id.tvQuizScore);
			eWorldCupQuizTag.tvAwayTeam = (TextView) convertView.findViewById(R.id.tvAwayTeam);
			eWorldCupQuizTag.tvResult = (TextView) convertView.findViewById(R.id.tvResult);
			eWorldCupQuizTag.tvRealScore = (TextView) convertView.findViewById(R.id.tvRealScore);
			eWorldCupQuizTag.tvOdds = (TextView) convertView.findViewById(R.id.tvOdds);

			convertView.setTag(eWorldCupQuizTag);
		} else {
			eWorldCupQuizTag = (EWorldCupQuizTag) convertView.getTag();
		}
		// Every field is set on every call, so a recycled row shows no text from its earlier
		// entry.
		EWorldCupQuiz eWorldCupQuiz = eWorldCupQuizs.get(position);
		eWorldCupQuizTag.tvMatchTime.setText(eWorldCupQuiz.MatchTime);
		eWorldCupQuizTag.tvHomeTeam.setText(eWorldCupQuiz.HomeTeam);
		eWorldCupQuizTag.tvQuizScore.setText(eWorldCupQuiz.QuizScore);
		eWorldCupQuizTag.tvAwayTeam.setText(eWorldCupQuiz.AwayTeam);
		eWorldCupQuizTag.tvResult.setText(eWorldCupQuiz.Result);
		eWorldCupQuizTag.tvRealScore.setText(eWorldCupQuiz.RealScore);
		eWorldCupQuizTag.tvOdds.setText(eWorldCupQuiz.Odds);
		// The holder keeps the bound entry, so code with the row view can reach the quiz through
		// its tag.
		eWorldCupQuizTag.eWorldCupQuiz = eWorldCupQuiz;

		return convertView;
	}
}
