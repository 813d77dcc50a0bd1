/*
 * Shows a keypad screen where the user enters an amount and starts a payment for the store good
 * kept in the app's shared save state. onCreate calls findViews, init and setListener in that
 * order. init fetches the user asynchronously, and only its success callback runs initData, which
 * fills the labels and installs a text watcher that cleans up the entry and recomputes the price
 * labels. The keypad and the plus and minus buttons all edit the same EditText, so the watcher
 * handles every change, and goRecharge parses that text and hands it to AliPayUtils. The shared
 * eStoreGood is cleared when the screen finishes, and the shared flagUser is cleared on back
 * press.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.alipay.AliPayUtils;
import com.lorleria.chaoyihui.entity.EStoreGood;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;

import java.math.BigDecimal;

public class RechargeActivity extends ChaoYiHuiSubActivity implements View.OnClickListener {

	private RelativeLayout rlDial;
	private EditText etValue;
	private Button btnPlus, btnMinus, btnRecharge;
	private TextView tvExplain, tvRMB, tvVipRMB, tvAdditionalInfo,
			tvVipRMBName, tvValueName;
	private Button btnGift;
	private EUser currentUser;
	private UserUtils userUtils;
	private EStoreGood eStoreGood;
	/**
	 * Amount passed in the intent, or -1 when absent; it only sets the starting text of the field.
	 */
	private int value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_recharge);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		rlDial = (RelativeLayout) findViewById(R.id.rlDial);
		etValue = (EditText) findViewById(R.id.etValue);
		btnPlus = (Button) findViewById(R.id.btnPlus);
		btnMinus = (Button) findViewById(R.id.btnMinus);
		btnRecharge = (Button) findViewById(R.id.btnRecharge);
		tvExplain = (TextView) findViewById(R.id.tvExplain);
		tvRMB = (TextView) findViewById(R.id.tvRMB);
		tvVipRMB = (TextView) findViewById(R.id.tvVipRMB);
		tvVipRMBName = (TextView) findViewById(R.id.tvVipRMBName);
		tvValueName = (TextView) findViewById(R.id.tvValueName);
		tvAdditionalInfo = (TextView) findViewById(R.id.tvAdditionalInfo);
		btnGift = (Button) findViewById(R.id.btnGift);
	}

	@Override
	protected void init() {
		// initData needs currentUser (its wealth appears in the explanation text), so it runs only
		// from the success callback; the failure callback closes the screen.
		userUtils = new UserUtils(this, new HttpConnector());
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {

			@Override
			public void handle(Object obj) {
				currentUser = (EUser) obj;
				initData();
			}
		}, new ISimpleHandle() {

			@Override
			public void handle() {
				finish();
			}
		}, true);
	}

	private void initData() {
		// A missing extra gives -1, so a missing or non-positive amount falls back to "50" at the
		// end of this method.
		value = getIntent().getIntExtra("INTENT_FLAG_CONTENT2", -1);
		eStoreGood = AppChaoYiHui.getSingleton().objSaveState.eStoreGood;
		if (eStoreGood == null) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("加载失败");
			finish();
		} else {
			// One specific StoreGoodID puts the screen in wallet mode and hides the VIP price and
			// the gift button; every other good shows the coin labels with the user's balance.
			if ("1F64D277-DB18-472A-BE63-C4645E905629"
					.equalsIgnoreCase(eStoreGood.StoreGoodID)) {
				initBar("潮翼汇钱包充值");
				tvExplain.setText("输入您要充值的金额");
				tvValueName.setText("充值金额");
				tvVipRMBName.setVisibility(View.GONE);
				tvVipRMB.setVisibility(View.GONE);
				btnGift.setVisibility(View.GONE);
			} else {
				initBar("充值潮币");
				tvExplain.setText("输入您要充值的潮币数量(余额" + currentUser.wealth
						+ "潮币)");
				tvValueName.setText("充值数量");
			}
			String additionalInfo = getIntent().getStringExtra(
					"INTENT_FLAG_CONTENT");
			if (!TextUtils.isEmpty(additionalInfo)) {
				tvAdditionalInfo.setText(additionalInfo);
				tvAdditionalInfo.setVisibility(View.VISIBLE);
			}
			// The dial area is as wide as the screen and 432/768 as tall; for a width of 1080,
			// 1080 / 768.0 * 432 = 607.5, which is truncated to 607.
			ViewGroup.LayoutParams params = rlDial.getLayoutParams();
			params.width = (int) AppChaoYiHui.SCREEN_WIDTH;
			params.height = (int) (AppChaoYiHui.SCREEN_WIDTH / 768.0 * 432);
			rlDial.setLayoutParams(params);
			// TYPE_NULL keeps the soft keyboard away, so text changes come only from the keypad
			// and the plus and minus buttons.
			etValue.setInputType(InputType.TYPE_NULL);
			etValue.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String value = s.toString();
					int size = value.length();
					// Each setText here re-enters afterTextChanged, so the rules repeat until the
					// text is stable: "007" becomes "07" and then "7", "-1" becomes "0", and
					// "12345678" is cut to "1234567".
					if (size > 1 && value.startsWith("0")) {
						value = value.substring(1);
						etValue.setText(value);
					} else if (!"".equals(value) && Integer.parseInt(value) < 0) {
						value = "0";
						etValue.setText(value);
					} else if (size > 7) {
						value = value.substring(0, 7);
						etValue.setText(value);
					}
					// The price is the amount times Price, rounded to two places; for example, 50
					// at a Price of 0.1 shows 5.0元. The VIP line also multiplies by VIPBenefits.
					if (AppChaoYiHui.getSingleton().objSaveState.eStoreGood != null) {
						float f;
						if ("".equals(value)) {
							f = 0;
						} else {
							f = Float.parseFloat(value)
									* AppChaoYiHui.getSingleton().objSaveState.eStoreGood.Price;
						}
						tvRMB.setText(getRounding(f, 2) + "元");
						tvVipRMB.setText(getRounding(
								f
										* AppChaoYiHui.getSingleton().objSaveState.eStoreGood.VIPBenefits,
								2)
								+ "元");
					}
				}
			});
			// This setText fires the watcher, which fills the price labels for the first time.
			if (value > 0) {
				etValue.setText(value + "");
			} else {
				etValue.setText("50");
			}
		}
	}

	private float getRounding(float f, int newScale) {
		// new BigDecimal(float) takes the float's exact binary value, rounds it half-up to
		// newScale places, and converts the result back to float.
		return new BigDecimal(f).setScale(newScale, BigDecimal.ROUND_HALF_UP)
				.floatValue();
	}

	@Override
	protected void setListener() {
		// Each view's tag is its index here: 0–9 append that digit, 10 deletes the last character
		// and 11 submits. The order of these ids must match those meanings.
		int[] ids = { R.id.tvItem0, R.id.tvItem1, R.id.tvItem2, R.id.tvItem3,
				R.id.tvItem4, R.id.tvItem5, R.id.tvItem6, R.id.tvItem7,
				R.id.tvItem8, R.id.tvItem9, R.id.tvItemDel, R.id.tvItemOK };
		View v;
		for (int i = 0; i < ids.length; i++) {
			v = findViewById(ids[i]);
			v.setTag(i);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					String value = etValue.getText().toString();
					int length = value.length();
					int tag = (Integer) view.getTag();
					if (tag >= 0 && tag <= 9) {
						// Appending to "0" gives "05", which the watcher trims to "5".
						etValue.setText(value + tag);
					} else if (tag == 10) {
						if (length > 0) {
							value = value.substring(0, length - 1);
						}
						etValue.setText(value);
					} else if (tag == 11) {
						goRecharge();
					}
				}
			});
		}
		btnPlus.setOnClickListener(this);
		btnMinus.setOnClickListener(this);
		btnRecharge.setOnClickListener(this);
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
			startActivity(new Intent(this, GiftActivity.class));
			break;
		case R.id.btnRecharge:
			goRecharge();
			break;
		}
	}

	private void goPlus() {
		// Empty or non-numeric text counts as 0, so plus on an empty field gives "1".
		int value = 0;
		try {
			value = Integer.parseInt(etValue.getText().toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		value++;
		etValue.setText(value + "");
	}

	private void goMinus() {
		int value = 0;
		try {
			value = Integer.parseInt(etValue.getText().toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Going below zero produces "-1", which the watcher resets to "0".
		value--;
		etValue.setText(value + "");
	}

	private void goRecharge() {
		int value = 0;
		try {
			value = Integer.parseInt(etValue.getText().toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Empty or unparseable text also parses to 0, so it shows the prompt instead of starting a
		// payment.
		if (value == 0) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("请填写充值数量");
		} else {
			// A recipient stored in the shared flagUser takes precedence over the logged-in user,
			// which turns the payment into a gift.
			EUser user = AppChaoYiHui.getSingleton().objSaveState.flagUser == null ? currentUser
					: AppChaoYiHui.getSingleton().objSaveState.flagUser;
			AliPayUtils aliPayUtils = new AliPayUtils(this,
					new HttpConnector(), eStoreGood.StoreGoodID);
			aliPayUtils.loadStoreOrder(user, value + "");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is checked on every resume, so returning from GiftActivity with a recipient chosen
		// hides the gift button and puts the recipient's name on the recharge button.
		if (AppChaoYiHui.getSingleton().objSaveState.flagUser != null) {
			btnGift.setVisibility(View.GONE);
			btnRecharge.setText("赠送给“"
					+ AppChaoYiHui.getSingleton().objSaveState.flagUser.name
					+ "”");
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clearing the recipient on back keeps gift mode from carrying over into the next recharge
		// screen.
		AppChaoYiHui.getSingleton().objSaveState.flagUser = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Kept while the screen is recreated (the phone turns), as init reads it again.
		if (isFinishing()) {
			AppChaoYiHui.getSingleton().objSaveState.eStoreGood = null;
		}
	}
}
