/*
 * Lets the member edit name, email and contact. init fills the three fields from the user info. A
 * submit click sends all three on a worker thread through upd, which reports the server status in
 * an alert. On success the name field is replaced by the filtered name and userUtils is asked to
 * update the user info.
 */
package com.lorleria.chaoyihui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.EmojiFilter;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;

public class MemberInformationActivity extends ChaoYiHuiSubActivity implements
		View.OnClickListener {

	private TextView tvSubmit;
	private EditText etName, etEmail, etContact;
	private HttpConnector httpConnector;
	private UserUtils userUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_member_information);
        findViews();
        init();
        setListener();
	}

	@Override
	protected void findViews() {
		tvSubmit = (TextView) findViewById(R.id.tvSubmit);
		etName = (EditText) findViewById(R.id.etName);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etContact = (EditText) findViewById(R.id.etContact);

	}

	@Override
	protected void init() {
		initBar("编辑资料");
		httpConnector = new HttpConnector();
		userUtils = new UserUtils(this, httpConnector);

		userUtils.getUserInfoHandle(new ISimpleValueHandle() {

			@Override
			public void handle(Object obj) {
				EUser eUser = (EUser) obj;

				etName.setText(eUser.name);
				etEmail.setText(eUser.email);
				etContact.setText(eUser.contact);
			}
		}, null, false);
	}

	@Override
	protected void setListener() {
		tvSubmit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSubmit:
			// Only the name goes through the emoji filter; email and contact are sent as typed,
			// only trimmed.
			String name = EmojiFilter.filterEmoji(etName.getText().toString()
					.trim());
			String email = etEmail.getText().toString().trim();
			String contact = etContact.getText().toString().trim();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			AppChaoYiHui.getSingleton().alertUtil.showLoading("资料正在更新中..");
			upd(name, email, contact);
			break;
		}
	}

	/**
	 * 后台线程进行更新
	 */
	private void upd(final String name, final String email, final String contact) {
		new Thread() {

			@Override
			public void run() {
				// Status "1" means success and "-1" a duplicate user name. Anything else,
				// including null, is a failure; calling equals on the literal keeps a null status
				// from throwing.
				final String status = httpConnector.sendUpdUserInfo(name, email,
						contact);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if ("1".equals(status)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert(
									"更新成功", "资料更新成功,特殊字符将会被自动过滤。");
							// Writes back the filtered name, so characters the filter removed
							// disappear from the field.
							etName.setText(name);
							// Has userUtils refresh the user info after the change succeeded.
							userUtils.updUserInfoHandleForNewThread(null, null);
						} else if ("-1".equals(status)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert(
									"用户名重复", "更新失败，用户名重复");
						} else {
							AppChaoYiHui.getSingleton().alertUtil.showAlert(
									"更新失败", "更新失败，请稍候重试");
						}
					}
				});
			}

		}.start();
	}
}
