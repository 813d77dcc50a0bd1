package com.lorleria.chaoyihui.entity;

/**
 * Odds, scores, amounts and times are all strings, so any arithmetic on them needs parsing first.
 */
public class EWorldCupQuiz
{
	//标识1
	public int ID;
	//标题2
	public String Title;
	//时间3
	public String Time;
	
	//此处数据为活动信息4
	public String StartTime;
	public String EndTime;
	
	//主队5
	public String HomeTeam;
	//客队6
	public String AwayTeam;
	
	//主胜赔率
	public String HomeWinOdds;
	//平局赔率
	public String DrawOdds;
	//客胜赔率
	public String AwayWinOdds;
	//让球
	public String Pointspread;
	
	//备赛7
	public String Content;
	
	//投注完成数
	public int GambleNum;
	//竞猜类型
	public int GambleType;
	//投注金额
	public String GrossWin;
	//竞猜赔率
	public String Odds;
	//竞猜比分
	public String QuizScore;
	//状态
	public String Status;
	//登录用户投注结果
	public String Result;

	//竞猜结果
	public String QuizResult;
	//比赛时间
	public String MatchTime;
	//实际比分8
	public String RealScore;
	
	public String AddTime;
	
	
	
}
