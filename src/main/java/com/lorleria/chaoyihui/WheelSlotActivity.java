/*
 * Runs a three-reel slot machine screen that costs coins or uses a daily free draw. On the first
 * window focus a worker thread fetches the prize list, refreshes the user, and maps each prize to
 * a drawable and to its list index; back on the UI thread the grid and the three reel adapters are
 * filled from that same list. Touching the lever area asks for confirmation, then a worker thread
 * buys a draw whose result record decides where the reels stop, while the lever and its base
 * animate. When all three reels report that scrolling finished, matching reels open the
 * prize-claim flow. The spin state, the draw record, the prize list and the index map are shared
 * across these steps and threads.
 */
package com.lorleria.chaoyihui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.adapter.WheelSlotPrizeAdapter;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.entity.EWheelSlot;
import com.lorleria.chaoyihui.entity.EWheelSlotPrize;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.wheelslot.OnWheelChangedListener;
import com.lorleria.chaoyihui.wheelslot.OnWheelScrollListener;
import com.lorleria.chaoyihui.wheelslot.WheelView;
import com.lorleria.chaoyihui.wheelslot.adapters.AbstractWheelAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 拉拉赢潮币
 */
public class WheelSlotActivity extends ChaoYiHuiSubActivity implements OnClickListener,OnTouchListener{
	private LinearLayout llBg;									//内容区域
	private TextView tvBottom;									//滚轴底层
	private TextView tvGoldLogo;								//潮币图标
	private TextView tvGold;									//潮币余额
	private RelativeLayout rlSlotBase;							//滚轴放置基础布局
	private Button btnBall;										//拉杆
	private RelativeLayout rlClick;								//点击区域
	private RelativeLayout rlPrizeListClick;					//弹出列表点击部分
	private RelativeLayout rlPrizeList;							//弹出列表整体
	private GridView gvPrizeList;								//弹出列表网格
	private TextView tvPrizeListArrows1;						//奖品列表左箭头
	private TextView tvPrizeListArrows2;						//奖品列表右箭头
	/**
	 * Filled by loadPrizesResource with prize id to list index; a repeated id keeps the last
	 * index. startSlot reads it to turn a winning prize id into a reel stop position.
	 */
	public Map<String,Integer> positionMap = new HashMap<String,Integer>();//以奖品ID存储的位置值
	/**
	 * Window focus can change many times; this flag lets the first full prize load happen only
	 * once.
	 */
	private boolean isLoad=false;								//是否被加载过
	private HttpConnector httpConnector;
	/**
	 * Written on a worker thread in initWheelSlotPrizes and read on the UI thread afterwards; the
	 * grid, the reels and positionMap all index into this one list.
	 */
	private List<EWheelSlotPrize> eWheelSlotPrizes;				//所有奖品
	/**
	 * Image forced onto the last prize in the list, whatever its position would otherwise name.
	 */
	private int slotLastRid = R.drawable.chaoyihui_wheel_slot_prize_20;				//老虎机最后一位要显示的资源ID
	private SlotMachineAdapter slotMachineAdapter1;
	private SlotMachineAdapter slotMachineAdapter2;
	private SlotMachineAdapter slotMachineAdapter3;
	private WheelSlotPrizeAdapter wheelSlotPrizeAdapter;
	private TextView tvStatus;
	/**
	 * Shown in the confirmation text and subtracted locally from the user's balance after a paid
	 * draw.
	 */
	private int wheelSlotWealth=3;								//老虎机支出潮币数
	/**
	 * Set by each reel's scroll start and cleared only after the third reel finishes; it blocks
	 * new spins and makes back press ask first.
	 */
	private boolean wheelScrolled=false;		  				//是否正在滚轴滚动中
	private int revealNumber = 0;		  				        //已经滚动完成的轮数
	/**
	 * The lever distances need laid-out views, so they are measured at the first spin and cached.
	 */
	private boolean isInit = false;								//初始化
	private int btnBallStart;									//开始时拉杆移动位置
	private int btnBallEnd;										//结束时拉杆移动位置
	private int pulldownTime = 350;								//拉杆展开时间
	private int riseTime = 200;									//拉杆收回时间
	private TextView tvUpDown;									//拉杆上下底座
	private int tvUpDownStart;									//上下底座开始移动位置
	private int tvUpDownEnd;									//上下底座结束移动位置
	/**
	 * Set by buyWheelSlotLottery; startSlot reads its pid to pick stop positions and the claim
	 * request sends its id.
	 */
	private EWheelSlot eWheelSlot;								//本次中奖信息
	private UserUtils userUtils;
	/**
	 * True only when the server answered "1"; cleared locally after a free draw succeeds.
	 */
	private boolean isDailyFree = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.chaoyihui_activity_wheel_slot);
        // Views must be found before init() touches them, and listeners are attached only after
        // init().
        findViews();
        init();
        setListener();
	}
	
	@Override
	protected void findViews() {
		llBg = (LinearLayout)findViewById(R.id.llBg);
		tvBottom=(TextView)findViewById(R.id.tvBottom);
		tvGoldLogo=(TextView)findViewById(R.id.tvGoldLogo);
		tvGold=(TextView)findViewById(R.id.tvGold);
		tvStatus=(TextView)findViewById(R.id.tvStatus);
		tvUpDown=(TextView)findViewById(R.id.tvUpDown);
		rlSlotBase=(RelativeLayout)findViewById(R.id.rlSlotBase);
		btnBall=(Button)findViewById(R.id.btnBall);
		rlClick=(RelativeLayout)findViewById(R.id.rlClick);
		rlPrizeListClick=(RelativeLayout)findViewById(R.id.rlPrizeListClick);
		rlPrizeList=(RelativeLayout)findViewById(R.id.rlPrizeList);
		tvPrizeListArrows1=(TextView)findViewById(R.id.tvPrizeListArrows1);
		tvPrizeListArrows2=(TextView)findViewById(R.id.tvPrizeListArrows2);
		gvPrizeList=(GridView)findViewById(R.id.gvPrizeList);
	}


	@Override
	protected void init() {
		initBar("拉拉赢潮币");
		// A null first adapter marks the first pass, which also creates httpConnector and
		// userUtils; updWealthUI below depends on userUtils from this branch. A later pass only
		// reruns initWheelSlotPrizes(false), which refreshes the daily-free flag.
		if(this.slotMachineAdapter1==null){//第一次进入
			llBg.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_limit_buy_bg));
			btnBall.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_slot_ball));
			tvBottom.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_slot_bottom));
			tvUpDown.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_slot_up_down));
			tvGoldLogo.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_gold));
			rlPrizeListClick.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_slot_temp));
			tvPrizeListArrows1.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_slot_list_open));
			tvPrizeListArrows2.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_slot_list_open));
			slotMachineAdapter1 = initWheel(R.id.wvSlot1);   //初始化第1个滚动条 
			slotMachineAdapter2 = initWheel(R.id.wvSlot2);   //初始化第2个滚动条
			slotMachineAdapter3 = initWheel(R.id.wvSlot3);   //初始化第3个滚动条
			httpConnector=new HttpConnector();
			userUtils=new UserUtils(this,httpConnector);
		}else{//需要重新初始化所有奖品
			initWheelSlotPrizes(false);
		}
		updWealthUI();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Loading waits for window focus instead of onCreate; isLoad keeps later focus changes
		// from reloading.
		if(!isLoad){
			isLoad=true;
			initWheelSlotPrizes(true);
		}
	}
	
	/**
	 * 初始化所有滚动条的奖品
	 */
	private void initWheelSlotPrizes(final boolean isAllInit){
		// If the loading alert calls back, the popup is closed and onBackPressed runs, which
		// leaves the screen unless a spin is in progress.
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在更新奖品列表..", new ISimpleValueHandle() {
			@Override
			public void handle(Object obj) {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				onBackPressed();
			}
		});
		// Network calls run on this thread; every view change is posted back through
		// runOnUiThread.
		new Thread(){
			public void run() {
				if(isAllInit){//初次进入页面
					eWheelSlotPrizes=httpConnector.getWheelSlotPrizes();
					userUtils.updUserInfoHandle(null, null);
					// Resource ids and positionMap are written here, before getSucceed builds
					// adapters from them on the UI thread.
					loadPrizesResource();//每次刷新资源的时候 去重新加载所需要的资源
				}
				// Any answer other than "1", including null, counts as no free draw.
				isDailyFree="1".equals(httpConnector.getWheelSlotDailyFree());
				WheelSlotActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null or empty list leads to an alert that finishes the activity; on a
						// refresh this checks the list kept from the first load.
						if(eWheelSlotPrizes==null||eWheelSlotPrizes.size()<=0){//如果网络出现错误情况下
							getFailure();
						}else{
							if(isAllInit){//初次进入页面
								updWealthUI();
								getSucceed();
							}else{//刷新的情况
								AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
							}
						}
					}
				});
			};
		}.start();
	}
	
	/**
	 * 更新余额UI
	 */
	private void updWealthUI(){
		// The first handler receives the current EUser and shows its balance; the second runs when
		// nobody is logged in.
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {//正常的显示已有余额
			public void handle(Object obj) {
				EUser eUser=(EUser)obj;
				tvGold.setText("潮币："+eUser.wealth);
			}
		}, new ISimpleHandle() {//没有登录的情况
			public void handle() {
				tvGold.setText("请您先登录");
			}
		}, false);
	}
	
	/**
	 * 加载所有奖品的资源
	 * 这里需要吧所有资源的ID都往集合里存
	 */
	private void loadPrizesResource(){
		// Prize i gets the drawable named chaoyihui_wheel_slot_prize_(i+1), and getIdentifier
		// yields 0 when no such drawable exists. With 5 prizes, indexes 0 to 3 use prize_1 to
		// prize_4 and index 4 is then overwritten with slotLastRid.
		if(eWheelSlotPrizes!=null&&eWheelSlotPrizes.size()>0){
			int size=eWheelSlotPrizes.size();
			for(int i=0;i<size;i++){//基础资源的加载
				eWheelSlotPrizes.get(i).rId=this.getResources()
		        .getIdentifier("chaoyihui_wheel_slot_prize_"+(i+1), "drawable",getApplicationInfo().packageName);
				positionMap.put(eWheelSlotPrizes.get(i).id, i);
			}
			eWheelSlotPrizes.get(size-1).rId=slotLastRid;//最后一条资源加载
		}
	}
	
	/**
	 * 获取所有奖品成功后的初始操作
	 */
	private void getSucceed(){
		AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		// Grid, reels and positionMap are built from the same list, so index i means the same
		// prize in all three.
		wheelSlotPrizeAdapter = new WheelSlotPrizeAdapter(eWheelSlotPrizes, this);
		gvPrizeList.setAdapter(wheelSlotPrizeAdapter);
		gvPrizeList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		slotMachineAdapter1.update();
		slotMachineAdapter2.update();
		slotMachineAdapter3.update();
	}
	
	/**
	 * 当获取失败后的处理
	 */
	private void getFailure(){
		AppChaoYiHui.getSingleton().alertUtil.showAlert("获取失败","很抱歉，奖品信息更新失败，请稍候重试！","返回",new OnClickListener() {
			public void onClick(View v) {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				finish();
			}
		},false);
		// Set after showAlert so this alert ignores the back key and the user must press the
		// button, which finishes the activity.
		AppChaoYiHui.getSingleton().alertUtil.isBackHide=false;//设置提示框不会响应返回功能
	}
	
	@Override
	protected void setListener() {
		rlClick.setOnTouchListener(this);
		rlPrizeListClick.setOnClickListener(this);
	}
	
	/**
	 * 开始滚动 
	 */
	private void startSlot(){
		// Ignored while reels are turning; revealNumber is reset so the three finish callbacks of
		// this spin are counted from zero.
		if(!wheelScrolled){//如果没有在滚动的情况
			tvStatus.setText("期待哦...");
			revealNumber = 0;
			Random random = new Random();
			int mix3 = 0;
			int mix2 = 0;
			int mix1 = 0;
			// A loss or a prize id missing from the map gives random stops; only mix3 is redrawn,
			// and only while all three are equal, so a losing spin never lands on three of a kind.
			// Example: mix1 2, mix2 2, mix3 drawn 2 is redrawn; 4 is accepted.
			if("-1".equals(eWheelSlot.pid)||this.positionMap.get(eWheelSlot.pid)==null){//未中奖或奖品不在列表中时使用随机位置
				mix1 = random.nextInt(this.eWheelSlotPrizes.size());
				mix2 = random.nextInt(this.eWheelSlotPrizes.size());
				do{
					mix3 = random.nextInt(this.eWheelSlotPrizes.size());
				}while((mix1 == mix2)&&(mix2 == mix3));
			}else{
				// A winning prize puts all three wheels on its list index, which makes
				// isAllWheelsMatching() return true when they stop.
				mix1=this.positionMap.get(eWheelSlot.pid);
				mix2=mix1;
				mix3=mix1;
			}
			// Each reel is reset to item 0 first, so whole multiples of the list size add full
			// turns without changing where it lands: with 8 prizes and index 3, reel 1 moves 83
			// items (83 mod 8 = 3), reel 2 163 and reel 3 243. The longer times make reel 1, 2 and
			// 3 stop in that order.
			mixWheel(R.id.wvSlot1, this.eWheelSlotPrizes.size() * 10 + mix1, 3000);
			mixWheel(R.id.wvSlot2, this.eWheelSlotPrizes.size() * 10 * 2 + mix2, 5000);
			mixWheel(R.id.wvSlot3, this.eWheelSlotPrizes.size() * 10 * 3 + mix3, 7000);
		}
	}
	
	/**
	 * 停止时的UI更新
	 */
	private void updateStatus() {
		// Called once per spin, after the third reel finishes.
		if (isAllWheelsMatching()) {//滚动结束后判断是否 中奖
			hidePrizeList();
			// Reel items were built from eWheelSlotPrizes in update(), so reel 1's current index
			// is also the prize index.
			final EWheelSlotPrize eWheelSlotPrize = eWheelSlotPrizes.get(getWheel(R.id.wvSlot1).getCurrentItem());
			tvStatus.setText("你太棒了！");
			AppChaoYiHui.getSingleton().alertUtil.showAlert("你太棒了！","恭喜你获得了"+eWheelSlotPrize.txt+"奖励，赶快进行领取吧！(温馨提示:继续游戏的中奖几率会更高哦！)","马上领取", new OnClickListener() {
				public void onClick(View v) {
					receivePrizes();
				}
			},false);
		} else {//滚动的最终结果不中奖的情况
			tvStatus.setText("差一点就中了!");
		}
	}
	
	/**
	 * 领取奖品
	 */
	private void receivePrizes(){
		// Runs again from the retry button after a failed claim, showing a new loading alert and
		// starting a new request thread.
		AppChaoYiHui.getSingleton().alertUtil.showLoading("奖品领取中，请稍候..", new ISimpleValueHandle() {
			@Override
			public void handle(Object obj) {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				AppChaoYiHui.getSingleton().alertUtil.showToast("领取中..请勿退出本界面");
			}
		});
		new Thread(){
			public void run() {
				receivePrizesResult();
			}
		}.start();
	}
	
	/**
	 * 奖品领取逻辑
	 */
	private void receivePrizesResult(){
		// The claim uses the id from the latest draw; "1" means claimed, "2" already claimed, and
		// any other value, null included, offers a retry.
		final String status=httpConnector.sendReceiveWheelSlotLottery(eWheelSlot.id);
		// User data is refreshed on the worker thread so the balance shown on success reflects the
		// claim.
		userUtils.updUserInfoHandle(null, null);
		this.runOnUiThread(new Runnable() {
			public void run() {
				if("1".equals(status)){//领取成功
					updWealthUI();
					AppChaoYiHui.getSingleton().alertUtil.showAlert("领取成功","本次中奖领取成功，请留意稍候的奖品通知！","确定",new OnClickListener() {
						public void onClick(View v) {
							AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						}
					},false);
					
					
				}else if("2".equals(status)){//不能领取本单奖品
					AppChaoYiHui.getSingleton().alertUtil.showAlert("领取失败","你已经领取过本次奖品了，不能重复领取哦！","确定",new OnClickListener() {
						public void onClick(View v) {
							AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						}
					},false);
				}else{//领取失败
					AppChaoYiHui.getSingleton().alertUtil.showAlert("领取失败","很抱歉，本次中奖领取失败，原因可能是系统繁忙或查询不到你的中奖记录，请稍候重试！","重试", new OnClickListener() {
						public void onClick(View v) {
							receivePrizes();
						}
					},"取消", new OnClickListener() {
						public void onClick(View v) {
							AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						}
					},null);
				}
			}
		});
	}
	
	/**
	 * 初始化每个滚动条. 
	 */
	private SlotMachineAdapter initWheel(int id) {
		// Each reel starts with the adapter's three placeholder images until update() swaps in the
		// prize list; cyclic wrapping lets long scroll counts keep landing on index count mod
		// size.
		WheelView wheel = getWheel(id);
		SlotMachineAdapter slotMachineAdapter = new SlotMachineAdapter(this);
		wheel.setViewAdapter(slotMachineAdapter);
		wheel.setCurrentItem(0);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setEnabled(false);
		return slotMachineAdapter;
	}
	
	/**
	 * 获取指定的滚动条. 
	 */
	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}

	/**
	 * 判断是否胜利了 只有3轮滚动都停止了才能判断是否获奖了
	 */
	private boolean isAllWheelsMatching() {
		// Reels 2 and 3 are compared with reel 1's index; all three must be equal.
		int value = getWheel(R.id.wvSlot1).getCurrentItem();
		return isWheelAt(R.id.wvSlot2, value) && isWheelAt(R.id.wvSlot3, value);
	}

	/**
	 * 判断是否成功了  因为只有3个滚动条都停止在同一个值的时候就可以判断成功
	 */
	private boolean isWheelAt(int id, int value) {
		return getWheel(id).getCurrentItem() == value;
	}

	/**
	 * 所有滚动条开始滚动
	 */
	private void mixWheel(int id, int round, int time) {//id对应第几个滚动条 round对应要滚动的条目数  time对应时间
		WheelView wheel = getWheel(id);//获取指定的滚动条
		// Starting from 0 makes the scroll count alone decide the landing index.
		wheel.setCurrentItem(0);//current 是当前所在条目的编号
		wheel.scroll(round, time);//每一个条滚动多少条目 毫秒时间
	}
	
	/**
	 * 加载所有滚动的奖品
	 */
	private void loadSlotImage(){
		
	}

	//抽完后刷新结果滚动条回调
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		// One listener is shared by all three reels, so this runs three times per spin.
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;//标注滚动条正在滚动中
		}

		public void onScrollingFinished(WheelView wheel) {
			// Counts finished reels; the result is judged only when all three have stopped.
			revealNumber++;
			if (revealNumber>=3) {//判断是否都滚完了
				wheelScrolled = false;//标注滚动条已停止
				updateStatus();
			}
		}
	};

	//滚动条滚动时候回调
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		// Reel position changes are not acted on.
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			;
		}
	};

	/**
	 * 老虎机主体实现Adapter
	 *
	 */
	private class SlotMachineAdapter extends AbstractWheelAdapter {

		//图片宽高
		final int IMAGE_WIDTH = (int) (getResources().getDisplayMetrics().widthPixels * 0.7 / 3);
		final int IMAGE_HEIGHT = IMAGE_WIDTH;
		/**
		 * Drawable ids kept in the same order as the images list, so a cleared bitmap can be
		 * reloaded from its id.
		 */
		private List <Integer> items = new ArrayList<Integer>();//存储图片ID的集合
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(IMAGE_WIDTH, IMAGE_HEIGHT);
		private Context          context;
		/**
		 * Soft references let the garbage collector free bitmaps under memory pressure; getItem
		 * reloads any that were cleared.
		 */
		private List<SoftReference<Bitmap>> images;//图片缓存的集合

		public SlotMachineAdapter(Context context) { //初始化的时候把有的资源放进集合里
			this.context = context;	
			items.add(Integer.valueOf(R.drawable.chaoyihui_wheel_slot_prize_1));
			items.add(Integer.valueOf(R.drawable.chaoyihui_wheel_slot_prize_2));
			items.add(Integer.valueOf(R.drawable.chaoyihui_wheel_slot_prize_20));
			images = new ArrayList<SoftReference<Bitmap>>();
			for (int id : items)images.add(new SoftReference<Bitmap>(loadImage(id)));
		}

		/**
		 * Rebuilds ids and images in prize-list order, so it needs rId already set by
		 * loadPrizesResource; notifyDataChangedEvent makes the reel redraw.
		 */
		public void update() {//根据奖品列表重新加载图片
			items.clear();
			images.clear();
			for(EWheelSlotPrize eWheelSlotPrize:WheelSlotActivity.this.eWheelSlotPrizes){
				Log.i("aaa", "老虎机奖品信息更新");
				items.add(Integer.valueOf(eWheelSlotPrize.rId));
				images.add(new SoftReference<Bitmap>(loadImage(eWheelSlotPrize.rId)));
			}
			notifyDataChangedEvent();//会刷新内容的数据
		}

		private Bitmap loadImage(int id) {//读取图片资源
			return getBitmap(id);
		}

		/**
		 * 获取总共条目长度
		 */
		public int getItemsCount() {
			return items.size();
		}
		
		/**
		 * 获取指定位置元素的View视图
		 */
		public View getItem(int index, View cachedView, ViewGroup parent) {
			ImageView img;
			// A recycled view is reused; this adapter only ever creates ImageViews, so the cast
			// holds for views it produced.
			if (cachedView == null) {
				img = new ImageView(context);
			} else {
				img = (ImageView) cachedView;
			}
			img.setLayoutParams(params);
			
			SoftReference<Bitmap> bitmapRef = images.get(index);//首先查看缓存中是否有此图片
			Bitmap bitmap = bitmapRef.get();
			if (bitmap == null) {
				bitmap = loadImage(items.get(index));//缓存已被回收时重新加载
				images.set(index, new SoftReference<Bitmap>(bitmap));//重新放入缓存
			}
			img.setImageBitmap(bitmap);
			return img;
		}

	}

	/**
	 * 列表的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rlPrizeListClick://控制列表的展开与关闭的显隐
			// The header toggles the list; updateStatus also closes it when a prize is won.
			if(rlPrizeList.getVisibility()==View.VISIBLE){
				this.hidePrizeList();
			}else{
				this.showPrizeList();
			}
			break;
		}
	}
	
	/**
	 * 显示弹出列表
	 */
	private void showPrizeList(){
		tvPrizeListArrows1.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_slot_list_hide));
		tvPrizeListArrows2.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_slot_list_hide));
		rlPrizeList.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏弹出列表
	 */
	private void hidePrizeList(){
		tvPrizeListArrows1.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_slot_list_open));
		tvPrizeListArrows2.setBackgroundDrawable(getBitmapDrawable(R.drawable.chaoyihui_slot_list_open));
		rlPrizeList.setVisibility(View.GONE);
	}
	
	/**
	 * 询问开始游戏消息检测
	 */
	private void confirmGame(final EUser eUser){
		// Touches during a spin are ignored; the message names the daily free draw or the coin
		// cost.
		if(!wheelScrolled){//如果游戏没有在进行中的状况
			hidePrizeList();
			String content="";
			if(isDailyFree){//如果有每日免费机会情况下
				content="拉拉赢潮币每天都可以免费抽取一次哦，你今日的免费次数还未使用，快来试试吧！";
			}else{
				content="拉拉赢潮币提供大量的神秘奖品，开启一次抽奖需耗费"+wheelSlotWealth+"个潮币以提供能量，你确认要继续吗？";
			}
			AppChaoYiHui.getSingleton().alertUtil.showAlert("拉拉赢潮币", content, "确定", new OnClickListener() {
				public void onClick(View v) {
					checkGame(eUser);
				}
			});
		}
	}
	
	/**
	 * 开始游戏，扣除费用并检测
	 */
	private void checkGame(final EUser eUser){
		// The draw request runs off the UI thread; its result is handled in buyWheelSlotLottery.
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在积攒能量..", new ISimpleValueHandle() {
			@Override
			public void handle(Object obj) {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				AppChaoYiHui.getSingleton().alertUtil.showToast("请求中..请勿退出本界面");
			}
		});
		new Thread(){
			public void run() {
				buyWheelSlotLottery(eUser);
			}
		}.start();
	}
	
	/**
	 * 发送并检测获得抽奖记录
	 */
	private void buyWheelSlotLottery(final EUser eUser){
		// Runs on the worker thread. A null record means the request failed, pid "-2" means too
		// few coins, and any other record starts the game, with pid "-1" or an unmapped id giving
		// a losing spin.
		this.eWheelSlot=httpConnector.sendBuyWheelSlotlottery();
		this.runOnUiThread(new Runnable() {
			public void run() {
				AppChaoYiHui.getSingleton().alertUtil.hideToast();
				if(eWheelSlot==null){//抽奖记录获取失败的情况
					buyFailure();
				}else if("-2".equals(eWheelSlot.pid)){//潮币不够支持抽奖
					buyLack();
				}else{//如果获取抽奖记录成功后
					if(isDailyFree){//如果是每天免费情况下，那么这次不需要潮币
						// A free draw consumes the local flag without charging; a paid draw
						// subtracts the cost from the EUser passed in.
						isDailyFree=false;
					}else{
						eUser.wealth=eUser.wealth-wheelSlotWealth;
						updWealthUI();
					}
					startGame();
				}
			}
		});
	}
	
	/**
	 * 兑换失败时
	 */
	private void buyFailure(){
		AppChaoYiHui.getSingleton().alertUtil.showAlert("兑换失败", "很抱歉，兑换过程发生错误，本次兑换失败，请稍候重试！");
	}
	
	/**
	 * 潮币缺乏时
	 */
	private void buyLack(){
		AppChaoYiHui.getSingleton().alertUtil.showAlert("兑换失败", "很抱歉，你的潮币余额不足，本次兑换失败！");
	}
	
	/**
	 * 开始游戏，拉杆
	 */
	private void startGame(){
		AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();//关闭读取提示框
		// Positions are measured once; later spins reuse the cached distances.
		if(!isInit){//如果还没初始化
			isInit = true;
			//计算开始的距离
			btnBallStart = rlSlotBase.getBottom() - btnBall.getHeight() - btnBall.getTop();//说明：rlSlotBase.getBottom() 是基准距离开始的底部的距离
			btnBallEnd = btnBall.getTop();//说明：btnBall.getTop() 是球开始距离基准顶部的距离
			//计算开始的距离
			tvUpDownStart = rlSlotBase.getBottom() - tvUpDown.getTop() - tvUpDown.getHeight() - tvUpDown.getTop();
			tvUpDownEnd = tvUpDown.getTop() - tvUpDown.getTop();
		}
		startSlot();
		// Lever and base start together with the same durations, so they move in step while the
		// reels turn.
		continuousAnim(btnBall,pulldownTime,riseTime,0,btnBallStart,-btnBallEnd);//拉杆的动画移动
		continuousAnim(tvUpDown,pulldownTime,riseTime,0,tvUpDownStart,-tvUpDownEnd);//上下底座的动画移动
	}
	
	/**
	 * 连续动画效果
	 * @param view 
	 * 			动画控件
	 * @param time1
	 *          第一个动作的持续时间
	 * @param time2
	 *          第二个动作的持续时间
	 * @param fromY
	 * 			第一个动作的开始Y位置
	 * @param toY1
	 * 			第一个动作的结束Y位置第二个动作的开始Y位置
	 * @param toY2
	 * 			第二个动作的结束Y位置
	 */
	private void continuousAnim(final View view,int time1,int time2,float fromY, float toY1,float toY2){
		// TranslateAnimation values are offsets from the view's laid-out position; fillAfter keeps
		// each final offset after the step ends.
		final TranslateAnimation ta1 = new TranslateAnimation(0, 0, fromY, toY1);
		ta1.setFillAfter(true);
		ta1.setDuration(time1);
		final TranslateAnimation ta2 = new TranslateAnimation(0, 0, toY1, toY2);
		ta2.setFillAfter(true);
		ta2.setDuration(time2);
		ta1.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				// The second step starts only when the first ends, so the two play back to back
				// instead of at once.
				view.startAnimation(ta2);
			}
		});
		view.startAnimation(ta1);
	}
	
	@Override
	/**
	 * 退出本页面判断
	 */
	public void onBackPressed() {
		// During a spin the user is asked first; the qualified super call lets the dialog's
		// listener leave the screen.
		if(!wheelScrolled){//当前游戏已结束
			super.onBackPressed();//退出
		}else{
			AppChaoYiHui.getSingleton().alertUtil.showAlert("正在游戏中", "当前正在游戏中，退出本界面将导致游戏自动结束，您确定要退出吗", "退出", new OnClickListener() {
				@Override
				public void onClick(View v) {
					WheelSlotActivity.super.onBackPressed();
				}
			});
		}
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Runs for each touch event delivered to rlClick, not only a press; the handler gets the
		// current EUser and opens the confirmation, and returning false leaves the event
		// unconsumed.
		switch(v.getId()){
		case R.id.rlClick://点击拉杆触发消息
			userUtils.getUserInfoHandle(new ISimpleValueHandle() {//正常的情况
				public void handle(Object obj) {
					confirmGame((EUser)obj);
				}
			}, null, true);
			break;
		}
		return false;
	}

}
