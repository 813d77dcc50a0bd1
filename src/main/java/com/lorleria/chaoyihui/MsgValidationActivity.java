/*
 * Drives one screen that sends an SMS verification code to a phone number and then checks it, with
 * behaviour chosen by the title passed in the INTENT_FLAG_NAME extra, which is compared with the
 * TYPE_ constants. onCreate wires the views, init configures the screen per type, and setListener
 * routes both buttons to onClick. The code button goes through get() to get(String), which makes
 * the network calls on a plain Thread and posts results back with runOnUiThread. The confirm
 * button goes through determine(), which checks the code and then moves on according to the type.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;

/**
 * @description 手机号码验证与绑定的通用界面
 * 
 * 	<br/><b>扩展：</b>
 * 
 */
public class MsgValidationActivity extends ChaoYiHuiSubActivity implements View.OnClickListener {


	/**
	 * 获取信息类型：绑定手机
	 */
	public static final String TYPE_BIND_PHONE = "绑定手机";
	/**
	 * 获取信息类型：绑定新手机
	 */
	public static final String TYPE_BIND_PHONE2 = "绑定新手机";
	/**
	 * 获取信息类型：验证手机号
	 */
	public static final String TYPE_CHEKE_PHONE = "验证手机号";
	/**
	 * 获取信息类型：忘记密码
	 */
	public static final String TYPE_FORGET_PWD = "忘记密码";
	/**
	 * 获取信息类型：注册
	 */
	public static final String TYPE_REGISTRATION = "注册";
	
	
	
	/**
	 * 手机输入框
	 */
	private EditText etPhone;
	/**
	 * 短信验证码输入框
	 */
	private EditText etMsg;
	/**
	 * 确定按钮
	 */
	private TextView tvDetermine;
	/**
	 * 获取验证码按钮
	 */
	private TextView tvGet;
	/**
	 * 注册时显示协议
	 */
	private TextView tvSubTitle;
	
	
	/**
	 * 当前界面类型--标题名
	 */
	private String title;

	/**
	 * 从接口获取的数据状态--验证码获取
	 */
	private String state;
	
	/**
	 * 网络链接对象
	 */
	private HttpConnector httpConnector;
	
	/**
	 * 用户信息工具类
	 */
	private UserUtils userUtils;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.chaoyihui_activity_msg_validation);

		findViews();
		init();
		setListener();
	}

	/* (non-Javadoc)
	 * @see com.lorleria.chaoyihui.ChaoYiHuiSubActivity#findViews()
	 */
	@Override
	protected void findViews() {
		etPhone = (EditText) this.findViewById(R.id.etPhone);
		etMsg = (EditText) this.findViewById(R.id.etMsg);
		tvDetermine = (TextView) this.findViewById(R.id.tvDetermine);
		tvGet = (TextView) this.findViewById(R.id.tvGet);
		tvSubTitle = (TextView) this.findViewById(R.id.tvSubTitle);
	}

	/* (non-Javadoc)
	 * @see com.lorleria.chaoyihui.ChaoYiHuiSubActivity#init()
	 */
	@Override
	protected void init() {
		// The title doubles as the screen type and is compared with the TYPE_ constants
		// throughout; a title matching none of them keeps the default button text and ends up in
		// the final branch of determine().
		title = getIntent().getStringExtra("INTENT_FLAG_NAME");
		this.initBar(title);
		
		// userUtils is built on this same connector, so both share one HttpConnector for the life
		// of the screen.
		httpConnector = new HttpConnector();
		userUtils = new UserUtils(this, httpConnector);
		// For checking the current number or resetting the password, the phone field is pre-filled
		// from the fetched user info, and left untouched when that number is empty.
		if(TYPE_CHEKE_PHONE.equals(title)
				||TYPE_FORGET_PWD.equals(title)) {
			/*
			 *	获取原号码 
			 */
			userUtils.getUserInfoHandle(new ISimpleValueHandle() {
				
				@Override
				public void handle(Object obj) {
					EUser eUser = (EUser)obj;
					if(!TextUtils.isEmpty(eUser.phone)) {
						etPhone.setText(eUser.phone);
					}
				}
			}, null, false);
		} else if(TYPE_BIND_PHONE2.equals(title)) {
			tvDetermine.setText("绑定新手机");
		} else if (TYPE_REGISTRATION.equals(title)) {
			tvDetermine.setText("注册");
			// 显示协议
			String html = "点击上方注册按钮，即表示您同意<a href=\"http://wap.app-vendor.example:8011/privacy_policy.html\">《潮翼汇使用条款和隐私政策》</a>";
			tvSubTitle.setText(Html.fromHtml(html));
			tvSubTitle.setVisibility(View.VISIBLE);
			tvSubTitle.setMovementMethod(LinkMovementMethod.getInstance());
			// The text is read back after setMovementMethod and only reworked when it is
			// Spannable, which makes the cast below hold.
			CharSequence text = tvSubTitle.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) tvSubTitle.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				// The builder copies both text and spans; clearSpans drops the copied URLSpans so
				// a tap reaches only the ClickableSpan added in the loop, which opens the link in
				// WebViewActivity.
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();// should clear old spans
				for (final URLSpan url : urls) {
					// Each replacement covers the same start and end as the URLSpan it replaces,
					// read from the original text sp.
					style.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							Intent intent = new Intent(MsgValidationActivity.this, WebViewActivity.class);
							intent.putExtra("LOAD_TITLE_NAME", "使用条款和隐私政策");
							intent.putExtra("LOAD_URL_NAME", url.getURL());
							startActivity(intent);
						}
					}, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				tvSubTitle.setText(style);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.lorleria.chaoyihui.ChaoYiHuiSubActivity#setListener()
	 */
	@Override
	protected void setListener() {
		tvGet.setOnClickListener(this);
		tvDetermine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener; clicks from any other view fall through the switch.
		switch (v.getId()) {
		case R.id.tvGet:
			get();
			break;
		case R.id.tvDetermine:
			determine();
			break;
		}
	}

	
	/**
	 * 获取验证码
	 */
	private void get() {
		// Validation runs in order: empty, then exactly 11 characters after trimming. A
		// 10-character entry, for example, only shows the format toast and sends nothing.
		final String phone = etPhone.getText().toString().trim();
		if ("".equals(phone)) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("手机号码不能为空哦");
		} else if (phone.length() != 11) {
			AppChaoYiHui.getSingleton().alertUtil.showToast(
					"您输入的手机号码格式有误");
		} else {
			// When verifying the existing number, the entered number must equal the one in the
			// fetched user info before a code is sent; the second callback passed here also sends
			// the code.
			if(TYPE_CHEKE_PHONE.equals(title)) {
				/*
				 * 验证原号部分
				 */
				userUtils.getUserInfoHandle(new ISimpleValueHandle() {
					
					@Override
					public void handle(Object obj) {
						EUser eUser = (EUser)obj;
						if(!phone.equals(eUser.phone)) {
							AppChaoYiHui.getSingleton().alertUtil.showToast("请输入原来绑定的手机号");
						} else {
							get(phone);
						}
					}
				}, new ISimpleHandle() {
					
					@Override
					public void handle() {
						get(phone);
					}
				}, false);
			} else {
				get(phone);
			}
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void get(final String phone) {
		// The keyboard is hidden and the loading indicator shown on the UI thread before the
		// network work starts on a new Thread.
		Utils.hideSoftInputFromWindow(MsgValidationActivity.this);
			
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在发送验证码..");
		new Thread() {
			@Override
			public void run() {
				
				// Only the two binding types first ask for the number's registration state: "2" or
				// "0" stops with an alert and no code is sent, and any other value goes on to
				// request the code.
				if(TYPE_BIND_PHONE.equals(title) || TYPE_BIND_PHONE2.equals(title)) {
					/*
					 * 先查询该手机号的注册状态
					 */
					state = httpConnector.getIsRegistered(phone);
					if ("2".equals(state)) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								AppChaoYiHui.getSingleton().alertUtil.showAlert("获取失败", "该号码已被绑定其他账号，请检查后重试。");
							}
						});
						return;
					} 
					else if ("0".equals(state)) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								AppChaoYiHui.getSingleton().alertUtil.showAlert("获取失败", "无法获取该号码状态信息，请稍后重试。");
							}
						});
						return;
					}
				}

				// Result codes: "1" means sent, "2" means requested too often, anything else is a
				// failure. The runnable reads the result captured when it is posted.
				final String captchaState = httpConnector.getCAPTCHA(phone);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if("1".equals(captchaState)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("获取成功", "验证码已发送至您的手机，请注意查收！");
						} else if("2".equals(captchaState)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("获取失败", "验证码获取太频繁了，吃碗面再来吧！");
						} else {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("获取失败", "验证码获取失败，请稍后重试！");
						}
					}
				});
				
			}
		}.start();
	}
	
	/**
	 * 确定按钮
	 */
	private void determine() {
		// Applies the same phone checks as get(), plus a non-empty code, and only then checks the
		// code on a background thread.
		final String phone = etPhone.getText().toString().trim();
		final String captcha = etMsg.getText().toString().trim();
		
		if ("".equals(phone)) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("手机号码不能为空哦");
		} else if (phone.length() != 11) {
			AppChaoYiHui.getSingleton().alertUtil.showToast(
					"您输入的手机号码格式有误");
		} else if ("".equals(captcha)) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("验证码不能为空哦");
		} else {
			Utils.hideSoftInputFromWindow(MsgValidationActivity.this);
			
			AppChaoYiHui.getSingleton().alertUtil.showLoading("正在验证中..");
			new Thread() {
				@Override
				public void run() {
					final String state = (new HttpConnector()).sendCheckCAPTCHA(phone, captcha);
					runOnUiThread(new Runnable() {
						public void run() {
							// Only "1" counts as a correct code; any other value shows the
							// wrong-code alert.
							if ("1".equals(state)) {
								AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
								// On success the loading popup is hidden first. A new number is
								// bound directly. A verified old number opens a fresh instance of
								// this screen as TYPE_BIND_PHONE2 carrying the number. Every other
								// type, registration, forgotten password and TYPE_BIND_PHONE
								// included, goes to UpdPwdActivity with the title and number.
								if (TYPE_BIND_PHONE2.equals(title)) {
									bindPhone2(phone);
								} else if (TYPE_CHEKE_PHONE.equals(title)) {
									AppChaoYiHui.getSingleton().alertUtil.showToast("验证成功");
									Intent intent = new Intent(
											MsgValidationActivity.this,
											MsgValidationActivity.class);
									intent.putExtra(
											"INTENT_FLAG_NAME",
											TYPE_BIND_PHONE2);
									intent.putExtra(
											"INTENT_FLAG_CONTENT",
											phone);
									startActivity(intent);
									// Calling finish() after startActivity removes this screen, so
									// going back from the next screen does not return here.
									MsgValidationActivity.this.finish();
								} else {// 找回密码---验证为注册-----一起
									AppChaoYiHui.getSingleton().alertUtil.showToast("验证成功");
									Intent intent = new Intent(
											MsgValidationActivity.this,
											UpdPwdActivity.class);
									intent.putExtra(
											"INTENT_FLAG_NAME", title);
									intent.putExtra(
											"INTENT_FLAG_CONTENT",
											phone);
									startActivity(intent);
									MsgValidationActivity.this.finish();
								}
							} else {
								AppChaoYiHui.getSingleton().alertUtil.showAlert("验证码错误", "验证码错误，请确认后重新提交申请。");
							}
						}
					});
				}
			}.start();
		}
	}

	/**
	 * 绑定新手机的操作
	 */
	public void bindPhone2(final String phone) {
		// Called on the UI thread after a successful code check; the binding request runs on its
		// own Thread.
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在绑定新手机..");
		
		new Thread() {
			@Override
			public void run() {

				final String state = httpConnector.sendBinding(phone);
				// On "1" the number is saved to preferences and the user info refresh is started
				// from this background thread, before the result is posted to the UI.
				if ("1".equals(state)) {
					// 保存手机号
					AppChaoYiHui.getSingleton().myPreferences.saveUserLoginInfoPhone(phone);
					
					/*
					 * 更新到用户信息
					 */
					userUtils.updUserInfoHandle(null, null);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						if ("1".equals(state)) {
							// The success alert's button finishes this screen; isBackHide is
							// cleared on alertUtil right after the alert is shown.
							AppChaoYiHui.getSingleton().alertUtil.showAlert("绑定成功", "恭喜您，新手机绑定成功，以后您可以使用新手机号码登陆啦！", "确定", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									MsgValidationActivity.this.finish();
								}
							}, false);
							AppChaoYiHui.getSingleton().alertUtil.isBackHide = false;
						} else {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("操作失败", "很抱歉，操作失败，请稍后重试。");
						}

					}
				});
			}
		}.start();
		
	}

}
