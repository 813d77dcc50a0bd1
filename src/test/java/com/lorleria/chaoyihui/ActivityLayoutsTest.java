/*
 * Inflates every layout named in LAYOUTS under Robolectric, using the app theme, and checks each
 * "id:Type" entry of that layout against the inflated view tree. For each entry it checks that the
 * view exists and has the given type. Where the entry has suffixes, it also checks the direct
 * parent's type, an enclosing ancestor id, GONE visibility or the tag. The single test method
 * parses the entries and runs all checks, and type() turns short class names into classes. A
 * class-level setup sets the "chaoyihui.host" system property once before the test runs.
 */
package com.lorleria.chaoyihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout of the activities (and the views they inflate) holds the views their code looks
 * up, with the types the code casts them to.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLayoutsTest {

	/**
	 * Fully qualified class names that several entries share. Because each contains a dot, type()
	 * loads it directly with Class.forName instead of searching the android packages.
	 */
	private static final String CRB = "com.lorleria.chaoyihui.view.ColoredRatingBar";
	private static final String ASVP = "cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager";
	private static final String CPI = "com.viewpagerindicator.CirclePageIndicator";
	private static final String VP = "android.support.v4.view.ViewPager";
	private static final String SRL = "android.support.v4.widget.SwipeRefreshLayout";
	private static final String SB = "com.lorleria.chaoyihui.view.SwitchButton";
	/**
	 * This fragment and the other shared fragments begin with a space, so appending one to an
	 * entry string keeps single-space separators. A doubled or missing space would break the
	 * parse: a doubled space yields an empty entry whose split has no type part, and a missing one
	 * glues two entries together.
	 */
	private static final String IS_INFO = " tvIsPickUpByCustomer:TextView tvIsCityPostage:TextView tvIsFreePostage:TextView"
			+ " tvIsTruthfulDescription:TextView tvIsExperience:TextView llIsInfoLayout:LinearLayout";
	/** Views ShowRatingUtil looks up on the detail activities. */
	private static final String RATING = " ivProviderImage:ImageView tvProviderName:TextView crbBar:" + CRB
			+ " tvGoRating:TextView tvGoRatingLine:TextView llGoRating:LinearLayout llGoProviderMain:LinearLayout";
	/**
	 * The tvItem entries are typed only as View, so any view class passes the type check and only
	 * their presence under these ids is tested.
	 */
	private static final String DIAL = " rlDial:RelativeLayout etValue:EditText btnPlus:Button btnMinus:Button btnGift:Button"
			+ " tvRMB:TextView tvVipRMB:TextView tvItem0:View tvItem1:View tvItem2:View tvItem3:View tvItem4:View"
			+ " tvItem5:View tvItem6:View tvItem7:View tvItem8:View tvItem9:View tvItemDel:View tvItemOK:View";

	/**
	 * Layout name, then "id:Type" entries. A Type without a package is in android.widget,
	 * android.view or android.webkit. Suffixes: "<Parent" the direct parent's type (LayoutParams
	 * casts), "@id" an ancestor (which of two same-id views the activity finds first), "~" starts
	 * GONE, "#tag" the view's tag. The id "." is the root.
	 */
	private static final String[][] LAYOUTS = {
		{"chaoyihui_activity_about", "llBg:LinearLayout tvVersion:TextView ivLogo:ImageView ivQR:ImageView llItems:LinearLayout"},
		{"chaoyihui_activity_activities", "llBg:View llItems:LinearLayout tvEmptyTips:TextView~"},
		{"chaoyihui_activity_activities_camera", "rlBg:RelativeLayout tvSubmit:TextView svContent:ScrollView tvEmptyTips:TextView"
				+ " wvContent:WebView photoView:uk.co.senab.photoview.PhotoView pbLoading:ProgressBar tvSelection:TextView"},
		{"chaoyihui_activity_charity", "llBg:View llItem1:LinearLayout llItem2:LinearLayout ivItem1:ImageView ivItem2:ImageView"
				+ " rlMainImg:RelativeLayout vpMainImg:" + ASVP + "<RelativeLayout cpiIndicator:" + CPI + " pbMainImgLoading:ProgressBar"},
		{"chaoyihui_activity_activities_community", "rlBg:RelativeLayout llSubBg:LinearLayout llItems:LinearLayout pbLoading:ProgressBar"
				+ " tvGo1:TextView tvGo2:TextView tvGo3:TextView tvGo4:TextView tvQuantity:TextView tvQuestion:TextView ciPhoto:ImageView"
				+ " rlMainImg:RelativeLayout vpMainImg:" + ASVP + "<RelativeLayout cpiIndicator:" + CPI + " pbMainImgLoading:ProgressBar"},
		{"chaoyihui_include_input", ".:RelativeLayout rlShadow:RelativeLayout~ llInput:LinearLayout~ tvInputTitle:TextView"
				+ " btnCancel:Button btnDetermine:Button etValue:EditText tvUnit:TextView tvContent:TextView~ cbCheck:CheckBox~ svLayout:ScrollView"},
		{"chaoyihui_activity_alarm_clock", "llBg:View llAlarm:LinearLayout llNextTime:LinearLayout sbtnAlerm:" + SB
				+ " tvNextTime:TextView sbtnNight:" + SB},
		{"chaoyihui_activity_buy_vip", "rlBg:RelativeLayout tvPrivilege:TextView llItems:LinearLayout llSynopsisItems:LinearLayout tvBuyVIP:TextView"},
		{"chaoyihui_popup_window_buy_vip_input", "llOtherClick:LinearLayout~ tvClose:TextView tvPopupTitle:TextView btnBuy:Button" + DIAL},
		{"chaoyihui_activity_buy_vip_synopsis", "rlBg:RelativeLayout tvBuyVIP:TextView ivImg:ImageView text:TextView text2:TextView"
				+ " tvSynopsis:TextView ivSynopsisImg:ImageView llItems:LinearLayout"},
		{"chaoyihui_activity_conversion_corner_details", "llBg:View ivImg:ImageView tvName:TextView tvValueName1:TextView tvValue1:TextView"
				+ " tvValueName2:TextView tvValue2:TextView tvValueName3:TextView tvNumberName:TextView tvNumber:TextView"
				+ " tvPromptView:TextView tvPrompt:TextView wvSynopsis:WebView tvTell:TextView tvConversion:TextView" + IS_INFO + RATING},
		{"chaoyihui_activity_fb", "llBg:View lvMessage:ListView<" + SRL + " btnSend:Button etMessage:EditText srlRefresh:" + SRL
				+ " tvUnreadMsgCount:TextView~"},
		{"chaoyihui_message_list_item_right", "ivPhoto:ImageView tvUpdTime:TextView tvMessage:TextView tvFailed:TextView~ pbSending:ProgressBar~"},
		{"chaoyihui_message_list_item_left", "ivPhoto:ImageView tvUpdTime:TextView tvMessage:TextView tvUserName:TextView~"},
		{"chaoyihui_activity_free_trade_details", "llBg:View ivImg:ImageView tvName:TextView wvSynopsis:WebView tvUserName:TextView"
				+ " tvConversion:TextView tvPrice:TextView tvTell:TextView tvMaturityTime:TextView tvReceiveExpiredTime:TextView"
				+ " tvStatusTick:TextView tvStatus:TextView" + IS_INFO + RATING},
		{"chaoyihui_activity_gift", "llBg:View tvSubTitle:TextView llItems:LinearLayout ivSearch:ImageView etValue:EditText"},
		{"chaoyihui_activity_grade", "llBg:View ciPhoto:ImageView ivImg:ImageView<LinearLayout llGrade:View tvGrade:TextView@llGrade"
				+ " pbGrade:ProgressBar@llGrade"},
		{"chaoyihui_activity_help_guide", "rlBg:View vpHelp:" + VP + " btnGo:Button cpiIndicator:" + CPI},
		{"chaoyihui_activity_identity_selector", "llBg:View llItem1:LinearLayout llItem2:LinearLayout ivItem1:ImageView ivItem2:ImageView"
				+ " tvItem1:TextView tvItem2:TextView btnOK:Button"},
		{"chaoyihui_activity_image", "llBg:View vpPagers:" + VP},
		{"chaoyihui_activity_limit_buy", "llBg:LinearLayout tvStart:TextView tvPointer:TextView rlLottery:RelativeLayout"
				+ " tvName:TextView<LinearLayout card_container:LinearLayout"},
		{"chaoyihui_activity_limit_buy_details", "llBg:View ivImg:ImageView tvName:TextView wvSynopsis:WebView tvNumber:TextView"
				+ " tvStatus:TextView tvStatusTick:TextView tvLimitStartTime:TextView tvLimitEndTime:TextView tvParticipate:TextView"
				+ " tvPrice:TextView tvPrompt:TextView tvPromptView:TextView tvTell:TextView" + IS_INFO + RATING},
		{"chaoyihui_activity_list_view_tabs", "llBg:LinearLayout pstsTabs:com.astuetz.PagerSlidingTabStrip vpPagers:" + VP
				+ " tvSelectType:TextView~ rlParentLayout:RelativeLayout llItems:LinearLayout llItems2:LinearLayout ivFixedBtn:ImageView~"},
		{"chaoyihui_activity_login", "llBg:View etPhone:EditText etPwd:EditText tvLogin:TextView tvRegistered:TextView tvForgetPwd:TextView"},
		{"chaoyihui_activity_main", "llBg:LinearLayout rgTab:RadioGroup vpPagers:" + VP + " rbTabItem1:RadioButton<RadioGroup#0"
				+ " rbTabItem2:RadioButton<RadioGroup#1 rbTabItem3:RadioButton<RadioGroup#2"},
		{"chaoyihui_activity_member_activities", "llBg:View llActivities:LinearLayout"},
		{"chaoyihui_activity_member_activities_guaguale", "llBg:LinearLayout tvGuaGuaLe:com.lorleria.chaoyihui.view.GuaGuaLeView"
				+ " ivAlready:ImageView tvExchange:TextView rlGuaGuaLeBg:RelativeLayout tvReceive:TextView"},
		{"chaoyihui_activity_member_address", "llBg:View tvSubmit:TextView etAddreName:EditText etAddrePhone:EditText"
				+ " etAddreInfo:EditText etAddreZipCode:EditText svLayout:ScrollView~ pbLoading:ProgressBar"},
		{"chaoyihui_activity_member_data_perfect", "llBg:View llPhoto:LinearLayout ciPhoto:ImageView llName:LinearLayout"
				+ " tvName:TextView tvWealth:TextView tvPhone:TextView tvSignal:TextView tvWalletQuantity:TextView llPhone:LinearLayout"
				+ " llSignal:LinearLayout llGrade:LinearLayout llAddre:LinearLayout llWalletQuantity:LinearLayout llWealth:LinearLayout"
				+ " tvGrade:TextView@llGrade pbGrade:ProgressBar@llGrade"},
		{"chaoyihui_activity_member_information", "llBg:View tvSubmit:TextView etName:EditText etEmail:EditText etContact:EditText"},
		{"chaoyihui_activity_member_introduction", "llBg:View vpIntroduction:" + VP + " tpiTab:com.viewpagerindicator.TabPageIndicator"},
		{"chaoyihui_vp_introduction_view", "llIntroduction:LinearLayout"},
		{"chaoyihui_ll_introduction_item", "tvTitle:TextView tvContent:TextView"},
		{"chaoyihui_activity_msg", "llBg:View lvMessage:ListView<" + SRL + " srlRefresh:" + SRL + " tvUnreadMsgCount:TextView~"},
		{"chaoyihui_activity_msg_validation", "llBg:View etPhone:EditText etMsg:EditText tvDetermine:TextView tvGet:TextView tvSubTitle:TextView~"},
		{"chaoyihui_activity_my_goods_details", "llBg:View ivImg:ImageView tvName:TextView wvMethod:WebView tvReceive:TextView"
				+ " tvIsReceive:TextView tvIsReceiveTick:TextView tvAddre:TextView tvGoCall:TextView tvReceiveExpiredTime:TextView"
				+ " tvUniqueId:TextView tvFreeTrade:TextView tvGift:TextView tvDelivery:TextView tvPause:TextView llAddre:LinearLayout"
				+ " llGoCall:LinearLayout tvAddreArrows:TextView~ tvGoCallArrows:TextView~" + IS_INFO + RATING
				+ " rlRatingShadow:RelativeLayout~ rlShadow:RelativeLayout~ tvInputTitle:TextView llInput:LinearLayout"
				+ " btnCancel:Button@rlShadow btnDetermine:Button@rlShadow etValue:EditText@rlShadow tvUnit:TextView"
				+ " tvContent:TextView@rlShadow cbCheck:CheckBox svLayout:ScrollView"},
		{"chaoyihui_activity_phone_contacts", "rlBg:View ilvContacts:com.lorleria.chaoyihui.view.IndexableListView pbLoading:ProgressBar"},
		{"chaoyihui_activity_set_photo", "llBg:View gvPhoto:GridView"},
		{"chaoyihui_activity_provider_details", "llBg:View ivImg:com.makeramen.RoundedImageView tvName:TextView crbBar:" + CRB
				+ " tvAddr:TextView tvEvaluate:TextView tvGoNavigation:TextView tvGoCall:TextView llGoComment:LinearLayout"
				+ " tvOpenHours:TextView tvTags:TextView tvTagsNumber:TextView pbLoading:ProgressBar wvSynopsis:WebView"
				+ " tvEmptyTips:TextView~ ivOpenHoursIcon:ImageView ivTagsIcon:ImageView ivGoCommentIcon:ImageView svLayout:ScrollView"
				+ " tvTagsNumberTitle:TextView"},
		{"chaoyihui_activity_provider_main", "rlBg:RelativeLayout ivFixedBtn:ImageView~ tvCrb:TextView svLayout:ScrollView"
				+ " llNoticeLayout:LinearLayout~ tvNoticeLayoutLine:TextView~ llSynopsisLayout:LinearLayout tvNotice:TextView"
				+ " ivProviderImage:com.makeramen.RoundedImageView tvProviderName:TextView tvProviderFans:TextView"
				+ " tvGoHotCommodity:TextView tvGoNewCommodity:TextView tvGoCall:TextView btnFollowFans:Button"
				+ " tvSynopsisEmptyTips:TextView~ wvSynopsis:com.lorleria.chaoyihui.view.SynopsisWebView<LinearLayout"
				+ " pbLoading:ProgressBar@llSynopsisLayout tvErrorReloadLoad:TextView@llSynopsisLayout crbBar:" + CRB
				+ " tvAddre:TextView llAddre:LinearLayout llGoCall:LinearLayout tvAddreArrows:TextView~ tvGoCallArrows:TextView~"},
		{"chaoyihui_activity_recharge", "llBg:View btnRecharge:Button tvExplain:TextView tvVipRMBName:TextView tvValueName:TextView"
				+ " tvAdditionalInfo:TextView~" + DIAL},
		{"chaoyihui_activity_recommended", "llBg:View ivTianyiLifeImg:ImageView tvContent:TextView tvDownload:TextView"},
		{"chaoyihui_activity_registration", "llBg:LinearLayout gvExpression:GridView@llExpressionEdition llSelectMood:LinearLayout"
				+ " btnNowSign:Button llExpressionEdition:LinearLayout~ tvMood:TextView ivExpression:ImageView llCalendar:LinearLayout"
				+ " gvCalendar:com.handmark.pulltorefresh.library.PullToRefreshGridView pbLoading:ProgressBar"},
		{"chaoyihui_activity_rules", "llBg:LinearLayout pbLoading:ProgressBar tvName:TextView wvView:WebView tvClose:TextView"},
		{"chaoyihui_activity_set_pwd", "llBg:View etOldPwd:EditText etPwd:EditText etPwd2:EditText tvDetermine:TextView"},
		{"chaoyihui_activity_settings", "llBg:View llItems:LinearLayout"},
		{"chaoyihui_activity_settings_msg", "llBg:View sbtn0:" + SB + " sbtn1:" + SB + " sbtn2:" + SB + " sbtn3:" + SB},
		{"chaoyihui_activity_share_active", "llBg:View tvTitleName:TextView tvLowestNum:TextView tvSummary:TextView tvTime:TextView"
				+ " btnShare:Button ivIcon:ImageView"},
		{"chaoyihui_activity_share", "llBg:LinearLayout svLayout:ScrollView tvNewcomerTips1:TextView tvNewcomerTips2:TextView"
				+ " llNewcomerTips3:LinearLayout etNewcomerSignal:EditText@llNewcomerTips3 tvNewcomerSignalSubmit:TextView@llNewcomerTips3"
				+ " llTopNoSignal:LinearLayout etTopSignal:EditText@llTopNoSignal tvTopSignalSubmit:TextView@llTopNoSignal"
				+ " tvTopSignal:TextView tvStep1GoShare:TextView tvStep1Copy:TextView tvStep2Tips1:TextView"},
		{"chaoyihui_activity_share_award", "llBg:LinearLayout tvGo0:TextView tvGo1:TextView tvGo2:TextView tvGo3:TextView"},
		{"chaoyihui_activity_share_success", "llBg:View tvTotalWealth:TextView pbLoading:ProgressBar llSuccess:LinearLayout"},
		{"chaoyihui_rl_share_details_item", ".:RelativeLayout ivIcon:ImageView tvTxt:TextView tvWealth:TextView"},
		{"chaoyihui_activity_splash_screen", "rlBg:View pbLoading:ProgressBar<RelativeLayout ivBg:ImageView"},
		{"chaoyihui_activity_upd_pwd", "llBg:View etPwd:EditText etPwd2:EditText tvDetermine:TextView"},
		{"chaoyihui_activity_user_details", "llBg:View tvUserName:TextView tvVIP:TextView ivPhoto:ImageView btnGo1:Button btnGo2:Button"},
		{"chaoyihui_activity_vip_zone", "rlBg:RelativeLayout llItems1:LinearLayout llItems2:LinearLayout llVipReceive1:LinearLayout"
				+ " llVipReceive2:LinearLayout tvBuyVIP:TextView ivVipPhoto:ImageView tvUserName:TextView tvExplain:TextView tvVIP:TextView"
				+ " tvBeans:TextView ivVipPrivileges:ImageView<LinearLayout pbLoading:ProgressBar vpVIPMainImg:" + ASVP + "<RelativeLayout"
				+ " cpiIndicator:" + CPI + " ivVipReceive1:ImageView ivVipReceive2:ImageView"},
		{"chaoyihui_activity_wallpaper_details", "rlBg:RelativeLayout photoView:uk.co.senab.photoview.PhotoView tvName:TextView"
				+ " tvNumber:TextView tvPrice:TextView tvPriceName:TextView tvGo1:TextView tvGo2:TextView pbLoading:ProgressBar"
				+ " llGoLayout:LinearLayout llTop:LinearLayout llGoBack:LinearLayout"},
		{"chaoyihui_activity_webview", "llBg:View wvWeb:com.lorleria.chaoyihui.view.VideoEnabledWebView@nonVideoLayout"
				+ " pbWebViewBar:ProgressBar nonVideoLayout:View videoLayout:ViewGroup tvErrorReloadLoad:TextView~ tvBack:TextView~"},
		{"chaoyihui_view_loading_video", ".:View"},
		{"chaoyihui_activity_wheel_slot", "llBg:LinearLayout tvBottom:TextView tvGoldLogo:TextView tvGold:TextView tvStatus:TextView"
				+ " tvUpDown:TextView<RelativeLayout rlSlotBase:RelativeLayout btnBall:Button@rlSlotBase rlClick:RelativeLayout"
				+ " rlPrizeListClick:RelativeLayout rlPrizeList:RelativeLayout~ tvPrizeListArrows1:TextView tvPrizeListArrows2:TextView"
				+ " gvPrizeList:GridView@rlPrizeList wvSlot1:com.lorleria.chaoyihui.wheelslot.WheelView"
				+ " wvSlot2:com.lorleria.chaoyihui.wheelslot.WheelView wvSlot3:com.lorleria.chaoyihui.wheelslot.WheelView"},
		{"chaoyihui_activity_world_cup", "llBg:LinearLayout tvEmptyTips:TextView tvMainTitle:TextView tvSubTitle:TextView"
				+ " tvContact:TextView etBets:EditText tvAdd10:TextView tvAdd50:TextView tvAdd100:TextView btnRecords:Button"
				+ " btnOutcome:Button btnBetting:Button llTop:LinearLayout llQuiz:LinearLayout llLayout:LinearLayout"
				+ " pbLoading:ProgressBar llBets:LinearLayout tvBetsLine:TextView"},
		{"chaoyihui_list_item_world_cup_quiz", "tvMatchTime:TextView tvHomeTeam:TextView tvPointspread:TextView tvAwayTeam:TextView"
				+ " tvLogo:TextView rbHomeWinOdds:RadioButton<RadioGroup rbDrawOdds:RadioButton<RadioGroup"
				+ " rbAwayWinOdds:RadioButton<RadioGroup rgItems:RadioGroup llContent:LinearLayout"},
	};

	/**
	 * Runs once, before any test of this class.
	 */
	@BeforeClass
	public static void localHost() {
		// Points the "chaoyihui.host" property at the loopback address for everything that runs in
		// this test class.
		System.setProperty("chaoyihui.host", "127.0.0.1");
	}

	/**
	 * Every layout is checked inside this one test, so the first failing entry stops the run. The
	 * assertion message names the layout and the full entry text.
	 */
	@Test
	public void layoutsHoldTheViewsTheCodeLooksUp() throws Exception {
		// Inflates with the app theme so that layout attributes which refer to theme values
		// resolve as they would in the app.
		Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Layouts and ids are looked up by name in this package, so a renamed resource turns into
		// a failed lookup.
		String pkg = context.getPackageName();
		for (String[] entry : LAYOUTS) {
			// getIdentifier returns 0 for an unknown name, and inflating resource 0 throws, so a
			// misspelled layout name fails the test.
			int layout = context.getResources().getIdentifier(entry[0], "layout", pkg);
			// A FrameLayout is passed as parent but not attached. The root gets layout params from
			// it but keeps a null parent, which is why the ancestor walk below stops at the root.
			View root = inflater.inflate(layout, new FrameLayout(context), false);
			for (String spec : entry[1].split(" ")) {
				// The layout name plus the raw entry text, used as the message of every assertion
				// for this entry.
				String where = entry[0] + " " + spec;
				// Splits at any suffix marker. The limit of -1 keeps trailing empty strings, so
				// parts[1] is always the type. For example, "tvGrade:TextView@llGrade" gives
				// [tvGrade, TextView, llGrade] and "tvEmptyTips:TextView~" gives [tvEmptyTips,
				// TextView, ""].
				String[] parts = spec.split("[:<@~#]", -1);
				String name = parts[0];
				// The name "." means the inflated root itself. Otherwise findViewById returns the
				// first view in the tree carrying that id, which the "@" check below relies on
				// when two views share an id.
				View view = ".".equals(name) ? root
						: root.findViewById(context.getResources().getIdentifier(name, "id", pkg));
				assertNotNull(where, view);
				// The message adds the actual class name, so a wrong type shows what was found
				// instead.
				assertTrue(where + " is " + view.getClass().getName(), type(parts[1]).isInstance(view));
				// The entry never starts with a marker, so p > 0 means a '<' suffix is present.
				int p = spec.indexOf('<');
				if (p > 0) {
					// The parent type runs from just after '<' to the next marker. In
					// "rbTabItem1:RadioButton<RadioGroup#0", that is "RadioGroup", and it must
					// match the immediate parent only, not a higher ancestor.
					assertTrue(where, type(spec.substring(p + 1).split("[@~#]")[0]).isInstance(view.getParent()));
				}
				// An '@' suffix names an id that some ancestor of the found view must carry. For
				// example, "btnCancel:Button@rlShadow" passes only if the first btnCancel found
				// sits inside rlShadow.
				p = spec.indexOf('@');
				if (p > 0) {
					// The ancestor id is cut at a following '~' or '#', so "@id~" still resolves
					// to the id alone.
					int ancestor = context.getResources().getIdentifier(spec.substring(p + 1).split("[~#]")[0], "id", pkg);
					ViewParent parent = view.getParent();
					// The walk starts at the parent, so the view's own id never satisfies the
					// check. It ends either at a view carrying the ancestor id or at the first
					// parent that is not a View.
					while (parent instanceof View && ((View) parent).getId() != ancestor) {
						parent = parent.getParent();
					}
					// Because the root is detached, a walk that passes the root without a match
					// ends at null. Null is not a View, so the check fails.
					assertTrue(where, parent instanceof View);
				}
				// A '~' anywhere in the entry requires the view to be exactly GONE. An INVISIBLE
				// view fails this check, and a VISIBLE one fails too.
				if (spec.contains("~")) {
					assertEquals(where, View.GONE, view.getVisibility());
				}
				// The tag check takes everything after '#' to the end of the entry, so '#' has to
				// be the last suffix.
				p = spec.indexOf('#');
				if (p > 0) {
					// The tag is compared through String.valueOf, so a view without a tag reads as
					// "null". "#0" passes when the tag is the integer 0 or the string "0".
					assertEquals(where, spec.substring(p + 1), String.valueOf(view.getTag()));
				}
			}
		}
	}

	/**
	 * Resolves a type name from an entry into the class used for isInstance checks.
	 */
	private static Class<?> type(String name) throws ClassNotFoundException {
		// Any dotted name is treated as fully qualified. This covers the shared constants and
		// library views such as the PhotoView entries.
		if (name.contains(".")) return Class.forName(name);
		// Short names are tried in this package order, and the first class that loads wins. "View"
		// misses android.widget and resolves to android.view.View, while "WebView" resolves only
		// on the third try, in android.webkit.
		for (String pkg : new String[] {"android.widget.", "android.view.", "android.webkit."}) {
			try {
				return Class.forName(pkg + name);
			} catch (ClassNotFoundException e) {
				// next package
			}
		}
		// A short name found in none of the three packages raises ClassNotFoundException. That
		// exception leaves the test method, which declares it, so the test fails on the entry's
		// type.
		throw new ClassNotFoundException(name);
	}
}
