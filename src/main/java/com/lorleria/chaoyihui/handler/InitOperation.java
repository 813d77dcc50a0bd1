/*
 * Builds a three-column grid of offers, fetched from one of three sources chosen by the tab type,
 * and lets users order an offer by SMS. A tap reads the SIM provider name; on a match it shows the
 * offer with an order button, and otherwise a notice. Ordering checks the provider again and sends
 * the offer's number field as a text message. initMenu adds nothing.
 */
package com.lorleria.chaoyihui.handler;

import android.telephony.SmsManager;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.OperationAdapter;
import com.lorleria.chaoyihui.entity.EOperation;
import com.lorleria.chaoyihui.entity.EOperationTag;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;
import com.lorleria.chaoyihui.util.SIMCardInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 运营专区
 */
public class InitOperation implements IListViewInitHandle {

	private EPageView ePageView;
	private ChaoYiHuiSubActivity activity;
	private int type;
	private HttpConnector httpConnector;

	public EPageView init(ChaoYiHuiSubActivity activity, View viewParent,
			Object object, ListUtils listUtils,
			final HttpConnector httpConnector, int type) {
		this.activity = activity;
		this.type = type;
		this.httpConnector = httpConnector;
		View parentLayout = this.activity.findViewById(R.id.rlParentLayout);
		parentLayout.setBackgroundColor(this.activity.getResources().getColor(
				R.color.list_item_normal));
		ArrayList<EOperation> datas= new ArrayList<EOperation>();
		OperationAdapter adapter = new OperationAdapter(datas,this.activity);
		final ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle() {
			public Object handle(Object nr, Object p) {
				// Any type other than the first two falls through to the special-offers query. The
				// search argument nr is ignored and only the page number is used.
				if(InitOperation.this.type ==AppConstant.TYPE_TRAFFIC){
					return httpConnector.getOperationTraffic((Integer)p);
				}else if(InitOperation.this.type ==AppConstant.TYPE_OVERLAY){
					return httpConnector.getOperationOverlay((Integer)p);
				}else {
					return httpConnector.getOperationSpecial((Integer) p);
				}
			}
		};
		ISimpleValueHandle onItemClickHandle = new ISimpleValueHandle() {
			@Override
			public void handle(Object obj) {					
				View v = (View) obj;									
				// The provider name is read again on each tap, so a change of SIM is picked up
				// without rebuilding the page.
				String name = SIMCardInfoUtil.getProvidersName(activity);
					
					if("中国电信".equals(name)){
						// When the provider matches but the view has no tag, the tap is ignored.
						final EOperationTag eOperationTag = (EOperationTag) v.getTag();
						if (null != eOperationTag) {				
						AppChaoYiHui.getSingleton().alertUtil.showAlert(eOperationTag.eOperation.name, eOperationTag.eOperation.txt+"（赠送潮币等相关福利仅限汕头地区电信用户）", "订购", new View.OnClickListener(){
							@Override
							public void onClick(View arg0) {
								// The tag is captured as a final local, so the order button acts
								// on the offer shown in that dialog.
								orderingOperation(eOperationTag.eOperation);
								
							}					
						});
						
					}		
					}else{
						AppChaoYiHui.getSingleton().alertUtil.showAlert("敬请期待", "很抱歉，该套餐为电信专享套餐，目前仅对电信用户开放，其他运营商专享套餐我们正在努力商谈中，敬请期待。");	
					}
			}

		};

		ePageView = listUtils.getPageView(this.activity, viewParent, null,
				null, datas, adapter, object, loadDatasHandle,
				onItemClickHandle);
		ePageView.ptrgvList.setNumColumns(3);
		return ePageView;
		
	}

	public EPageView getCurrentPageView() {
		return ePageView;
	}

	public void initMenu(Menu menu, final int type) {
	
	}



	/**
	 * Closes the open popup and then checks the provider again, since the SIM may differ from when
	 * the dialog opened.
	 */
	private void orderingOperation(EOperation eOperation) {
		AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		String name = SIMCardInfoUtil.getProvidersName(activity);
		if ("中国电信".equals(name)) {
			String destinationAddress = "10001";
			String text = eOperation.number;
			SmsManager smsManager = SmsManager.getDefault();
			// A text longer than 70 characters is split with divideMessage, and each part is sent
			// as its own message. No sent or delivery intents are passed, so the confirmation
			// alert only means the request was handed to SmsManager.
			if (text.length() > 70) {
				List<String> contents = smsManager.divideMessage(text);
				for (String sms : contents) {
					smsManager.sendTextMessage(destinationAddress, null, sms,
							null, null);
				}
			} else {
				smsManager.sendTextMessage(destinationAddress, null, text, null,
						null);
			}
			AppChaoYiHui.getSingleton().alertUtil.showAlert("订购", "业务订购请求已发送，详情请留意稍候的短信通知！");
		} else {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("订购失败", "很抱歉，目前套餐订购功能仅对电信用户开放。");
		}
	}

}
