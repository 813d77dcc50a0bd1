/*
 * Lets a signed-in user change their password by first checking the old password with a login
 * request and then sending the new one, with both calls made off the UI thread. init loads the
 * current user through UserUtils and keeps it in currentUser, and the save thread reads the phone
 * number from that field. The server results come back as strings, where "1" means success.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;

public class SetPwdActivity extends ChaoYiHuiSubActivity implements View.OnClickListener {

	private EditText etPwd2, etPwd, etOldPwd;
	private TextView tvDetermine;
	private HttpConnector httpConnector;
	private EUser currentUser;
	private UserUtils userUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_set_pwd);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		etOldPwd = (EditText) findViewById(R.id.etOldPwd);
		etPwd2 = (EditText) findViewById(R.id.etPwd2);
		etPwd = (EditText) findViewById(R.id.etPwd);
		tvDetermine = (TextView) findViewById(R.id.tvDetermine);
	}

	@Override
	protected void init() {
		initBar("修改密码");
		httpConnector = new HttpConnector();
		userUtils = new UserUtils(this, httpConnector);
		// The first handler stores the loaded user. The second finishes the activity, so the
		// screen closes when no user info can be obtained.
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {

			@Override
			public void handle(Object obj) {
				currentUser = (EUser) obj;
			}
		}, new ISimpleHandle() {

			@Override
			public void handle() {
				finish();
			}
		}, true);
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
		default:
			break;
		}
	}

	/**
	 * Checks the input in order and stops with a toast at the first failure: an empty old
	 * password, a new password that is blank after trimming, a new password shorter than 6
	 * characters (measured on the untrimmed text), or a confirmation that does not match.
	 */
	private void upd() {
		final String oldPwd = etOldPwd.getText().toString();		
		final String pwd = etPwd.getText().toString();
		final String pwd2 = etPwd2.getText().toString();
		if ("".equals(oldPwd)) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("原密码不能为空哦");
			return;
		}		
		if ("".equals(pwd.trim())) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("新密码不能为空哦");
			return;
		}
		if (pwd.length() < 6) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("新密码不能小于6位");
			return;
		}
		if (!pwd.equals(pwd2)) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("您两次输入的新密码不一致");
			return;
		}
		Utils.hideSoftInputFromWindow(this);
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在保存新密码..");
		// Both network calls run on a plain thread, and every UI change is posted back through
		// runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				// state starts at "2", so a rejected old password ends in the "wrong old password"
				// alert and the new one is never sent. If the login check returns "1", state
				// becomes whatever sendPwd returns, and any value other than "1" or "2" shows the
				// generic failure alert.
				String state2 = "2";
				String state3 = httpConnector.sendLogin(currentUser.phone, oldPwd);				
				if ("1".equals(state3)){					
					state2 = httpConnector.sendPwd(currentUser.phone, pwd);
				}
				final String state = state2;
				// On success, the phone is saved as the login phone and the cached user info is
				// refreshed, both on this thread before the UI is updated.
				if ("1".equals(state)) {					
					AppChaoYiHui.getSingleton().myPreferences.saveUserLoginInfoPhone(currentUser.phone);
					userUtils.updUserInfoHandle(null, null);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On success, the loading popup is hidden, a toast is shown and the screen
						// closes; the two alert branches leave the screen open so the user can
						// retry.
						if ("1".equals(state) && currentUser!=null) {
							AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
							AppChaoYiHui.getSingleton().alertUtil.showToast("密码修改成功~");							
							finish();
						} 
						else if("2".equals(state)){
						AppChaoYiHui.getSingleton().alertUtil.showAlert("验证失败", "很抱歉，原密码有误，请检查后重试。");
						}
						else {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("操作失败", "很抱歉，操作失败，请稍后重试。");
						}
					}
				});
			}
		}.start();
	}

}
