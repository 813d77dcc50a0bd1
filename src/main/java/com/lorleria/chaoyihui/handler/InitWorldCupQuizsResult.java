/*
 * Shows a paged list of World Cup quiz results with no tap handling. The background comes from an
 * image named in the launching intent. The loader passes each requested page number to
 * getWorldCupQuizsResult and returns its result unchanged. getCurrentPageView returns null until
 * init has run.
 */
package com.lorleria.chaoyihui.handler;

import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.WorldCupRecordsAdapter;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EWorldCupQuiz;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class InitWorldCupQuizsResult implements IListViewInitHandle
{
	private ChaoYiHuiSubActivity activity;
	private EPageView ePageView;
	private HttpConnector httpConnector;
	
	public InitWorldCupQuizsResult(){
		
	}
	
	@Override
	public EPageView init(ChaoYiHuiSubActivity loActivity,View loContentView, Object plvTmpList, ListUtils loListUtils, HttpConnector hc,int newFlag)
	{
		httpConnector= hc;
		activity= loActivity;
		LinearLayout llItem = (LinearLayout) activity.findViewById(R.id.llItems);
		LinearLayout llItem2 = (LinearLayout) activity.findViewById(R.id.llItems2);
		LinearLayout llBg = (LinearLayout) activity.findViewById(R.id.llBg);
		// The INTENT_FLAG_IMG extra holds a path relative to URL_PHP_IMAGES_PATH; the two are
		// joined as plain strings.
		String imgUrl= activity.getIntent().getStringExtra("INTENT_FLAG_IMG");
		activity.setBg(llBg, AppConstant.URL_PHP_IMAGES_PATH+ imgUrl);
		//init objPTRList
		ArrayList<EWorldCupQuiz> dataList= new ArrayList<EWorldCupQuiz>();
		WorldCupRecordsAdapter dataAdapter= new WorldCupRecordsAdapter(dataList, loActivity);
		// para2 carries the page number as an Integer; para1 is not read.
		ISimpleValue2ReturnHandle loadDatasHandle= new ISimpleValue2ReturnHandle(){

			@Override
			public Object handle(Object para1, Object para2)
			{
				int nCurPage= (Integer) para2;
				return httpConnector.getWorldCupQuizsResult(nCurPage);
			}			
		};
		
		// The null last argument means no tap callback is given, so rows open nothing.
		ePageView= loListUtils.getPageView(loActivity, loContentView, null, null, dataList, dataAdapter, plvTmpList,loadDatasHandle,null);
		return ePageView;
	}
	
	@Override
	public EPageView getCurrentPageView(){
		return ePageView;
	}
	@Override
	public void initMenu(Menu menu,int actionArea)
	{
	
	}

}
