/*
 * Shows a fixed menu of four rows, each built by LayoutUtil.addSimpleItem from an icon URL, a
 * label and an ISimpleHandle callback. One row navigates through the app singleton. The other
 * three open RecommendedActivity with hard-coded extras: name, description text, image file name
 * and URL, plus a title extra for two of them. No network work or view listeners are involved.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.util.LayoutUtil;

public class ActivitiesDXActivity extends ChaoYiHuiSubActivity {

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
	initBar("电信专区");

	// The empty tip is hidden because the list is always filled with the fixed rows below.
	tvEmptyTips.setVisibility(View.GONE);

	// Rows appear in the order they are added. The trailing int and boolean are passed through to
	// LayoutUtil unchanged.
	LayoutUtil.addSimpleItem(ActivitiesDXActivity.this, llItems, getLayoutInflater(),
		AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_36.png", "业务办理", new ISimpleHandle() {
		    @Override
		    public void handle() {
			AppChaoYiHui.getSingleton().goOperationActivity(ActivitiesDXActivity.this);
		    }
		}, -1, true);

	LayoutUtil.addSimpleItem(ActivitiesDXActivity.this, llItems, getLayoutInflater(),
		AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_37.png", "水费、电费查询缴费", new ISimpleHandle() {
		    @Override
		    public void handle() {
			goWaterAndElectricity();
		    }
		}, -1, false);

	LayoutUtil.addSimpleItem(ActivitiesDXActivity.this, llItems, getLayoutInflater(),
		AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_38.png", "影讯、排期、订票", new ISimpleHandle() {
		    @Override
		    public void handle() {
			goMovie();
		    }
		}, -1, false);

	LayoutUtil.addSimpleItem(ActivitiesDXActivity.this, llItems, getLayoutInflater(),
		AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_39.png", "话费、流量查询缴费", new ISimpleHandle() {
		    @Override
		    public void handle() {
			goCallsAndFlow();
		    }
		}, -1, true);
    }

    /**
     * Left empty because each row's click behaviour is supplied as its ISimpleHandle when the row
     * is created.
     */
    @Override
    protected void setListener() {
    }

    /**
     * Unlike goMovie and goWaterAndElectricity, this puts no INTENT_FLAG_TITLE extra, so
     * RecommendedActivity receives that key absent for this row.
     */
    private void goCallsAndFlow() {
	Intent intent = new Intent(ActivitiesDXActivity.this, RecommendedActivity.class);
	intent.putExtra("INTENT_FLAG_NAME", "广东天翼");
	intent.putExtra("INTENT_FLAG_CONTENT",
		"广东掌厅全新升级“广东天翼”，定位电信全业务移动互联网销售平台，承接移动放号、宽带放号、流量套餐、e家套餐等电信产品销售，继承原广东掌厅核心查询功能，通过智能提醒，个性化推荐为用户提供实时准确的消费查询；新版本将通过插件下载的方式，为用户提供水电煤缴费、交通罚款、院线通订票等便捷服务。");
	// The image extra is a bare file name, not a full URL.
	intent.putExtra("INTENT_FLAG_IMG", "chaoyihui_tianyi_life_inquiry_calls_and_flow_img.jpg");
	intent.putExtra("INTENT_FLAG_URL", "http://dl.portal.example/d?i=11194-12");
	startActivity(intent);
    }

    private void goMovie() {
	Intent intent = new Intent(ActivitiesDXActivity.this, RecommendedActivity.class);
	intent.putExtra("INTENT_FLAG_NAME", "天翼院线通");
	intent.putExtra("INTENT_FLAG_CONTENT",
		"“天翼院线通”是集手机查询、移动支付、二维码于一体的3G应用， 可为客户提供包括电影档期查询、优先选座位、 在线支付、电子影票等一站式影院票务增值服务。");
	intent.putExtra("INTENT_FLAG_IMG", "chaoyihui_tianyi_life_inquiry_movie_img.jpg");
	intent.putExtra("INTENT_FLAG_URL", "http://activity.189mv.cn:8000/wap/sms/index.html");
	// The value under INTENT_FLAG_TITLE is a dotted package-style identifier, not a display title.
	intent.putExtra("INTENT_FLAG_TITLE", "com.eshore.efilm");
	startActivity(intent);
    }

    private void goWaterAndElectricity() {
	Intent intent = new Intent(ActivitiesDXActivity.this, RecommendedActivity.class);
	intent.putExtra("INTENT_FLAG_NAME", "翼支付");
	intent.putExtra("INTENT_FLAG_CONTENT",
		"“翼支付”客户端向手机用户提供综合性移动支付业务，如水电煤缴费、话费充值、游戏快充、手机购彩、购影票、购火车票、易到用车、号百商旅等。通过安全键盘、支付密码多重保障体系，用户可尽享便利生活及娱乐休闲服务。");
	intent.putExtra("INTENT_FLAG_IMG",
		"chaoyihui_tianyi_life_inquiry_water_and_electricity_img.jpg");
	intent.putExtra("INTENT_FLAG_URL", "http://m.bestpay.com.cn");
	intent.putExtra("INTENT_FLAG_TITLE", "com.chinatelecom.bestpayclient");
	startActivity(intent);
    }

}
