/*
 * Sets up the wealth ranking list screen. init colours the page, adds a bottom item that calls
 * UserUtils.getUserInfoHandle when tapped, and hands an adapter and a load callback to
 * ListUtils.getPageView. Each load first refreshes the current user's line in tvMyRank through
 * UserUtils and then returns HttpConnector.getRanking(). The loader ignores its page arguments, so
 * the whole ranking comes from one request.
 */
package com.lorleria.chaoyihui.handler;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.RankingAdapter;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;
import com.lorleria.chaoyihui.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class InitRanking implements IListViewInitHandle {

	private HttpConnector httpConnector;
	private ChaoYiHuiSubActivity activity;
	private EPageView ePageView;
	private UserUtils userUtils;

	@Override
	public EPageView init(ChaoYiHuiSubActivity activity, View viewParent, Object headView, ListUtils listUtils, HttpConnector httpConnector, int type) {
		this.httpConnector = httpConnector;
		this.activity = activity;
		// UserUtils is built from the activity and connector stored just above, so those
		// assignments must come first.
		this.userUtils=new UserUtils(this.activity, this.httpConnector);
		
		this.activity.findViewById(R.id.rlParentLayout).setBackgroundColor(this.activity.getResources().getColor(R.color.list_item_normal));
		
		LinearLayout llItems = (LinearLayout) this.activity.findViewById(R.id.llItems);
		LinearLayout llItems2 = (LinearLayout) this.activity.findViewById(R.id.llItems2);
		
		// Inflated without a parent and appended to llItems2.
		View viewRanking=this.activity.getLayoutInflater().inflate(R.layout.chaoyihui_include_ptrg_list_item_bottom_ranking, null);
		viewRanking.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InitRanking.this.userUtils.getUserInfoHandle(null, null, true);
			}
		});
		this.activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_61.png", ((ImageView) viewRanking.findViewById(R.id.ivBottomIcon)),this.activity.defOptions3);
		llItems2.addView(viewRanking);

		final List<EUser> datas = new ArrayList<EUser>();
		RankingAdapter adapter = new RankingAdapter(datas, this.activity);
		ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle() {

			@Override
			public Object handle(Object value1, Object value2) {
				// The first handle writes the user's wealth and rank into tvMyRank; the second
				// replaces the text with a login prompt.
				InitRanking.this.userUtils.updUserInfoHandle(new ISimpleValueHandle() {
					@Override
					public void handle(Object value) {
						EUser eUser=(EUser) value;
						((TextView) InitRanking.this.activity.findViewById(R.id.tvMyRank)).setText("我的潮币: "+eUser.wealth+"   当前排名: "+eUser.rank);
					}
				},new ISimpleHandle() {
					@Override
					public void handle() {
						((TextView) InitRanking.this.activity.findViewById(R.id.tvMyRank)).setText("登录查看我的潮币榜排名");
					}
				});
				// value1 and value2 are never read, so every refresh asks for the same full
				// ranking.
				return InitRanking.this.httpConnector.getRanking();
			}
		};

		// No item click handler is passed, so ranking rows have no tap action.
		this.ePageView = listUtils.getPageView(activity, viewParent, null, null, datas, adapter, headView, loadDatasHandle, null);
		this.ePageView.ptrgvList.setMode(Mode.PULL_DOWN_TO_REFRESH);

		return this.ePageView;
	}

	@Override
	public EPageView getCurrentPageView() {
		return this.ePageView;
	}

	@Override
	public void initMenu(Menu menu, int type) {

	}
}
