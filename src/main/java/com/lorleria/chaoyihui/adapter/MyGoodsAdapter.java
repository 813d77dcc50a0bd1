/*
 * Lists the user's goods with one extra footer row after the data, for wallpapers or for other
 * items depending on the type passed in. The footer is inflated once into viewBottom and given an
 * empty message and a button that leads to the wallpaper screen or to the limited-buy screen. Its
 * spinner and empty views are toggled from the list size and pageSize. Record rows use an
 * EMyGoodTag holder to show the icon, name, how the good was obtained, and a status that depends
 * on whether it was used, has expired or is on sale. Some display defaults are written back into
 * the record objects.
 */
package com.lorleria.chaoyihui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EMyGood;
import com.lorleria.chaoyihui.entity.EMyGoodTag;

import java.util.List;

/**
 * @explain:我的物品列表适配器
 */
public class MyGoodsAdapter extends BaseAdapter {

	
	private ChaoYiHuiSubActivity activity;
	private List<EMyGood> eMyGoods;
//	底部
	public  View viewBottom;
	/**
	 * Compared with the list size to decide footer visibility; it is public, so it can be set from
	 * outside.
	 */
	public  int pageSize = 7;
//	从什么界面进来
	private int type;
	
	/**
	 * 构造函数
	 * @param eMyGoods 数据源集合
	 * @param activity 上下文
	 * @param type 从什么界面进来
	 */
	public MyGoodsAdapter(List<EMyGood> eMyGoods, ChaoYiHuiSubActivity activity,int type) {
		this.type = type;
		this.eMyGoods = eMyGoods;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The extra position is the footer, present even when the list is empty.
		return eMyGoods.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the footer position.
		return  position >= eMyGoods.size() ? null :eMyGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The footer sits at index size, one past the last record.
		if(position == eMyGoods.size()){
			if(viewBottom == null){
				viewBottom = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_default_list_view_bottom2,null);
				
				// The wallpaper type points the empty button at the wallpaper screen; every other
				// type points it at the limited-buy screen with argument 0.
				if(type == AppConstant.TYPE_MY_GOODS_IN_WALLPAPER){
					((TextView)viewBottom.findViewById(R.id.tvEmpty)).setText("快来挑选一张精美壁纸吧！");
					Button btnEmptyGo = ((Button)viewBottom.findViewById(R.id.btnEmptyGo));
					btnEmptyGo.setText("壁纸之家");
					btnEmptyGo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppChaoYiHui.getSingleton().goWallpaper(activity);
						}
					});
				}else{
					((TextView)viewBottom.findViewById(R.id.tvEmpty)).setText("空空如也，快去抢几个宝贝！");
					Button btnEmptyGo = ((Button)viewBottom.findViewById(R.id.btnEmptyGo));
					btnEmptyGo.setText("马上开抢");
					btnEmptyGo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppChaoYiHui.getSingleton().goLimitBuyActivity(activity,0);
						}
					});
				}
				
			}
			// Updated only while size is at most pageSize. With pageSize 7, 0 records show the
			// empty message and button and hide the spinner, while 7 records keep the spinner
			// visible unless it is already hidden.
			if(eMyGoods.size() <= pageSize){
				if(eMyGoods.size() != pageSize || viewBottom.findViewById(R.id.pbLoading).getVisibility() != View.GONE){
					viewBottom.findViewById(R.id.pbLoading).setVisibility(eMyGoods.size() < pageSize ? View.GONE : View.VISIBLE);
				}
				viewBottom.findViewById(R.id.tvEmptyLin).setVisibility(eMyGoods.size() == 0 ? View.VISIBLE : View.GONE);
				viewBottom.findViewById(R.id.tvEmpty).setVisibility(eMyGoods.size() == 0 ? View.VISIBLE : View.GONE);
				viewBottom.findViewById(R.id.btnEmptyGo).setVisibility(eMyGoods.size() == 0 ? View.VISIBLE : View.GONE);
			}
			convertView = viewBottom;
		}else{
			EMyGoodTag eMyGoodTag;
			// There is no getItemViewType override here, so the footer can come back as
			// convertView for a record row. The footer has no tag, so it is replaced here by a
			// freshly inflated row.
			if(convertView == null || convertView.getTag() == null){
				convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_lv_my_good_view_item, null);
				
				eMyGoodTag = new EMyGoodTag();
				
				eMyGoodTag.ivIcon = (ImageView)convertView.findViewById(R.id.ivIcon);
				
				eMyGoodTag.tvName = (TextView)convertView.findViewById(R.id.tvName);
				eMyGoodTag.tvIsReceive = (TextView)convertView.findViewById(R.id.tvIsReceive);
				eMyGoodTag.tvGetType = (TextView)convertView.findViewById(R.id.tvGetType);
				eMyGoodTag.tvIsReceiveTick = (TextView)convertView.findViewById(R.id.tvIsReceiveTick);
				eMyGoodTag.tvReceiveExpiredTime = (TextView)convertView.findViewById(R.id.tvReceiveExpiredTime);
				
				convertView.setTag(eMyGoodTag);
			}else{
				eMyGoodTag = (EMyGoodTag)convertView.getTag();
			}
			
			
			EMyGood eMyGood = eMyGoods.get(position);
			if(eMyGood.img != null && !"".equals(eMyGood.img.trim())){
				// isMin picks the small-image folder instead of the full-size one.
				if(eMyGood.isMin){
					activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_MIN + eMyGood.img, eMyGoodTag.ivIcon,activity.defOptions2);
				}else{
					activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + eMyGood.img, eMyGoodTag.ivIcon,activity.defOptions2);
				}
			}else{
				// With no image path, the icon is cleared and an orange rounded background is
				// shown instead.
				eMyGoodTag.ivIcon.setImageDrawable(null);
				eMyGoodTag.ivIcon.setBackgroundResource(R.drawable.chaoyihui_rounded_layout_orange2);
			}
			
			eMyGoodTag.tvName.setText(eMyGood.name);
			eMyGoodTag.tvIsReceive.setText(eMyGood.isReceive ? "已使用" : "未使用");
			eMyGoodTag.tvIsReceiveTick.setBackgroundResource(eMyGood.isReceive ? R.drawable.chaoyihui_tick : R.drawable.chaoyihui_tick_null);
			// getType names the source of the good; without it the line is blanked so a recycled
			// row shows no stale text.
			if(eMyGood.getType != null){
				eMyGoodTag.tvGetType.setText("通过" + eMyGood.getType + "获得");
			}else{
				eMyGoodTag.tvGetType.setText("");
			}
//			如果已经使用的，显示使用时间
			if(eMyGood.isReceive){
				// A used good with no date shows a loading text, and that text is also stored back
				// into receiveDate.
				eMyGood.receiveDate = eMyGood.receiveDate != null && !"".equals(eMyGood.receiveDate) ? eMyGood.receiveDate : "正在获取..";
				eMyGoodTag.tvReceiveExpiredTime.setText("使用时间：" + eMyGood.receiveDate);
			}else{
				// A missing expiry is replaced by a fixed default, which is also stored into the
				// record.
				if(eMyGood.receiveExpiredTime == null){
					eMyGood.receiveExpiredTime = "2014-12-31 23:59:59";
				}
				eMyGoodTag.tvReceiveExpiredTime.setText("有效期至" + eMyGood.receiveExpiredTime);
				if(eMyGood.isExpired){
					eMyGoodTag.tvIsReceive.setText("已过期");
					eMyGoodTag.tvIsReceiveTick.setBackgroundResource(R.drawable.chaoyihui_tick_no);
				}
				// Checked after expiry, so an expired good that is on sale shows "出售中" while its
				// tick keeps the expired icon.
				if(!TextUtils.isEmpty(eMyGood.ftlID))
				{
					eMyGoodTag.tvIsReceive.setText("出售中");
				}
			}
			// Keeps the bound record on the row's holder for code that reads the tag.
			eMyGoodTag.eMyGood = eMyGood;
		}
		return convertView;
	}

}
