/*
 * Inflates each layout that the app's adapters, fragments, handlers and utils use, and checks four
 * things: that the looked-up ids exist with the view types they are cast to, that some of them sit
 * inside a given container, that some have a given LayoutParams class, and that some start GONE.
 * check inflates a layout and hands its root to in, which walks alternating id and type pairs
 * inside any scope view. params checks one view's LayoutParams class. hidden checks that views
 * start GONE and returns the root, so it can wrap check. All failure messages use the id's
 * resource entry name. The inflater is set at the start of the single test, and check depends on
 * it.
 */
package com.lorleria.chaoyihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lorleria.chaoyihui.view.ColoredRatingBar;
import com.makeramen.RoundedImageView;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * The layouts that adapters, fragments, handlers and utils inflate: each id they look up is there,
 * with the type they cast it to, in the container their LayoutParams casts and scoped lookups need,
 * and the views they only ever show start hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtherLayoutsTest {
	/**
	 * Short names for the types the id lists expect, so each id can be followed by its class in
	 * the vararg pairs.
	 */
	private static final Class<?> TV = TextView.class, IV = ImageView.class, LL = LinearLayout.class,
			RL = RelativeLayout.class, PB = ProgressBar.class, BT = Button.class, V = View.class,
			CRB = ColoredRatingBar.class;

	/**
	 * Set at the start of the test, not in a setup method, so check only works after that line has
	 * run.
	 */
	private LayoutInflater inflater;

	@Test
	public void layoutsHoldTheLookedUpViews() {
		// Themed with AppTheme so that theme attribute references in the layouts resolve during
		// inflation.
		inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

		View v = check(R.layout.chaoyihui_fragment_list_view, R.id.ivGoTop, IV, R.id.ptrgvList, PullToRefreshGridView.class,
				R.id.pbLoading, PB, R.id.tvEmptyTips, TV);
		// For the home fragment, llMainBg must start hidden, and each ivHomeItem must carry
		// LinearLayout.LayoutParams, that is, have a LinearLayout parent.
		v = check(R.layout.chaoyihui_fragment_main, R.id.pbLayoutLoading, PB, R.id.llMainBg, LL, R.id.llMainOptionsParent, LL,
				R.id.vpActivities, AutoScrollViewPager.class, R.id.cpiIndicator, CirclePageIndicator.class, R.id.pbLoading, PB,
				R.id.ivHomeItem1, RoundedImageView.class, R.id.ivHomeItem2, RoundedImageView.class, R.id.ivHomeItem3, RoundedImageView.class,
				R.id.ivHomeItem4, RoundedImageView.class, R.id.ivHomeItem5, RoundedImageView.class, R.id.ivHomeItem6, RoundedImageView.class,
				R.id.tvHomeTitle1, TV, R.id.tvHomeTitle2, TV, R.id.tvHomeTitle3, TV, R.id.tvHomeTitle4, TV, R.id.tvHomeTitle5, TV, R.id.tvHomeTitle6, TV);
		hidden(v, R.id.llMainBg);
		// A failure names the view, for example "ivHomeItem3 needs
		// android.widget.LinearLayout$LayoutParams".
		for (int id : new int[] { R.id.ivHomeItem1, R.id.ivHomeItem2, R.id.ivHomeItem3, R.id.ivHomeItem4, R.id.ivHomeItem5, R.id.ivHomeItem6 })
			params(v.findViewById(id), LinearLayout.LayoutParams.class);
		// hidden returns the inflated root, so it can wrap check directly; here svLayout must
		// start GONE.
		hidden(check(R.layout.chaoyihui_fragment_news, R.id.pbLayoutLoading, PB, R.id.svLayout, ScrollView.class, R.id.llItems, LL,
				R.id.llFirstItems, LL), R.id.svLayout);
		// v receives the root back from hidden, so the scoped lookup below can use it.
		hidden(v = check(R.layout.chaoyihui_fragment_user_info, R.id.svUserInfo, ScrollView.class, R.id.pbLayoutLoading, PB, R.id.llOperating, LL,
				R.id.ciPhoto, IV, R.id.tvUserName, TV, R.id.tvUserGold, TV, R.id.pbLoading, PB, R.id.llUserInfo, LL, R.id.tvVIP, TV,
				R.id.llCredit, LL), R.id.svUserInfo);
		// tvGrade and pbGrade are looked up from llUserInfo, so they must be its descendants, not
		// just present somewhere in the layout.
		in(v.findViewById(R.id.llUserInfo), R.id.tvGrade, TV, R.id.pbGrade, PB);

		check(R.layout.chaoyihui_gv_operation_vp_view_item, R.id.ivIcon, IV, R.id.tvName, TV);
		// The photo item's ivPhoto must have a LinearLayout parent.
		params(check(R.layout.chaoyihui_gv_photo_view_item, R.id.ivPhoto, IV).findViewById(R.id.ivPhoto), LinearLayout.LayoutParams.class);
		check(R.layout.chaoyihui_gv_registration_calendar_view_item, R.id.ivDay, IV, R.id.tvDay, TV, R.id.tvMinDay, TV);
		check(R.layout.chaoyihui_gv_registration_expression_view_item, R.id.ivIcon, IV, R.id.tvName, TV);
		check(R.layout.chaoyihui_gv_wheel_slot_prize_view_item, R.id.ivIcon, IV, R.id.tvName, TV);

		check(R.layout.chaoyihui_include_ptrg_list_item_bottom_ranking, R.id.ivBottomIcon, IV, R.id.tvMyRank, TV);
		check(R.layout.chaoyihui_include_ptrg_list_item_bottom_ranking2, R.id.ivBottomIcon, IV, R.id.tvMyRank, TV);
		// This layout has no ids to check, so it passes as long as it inflates.
		check(R.layout.chaoyihui_include_ptrg_list_item_columns);
		v = check(R.layout.chaoyihui_include_ptrg_list_item_top_active, R.id.ivImg, IV, R.id.rlTopImg, RL, R.id.tvName, TV,
				R.id.tvOrganizer, TV, R.id.tvLine, V);
		// tvLine must lie inside rlTopImg, not only somewhere in the item.
		assertNotNull(v.findViewById(R.id.rlTopImg).findViewById(R.id.tvLine));
		v = check(R.layout.chaoyihui_include_ptrg_list_item_top_food_map, R.id.tvUpdkeywords, TV, R.id.tvkeywords0, TV, R.id.tvkeywords1, TV,
				R.id.tvkeywords2, TV, R.id.tvkeywords3, TV, R.id.tvkeywords4, TV, R.id.tvkeywords5, TV, R.id.tvkeywords6, TV, R.id.llKeywords1, V);
		// The root itself must be a LinearLayout; llKeywords1 is checked only as a View.
		assertTrue(v instanceof LinearLayout);
		check(R.layout.chaoyihui_include_ptrg_list_item_top_share_active, R.id.btnDetails, BT, R.id.btnOverall, BT, R.id.btnSignal, BT);
		v = check(R.layout.chaoyihui_include_rating, R.id.rlRatingShadow, RL);
		// Every rating panel view must lie inside rlRatingShadow, and the shadow, the panel and
		// the edit field all start GONE.
		in(v.findViewById(R.id.rlRatingShadow), R.id.llRating, LL, R.id.tvRatingTitle, TV, R.id.tvIndicatorRating, TV, R.id.btnCancel, BT,
				R.id.btnDetermine, BT, R.id.crbIndicatorBar, CRB, R.id.etValue, EditText.class);
		hidden(v, R.id.rlRatingShadow, R.id.llRating, R.id.etValue);

		v = check(R.layout.chaoyihui_list_item_commodity_horizontal, R.id.llItem1Root, V, R.id.llItem2Root, V);
		// The horizontal item holds two copies of one cell; each root must carry its own full set
		// of ids and an image with a LinearLayout parent.
		for (int root : new int[] { R.id.llItem1Root, R.id.llItem2Root }) {
			View item = v.findViewById(root);
			in(item, R.id.llItem, LL, R.id.tvName, TV, R.id.tvRMB, TV, R.id.tvCustomers, TV, R.id.ivImg, IV);
			params(item.findViewById(R.id.ivImg), LinearLayout.LayoutParams.class);
		}
		v = check(R.layout.chaoyihui_list_item_ll_vote_2, R.id.rlView, RL, R.id.ivImg, IV, R.id.tvName, TV, R.id.tvVotes, TV,
				R.id.tvIntroduction, TV, R.id.tvRank, TV, R.id.btnVote, BT, R.id.rlView2, RL, R.id.ivImg2, IV, R.id.tvName2, TV,
				R.id.tvVotes2, TV, R.id.tvIntroduction2, TV, R.id.tvRank2, TV, R.id.btnVote2, BT);
		// The second vote card's views must lie inside rlView2, so a lookup of them is not
		// answered from the first card.
		in(v.findViewById(R.id.rlView2), R.id.ivImg2, IV, R.id.tvName2, TV, R.id.tvVotes2, TV, R.id.tvIntroduction2, TV, R.id.tvRank2, TV,
				R.id.btnVote2, BT);
		// Both extensible layouts share these pairs: five item texts and four line views.
		Object[] typeRow = { R.id.tvItem0, TV, R.id.tvItem1, TV, R.id.tvItem2, TV, R.id.tvItem3, TV, R.id.tvItem4, TV, R.id.tvItem1Line, V,
				R.id.tvItem2Line, V, R.id.tvItem3Line, V, R.id.tvItem4Line, V };
		v = check(R.layout.chaoyihui_list_item_type_extensible, typeRow);
		// Only the expandable layout adds llItems, the arrow and its line, and llItems starts
		// GONE.
		in(v, R.id.llItems, LL, R.id.ivExtensible, IV, R.id.tvExtensibleLine, V);
		hidden(v, R.id.llItems);
		check(R.layout.chaoyihui_list_item_type_extensible_item, typeRow);
		check(R.layout.chaoyihui_list_item_vote_active, R.id.ivImg, IV, R.id.tvIntroduction, TV, R.id.tvName, TV, R.id.tvOrganizer, TV);
		check(R.layout.chaoyihui_list_item_vote_class, R.id.ivImg, IV, R.id.tvTitle, TV, R.id.tvIntroduction, TV);
		check(R.layout.chaoyihui_list_item_world_cup_outcome, R.id.tvGambleNum, TV, R.id.tvGrossWin, TV, R.id.tvOdds, TV, R.id.tvTeam, TV,
				R.id.tvTime, TV);
		check(R.layout.chaoyihui_list_item_world_cup_records, R.id.tvMatchTime, TV, R.id.tvHomeTeam, TV, R.id.tvQuizScore, TV,
				R.id.tvAwayTeam, TV, R.id.tvResult, TV, R.id.tvRealScore, TV, R.id.tvOdds, TV);

		check(R.layout.chaoyihui_ll_bottom_btn, R.id.tvGo, TV);
		check(R.layout.chaoyihui_ll_city_services_bottom, R.id.tvAbout, TV, R.id.pbLoading, PB, R.id.tvEmpty, TV, R.id.tvEmptyLin, V);
		check(R.layout.chaoyihui_ll_city_services_item, R.id.ivImg, IV, R.id.tvAddr, TV, R.id.tvName, TV, R.id.tvDistance, TV,
				R.id.tvNavigation, TV, R.id.tvBuy, TV);
		hidden(check(R.layout.chaoyihui_ll_city_services_record_bottom, R.id.tvAbout, TV, R.id.pbLoading, PB, R.id.tvEmpty, TV), R.id.tvEmpty);
		check(R.layout.chaoyihui_ll_city_services_record_item, R.id.ciPhoto, IV, R.id.tvProName, TV, R.id.tvProQuantity, TV,
				R.id.tvProAddr, TV, R.id.tvAddTime, TV);
		v = check(R.layout.chaoyihui_ll_city_services_record_top, R.id.ciPhoto, IV, R.id.tvQuantity, TV, R.id.tvName, TV, R.id.tvArrows, TV);
		// tvQuantity and tvArrows must share one parent, and tvArrows starts hidden.
		assertEquals(v.findViewById(R.id.tvQuantity).getParent(), v.findViewById(R.id.tvArrows).getParent());
		hidden(v, R.id.tvArrows);
		check(R.layout.chaoyihui_ll_comment_item, R.id.ciPhoto, IV, R.id.tvUserName, TV, R.id.tvContent, TV, R.id.tvAddTime, TV, R.id.crbBar, CRB);
		v = check(R.layout.chaoyihui_ll_community_commodity_item, R.id.ivImg, IV, R.id.tvName, TV, R.id.tvPrice, TV, R.id.tvShowInfo, TV);
		// The view checked here is ivImg's parent, which may have no id; params then calls it "a
		// parent" in the message.
		params((View) v.findViewById(R.id.ivImg).getParent(), LinearLayout.LayoutParams.class);
		v = check(R.layout.chaoyihui_ll_community_commodity_top2, R.id.tvValue1, TV, R.id.llGo1, V, R.id.tvValue2_1, TV, R.id.tvValue2_2, TV,
				R.id.tvValue2_3, TV, R.id.tvValue2Go, TV, R.id.llGo2, V, R.id.tvGo2Line, V, R.id.tvValue3, TV, R.id.llGo3, V, R.id.tvGo3Line, V,
				R.id.llGo4, V, R.id.tvValue4, TV, R.id.tvValue4Name, TV);
		assertTrue(v instanceof LinearLayout);
		check(R.layout.chaoyihui_ll_community_item, R.id.ivImg, IV, R.id.tvName, TV, R.id.tvDistance, TV, R.id.crbBar, CRB,
				R.id.tvRecommend, TV, R.id.tvDiscount, TV, R.id.tvFreePostagePrice, TV, R.id.tvIntegral, TV);
		v = check(R.layout.chaoyihui_ll_community_top, R.id.tvOrder, TV, R.id.tvSubTitle, TV, R.id.llRankLayout, V, R.id.rlRank1, V,
				R.id.rlRank2, V, R.id.rlRank3, V);
		// Each rank slot's photo, name and score must lie inside its own rlRank view, and the
		// whole rank block starts GONE.
		in(v.findViewById(R.id.rlRank1), R.id.ciRank1Photo, IV, R.id.tvRank1Name, TV, R.id.tvRank1Score, TV);
		in(v.findViewById(R.id.rlRank2), R.id.ciRank2Photo, IV, R.id.tvRank2Name, TV, R.id.tvRank2Score, TV);
		in(v.findViewById(R.id.rlRank3), R.id.ciRank3Photo, IV, R.id.tvRank3Name, TV, R.id.tvRank3Score, TV);
		hidden(v, R.id.llRankLayout);

		// Both default footers start with their empty-state views GONE, and the first also hides
		// its logo.
		hidden(check(R.layout.chaoyihui_ll_default_list_view_bottom, R.id.pbLoading, PB, R.id.tvEmpty, TV, R.id.tvEmptyLin, V,
				R.id.btnEmptyGo, BT, R.id.ivEmptyInfoLogo, IV, R.id.tvAbout, TV), R.id.tvEmpty, R.id.tvEmptyLin, R.id.btnEmptyGo, R.id.ivEmptyInfoLogo);
		hidden(check(R.layout.chaoyihui_ll_default_list_view_bottom2, R.id.pbLoading, PB, R.id.tvEmpty, TV, R.id.tvEmptyLin, V,
				R.id.btnEmptyGo, BT), R.id.tvEmpty, R.id.tvEmptyLin, R.id.btnEmptyGo);
		check(R.layout.chaoyihui_ll_food_map_provider_bottom, R.id.tvAbout, TV, R.id.pbLoading, PB, R.id.tvEmpty, TV, R.id.tvEmptyLin, V);
		check(R.layout.chaoyihui_ll_food_map_provider_item, R.id.ivImg, IV, R.id.tvAddr, TV, R.id.tvName, TV, R.id.tvTags, TV,
				R.id.tvDistance, TV, R.id.crbBar, CRB);
		assertTrue(check(R.layout.chaoyihui_ll_food_map_provider_top, R.id.tvTitle, TV, R.id.tvOrder, TV) instanceof LinearLayout);
		check(R.layout.chaoyihui_ll_free_trade_item, R.id.tvName, TV, R.id.tvPrice, TV, R.id.tvMaturityTime, TV, R.id.tvUserName, TV, R.id.ivImg, IV);
		check(R.layout.chaoyihui_ll_good_customers_item, R.id.ivImg, IV, R.id.tvName, TV, R.id.tvPrice, TV, R.id.tvPriceName, TV,
				R.id.tvRMB, TV, R.id.tvNumber, TV, R.id.tvCustomers, TV, R.id.tvCustomersName, TV);
		check(R.layout.chaoyihui_ll_good_item, R.id.ivImg, IV, R.id.tvName, TV, R.id.tvPrice, TV, R.id.tvRMB, TV, R.id.tvNumber, TV);
		check(R.layout.chaoyihui_ll_good_less_item, R.id.ivImg, IV, R.id.tvFirstEnd, TV, R.id.tvName, TV, R.id.tvPrice, TV,
				R.id.tvPriceName, TV, R.id.tvRMB, TV, R.id.tvNumber, TV, R.id.tvCustomers, TV);
		v = check(R.layout.chaoyihui_ll_good_wallpaper_item, R.id.ivImg, IV, R.id.tvName, TV, R.id.tvPrice, TV, R.id.ivImg2, IV,
				R.id.tvName2, TV, R.id.tvPrice2, TV, R.id.ivImg3, IV, R.id.tvName3, TV, R.id.tvPrice3, TV);
		// Each of the three wallpaper images must have a LinearLayout parent.
		for (int id : new int[] { R.id.ivImg, R.id.ivImg2, R.id.ivImg3 })
			params(v.findViewById(id), LinearLayout.LayoutParams.class);
		check(R.layout.chaoyihui_ll_less_buy_item, R.id.ciPhoto, IV, R.id.tvUserName, TV, R.id.tvAddTime, TV, R.id.tvLessCount, TV, R.id.tvPrice, TV);
		check(R.layout.chaoyihui_ll_limit_buy_item, R.id.ivImg, IV, R.id.tvName, TV, R.id.tvEndValue, TV, R.id.tvFormat1Value1, TV,
				R.id.tvFormat1Value2, TV, R.id.tvFormat1, TV, R.id.tvFormat2Value1, TV, R.id.tvFormat2Value2, TV, R.id.tvFormat2, TV,
				R.id.tvNumberName, TV, R.id.tvNumberValue, TV, R.id.tvRMB, TV, R.id.tvPrice, TV, R.id.tvFirstEnd, TV);
		check(R.layout.chaoyihui_ll_limit_buy_item2, R.id.ivImg, IV, R.id.tvName, TV, R.id.tvStartTime, TV, R.id.tvNumberName, TV,
				R.id.tvNumberValue, TV, R.id.tvRMB, TV, R.id.tvPrice, TV);
		check(R.layout.chaoyihui_ll_provider_item, R.id.ciPhoto, IV, R.id.tvIndicates, TV, R.id.tvProviderName, TV);
		v = check(R.layout.chaoyihui_ll_shop_top, R.id.rlMainImg, RL, R.id.vpVIPMainImg, AutoScrollViewPager.class,
				R.id.cpiIndicator, CirclePageIndicator.class, R.id.pbMainImgLoading, PB);
		assertTrue(v instanceof LinearLayout);
		// The auto-scrolling pager must sit directly in a RelativeLayout.
		params(v.findViewById(R.id.vpVIPMainImg), RelativeLayout.LayoutParams.class);

		// check inflates with no parent, so this root is added to a LinearLayout host, which gives
		// it a parent and generated LinearLayout.LayoutParams.
		LinearLayout host = new LinearLayout(inflater.getContext());
		host.addView(v = check(R.layout.chaoyihui_ll_simple_item1, R.id.llItem, LL, R.id.tvLine, TV));
		in(v.findViewById(R.id.llItem), R.id.ivImg, IV, R.id.tvItemTitle, TV, R.id.tvNew, TV, R.id.tvArrowsRight, TV);
		// llItem's params must be MarginLayoutParams or a subclass, since isInstance accepts
		// subclasses.
		params(v.findViewById(R.id.llItem), ViewGroup.MarginLayoutParams.class);
		// The second simple item gets no host, and its tvLine starts GONE.
		v = check(R.layout.chaoyihui_ll_simple_item2, R.id.llItem, LL, R.id.tvItemSubTitle, TV, R.id.tvMarginBottom, TV, R.id.tvLine, TV);
		in(v.findViewById(R.id.llItem), R.id.ivImg, IV, R.id.tvItemTitle, TV, R.id.tvNew, TV, R.id.tvArrowsRight, TV);
		hidden(v, R.id.tvLine);

		check(R.layout.chaoyihui_lv_lecture_vp_view_item, R.id.ivIcon, IV, R.id.tvName, TV, R.id.tvSynopsis, TV, R.id.tvDate, TV);
		check(R.layout.chaoyihui_lv_my_good_view_item, R.id.ivIcon, IV, R.id.tvName, TV, R.id.tvIsReceive, TV, R.id.tvGetType, TV,
				R.id.tvReceiveExpiredTime, TV, R.id.tvIsReceiveTick, TV);
		check(R.layout.chaoyihui_lv_ranking_share_view_item, R.id.tvRank, TV, R.id.tvUserName, TV, R.id.tvSharenum, TV, R.id.tvVIP, TV, R.id.ciPhoto, IV);
		check(R.layout.chaoyihui_lv_ranking_view_item, R.id.tvRank, TV, R.id.tvPhone, TV, R.id.tvWealth, TV, R.id.tvVIP, TV, R.id.ciPhoto, IV);

		// The alert popup's second content text and second button start GONE.
		hidden(check(R.layout.chaoyihui_popup_window_alert, R.id.tvTitle, TV, R.id.tvContent, TV, R.id.tvContent2, TV, R.id.btnCancel, BT,
				R.id.btnDetermine, BT, R.id.btnDetermine2, BT), R.id.tvContent2, R.id.btnDetermine2);
		// The image popup's btnOther starts GONE.
		hidden(check(R.layout.chaoyihui_popup_window_image, R.id.tvContent, TV, R.id.btnDetermine, BT, R.id.ivImg, IV, R.id.btnOther, BT), R.id.btnOther);
		check(R.layout.chaoyihui_popup_window_loading, R.id.tvText, TV);
		check(R.layout.chaoyihui_popup_window_radio, R.id.llRadioItems, LL, R.id.tvContent, TV, R.id.btnCancel, BT);
		// The radio button layout's root is itself the Button, so it has no ids to look up.
		assertTrue(check(R.layout.chaoyihui_popup_window_radio_btn) instanceof Button);
		// The shadow layout's own root carries rlPopupShadow, so the root's id is compared instead
		// of calling findViewById.
		assertEquals(R.id.rlPopupShadow, check(R.layout.chaoyihui_popup_window_shadow).getId());
	}

	/** Inflates the layout and checks each (id, type) pair in it. */
	private View check(int layout, Object... idTypes) {
		// With a null parent, inflation gives the root no LayoutParams, so params is only used on
		// views below a root or on a root added to a host.
		View root = inflater.inflate(layout, null);
		in(root, idTypes);
		return root;
	}

	private static void in(View scope, Object... idTypes) {
		// idTypes must alternate an Integer id and a Class; with a step of 2, an odd-length list
		// throws ArrayIndexOutOfBoundsException on idTypes[i + 1].
		for (int i = 0; i < idTypes.length; i += 2) {
			View found = scope.findViewById((Integer) idTypes[i]);
			// The entry name, such as "tvName", is what the failure messages show.
			String name = scope.getResources().getResourceEntryName((Integer) idTypes[i]);
			// assertNotNull runs first, so a missing id fails as "<name> missing" instead of a
			// NullPointerException at getClass.
			assertNotNull(name + " missing", found);
			// isInstance accepts subclasses, so V passes any view and TV also passes buttons and
			// edit fields.
			assertTrue(name + " is a " + found.getClass().getName(), ((Class<?>) idTypes[i + 1]).isInstance(found));
		}
	}

	private static void params(View view, Class<?> type) {
		// A view with NO_ID has no entry name to look up.
		String name = view.getId() == View.NO_ID ? "a parent" : view.getResources().getResourceEntryName(view.getId());
		// Null LayoutParams fail isInstance, so a root that was never attached fails here.
		assertTrue(name + " needs " + type.getName(), type.isInstance(view.getLayoutParams()));
	}

	private static View hidden(View root, int... ids) {
		// Only GONE passes; INVISIBLE does not. Each id must exist under root, or findViewById
		// returns null and the call throws a NullPointerException instead of giving the message.
		for (int id : ids)
			assertEquals(root.getResources().getResourceEntryName(id) + " starts shown", View.GONE, root.findViewById(id).getVisibility());
		// Returning root lets calls nest hidden around check and still assign the root to v.
		return root;
	}
}
