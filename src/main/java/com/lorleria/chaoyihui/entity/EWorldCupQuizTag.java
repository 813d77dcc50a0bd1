/*
 * Pairs one quiz entry with the text views for its header and its body details such as teams,
 * odds, stakes, scores and result.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.TextView;

public class EWorldCupQuizTag
{
	public EWorldCupQuiz eWorldCupQuiz;
	//标题UI
	public TextView tvTime;
	public TextView tvTeam;
	//内容的UI
	public TextView tvHomeTeam;
	public TextView tvAwayTeam;
	public TextView tvOdds;
	public TextView tvQuizScore;
	public TextView tvGambleNum;
	public TextView tvGrossWin;
	public TextView tvMatchTime;
	public TextView tvRealScore;
	public TextView tvResult;
}
