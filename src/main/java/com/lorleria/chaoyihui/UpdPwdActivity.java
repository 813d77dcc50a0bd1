/*
 * Lets the user set a password for the phone number passed in the intent, covering registration,
 * forgotten password and phone binding, as chosen by the title extra. upd checks the two inputs,
 * then a worker thread calls sendBinding or sendPwd. After a successful password save it logs in
 * again and may push a stored identity. The result code in state goes to updUI on the UI thread,
 * which fetches the user and shows a toast or alert that matches the title.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;

// 设置密码
public class UpdPwdActivity extends ChaoYiHuiSubActivity implements View.OnClickListener{
	private EditText etPwd2,etPwd;
	private TextView tvDetermine;
	
	/**
	 * state holds the server result code, where "1" means success in the code below; phone and
	 * title come from the intent extras.
	 */
	private String state = "0",phone,title;
	private HttpConnector httpConnector;
	private UserUtils userUtils;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_upd_pwd);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		etPwd2 = (EditText) findViewById(R.id.etPwd2);
		etPwd = (EditText) findViewById(R.id.etPwd);
		tvDetermine = (TextView) findViewById(R.id.tvDetermine);
	}

	@Override
	protected void init() {
		phone = getIntent().getStringExtra("INTENT_FLAG_CONTENT");
		title = getIntent().getStringExtra("INTENT_FLAG_NAME");

		// Only the forgot-password flow gets the change-password bar title; every other title,
		// including registration and binding, gets the set-password title.
		if("忘记密码".equals(title)){
			initBar("修改密码");
		}else{
			initBar("设置密码");
		}
		
		httpConnector = new HttpConnector();
		userUtils = new UserUtils(this,httpConnector);
	}

	@Override
	protected void setListener() {
		tvDetermine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvDetermine:
			upd();
			break;
		}
	}
	
	private void upd(){
		final String pwd = etPwd.getText().toString();
		String pwd2 = etPwd2.getText().toString();
		
		// The checks run in order, so only the first failing rule is reported. For example,
		// "12345" with a matching confirmation fails the length rule. Whitespace-only input fails
		// the empty rule, but spaces inside a password count toward the six characters.
		if("".equals(pwd.trim())){
			AppChaoYiHui.getSingleton().alertUtil.showToast("密码不能为空哦");
		}else if(pwd.length() < 6){
			AppChaoYiHui.getSingleton().alertUtil.showToast("密码不能小于6位");
		}else if(!pwd.equals(pwd2)){
			AppChaoYiHui.getSingleton().alertUtil.showToast("您两次输入的密码不一致");
		}else{
			Utils.hideSoftInputFromWindow(UpdPwdActivity.this);
			
			AppChaoYiHui.getSingleton().alertUtil.showLoading("正在保存密码..");
			
			new Thread(){
				public void run() {
					if(title.equals("绑定手机")){
						state = httpConnector.sendBinding(phone, pwd);
					}else{
						state = httpConnector.sendPwd(phone, pwd);
						
						// 修改密码成功后重新验证登录
						if("1".equals(state)){
							// After a successful save it logs in again on this worker thread with
							// the new password, so getUserInfo below reflects the new session. If
							// that user's identity is 0 while a non-zero stored identity exists,
							// the stored identity is sent to the server.
							userUtils.goVerifyLoginForCurrentThread(phone, pwd);
							if(UserUtils.getUserInfo() != null){
								if(UserUtils.getUserInfo().identity == 0
										&& UserUtils.getUserIdentity() != 0){
									UserUtils.updUserIdentity(UpdPwdActivity.this,httpConnector,UserUtils.getUserIdentity(),null);	
								}
							}
						}
					}
					// The result goes back to the UI thread because updUI touches the popup and
					// the alerts.
					runOnUiThread(new Runnable() {
						public void run() {
							updUI(state);
						}
					});
				}
			}.start();
		}
	}
	
	/**
	 * Hides the loading popup, then gets the user through UserUtils before reacting. Only the
	 * binding branch changes that user, setting its phone to the bound number. Any state other
	 * than "1" shows a generic failure alert and keeps the screen open.
	 */
	private void updUI(final String state){
		AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			public void handle(Object e) {
				final EUser eUser = (EUser) e;
				
				if("1".equals(state)){
					if("注册".equals(title)){
						AppChaoYiHui.getSingleton().alertUtil.showToast("注册成功~");
						finish();
					}else if("忘记密码".equals(title)){
						AppChaoYiHui.getSingleton().alertUtil.showToast("密码修改成功~");
						finish();
					}else{
						eUser.phone = phone;
						AppChaoYiHui.getSingleton().alertUtil.showAlert("绑定成功", "恭喜您，手机绑定成功，以后您可以使用手机号码+密码进行登陆啦！", "确定",
								new android.view.View.OnClickListener() {
									public void onClick(View v) {
										finish();
									}
								}, false);
						AppChaoYiHui.getSingleton().alertUtil.isBackHide = false;
					}
				}else{
					AppChaoYiHui.getSingleton().alertUtil.showAlert("操作失败", "很抱歉，操作失败，请稍后重试。");
				}
			}
		}, null, true);
	}
}
