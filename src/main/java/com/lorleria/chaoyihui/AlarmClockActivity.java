/*
 * Lets the user set up the reminder for one commodity activity: on or off, a night switch, and,
 * for limit-buy activities only, the next reminder time. The activity type comes from the
 * currentType intent extra. updNextTime rebuilds eAlarmClock from the saved commodity through
 * AlarmClockUtils.create and refreshes the time label. Every click and switch handler calls it
 * first, so each edit works on a freshly loaded clock. Changes are written back at once through
 * AlarmClockUtils, keyed by commodityId.
 */
package com.lorleria.chaoyihui;

import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorleria.chaoyihui.entity.EAlarmClock;
import com.lorleria.chaoyihui.util.AlarmClockUtils;
import com.lorleria.chaoyihui.view.SwitchButton;

import java.util.Calendar;

/**
 * 设置闹钟（签到）
 */
public class AlarmClockActivity extends ChaoYiHuiSubActivity implements OnClickListener, OnCheckedChangeListener {

	private LinearLayout llAlarm;
	private LinearLayout llNextTime;
	private SwitchButton sbtnAlerm;
	private TextView tvNextTime;
	private SwitchButton sbtnNight;
	
	private int currentType;	// 当前活动类型
	private EAlarmClock eAlarmClock; // 闹钟
	
	/** 提醒界面 **/
	private TimePickerDialog timePickerDialog;
	private int nextHourOfDay;	// 下次提醒时间
	private int nextMinute;		// 下次提醒时间
	private Calendar calendar;	// 当前时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_alarm_clock);
		
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		llAlarm = (LinearLayout) findViewById(R.id.llAlarm);
		
		llNextTime = (LinearLayout) findViewById(R.id.llNextTime);
		
		sbtnAlerm = (SwitchButton) findViewById(R.id.sbtnAlerm);
		tvNextTime = (TextView) findViewById(R.id.tvNextTime);

		sbtnNight = (SwitchButton) findViewById(R.id.sbtnNight);
	}

	@Override
	protected void init() {
		initBar("设置闹钟");

		// Read before updNextTime and setListener, since both branch on it; -1 when the extra is
		// absent.
		currentType = getIntent().getIntExtra("currentType", -1);
		
		updNextTime();
		// updNextTime calls finish() when create returns null, but finish does not end this
		// method, so the flags are read only after this check.
		if (eAlarmClock == null) {
			return;
		}
		
		// 开启关闭控制
		sbtnAlerm.setChecked(eAlarmClock.isAlarm == 1 ? true : false);
		sbtnNight.setChecked(eAlarmClock.isNight == 1 ? true : false);
	}
	
	/**
	 * 更新下次提醒时间
	 */
	private void updNextTime(){
		// 取出闹钟设置
		eAlarmClock = AlarmClockUtils.create(AppChaoYiHui.getSingleton().objSaveState.eCommodity, currentType);
		if(eAlarmClock==null){
			AppChaoYiHui.getSingleton().alertUtil.showToast("设置失败");
			finish();
			return;
		}
		
		// 下次提醒时间控制
		if (currentType == AppConstant.TYPE_LIMIT_BUY_IMMEDIATELY) {	// 抢票
			// 取出当前时间
			calendar = Calendar.getInstance();
			// nextTime is a stored string turned into milliseconds; only its hour and minute are
			// kept, both for the label and as the picker's starting values.
			calendar.setTimeInMillis(AlarmClockUtils.getStrftime(eAlarmClock.nextTime));

			// 时间设置
			int mHour = calendar.get(Calendar.HOUR_OF_DAY);
			int mMinute = calendar.get(Calendar.MINUTE);
			
			setNextTime(mHour, mMinute);
		} else {				// 签到
			// Sign-in reminders give no editable time, and setListener attaches no click handler
			// to the time row for this type.
			tvNextTime.setText("活动\n开始\n时间");
		}
	}

	@Override
	protected void setListener() {
		// Only limit-buy activities get a tappable time row.
		if (currentType == AppConstant.TYPE_LIMIT_BUY_IMMEDIATELY) {	// 抢票
			llNextTime.setOnClickListener(this);
		}

		sbtnAlerm.setOnCheckedChangeListener(this);
		sbtnNight.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llNextTime: 
				// Stops a second picker from opening on repeated taps.
				if (timePickerDialog != null && timePickerDialog.isShowing()) {
					return;
				}
				
				// 取出闹钟设置
				updNextTime();
				
				// 时间设置
				timePickerDialog = new TimePickerDialog(this,
					new OnTimeSetListener() {
	
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// 当前时间
						calendar.setTimeInMillis(System.currentTimeMillis());
						int mHour = calendar.get(Calendar.HOUR_OF_DAY);
						int mMinute = calendar.get(Calendar.MINUTE);
	
						// 判断时间
						if (hourOfDay < mHour || (hourOfDay == mHour && minute <= mMinute)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("设置失败", "提醒时间不能早于当前时间");
						} else {
							// 保存提醒时间
							setNextTime(hourOfDay, minute);
							
							// 下次提醒时间
							eAlarmClock.nextTime = AlarmClockUtils.getNextTimeString(hourOfDay, minute);
							
							// 保存设置
							AlarmClockUtils.updNextTime(AlarmClockActivity.this, eAlarmClock.commodityId, eAlarmClock.nextTime);
							
							// The new time is shown and also stored in the clock through its
							// commodity id before this toast appears.
							AppChaoYiHui.getSingleton().alertUtil.showToast("设置成功");
						}
					}
				}, nextHourOfDay, nextMinute, true);
				
				timePickerDialog.show();
				break;
			
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.sbtnAlerm:
				// 取出闹钟设置
				updNextTime();
				
				// 保存设置
				AlarmClockUtils.updIsAlarm(this, eAlarmClock.commodityId, isChecked ? 1 : 0);
				break;
				
			case R.id.sbtnNight:
				// 取出闹钟设置
				updNextTime();
				
				// 保存设置
				AlarmClockUtils.updIsNight(this, eAlarmClock.commodityId, isChecked ? 1 : 0);
				break;
				
		}
	}
	
	/**
	 * 设置下次时间
	 * @param hourOfDay
	 * @param minute
	 */
	private void setNextTime(int hourOfDay, int minute) {
		// Kept as the picker's starting hour and minute for the next time it opens.
		nextHourOfDay = hourOfDay;
		nextMinute = minute;
		// Pads both parts to two digits; for example, 9 and 5 become 09:05.
		tvNextTime.setText(((nextHourOfDay < 10) ? "0" : "") + nextHourOfDay + ":" + ((nextMinute < 10) ? "0" : "") + nextMinute);
	}
}
