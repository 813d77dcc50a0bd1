/*
 * Shows a menu of five rows. Each opens an in-app web page through Utils.openWebView, at a URL
 * built from AppConstant.HOST, port 8012 and a fixed path. The activity does no network work of
 * its own and attaches no view listeners.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.util.LayoutUtil;
import com.lorleria.chaoyihui.util.Utils;

public class ActivitiesLTActivity extends ChaoYiHuiSubActivity {

    private LinearLayout llItems;

    private TextView tvEmptyTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.chaoyihui_activity_activities);
	findViews();
	init();
	setListener();
    }

    @Override
    protected void findViews() {
	llItems = (LinearLayout) findViewById(R.id.llItems);
	tvEmptyTips = (TextView) findViewById(R.id.tvEmptyTips);
    }

    @Override
    protected void init() {
	// Unlike the sibling menu screens, tvEmptyTips is never hidden here, so its visibility is
	// whatever the layout declares.
	initBar("联通专区");

	LayoutUtil.addSimpleItem(ActivitiesLTActivity.this, llItems, getLayoutInflater(),
		AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_41.png", "中国联通手机商城", new ISimpleHandle() {
		    @Override
		    public void handle() {
			// The URL is concatenated when the row is tapped, so it uses the value of
			// AppConstant.HOST at that moment. All five rows pass true, true to openWebView.
			Utils.openWebView(ActivitiesLTActivity.this, "http://" + AppConstant.HOST + ":8012/Operator/Unicom/Home.htm",
				true, true);
		    }
		}, -1, true);

	LayoutUtil.addSimpleItem(ActivitiesLTActivity.this, llItems, getLayoutInflater(),
		AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_42.png", "联通9.85折在线充值", new ISimpleHandle() {
		    @Override
		    public void handle() {
			Utils.openWebView(ActivitiesLTActivity.this, "http://" + AppConstant.HOST + ":8012/Operator/Unicom/Recharge.htm",
				true, true);
		    }
		}, -1, false);

	LayoutUtil.addSimpleItem(ActivitiesLTActivity.this, llItems, getLayoutInflater(),
		AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_43.png", "4G自由组合套餐", new ISimpleHandle() {
		    @Override
		    public void handle() {
			Utils.openWebView(ActivitiesLTActivity.this, "http://" + AppConstant.HOST + ":8012/Operator/Unicom/4G.htm",
				true, true);
		    }
		}, -1, false);

	LayoutUtil.addSimpleItem(ActivitiesLTActivity.this, llItems, getLayoutInflater(),
		AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_44.png", "10G半年极速上网卡", new ISimpleHandle() {
		    @Override
		    public void handle() {
			Utils.openWebView(ActivitiesLTActivity.this, "http://" + AppConstant.HOST + ":8012/Operator/Unicom/10G.htm",
				true, true);
		    }
		}, -1, true);

	LayoutUtil.addSimpleItem(ActivitiesLTActivity.this, llItems, getLayoutInflater(),
		AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_45.png", "手机｜合约机｜专享特惠", new ISimpleHandle() {
		    @Override
		    public void handle() {
			// This is the last row added, so it appears at the bottom of llItems.
			Utils.openWebView(ActivitiesLTActivity.this,
				"http://" + AppConstant.HOST + ":8012/Operator/Unicom/MobileList.htm", true, true);
		    }
		}, -1, true);
    }

    /**
     * Empty because click handling is attached per row through each ISimpleHandle.
     */
    @Override
    protected void setListener() {
    }

}
