/*
 * Shows a wallet page: a balance, a banner of wallet activities, a list of communities and buttons
 * to gift, exchange credits, recharge and view bills. onCreate looks up the user and then loads
 * exchange quantities, the community list and the wallet service on one worker thread. It hands
 * the result to initCommunityList on the UI thread, which builds the page or closes it when no
 * communities came back. Shared state is eCityServices.quantity, the balance shown by
 * updQuantityUI; it is changed locally after a successful exchange or gift. Every network call
 * runs on a new Thread and posts its result back with runOnUiThread.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.CirclePageIndicator;
import com.lorleria.chaoyihui.adapter.ActivitiesAdapter;
import com.lorleria.chaoyihui.alipay.AliPayUtils;
import com.lorleria.chaoyihui.entity.EActivitie;
import com.lorleria.chaoyihui.entity.ECityServices;
import com.lorleria.chaoyihui.entity.ECommunity;
import com.lorleria.chaoyihui.entity.EStoreGood;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.LayoutUtil;
import com.lorleria.chaoyihui.util.PhotoUtils;
import com.lorleria.chaoyihui.util.ShowInputUtil;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;
import com.lorleria.chaoyihui.util.WalletUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivitiesCommunityActivity extends ChaoYiHuiSubActivity implements View.OnClickListener {
	private RelativeLayout rlBg;
	private LinearLayout llSubBg,llItems;
	private ProgressBar pbLoading;
	private TextView tvGo1,tvGo2,tvGo3,tvGo4,tvQuantity,tvQuestion;
	private ImageView ciPhoto;
	private AliPayUtils aliPayUtils;
	/**
	 * Wallet service record whose quantity field is the displayed balance; it stays null until the
	 * community list loads, and updQuantityUI does nothing before then.
	 */
	private ECityServices eCityServices;
	/**
	 * Written on the worker thread in initData and read on the UI thread in initCommunityList,
	 * which runs only after the posted Runnable.
	 */
	private List<ECommunity> eCommunities;
	private WalletUtils walletUtils;
	private HttpConnector httpConnector;
	private UserUtils userUtils;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.chaoyihui_activity_activities_community);
        
        // Order matters: init and setListener use the view fields that findViews assigns.
        findViews();
		init();
		setListener();
	}
	private DecimalFormat decimalFormat = new DecimalFormat(".00");
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add("搜索")
		    .setIcon(R.drawable.abs__ic_search)
		    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {  
		        @Override  
		        public boolean onMenuItemClick(MenuItem item) {
		    		// Opens the community screen with a fixed title and id; returning false leaves
		    		// the click unconsumed.
		    		AppChaoYiHui.getSingleton().goCommunity(ActivitiesCommunityActivity.this,1,"周边","D9F5D0B9-0F2D-4A1C-ABDC-B9C2CA680C45");
					return false;  
		        }  
		    }).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);  
		return true;
	}
	private void goQuestion() {
		Intent intent=new Intent(this, RulesActivity.class);
		// Reads the loaded wallet service's provider type name and id, so it depends on initData
		// having set eCityServices.
		intent.putExtra("INTENT_FLAG_NAME", eCityServices.ProviderTypeName);
		intent.putExtra("INTENT_FLAG_URL", "http://wap.shop.example:8011/showProviderType.aspx?id="+eCityServices.ProviderTypeID);
		intent.putExtra("INTENT_FLAG_IMG", R.color.top_bg_2);
		startActivity(intent);
	}
	@Override
	protected void findViews(){
		rlBg=(RelativeLayout) findViewById(R.id.rlBg);
		llSubBg=(LinearLayout) findViewById(R.id.llSubBg);
		llItems=(LinearLayout) findViewById(R.id.llItems);
		pbLoading=(ProgressBar)findViewById(R.id.pbLoading);
		tvGo1=(TextView) findViewById(R.id.tvGo1);
		tvGo2=(TextView) findViewById(R.id.tvGo2);
		tvGo3=(TextView) findViewById(R.id.tvGo3);
		tvGo4=(TextView) findViewById(R.id.tvGo4);
		tvQuantity=(TextView) findViewById(R.id.tvQuantity);
		tvQuestion=(TextView) findViewById(R.id.tvQuestion);
		ciPhoto=(ImageView) findViewById(R.id.ciPhoto);
		// These banner fields are declared further down the class but must be assigned here,
		// because initMainTop uses them.
		rlMainImg=(RelativeLayout) findViewById(R.id.rlMainImg);
		vpMainImg=(AutoScrollViewPager) findViewById(R.id.vpMainImg);
		cpiIndicator=(CirclePageIndicator) findViewById(R.id.cpiIndicator);
		pbMainImgLoading=(ProgressBar) findViewById(R.id.pbMainImgLoading);
	}
	@Override
	protected void init(){
		initBar("周边钱包");
		httpConnector=new HttpConnector();
		userUtils=new UserUtils(this,httpConnector);
		LayoutInflater lf=getLayoutInflater();
		rlBg.addView(lf.inflate(R.layout.chaoyihui_include_input, null));
		showInputUtil=new ShowInputUtil(this);
		aliPayUtils=new AliPayUtils(this, httpConnector, "1F64D277-DB18-472A-BE63-C4645E905629");

		// The ISimpleHandle given to WalletUtils re-renders the balance label through
		// updQuantityUI.
		walletUtils=new WalletUtils(this, httpConnector,showInputUtil, new ISimpleHandle() {
			@Override
			public void handle() {
				updQuantityUI();
			}
		}, null);
		initData();
		// The wallet introduction toast appears only while the remind-wallet preference is on.
		if(AppChaoYiHui.getSingleton().myPreferences.getIsRemindWallet())
			AppChaoYiHui.getSingleton().alertUtil.showToastLong("钱包简介：潮币可兑换钱包余额，钱包余额可在周边商家消费付款，详细说明请点击右上角“？”号按钮。");
	}
	private void initData(){
		// The content stays hidden behind the spinner until initCommunityList runs.
		llSubBg.setVisibility(View.GONE);
		pbLoading.setVisibility(View.VISIBLE);

		// Both outcomes continue into initData(EUser): the failure handle passes null, so the
		// lists still load without a user id.
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			@Override
			public void handle(Object obj) {
				initData((EUser) obj);
			}
		}, new ISimpleHandle() {
			@Override
			public void handle() {
				initData(null);
			}
		},false);
	}
	/**
	 * Two-element server values used only in the "-2" exchange branch: index 0 is subtracted and
	 * index 1 is the divisor.
	 */
	private double[] quantitys;
	private void initData(final EUser eUser){
		new Thread(){
			@Override
			public void run() {
				// The three loads run in sequence on this one thread. The wallet service is
				// fetched only when the community list is not null, and the UI work is posted
				// afterwards.
				quantitys=httpConnector.getCommunityCreditsExchangeQuantitys(eUser==null?null:eUser.id);
				eCommunities=httpConnector.getCommunityList(eUser==null?null:eUser.id);
				if(eCommunities!=null)eCityServices=walletUtils.initWalletServices();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initCommunityList();
					}
				});
			}
		}.start();

	}
	@Override
	protected void setListener(){
		tvGo1.setOnClickListener(this);
		tvGo2.setOnClickListener(this);
		tvGo3.setOnClickListener(this);
		tvGo4.setOnClickListener(this);
		tvQuestion.setOnClickListener(this);
		tvQuantity.setOnClickListener(this);
	}
	private AutoScrollViewPager vpMainImg;
	private CirclePageIndicator cpiIndicator;
	private ActivitiesAdapter activitiesAdapter;
	private List<EActivitie> eActivities;
	private ProgressBar pbMainImgLoading;
	private RelativeLayout rlMainImg;
	/**
	 * Called only from initCommunityList, when there is at least one community. Example: a screen
	 * width of 1080 gives a banner height of 1080/107*40 = 403.7, which is truncated to 403.
	 */
	private void initMainTop(){
		android.widget.RelativeLayout.LayoutParams layoutParams=(android.widget.RelativeLayout.LayoutParams) vpMainImg.getLayoutParams();
		// banner keeps a 107:40 aspect ratio
		layoutParams.height=(int) (AppChaoYiHui.SCREEN_WIDTH/107d*40);
		vpMainImg.setLayoutParams(layoutParams);
		// The adapter wraps this same list instance, so the later addAll plus notifyDataSetChanged
		// is what fills the pager.
		eActivities=new ArrayList<EActivitie>();
		activitiesAdapter=new ActivitiesAdapter(this, eActivities);
		vpMainImg.setAdapter(activitiesAdapter);
		cpiIndicator.setViewPager(vpMainImg);
		
		PhotoUtils.updPhoto(this, ciPhoto);
		updQuantityUI();
		pbMainImgLoading.setVisibility(View.VISIBLE);
		rlMainImg.setVisibility(View.GONE);
		new Thread(){
			@Override
			public void run() {
				// The banner data loads on its own thread, independently of the community list.
				final List<EActivitie> datas=httpConnector.getWalletActivities();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With data, the banner scrolls by itself every 5000 ms and stops on
						// touch. With a null or empty result, both the banner and its spinner stay
						// hidden.
						if (datas!=null&&datas.size()>0) {
							rlMainImg.setVisibility(View.VISIBLE);
							eActivities.addAll(datas);
						activitiesAdapter.notifyDataSetChanged();
						vpMainImg.setStopScrollWhenTouch(true);
						vpMainImg.setInterval(5000);
						vpMainImg.startAutoScroll();
						vpMainImg.setCurrentItem(0);
						pbMainImgLoading.setVisibility(View.GONE);
						}else {
							pbMainImgLoading.setVisibility(View.GONE);
							rlMainImg.setVisibility(View.GONE);
						}
					}
				});
			
			}
		}.start();

	}
	private void initCommunityList(){
		pbLoading.setVisibility(View.GONE);
		// The background colour is set whether or not the list loaded.
		llSubBg.setBackgroundColor(getResources().getColor(R.color.subbg));
    	if(eCommunities!=null&&eCommunities.size()!=0){
        	llSubBg.setVisibility(View.VISIBLE);
        	initMainTop();
    		for (final ECommunity eCommunity : eCommunities) {
    			// Each community becomes a row whose icon URL is the default image folder plus its
    			// icon. Tapping a row opens that community by name and id.
    			LayoutUtil.addSimpleItem(this, llItems, getLayoutInflater(),AppConstant.URL_IMAGE_DEFAULT_FOLDER+eCommunity.icon,eCommunity.name, new ISimpleHandle() {
    				@Override
    				public void handle() {
    					AppChaoYiHui.getSingleton().goCommunity(ActivitiesCommunityActivity.this,1,eCommunity.name,eCommunity.id);
    				}
				}, -1, true);
			}
		}else {
			// A null or empty list closes the screen and shows a load-failure toast.
			finish();
			AppChaoYiHui.getSingleton().alertUtil.showToast("无法加载该界面");
		}
	}

	@Override
	public void onClick(View v) {
		// Each button goes through getUserInfoHandle. tvGo2 passes false with a null fallback, so
		// the exchange options load even without a user, while the others pass true and act only
		// in the success handle.
		switch (v.getId()) {
			case R.id.tvQuantity:
				// Passes no handlers, so any effect comes from getUserInfoHandle itself.
				userUtils.getUserInfoHandle(null, null, true);
				break;
			case R.id.tvQuestion:
				goQuestion();
				break;
			case R.id.tvGo1:
				
				userUtils.getUserInfoHandle(new ISimpleValueHandle() {
					@Override
					public void handle(Object obj) {
						showInputSignal();
					}
				}, null, true);
				break;
			case R.id.tvGo2:
				userUtils.getUserInfoHandle(new ISimpleValueHandle() {
					@Override
					public void handle(Object obj) {
						goWealthBuy((EUser) obj);
					}
				}, new ISimpleHandle() {
					@Override
					public void handle() {
						goWealthBuy(null);
					}
				},false);
				break;
			case R.id.tvGo3:
				userUtils.getUserInfoHandle(new ISimpleValueHandle() {
					@Override
					public void handle(Object obj) {
						// The recharge screen opens with a preset amount of 50.
						goCashBuy(50);
					}
				}, null,true);
				break;
			case R.id.tvGo4:
				userUtils.getUserInfoHandle(new ISimpleValueHandle() {
					@Override
					public void handle(Object obj) {
						EUser eUser=(EUser) obj;
						// Opens the bill list for the current user's id.
						AppChaoYiHui.getSingleton().goCommunitySpending(ActivitiesCommunityActivity.this, null, null, "我的账单",eUser.id,1);
					}
				}, null, true);
				break;
			default:
				break;
		}
	}
	/**
	 * The alert's button closes the popup and opens the membership purchase screen.
	 */
	private void showNotVIP(){
		AppChaoYiHui.getSingleton().alertUtil.showAlert("温馨提示", "为了您的账号安全，钱包赠送功能目前仅对会员开放，快去开通会员后再来赠送吧。", "立即开通", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				startActivity(new Intent(ActivitiesCommunityActivity.this,BuyVIPActivity.class));
			}
		});
	}
	/**
	 * Fetches the user again and opens the gift screen only for VIP or system users; everyone else
	 * gets the membership prompt.
	 */
	private void showInputSignal() {
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			@Override
			public void handle(Object obj) {
				EUser eUser=(EUser) obj;
				if(eUser.getIsVIP()||eUser.getIsSystem()){
					AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
					Intent intent=new Intent(ActivitiesCommunityActivity.this, GiftActivity.class);
					startActivity(intent);
				}else showNotVIP();
			
			}
		}, null, true);	
	}
	/**
	 * Set by the first handle given to loadStoreGood and read by the second when building the
	 * recharge intent, so the intent carries whatever the field holds at that moment.
	 */
	private String communityWalletGiveInfo=null;
	private void goCashBuy(final int value) {
		aliPayUtils.loadStoreGood(new ISimpleHandle() {
			@Override
			public void handle() {
				communityWalletGiveInfo=httpConnector.getCommunityWalletGiveInfo();
			}
		}, new ISimpleValueHandle() {

			@Override
			public void handle(Object obj) {
				AppChaoYiHui.getSingleton().objSaveState.eStoreGood=(EStoreGood) obj;
				Intent intent=new Intent(ActivitiesCommunityActivity.this, RechargeActivity.class);
				intent.putExtra("INTENT_FLAG_CONTENT", communityWalletGiveInfo);
				// The preset amount is either 50 from tvGo3 or the shortfall computed in the "-2"
				// exchange branch, which can be 0.
				intent.putExtra("INTENT_FLAG_CONTENT2", value);
				startActivity(intent);
			}
		});
	}
	/**
	 * The response "10-----5" gives single 10 (credits per unit) and min 5. If either part fails
	 * to parse or is missing, its value stays -1 and the load-failure branch runs.
	 */
	private void goWealthBuy(final EUser eUser) {
		AppChaoYiHui.getSingleton().alertUtil.showLoading("加载中..");
		new Thread() {
			@Override
			public void run() {
				final String info=httpConnector.getCommunityCreditsExchangeInfo();
				// response holds the credits per unit and the minimum amount, separated by "-----"
				final String[] ss=httpConnector.getCommunityCreditsExchange(eUser==null?null:eUser.id).split("-----");
				int s1,s2;
				s1=-1;s2=-1;
				final int[] es=httpConnector.getCommunityCreditsExchangeList();
				if(ss.length>=2){
					try {
						s1=Integer.parseInt(ss[0]);
						s2=Integer.parseInt(ss[1]);
					} catch (Exception e) {
					}
				}
				final int single=s1;
				final int min=s2;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// The checks run in order: load failure first, then single 0 (exchange not
						// started), then min 0 (exchange ended), and only then the choice list.
						if(single==-1||min==-1){
							AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
							AppChaoYiHui.getSingleton().alertUtil.showToast("加载失败");
						}else if(single==0){
							AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
							AppChaoYiHui.getSingleton().alertUtil.showToast("兑换活动暂未开始，敬请期待");
						}else if(min==0){
							AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
							AppChaoYiHui.getSingleton().alertUtil.showToast("兑换活动已结束");
						}else{
							// The radio options follow the same index order as es, or as the
							// multiples of min, so the chosen index maps back to an amount in
							// goWealthBuyHandle.
							String[] radios=getExchanages(min, single, es);
							AppChaoYiHui.getSingleton().alertUtil.showRadio(radios, new ISimpleValueHandle() {
								@Override
								public void handle(Object obj) {
									goWealthBuyHandle(es, single, min, (Integer) obj);
								}
							}, info, true);
						}
					}
				});
			}
		}.start();
		
	}
	/**
	 * Recomputes the chosen amount the same way getExchanages builds it. Example: min 5, single
	 * 10, i=2 with no list gives quantity 15 and credits 150, which is then checked against the
	 * user's wealth.
	 */
	private void goWealthBuyHandle(final int[] es,final int single,final int min, final int i) {
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			@Override
			public void handle(Object obj) {
				EUser eUser=(EUser) obj;
				int quantity,credits;
				if (es!=null&&es.length>0) {
					quantity=es[i];
				}else
					quantity=min*(i+1);	
				credits=quantity*single;
				if(eUser.wealth<credits)AppChaoYiHui.getSingleton().alertUtil.showToast("潮币余额不足");
				else goWealthBuy(quantity, credits);
			}
		}, null, true);
	}
	/**
	 * Example: es {10,20} with single 100 yields "1000潮币兑换10元" and "2000潮币兑换20元". Without es there
	 * are five entries, from min up to 5*min.
	 */
	private String[] getExchanages(int min,int single,int[] es){
		String[] ss;
		if(es==null||es.length==0){
			// without a server list, offer five multiples of the minimum amount
			int SIZE=5;
			int quantity,credits;
			ss=new String[SIZE];
			for (int i = 0; i < SIZE; i++) {
				quantity=min*(i+1);		
				credits=quantity*single;
				ss[i]=credits+"潮币兑换"+quantity+"元";
			}
		}else{
			int SIZE=es.length;
			int quantity,credits;
			ss=new String[SIZE];
			for (int i = 0; i < SIZE; i++) {
				quantity=es[i];
				credits=quantity*single;
				ss[i]=credits+"潮币兑换"+quantity+"元";
			}
		}
		return ss;
	}
	/**
	 * After confirmation, only the quantity is sent. On "1" the local balance rises by that
	 * quantity without being fetched again.
	 */
	private void goWealthBuy(final int quantity,final int credits){
		AppChaoYiHui.getSingleton().alertUtil.showAlert("兑换确认", "您确认要用"+credits+"个潮币兑换"+quantity+"元的钱包余额吗？","确定",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppChaoYiHui.getSingleton().alertUtil.showLoading("正在兑换..");
				new Thread(){
					@Override
					public void run() {
						final String state=httpConnector.sendCommunityCreditsExchange(quantity);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if("1".equals(state)){
									AppChaoYiHui.getSingleton().alertUtil.showAlert("兑换成功", "恭喜您成功兑换"+quantity+"元。");
									eCityServices.quantity+=quantity;
									updQuantityUI();
								}else if ("-1".equals(state)) {
									AppChaoYiHui.getSingleton().alertUtil.showAlert("兑换失败", "很抱歉，您的潮币余额不足，无法进行兑换。");
								}else if ("-2".equals(state)) {
									int valueFlag=0;
									// Shortfall example: quantity 30 with quantitys {2,10} gives
									// ceil(30/10) - 2 = 1, which shows "还需充值1元". Without quantitys
									// the value stays 0 and the generic text appears.
									if(quantitys!=null&&quantitys.length>=2)valueFlag=(int) Math.ceil(quantity/quantitys[1])-(int)quantitys[0];
									final int value=valueFlag;
									String s;
									if (value==0) {
										s="很抱歉，您当前可兑换金额不足，充值钱包能获得更多可兑换金额。";
										}else{
											s="很抱歉，您当前可兑换金额不足，还需充值"+value+"元即可完成兑换。";
										}
									AppChaoYiHui.getSingleton().alertUtil.showAlert("提示", s, "充值钱包", new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// The recharge button carries the computed shortfall
											// into goCashBuy as the preset amount.
											goCashBuy(value);									
										}
									});
								}else {
									AppChaoYiHui.getSingleton().alertUtil.showAlert("兑换失败", "很抱歉，兑换过程发生错误，请检查后重试。");
								}
							}
						});
					}
				}.start();
			}
		});
	}
	private void updQuantityUI(){
		// Nothing happens until eCityServices is loaded. Both outcomes refresh the photo, and
		// without a user the label asks the user to log in.
		if (tvQuantity!=null&&eCityServices!=null) {
			userUtils.getUserInfoHandle(new ISimpleValueHandle() {
				@Override
				public void handle(Object obj) {
					PhotoUtils.updPhoto(ActivitiesCommunityActivity.this, ciPhoto);
					tvQuantity.setText("钱包余额：" + Utils.clearCero(eCityServices.quantity) + "元");
				}
			}, new ISimpleHandle() {
				@Override
				public void handle() {
					PhotoUtils.updPhoto(ActivitiesCommunityActivity.this, ciPhoto);
					tvQuantity.setText("登录查看钱包余额");
				}
			},false);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the balance from the wallet service on every resume, then re-renders the
		// label.
		if (walletUtils!=null) {
			userUtils.getUserInfoHandle(new ISimpleValueHandle() {
				@Override
				public void handle(Object obj) {
					walletUtils.updQuantity((EUser) obj,new ISimpleHandle() {
						@Override
						public void handle() {
							updQuantityUI();
						}
					});
				}
			}, null, false);
		}
		// A pending gift target in objSaveState.flagUser starts the amount, password and send
		// sequence.
		if(AppChaoYiHui.getSingleton().objSaveState.flagUser!=null)
			userUtils.getUserInfoHandle(new ISimpleValueHandle() {
				@Override
				public void handle(Object obj) {
					showCheckGive((EUser) obj);
				}
			}, null, true);
	}
	private void showCheckGive(final EUser eUser){
		// Amount input for the gift. Empty and "0" are rejected, non-numbers are rejected, and
		// amounts above the local balance are refused. Example: a balance of 80 with input "100"
		// shows the insufficient-balance toast.
		showInputUtil.showInput("赠送给“" + AppChaoYiHui.getSingleton().objSaveState.flagUser.name + "”", WalletUtils.MAX_INPUT_LENGTH, "请填写赠送金额", "100", 1, "元", null, "赠送", new ISimpleValueHandle() {
			@Override
			public void handle(Object obj) {
				EditText etValue = (EditText) obj;
				String value=etValue.getText().toString();
				if("".equals(value) || ("0").equals(value)){
					AppChaoYiHui.getSingleton().alertUtil.showToast("请填写赠送金额哦");
				}else{
					try { 
						Float.parseFloat(value); 
					  }catch(Exception ex){ 
							AppChaoYiHui.getSingleton().alertUtil.showToast("数值格式转换失败");
					  return; 
					}
					if(Float.parseFloat(value)>eCityServices.quantity){
						AppChaoYiHui.getSingleton().alertUtil.showToast("您的余额不足");
					}else{
						showInputUtil.hideInput();
						checkGive(eUser, AppChaoYiHui.getSingleton().objSaveState.flagUser.id, Float.parseFloat(value), AppChaoYiHui.getSingleton().objSaveState.flagUser.name);
						// flagUser is cleared only after its id and name have been passed on, so
						// the next onResume does not reopen this dialog.
						AppChaoYiHui.getSingleton().objSaveState.flagUser=null;
					}
				}
			}
		}, new ISimpleHandle() {
			@Override
			public void handle() {
				// Cancelling also clears the pending target.
				AppChaoYiHui.getSingleton().objSaveState.flagUser=null;
				showInputUtil.hideInput();
			}
		},walletUtils.getIMultiValueHandle());
		// Set after showInput, so this dialog cannot be dismissed with back.
		showInputUtil.isBackHide=false;
	}
	private void checkGive(final EUser eUser,final String giveUid,final float giveMoney,final String giveUserName) {
		// Password dialog capped at 16 characters. Input is trimmed, and blank input keeps the
		// dialog open with a toast.
		showInputUtil.showInput("密码验证", 16, "请输入登陆密码", null,
				2, null,
				"您将赠送" + giveMoney + "元给“" + giveUserName + "”，为了确保本次操作的安全性，请您输入登陆密码进行确认", "确认赠送", new ISimpleValueHandle() {
					@Override
					public void handle(Object obj) {
						EditText etValue = (EditText) obj;
						if("".equals(etValue.getText().toString().trim())){
							AppChaoYiHui.getSingleton().alertUtil.showToast("请输入登陆密码");
						}else{
							showInputUtil.hideInput();
							checkGive2(eUser,etValue.getText().toString().trim(),giveUid,giveMoney,giveUserName);
						}
					}
				}, null,null);
	}
	private void checkGive2(final EUser eUser,final String pwd,final String giveUid,final float giveMoney,final String giveUserName) {
		
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在验证..");
		new Thread() {
			@Override
			public void run() {
				// Checks the password by logging in with the user's phone. Anything but "1" shows
				// a toast and reopens the password dialog with the same gift details, which
				// repeats until it succeeds or the user leaves.
				final String pwdState = httpConnector.sendLogin(eUser.phone,pwd);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						if ("1".equals(pwdState)) 
							sendGiveQuantity(giveUid,giveMoney);
						else {
							AppChaoYiHui.getSingleton().alertUtil.showToast("密码错误，请重试");
							checkGive(eUser,giveUid,giveMoney,giveUserName);
						}
					}
				});
			}
		}.start();
	}

	private void sendGiveQuantity(final String giveUid,final float giveQuantity){
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在发送赠送请求..");
		new Thread(){
			@Override
			public void run() {
				// Only "1" lowers the local balance. "-1" to "-3" show specific failures, "-4"
				// shows the membership prompt, and any other value shows a generic failure.
				final String state=httpConnector.sendGiveQuantity(WalletUtils.WALLET_SERVICES_TYPE,giveUid,giveQuantity);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if ("1".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送成功", "赠送成功！赶快通知您的小伙伴吧~");
							eCityServices.quantity-=giveQuantity;
							updQuantityUI();
						}else if ("-1".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送失败", "找不到您所要赠送的用户，请检查后重试。");
						}else if ("-2".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送失败", "赠送金额不能大于帐号余额，请检查后重试。");
						}else if ("-3".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送失败", "当前无法响应赠送请求，请稍候后重试。");
						}else if ("-4".equals(state)) {
							showNotVIP();
						}else {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("赠送失败", "很抱歉，赠送失败，请稍候后重试。");
						}
					}
				});
			}
		}.start();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Any pending toast, such as the wallet reminder shown from init, is hidden when the
		// screen pauses.
		AppChaoYiHui.getSingleton().alertUtil.hideToast();
	}
}
