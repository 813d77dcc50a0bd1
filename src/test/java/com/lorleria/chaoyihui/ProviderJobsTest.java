/*
 * Robolectric tests for the wallet, community merchant lists, the food map, merchant pages,
 * reviews and the shop manager's records, all signed in as U1 with the name 潮汕小明 and a location
 * already set. Screens are reached through the wallet home, a community row, or an app.go… call
 * run from a host AboutActivity. Each step settles so that server answers arrive before the
 * assertions. popup reads whichever AlertUtil popup is showing, and input drives the ShowInputUtil
 * panel, so tests alternate between tapping, settling, reading a popup or toast, and typing into
 * the panel and confirming.
 */
package com.lorleria.chaoyihui;

import static com.lorleria.chaoyihui.AppDriver.click;
import static com.lorleria.chaoyihui.AppDriver.find;
import static com.lorleria.chaoyihui.AppDriver.text;
import static com.lorleria.chaoyihui.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.BDLocation;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.handler.InitShopProvider;
import com.lorleria.chaoyihui.util.AlertUtil;
import com.lorleria.chaoyihui.util.ShowInputUtil;
import com.lorleria.chaoyihui.view.ColoredRatingBar;

/** The wallet, merchants and their lists, and the shop manager's records. */
@RunWith(RobolectricTestRunner.class)
public class ProviderJobsTest {
	private AppDriver driver = new AppDriver();
	/**
	 * The app singleton, whose go… methods, alertUtil, objSaveState and signed-in user the tests
	 * use.
	 */
	private AppChaoYiHui app;
	/**
	 * The signed-in user object returned by AppDriver.signIn; tests change its wealth and vipType
	 * to change what the screens allow.
	 */
	private EUser me;

	@Before
	public void setUp() throws Exception {
		driver.startService("src/test/resources/com/lorleria/chaoyihui/ProviderJobsTest.json");
		app = AppChaoYiHui.getSingleton();
		// The third argument is 1 for every sign-in in this class.
		me = AppDriver.signIn("U1", "13800000000", 1);
		me.name = "潮汕小明";
		// a fix the app already has (LocationUtil takes it instead of asking again)
		app.location = new BDLocation(BDLocation.TypeNetWorkLocation, 23.35, 116.68, "汕头市");
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	private Activity wallet() {
		// The 1500 ms settle lets the wallet home load the balance and the community rows.
		Activity wallet = driver.launch(ActivitiesCommunityActivity.class, new Intent());
		driver.settle(1500);
		return wallet;
	}

	/** Runs a go… call from a screen of the app and follows the screen it starts. */
	private Activity via(Consumer<ChaoYiHuiSubActivity> go) throws Exception {
		// AboutActivity serves as an ordinary ChaoYiHuiSubActivity for the go… call to start from;
		// the next screen is then followed from it.
		ChaoYiHuiSubActivity host = driver.launch(AboutActivity.class, new Intent());
		go.accept(host);
		return next(host);
	}

	private Activity next(Activity from) throws Exception {
		// Follows the activity started from the given one and settles 1500 ms so its data is
		// loaded.
		Activity next = driver.next(from);
		driver.settle(1500);
		return next;
	}

	/** The wallet home's community row. */
	private Activity community() throws Exception {
		Activity wallet = wallet();
		// 汽车美容 is a community row on the wallet home, and the screen it opens is what community
		// returns.
		click(wallet, "汽车美容");
		return next(wallet);
	}

	/** My shops → a shop → the manager function of that name. */
	private Activity manage(String function) throws Exception {
		// 阿强洗车 has several functions, so clicking it shows the radio popup. The chosen function's
		// screen is then followed from the shop list.
		Activity shops = via(a -> app.goProviderListByManager(a));
		click(shops, "阿强洗车");
		driver.settle(1000);
		click(popup(), function);
		return next(shops);
	}

	/** The content of the alert or radio popup that AlertUtil shows. */
	private View popup() {
		AlertUtil alerts = app.alertUtil;
		// The alert popup is checked before the radio popup, so if both are showing, the alert's
		// content is returned.
		for (PopupWindow w : new PopupWindow[] { alerts.currentPopupWindowAlert, alerts.currentPopupWindowRadio }) {
			if (w != null && w.isShowing()) return w.getContentView();
		}
		throw new AssertionError("no popup");
	}

	/** Types into the app's input panel and presses its button. */
	private void input(Activity a, String value) {
		ShowInputUtil in = ((ChaoYiHuiSubActivity) a).showInputUtil;
		// The same panel takes amounts and then passwords in turn; each call sets the text,
		// presses the button and settles 1000 ms.
		in.getEditText().setText(value);
		in.getBtnDetermine().performClick();
		driver.settle(1000);
	}

	@Test
	public void walletHomeShowsBalanceAndCommunities() throws Exception {
		Activity wallet = wallet();
		// U1's balance is 88.5元.
		assertEquals("钱包余额：88.5元", text(wallet, R.id.tvQuantity));
		click(wallet, "汽车美容");
		Intent list = driver.awaitStarted(wallet, 2000);
		// The community row passes its id in INTENT_FLAG_NAME.
		assertEquals("691FC92D-9EF4-4056-A161-978FE6984699", list.getStringExtra("INTENT_FLAG_NAME"));
		// With no signed-in user, the wallet shows a toast and finishes.
		app.eUser = null;
		Activity guest = wallet();
		assertEquals("无法加载该界面", AppDriver.toast());
		assertTrue(guest.isFinishing());
	}

	@Test
	public void exchangesCoinsIntoBalance() throws Exception {
		// 1500 coins are enough for the 1000-coin option but not the 2000-coin one.
		me.wealth = 1500;
		Activity wallet = wallet();
		wallet.findViewById(R.id.tvGo2).performClick();
		driver.settle(1000);
		click(popup(), "2000潮币兑换20元");
		assertEquals("潮币余额不足", AppDriver.toast());
		click(popup(), "1000潮币兑换10元");
		click(popup(), "确定");
		driver.settle(1000);
		assertTrue(AppDriver.texts(popup()).contains("兑换成功"));
		// Exchanging 1000 coins adds 10元: 88.5 + 10 = 98.5.
		assertEquals("钱包余额：98.5元", text(wallet, R.id.tvQuantity));
	}

	@Test
	public void rechargeThroughAlipayStaysUnpaid() throws Exception {
		Activity wallet = wallet();
		wallet.findViewById(R.id.tvGo3).performClick();
		Activity recharge = driver.turn(next(wallet)); // the phone turns while it is open
		assertEquals("充值满100元送10元", text(recharge, R.id.tvAdditionalInfo));
		// The amount defaults to "50"; two delete taps clear both digits, so recharging is refused
		// with a toast.
		assertEquals("50", text(recharge, R.id.etValue));
		recharge.findViewById(R.id.tvItemDel).performClick();
		recharge.findViewById(R.id.tvItemDel).performClick();
		recharge.findViewById(R.id.btnRecharge).performClick();
		assertEquals("请填写充值数量", AppDriver.toast());
		// tvItem8 enters an amount, and paying through Alipay reports the order unpaid.
		recharge.findViewById(R.id.tvItem8).performClick();
		recharge.findViewById(R.id.btnRecharge).performClick();
		driver.settle(1500);
		assertTrue(AppDriver.texts(popup()).contains("订单支付失败，订单未付款。"));
	}

	@Test
	public void givesBalanceToAFriend() throws Exception {
		// Built through a controller so the test can pause and resume it after the friend is
		// picked.
		ActivityController<ActivitiesCommunityActivity> controller = Robolectric.buildActivity(ActivitiesCommunityActivity.class).setup();
		Activity wallet = controller.get();
		driver.settle(1500);
		wallet.findViewById(R.id.tvGo1).performClick();
		// Without a VIP type, tapping tvGo1 shows the 温馨提示 popup instead of the gift screen.
		assertTrue(AppDriver.texts(popup()).contains("温馨提示"));
		// With vipType set to this value, the same tap starts GiftActivity.
		me.vipType = "51AD9C68-7D27-4EE0-A5DB-A3922E210C40";
		wallet.findViewById(R.id.tvGo1).performClick();
		assertEquals(GiftActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
		// the gift screens hand the chosen friend back in objSaveState
		app.objSaveState.flagUser = new EUser();
		app.objSaveState.flagUser.id = "U2";
		app.objSaveState.flagUser.name = "小红";
		// Resuming makes the wallet read flagUser and title the input panel for 小红.
		controller.pause().resume();
		assertEquals("赠送给“小红”", ((ChaoYiHuiSubActivity) wallet).showInputUtil.getTvInputTitle().getText().toString());
		// 1000 is over the balance. 10 is accepted and the panel then asks for the password;
		// 654321 is refused and 123456 completes the gift, leaving 88.5 - 10 = 78.5.
		input(wallet, "1000");
		assertEquals("您的余额不足", AppDriver.toast());
		input(wallet, "10");
		input(wallet, "654321");
		assertEquals("密码错误，请重试", AppDriver.toast());
		input(wallet, "123456");
		assertTrue(AppDriver.texts(popup()).contains("赠送成功"));
		assertEquals("钱包余额：78.5元", text(wallet, R.id.tvQuantity));
	}

	@Test
	public void paysAMerchantFromTheWallet() throws Exception {
		Activity list = community();
		// ivFixedBtn opens the pay panel on the merchant list.
		list.findViewById(R.id.ivFixedBtn).performClick();
		// 100 is over the balance of 88.5, so it is refused; 20 is accepted.
		input(list, "100");
		assertEquals("您的钱包余额不足", AppDriver.toast());
		input(list, "20");
		click(popup(), "继续验证");
		// Five digits fail the length check, 000000 is the wrong password, the first 888888 shows
		// the summary, and the second 888888 confirms the payment.
		input(list, "12345");
		assertEquals("请输入六位数密码哦", AppDriver.toast());
		input(list, "000000");
		assertEquals("密码输入有误。(密码默认为商家固定电话后六位哦)", AppDriver.toast());
		input(list, "888888");
		assertEquals("商家名称：阿强洗车\n支付金额：20元", ((ChaoYiHuiSubActivity) list).showInputUtil.getTvContent().getText().toString());
		input(list, "888888");
		List<String> paid = AppDriver.texts(popup());
		// The success popup shows the payment code 【1234】 in its text.
		assertTrue(paid.toString(), paid.contains("支付成功") && paid.toString().contains("【1234】"));
	}

	@Test
	public void showsMyBill() throws Exception {
		Activity wallet = wallet();
		wallet.findViewById(R.id.tvGo4).performClick();
		List<String> bill = texts(next(wallet));
		// The bill shows a 120元 history total and an 阿强洗车 row of -30.
		assertTrue(bill.toString(), bill.contains("历史总消费金额：120元") && bill.contains("阿强洗车") && bill.contains("-30"));
		// with rows back, the footer's empty note stays hidden
		assertFalse(bill.toString(), bill.contains("暂无记录"));
	}

	@Test
	public void listsCommunityMerchants() throws Exception {
		Activity list = community();
		List<String> shown = texts(list);
		// The list shows both merchants and the 距离最近 sort label.
		assertTrue(shown.toString(), shown.contains("阿强洗车") && shown.contains("金牌洗车") && shown.contains("距离最近"));
		click(list, "阿强洗车");
		Intent main = driver.awaitStarted(list, 2000);
		assertEquals(ProviderMainActivity.class.getName(), main.getComponent().getClassName());
		// The merchant's id P1 goes to ProviderMainActivity in INTENT_FLAG_CONTENT.
		assertEquals("P1", main.getStringExtra("INTENT_FLAG_CONTENT"));
	}

	@Test
	public void browsesTheFoodMap() throws Exception {
		// goFoodMap is called with 3 and a category id; the list shows its heading, a merchant and
		// the 评分最高 sort label.
		Activity map = via(a -> app.goFoodMap(a, 3, "E39AA477-487C-4B8D-8573-4F4891E12FE3"));
		List<String> shown = texts(map);
		assertTrue(shown.toString(), shown.contains("美味一网打尽") && shown.contains("老姿娘粿条") && shown.contains("评分最高"));
		click(map, "老姿娘粿条");
		assertTrue(next(map) instanceof ProviderDetailsActivity);
		// The chosen merchant is left in objSaveState.eProvider for the details screen.
		assertEquals("F1", app.objSaveState.eProvider.ProviderID);
	}

	@Test
	public void showsMerchantDetailsAndFollows() throws Exception {
		Activity map = via(a -> app.goFoodMap(a, 3, "E39AA477-487C-4B8D-8573-4F4891E12FE3"));
		click(map, "老姿娘粿条");
		Activity details = driver.turn(next(map)); // the phone turns while the merchant is open
		// After the turn, the merchant has 2 tags and is already followed. Tapping unfollows it
		// and flips the label to 关注.
		assertEquals("2", text(details, R.id.tvTagsNumber));
		assertEquals("取消关注", text(details, R.id.tvEvaluate));
		details.findViewById(R.id.tvEvaluate).performClick();
		driver.settle(1000);
		assertEquals("取消关注成功", AppDriver.toast());
		assertEquals("关注", text(details, R.id.tvEvaluate));
		// A merchant with no phone answers the call button with a toast.
		details.findViewById(R.id.tvGoCall).performClick();
		assertEquals("该商家暂无联系方式", AppDriver.toast());
	}

	@Test
	public void merchantHomePage() throws Exception {
		Activity list = community();
		click(list, "阿强洗车");
		Activity main = next(list);
		// Following adds one fan, taking the count from 12 to 13.
		assertEquals("12个粉丝", text(main, R.id.tvProviderFans));
		assertEquals("汕头市金平区", text(main, R.id.tvAddre));
		main.findViewById(R.id.btnFollowFans).performClick();
		driver.settle(1000);
		assertEquals("关注成功", AppDriver.toast());
		assertEquals("13个粉丝", text(main, R.id.tvProviderFans));
		main.findViewById(R.id.tvGoNewCommodity).performClick();
		// This popup option starts the online shop with P1 in INTENT_FLAG_CONTENT.
		click(popup(), "查看可在线购买的宝贝");
		assertEquals("P1", driver.awaitStarted(main, 2000).getStringExtra("INTENT_FLAG_CONTENT"));
	}

	@Test
	public void listsWalletPayItems() throws Exception {
		Activity list = community();
		click(list, "金牌洗车");
		Activity items = next(list);
		List<String> shown = texts(items);
		assertTrue(shown.toString(), shown.contains("精洗") && shown.contains("￥30") && shown.contains("1.2") && shown.contains("洗车"));
		((View) find(items.getWindow().getDecorView(), "精洗").getParent().getParent()).findViewById(R.id.ivImg).performClick();
		driver.settle(1000);
		assertTrue(AppDriver.texts(popup()).contains("含内饰清洁"));
	}

	@Test
	public void listsOnlineItems() throws Exception {
		Activity items = via(a -> app.goProviderShop(a, "P1", "阿强洗车"));
		// the sort submenu that InitShopProvider adds to the screen's menu
		MenuItem sort = ReflectionHelpers.getStaticField(InitShopProvider.class, "subMenuItem");
		for (int i = 0; i < sort.getSubMenu().size(); i++) {
			if ("按折扣排序".equals(sort.getSubMenu().getItem(i).getTitle().toString())) ((ListViewTabsActivity) items).onMenuItemClick(sort.getSubMenu().getItem(i));
		}
		driver.settle(1000);
		assertTrue(texts(items).contains("汽车坐垫"));
		click(items, "汽车坐垫");
		Intent details = driver.awaitStarted(items, 2000);
		// The item is passed as int extra 27, and G3 is kept in objSaveState.eCommodity.
		assertEquals(27, details.getIntExtra("INTENT_FLAG_CONTENT", 0));
		assertEquals("G3", app.objSaveState.eCommodity.id);
	}

	@Test
	public void readsWritesAndDeletesReviews() throws Exception {
		Activity map = via(a -> app.goFoodMap(a, 3, "E39AA477-487C-4B8D-8573-4F4891E12FE3"));
		click(map, "老姿娘粿条");
		Activity details = next(map);
		details.findViewById(R.id.llGoComment).performClick();
		ListViewTabsActivity reviews = (ListViewTabsActivity) next(details);
		// The title counts the reviews: 2 before this test submits one and 3 after.
		assertEquals("全部评价(2条)", reviews.getSupportActionBar().getTitle());
		assertTrue(texts(reviews).contains("粿条很香"));
		click(reviews, "我来评价");
		View panel = reviews.findViewById(R.id.rlRatingShadow);
		// Submitting with no rating is refused; a rating of 4 with text then succeeds.
		panel.findViewById(R.id.btnDetermine).performClick();
		assertEquals("请先进行评分", AppDriver.toast());
		((ColoredRatingBar) panel.findViewById(R.id.crbIndicatorBar)).setRating(4);
		((TextView) panel.findViewById(R.id.etValue)).setText("好吃");
		panel.findViewById(R.id.btnDetermine).performClick();
		driver.settle(1000);
		assertEquals("评价成功", AppDriver.toast());
		assertEquals("全部评价(3条)", reviews.getSupportActionBar().getTitle());
		// With vipType set to this value, tapping a review offers to delete it, and 确定 confirms.
		me.vipType = "783BDA4B-40A4-4031-B09D-CF40B00D4768";
		click(reviews, "粿条很香");
		click(popup(), "确定");
		driver.settle(1000);
		assertEquals("删除成功", AppDriver.toast());
	}

	@Test
	public void listsFollowedMerchants() throws Exception {
		Activity followed = via(a -> app.goProviderListByUid(a));
		click(followed, "阿强洗车");
		assertTrue(next(followed) instanceof ProviderMainActivity);
		// U2 follows no merchant, so the page offers a 周边钱包 row that opens the wallet home.
		AppDriver.signIn("U2", "13900000000", 1);
		Activity none = via(a -> app.goProviderListByUid(a));
		click(none, "周边钱包");
		assertTrue(next(none) instanceof ActivitiesCommunityActivity);
	}

	@Test
	public void managesMyShops() throws Exception {
		Activity shops = via(a -> app.goProviderListByManager(a));
		// A shop with no manager functions answers with a toast and shows no popup.
		click(shops, "阿明牛肉店");
		driver.settle(1000);
		assertEquals("暂无可管理项", AppDriver.toast());
		click(shops, "阿强洗车");
		driver.settle(1000);
		List<String> functions = AppDriver.texts(popup());
		// 阿强洗车 offers these three functions, so a function has to be chosen from the popup.
		assertTrue(functions.toString(), functions.containsAll(Arrays.asList("洗车服务记录", "钱包收入详情", "商品订单记录")));
	}

	@Test
	public void showsShopServiceRecords() throws Exception {
		Activity records = manage("洗车服务记录");
		assertTrue(texts(records).contains("本月服务次数：36次"));
		// Tapping the month total shows a popup with the month's detail.
		click(records, "本月服务次数：36次");
		driver.settle(1000);
		assertTrue(AppDriver.texts(popup()).contains("本月洗车36次"));
		// a shop with one function opens it at once; its total fails to load
		Activity shops = via(a -> app.goProviderListByManager(a));
		click(shops, "阿雄洗车");
		driver.settle(1000);
		// 阿雄洗车 opens its only function directly; its total fails to load, so the screen toasts and
		// finishes.
		Activity failed = next(shops);
		assertEquals("数据加载失败", AppDriver.toast());
		assertTrue(failed.isFinishing());
	}

	@Test
	public void showsShopWalletIncome() throws Exception {
		Activity income = manage("钱包收入详情");
		assertTrue(texts(income).contains("本月总收入：560元"));
		click(income, "本月总收入：560元");
		driver.settle(1000);
		// The income popup gives the month's total and count: 560元 over 28 payments.
		assertTrue(AppDriver.texts(popup()).contains("本月收入560元，共28笔"));
	}

	@Test
	public void showsShopOrderRecords() throws Exception {
		Activity orders = manage("商品订单记录");
		assertTrue(texts(orders).contains("本月总收入：300元"));
		click(orders, "本月总收入：300元");
		driver.settle(1000);
		assertTrue(AppDriver.texts(popup()).contains("本月订单10笔"));
		// An order row opens ConversionCornerDetailsActivity for that item.
		click(orders, "汽车香薰");
		assertEquals(ConversionCornerDetailsActivity.class.getName(), driver.awaitStarted(orders, 2000).getComponent().getClassName());
	}
}
