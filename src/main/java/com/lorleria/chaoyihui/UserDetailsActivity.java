/*
 * Shows the profile of the user handed over in objSaveState.flagUser: photo, display name and VIP
 * badge. The two buttons and the back key decide what happens afterwards to the shared flagUser
 * and flagActivity fields. btnGo1 also finishes the activity recorded in flagActivity, while
 * btnGo2 and the back key clear both fields.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.util.PhotoUtils;

public class UserDetailsActivity extends ChaoYiHuiSubActivity implements View.OnClickListener{
	private TextView tvUserName,tvVIP;
	private ImageView ivPhoto;
	private Button btnGo1,btnGo2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_user_details);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvVIP = (TextView) findViewById(R.id.tvVIP);
		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
		btnGo1 = (Button) findViewById(R.id.btnGo1);
		btnGo2 = (Button) findViewById(R.id.btnGo2);
	}

	@Override
	protected void init() {
		initBar("个人资料");
		
		// flagUser must be set by the caller before this activity starts, because it is read here
		// without a null check.
		final EUser eUser = AppChaoYiHui.getSingleton().objSaveState.flagUser;

		PhotoUtils.updPhoto(this, ivPhoto, eUser.photo);
		
		// A missing or whitespace-only name falls back to eUser.title.
		if(eUser.name != null && !"".equals(eUser.name.trim())){
			tvUserName.setText(eUser.name);
		}else{
			tvUserName.setText(eUser.title);
		}

		if(eUser.getIsVIP()){
			// A vipType equal to this fixed identifier, ignoring case, gets the VIP icon, and any
			// other VIP type gets the SVIP icon. Non-VIP users get no badge and the regular text
			// colour.
			if("6E5A842A-AE84-4201-9845-CA79D2BB8180".equalsIgnoreCase(eUser.vipType)){
				tvVIP.setBackgroundResource(R.drawable.chaoyihui_vip_icon);
			}else{
				tvVIP.setBackgroundResource(R.drawable.chaoyihui_svip_icon);
			}
			tvVIP.setVisibility(View.VISIBLE);
			tvUserName.setTextColor(getResources().getColorStateList(R.color.chaoyihui_item_text_color_vip));
		}else{
			tvVIP.setVisibility(View.GONE);
			tvUserName.setTextColor(getResources().getColorStateList(R.color.chaoyihui_item_text_color1));
		}
	}

	@Override
	protected void setListener() {
		btnGo1.setOnClickListener(this);
		btnGo2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnGo1:{
				// Finishes the activity recorded in flagActivity, if there is one, clears that
				// field, then closes this one; flagUser is left as it is.
				if(AppChaoYiHui.getSingleton().objSaveState.flagActivity != null){
					AppChaoYiHui.getSingleton().objSaveState.flagActivity.finish();
					AppChaoYiHui.getSingleton().objSaveState.flagActivity = null;
				}
				finish();
			}break;
			// Clears both shared fields and closes only this activity, the same as the back key
			// does.
			case R.id.btnGo2:{
				AppChaoYiHui.getSingleton().objSaveState.flagUser = null;
				AppChaoYiHui.getSingleton().objSaveState.flagActivity = null;
				finish();
			}break;
		}
	}

	@Override
	public void onBackPressed() {
		// 清空数据
		AppChaoYiHui.getSingleton().objSaveState.flagUser = null;
		AppChaoYiHui.getSingleton().objSaveState.flagActivity = null;
		
		super.onBackPressed();
	}
}
