/*
 * Shows a member's profile summary as tappable rows that open related screens. init creates the
 * UserUtils helper. onResume, which Android runs after onCreate, uses it to refresh the photo and
 * the user's fields each time the screen comes back to the front, such as after returning from a
 * screen opened here. The phone row asks for the user again at tap time, so its target depends on
 * whether a phone is bound at that moment.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.PhotoUtils;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;

/**
 * 会员资料完善界面
 */
public class MemberDataPerfectActivity extends ChaoYiHuiSubActivity implements
		View.OnClickListener {

	/**
	 * Each row is routed through onClick by its view id.
	 */
	private LinearLayout llPhoto, llName, llPhone, llSignal, llGrade, llAddre,
			llWalletQuantity, llWealth;
	private ImageView ciPhoto;
	private TextView tvName, tvWalletQuantity, tvPhone, tvSignal, tvWealth;
	private UserUtils userUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_member_data_perfect);
		findViews();
		init();
		setListener();
	}

	/**
	 * Adds no items to the menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void findViews() {
		llPhoto = (LinearLayout) findViewById(R.id.llPhoto);
		ciPhoto = (ImageView) findViewById(R.id.ciPhoto);
		llName = (LinearLayout) findViewById(R.id.llName);
		tvName = (TextView) findViewById(R.id.tvName);
		tvWealth = (TextView) findViewById(R.id.tvWealth);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvSignal = (TextView) findViewById(R.id.tvSignal);
		tvWalletQuantity = (TextView) findViewById(R.id.tvWalletQuantity);
		llPhone = (LinearLayout) findViewById(R.id.llPhone);
		llSignal = (LinearLayout) findViewById(R.id.llSignal);
		llGrade = (LinearLayout) findViewById(R.id.llGrade);
		llAddre = (LinearLayout) findViewById(R.id.llAddre);
		llWalletQuantity = (LinearLayout) findViewById(R.id.llWalletQuantity);
		llWealth = (LinearLayout) findViewById(R.id.llWealth);

	}

	@Override
	protected void init() {
		initBar("个人信息");
		Utils.updGradeUPUI(llGrade);

		// Created here so it exists before onResume first uses it.
		userUtils = new UserUtils(this, new HttpConnector());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads the photo into ciPhoto on every resume, not only on the first start.
		PhotoUtils.updPhoto(this, ciPhoto);
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {

			@Override
			public void handle(Object obj) {
				EUser eUser = (EUser) obj;

				// An empty signal or phone is shown in the VIP colour as a prompt; a set value is
				// shown in the normal item colour.
				if (TextUtils.isEmpty(eUser.signal)) {
					tvSignal.setTextColor(getResources().getColor(
							R.color.chaoyihui_item_text_color_vip));
					tvSignal.setText("设置暗号领潮币");
				} else {
					tvSignal.setTextColor(getResources().getColor(
							R.color.chaoyihui_item_text_color2));
					tvSignal.setText(eUser.signal);
				}

				if (TextUtils.isEmpty(eUser.phone)) {
					tvPhone.setTextColor(getResources().getColor(
							R.color.chaoyihui_item_text_color_vip));
					tvPhone.setText("未绑定");
				} else {
					tvPhone.setTextColor(getResources().getColor(
							R.color.chaoyihui_item_text_color2));
					tvPhone.setText(eUser.phone);
				}

				// An empty name falls back to placeholder text. The wallet amount passes through
				// clearCero and gets a yuan suffix, and the wealth count gets a unit suffix.
				tvName.setText(TextUtils.isEmpty(eUser.name) ? "无名小卒"
						: eUser.name);
				tvWalletQuantity.setText(Utils
						.clearCero(eUser.walletQuantity)
						+ " 元");
				tvWealth.setText(eUser.wealth + "个");
			}
		}, null, false);
	}

	@Override
	protected void setListener() {
		llName.setOnClickListener(this);
		llPhoto.setOnClickListener(this);
		llSignal.setOnClickListener(this);
		llPhone.setOnClickListener(this);
		llGrade.setOnClickListener(this);
		llAddre.setOnClickListener(this);
		llWalletQuantity.setOnClickListener(this);
		llWealth.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llGrade:
			startActivity(new Intent(this, GradeActivity.class));
			break;

		case R.id.llPhoto:
			PhotoUtils.goPhotoSetAutoVIP(this);
			break;

		case R.id.llName:
			startActivity(new Intent(this, MemberInformationActivity.class));
			break;

		case R.id.llPhone:
			// Fetches the user when tapped rather than reusing what is on screen. With no phone it
			// opens MsgValidationActivity with the bind-phone text under INTENT_FLAG_NAME;
			// otherwise it opens the settings screen.
			userUtils.getUserInfoHandle(new ISimpleValueHandle() {

				@Override
				public void handle(Object obj) {
					EUser eUser = (EUser) obj;

					if (TextUtils.isEmpty(eUser.phone)) {
						Intent intent = new Intent(
								MemberDataPerfectActivity.this,
								MsgValidationActivity.class);
						intent.putExtra("INTENT_FLAG_NAME", "绑定手机");
						startActivity(intent);
					} else {
						startActivity(new Intent(
								MemberDataPerfectActivity.this,
								SettingsActivity.class));
					}
				}
			}, null, true);
			break;

		case R.id.llSignal:
			startActivity(new Intent(this, ShareActivity.class));
			break;
		case R.id.llAddre:
			startActivity(new Intent(this, MemberAddressActivity.class));
			break;
		case R.id.llWalletQuantity:
			startActivity(new Intent(this, ActivitiesCommunityActivity.class));
			break;

		case R.id.llWealth:
			UserUtils.showWealthSynopsis();
			break;
		}
	}

}
