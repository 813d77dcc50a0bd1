/*
 * Feeds a list with a fixed header view, one row per EIntegralLog and a footer built on first use,
 * so the row count is the log count plus two. getView maps position 0 to the header and position
 * size+1 to the footer. Every other position p maps to log p−1, which setIntegralLog binds into an
 * ECityServicesRecordTag holder. The adapter's type picks the rendering: type 1 handles log Types
 * 1, 3, 4, 5 and 6, while any other type renders log Type 1 only. eIntegralLogs, viewBottom and
 * pageSize are public and can be changed from outside between renders.
 */
package com.lorleria.chaoyihui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.ECityServicesRecordTag;
import com.lorleria.chaoyihui.entity.EIntegralLog;
import com.lorleria.chaoyihui.util.PhotoUtils;
import com.lorleria.chaoyihui.util.Utils;

import java.util.List;

public class CommunitySpendingAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, not copied; getCount and getView read its current size on every call.
	 */
	public List<EIntegralLog> eIntegralLogs;
	private ChaoYiHuiSubActivity activity;
	
	private View viewTop = null;
	/**
	 * Cached footer, null until the footer position is first rendered; setting it back to null
	 * makes the next footer render inflate and configure a new one.
	 */
	public View viewBottom = null;
	
	/**
	 * When the footer is built with fewer logs than this, its loading indicator is hidden.
	 */
	public int pageSize = 7;
	
	/**
	 * Rendering mode from the constructor; 1 selects the full branch in setIntegralLog, any other
	 * value the payer-only branch.
	 */
	private int type = 1;
	
	private String about;
	/**
	 * Compared case-insensitively with fromUserID on Type 3 logs to decide whether the current
	 * user sent or received.
	 */
	private String uid;
	
	public CommunitySpendingAdapter(List<EIntegralLog> eIntegralLogs,ChaoYiHuiSubActivity activity, int type, View viewTop,
			String about,String uid) {
		this.eIntegralLogs = eIntegralLogs;
		this.activity = activity;
		this.type = type;
		this.viewTop = viewTop;
		this.about = about;
		this.uid = uid;
	}

	// One header row at the top and one footer row at the bottom
	@Override
	public int getCount() {
		return eIntegralLogs.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// Shifts past the header row; with 3 logs, position 0 gives index −1 and position 4 gives
		// index 3, and both return null.
		int index = position - 1;
		if(index >= 0 && index < eIntegralLogs.size()){
			return eIntegralLogs.get(index);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(position == 0){
			convertView = viewTop;
		}else{
			int index = position - 1;
			// index equal to the log count is the footer slot, one past the last log.
			if(index == eIntegralLogs.size()){
			    // The footer's loading and empty states are decided only here, from the log count
			    // at first build; later renders reuse it unchanged.
			    if(viewBottom == null)
			    {
				    viewBottom = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_city_services_record_bottom, null);
				    
				    ((TextView)viewBottom.findViewById(R.id.tvAbout)).setText(about);
				    if(eIntegralLogs.size() < pageSize){
					    	viewBottom.findViewById(R.id.pbLoading).setVisibility(View.GONE);
					    }
				    if(eIntegralLogs.size() == 0){
				    		viewBottom.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
					    }
			    }
				convertView = viewBottom;
			}else{
				ECityServicesRecordTag eCityServicesRecordTag;
				// The footer inflated here never gets a tag, so a recycled view without a holder
				// is replaced by a fresh item row rather than cast.
				if(convertView == null || convertView.getTag() == null){
					convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_city_services_record_item, null);
					
					eCityServicesRecordTag = new ECityServicesRecordTag();
					eCityServicesRecordTag.ciPhoto = (ImageView) convertView.findViewById(R.id.ciPhoto);
					eCityServicesRecordTag.tvProName = (TextView) convertView.findViewById(R.id.tvProName);
					eCityServicesRecordTag.tvProQuantity = (TextView) convertView.findViewById(R.id.tvProQuantity);
					eCityServicesRecordTag.tvProAddr = (TextView) convertView.findViewById(R.id.tvProAddr);
					eCityServicesRecordTag.tvAddTime = (TextView) convertView.findViewById(R.id.tvAddTime);
					convertView.setTag(eCityServicesRecordTag);
				}else{
					eCityServicesRecordTag = (ECityServicesRecordTag) convertView.getTag();
				}
				
				// Guard on the index; the header and footer positions were already handled above,
				// so for item rows this holds.
				if(eIntegralLogs.size() > index){
					EIntegralLog eIntegralLog = eIntegralLogs.get(index);
                    setIntegralLog(eIntegralLog, eCityServicesRecordTag);  
				}
			}
			
		}
		return convertView;
	}
	private void setIntegralLog(EIntegralLog eIntegralLog, ECityServicesRecordTag eCityServicesRecordTag)
    {
    	String info = "";
    	
    	// Formatted once and shared by every branch below.
    	String spend = Utils.clearCero(eIntegralLog.Spend);
    	// Discount is scaled by ten before rounding, so a Discount of 0.85 is passed on as 8.5.
    	String discount = Utils.clearCero(Utils.rounding2(eIntegralLog.Discount * 10));
    	// Each branch sets the photo, name, signed amount and time; info collects the detail text
    	// written at the end.
    	if(type == 1){
	    	if(eIntegralLog.Type == 1)
	    	{
	    		activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER+eIntegralLog.toProviderImage, eCityServicesRecordTag.ciPhoto, activity.defOptions2);
		    	eCityServicesRecordTag.tvProName.setText(eIntegralLog.toProviderName);
		    	eCityServicesRecordTag.tvProQuantity.setText("-"+spend);
		    	info = "支付金额："+spend+"元";
		    	// The coin part is added only when both Integral and Discount are positive; a
		    	// payment with Integral 0 shows the amount alone.
		    	if(eIntegralLog.Integral > 0 && eIntegralLog.Discount > 0){
		    		info += "+"+eIntegralLog.Integral+"潮币("+discount+"折)";
		    	}
		    	info += "\n记录编号："+eIntegralLog.UniqueID;
		    	eCityServicesRecordTag.tvAddTime.setText("消费时间："+eIntegralLog.AddTime);
	    	}else if(eIntegralLog.Type == 3){
	    		// If the current user sent the gift, the recipient is shown with a minus amount;
	    		// otherwise the sender is shown with a plus amount.
	    		if(eIntegralLog.fromUserID.equalsIgnoreCase(uid)){
	    			PhotoUtils.updPhoto(activity, eCityServicesRecordTag.ciPhoto ,eIntegralLog.toUserPhoto);
	    			eCityServicesRecordTag.tvProName.setText("我送给“"+eIntegralLog.toUserName+"”");
			    	eCityServicesRecordTag.tvProQuantity.setText("-"+spend);
			    	info = "赠送金额："+spend+"元";
			    	info += "\n记录编号："+eIntegralLog.UniqueID;
			    	eCityServicesRecordTag.tvAddTime.setText("赠送时间："+eIntegralLog.AddTime);
	    		}else{
	    			PhotoUtils.updPhoto(activity, eCityServicesRecordTag.ciPhoto ,eIntegralLog.fromUserPhoto);
	    			eCityServicesRecordTag.tvProName.setText("“"+eIntegralLog.fromUserName+"”送给我");
			    	eCityServicesRecordTag.tvProQuantity.setText("+"+spend);
			    	info = "赠送金额："+spend+"元";
			    	info += "\n记录编号："+eIntegralLog.UniqueID;
			    	eCityServicesRecordTag.tvAddTime.setText("赠送时间："+eIntegralLog.AddTime);
	    		}
	    		
	    	}else if(eIntegralLog.Type == 4){
	    		activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER+eIntegralLog.fromProviderImage, eCityServicesRecordTag.ciPhoto, activity.defOptions2);
	    		eCityServicesRecordTag.tvProName.setText(eIntegralLog.fromProviderName+"赠送");
	    		eCityServicesRecordTag.tvProQuantity.setText("+"+spend);
	    		info = "赠送金额："+spend+"元";
	    		info += "\n记录编号："+eIntegralLog.UniqueID;
	    		eCityServicesRecordTag.tvAddTime.setText("赠送时间："+eIntegralLog.AddTime);
	    	}else if(eIntegralLog.Type == 5){
	    		activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER+eIntegralLog.fromProviderImage, eCityServicesRecordTag.ciPhoto, activity.defOptions2);
	    		eCityServicesRecordTag.tvProName.setText(eIntegralLog.fromProviderName+"充值");
	    		eCityServicesRecordTag.tvProQuantity.setText("+"+spend);
	    		info = "充值金额："+spend+"元";
	    		info += "\n记录编号："+eIntegralLog.UniqueID;
	    		eCityServicesRecordTag.tvAddTime.setText("充值时间："+eIntegralLog.AddTime);
	    	}else if(eIntegralLog.Type == 6){
	    		activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER+eIntegralLog.fromProviderImage, eCityServicesRecordTag.ciPhoto, activity.defOptions2);
	    		eCityServicesRecordTag.tvProName.setText("使用"+eIntegralLog.Integral+"个潮币兑换");
	    		eCityServicesRecordTag.tvProQuantity.setText("+"+spend);
	    		info = "兑换金额："+spend+"元";
	    		info += "\n记录编号："+eIntegralLog.UniqueID;
	    		eCityServicesRecordTag.tvAddTime.setText("兑换时间："+eIntegralLog.AddTime);
	    	}
    	}else{
    		// Outside type 1 only log Type 1 is rendered, showing the paying user with a plus
    		// amount; other Types set only the detail text, to an empty string.
    		if(eIntegralLog.Type == 1)
	    	{
    			PhotoUtils.updPhoto(activity, eCityServicesRecordTag.ciPhoto ,eIntegralLog.fromUserPhoto);
		    	eCityServicesRecordTag.tvProName.setText(eIntegralLog.fromUserName);
		    	eCityServicesRecordTag.tvProQuantity.setText("+"+spend);
		    	info = "支付金额："+spend+"元";
		    	if(eIntegralLog.Integral > 0 && eIntegralLog.Discount > 0){
		    		info += "+"+eIntegralLog.Integral+"潮币("+discount+"折)";
		    	}
		    	info += "\n记录编号："+eIntegralLog.UniqueID;
		    	eCityServicesRecordTag.tvAddTime.setText("消费时间："+eIntegralLog.AddTime);
	    	}
    	}
    	// Runs for every log, so unmatched Types leave the detail line empty.
    	eCityServicesRecordTag.tvProAddr.setText(info);
    }
}
