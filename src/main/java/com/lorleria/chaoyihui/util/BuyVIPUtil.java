/*
 * Drives an in-screen VIP purchase panel inside a ChaoYiHuiSubActivity: it looks up the panel's
 * views by id, wires a twelve-key number pad and plus/minus buttons that edit a quantity field,
 * and recomputes the price labels whenever that field changes. showBuyVIPInput fetches the current
 * user, then the store good, and only then reveals the panel. goBuy reads the quantity and hands
 * the buyer and quantity to AliPayUtils to place an order. The app singleton's
 * objSaveState.flagUser carries an optional gift recipient between screens; it is cleared on show
 * and on close, and read by goBuy and onResume.
 */
package com.lorleria.chaoyihui.util;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.GiftActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.alipay.AliPayUtils;
import com.lorleria.chaoyihui.entity.EStoreGood;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;

import java.math.BigDecimal;

//开通VIP
public class BuyVIPUtil implements OnClickListener {
	private Button btnPlus, btnMinus, btnGift, btnBuy;
	private EditText etValue;
	private TextView tvRMB, tvVipRMB, tvClose, tvPopupTitle;
	public boolean isShow = false;// 是否已经显示
	private RelativeLayout rlDial;
	private LinearLayout llOtherClick;
	private EUser currentUser;
	private HttpConnector httpConnector;
	private ChaoYiHuiSubActivity activity;
	private UserUtils userUtils;
	private AliPayUtils aliPayUtils;

	/**
	 * The panel's views must already exist in the activity's layout, because findViews runs before
	 * init and setListener use them.
	 */
	public BuyVIPUtil(ChaoYiHuiSubActivity activity) {
		this.activity = activity;
		findViews();
		init();
		setListener();
	}

	private void findViews() {
		rlDial = (RelativeLayout) activity.findViewById(R.id.rlDial);
		etValue = (EditText) activity.findViewById(R.id.etValue);
		llOtherClick = (LinearLayout) activity
				.findViewById(R.id.llOtherClick);
		tvClose = (TextView) activity.findViewById(R.id.tvClose);
		tvRMB = (TextView) activity.findViewById(R.id.tvRMB);
		tvVipRMB = (TextView) activity.findViewById(R.id.tvVipRMB);
		btnPlus = (Button) activity.findViewById(R.id.btnPlus);
		btnMinus = (Button) activity.findViewById(R.id.btnMinus);
		btnBuy = (Button) activity.findViewById(R.id.btnBuy);
		tvPopupTitle = (TextView) activity.findViewById(R.id.tvPopupTitle);
		btnGift = (Button) activity.findViewById(R.id.btnGift);
	}

	private void init() {
		httpConnector = new HttpConnector();
		userUtils = new UserUtils(activity, httpConnector);
		aliPayUtils = new AliPayUtils(activity, httpConnector,
				AppConstant.STORE_GOOD_ID_VIP);
		ViewGroup.LayoutParams params = rlDial.getLayoutParams();
		params.width = (int) AppChaoYiHui.SCREEN_WIDTH;
		// Keeps the dial area at a 768:432 (16:9) ratio of the screen width; for a width of 1080
		// the height is 1080 / 768 * 432 = 607.5, truncated to 607.
		params.height = (int) (AppChaoYiHui.SCREEN_WIDTH / 768D * 432D);
		rlDial.setLayoutParams(params);
		// TYPE_NULL stops the soft keyboard, so the text only changes through the on-screen pad
		// and the plus/minus buttons.
		etValue.setInputType(InputType.TYPE_NULL);
		etValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String value = s.toString();
				int size = value.length();
				// Each setText below re-enters this watcher, so normalisation repeats until the
				// text is stable: "007" becomes "07" and then "7", "-1" from goMinus becomes "0",
				// and "1000" becomes "960".
				if (size > 1 && value.startsWith("0")) {
					value = value.substring(1);
					etValue.setText(value);
				} else if (!"".equals(value) && Integer.parseInt(value) < 0) {
					value = "0";
					etValue.setText(value);
				} else if (!"".equals(value) && Integer.parseInt(value) > 960) {// 最多960
					value = "960";
					etValue.setText(value);
				}
				// 刷新当前支付（VIP）金额
				if (eStoreGood != null) {
					// Prices are refreshed only after eStoreGood has been loaded, and empty text
					// counts as zero. For 3 units at a Price of 15 the total is 45, and with a
					// VIPBenefits of 0.8 the member price is 36.
					float amount = "".equals(value) ? 0 : Float
							.parseFloat(value) * eStoreGood.Price;
					tvRMB.setText(getRounding(amount, 2) + "元");
					tvVipRMB.setText(getRounding(amount * eStoreGood.VIPBenefits,
							2) + "元");
				}

			}
		});
	}
	
	/**
	 * Rounds half-up to newScale decimals, using a BigDecimal built from the float's exact binary
	 * value, then narrows the result back to float.
	 */
	private float getRounding(float value, int newScale) {
		return new BigDecimal(value).setScale(newScale, BigDecimal.ROUND_HALF_UP)
				.floatValue();
	}

	// 设置监听事件
	private void setListener() {
		llOtherClick.setOnClickListener(this);
		tvClose.setOnClickListener(this);
		// 数字输入键盘
		int[] dialIds = new int[] { R.id.tvItem0, R.id.tvItem1, R.id.tvItem2,
				R.id.tvItem3, R.id.tvItem4, R.id.tvItem5, R.id.tvItem6,
				R.id.tvItem7, R.id.tvItem8, R.id.tvItem9, R.id.tvItemDel,
				R.id.tvItemOK };
		for (int i = 0; i < dialIds.length; i++) {
			int id = dialIds[i];
			View item = activity.findViewById(id);
			// The tag is the key's position in dialIds. Tags 0–9 are the digit keys in order, so
			// the tag doubles as the digit to append; 10 deletes the last character and 11
			// confirms the purchase.
			item.setTag(i);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String value = etValue.getText().toString();
					int length = value.length();
					int id = (Integer) v.getTag();
					if (id >= 0 && id <= 9) {
						etValue.setText(value + id);
					} else if (id == 10) {
						if (length > 0) {
							value = value.substring(0, length - 1);
						}
						etValue.setText(value);
					} else if (id == 11) {
						goBuy();
					}
				}
			});
		}

		btnPlus.setOnClickListener(this);
		btnMinus.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		btnGift.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlus:
			goPlus();
			break;
		case R.id.btnMinus:
			goMinus();
			break;
		case R.id.btnGift:
			activity.startActivity(new Intent(activity, GiftActivity.class));
			break;
		case R.id.tvClose:
			closeBuyVIPInput();
			break;
		case R.id.btnBuy:
			goBuy();
			break;
		}
	}

	private void goPlus() {
		int value = 0;
		// Empty or unparseable text counts as 0, so plus on an empty field yields "1"; the watcher
		// then caps the result at 960.
		try {
			value = Integer.parseInt(etValue.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		value++;
		etValue.setText(value + "");
	}

	private void goMinus() {
		// Minus from 0 yields "-1", which the watcher turns back into "0".
		int value = 0;
		try {
			value = Integer.parseInt(etValue.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		value--;
		etValue.setText(value + "");
	}

	public void goBuy() {
		int value = 0;
		try {
			value = Integer.parseInt(etValue.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A zero or empty quantity only shows a toast, and no order is made.
		if (value <= 0) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("请填写开通时长");
		} else {
			String quantity = value + "";
			// A gift recipient in flagUser takes precedence over the logged-in user. It has to be
			// read before closeBuyVIPInput, which clears flagUser.
			EUser user = AppChaoYiHui.getSingleton().objSaveState.flagUser == null ? currentUser
					: AppChaoYiHui.getSingleton().objSaveState.flagUser;
			closeBuyVIPInput();
			aliPayUtils.loadStoreOrder(user, quantity);
		}
	}

	/**
	 * Holds Price and VIPBenefits. It stays null until showBuyVIPInput's inner callback runs, and
	 * until then the price labels are not updated.
	 */
	private EStoreGood eStoreGood;
	public void showBuyVIPInput() {
		showBuyVIPInput("开通潮翼汇会员");
	}
	public void showBuyVIPInput(final String title) {
		// Two chained asynchronous loads run here: user info first, then the VIP store good. The
		// panel opens only in the innermost callback, and the isShow check skips the display steps
		// while the panel is already open.
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			@Override
			public void handle(Object obj) {
				currentUser = (EUser) obj;
				// 加载VIP金额数据
				aliPayUtils.loadStoreGood(new ISimpleValueHandle() {
					@Override
					public void handle(Object obj) {
						if (!isShow) {
							activity.closeFullScreenTransparent();
							// 显示VIP充值界面
							AppChaoYiHui.getSingleton().objSaveState.flagUser = null;
							btnGift.setVisibility(View.VISIBLE);
							btnBuy.setText("立即开通");
							eStoreGood=(EStoreGood) obj;
							isShow = true;
							tvPopupTitle.setText(title);
							llOtherClick.setVisibility(View.VISIBLE);
							llOtherClick.setAnimation(AnimationUtils.loadAnimation(
									activity, R.anim.chaoyihui_fade_in));
							llOtherClick.setClickable(true);
							// 初始化输入值
							String value = etValue.getText().toString().trim();
							// Defaults to 3 units. Re-setting an existing value still fires the
							// watcher, so the labels pick up the freshly loaded prices.
							if ("".equals(value)) {
								etValue.setText("3");
							} else {
								etValue.setText(value);
							}
						}
					}
				});
			}
		},null,true);
	}

	public void closeBuyVIPInput() {
		// Clears any gift recipient, so a later purchase falls back to the current user, and hides
		// the overlay with a fade-out.
		activity.setFullScreenTransparent();
		AppChaoYiHui.getSingleton().objSaveState.flagUser = null;
		isShow = false;
		llOtherClick.setVisibility(View.GONE);
		llOtherClick.setAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.chaoyihui_fade_out));
		llOtherClick.setClickable(false);
	}

	public void onResume() {
		// When flagUser has been set while another screen was on top, the panel switches to gift
		// mode: the gift button hides and the buy button names the recipient. showBuyVIPInput
		// resets both.
		if (AppChaoYiHui.getSingleton().objSaveState.flagUser != null) {
			btnGift.setVisibility(View.GONE);
			btnBuy.setText("赠送给“"
					+ AppChaoYiHui.getSingleton().objSaveState.flagUser.name +"”");
		}
	}
}
