/*
 * Shows four switches for notification preferences and writes every change straight into
 * myPreferences. init sets each switch from its stored value before setListener attaches the
 * listener, so those first setChecked calls trigger no writes and no reminder call.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.lorleria.chaoyihui.util.RemindUtils;
import com.lorleria.chaoyihui.view.SwitchButton;

public class SettingsMsgActivity extends ChaoYiHuiSubActivity implements CompoundButton.OnCheckedChangeListener {
	
	private SwitchButton sbtn0, sbtn1, sbtn2, sbtn3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_settings_msg);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		sbtn0 = (SwitchButton) findViewById(R.id.sbtn0);
		sbtn1 = (SwitchButton) findViewById(R.id.sbtn1);
		sbtn2 = (SwitchButton) findViewById(R.id.sbtn2);
		sbtn3 = (SwitchButton) findViewById(R.id.sbtn3);
	}

	@Override
	protected void init() {
		initBar("消息通知");
		sbtn0.setChecked(AppChaoYiHui.getSingleton().myPreferences.getIsMessageNotification());
		sbtn1.setChecked(AppChaoYiHui.getSingleton().myPreferences.getIsRemindRegistration());
		sbtn2.setChecked(AppChaoYiHui.getSingleton().myPreferences.getIsRemindWallet());
		sbtn3.setChecked(AppChaoYiHui.getSingleton().myPreferences.getIsRemindWealth());
	}

	@Override
	protected void setListener() {
		sbtn0.setOnCheckedChangeListener(this);
		sbtn1.setOnCheckedChangeListener(this);		
		sbtn2.setOnCheckedChangeListener(this);
		sbtn3.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.sbtn0:
			AppChaoYiHui.getSingleton().myPreferences.setIsMessageNotification(isChecked);
			break;
		case R.id.sbtn1:
			AppChaoYiHui.getSingleton().myPreferences.setIsRemindRegistration(isChecked);
			// Only this switch also calls RemindUtils.remind, and it does so after the new value
			// has been stored.
			RemindUtils.remind(this);
			break;
		case R.id.sbtn2:
			AppChaoYiHui.getSingleton().myPreferences.setIsRemindWallet(isChecked);
			break;
		case R.id.sbtn3:
			AppChaoYiHui.getSingleton().myPreferences.setIsRemindWealth(isChecked);
			break;
		default:
			break;
		}
	}

}
