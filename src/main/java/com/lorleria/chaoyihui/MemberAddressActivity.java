/*
 * Loads the member's shipping address, shows it in an editable form and sends the edited address
 * back. onCreate must run findViews before init and setListener, because both use the view fields
 * it fills. init fetches the address list on a worker thread and hands the result to the UI
 * thread, keeping the first entry in eAddress. A submit click validates the fields and writes them
 * into that same eAddress, or a new one when none was loaded. upd then sends it on another worker
 * thread and reports the outcome in an alert.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorleria.chaoyihui.entity.EAddress;
import com.lorleria.chaoyihui.util.EmojiFilter;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.Utils;

import java.util.List;

public class MemberAddressActivity extends ChaoYiHuiSubActivity implements
		View.OnClickListener {

	private TextView tvSubmit;
	private EditText etAddreName, etAddrePhone, etAddreInfo, etAddreZipCode;
	private ProgressBar pbLoading;
	private ScrollView svLayout;
	private HttpConnector httpConnector;
	/**
	 * Address shown in the form. It is set by the load in init and overwritten by each submit, so
	 * fields of the loaded entry that the form does not edit keep their loaded values.
	 */
	private EAddress eAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_member_address);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		tvSubmit = (TextView) findViewById(R.id.tvSubmit);
		etAddreName = (EditText) findViewById(R.id.etAddreName);
		etAddrePhone = (EditText) findViewById(R.id.etAddrePhone);
		etAddreInfo = (EditText) findViewById(R.id.etAddreInfo);
		etAddreZipCode = (EditText) findViewById(R.id.etAddreZipCode);

		svLayout = (ScrollView) findViewById(R.id.svLayout);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
	}

	@Override
	protected void init() {
		initBar("收货地址");
		httpConnector = new HttpConnector();

		new Thread() {
			@Override
			public void run() {
				// The network call runs here, off the UI thread; views are only touched inside
				// runOnUiThread below.
				final List<EAddress> eAddresses = httpConnector.getAddress();

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A null list means the load failed, so the screen closes with a toast; an
						// empty list still shows the blank form.
						if (eAddresses == null) {
							finish();
							AppChaoYiHui.getSingleton().alertUtil
									.showToast("数据加载失败");
						} else {
							pbLoading.setVisibility(View.GONE);
							svLayout.setVisibility(View.VISIBLE);

							if (eAddresses.size() != 0) {
								eAddress = eAddresses.get(0);

								etAddreName.setText(eAddress.AddreName);
								etAddrePhone.setText(eAddress.AddrePhone);
								etAddreInfo.setText(eAddress.AddreInfo);
								// AddreZipCode is numeric, so + "" turns it into text, e.g. 12345
								// becomes "12345".
								etAddreZipCode.setText(eAddress.AddreZipCode
										+ "");
							}
						}
					}
				});
			}

		}.start();
	}

	@Override
	protected void setListener() {
		tvSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSubmit:// 修改地址
			String addreName = EmojiFilter.filterEmoji(etAddreName.getText()
					.toString().trim());
			String addrePhone = etAddrePhone.getText().toString().trim();
			String addreInfo = etAddreInfo.getText().toString().trim();
			String addreZipCode = etAddreZipCode.getText().toString().trim();

			// Fields are checked in the order name, phone, address, zip. The first empty one shows
			// its toast, and the break ends the click without sending.
			if (TextUtils.isEmpty(addreName)) {
				AppChaoYiHui.getSingleton().alertUtil.showToast("收货人不能为空哦");
				break;
			}

			if (TextUtils.isEmpty(addrePhone)) {
				AppChaoYiHui.getSingleton().alertUtil.showToast("联系电话不能为空哦");
				break;
			}

			if (TextUtils.isEmpty(addreInfo)) {
				AppChaoYiHui.getSingleton().alertUtil.showToast("地址不能为空哦");
				break;
			}

			if (TextUtils.isEmpty(addreZipCode)) {
				AppChaoYiHui.getSingleton().alertUtil.showToast("邮编不能为空哦");
				break;
			}

			// Null when the load returned an empty list, so the first submit creates a fresh
			// address.
			if (eAddress == null) {
				eAddress = new EAddress();
			}

			eAddress.AddreName = addreName;
			eAddress.AddrePhone = addrePhone;
			eAddress.AddreInfo = addreInfo;

			// The text fields are already written to eAddress at this point. A zip such as "12a45"
			// fails to parse, shows a toast and stops before any request is made.
			try {
				eAddress.AddreZipCode = Integer.parseInt(addreZipCode);
			} catch (Exception e) {
				AppChaoYiHui.getSingleton().alertUtil.showToast("邮编格式错误");
				break;
			}
			Utils.hideSoftInputFromWindow(this);
			AppChaoYiHui.getSingleton().alertUtil.showLoading("正在更新中..");
			upd();
			break;
		}
	}

	/**
	 * 后台线程进行更新
	 */
	private void upd() {

		new Thread() {

			@Override
			public void run() {
				final Boolean state = httpConnector.updAddress(eAddress);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (state) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert(
									"更新成功", "收货地址信息更新成功。");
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
