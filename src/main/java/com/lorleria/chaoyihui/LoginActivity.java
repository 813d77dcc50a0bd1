/*
 * Login screen offering phone-and-password login, SIM-based login, registration and password
 * reset. init sets up UserUtils and an HttpConnector, may show a re-login toast, and asks
 * UserUtils whether the SIM's IMSI is registered; if so, isRegistered is set and the menu is
 * rebuilt to show a SIM login item. Both login paths are handed to UserUtils, and onResume
 * finishes the screen whenever UserUtils reports user info. Registration and password reset both
 * open MsgValidationActivity, differing only in the name extra.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.SIMCardInfoUtil;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;

/**
 * 用户登录
 * 
 */
public class LoginActivity extends ChaoYiHuiSubActivity implements
		View.OnClickListener {

	private EditText etPhone; // 手机号码引用
	private EditText etPwd; // 密码引用
	private TextView tvLogin; // 登陆按钮引用
	private TextView tvRegistered; // 注册按钮引用
	private TextView tvForgetPwd; // 忘记密码引用

	/**
	 * Set true only by checkImsi's callback; it decides whether the SIM login menu item is shown.
	 */
	private boolean isRegistered = false; // 是否已注册

	private UserUtils userUtils; // 用户个人工具类
	private HttpConnector httpConnector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_login);
		findViews();
		init();
		setListener();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt on each prepare, so the SIM item appears only after
		// isRegistered turns true and supportInvalidateOptionsMenu asks for a rebuild.
		menu.clear();
		if (isRegistered) {
			menu.add("SIM\u5361\u767b\u5f55").setOnMenuItemClickListener(
					new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							autoLogin();
							return false;
						}
					}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return true;
	}

	protected void findViews() {
		etPhone = (EditText) findViewById(R.id.etPhone);
		etPwd = (EditText) findViewById(R.id.etPwd);
		tvLogin = (TextView) findViewById(R.id.tvLogin);
		tvRegistered = (TextView) findViewById(R.id.tvRegistered);
		tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
	}

	protected void init() {
		initBar("\u767b\u9646");
		httpConnector = new HttpConnector();
		userUtils = new UserUtils(this, httpConnector);
		UserUtils.updUserInfo(null);
		// 显示登陆Toast提示
		if (getIntent().getBooleanExtra(
				"INTENT_FLAG_TYPE", false)) {
			userUtils.showRestartLoginToast();
		}
		// 执行判断IMSI
		checkImsi();
	}

	/**
	 * 执行判断IMSI
	 */
	private void checkImsi() {
		// The callback runs when UserUtils finds the IMSI registered; it flips the flag and asks
		// for the menu to be rebuilt.
		userUtils.checkIsRegistered(UserUtils.getImsi(), new ISimpleHandle() {
			@Override
			public void handle() {
				isRegistered = true;
				supportInvalidateOptionsMenu();
			}
		}, null);
	}

	/**
	 * 设置监听
	 */
	protected void setListener() {
		tvLogin.setOnClickListener(this);
		tvRegistered.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLogin:
			login(); // 登陆
			break;
		case R.id.tvRegistered:
			registered(); // 注册
			break;
		case R.id.tvForgetPwd:
			forgetPwd(); // 忘记密码
			break;
		default:
			;
			break;
		}
	}

	/**
	 * 自动登陆
	 */
	private void autoLogin() {
		Utils.hideSoftInputFromWindow(LoginActivity.this);
		String imsi = SIMCardInfoUtil.getIMSI(this);
		// A null or blank IMSI shows an alert and skips login; otherwise UserUtils runs the IMSI
		// login.
		if (imsi == null || "".equals(imsi.trim())) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert(
					"\u68c0\u6d4b\u4e0d\u5230 S I M\u5361",
					"\u5f88\u62b1\u6b49\uff0c\u7cfb\u7edf\u68c0\u6d4b\u4e0d\u5230\u60a8\u7684 S I M\u5361\uff0c\u81ea\u52a8\u767b\u9646\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684SIM\u5361\u662f\u5426\u635f\u574f\uff0c\u6216\u8005\u76f4\u63a5\u4f7f\u7528\u624b\u673a\u53f7\u7801\u8fdb\u884c\u624b\u52a8\u767b\u9646\u3002");
		} else {
			userUtils.goImsiLogin();
		}
	}

	/**
	 * 忘记密码
	 */
	private void forgetPwd() {
		Intent intent = new Intent(this, MsgValidationActivity.class);
		intent.putExtra("INTENT_FLAG_NAME",
				"\u5fd8\u8bb0\u5bc6\u7801");
		startActivity(intent);
	}

	/**
	 * 注册
	 */
	private void registered() {
		Intent intent = new Intent(this, MsgValidationActivity.class);
		intent.putExtra("INTENT_FLAG_NAME",
				"\u6ce8\u518c");
		startActivity(intent);
	}

	/**
	 * 用户登陆
	 */
	private void login() {
		// Both fields are trimmed, so input of only spaces counts as empty. Checks run in order:
		// empty phone, phone length not 11, empty password. The first failure shows a toast and
		// stops; for example, a 10-digit number fails the length check.
		String phone = etPhone.getText().toString().trim();
		String pwd = etPwd.getText().toString().trim();
		if ("".equals(phone)) {
			AppChaoYiHui.getSingleton().alertUtil
					.showToast("\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a\u54e6");
			return;
		} else if (phone.length() != 11) {
			AppChaoYiHui.getSingleton().alertUtil
					.showToast("\u60a8\u8f93\u5165\u7684\u624b\u673a\u53f7\u7801\u683c\u5f0f\u6709\u8bef");
			return;
		} else if ("".equals(pwd)) {
			AppChaoYiHui.getSingleton().alertUtil
					.showToast("\u767b\u9646\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\u54e6");
			return;
		}
		// The keyboard is hidden for both fields before the login request starts.
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(etPwd.getWindowToken(), 0);
		userUtils.goManuallyLogin(phone, pwd);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any user info present on resume, such as after a successful login, closes this screen.
		if (UserUtils.getUserInfo() != null) {
			// 已登陆，关闭页面
			finish();
		}
	}
}
