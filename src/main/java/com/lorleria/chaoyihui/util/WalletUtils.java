/*
 * Runs a wallet payment flow on top of a sub-activity: it makes sure an input overlay exists,
 * loads wallet service data and balances through HttpConnector, and shows a buy button that opens
 * the payment dialogs. A payment goes through amount entry, a merchant-staff warning, merchant
 * password entry and a background submit, and then the server's reply is parsed. eProvider is
 * fixed at construction; eProviderNewPay is the current target merchant and is reset or set at
 * each step; eCityServices holds the balances that later checks read. initWalletServices must run
 * before goPay, because goPay compares amounts with eCityServices.quantity.
 */
package com.lorleria.chaoyihui.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.ECityServices;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.IMultiValueHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;

/**
 * 提供快速使用钱包的方法
 *
 */
public class WalletUtils {

	/**
	 * Used for view lookups and for posting worker-thread results through runOnUiThread.
	 */
	private Activity activity;
	private HttpConnector httpConnector;
	private ISimpleHandle goPayOKHandle;
	private UserUtils userUtils;
	/** E钱包的购买按钮 */
	private ImageView ivBtnBay;
	
	/** 当前对象由指定商家进入,默认为空,弹出输入即默认为智能备注输入 */
	private EProvider eProvider;
	
	/** 备注对象 */
	private EProvider eProviderNewPay;
	
	/** E钱包服务信息 */
	private ECityServices eCityServices;
	
	/**
	 * Either passed in or built in the constructor; every dialog step reuses this one instance.
	 */
	private ShowInputUtil showInputUtil;
	/**
	 * Text-change callback handed to showInput in goPay, which keeps the discount checkbox label
	 * in step with the typed amount.
	 */
	private IMultiValueHandle iMultiValueHandle;
	
	/** E钱包默认最大输入长度 */
	public static int MAX_INPUT_LENGTH = 7;
	
	/** E钱包的服务TypeID */
	public static String WALLET_SERVICES_TYPE="D9F5D0B9-0F2D-4A1C-ABDC-B9C2CA680C45";

	/**
	 * @param activity 上下文
	 * @param httpConnector httpConnector对象
	 * @param showInputUtil 提醒输入工具
	 * @param goPayOKHandle 支付成功后的回调方法
	 * @param eProvider 当前对象由指定商家进入,默认为空,弹出输入即默认为智能备注输入
	 */
	public WalletUtils(ChaoYiHuiSubActivity activity, HttpConnector httpConnector, ShowInputUtil showInputUtil, ISimpleHandle goPayOKHandle, EProvider eProvider) {
		this.activity = activity;
		this.showInputUtil = showInputUtil;
		
		// With no input util given, the shared input layout is inflated into rlParentLayout, or
		// rlBg when that is absent, and the new instance is stored on the activity so other code
		// there uses the same one.
		if (this.showInputUtil == null) {
			RelativeLayout rlParentLayout=((RelativeLayout) activity.findViewById(R.id.rlParentLayout));
			
			if (rlParentLayout==null) {
				rlParentLayout=(RelativeLayout) activity.findViewById(R.id.rlBg);
			}
			rlParentLayout.addView(activity.getLayoutInflater().inflate(R.layout.chaoyihui_include_input, null));
			this.showInputUtil = new ShowInputUtil(activity);
			activity.showInputUtil=this.showInputUtil;
		}
		
		this.httpConnector = httpConnector;
		this.goPayOKHandle = goPayOKHandle;
		this.eProvider = eProvider;
		this.userUtils = new UserUtils(activity,this.httpConnector);
		
		// obj[0] is the Editable and obj[1] its EditText; input is first cut to two decimals.
		iMultiValueHandle=new IMultiValueHandle() {
			
			@Override
			public void handle(Object... obj) {
				Editable s = (Editable) obj[0];
				EditText etValue = (EditText) obj[1];
				Utils.decimals(s, etValue, 2);
				
				// Label updates only for a fixed provider whose Discount lies strictly between 0
				// and 1; for example Discount 0.8 and input 100 give fee 20 and the label
				// "支付20个潮币享优惠价80元".
				if (WalletUtils.this.eProvider!=null && !(WalletUtils.this.eProvider.Discount<=0.00) && !(WalletUtils.this.eProvider.Discount>=1)) {
					double spend=0;
					int fee=0;
					// An unparsable amount leaves spend at 0, so the default label is restored.
					try {
						spend=Double.parseDouble(etValue.getText().toString());
						fee = getDiscountFee(spend, WalletUtils.this.eProvider);
					} catch (Exception e) {
					}
					
					if (spend<=0 || fee<=0) {
						WalletUtils.this.showInputUtil.getCheckBox().setText(getCbCheckText());
					} else {
						WalletUtils.this.showInputUtil.getCheckBox().setText("支付"+fee+"个潮币享优惠价"+Utils.clearCero(spend-fee)+"元");
					}
				}
			}
		};
		
		// The button can be missing from the layout; initWalletServices checks it for null.
		ivBtnBay=(ImageView) activity.findViewById(R.id.ivFixedBtn);
	}
	
	/**
	 * 按照默认比例获取[优惠折扣]金额
	 * @param spend 实付金额
	 * @param currentProvider 当前指定的商家
	 * @return
	 */
	private int getDiscountFee(double spend, EProvider currentProvider) {
		// The int cast truncates spend*(1-Discount): spend 55.5 with Discount 0.85 gives 8.325, so
		// fee 8. It stays 0 for a null provider or a discount outside (0,1).
		int fee = 0;
		
		if (currentProvider!=null) {
			if (!(currentProvider.Discount<=0.00) && !(currentProvider.Discount>=1)) {
				double base=Arith.sub(1, currentProvider.Discount);
				
				fee=(int) Arith.mul(spend, base);
			}
		}
		
		return fee;
	}

	/**
	 * 初始化E钱包
	 * @return ECityServices 对象
	 */
	public ECityServices initWalletServices() {
		String communityListStr=httpConnector.getCommunityListStr("");
		
		// && binds tighter than ||, so the wallet loads when there is no provider, when the
		// provider type matches the wallet type ignoring case, or when the provider type is a
		// case-insensitive substring of the community list.
		if (eProvider==null || 	//如果当前进入的对象为空
				"D9F5D0B9-0F2D-4A1C-ABDC-B9C2CA680C45".equalsIgnoreCase(eProvider.ProviderTypeID) || 		//或进入的对象是E钱包
				!TextUtils.isEmpty(communityListStr) && !TextUtils.isEmpty(eProvider.ProviderTypeID)
					&& communityListStr.toUpperCase().indexOf(eProvider.ProviderTypeID.toUpperCase())>=0) {
			eCityServices=httpConnector.getCityServicesInfo(WALLET_SERVICES_TYPE);
			
			if (eCityServices!=null) {
				// Balances are filled in only inside the user-info callback, so they may be set
				// after this method returns.
				userUtils.getUserInfoHandle(new ISimpleValueHandle() {
					@Override
					public void handle(Object obj) {
						EUser eUser=(EUser)obj;
						eCityServices.quantity=httpConnector.getCityServicesQuantity(eUser.id,WALLET_SERVICES_TYPE);
						eCityServices.useQuantity=httpConnector.getCityServicesUseQuantity( eUser.id,WALLET_SERVICES_TYPE);
					}
				},  null, false);
			}
		}
		
		// The button is shown and wired to goPay only once service info exists.
		if (ivBtnBay!=null) {
			if (eCityServices != null) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ivBtnBay.setVisibility(View.VISIBLE);
						ivBtnBay.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								goPay();
							}
						});
					}
				});
			}
		}
		
		// The field is not cleared when the condition fails, so a value from an earlier call can
		// be returned.
		return eCityServices;
	}
	
	/**
	 * 获取E钱包信息
	 */
	public ECityServices getWalletServices() {
		return eCityServices;
	}
	
	/**
	 * 开启线程刷新E钱包金额
	 * @param eUser 当前的用户对象
	 * @param iSimpleHandle 执行刷新操作完毕后的 回调
	 */
	public void updQuantity(final EUser eUser,final ISimpleHandle iSimpleHandle) {
		
		// With no wallet loaded nothing runs and iSimpleHandle is never called; otherwise both
		// balances are fetched off the UI thread and the callback runs on the UI thread.
		if (eCityServices!=null) {
			new Thread() {
				public void run() {
					
					eCityServices.quantity=httpConnector.getCityServicesQuantity(eUser.id,WALLET_SERVICES_TYPE);
					eCityServices.useQuantity = httpConnector.getCityServicesUseQuantity( eUser.id,WALLET_SERVICES_TYPE);
					
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							iSimpleHandle.handle();
						}
					});
				};
			}.start();
		}
	}
	
	/**
	 * 返回输入工具的支付计算回调对象
	 * @return
	 */
	public IMultiValueHandle getIMultiValueHandle() {
		return iMultiValueHandle;
	}
	
	/**
	 * 弹出支付输入窗口
	 */
	public void goPay() {
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			@Override
			public void handle(Object obj) {
				final EUser eUser=(EUser)obj;
				// A new payment starts with no target merchant until the staff warning is
				// confirmed.
				eProviderNewPay=null;
				
				showInputUtil.showInput("请填写支付金额", MAX_INPUT_LENGTH, "请填写支付金额", null, 1, "元", "请填写支付金额，点击“确认支付”按钮后，交由商家工作人员进行验证。", "确认支付", new ISimpleValueHandle() {
					
					@Override
					public void handle(Object obj) {
						EditText etValue=(EditText)obj;
						String ssStr=etValue.getText().toString();
						
						// Empty input and "0" are rejected here; forms such as "0.0" are caught by
						// the spend<=0 check below.
						if ("".equals(ssStr) || "0".equals(ssStr)) {
							AppChaoYiHui.getSingleton().alertUtil.showToast("请填写支付金额哦");
							return;
						}
						
						double spend=0;
						try {
							spend=Double.parseDouble(ssStr);
						} catch (Exception e) {
							AppChaoYiHui.getSingleton().alertUtil.showToast("数值格式转换失败");
							return;
						}
						
						if (spend<=0) {
							AppChaoYiHui.getSingleton().alertUtil.showToast("请填写支付金额哦");
							return;
						}
						// Relies on the balance loaded by initWalletServices or updQuantity.
						if (spend>eCityServices.quantity) {
							AppChaoYiHui.getSingleton().alertUtil.showToast("您的钱包余额不足");
							return;
						}
						
						boolean isDiscount=showInputUtil.getCheckBox().isChecked();
						// The coin check runs here only for a fixed provider; when the merchant is
						// looked up by password, goUse handles a coin shortfall instead.
						if (isDiscount && eProvider!=null && getDiscountFee(spend, eProvider)>eUser.wealth) {
							AppChaoYiHui.getSingleton().alertUtil.showToast("您的潮币余额不足");
							return;
						}
						
						showInputUtil.hideInput();
						goUseCheck(eUser, spend, isDiscount);
					}
				}, null, iMultiValueHandle, getCbCheckText(), new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					}
				});
			}
		}, null, true);
	}
	
	/**
	 * 获取“潮币足够时自动抵换优惠折扣”的描述文字
	 * @return
	 */
	private String getCbCheckText() {
		
		// No provider gives the generic text; Discount 0.85 gives "潮币足够时自动抵换" plus
		// Utils.rounding2(8.5) and "折优惠". A provider with a discount outside (0,1) gets null.
		if (eProvider==null || !(eProvider.Discount<=0.00) && !(eProvider.Discount>=1)) {
			return "潮币足够时自动抵换"+(eProvider!=null?Utils.rounding2(eProvider.Discount*10)+"折优惠":"优惠折扣");
		}
		
		return null;
	}
	
	private void goUseCheck(final EUser eUser,final double payMoney,final boolean isDiscount) {
		
		// The balance check is repeated before the staff warning.
		if (payMoney>eCityServices.quantity) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("您的余额不足");
			return;
		}
		
		AppChaoYiHui.getSingleton().alertUtil.showAlert("商家验证", "警告：该验证必须由商家工作人员现场进行操作，如果您不是商家工作人员，继续操作将可能导致您的服务无法正常使用；如果您是商家工作人员，请选择继续验证。", "继续验证", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				// Sets the target to the fixed provider, or to null when there is none, which
				// makes goUse look the merchant up by password.
				eProviderNewPay=eProvider;
				goUse(eUser,payMoney,isDiscount);
			}
		});
	}
	
	/**
	 * 商家验证
	 * @param eUser
	 * @param payMoney
	 */
	private void goUse(final EUser eUser,final double payMoney,final boolean isDiscount) {
		
		showInputUtil.showInput("验证商家密码", 6, "请输入6位数的商家密码", null, 2, null, null, "验证", new ISimpleValueHandle() {
			
			@Override
			public void handle(Object obj) {
				// Taps are ignored while goProviderVerify has the button showing "验证中..", which
				// stops a second lookup.
				if (!"验证中..".equals(showInputUtil.getBtnDetermine().getText())) {
					EditText etValue=(EditText)obj;
					String pwd=etValue.getText().toString();
					
					if (pwd.length()!=6) {
						AppChaoYiHui.getSingleton().alertUtil.showToast("请输入六位数密码哦");
						return;
					}
					// With no target yet, the first confirm only looks the merchant up; a later
					// confirm, once eProviderNewPay is set, submits the payment.
					if (eProviderNewPay==null) {
						goProviderVerify(eUser, payMoney, isDiscount);
						return;
					}
					
					showInputUtil.hideInput();
					
					//如果是潮币不足
					if (eProvider==null && isDiscount && getDiscountFee(payMoney, eProviderNewPay)>eUser.wealth) {
						goVerify(eUser, pwd, payMoney, false);
						return;
					}
					
					goVerify(eUser, pwd, payMoney, isDiscount);
				}
			}
		}, new ISimpleHandle() {
			
			@Override
			public void handle() {
				// After a successful lookup the cancel button reads "重填密码" and restores password
				// entry instead of closing.
				if ("重填密码".equals(showInputUtil.getBtnCancel().getText())) {
					goUseRestore(eUser, payMoney, isDiscount);
					return;
				}
				showInputUtil.hideInput();
			}
		},null);
		
		initInputProviderContent(eUser, payMoney, isDiscount);
	}
	
	/**
	 * 商家验证失败，重新验证
	 * @param eUser
	 * @param payMoney
	 * @param isDiscount
	 */
	private void goUseRestore(EUser eUser,double payMoney,boolean isDiscount) {
		// Setting the target back to eProvider, which is null in lookup mode, makes the next
		// confirm look the merchant up again.
		eProviderNewPay=eProvider;
		showInputUtil.getEditText().setText("");
		showInputUtil.getTvInputTitle().setText("验证商家密码");
		showInputUtil.getBtnCancel().setText("取消");
		showInputUtil.getBtnDetermine().setText("验证");
		showInputUtil.openInputMethod();
		initInputProviderContent(eUser, payMoney, isDiscount);
	}
	
	/**
	 * 初始化商家内容
	 * @param eUser 当前的用户对象
	 * @param payMoney 支付的金额
	 * @param isDiscount 是否以默认优惠折扣进行支付
	 */
	private void initInputProviderContent(EUser eUser, double payMoney, boolean isDiscount) {
		showInputUtil.getTvContent().setVisibility(View.VISIBLE);
		
		// With a known merchant the amount is split into cash and coins, and fee drops to 0 when
		// wealth is short, as in goUse; for example 100 at Discount 0.8 with wealth 50 shows
		// "80元+20潮币".
		if (eProviderNewPay!=null) {
			showInputUtil.getTvInputTitle().setText("请确认金额与支付对象");
			//优惠折扣金额
			int fee=0;
			if (isDiscount) {
				fee=getDiscountFee(payMoney, eProviderNewPay);
				if (fee>eUser.wealth) {
					fee=0;
				}
			}
			
			showInputUtil.getTvContent().setText("商家名称："+eProviderNewPay.ProviderName+"\n支付金额："+Utils.clearCero(payMoney-fee)+"元"+(fee>0?"+"+fee+"潮币":""));
			
			showInputUtil.getBtnDetermine().setText("确认支付");
		} else {
			showInputUtil.getTvContent().setText("支付金额："+Utils.clearCero(payMoney)+"元"+(isDiscount?"\n(潮币足够时自动抵换优惠折扣)":""));
		}
	}
	
	/**
	 * 验证商家密码
	 * @param eUser 当前用户
	 * @param payMoney 支付金额
	 */
	private void goProviderVerify(final EUser eUser,final double payMoney,final boolean isDiscount) {
		// The pressed background and "验证中.." text act as the busy marker that goUse checks.
		showInputUtil.getBtnDetermine().setBackgroundResource(com.lorleria.chaoyihui.R.drawable.chaoyihui_btn_default_press);
		showInputUtil.getBtnDetermine().setText("验证中..");
		showInputUtil.closeInputMethod();
		
		new Thread() {
			@Override
			public void run() {
				// The password is read from the field on the worker thread; the result field is
				// read afterwards in the posted UI runnable.
				eProviderNewPay=httpConnector.getCommunityProviderByPwd( showInputUtil.getEditText().getText().toString());
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showInputUtil.getBtnDetermine().setBackgroundResource(com.lorleria.chaoyihui.R.drawable.chaoyihui_btn_default_normal);
						
						if (eProviderNewPay!=null) {
							AppChaoYiHui.getSingleton().alertUtil.showToast("验证成功，请检查支付的对象名称是否正确");
							initInputProviderContent(eUser, payMoney, isDiscount);
							showInputUtil.getBtnCancel().setText("重填密码");
						} else {
							AppChaoYiHui.getSingleton().alertUtil.showToast("密码输入有误。(密码默认为商家固定电话后六位哦)");
							goUseRestore(eUser, payMoney, isDiscount);
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * 提交等待完成支付
	 * @param eUser 当前用户
	 * @param pwd 商家验证密码
	 * @param payMoney 支付金额
	 */
	private void goVerify(final EUser eUser,final String pwd,final double payMoney,final boolean isDiscount) {
		// A loading popup is shown; its callback hides it and warns the user not to leave the
		// screen.
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在完成支付..", new ISimpleValueHandle() {
			
			@Override
			public void handle(Object obj) {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				AppChaoYiHui.getSingleton().alertUtil.showToast("支付中..请勿退出当前界面");
			}
		});
		
		new Thread() {
			@Override
			public void run() {
				// Status "-1", "-2" or "-3" maps to a fixed error; any other value is parsed as
				// fields joined by "-----".
				final String status = httpConnector.sendProviderPay(eProviderNewPay.ProviderID, pwd, payMoney,isDiscount);
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String error = "";
						
						if ("-1".equals(status)) {
							error="很抱歉，支付失败，您输入的密码有误！";
						} else if ("-2".equals(status)) {
							error="很抱歉，支付失败，您的钱包余额不足，快去充值后再来吧！";
						} else if ("-3".equals(status)) {
							error="很抱歉，支付失败，您的潮币余额不足，无法使用优惠折扣！";
						} else {
							boolean isParseOK=false;
							String parseError="";
							// For example "80-----20-----0.8-----1234" gives spend 80, 20 coins,
							// discount 0.8 shown as 8 for the 折 label, and payment number 1234.
							String[] status_t=status.split("-----");
							
							if (status_t.length>=4) {
								isParseOK=true;
							}
							if (isParseOK) {
								parseError="很抱歉，支付失败，支付过程发生未知错误，请检查后重试！";
								double spend=0;
								int integral=0;
								double discount=0;
								int uniqueID=0;
								
								try {
									spend=Double.parseDouble(status_t[0]);
									integral=Integer.parseInt(status_t[1]);
									discount=Double.parseDouble(status_t[2]);
									uniqueID=Integer.parseInt(status_t[3]);
									
									if (discount>0) {
										discount=Utils.rounding2(discount*10);
									}
									// Any failed check, like a parse error, jumps to the empty
									// catch, which leaves the generic error in parseError.
									if (spend<=0 || integral<0 || uniqueID<1000) {
										throw new Exception();
									}
									
									AppChaoYiHui.getSingleton().alertUtil.showAlert("支付成功","恭喜您，成功支付"+Utils.clearCero(spend)+"元"+(integral>0 && discount>0? "+"+integral+"潮币("+discount+"折)" : "")+"，感谢您的使用！\n请商家工作人员查看收入记录进行确认，本次快捷支付编号：【"+uniqueID+"】");
									
									// Local balances change by the cash amount only, before the
									// success callback runs.
									eCityServices.quantity-=spend;
									eCityServices.useQuantity += spend;
									
									if (goPayOKHandle!=null) {
										goPayOKHandle.handle();
									}
									// An empty parseError marks success, so no failure alert is
									// shown.
									parseError="";
								} catch (Exception e) {
								}
								
							} else {
								// Fewer than four fields is reported as a server error.
								parseError="很抱歉，支付失败，服务器发生错误，请稍后后重试！";
							}

							if (!TextUtils.isEmpty(parseError)) {
								error=parseError;
							}
						}
						
						// Retry reopens password entry; in lookup mode the merchant found earlier
						// stays in eProviderNewPay, so the password is filled back in and cancel
						// again reads "重填密码".
						if (!TextUtils.isEmpty(error)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("支付失败", error, "重试", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
									goUse(eUser, payMoney, isDiscount);
									
									//如果是备注支付
									if (eProvider==null && eProviderNewPay!=null) {
										showInputUtil.getEditText().setText(pwd);
										showInputUtil.closeInputMethod();
										showInputUtil.getBtnCancel().setText("重填密码");
									}
								}
							});
						}
					}
				});
			}
		}.start();
	}
	
}
