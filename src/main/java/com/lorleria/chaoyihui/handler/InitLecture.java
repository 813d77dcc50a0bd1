/*
 * Sets up the lecture list. init builds an adapter over an empty list, a loader that fetches one
 * page per index through httpConnector.getDonations, and a click handler that opens a web view.
 * ListUtils.getPageView then assembles the page, and the returned EPageView is kept for
 * getCurrentPageView.
 */
package com.lorleria.chaoyihui.handler;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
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

//讲座主页的处理类
public class InitLecture implements IListViewInitHandle{
	private ChaoYiHuiSubActivity activity;
	private int type;
	private EPageView ePageView;

	@Override
	public EPageView init(ChaoYiHuiSubActivity activity, View rootView,Object handle, final ListUtils listUtils, final HttpConnector httpConnector, int type) {
		this.activity = activity;
		this.type = type;
		RelativeLayout rlParentLayout = (RelativeLayout) activity.findViewById(R.id.rlParentLayout);
		rlParentLayout.setBackgroundColor(activity.getResources().getColor( R.color.list_item_normal));
		
		//设置数据列表
		final ArrayList<ELecture> datas = new ArrayList<ELecture>();
		// The adapter is given null as its third argument, so it receives no handler here.
		final LectureAdapter adapter=new LectureAdapter(datas, activity, null);
		final ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle() {
			public Object handle(Object o1, Object o2) {
				// The search text argument is ignored; only the page index reaches the request.
				int pageIndex = (Integer) o2;
				return httpConnector.getDonations(pageIndex);
			}
		};
		//listview 的item的点击事件处理类
		final ISimpleValueHandle onItemClickHandle = new ISimpleValueHandle() {
			public void handle(Object o) {
				View convertView = (View) o;
				ELectureTag eLectureTag = (ELectureTag) convertView.getTag();
				// Rows without a lecture tag ignore the click.
				if( eLectureTag != null ) {
					//讲座的跳转
					ELecture eLecture=eLectureTag.eLecture;
					Intent intent = new Intent(InitLecture.this.activity, WebViewActivity.class);
					// The web view gets a detail page address ending in the lecture's id, with its
					// name as title and its name, image and text as the sharing content.
					intent.putExtra("LOAD_URL_NAME", "http://wap.campus-portal.example:8011/showAuditorium.aspx?id="+eLecture.id);
					intent.putExtra("LOAD_TITLE_NAME", eLecture.name);
					intent.putExtra("SHARE_NAME", eLecture.name);
					intent.putExtra("SHARE_IMG", eLecture.img);
					intent.putExtra("SHARE_TXT", eLecture.txt);
					InitLecture.this.activity.startActivity(intent);
				}
			}
		};
		//显示列表 
		ePageView = listUtils.getPageView(activity, rootView , null, null, datas,   adapter,  handle,    loadDatasHandle,  onItemClickHandle);
		return ePageView;
	}

	@Override
	public void initMenu(Menu menu,int position) {
		
	}

	@Override
	public EPageView getCurrentPageView() {
		return ePageView;
	}
	
}
