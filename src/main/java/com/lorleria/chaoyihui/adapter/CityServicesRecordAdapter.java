/*
 * Shows city-service records between a caller-supplied header at position 0 and a footer at
 * position size+1. Each record row goes through a holder tag and is filled by one of three
 * binders, chosen by the adapter's type and by whether the record has a recipient. setUseManager
 * covers service-manager use, setUserInfo covers gifts, and setProvider covers consumption at a
 * provider. The footer is inflated and configured once, then cached in viewBottom, so its text and
 * visibility reflect the list at that first moment only. getViewTypeCount is not overridden, so
 * any of the three kinds of view can come back as convertView.
 */
package com.lorleria.chaoyihui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.ECityServicesRecord;
import com.lorleria.chaoyihui.entity.ECityServicesRecordTag;
import com.lorleria.chaoyihui.util.PhotoUtils;
import com.lorleria.chaoyihui.util.Utils;

import java.util.List;

public class CityServicesRecordAdapter extends BaseAdapter{
	private List<ECityServicesRecord> eCityServicesRecords;
	private ChaoYiHuiSubActivity activity;
	private int type;
	private String cityServicesType;
	private View viewTop = null;
	public View viewBottom = null;
	private String about;
	/**
	 * With fewer than pageSize records when the footer is first built, the spinner is hidden
	 * because all records are taken as loaded.
	 */
	public int pageSize = 7;
	private String uid;
	
	public CityServicesRecordAdapter(List<ECityServicesRecord> eCityServicesRecords,
			ChaoYiHuiSubActivity activity, int type, String cityServicesType, View viewTop, String about, String uid){
		this.eCityServicesRecords = eCityServicesRecords;
		this.activity = activity;
		this.type = type;
		this.cityServicesType = cityServicesType;
		this.viewTop = viewTop;
		this.about = about;
		this.uid = uid;
	}
	
	@Override
	public int getCount() {
		// The two extra slots are the header and the footer; for example, 4 records give a count
		// of 6.
		return eCityServicesRecords.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		position -= 1;
		// Shifts past the header; the header and footer yield null.
		return position >= 0 && position < eCityServicesRecords.size() ? eCityServicesRecords.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0){
			convertView = viewTop;
		}else{
			position -= 1;
			if (position == eCityServicesRecords.size()){//最后一项加载状态显示
				// Setup inside this block runs only on first inflation, so the about text, the
				// spinner and the empty hint are not refreshed if the list later changes.
				if (viewBottom == null){
					viewBottom = activity.getLayoutInflater().inflate(
							R.layout.chaoyihui_ll_city_services_record_bottom, null);
					((TextView)viewBottom.findViewById(R.id.tvAbout)).setText(about);
					if (eCityServicesRecords.size() < pageSize){//当list数量小于pagesize时表示所有数据已经加载完毕
						viewBottom.findViewById(R.id.pbLoading).setVisibility(View.GONE);
					}
					if (eCityServicesRecords.size() == 0){//设置无记录时的提示
						viewBottom.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
					}
				}
				convertView = viewBottom;
			}else{
				ECityServicesRecordTag eCityServicesRecordTag;
				// Because all positions share one view type, the header or footer can arrive here;
				// those views lack a holder tag, so a fresh row is inflated instead.
				if (convertView == null || convertView.getTag() == null) {
					convertView = activity.getLayoutInflater().inflate(
							R.layout.chaoyihui_ll_city_services_record_item, null);
					eCityServicesRecordTag = new ECityServicesRecordTag();
					eCityServicesRecordTag.ciPhoto = (ImageView) convertView.findViewById(R.id.ciPhoto);
					eCityServicesRecordTag.tvProName = (TextView) convertView.findViewById(R.id.tvProName);
					eCityServicesRecordTag.tvProQuantity = (TextView) convertView.findViewById(R.id.tvProQuantity);
					eCityServicesRecordTag.tvProAddr = (TextView) convertView.findViewById(R.id.tvProAddr);
					eCityServicesRecordTag.tvAddTime = (TextView) convertView.findViewById(R.id.tvAddTime);
					convertView.setTag(eCityServicesRecordTag);
				} else{
					eCityServicesRecordTag = (ECityServicesRecordTag) convertView.getTag();
				}
				if (eCityServicesRecords.size() > position){
					final ECityServicesRecord eCityServicesRecord = eCityServicesRecords.get(position);
					// For TYPE_PROVIDER_ORDER_MANAGER none of the branches binds, so the row shows
					// whatever its views already hold.
					if (type == AppConstant.TYPE_PROVIDER_SERVICE_MANAGER){//使用记录
						setUseManager(eCityServicesRecord, eCityServicesRecordTag);
					}else if (type != AppConstant.TYPE_PROVIDER_ORDER_MANAGER){
						// An empty ToUserId marks a consumption record at a provider; a non-empty
						// one marks a gift between users.
						if(TextUtils.isEmpty(eCityServicesRecord.ToUserId)){//商家消费记录
							setProvider(eCityServicesRecord, eCityServicesRecordTag);
						}else{//赠送记录
							setUserInfo(eCityServicesRecord, eCityServicesRecordTag);
						}
					}
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Fills a row for a record of use at the current user's store, showing the paying user's photo
	 * and name. The description line depends on cityServicesType: the special type shows an amount
	 * paid in yuan, and any other type shows a count of service uses. Quantity appears with a plus
	 * sign.
	 */
	private void setUseManager(ECityServicesRecord eCityServicesRecord,
			ECityServicesRecordTag eCityServicesRecordTag){
		PhotoUtils.updPhoto(activity, eCityServicesRecordTag.ciPhoto,
				eCityServicesRecord.eUser.photo);
		// Concatenating with "" turns a null name into the text "null" instead of passing null.
		eCityServicesRecordTag.tvProName.setText(eCityServicesRecord.eUser.name+"");
		eCityServicesRecordTag.tvAddTime.setText("消费时间："+eCityServicesRecord.AddTime);
		if ("D9F5D0B9-0F2D-4A1C-ABDC-B9C2CA680C45".equalsIgnoreCase(cityServicesType)){
			eCityServicesRecordTag.tvProAddr.setText("向您支付了"+Utils.clearCero(eCityServicesRecord.Quantity)+"元"+
					"\n"+"编号："+eCityServicesRecord.UniqueID);
		}else{
			eCityServicesRecordTag.tvProAddr.setText("在您的门店使用了"+Utils.clearCero(eCityServicesRecord.Quantity)+"次服务"+
					"\n"+"编号："+eCityServicesRecord.UniqueID);
		}
		eCityServicesRecordTag.tvProQuantity.setText("+"+Utils.clearCero(eCityServicesRecord.Quantity));
	}
	
	/**
	 * Fills a gift row. When ToUserId equals uid (case-insensitive), the gift was received and the
	 * quantity shows with "+". Otherwise the current user was the giver and it shows with "-".
	 * eUser is the other party in both wordings.
	 */
	private void setUserInfo(ECityServicesRecord eCityServicesRecord, ECityServicesRecordTag eCityServicesRecordTag){
		PhotoUtils.updPhoto(activity, eCityServicesRecordTag.ciPhoto,
				eCityServicesRecord.eUser.photo);
		eCityServicesRecordTag.tvProName.setText(eCityServicesRecord.eUser.name+"");
		eCityServicesRecordTag.tvAddTime.setText("赠送时间："+eCityServicesRecord.AddTime);
		if (eCityServicesRecord.ToUserId.equalsIgnoreCase(uid)){
			eCityServicesRecordTag.tvProAddr.setText("“"+eCityServicesRecord.eUser.name+"”"+"赠送给我"+Utils.clearCero(eCityServicesRecord.Quantity)
					+"元"+"\n"+"编号："+eCityServicesRecord.UniqueID);
			eCityServicesRecordTag.tvProQuantity.setText("+"+Utils.clearCero(eCityServicesRecord.Quantity));
		}else{
			eCityServicesRecordTag.tvProAddr.setText("我赠送给“"+eCityServicesRecord.eUser.name+"”"+Utils.clearCero(eCityServicesRecord.Quantity)
					+"元"+"\n"+"编号："+eCityServicesRecord.UniqueID);
			eCityServicesRecordTag.tvProQuantity.setText("-"+Utils.clearCero(eCityServicesRecord.Quantity));
		}
	}
	
	/**
	 * Fills a consumption row from the provider's own image, name and address, loaded without the
	 * activity's display options. The quantity always shows with "-".
	 */
	private void setProvider(ECityServicesRecord eCityServicesRecord, ECityServicesRecordTag eCityServicesRecordTag){
		activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + eCityServicesRecord.Image,
				eCityServicesRecordTag.ciPhoto);
		eCityServicesRecordTag.tvProName.setText(eCityServicesRecord.ProviderName+"");
		eCityServicesRecordTag.tvProAddr.setText(eCityServicesRecord.ProviderAddr+"");
		eCityServicesRecordTag.tvProQuantity.setText("-"+Utils.clearCero(eCityServicesRecord.Quantity));
		// Reads back the address set a few lines above and appends the record number, so the
		// address must be set first.
		eCityServicesRecordTag.tvProAddr.setText(eCityServicesRecordTag.tvProAddr.getText()+"\n"+"编号："+eCityServicesRecord.UniqueID);
		eCityServicesRecordTag.tvAddTime.setText("消费时间："+eCityServicesRecord.AddTime);
	}

}
