/*
 * Runs the daily mood sign-in screen: a month calendar grid shows which days already carry a
 * sign-in expression, and the user picks one of the expressions to sign in for today or, for a
 * fee, for an earlier unsigned day. initCalendar builds the grid on a background thread from the
 * server's check-in records and then refreshes the button through initBtnNowSign on the UI thread.
 * The text on btnNowSign doubles as the screen's mode ("加载中..", "立即签到", "今日已签到" or "立即补签"), and
 * onClick, checkNowSign, onItemClick and hideExpressionEdition all branch on it. Each sign-in
 * request runs on a plain thread and reports back through runOnUiThread.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lorleria.chaoyihui.adapter.CalendarAdapter;
import com.lorleria.chaoyihui.adapter.ExpressionAdapter;
import com.lorleria.chaoyihui.entity.ECalendar;
import com.lorleria.chaoyihui.entity.ECalendarTag;
import com.lorleria.chaoyihui.entity.EExpression;
import com.lorleria.chaoyihui.entity.EExpressionTag;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.listener.MyGridViewOnPullEventListener;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 签到领潮币界面
 *
 */
public class RegistrationActivity extends ChaoYiHuiSubActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<GridView>{
	
	private GridView gvExpression;							//心情表情控件
	private LinearLayout llSelectMood,llExpressionEdition;	//选择心情控件，表情编辑区
	private Button btnNowSign;								//立即签到按钮
	
	private TextView tvMood;								//心情文字
	private ImageView ivExpression;							//心情表情容器
	
	private LinearLayout llCalendar;						//日历父容器
	private PullToRefreshGridView gvCalendar;				//日历控件
	private ProgressBar pbLoading;							//日历加载提示条
	
	private LinearLayout llGameBg;							//游戏背景
	
	private List<EExpression> eExpressions;					//表情实体
	private List<ECalendar> eCalendars;						//日历实体
	private CalendarAdapter calendarAdapter;				//日历适配器
	
	/**
	 * year, month and week are written by the loader thread in initCalendar; week is the
	 * DAY_OF_WEEK of the month's first day, and today is the day of the month. registration is an
	 * index into eExpressions, and -1 means no sign-in for today has been found.
	 */
	private int year,month,today,week,registration=-1;//选择表情，服务器返回签到表情
	/**
	 * Index of the expression picked for today's sign-in, or -1 until one is tapped in the
	 * expression grid.
	 */
	private int selectedExpression=-1;
	
	private HttpConnector httpConnector;					//网络解析器
	private MenuItem subMenuItem;							//子菜单实体
	
	/**
	 * Each value is -1 while unset; retroactiveWealth is fetched only once, and calendar taps are
	 * ignored until it is known.
	 */
	private int retroactiveDay=-1,retroactiveExpression=-1,retroactiveWealth=-1;		//补签日期，补签表情，补签消耗潮币
	
	private UserUtils userUtils;			//用户工具
	
	//下拉刷新事件
	private MyGridViewOnPullEventListener myGridViewOnPullEventListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViews must run before init, because init uses the views. The loader's UI callback
		// uses the pull listener created in setListener; that callback is posted to the UI thread,
		// so it can only run after onCreate has returned.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_registration);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		gvExpression=(GridView) findViewById(R.id.gvExpression);
		llSelectMood=(LinearLayout) findViewById(R.id.llSelectMood);
		btnNowSign=(Button) findViewById(R.id.btnNowSign);
		llExpressionEdition=(LinearLayout) findViewById(R.id.llExpressionEdition);
		tvMood=(TextView) findViewById(R.id.tvMood);
		ivExpression=(ImageView) findViewById(R.id.ivExpression);
		llCalendar=(LinearLayout) findViewById(R.id.llCalendar);
		gvCalendar=(PullToRefreshGridView) findViewById(R.id.gvCalendar);
		pbLoading=(ProgressBar) findViewById(R.id.pbLoading);
		llGameBg=(LinearLayout) findViewById(R.id.llBg);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a help item that shows the sign-in rules in an alert; returning false from the
		// click handler leaves the event unconsumed.
		menu.add("签到规则").setIcon(R.drawable.chaoyihui_icon_question)
		.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				AppChaoYiHui.getSingleton().alertUtil.showAlert("签到赢潮币",
						"心情签到，记录每天的美好生活。用户每天签到1次可获得1个潮币，连续签到5天更可额外获得5个潮币，机智的少年们，快快来签到吧！");
				return false;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	protected void init() {
		// Creates the connector before the calendar load starts, since the loader thread calls it.
		initBar("签到领潮币");
		
		httpConnector=new HttpConnector();
		userUtils=new UserUtils(this, httpConnector);
		
		initExpressions();
		eCalendars=new ArrayList<ECalendar>();
		// The adapter keeps eExpressions and eCalendars, so initCalendar refills eCalendars in
		// place rather than assigning a new list.
		calendarAdapter=new CalendarAdapter(eExpressions,eCalendars,this);
		gvCalendar.setAdapter(calendarAdapter);
		
		pbLoading.setVisibility(View.VISIBLE);
		initCalendar();
		
		llGameBg.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_limit_buy_bg));
	}

	@Override
	protected void setListener() {
		gvExpression.setOnItemClickListener(this);
		llSelectMood.setOnClickListener(this);
		btnNowSign.setOnClickListener(this);
		gvCalendar.setOnRefreshListener(this);
		
		myGridViewOnPullEventListener=new MyGridViewOnPullEventListener();
		gvCalendar.setOnPullEventListener(myGridViewOnPullEventListener);
		gvCalendar.setOnItemClickListener(this);
	}
	
	/**
	 * 初始化立即签到按钮
	 */
	private void initBtnNowSign(){
		// If today is already signed, shows that day's expression, text and color and gives the
		// button the pressed look; otherwise it resets to the placeholder and offers "立即签到".
		if(registration!=-1){
			EExpression eExpression=eExpressions.get(registration);
			tvMood.setText(eExpression.text);
			imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_REGISTRATION+eExpression.imgUrl, ivExpression, defOptions2);
			llSelectMood.setBackgroundColor(getResources().getColor(eExpression.color));
			btnNowSign.setText("今日已签到");
			btnNowSign.setBackgroundResource(R.drawable.chaoyihui_btn_default_press);
		}else{
			restoreDefaultBtnNowSign();
			btnNowSign.setText("立即签到");
			btnNowSign.setBackgroundResource(R.drawable.chaoyihui_btn_default);
		}
	}
	
	/**
	 * Placeholder state: the first expression's image on a grey background with the "选择心情" prompt.
	 */
	private void restoreDefaultBtnNowSign(){
		tvMood.setText("选择心情");
		imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_REGISTRATION+eExpressions.get(0).imgUrl, ivExpression, defOptions2);
		llSelectMood.setBackgroundColor(getResources().getColor(R.color.font_grey));
	}
	
	private void initCalendar(){
		// Resets to the not-signed state and the loading label; onClick ignores mood taps and
		// checkNowSign does nothing while this label is shown.
		hideExpressionEdition();
		registration=-1;
		
		btnNowSign.setText("加载中..");
		btnNowSign.setBackgroundResource(R.drawable.chaoyihui_btn_default_press);
		
		today=AppChaoYiHui.getSingleton().dateUtil.getNowDay();
		
		new Thread(){
			public void run(){
				// The list is rebuilt on every load and refresh into a new list, which replaces the
				// shown one only on the UI thread.
				final List<ECalendar> newCalendars=new ArrayList<ECalendar>();
				
				Calendar cal=Calendar.getInstance();
				year=cal.get(Calendar.YEAR);	//当前年份
				month=cal.get(Calendar.MONTH) + 1;	//当前月份
				cal.set(Calendar.DATE, 1);	//把日期设置为当月第一天
				// The grid starts on Sunday, so week-1 blank cells with day -1 come first. If the
				// 1st is a Tuesday, week is 3 and cells 0 and 1 are blank.
				week=cal.get(Calendar.DAY_OF_WEEK); //1:星期天，2:星期一..
				
				// 补齐空日历格
				for(int i = 1; i < week; i++){
					ECalendar eCalendar=new ECalendar();
					eCalendar.day=-1;
					newCalendars.add(eCalendar);
				}
				
				// From the 1st, adding a month and then subtracting a day lands on this month's
				// last day; for a 30-day month this gives 30.
				cal.add(Calendar.MONTH, 1);
				cal.add(Calendar.DATE, -1);//把日期回调一天,即当前月的最后一天
				int dayInMonth = cal.get(Calendar.DATE);//获取有多少天
				
				//按自然顺序生成月历日期
				for(int i = 1; i <= dayInMonth; i++){
					ECalendar eCalendar=new ECalendar();
					eCalendar.day=i;
					eCalendar.face=-1;
					newCalendars.add(eCalendar);
				}
				
				// The make-up price is requested only while still unknown, so later refreshes skip
				// that call.
				if(retroactiveWealth==-1){
					retroactiveWealth=httpConnector.getRetroactiveWealth();
				}
				
				//加载当月的签到记录，填入已签到表情
				int face;
				List<ECalendar> historyECalendars=httpConnector.getCheckinList();
				if(historyECalendars!=null){
					for (ECalendar eCalendar : historyECalendars) {
						face=eCalendar.face;		//获取历史记录中签到的表情内容
						// Maps a day to its grid cell after the blank cells: with week 3, day 1
						// goes to index 3+1-2=2, the first cell after the two blanks.
						newCalendars.get(week+eCalendar.day-2).face=face;
						// A record for today's day number sets registration to its face, and
						// initBtnNowSign then shows the signed state.
						if(today==eCalendar.day){	//如果是今天的签到记录，直接修改
							registration=face;
						}
					}
				}
				
				// The new list is filled off the UI thread; the shown list is replaced, the adapter
				// notified and the views updated only back on the UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						eCalendars.clear();
						eCalendars.addAll(newCalendars);
						calendarAdapter.notifyDataSetChanged();
						pbLoading.setVisibility(View.GONE);
						initBtnNowSign();
						
						// Ends the pull-to-refresh state, so a later pull can start another load.
						gvCalendar.onRefreshComplete();
						myGridViewOnPullEventListener.initDateTime();
					}
				});
			}
		}.start();
	}

	/**
	 * 初始化表情列表
	 */
	private void initExpressions() {
		eExpressions=new ArrayList<EExpression>();
		eExpressions.add(new EExpression("chaoyihui_registration_expression_1.png", "血拼去", R.color.rand_1));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_2.png", "捂着睡", R.color.rand_2));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_3.png", "烦", R.color.rand_3));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_4.png", "玩命加班中", R.color.rand_4));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_5.png", "寂寞", R.color.rand_5));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_6.png", "垫着睡", R.color.rand_6));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_7.png", "读书", R.color.rand_7));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_8.png", "唱K", R.color.rand_8));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_9.png", "看电影", R.color.rand_9));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_10.png", "运动", R.color.rand_10));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_11.png", "委屈", R.color.rand_11));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_12.png", "减肥", R.color.rand_12));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_13.png", "惊喜", R.color.rand_11));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_14.png", "学霸养成中", R.color.rand_10));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_15.png", "聚会", R.color.rand_9));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_16.png", "抓狂", R.color.rand_8));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_17.png", "遛狗", R.color.rand_7));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_18.png", "想你", R.color.rand_6));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_19.png", "回家", R.color.rand_5));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_20.png", "泡吧", R.color.rand_4));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_21.png", "下班求约会", R.color.rand_3));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_22.png", "傻", R.color.rand_2));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_23.png", "难过", R.color.rand_1));
		eExpressions.add(new EExpression("chaoyihui_registration_expression_24.png", "旅行中", R.color.rand_2));
		
		gvExpression.setAdapter(new ExpressionAdapter(eExpressions, this));
	}

	@Override
	public void onClick(View v) {
		// A mood-area tap while the picker is open closes it. While the picker is closed, a tap
		// opens it only if today is unsigned, and taps are ignored while loading.
		switch (v.getId()) {
		case R.id.llSelectMood:
			if(!"加载中..".equals(btnNowSign.getText())){
				if(llExpressionEdition.getVisibility()==View.VISIBLE){
					hideExpressionEdition();
				}else{
					if(registration==-1){
						showExpressionEdition();
					}
				}
			}
			break;
		case R.id.btnNowSign:
			checkNowSign();
			break;
		default:
			break;
		}
	}

	private void checkNowSign() {
		// The mode branch runs inside the handler passed to getUserInfoHandle. The loading and
		// "今日已签到" labels match no branch, so pressing the button in those modes does nothing.
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			
			@Override
			public void handle(Object obj) {
				// Make-up mode needs both a confirmed day and a chosen expression before a request
				// is sent.
				if("立即补签".equals(btnNowSign.getText())){
					if(retroactiveDay!=-1){
						if(retroactiveExpression==-1){
							AppChaoYiHui.getSingleton().alertUtil.showToast("请选择一个补签表情哦！");
						}else{
							goRetroactive();
						}
					}
				}else if("立即签到".equals(btnNowSign.getText())){
					// Without a chosen expression the user gets a toast and the picker opens, so
					// the next tap in the grid sets selectedExpression.
					if(selectedExpression==-1){
						AppChaoYiHui.getSingleton().alertUtil.showToast("请选择一个签到表情哦！");
						if(llExpressionEdition.getVisibility()!=View.VISIBLE){
							showExpressionEdition();
						}
					}else{
						goNowSign();
					}
				}
			}
		},null,true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open expression picker before it can leave the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && llExpressionEdition.getVisibility()==View.VISIBLE) {
			hideExpressionEdition();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 发送签到请求
	 */
	private void goNowSign() {
		hideExpressionEdition();
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在发送签到请求...");

		new Thread(){
			public void run(){
				// A null date sends today's sign-in. Status "-1" gets the already-signed alert and
				// "0" the network-failure alert. Any other value counts as success and is shown as
				// the number of consecutive days.
				final String status=httpConnector.sendCheckin2(selectedExpression,null);
				
				if("-1".equals(status)){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("签到失败",
									"今天已经签到过了，不能重复签到哦！明天再来吧！");
						}
					});
				}else if("0".equals(status)){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("签到失败",
									"很抱歉，签到失败！请检查网络状态后重试！");
						}
					});
				}else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("签到成功",
									"恭喜您，签到成功！每天签到一次获赠一个潮币~你已连续签到"+status+"天，连续签到5天即可额外获得5个潮币哦！");
							// Sets the signed state at once; initCalendar then resets registration
							// to -1 and shows the loading label until the server record sets it
							// again.
							registration=selectedExpression;
							
							initBtnNowSign();
							initCalendar();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 显示表情列表区域
	 */
	private void showExpressionEdition() {
		// The picker and the calendar take the same space: one is shown with its animation while
		// the other is hidden.
		llExpressionEdition.setVisibility(View.VISIBLE);
		llExpressionEdition.setAnimation(AnimationUtils.loadAnimation(this, R.anim.chaoyihui_anim_top_in));
		
		llCalendar.setVisibility(View.GONE);
		llCalendar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.chaoyihui_anim_bottom_out));
	}
	
	/**
	 * 隐藏表情列表区域
	 */
	private void hideExpressionEdition() {
		// Only acts when the picker is open, so calling it when it is closed (as initCalendar
		// does) changes nothing.
		if(llExpressionEdition.getVisibility()==View.VISIBLE){
			llExpressionEdition.setVisibility(View.GONE);
			llExpressionEdition.setAnimation(AnimationUtils.loadAnimation(this, R.anim.chaoyihui_anim_top_out));
			
			llCalendar.setVisibility(View.VISIBLE);
			llCalendar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.chaoyihui_anim_bottom_in));
			
			// Closing the picker in make-up mode leaves that mode: the button and calendar reload
			// and the chosen day and expression are cleared.
			if("立即补签".equals(btnNowSign.getText())){
				initBtnNowSign();
				initCalendar();
				
				retroactiveDay=-1;
				retroactiveExpression=-1;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		// The grid position is the expression index sent to the server and stored as a calendar
		// face.
		case R.id.gvExpression:
			EExpressionTag eExpressionTag=(EExpressionTag) view.getTag();
			
			EExpression eExpression=eExpressionTag.eExpression;
			tvMood.setText(eExpression.text);
			imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_REGISTRATION+eExpression.imgUrl, ivExpression, defOptions2);
			llSelectMood.setBackgroundColor(getResources().getColor(eExpression.color));
			
			// The same grid sets the make-up expression in make-up mode, and today's expression in
			// any other mode.
			if("立即补签".equals(btnNowSign.getText())){
				retroactiveExpression=position;
			}else{
				selectedExpression=position;
			}
			break;

		default:
			// Any other grid is the calendar; taps do nothing until the make-up price has loaded.
			if(retroactiveWealth==-1){
				break;
			}
			final ECalendarTag eCalendarTag=(ECalendarTag) view.getTag();
			
			// Only real day cells with no sign-in and a day number before today can be made up;
			// blank cells and today or later days are ignored.
			if(eCalendarTag!=null&&eCalendarTag.eCalendar!=null&&eCalendarTag.eCalendar.day!=-1
					&&eCalendarTag.eCalendar.face==-1&&eCalendarTag.eCalendar.day<today){
				
				AppChaoYiHui.getSingleton().alertUtil.showAlert(month+"月"+eCalendarTag.eCalendar.day+"日补签",
						"补签本次需消耗"+retroactiveWealth+"个潮币","确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The day is stored only when the user confirms, so cancelling leaves the
						// screen in its old mode.
						retroactiveDay=eCalendarTag.eCalendar.day;
						initRetroactive();
					}
				}, true);
			}
			break;
		}
	}
	
	/**
	 * 初始化补签界面
	 */
	private void initRetroactive() {
		// Closes the confirm popup, then switches the label to "立即补签", which is the flag the other
		// handlers read for make-up mode.
		AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		
		btnNowSign.setBackgroundResource(R.drawable.chaoyihui_btn_default);
		btnNowSign.setText("立即补签");
		
		restoreDefaultBtnNowSign();
		showExpressionEdition();
	}
	
	/**
	 * 补签
	 */
	private void goRetroactive(){
		final int expression=retroactiveExpression;	//被隐藏后内容会被恢复默认值
		// Builds year-month-day with no zero padding, so month 3 and day 5 give "...-3-5".
		final String date=year+"-"+month+"-"+retroactiveDay;
		hideExpressionEdition();
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在发送补签请求...");
		
		new Thread(){
			public void run(){
				// Status "-1" means the day already has a sign-in, "-2" too few coins and "0" a
				// network failure; any other value is taken as success.
				final String status=httpConnector.sendCheckin2(expression, date);
				
				if("-1".equals(status)){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("补签失败",
									"该日期已经签到过了，不能重复签到哦！");
						}
					});
				}else if("-2".equals(status)){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("潮币不足",
									"很抱歉，您的潮币不足，快去赚取足够潮币后再来吧！。");
						}
					});
				}else if("0".equals(status)){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("补签失败",
									"很抱歉，补签失败！请检查网络状态后重试！");
						}
					});
				}else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("补签成功",
									"恭喜您，补签成功！快截图炫耀下~");
							
							// Reloads the calendar so the made-up day shows its expression.
							initBtnNowSign();
							initCalendar();
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// A pull reloads the whole month, including today's sign-in state.
		initCalendar();
	}
}
