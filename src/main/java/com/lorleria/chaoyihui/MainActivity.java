package com.lorleria.chaoyihui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.readystatesoftware.viewbadger.BadgeView;
import com.lorleria.chaoyihui.data.DataSupport;
import com.lorleria.chaoyihui.entity.ECityRegional;
import com.lorleria.chaoyihui.entity.EMessage;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.main.fragment.FragmentHome;
import com.lorleria.chaoyihui.main.fragment.FragmentNews;
import com.lorleria.chaoyihui.main.fragment.FragmentUserInfo;
import com.lorleria.chaoyihui.main.fragment.LazyFragment;
import com.lorleria.chaoyihui.receiver.PushMessageReceiver;
import com.lorleria.chaoyihui.util.ActivitiesUtils;
import com.lorleria.chaoyihui.util.FileManager;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends ChaoYiHuiSubActivity implements View.OnClickListener {

	private BadgeView bvTabItem3;
	private RadioGroup rgTab;
	private LinearLayout llBg;
	private ViewPager vpPagers;
	private List<LazyFragment> fragments = new ArrayList<LazyFragment>();
	private MyPagerAdapter myPagerAdapter;
	public UserUtils userUtils;
	private HttpConnector httpConnector;
	private DataSupport dataSupport;
	private int currentIndex;
	private BadgeView bvTabItem1;
	private BadgeView bvTabItem2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_main);
		AppChaoYiHui.getSingleton().initLayout();
		findViews();
		init();
		setListener();
	}

	private void goCitySelect() {
		if (AppChaoYiHui.getSingleton().eCityRegionals == null
				|| AppChaoYiHui.getSingleton().eCityRegionals.size() == 0) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("更多城市，敬请期待。");
			return;
		}
		// Entries keep the list order, so the dialog's "which" indexes eCityRegionals directly.
		String[] array = new String[AppChaoYiHui.getSingleton().eCityRegionals.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = AppChaoYiHui.getSingleton().eCityRegionals.get(i).RegionalName;
		}
		new AlertDialog.Builder(MainActivity.this)
				.setTitle("选择城市")
				.setItems(array, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppChaoYiHui.getSingleton().myPreferences
								.saveLocation(AppChaoYiHui.getSingleton().eCityRegionals
										.get(which));
						getSupportActionBar().setTitle(array[which]);

						updFragment(1);
						updFragment(0);
					}
				}).setPositiveButton("取消", null).show();
	}

	private boolean isLoad = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (isLoad) {
			return;
		}
		isLoad = true;
		// Deep-link checks run in this order, and the first that matches returns early, which also
		// skips the remaining-goods notice and the update check below.
		if (!TextUtils.isEmpty(getIntent().getScheme())
				&& getIntent().getData() != null) {
			ActivitiesUtils activitiesUtils = new ActivitiesUtils(
					MainActivity.this);
			String recode = getIntent().getDataString();
			if (activitiesUtils.checkGoCommodity(recode, false)) {
				return;
			}
			if (activitiesUtils.checkGoProvider(recode, false)) {
				return;
			}
			if (activitiesUtils.checkGoActivity(getIntent().getData()
					.getQueryParameter("goapp"))) {
				return;
			}
		}
		// The same extra key is read as an int in showToasts and sent as a String to
		// MsgValidationActivity. A Bundle returns the default for a value of another type, so an
		// int extra here still reads as false.
		if (!getIntent().getBooleanExtra("INTENT_FLAG_NAME", false)) {
			if (!TextUtils.isEmpty(AppChaoYiHui.getSingleton().remainingInfo)) {
				showRemaining();
			}
			uMengUtils.goUpdate(true);
		}
	}

	private boolean isGoBindingPhone = true;

	private void bindingPhone() {
		AppChaoYiHui.getSingleton().alertUtil.showAlert("安全验证",
				"尊敬的用户，由于您的账号可能存在风险，为确保您的账号安全，请立即绑定手机。", "立即绑定",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Setting this back to true makes onResume check the phone again after
						// MsgValidationActivity returns. "Skip" leaves it false, so the prompt is
						// not repeated in this instance.
						isGoBindingPhone = true;
						AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						Intent intent = new Intent(MainActivity.this,
								MsgValidationActivity.class);
						intent.putExtra("INTENT_FLAG_NAME", "绑定手机");
						startActivity(intent);
					}
				}, "暂时跳过", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						AppChaoYiHui.getSingleton().alertUtil
								.showToast("您的账号价值连城，请尽快进行手机验证哦");
					}
				}, null);
		// This is set after showAlert, so it applies to the popup just shown.
		AppChaoYiHui.getSingleton().alertUtil.isBackHide = false;// 不可回退
	}

	private void showRemaining() {
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {

			@Override
			public void handle(Object obj) {
				EUser eUser = (EUser) obj;
				// remainingInfo must hold two integers joined by "-----". For example "3-----1"
				// gives count 3 and count2 1. Any other shape throws here.
				String[] counts = AppChaoYiHui.getSingleton().remainingInfo.split("-----");
				int count = Integer.parseInt(counts[0]);
				int count2 = Integer.parseInt(counts[1]);
				// The reminder is shown only when goods remain and the preference still allows it
				// for this user id. setRemainingRemind then records that it was shown.
				if (count > 0
						&& AppChaoYiHui.getSingleton().myPreferences
								.getRemainingRemind(eUser.id)) {
					String str = "尊敬的潮翼汇用户，您的当前账号有" + count + "样商品尚未使用";
					if (count2 > 0) {
						str += "，其中有" + count2 + "样商品将在一个月内过期";
					}
					str += "，请您尽快参与体验与使用哦，详情请进入“我的战绩”查看。";

					EMessage eMessage = new EMessage();
					eMessage.type = "NOTIFICATION_SYSTEM_KEY";
					eMessage.title = "您有" + count + "样商品尚未使用";
					eMessage.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date());
					eMessage.content = str;
					eMessage.go = "我的战绩";
					PushMessageReceiver.showMessage(eMessage,
							R.drawable.chaoyihui_app_logo);

					AppChaoYiHui.getSingleton().myPreferences.setRemainingRemind(eUser.id);
				}
				// This is cleared whether or not the notice was posted, so showRemaining does
				// nothing until remainingInfo is set again.
				AppChaoYiHui.getSingleton().remainingInfo = null;
			}
		}, null, false);
	}

	@Override
	protected void findViews() {
		llBg = (LinearLayout) findViewById(R.id.llBg);
		rgTab = (RadioGroup) findViewById(R.id.rgTab);
		vpPagers = (ViewPager) findViewById(R.id.vpPagers);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This is called each time the menu is invalidated, so clearing first stops items from
		// piling up.
		menu.clear();
		SubMenu subMenu = menu.addSubMenu("更多");
		subMenu.getItem().setIcon(R.drawable.chaoyihui_bar_item_add)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		subMenu.add("扫一扫").setIcon(R.drawable.chaoyihui_bar_item_qrc)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						startActivity(new Intent(MainActivity.this,
								CaptureActivity.class));
						return false;
					}
				});
		subMenu.add("分享给好友").setIcon(R.drawable.chaoyihui_bar_item_share)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						showShare();
						return false;
					}
				});
		return true;
	}

	private BadgeView getMsgBadgeView(int rid, int fontSize, float multiple,
			int top) {
		BadgeView badgeView = new BadgeView(this, rgTab);
		badgeView.setBackgroundResource(rid);
		badgeView.setTextSize(fontSize);
		// The offset is a fraction of screen width plus 10 px. On a 1080 px screen, 0.753 gives
		// 813 + 10 = 823.
		badgeView.setBadgeMargin(
				(int) (getResources().getDisplayMetrics().widthPixels * multiple) + 10,
				top);
		return badgeView;
	}

	@Override
	protected void init() {
		AppChaoYiHui.getSingleton().myPreferences.saveLocation(null);
		String city = AppChaoYiHui.getSingleton().myPreferences.getLocation().RegionalName;
		// A stored city is kept only if it matches a known regional name. Otherwise the default
		// title is used and the location is cleared.
		if (!TextUtils.isEmpty(city) && AppChaoYiHui.getSingleton().eCityRegionals != null
				&& AppChaoYiHui.getSingleton().eCityRegionals.size() != 0) {
			boolean isFlag = false;
			for (ECityRegional eCityRegional : AppChaoYiHui.getSingleton().eCityRegionals) {
				if (eCityRegional.RegionalName.equals(city)) {
					AppChaoYiHui.getSingleton().myPreferences.saveLocation(eCityRegional);
					isFlag = true;
					break;
				}
			}
			if (isFlag) {
				initBar(city);
			} else {
				initBar("潮翼汇");
				AppChaoYiHui.getSingleton().myPreferences.saveLocation(null);
			}
		} else {
			initBar("潮翼汇");
			AppChaoYiHui.getSingleton().myPreferences.saveLocation(null);
		}

		httpConnector = new HttpConnector();
		userUtils = new UserUtils(this, httpConnector);
		dataSupport = new DataSupport(this);

		int offscreenPageLimit = 1;

		// List order is the page order and must match the tab tags and onPageSelected. getCount
		// returns a fixed 3.
		fragments.add(new FragmentHome());
		fragments.add(new FragmentNews());
		fragments.add(new FragmentUserInfo());

		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		vpPagers.setOffscreenPageLimit(offscreenPageLimit);
		vpPagers.setAdapter(myPagerAdapter);
		bvTabItem1 = getMsgBadgeView(R.drawable.chaoyihui_message_indicates_min,
				0, 0.753f, 10);
		bvTabItem2 = getMsgBadgeView(R.drawable.chaoyihui_message_indicates_min,
				0, 0.415f, 10);
		bvTabItem3 = getMsgBadgeView(R.drawable.chaoyihui_message_indicates,
				14, 0.055999994f, 10);
		new FileManager().updStartPageImg(httpConnector);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showBandingPhone();
		showToasts();
	}

	private void showBandingPhone() {
		if (isGoBindingPhone) {
			userUtils.getUserInfoHandle(new ISimpleValueHandle() {

				@Override
				public void handle(Object obj) {
					EUser eUser = (EUser) obj;
					// It is cleared before the check, so the prompt appears at most once until the
					// user chooses to bind.
					isGoBindingPhone = false;
					if (TextUtils.isEmpty(eUser.phone)) {
						bindingPhone();
					}
				}
			}, null, false);
		}
	}

	private void showToasts() {
		int earnToastsUpd = getEarnToastsUpd();
		int hometownToastsUpd = getHometownToastsUpd();
		int count = 0;

		// Identity 1 swaps the groups: hometown updates badge tab 1 and earn updates badge tab 2.
		// For other identities it is the reverse. Toast ids 2 to 6 always count toward tab 2.
		if (UserUtils.getUserIdentity() == 1) {
			count += hometownToastsUpd;
		} else {
			count += earnToastsUpd;
		}
		if (count > 0) {
			bvTabItem1.show();
		} else {
			bvTabItem1.hide();
		}

		count = 0;
		count += AppChaoYiHui.getSingleton().dataSupport
				.getToastForToastIDAndRegionalID(2);
		count += AppChaoYiHui.getSingleton().dataSupport.getToastForToastIDAndRegionalID(3);
		count += AppChaoYiHui.getSingleton().dataSupport.getToastForToastIDAndRegionalID(4);
		count += AppChaoYiHui.getSingleton().dataSupport.getToastForToastIDAndRegionalID(5);
		count += AppChaoYiHui.getSingleton().dataSupport
				.getToastForToastIDAndRegionalID(6);

		if (UserUtils.getUserIdentity() == 1) {
			count += earnToastsUpd;
		} else {
			count += hometownToastsUpd;
		}
		if (count > 0) {
			bvTabItem2.show();
		} else {
			bvTabItem2.hide();
		}

		initUnreadMessagesNumber();
		int type = getIntent().getIntExtra("INTENT_FLAG_NAME", -1);
		// -1 means no page was requested.
		if (type != -1) {
			goFragment(type);
		}
	}

	private void goFragment(final int type) {
		vpPagers.setCurrentItem(type);
	}

	private LazyFragment getFragment(int index) {
		return fragments.get(index);
	}

	// 显示未读消息数
	public void initUnreadMessagesNumber() {
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {

			@Override
			public void handle(Object obj) {
				int number = AppChaoYiHui.getSingleton().dataSupport
						.getUnreadMessagesNumber();
				// A pending identity-selector reminder counts as one unread message.
				if (AppChaoYiHui.getSingleton().myPreferences.getIsRemindIdentitySelector()) {
					number++;
				}
				if (number <= 0) {
					bvTabItem3.hide();
				} else {
					// Counts above 99 are shown as "99+".
					bvTabItem3.setText(number > 99 ? "99+" : number + "");
					bvTabItem3.show();
				}
			}
		}, new ISimpleHandle() {

			@Override
			public void handle() {
				// When user info cannot be loaded, only the identity-selector reminder can set the
				// badge.
				if (AppChaoYiHui.getSingleton().myPreferences.getIsRemindIdentitySelector()) {
					bvTabItem3.setText("1");
					bvTabItem3.show();
				} else {
					bvTabItem3.hide();
				}
			}
		}, false);
	}

	@Override
	protected void setListener() {

		rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio button's tag holds its page index. If the tag is missing or not a
				// number, this falls back to page 0.
				int index = 0;
				try {
					index = Integer.parseInt(findViewById(checkedId).getTag()
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// onPageSelected checks the radio button, which calls back here. The index test
				// stops that from setting the page a second time.
				if (index != currentIndex) {
					vpPagers.setCurrentItem(index, false);
				}
			}
		});
		((RadioButton) findViewById(R.id.rbTabItem1)).setChecked(true);
		vpPagers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				switch (position) {
				case 0:
					((RadioButton) findViewById(R.id.rbTabItem1)).setChecked(true);
					break;
				case 1:
					((RadioButton) findViewById(R.id.rbTabItem2)).setChecked(true);
					break;
				// Index 2, and any index beyond it, selects the third tab.
				default:
					((RadioButton) findViewById(R.id.rbTabItem3)).setChecked(true);
					break;
				}
				// This rebuilds the menu through onPrepareOptionsMenu.
				supportInvalidateOptionsMenu();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.chaoyihui_null, R.anim.chaoyihui_null);
	}

	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按返回键
			// mExitTime starts at 0, so the first press always shows the hint. A second press
			// within 2000 ms closes the app. Back is always consumed.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				AppChaoYiHui.getSingleton().alertUtil.showToast("再按一次退出");
				mExitTime = System.currentTimeMillis();
			} else {
				closeApp();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "潮翼汇";
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}
	}

	public void updFragment(int position) {
		// Only visible fragments are refreshed. A failing refresh is logged and does not stop the
		// caller.
		if (!fragments.get(position).isHidden()) {
			try {
				fragments.get(position).upd();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private int getHometownToastsUpd() {
		return AppChaoYiHui.getSingleton().dataSupport
				.getToastForToastIDAndRegionalID(10);
	}

	private int getEarnToastsUpd() {
		int count = 0;
		count += AppChaoYiHui.getSingleton().dataSupport
				.getToastForToastIDAndRegionalID(1);
		count += AppChaoYiHui.getSingleton().dataSupport
				.getToastForToastIDAndRegionalID(7);
		count += AppChaoYiHui.getSingleton().dataSupport
				.getToastForToastIDAndRegionalID(8);
		count += AppChaoYiHui.getSingleton().dataSupport
				.getToastForToastIDAndRegionalID(9);
		count += AppChaoYiHui.getSingleton().dataSupport
				.getToastForToastIDAndRegionalID(11);
		return count;
	}
}
