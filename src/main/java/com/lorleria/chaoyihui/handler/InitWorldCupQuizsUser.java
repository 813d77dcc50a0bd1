/*
 * Shows a paged list of the user's own World Cup quiz entries. A column header row sits above it,
 * and the background comes from an image named in the launching intent. The loader passes each
 * page number to getWorldCupQuizsUser and returns its result unchanged. Rows are drawn by
 * WorldCupOutcomeAdapter and have no tap handling. getCurrentPageView returns null until init has
 * run.
 */
package com.lorleria.chaoyihui.handler;

import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.WorldCupOutcomeAdapter;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EWorldCupQuiz;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class InitWorldCupQuizsUser implements IListViewInitHandle
{
	private ChaoYiHuiSubActivity activity;
	private EPageView ePageView;
	private HttpConnector httpConnector;
	
	public InitWorldCupQuizsUser(){
		
	}
	
	@Override
	public EPageView init(ChaoYiHuiSubActivity loActivity,View loContentView, Object plvTmpList, ListUtils loListUtils, HttpConnector hc,int newFlag)
	{
		httpConnector= hc;
		activity= loActivity;
		LinearLayout llItem = (LinearLayout) activity.findViewById(R.id.llItems);
		LinearLayout llItem2 = (LinearLayout) activity.findViewById(R.id.llItems2);
		LinearLayout llBg = (LinearLayout) activity.findViewById(R.id.llBg);
		String imgUrl= activity.getIntent().getStringExtra("INTENT_FLAG_IMG");
		// The INTENT_FLAG_IMG extra is joined to URL_PHP_IMAGES_PATH as a plain string to form the
		// background URL.
		activity.setBg(llBg, AppConstant.URL_PHP_IMAGES_PATH+ imgUrl);
		//init header
		llItem.addView(loActivity.getLayoutInflater().inflate(R.layout.chaoyihui_include_ptrg_list_item_columns,null));
		//init objPTRList
		ArrayList<EWorldCupQuiz> dataList= new ArrayList<EWorldCupQuiz>();
		// The adapter and the page view share dataList, so rows loaded into it appear in the
		// adapter.
		WorldCupOutcomeAdapter dataAdapter= new WorldCupOutcomeAdapter(dataList, loActivity);
		// para2 carries the page number as an Integer; para1 is not read.
		ISimpleValue2ReturnHandle loadDatasHandle= new ISimpleValue2ReturnHandle(){

			@Override
			public Object handle(Object para1, Object para2)
			{
				int nCurPage= (Integer) para2;
				return httpConnector.getWorldCupQuizsUser(nCurPage);
			}			
		};

		// The null last argument means no tap callback is given, so tapping a row opens nothing.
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
