/*
 * Sets up a paged list of lecture items: it tints the background and action bar, builds an adapter
 * over an initially empty list, and hands that list, the adapter, a page loader and a click
 * handler to ListUtils.getPageView, keeping the returned page view. The loader fetches each
 * requested page through HttpConnector.getChaoRenChaoShi, and a tapped row opens WebViewActivity
 * with that lecture's title and share data. The action bar logo loads asynchronously, and initMenu
 * adds an about item that shows a fixed alert. getCurrentPageView returns null until init has run.
 */
package com.lorleria.chaoyihui.handler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.WebViewActivity;
import com.lorleria.chaoyihui.adapter.LectureAdapter;
import com.lorleria.chaoyihui.entity.ELecture;
import com.lorleria.chaoyihui.entity.ELectureTag;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;

import java.util.ArrayList;

public class InitChaoRenChaoShi implements IListViewInitHandle
{
	/**
	 * Stored by init so the click handler can start activities from it.
	 */
	private ChaoYiHuiSubActivity activity;
	private EPageView ePageView;
	private HttpConnector httpConnector;
	
	// 初始化列表页
	public EPageView init(final ChaoYiHuiSubActivity activity,
			View pageView, Object data, final ListUtils listUtils,
			final HttpConnector hc, int type)
	{

		this.activity = activity;
		this.httpConnector = hc;
		
        //设置背景颜色
        activity.findViewById(R.id.llBg).setBackgroundColor(activity.getResources().getColor(R.color.crcs));
        //设置ActionBar背景颜色
        activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.crcs)));
		
		// The same list instance goes to the adapter and to getPageView, so both work on one
		// backing list.
		final ArrayList<ELecture> datas = new ArrayList<ELecture>();

		// The third argument is an icon URL built from the constant icon folder plus a fixed file
		// name.
		final LectureAdapter adapter = new LectureAdapter(datas,activity,AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_67.png");
		
		ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle()
		{
			public Object handle(Object obj1, Object obj2)
			{
				// obj2 must be an Integer page number or this cast throws ClassCastException; obj1
				// is ignored.
				int page = (Integer) obj2;

				// Whatever getChaoRenChaoShi returns is handed back unchanged to the caller of
				// this handler.
				return hc.getChaoRenChaoShi(page);
			}
		};
		
		ISimpleValueHandle onItemClickHandle = new ISimpleValueHandle()
		{
			@Override
			public void handle(Object obj)
			{
				// obj is expected to be the clicked row View, whose tag carries the lecture.
				View item = (View)obj;
				ELectureTag eLectureTag=(ELectureTag)item.getTag();
				// A row without a tag does nothing; a tag of another type would already have
				// failed the cast above.
				if(eLectureTag!=null)
				{
					ELecture eLecture=eLectureTag.eLecture;
					Intent intent = new Intent(InitChaoRenChaoShi.this.activity, WebViewActivity.class);
		    		intent.putExtra("INTENT_FLAG_IMG",  AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_66.png");
					// A color resource id, not text, is sent under the content key.
					intent.putExtra("INTENT_FLAG_CONTENT", R.color.crcs);
					
					// The page address is formed by appending the lecture id as the id query
					// parameter.
					intent.putExtra("LOAD_URL_NAME", "http://wap.app-portal.example:8011/showAuditorium.aspx?id="+eLecture.id);
					intent.putExtra("LOAD_TITLE_NAME", eLecture.name);
					
					// Name, image and text are passed so the web view can offer sharing.
					intent.putExtra("SHARE_NAME", eLecture.name);
					intent.putExtra("SHARE_IMG", eLecture.img);
					intent.putExtra("SHARE_TXT", eLecture.txt);
					
					InitChaoRenChaoShi.this.activity.startActivity(intent);
				}
			}
		};
		
		//加载app icon
		activity.imageLoader.loadImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_66.png", activity.defOptions3, new ImageLoadingListener()
		{
			
			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason)
			{
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage)
			{
				// Runs only on success; on failure or cancellation the logo stays as it was.
				activity.getSupportActionBar().setLogo(new BitmapDrawable(loadedImage));
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
				
			}
		});
		
		// The two nulls and data are passed through as given; the result is kept for
		// getCurrentPageView.
		ePageView = listUtils.getPageView(activity, pageView, null, null, datas,
				adapter, data, loadDatasHandle, onItemClickHandle);
		
		//下拉刷新和上拉加载更多背景颜色
		ePageView.ptrgvList.setHeaderLoadingAndFooterLayoutBackground(R.color.white);
		
		return ePageView;
	}
	
	/**
	 * Returns null until init has run.
	 */
	public EPageView getCurrentPageView()
	{
		return ePageView;
	}

	public void initMenu(Menu menu, int type)
	{
		// The item has a fixed title and appears in the action bar only when there is room.
		menu.add("关于").setIcon(R.drawable.chaoyihui_icon_question)
				.setOnMenuItemClickListener(
						new com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener()
						{

							@Override
							public boolean onMenuItemClick(
									com.actionbarsherlock.view.MenuItem item)
							{
								// Shows a fixed title and body through the app-wide alert utility
								// singleton.
								AppChaoYiHui.getSingleton().alertUtil.showAlert("做最好的新闻", "《羊城晚报》 创刊于1957年10月1日，是新中国成立后创办的第一张大型综合性晚 报。五十年来，《羊城晚报》立足广州及珠三角地区，面向全国发行，一直以其活泼精彩的内容和平易亲民的作风吸引着广大读者。“有华人的地方，就有《羊城晚报》”，它深远的影响，令其成为中国新闻传播业的经典名牌。截止至2007年年底，《羊城晚报》已连续27年发行量超过100万份，连续四年入选“中国品牌500强”， 品牌价值高达55.29亿元。秉承品牌创新战略，羊城晚报向“百万大报，百年大报”的战略目标全力迈进。");
								// Returning false marks the click as not consumed, so default menu
								// handling can still proceed.
								return false;
							}
							
						}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

}
