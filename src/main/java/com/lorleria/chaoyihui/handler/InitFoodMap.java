/*
 * Builds a paged list of service providers with a header holding a sort selector and a row of
 * keyword buttons. init wires the views and list and starts location lookup. The location callback
 * picks a default sort and calls initSearchKeywords once, which fills the buttons and starts the
 * first search. goSearch and onLastItemVisible both load through loadDatasHandle, which combines
 * the query text, the checked keyword, the sort order and the location. The order, keywords,
 * keywordsChecked and myLocation fields are shared across these callbacks.
 */
package com.lorleria.chaoyihui.handler;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorleria.chaoyihui.ActivitiesCameraActivity;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.ProviderDetailsActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.FoodMapProviderAdapter;
import com.lorleria.chaoyihui.entity.ECityServicesProviderTag;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Serves both as the page initializer used with ListUtils and as the list's last-item listener, so
 * pages after the first load from onLastItemVisible rather than through pull-up mode.
 */
public class InitFoodMap implements IListViewInitHandle, PullToRefreshBase.OnLastItemVisibleListener{

	
	private ChaoYiHuiSubActivity activity;
	private ListUtils listUtils;
	private EPageView ePageView;
	private HttpConnector httpConnector;
	private FoodMapProviderAdapter adapter;
	
	private String cityServicesType;
	/**
	 * 排序
	 */
	private int order=-1;
	
	/**
	 * Sort labels, read by goSearch with order as the index and the recommended value -9 mapped to
	 * 0, so any radio index must stay inside this array.
	 */
	private String[] aryOrderType;
	private BDLocation myLocation;
	private String[] keywordsData;
	
	
	//头部UI
	private LinearLayout adapterViewTop;
	private LinearLayout llKeywords;
	private List<TextView> tvKeywords;
	private TextView tvUpdkeywords;
	private TextView tvOrder;
	private ImageView ivFixedBtn;
	private UserUtils userUtils;
	
	/**
	 * Maps the keyword on each button to 1 when selected and 0 otherwise; it stays null until
	 * initSearchKeywords runs, which uses that as its run-once guard.
	 */
	private Map<String,Integer> keywords;
	/**
	 * Selected keywords, each appended to the search text; goKeyword leaves at most one entry
	 * here.
	 */
	private List<String> keywordsChecked;
	private Random random;
	
	@Override
	public EPageView init(ChaoYiHuiSubActivity activity, View viewParent,Object obj,
			ListUtils listUtils,HttpConnector httpConnector,int num) {
		this.activity=activity;
		this.listUtils=listUtils;
		this.httpConnector=httpConnector;
		userUtils=new UserUtils(this.activity, this.httpConnector);
		
		// -1 means no sort was given; the location callback replaces it with a default, while any
		// other value from the intent is kept.
		this.order=activity.getIntent().getIntExtra("INTENT_FLAG_TYPE",-1);
		this.cityServicesType=activity.getIntent().getStringExtra("INTENT_FLAG_CONTENT");
		if(TextUtils.isEmpty(this.cityServicesType)) this.cityServicesType="E39AA477-487C-4B8D-8573-4F4891E12FE3";
		
		if("E39AA477-487C-4B8D-8573-4F4891E12FE3".equalsIgnoreCase(this.cityServicesType))
		{
			//右下悬浮按钮
			ivFixedBtn=(ImageView)activity.findViewById(R.id.ivFixedBtn);
			ivFixedBtn.setVisibility(View.VISIBLE);
			ivFixedBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goActivitiesCamera();
				}
			});
			activity.imageLoader.displayImage("drawable://2130837676", ivFixedBtn,activity.defOptions);
		}
		
		//背景
		LinearLayout llBg=(LinearLayout)activity.findViewById(R.id.llBg);
		llBg.setBackgroundColor(activity.getResources().getColor(R.color.top_bg_1));
		RelativeLayout rlParentLayout=(RelativeLayout)activity.findViewById(R.id.rlParentLayout);
		rlParentLayout.setBackgroundColor(activity.getResources().getColor(R.color.top_bg_1));
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.top_bg_1)));
		
		RelativeLayout rlListTop=(RelativeLayout)activity.findViewById(R.id.rlParentLayout);
		
		aryOrderType=activity.getResources().getStringArray(R.array.FoodMapOrderList);
		
		LayoutInflater inflater = activity.getLayoutInflater();
		// The header is handed to the adapter, so the sort label and keyword row are part of the
		// list's header view.
		adapterViewTop = (LinearLayout) inflater.inflate(R.layout.chaoyihui_ll_food_map_provider_top, null); 
		String title="尽览潮汕美景";
		if("E39AA477-487C-4B8D-8573-4F4891E12FE3".equalsIgnoreCase(cityServicesType))
		{
			title="美味一网打尽";
		}
		TextView tvTitle=(TextView)adapterViewTop.findViewById(R.id.tvTitle);tvTitle.setText(title);
		this.tvOrder=(TextView)adapterViewTop.findViewById(R.id.tvOrder);
		tvOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppChaoYiHui.getSingleton().alertUtil.showRadio(activity.getResources().getStringArray(R.array.FoodMapOrderList), new ISimpleValueHandle() {
					
					@Override
					public void handle(Object param) {
						AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						
						// param is the index picked in the radio list; choosing the third entry
						// gives 2, which goSearch shows as label 2 and the request sends as "1".
						order=(Integer)param;
						goSearch();
					}
				}, null,true);
			}
		});
		
		this.llKeywords=(LinearLayout)inflater.inflate(R.layout.chaoyihui_include_ptrg_list_item_top_food_map, null); 
		// The keyword row goes first in the header and stays hidden until initSearchKeywords finds
		// keywords to show.
		adapterViewTop.addView(llKeywords,0);
		llKeywords.setVisibility(View.GONE);
		this.tvUpdkeywords=(TextView)llKeywords.findViewById(R.id.tvUpdkeywords);
		this.tvKeywords=new ArrayList<TextView>();
		this.tvKeywords.add((TextView)llKeywords.findViewById(R.id.tvkeywords0));
		this.tvKeywords.add((TextView)llKeywords.findViewById(R.id.tvkeywords1));
		this.tvKeywords.add((TextView)llKeywords.findViewById(R.id.tvkeywords2));
		this.tvKeywords.add((TextView)llKeywords.findViewById(R.id.tvkeywords3));
		this.tvKeywords.add((TextView)llKeywords.findViewById(R.id.tvkeywords4));
		this.tvKeywords.add((TextView)llKeywords.findViewById(R.id.tvkeywords5));
		this.tvKeywords.add((TextView)llKeywords.findViewById(R.id.tvkeywords6));
				
		List<EProvider> datas = new ArrayList<EProvider>();
		adapter=new FoodMapProviderAdapter(datas, this.activity, "潮翼汇，"+title,adapterViewTop);
		
		//初始化数据
		ISimpleValue2ReturnHandle loadDatasHandle=new ISimpleValue2ReturnHandle() {
			
			@Override
			public Object handle(Object keyword,Object pageObj) {
				
				// The search text is the query followed by each checked keyword prefixed with "、";
				// an empty query with "A" checked gives "、A".
				String nr="";
				if(!(TextUtils.isEmpty((String)keyword)))
				 nr=(String)keyword;
				if(keywordsChecked!=null&&keywordsChecked.size()>0)
				{
					for(String key:keywordsChecked)
					{
						nr+="、"+key;
					}
				}
				
				
				int page=(Integer)pageObj;
				// Only the first page switches the background colour around the request, posting
				// each change to the UI thread; the change before the request happens only while
				// the progress bar is visible.
				if(page==1)
				{
					//导航图闪
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(ePageView.pbLoading.getVisibility()!=View.GONE)
							{
								RelativeLayout rlParentLayout=(RelativeLayout)activity.findViewById(R.id.rlParentLayout);
								rlParentLayout.setBackgroundColor(activity.getResources().getColor(R.color.top_bg_1));
							}
						}
					});
				}
				// The recommended order -9 is sent as "-9" and every other order is sent minus
				// one, so order 1 sends "0".
				List<EProvider> datas=httpConnector.getCityServicesProvider(cityServicesType,page,nr,(order==-9?(order+""):((order-1)+"")),myLocation);
				if(page==1)
				{
					//导航图闪
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							RelativeLayout rlParentLayout=(RelativeLayout)activity.findViewById(R.id.rlParentLayout);
							rlParentLayout.setBackgroundColor(activity.getResources().getColor(R.color.tabs_layout_bg));
						}
					});
				}
				return datas;
			}
		};
		
		//单击
		ISimpleValueHandle onItemClickHandle=new ISimpleValueHandle() {
			
			//单击
			@Override
			public void handle(Object param) {
				View view=(View)param;
				// Each row's tag carries its provider; rows without a tag or a provider do
				// nothing.
				ECityServicesProviderTag tag=(ECityServicesProviderTag)view.getTag();
				if(tag!=null)
				{
					EProvider eProvider=tag.eProvider;
					if(eProvider!=null)
					{
						// The provider reaches the details screen through the app singleton's
						// shared state, not intent extras, so it must be set before startActivity.
						AppChaoYiHui.getSingleton().objSaveState.eProvider=eProvider;
						Intent returnIntent = new Intent(activity,ProviderDetailsActivity.class);
						activity.startActivity(returnIntent);
					}
				}
			}
		};
		ePageView = listUtils.getPageView(this.activity, viewParent, null, null,datas,adapter, obj, loadDatasHandle,onItemClickHandle);
		// Only pull-down refresh is enabled; further pages come from the last-item listener
		// registered next.
		ePageView.ptrgvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		ePageView.ptrgvList.setOnLastItemVisibleListener(this);
		ePageView.ptrgvList.setHeaderLoadingAndFooterFont(R.color.white);
								
		ePageView.isShowEmptyTips=false;
		// With auto-load off, the first load comes from initSearchKeywords after location
		// resolves, so it already uses the location and default order.
		ePageView.isAutoInit=false;
		
		
		//设置布局背景色
		ePageView.ptrgvList.setHeaderLoadingAndFooterLayoutBackground(R.color.top_bg_1);
		ePageView.ptrgvList.setHeaderLoadingAndFooterFont(R.color.white);
		
		// The location may be null or have no city; either way an unset order becomes -9, except a
		// city starting with the given prefix, which gets 2.
		activity.startlocation(true, new ISimpleValueHandle() {
			
			@Override
			public void handle(Object param) {
				myLocation=(BDLocation)param;
				if(myLocation!=null&&!TextUtils.isEmpty(myLocation.getCity()))
				{
					if(order==-1)
					{
						//未指定排序时：汕头用排序2，其它默认推荐排序
						if(myLocation.getCity().startsWith("汕头"))
						{
							order=2;
						}
						else
						{
							//默认推荐排序
							order=-9;
						}
					}
				}
				else
				{
					//则默认推荐排序
					if(order==-1)
					{
						order=-9;
					}
				}
				// Runs on every location callback; the guard at the start of initSearchKeywords
				// limits keyword setup to the first one.
				initSearchKeywords();
			}
		});
		
		return ePageView;
	} 
	
	@Override
	public EPageView getCurrentPageView() {
		return ePageView;
	}
	
	@Override
	public void initMenu(Menu menu,int num) {
		
	}
	
	/**
	 * 初始化搜索关键字
	 */
	private void initSearchKeywords() {
		if(keywords!=null) return;
		
		if("E39AA477-487C-4B8D-8573-4F4891E12FE3".equalsIgnoreCase(this.cityServicesType))
		{
			// Tags are looked up under a key, with the passed string as fallback; any other
			// service type uses the second key.
			keywordsData=activity.uMengUtils.getTags("FootMapTags", "肠粉、牛肉、夜摊、无米粿、蚝烙、粿条汤、海鲜小炒、白粥、炒粿条、粿汁、特色火锅、猪血汤、卤鹅、煎饺水饺、煎包、水粿、糕粿、猪肚、烧烤、攀粥、攀饭、猪肠胀糯米、干面、鲎粿、酒料、羊肉、烤鱼、素食、果汁冰、甜汤、砂锅饭、砂锅粥");
		}
		else
		{
			keywordsData=activity.uMengUtils.getTags("AttractionsTags", "城市地标、老厝古居、自然景观、民间信仰、民俗曲艺");
		}
		
		keywords=new HashMap<String, Integer>();
		keywordsChecked=new ArrayList<String>();
		random=new Random();
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// An empty list or blank first entry hides the row and returns before any
					// search, so no initial load happens in that case.
					if(keywordsData==null||keywordsData.length==0||TextUtils.isEmpty(keywordsData[0]))
					{
						llKeywords.setVisibility(View.GONE);
						return;
					}
					llKeywords.setVisibility(View.VISIBLE);
					
					// When every keyword fits on a button, leftover buttons go invisible, the
					// refresh button is hidden and the second row is dropped for four or fewer;
					// with 5 keywords, buttons 5 and 6 go invisible and the second row stays.
					if(keywordsData.length<=tvKeywords.size())
					{
						//关键字不多于按钮数：隐藏“换一批”按钮；隐藏无用按钮
						for(int i=keywordsData.length;i<tvKeywords.size();i++)
						{
							tvKeywords.get(i).setVisibility(View.INVISIBLE);
						}
						tvUpdkeywords.setVisibility(View.INVISIBLE);
						//关键字不超过4个时隐藏该行
						llKeywords.findViewById(R.id.llKeywords1).setVisibility(keywordsData.length<=4?View.GONE:View.VISIBLE);
					}
					
					for(TextView tv:tvKeywords)
					{
						tv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								goKeyword(v,true);
							}
						});
					}
					// Must run before performClick below, since goKeyword looks up the button text
					// in keywords, which is filled here.
					updSearchKeywords();
					tvUpdkeywords.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							updSearchKeywords();
						}
					});
					
					//排序为3则直接搜索，否则点击第一个关键字
					if(order==3) 
					{
						goSearch();
					}
					else
					{
						tvKeywords.get(0).performClick();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 点击关键字
	 * @param v
	 * @param isSoSearch  是否搜索
	 */
	private void goKeyword(View v,boolean isSoSearch) {
		TextView tv=(TextView)v;
		String key=tv.getText().toString();
		// value is 1 when the key is currently unchecked; this relies on the button text being a
		// key in keywords.
		int value=keywords.get(key)==0?1:0;
		
		
		// Clears every selection; index walks the buttons in step with the map entries, so the map
		// must hold no more entries than there are buttons, which updSearchKeywords keeps.
		Iterator<Map.Entry<String, Integer>>  entryKeyIterator = keywords.entrySet().iterator();
		int index=0;
		while(entryKeyIterator.hasNext()){
			Map.Entry<String, Integer>  e =  entryKeyIterator.next();
			e.setValue(0);
			keywordsChecked.remove(e.getKey());
			tvKeywords.get(index).setBackgroundResource(R.drawable.chaoyihui_btn_3_normal);
			index++;
		}
		tv.setBackgroundResource(value==1?R.drawable.chaoyihui_btn_3_press:R.drawable.chaoyihui_btn_3_normal);
		keywordsChecked.remove(key);
		// The net effect is single selection: clicking the checked button leaves nothing checked,
		// and clicking another moves the check to it.
		if(value==1) keywordsChecked.add(key);
		keywords.put(key, value);
		
		if(isSoSearch) goSearch();
	}
	
	/**
	 * 执行搜索
	 */
	private void goSearch() {
		// Radio index 0 is treated as the recommended order -9, which shares label 0.
		if(order==0) order=-9;
		String orderTitle=aryOrderType[order==-9?0:order];
		tvOrder.setText(orderTitle);
		
		//执行查询
		
		if(activity.searchView!=null)
		{
			activity.searchView.clearFocus();
			Utils.hideSoftInputFromWindow(activity);
			// The query is stored on ePageView so later pages reuse the same text.
			ePageView.querySearch=activity.searchView.getQuery().toString();
		}
		else ePageView.querySearch=null;
		ePageView.pbLoading.setVisibility(View.VISIBLE);
		ePageView.ptrgvList.setVisibility(View.GONE);
		listUtils.initPageData(activity, new ISimpleReturnHandle() {
			
			@Override
			public Object handle() {
				return ePageView.loadDatasHandle.handle(ePageView.querySearch,ePageView.page);
			}
		}, ePageView,false,null);
	}
	
	/**
	 * 更新关键字
	 */
	private void updSearchKeywords() 
	{
		// Checked keywords are kept with 1, and the rest of the buttons are refilled at random.
		keywords.clear();
		for(String s:keywordsChecked)
		{
			keywords.put(s,1);
		}
		
		int dataSize=keywordsData.length;
		int distinctSize=new HashSet<String>(Arrays.asList(keywordsData)).size();
		int size=distinctSize<tvKeywords.size()?distinctSize:tvKeywords.size();
		// Checked keywords are kept and random ones are added until min(keyword count, button
		// count) are shown. With 20 keywords and 7 buttons, that is 7. Only distinct strings in
		// keywordsData count toward the keyword count.
		while(keywords.size()<size)
		{
			// Draws from five times the range and discards out-of-range values, so accepted
			// indices are uniform; with 32 keywords r runs 0 to 159 and only 0 to 31, about one
			// draw in five, is used.
			int r=random.nextInt(dataSize*5);
			if(r>=dataSize) continue;
			// Keywords already present are skipped; the loop ends because size never exceeds the
			// distinct keyword count.
			if(keywords.get(keywordsData[r])==null)
			{
				keywords.put(keywordsData[r], 0);
			}
		}
		
		updSearchKeywordsUI();
	}
	private void updSearchKeywordsUI() {
		// HashMap iteration order, not insertion order, decides which button gets which keyword,
		// so a checked keyword can move to another button after a refresh.
		Iterator<Map.Entry<String, Integer>>  entryKeyIterator = keywords.entrySet().iterator();
		int index=0;
		while(entryKeyIterator.hasNext())
		{
			Map.Entry<String, Integer>  e =  entryKeyIterator.next();
			tvKeywords.get(index).setText(e.getKey());
			tvKeywords.get(index).setBackgroundResource(e.getValue()==1?R.drawable.chaoyihui_btn_3_press:R.drawable.chaoyihui_btn_3_normal);
			index++;
		}
	}
	
	@Override
	public void onLastItemVisible() {
		// isLastLoad blocks a second load while one is in progress.
		if(!ePageView.isLastLoad)
		{
			ePageView.isLastLoad=true;
			//显示最后加载进度条
			if(adapter.viewBottom!=null)
			{
	            adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(android.view.View.VISIBLE);
			}
			listUtils.initPageData(activity, new ISimpleReturnHandle() {
				
				//加载数据
				@Override
				public Object handle() {
					return ePageView.loadDatasHandle.handle(ePageView.querySearch,ePageView.page);
				}
			}, ePageView,true,new ISimpleValueHandle() {
				
				@Override
				public void handle(Object param) {
					if(adapter.viewBottom!=null)
					{
						int size=(Integer)param;
						// Fewer rows than a page marks the end, and the flag stays true so no more
						// loads start; a full page clears it for the next one, and empty tips
						// appear only when nothing was loaded at all.
						if(size<adapter.pageSize)
						{
                            adapter.viewBottom.findViewById(R.id.pbLoading).setVisibility(android.view.View.GONE);
                            if(ePageView.datas==null||ePageView.datas.size()==0)
                            {
                                adapter.viewBottom.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
                                adapter.viewBottom.findViewById(R.id.tvEmptyLin).setVisibility(View.VISIBLE);
                            }
						}
						else
						{
							ePageView.isLastLoad=false;
						}
					}
				}
			});
		}
	}
	
	/**
	 * 到发布原创活动页面
	 */
	private void  goActivitiesCamera() {
		// The camera screen opens only from the callback passed to getUserInfoHandle, so it waits
		// on that call.
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			
			@Override
			public void handle(Object param) {
				activity.startActivity(new Intent(activity,ActivitiesCameraActivity.class));
			}
		},null,true);
	}
	
}
