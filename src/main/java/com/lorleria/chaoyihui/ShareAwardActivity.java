/*
 * Shows a menu of four buttons, each handing off through the AppChaoYiHui singleton to another
 * part of the app. Only the tvGo3 button loads the user first, and it opens the goods screen only
 * after that load succeeds.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;

public class ShareAwardActivity extends ChaoYiHuiSubActivity implements View.OnClickListener{
	private TextView tvGo0,tvGo1,tvGo2,tvGo3;
	private LinearLayout llBg;

	private UserUtils userUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.chaoyihui_activity_share_award);
		
		findViews();
		init();
		setListener();
	}
	
	
	protected void findViews(){
		tvGo0=(TextView) findViewById(R.id.tvGo0);
		tvGo1=(TextView) findViewById(R.id.tvGo1);
		tvGo2=(TextView) findViewById(R.id.tvGo2);
		tvGo3=(TextView) findViewById(R.id.tvGo3);
		
		llBg=(LinearLayout) findViewById(R.id.llBg);
	}
	
	protected void init(){
		initBar("分享赚潮币");
		
		llBg.setBackgroundColor(getResources().getColor(R.color.active_1));

		// UserUtils is used only by the tvGo3 branch.
		userUtils=new UserUtils(this,new HttpConnector());
	}
	
	protected void setListener(){
		tvGo0.setOnClickListener(this);
		tvGo1.setOnClickListener(this);
		tvGo2.setOnClickListener(this);
		tvGo3.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvGo1:
			AppChaoYiHui.getSingleton().goShop(this,-1);
			break;
		case R.id.tvGo2:
			AppChaoYiHui.getSingleton().goLimitBuyActivity(this,0);
			break;
		case R.id.tvGo3:
			// The failure handler is null, so a failed user load simply navigates nowhere.
			userUtils.getUserInfoHandle(new ISimpleValueHandle() {
				@Override
				public void handle(Object object) {
					AppChaoYiHui.getSingleton().goMyGoodsActivity(ShareAwardActivity.this,0);
				}
			},null, true);
			break;
		case R.id.tvGo0:
			// Passes -1 and the fixed identifier string to goFoodMap as given.
			AppChaoYiHui.getSingleton().goFoodMap(this,-1,"E39AA477-487C-4B8D-8573-4F4891E12FE3");
			break;
		}
	}
}
