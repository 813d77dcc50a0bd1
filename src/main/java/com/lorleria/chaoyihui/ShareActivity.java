/*
 * Runs the invite screen, where a user sets their own invite code (the "暗号") and enters a friend's
 * code to claim the newcomer reward. onCreate finds the views, starts loading the user through
 * UserUtils, then attaches click listeners. Only the success callback stores currentUser and
 * builds the screen, and a load failure closes the activity. Both submit flows follow one path:
 * check the length is 4–10, hide the keyboard, confirm in a dialog, send the request on a worker
 * thread, and then on the UI thread turn the returned status string into a message. A successful
 * status also updates currentUser and the matching section.
 */
package com.lorleria.chaoyihui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ShareActivity extends ChaoYiHuiSubActivity implements View.OnClickListener{
	public final static String SCROLL_TO_BOTTOM_NAME="SCROLL_TO_BOTTOM_NAME";
	/**
	 * Value that the "INTENT_FLAG_NAME" int extra is compared against. When the extra matches, the
	 * friend-code field takes focus on open; the extra defaults to -1 when absent.
	 */
	public static int REQUEST_ET_NEWCOMER_SIGNAL_FOCUS=1;

	private ScrollView svLayout;
	private TextView tvNewcomerTips1,tvNewcomerTips2,tvStep1GoShare,tvStep1Copy,tvNewcomerSignalSubmit,tvTopSignal,tvTopSignalSubmit
		,tvStep2Tips1;
	private LinearLayout llTopNoSignal,llNewcomerTips3,llBg;
	private EditText etTopSignal,etNewcomerSignal;
	
	private EUser currentUser;
	private HttpConnector httpConnector;
	private UserUtils userUtils;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.chaoyihui_activity_share);
		
		findViews();
		init();
		setListener();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu entry that opens ShareSuccessActivity. Returning false from the click handler
		// leaves the menu to fall through to its normal handling.
		menu.add("我的奖励").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				goShareDetails();
				return false;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}
	
	protected void findViews(){
		svLayout=(ScrollView) findViewById(R.id.svLayout);
		
		tvNewcomerTips1=(TextView) findViewById(R.id.tvNewcomerTips1);
		tvNewcomerTips2=(TextView) findViewById(R.id.tvNewcomerTips2);
		llNewcomerTips3=(LinearLayout) findViewById(R.id.llNewcomerTips3);
		
		etNewcomerSignal=(EditText) findViewById(R.id.etNewcomerSignal);
		tvNewcomerSignalSubmit=(TextView) findViewById(R.id.tvNewcomerSignalSubmit);
		
		llTopNoSignal=(LinearLayout) findViewById(R.id.llTopNoSignal);
		tvTopSignalSubmit=(TextView) findViewById(R.id.tvTopSignalSubmit);
		etTopSignal=(EditText) findViewById(R.id.etTopSignal);
		tvTopSignal=(TextView) findViewById(R.id.tvTopSignal);
		
		tvStep1GoShare=(TextView) findViewById(R.id.tvStep1GoShare);
		tvStep1Copy=(TextView) findViewById(R.id.tvStep1Copy);
		
		tvStep2Tips1=(TextView) findViewById(R.id.tvStep2Tips1);
		llBg=(LinearLayout) findViewById(R.id.llBg);
	}
	
	/**
	 * Must run after findViews, because the user-info callback reaches initData, which touches the
	 * views.
	 */
	protected void init(){
		initBar("邀请领潮币");
		
		httpConnector=new HttpConnector();
		userUtils=new UserUtils(this,httpConnector);
		
		//取用户信息
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			public void handle(Object object) {
				currentUser=(EUser) object;
				
				initData();
			}
		},new ISimpleHandle() {
			public void handle() {
				finish();
			}
		},true);
	}
	
	/**
	 * Called only from the success callback in init, so currentUser is already set here.
	 */
	private void initData(){
		// Falls back to -1 when the extra is missing, so focusing the friend-code field needs an
		// explicit flag of 1.
		int intentFlag=getIntent().getIntExtra("INTENT_FLAG_NAME",-1);
		
		//第2步提示
		tvStep2Tips1.setText("请朋友进入潮翼汇，在”潮币印钞厂-分享赢潮币-领取新人奖励“中输入你的暗号，你和朋友都可拿"
				+currentUser.shareWealth+"个潮币奖励哦，赶快行动吧！");


		//新人状态
		if(!currentUser.isAnswerSignal){
			tvNewcomerTips1.setVisibility(View.GONE);
			tvNewcomerTips2.setText("输入朋友暗号,你和朋友都可拿"
					+currentUser.shareWealth+"个潮币奖励");
			
			if(intentFlag==REQUEST_ET_NEWCOMER_SIGNAL_FOCUS)
				requestEtNewcomerSignalFocus();
		}else{
			updNewcomerUI();
		}
		
		//暗号状态
		if(currentUser.signal==null || "".equals(currentUser.signal.trim())){
			// Caps typing at 10 characters, the same upper bound goSignalSubmit checks.
			etTopSignal.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)}); 
			llTopNoSignal.setVisibility(View.VISIBLE);
			tvTopSignal.setVisibility(View.GONE);

			//软键盘焦点
			
			if(intentFlag!=REQUEST_ET_NEWCOMER_SIGNAL_FOCUS)
				requestEtSignalFocus();
		}else{
			updSignalUI();
		}

		llBg.setBackgroundColor(getResources().getColor(R.color.active_1));
		
		if(this.getIntent().getBooleanExtra(SCROLL_TO_BOTTOM_NAME,false))
			svLayout.post(new Runnable() {
				@Override
				public void run() {
					svLayout.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
	}

	/**
	 * Shows the set code read-only; called after a successful set and when the server reports the
	 * code is already set.
	 */
	private void updSignalUI(){
		llTopNoSignal.setVisibility(View.GONE);
		tvTopSignal.setVisibility(View.VISIBLE);

		tvTopSignal.setText(currentUser.signal);
	}
	
	private void updNewcomerUI(){
		tvNewcomerTips1.setText("你已领取新人奖励！");
		tvNewcomerTips1.setVisibility(View.VISIBLE);
		tvNewcomerTips2.setVisibility(View.GONE);
		llNewcomerTips3.setVisibility(View.GONE);
	}
	
	/**
	 * Focus is requested at once, but the keyboard is shown 200 ms later from the timer's thread.
	 * The timer cancels itself after its single run, so its thread does not linger.
	 */
	private void requestEtSignalFocus(){
		etTopSignal.setFocusable(true); 
		etTopSignal.setFocusableInTouchMode(true); 
		etTopSignal.requestFocus(); 
		
		final Timer timer = new Timer();  
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)  etTopSignal.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etTopSignal, 0);
				timer.cancel();
			}
		}, 200);
	}
	/**
	 * Same focus-then-delayed-keyboard sequence as requestEtSignalFocus, applied to the
	 * friend-code field.
	 */
	private void requestEtNewcomerSignalFocus(){
		etNewcomerSignal.setFocusable(true); 
		etNewcomerSignal.setFocusableInTouchMode(true); 
		etNewcomerSignal.requestFocus(); 
		
		final Timer timer = new Timer();  
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)  etNewcomerSignal.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etNewcomerSignal, 0);
				timer.cancel();
			}
		}, 200);
	}
	
	protected void setListener(){
		tvTopSignalSubmit.setOnClickListener(this);
		tvStep1GoShare.setOnClickListener(this);
		tvStep1Copy.setOnClickListener(this);
		tvNewcomerSignalSubmit.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		// The copy button puts the long share text into the clipboard, passing true to
		// getShareContentLong.
		switch(v.getId()){
		case R.id.tvTopSignalSubmit:
			goSignalSubmit();
			break;
		case R.id.tvNewcomerSignalSubmit:
			goNewcomerSignalSubmit();
			break;
		case R.id.tvStep1GoShare:
			showShare();
			break;
		case R.id.tvStep1Copy:
			Utils.copy(this,getShareContentLong(true));
			break;
		}
	}
	
	private void goShareDetails(){
		startActivity(new Intent(this,ShareSuccessActivity.class));
	}
	
	//点提交暗号
	private void goNewcomerSignalSubmit(){
		final String signal=etNewcomerSignal.getText().toString();
		
		// The entered text is not trimmed. For example, "abc" (3 characters) and an 11-character
		// code are rejected, and "abcd" passes.
		if(signal.length()<4 || signal.length()>10){
			AppChaoYiHui.getSingleton().alertUtil.showToast("暗号长度必须在4~10之间哦！");
			return;
		}
		
		// Exact, case-sensitive match against the user's own code. This check has no counterpart
		// in goSignalSubmit.
		if(signal.equals(currentUser.signal)){
			AppChaoYiHui.getSingleton().alertUtil.showToast("哎哟，机智的少年，不能输入自己的暗号哦！");
			return;
		}
		
		// Closes the keyboard before the confirmation dialog so it does not cover the dialog.
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etNewcomerSignal.getWindowToken(), 0);
		
		AppChaoYiHui.getSingleton().alertUtil.showAlert("暗号确认", "请确认你要输入的朋友暗号是否正确，只有输入正确的暗号，你和朋友才能获取到潮币奖励哦，你确定要提交的朋友暗号是“"+signal+"”吗？","确定",new View.OnClickListener() {
			public void onClick(View view) {
				sendAnswerSignal(signal);
			}
		});
	}
	
	//确定提交暗号
	private void sendAnswerSignal(final String signal){
		// The loading popup stays up until the UI-thread callback dismisses it with
		// hideCurrentPopupWindow.
		AppChaoYiHui.getSingleton().alertUtil.showLoading("领取新人奖励..");

		new Thread(){
			public void run() {
				// Runs the network request off the UI thread. The result is applied back on the UI
				// thread, because views and currentUser are touched only there.
				final String status=httpConnector.sendAnswerSignal(signal);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						
						// Comparing with the constant first means a null status is handled safely
						// and falls to the generic failure toast.
						if("1".equals(status)){
							currentUser.isAnswerSignal=true;

							updNewcomerUI();

							AppChaoYiHui.getSingleton().alertUtil.showAlert("领取成功", "太棒啦，你的新人礼包已经领取成功！你和朋友都将获得"+currentUser.shareWealth+"个潮币奖励哦");
						}else if("2".equals(status)){
							updNewcomerUI();

							AppChaoYiHui.getSingleton().alertUtil.showAlert("领取过啦", "新人礼包已经领取过啦，不能重复领取哦！");
						}else if("3".equals(status)){
							AppChaoYiHui.getSingleton().alertUtil.showToast("该暗号还没有人使用哦，请检查后重试！");
						}else if("-1".equals(status)){
							AppChaoYiHui.getSingleton().alertUtil.showAlert("无法领取新人奖励","因业务调整，领取新人奖励暂仅对汕头、揭阳、潮州三市用户开放，请绑定指定地区的手机号码后重试。","绑定",new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent=new Intent(ShareActivity.this,MsgValidationActivity.class);
									intent.putExtra("INTENT_FLAG_NAME","绑定手机");
									startActivity(intent);
								}
							},true);
						}else if("-2".equals(status)){
							AppChaoYiHui.getSingleton().alertUtil.showToast("因业务调整，领取新人奖励暂仅对汕头、揭阳、潮州三市用户开放，请检查您所绑定的手机号码归属地是否符合条件。");
						}else{
							AppChaoYiHui.getSingleton().alertUtil.showToast("很抱歉，新人奖励领取失败，请检查后重试！");
						}
					}

				});
			}
		}.start();
	}
	
	//点提交
	private void goSignalSubmit(){
		// Unlike the friend-code flow, there is no self-comparison here, and the confirmation text
		// warns that the code cannot be changed afterwards.
		final String signal=etTopSignal.getText().toString();
		
		if(signal.length()<4 || signal.length()>10){
			AppChaoYiHui.getSingleton().alertUtil.showToast("暗号长度必须在4~10之间哦！");
			return;
		}
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etTopSignal.getWindowToken(), 0);
		
		
		AppChaoYiHui.getSingleton().alertUtil.showAlert("暗号确认", "暗号确认提交后将无法再进行修改，你确定要设置“"+signal+"”作为自己专属暗号吗？","确定",new View.OnClickListener() {
			public void onClick(View view) {
				sendSetSignal(signal);
			}
		});
	}
	
	//提交暗号
	private void sendSetSignal(final String signal){
		AppChaoYiHui.getSingleton().alertUtil.showLoading("暗号提交中..");

		new Thread(){
			public void run() {
				// Same threading and dismissal pattern as sendAnswerSignal, with the status codes
				// meaning set, already set, taken, and two region cases.
				final String status=httpConnector.sendSetSignal(signal);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						
						if("1".equals(status)){
							// Stores the submitted code locally so that updSignalUI and the
							// success message can show it without reloading the user.
							currentUser.signal=signal;

							updSignalUI();

							AppChaoYiHui.getSingleton().alertUtil.showAlert("设置成功", "太棒啦，你的暗号“"+currentUser.signal+"”已经成功设置，以后只要你邀请的小伙伴们输入你的暗号，双方就均可获得"+currentUser.shareWealth+"个潮币奖励哦！");
						}else if("2".equals(status)){
							updSignalUI();

							AppChaoYiHui.getSingleton().alertUtil.showAlert("不能重复设置", "你的暗号已经设置过了，不能再修改了哦！");
							
						}else if("3".equals(status)){
							AppChaoYiHui.getSingleton().alertUtil.showToast("很抱歉，该暗号已经有人使用了哦，请换一个吧@_@");
						}else if("-1".equals(status)){
							AppChaoYiHui.getSingleton().alertUtil.showAlert("无法设置专属暗号","因业务调整，设置专属暗号暂仅对汕头、揭阳、潮州三市用户开放，请绑定指定地区的手机号码后重试。","绑定",new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent=new Intent(ShareActivity.this,MsgValidationActivity.class);
									intent.putExtra("INTENT_FLAG_NAME","绑定手机");
									startActivity(intent);
								}
							},true);
						}else if("-2".equals(status)){
							AppChaoYiHui.getSingleton().alertUtil.showToast("因业务调整，设置专属暗号暂仅对汕头、揭阳、潮州三市用户开放，请检查您所绑定的手机号码归属地是否符合条件。");
						}else{
							AppChaoYiHui.getSingleton().alertUtil.showToast("很抱歉，你的暗号提交失败，请检查后重试！");
						}
					}

				});
			}
		}.start();
	}
	
	
	
	
}
