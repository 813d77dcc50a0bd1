/*
 * Shows one commodity taken from the app singleton's saved state and runs its exchange or
 * purchase. The INTENT_FLAG_CONTENT extra picks one of three modes: a cash purchase (type 27 or 33
 * with a positive Customers price), a daily-discount purchase (type 32), or a coin exchange for
 * anything else. onCreate calls findViews, init and setListener in that order, so init can fill
 * views that are already bound. A tap on tvConversion first fetches the user. checkConversion then
 * picks a confirmation dialog, and conversion sends the request on a background thread. The reply
 * is either handed to the payment helper as a store order or turned into a result dialog.
 */
package com.lorleria.chaoyihui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lorleria.chaoyihui.alipay.AliPayUtils;
import com.lorleria.chaoyihui.entity.EAddress;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.EStoreOrder;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ShowRatingUtil;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;

import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class ConversionCornerDetailsActivity extends ChaoYiHuiSubActivity implements View.OnClickListener {

    /**
     * Stays -1 when the intent has no INTENT_FLAG_CONTENT extra. -1 matches none of 27, 32 or 33,
     * so init, checkConversion and tell all take their coin-exchange branch.
     */
    public int type = -1;
    private ImageView ivImg;
    private TextView tvConversion;
    private TextView tvNumberName;
    private TextView tvName;
    private TextView tvValueName1;
    private TextView tvValue2;
    private TextView tvValue1;
    private TextView tvValueName2;
    private TextView tvNumber;
    private TextView tvPromptView;
    private TextView tvPrompt;
    private WebView wvSynopsis;
    private ECommodity eCommodity;
    private TextView tvTell;
    private TextView tvValueName3;
    private ShowRatingUtil showRatingUtil;
    private TextView tvIsPickUpByCustomer;
    private TextView tvIsCityPostage;
    private TextView tvIsFreePostage;
    private TextView tvIsTruthfulDescription;
    private TextView tvIsExperience;
    private LinearLayout llIsInfoLayout;
    private AliPayUtils aliPayUtils;
    private HttpConnector httpConnector;
    private UserUtils userUtils;
    /**
     * Text of the loading popup that conversion shows. init replaces it with the purchase wording
     * in both purchase modes and keeps this exchange wording otherwise.
     */
    private String loadStr = "兑换中..";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chaoyihui_activity_conversion_corner_details);

        findViews();
        init();
        setListener();
    }

    @Override
    protected void findViews() {
        ivImg = (ImageView) findViewById(R.id.ivImg);
        tvName = (TextView) findViewById(R.id.tvName);
        tvValueName1 = (TextView) findViewById(R.id.tvValueName1);
        tvValue1 = (TextView) findViewById(R.id.tvValue1);
        tvValueName2 = (TextView) findViewById(R.id.tvValueName2);
        tvValue2 = (TextView) findViewById(R.id.tvValue2);
        tvValueName3 = (TextView) findViewById(R.id.tvValueName3);
        tvNumberName = (TextView) findViewById(R.id.tvNumberName);
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        tvPromptView = (TextView) findViewById(R.id.tvPromptView);
        tvPrompt = (TextView) findViewById(R.id.tvPrompt);
        wvSynopsis = (WebView) findViewById(R.id.wvSynopsis);
        tvTell = (TextView) findViewById(R.id.tvTell);
        tvConversion = (TextView) findViewById(R.id.tvConversion);
        tvIsPickUpByCustomer = (TextView) findViewById(R.id.tvIsPickUpByCustomer);
        tvIsCityPostage = (TextView) findViewById(R.id.tvIsCityPostage);
        tvIsFreePostage = (TextView) findViewById(R.id.tvIsFreePostage);
        tvIsTruthfulDescription = (TextView) findViewById(R.id.tvIsTruthfulDescription);
        tvIsExperience = (TextView) findViewById(R.id.tvIsExperience);
        llIsInfoLayout = (LinearLayout) findViewById(R.id.llIsInfoLayout);
    }

    @Override
    protected void init() {
        httpConnector = new HttpConnector();
        userUtils = new UserUtils(this, httpConnector);
        // The commodity must already be stored in the singleton before this screen starts, since
        // GetTypeID is read right away. Every later step works on this same object, and the type
        // 32 branch writes a new price into it.
        eCommodity = AppChaoYiHui.getSingleton().objSaveState.eCommodity;
        type = getIntent().getIntExtra("INTENT_FLAG_CONTENT", -1);
        String barTitle = getIntent().getStringExtra("INTENT_FLAG_NAME");
        // The title comes from the INTENT_FLAG_NAME extra unless GetTypeID matches one of three
        // fixed IDs, compared ignoring case. A match replaces the title with a fixed one.
        if("3DC961C3-DCCD-4C2F-89C3-BBA5A85DCA7E".equalsIgnoreCase(eCommodity.GetTypeID)) {
        	barTitle = "存心慈善超市";
        }
        else if ("7E3608A5-7A6D-42F0-8707-1C69EAFD5FC5".equalsIgnoreCase(eCommodity.GetTypeID)) {
     	   barTitle = "潮汕特产";
        }
        else if("453FD703-AC7D-401F-AEC5-26809E540A1A".equalsIgnoreCase(eCommodity.GetTypeID)) {
        	barTitle = "金豆换礼品";
        }
        initBar(barTitle);

        imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + eCommodity.img, ivImg, defOptions2);
        tvName.setText(eCommodity.name);
        wvSynopsis.loadUrl("http://wap.mall.example:8011/ShowCommodityIntroduce.aspx?CommodityID=" + eCommodity.id);

        // Each service flag shows or hides its own label. The check below hides the whole row when
        // all five flags are false, so no empty container is left on screen.
        tvIsPickUpByCustomer.setVisibility(eCommodity.IsPickUpByCustomer ? View.VISIBLE : View.GONE);
        tvIsCityPostage.setVisibility(eCommodity.IsCityPostage ? View.VISIBLE : View.GONE);
        tvIsFreePostage.setVisibility(eCommodity.IsFreePostage ? View.VISIBLE : View.GONE);
        tvIsTruthfulDescription.setVisibility(eCommodity.IsTruthfulDescription ? View.VISIBLE : View.GONE);
        tvIsExperience.setVisibility(eCommodity.IsExperience ? View.VISIBLE : View.GONE);
        if(!eCommodity.IsPickUpByCustomer && !eCommodity.IsCityPostage && 
    		!eCommodity.IsFreePostage && !eCommodity.IsExperience && !eCommodity.IsTruthfulDescription) {
        	llIsInfoLayout.setVisibility(View.GONE);
        }
        
        // Cash-purchase mode. checkConversion and tell test this same condition, so a change here
        // must be made in all three places or the screen, the dialog and the share text will
        // disagree.
        if((type == 27 || type == 33) && eCommodity.Customers > 0) {
        	tvConversion.setText("马上购买");
        	loadStr = "购买中..";
        	tvValueName1.setText("价格:");
        	tvValue1.setText(eCommodity.Customers + "");
        	tvValueName2.setText("元");
        	// The struck-through original price appears only when it is higher than the sale
        	// price. With limitRmb 50 and Customers 30 the screen shows 30 and a struck 50元; when
        	// limitRmb is 30 or less, the second value is hidden.
        	if(eCommodity.limitRmb > eCommodity.Customers) {
        		tvValue2.setText(eCommodity.limitRmb + "元");
        		// OR-ing the flag keeps the paint's existing flags and only adds the
        		// strike-through.
        		tvValue2.getPaint().setFlags(tvValue2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        		tvValue2.setVisibility(View.VISIBLE);
        	} else {
        		tvValue2.setVisibility(View.GONE);
        	}
        	
			tvValueName3.setText("活动期至：" + eCommodity.limitEndTime);
        	tvNumber.setText(eCommodity.limitNumber + "");
        	if(0 < eCommodity.CustomersGift) {
        		tvPrompt.setText("☞ 有效期前成功消费可获赠" +
        				eCommodity.CustomersGift + "潮币");
        	}
        	else {
        		tvPromptView.setVisibility(View.GONE);
        		tvPrompt.setVisibility(View.GONE);
        	}
        	// Runs after the gift check, so it can show the prompt views again when the else
        	// branch above has just hidden them. It applies only when there is no gift, for type
        	// 33 or for the first fixed type ID.
        	if((type == 33 || "3DC961C3-DCCD-4C2F-89C3-BBA5A85DCA7E".equalsIgnoreCase(eCommodity.GetTypeID)) && eCommodity.CustomersGift == 0) {
        		tvPrompt.setText("☞ 本商品出售所得将全部用于慈善事业");
        		tvPromptView.setVisibility(View.VISIBLE);
        		tvPrompt.setVisibility(View.VISIBLE);
        	}
        	aliPayUtils = new AliPayUtils(this, httpConnector, eCommodity.id);
        }
        else if(type == 32) {
        	tvTell.setText("购买记录");
        	// Stores the coin part of the price back on the shared commodity, and goConversionLess
        	// later compares it with the user's wealth. With limitRmb 100 and LessPrice 60, price
        	// becomes 40. The screen then shows 60, 元+40潮币 and a struck 100元.
        	eCommodity.price = eCommodity.limitRmb - eCommodity.LessPrice;
        	tvConversion.setText("马上购买");
        	loadStr = "购买中..";
        	tvValueName1.setText("");
        	tvValue1.setText(eCommodity.LessPrice + "");
        	tvValueName2.setText("元+" + eCommodity.price + "潮币");
        	tvValue2.setText(eCommodity.limitRmb + "元");
        	tvValue2.getPaint().setFlags(tvValue2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        	tvNumber.setText(eCommodity.limitNumber + "");
        	tvNumberName.setText("剩余数量");
        	String prompt;
			// A LessDay of 0 means the daily drop is a fixed amount, LessDayPrice. Any other value
			// is shown as a discount rate after Utils.clearCero formats it.
			if(eCommodity.LessDay == 0){
        		prompt = "【日减" + eCommodity.LessDayPrice + "元】";
        	}
        	else {
        		prompt = "【日减" + Utils.clearCero(eCommodity.LessDay) + "折】";
        	}
        	// A LessPrice of 0 means the maximum discount has been reached. Otherwise the next
        	// price is LessPrice minus LessDayPrice; with 60 and 5 the text says 55. LessNextTime
        	// is put in front of it only when it is not empty.
        	if(eCommodity.LessPrice == 0) {
        		prompt += "已达到最大优惠折扣——数量有限，欲购从速哦。";
        	}
        	else if(TextUtils.isEmpty(eCommodity.LessNextTime)){
        		prompt += "下次折扣后仅需" + (eCommodity.LessPrice - eCommodity.LessDayPrice) + "元——数量有限，欲购从速哦。";
        	}
        	else {
        		prompt += (eCommodity.LessNextTime + 
						"后仅需" + (eCommodity.LessPrice - eCommodity.LessDayPrice) + 
						"元——数量有限，欲购从速哦。");
        	}
        	tvPrompt.setText("☞" + prompt);
        	
        	// The payment helper is created in both purchase modes and left unset in exchange
        	// mode.
        	aliPayUtils = new AliPayUtils(this, httpConnector, eCommodity.id);
        	// Once the event has ended, the buy button is hidden, so no purchase can start from
        	// this screen.
        	if(eCommodity.isEnd) {
        		tvPromptView.setVisibility(View.GONE);
        		tvPrompt.setVisibility(View.GONE);
        		tvValueName3.setText("本场活动已全部结束");
        		tvConversion.setVisibility(View.GONE);
        	}
        	else {
        		// The time left in the current round is shown when the server gave one; otherwise
        		// the screen falls back to the event's end time.
        		if(TextUtils.isEmpty(eCommodity.lessEndTime)) {
        			tvValueName3.setText("活动期至：" + eCommodity.limitEndTime);
        		}
        		else {
        			tvValueName3.setText("离本场结束：" + eCommodity.lessEndTime);
        		}
        		tvConversion.setVisibility(View.VISIBLE);
        	}

        }
        else {
        	// Exchange mode. The cost is price coins, and the beans are added to the label only
        	// when they are positive.
        	tvValueName1.setText("免费换:");

        	tvValue1.setText(eCommodity.price + "");
        	tvValueName2.setText("潮币");
        	// 展示金豆
        	if(eCommodity.beans > 0) {
        		tvValueName2.setText("潮币+" + eCommodity.beans + "金豆");
        	}
        	tvNumber.setText(eCommodity.limitNumber + "");
        	tvValueName3.setText("价值" + eCommodity.limitRmb + "元（消费时直接出示本界面）");
        	tvValue2.setVisibility(View.GONE);
        	tvPrompt.setVisibility(View.GONE);
        	tvPromptView.setVisibility(View.GONE);
		}
        // The rating block uses the commodity image when the provider has no image of its own.
        showRatingUtil = new ShowRatingUtil(this, eCommodity.ProviderID, 
        		eCommodity.ProviderName, 
        		TextUtils.isEmpty(eCommodity.ProviderImage) ? eCommodity.img : eCommodity.ProviderImage, 
        				eCommodity.ProviderPhone, 
        				eCommodity.Score, eCommodity.ScoreNumber);
    }
    
	@Override
	protected void setListener() {
		tvConversion.setOnClickListener(this);
		tvTell.setOnClickListener(this);
	}

	/** 创建右上角选项菜单 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The share item runs the same tell() as the tvTell button.
		menu.add("分享给大家")
				.setIcon(R.drawable.chaoyihui_bar_item_share)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						tell();
						// Returning false leaves the click unconsumed, so the menu system goes on
						// with its normal handling.
						return false;
					}
				})
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvTell:
			// The tvTell label decides what the tap does. init sets the purchase-record text only
			// in type 32, so only there the tap opens that commodity's purchase list, after user
			// info has loaded. In every other mode the tap shares.
			if("购买记录".equals(tvTell.getText().toString())) {
				// 获取用户信息
		        userUtils.getUserInfoHandle(new ISimpleValueHandle() {
					@Override
					public void handle(Object obj) {
			        	AppChaoYiHui.getSingleton().goLessBuyList(
			        			ConversionCornerDetailsActivity.this, 
			        			eCommodity.id);
					}
				}, null, true);
			}
			else {
				tell();
			}

			break;
		case R.id.tvConversion:
			// 获取用户信息
	        userUtils.getUserInfoHandle(new ISimpleValueHandle() {
				@Override
				public void handle(Object obj) {
		        	checkConversion((EUser)obj);
				}
			}, null, true);

			break;
		default:
			break;
		}

	}

	private void checkConversion(final EUser eUser) {
		// In type 32 a positive LessPrice means cash must be paid, so the payment environment is
		// checked first. At 0 only coins are due, and the plain coin confirmation is used.
		if(type == 32) {
			if(eCommodity.LessPrice > 0) {
				aliPayUtils.checkAliPayEnvironment(new ISimpleHandle() {
					@Override
					public void handle() {
			        	goConversionLess(eUser);
					}
				});
			}
			else {
				goConversion(eUser);
			}
		}
		else if((type == 27 || type == 33) && eCommodity.Customers > 0) {
			aliPayUtils.checkAliPayEnvironment(new ISimpleHandle() {
				@Override
				public void handle() {
		        	goConversionRMBBuy(eUser);
				}
			});
		}
		else {
			goConversion(eUser);
		}
	}
	
	private void tell() {
		String titleName, contents;
		// A type 32 commodity whose LessPrice has reached 0 falls through to the free-exchange
		// wording.
		if(type == 32 && eCommodity.LessPrice > 0) {
			titleName = "潮翼汇,你一定没玩过！";
			contents = "沸腾吧，小伙伴们，" + eCommodity.name + "现在仅需" + eCommodity.LessPrice + "元啦！";
		}
		else if((type == 27 || type == 33) && eCommodity.Customers > 0) {
			titleName = "潮翼汇,吃喝玩乐全攻略！";
			contents = "沸腾吧，小伙伴们，" + eCommodity.name + "火热开卖，快来秒了它！";
		}
		else {
			titleName = "潮翼汇,吃喝玩乐人气平台！";
			contents = "沸腾吧，小伙伴们，" + eCommodity.name + "免费兑换啦，赶紧行动吧！";
		}
		// The same title and text are passed for both pairs of share fields. The link is the
		// commodity's intro page with a share key added.
		showShareUseHttpImg(
    			titleName, contents, titleName, contents, 
				AppConstant.URL_IMAGE_DEFAULT_FOLDER + eCommodity.img, 
				"http://wap.mall.example:8011/ShowCommodityIntroduce.aspx?CommodityID=" + eCommodity.id 
				+ "&key=share", null, true);
	}
	
	private void goConversionRMBBuy(final EUser eUser) {
		// This path does no balance check here and only asks for confirmation before calling
		// conversion.
		AppChaoYiHui.getSingleton().alertUtil.showAlert("购买确认", 
    			"购买“" + eCommodity.name + "”需支付" + eCommodity.Customers + 
    			"元，您确定要继续吗？", "继续购买", 
    			new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				conversion(eUser);
			}
		}, "朕再想想", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
			}
		}, null);
	}

	private void goConversionLess(final EUser eUser) {
		String lessPriceStr = "";
		// The cash part appears in the message only when it is positive. With LessPrice 60 and
		// price 40 the message reads 支付60元+40个潮币.
		if(eCommodity.LessPrice > 0) {
			lessPriceStr = "支付" + eCommodity.LessPrice + "元+";
		}
		// Local pre-check against the coin balance before anything is sent. The server can still
		// refuse with its own code.
		if(eCommodity.price > eUser.wealth) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("潮币不足", "很抱歉，您的潮币余额不足，购买“" + 
    				eCommodity.name + "”需" + lessPriceStr + eCommodity.price + 
    				"个潮币，快去赚取足够的余额后再来参加吧。");
		}
		else {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("购买确认", "购买“" + 
	    			eCommodity.name + "”需" + lessPriceStr + eCommodity.price + 
	    			"个潮币，您确定要继续吗？", "继续购买", 
	    			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					conversion(eUser);
				}
			}, "朕再想想", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				}
			}, null);
		}
	}

	private void goConversion(final EUser eUser) {
    	// Local coin check; the beans are not compared here. A bean shortage comes back from the
    	// server as -5.
    	if(eCommodity.price > eUser.wealth) {
    		AppChaoYiHui.getSingleton().alertUtil.showAlert("潮币不足", 
    				"很抱歉，您的潮币余额不足，" + eCommodity.name + "需" +
    				eCommodity.price + "个潮币进行兑换，快去赚取足够的潮币后再来参加吧。");
    	}
    	else {
    		AppChaoYiHui.getSingleton().alertUtil.showAlert("兑换确认", 
    				"免费兑换“" + eCommodity.name + "”需要使用" + eCommodity.price + "个潮币" +
    				(eCommodity.beans > 0 ? ("+" + eCommodity.beans + "个金豆") : "") + 
    				"，您确定要继续吗？", "马上兑换", 
    				new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					conversion(eUser);
				}
			}, "朕再想想", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				}
			}, null);
    	}
	}

	private void conversion(final EUser eUser) {
		// The loading popup is shown on the UI thread before the network work starts. Every later
		// screen change is posted back through runOnUiThread.
		AppChaoYiHui.getSingleton().alertUtil.showLoading(loadStr);

		new Thread() {
			public void run() {
				// Only commodities with delivery need an address. When the fetched list is null or
				// empty, the address prompt is shown and the request is never sent.
				if(eCommodity.IsCityPostage || eCommodity.IsFreePostage) {
					List<EAddress> eAddresses = httpConnector.getAddress();
					if(eAddresses == null || eAddresses.size() <= 0) {
						// "温馨提示", 该商品支持送货服务，请您完善收货地址后再来购买吧！
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								goAddress();
							}
						});
						
						return;
					}
				}
				
				// A reply of the form 1&id&price with at least three parts becomes a store order
				// for the payment helper; for example, 1&A12&25.5 gives order A12 at 25.5. Any
				// other reply, including a 1& reply with fewer parts, goes to updConversionUI.
				final String state = httpConnector.sendWealthExchange(eCommodity.id);
				boolean isHandler = false;
				if(state.startsWith("1&")) {
					String[] str=state.split("&");
					if(str.length >= 3) {
						isHandler = true;
						final EStoreOrder eStoreOrder = new EStoreOrder();
						eStoreOrder.StoreOrderID = str[1];
						eStoreOrder.Price = Float.parseFloat(str[2]);
						eStoreOrder.Name = eCommodity.name;
						// The order body text depends only on whether the type is 32.
						eStoreOrder.Body = type == 32 ? "日减一折活动商品" : "潮商城商品";
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
					        	aliPayUtils.goStoreOrderHandler(eStoreOrder);
							}
						});
					}
				}
				
				if(!isHandler) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updConversionUI(eUser, state);
						}
					});
				}
			}
		}.start();
	}
	
	/**
	 * The popup is hidden before the address screen opens. This screen stays open, so the user can
	 * come back and try again.
	 */
	private void goAddress() {
		AppChaoYiHui.getSingleton().alertUtil.showAlert("温馨提示", 
				"该商品支持送货服务，请您完善收货地址后再来购买吧！", "马上完善", 
				new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				startActivity(new Intent(ConversionCornerDetailsActivity.this, 
						MemberAddressActivity.class));
			}
		}, true);
	}

	private void updConversionUI(final EUser eUser, String state) {
		if("1".equals(state)) {
			// A plain 1 is success. The shown count and the user's beans are changed only on the
			// local objects, and no view is refreshed here.
			eCommodity.limitNumber += 1;
			eUser.beans -= eCommodity.beans;

			AppChaoYiHui.getSingleton().alertUtil.showAlert("兑换成功", 
					"恭喜您，" + eCommodity.name + "兑换成功，详情请进入我的战绩查看。", "返回", 
					new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		        	finish();
				}
			}, "炫耀", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					tell();
				}
			}, null);
		}
		else if("2".equals(state)) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("兑换失败", 
					"该商品您已经兑换过了，不能重复兑换哦。", "确定", 
					new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		        	finish();
				}
			}, false);
		}
		else if("3".equals(state)) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("购买失败", 
					"很抱歉，该商品您已拥有每人最大购买量，无法继续购买。", "确定", 
					new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		        	finish();
				}
			}, false);
		}
		else if("-1".equals(state)) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("兑换失败", 
					"很抱歉，您的潮币不足，商品兑换失败，请确保您的账号有足够的余额。", 
					"确定", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		        	finish();
				}
			}, false);
		}
		else if("-2".equals(state)) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("活动已结束", 
					"很抱歉，活动已结束，谢谢您的参与。", 
					"确定", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		        	finish();
				}
			}, false);
		}
		else if("-3".equals(state)) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("活动未开始", 
					"很抱歉，活动还未开始，过一会再来吧。", 
					"确定", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		        	finish();
				}
			}, false);
		}
		else if("-4".equals(state)) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("温馨提示", 
					"开通潮翼汇会员即可免费兑换该商品", 
					"确定", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		        	finish();
				}
			}, false);
		}
		else if("-5".equals(state)) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("兑换失败", 
					"很抱歉，您的金豆不足，商品兑换失败，快去会员专区领取更多的金豆吧。", 
					"确定", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		        	finish();
				}
			}, false);
		}
		else {
			// An unknown reply offers a retry. The retry calls conversion again with the same
			// user, which shows the loading popup and repeats the whole request.
			AppChaoYiHui.getSingleton().alertUtil.showAlert("操作失败", 
					"很抱歉，请求出现未知错误，请稍后重试。", "重试", 
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					conversion(eUser);
				}
			}, "退出", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		        	finish();
				}
			}, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared commodity when the screen closes for good, so the next open must store
		// one again; a screen recreated while open (the phone turns) reads it again in init.
		if (isFinishing()) {
			AppChaoYiHui.getSingleton().objSaveState.eCommodity = null;
		}
	}
}
