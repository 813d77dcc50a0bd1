/*
 * Backs a list of free-trade records with one extra footer row after the data. getView draws
 * record rows through a cached EFreeTradeLogTag holder, and draws the footer from a single view
 * that is inflated once and kept in viewBottom. The footer's loading spinner and empty message are
 * toggled by comparing the list size with pageSize. The type given at construction decides two
 * things: whether rows show the seller name or the listing's trade state, and whether an empty
 * footer offers a button that calls goSaleHandle.
 */
package com.lorleria.chaoyihui.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EFreeTradeLog;
import com.lorleria.chaoyihui.entity.EFreeTradeLogTag;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.util.DateUtil;

import java.util.List;

/**
 * @explain:自由交易列表适配器
 */
public class FreeTradeAdapter extends BaseAdapter {

	
	/**
	 * Stored as passed, with no copy, and read on every call, so rows follow the list's current
	 * contents.
	 */
	private List<EFreeTradeLog> eFreeTradeLogs;
	private ChaoYiHuiSubActivity activity;
//	用来标识从哪个界面进入
	private int type;
//	底部视图
	public  View viewBottom;
	/**
	 * Threshold compared with the list size in getView; it is public, so it can be changed from
	 * outside the adapter.
	 */
	public  int pageSize = 7;
//	点击“我要出售商品”时的回调
	private ISimpleHandle goSaleHandle;
//	日期工具类
	private DateUtil dateUtil;
	/**
	 * 构造函数
	 * @param eFreeTradeLogs 数据源集合
	 * @param activity 接受上下文
	 * @param type 标识从哪个界面进入
	 * @param goSaleHandle 去出售商品的回调
	 */
	public FreeTradeAdapter(List<EFreeTradeLog> eFreeTradeLogs,ChaoYiHuiSubActivity activity,int type,ISimpleHandle goSaleHandle) {
//		用来标识从哪个界面进入
		this.type = type;
		this.eFreeTradeLogs = eFreeTradeLogs;
		this.activity = activity;
		this.goSaleHandle = goSaleHandle;
		dateUtil = new DateUtil();
	}

	@Override
	public int getCount() {
		// One more than the data size because the last position is the footer row, so an empty
		// list still yields one row.
		return eFreeTradeLogs.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The footer position has no record and returns null.
		return position >= eFreeTradeLogs.size() ? null :eFreeTradeLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The last position gets type 0 (footer) and record rows get type 1, so the ListView only
		// recycles record rows into record rows.
		return position == (getCount() - 1) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(position == eFreeTradeLogs.size()){
			if(viewBottom == null){
				// Inflated only once; later calls reuse the same footer view, so its text,
				// listener and visibility carry over between calls.
				viewBottom = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_default_list_view_bottom,null);
				
				if(type == AppConstant.TYPE_FREE_TRADE_MY_LOG){
					((TextView)viewBottom.findViewById(R.id.tvEmpty)).setText("商品可以在这里进行出售哦");
					Button btnEmptyGo = ((Button)viewBottom.findViewById(R.id.btnEmptyGo));
					btnEmptyGo.setText("我要出售商品");
					btnEmptyGo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goSaleHandle.handle();
						}
					});
				}
			}
			// The footer is updated only while the list holds at most pageSize records; beyond
			// that it keeps its last state.
			if(eFreeTradeLogs.size() <= pageSize){
				// With pageSize 7, 3 records hide the spinner, and exactly 7 show it unless it is
				// already hidden, in which case it stays hidden.
				if(eFreeTradeLogs.size() != pageSize || viewBottom.findViewById(R.id.pbLoading).getVisibility() != View.GONE){
					viewBottom.findViewById(R.id.pbLoading).setVisibility(eFreeTradeLogs.size() < pageSize ? View.GONE : View.VISIBLE);
				}
				// The empty message lines appear only when there are no records.
				viewBottom.findViewById(R.id.tvEmptyLin).setVisibility(eFreeTradeLogs.size() == 0 ? View.VISIBLE : View.GONE);
				viewBottom.findViewById(R.id.tvEmpty).setVisibility(eFreeTradeLogs.size() == 0 ? View.VISIBLE : View.GONE);
				// The button shows only for an empty list in the my-listings type, the one case
				// where its text and listener were set above.
				viewBottom.findViewById(R.id.btnEmptyGo).setVisibility((eFreeTradeLogs.size() == 0 && type == AppConstant.TYPE_FREE_TRADE_MY_LOG) ? View.VISIBLE : View.GONE);
			}
			convertView = viewBottom;
		}else{
			EFreeTradeLogTag eFreeTradeLogTag;
			// A null view, or a view without a holder, means a fresh row is inflated and given a
			// new holder.
			if(convertView == null || convertView.getTag() == null){
				convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_free_trade_item, null);
				
				eFreeTradeLogTag = new EFreeTradeLogTag();
				
				eFreeTradeLogTag.tvName = (TextView)convertView.findViewById(R.id.tvName);
				
				eFreeTradeLogTag.tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);
				eFreeTradeLogTag.tvMaturityTime = (TextView)convertView.findViewById(R.id.tvMaturityTime);
				eFreeTradeLogTag.tvUserName = (TextView)convertView.findViewById(R.id.tvUserName);
				
				eFreeTradeLogTag.ivImg = (ImageView)convertView.findViewById(R.id.ivImg);
				convertView.setTag(eFreeTradeLogTag);
			}else{
				eFreeTradeLogTag = (EFreeTradeLogTag)convertView.getTag();
			}
			
			EFreeTradeLog eFreeTradeLog = eFreeTradeLogs.get(position);
			//判断是否属于VIP
			if("453FD703-AC7D-401F-AEC5-26809E540A1A".equalsIgnoreCase(eFreeTradeLog.GetTypeID))
			{
				// A record whose GetTypeID matches the fixed ID, compared ignoring case, gets a
				// red bold VIP label before its name, rendered with Html.fromHtml.
				eFreeTradeLogTag.tvName.setText(Html.fromHtml("<font color='#D72C21'><b>VIP专属 ❤ </b></font>"+eFreeTradeLog.CommodityName));
			}else
			{
				eFreeTradeLogTag.tvName.setText(eFreeTradeLog.CommodityName);
			}
			eFreeTradeLogTag.tvPrice.setText(eFreeTradeLog.Price + "潮币");
			//显示商品上传的图片
			activity.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER+eFreeTradeLog.CommodityImg, eFreeTradeLogTag.ivImg, activity.defOptions2);
			//获取过期时间
			String maturityTime=dateUtil.getPatternString(eFreeTradeLog.MaturityTime, "yyyy-MM-dd HH:mm:ss", "MM-dd");
			//最近交易期至时间
			eFreeTradeLogTag.tvMaturityTime.setText("交易期至"+maturityTime);
			
			// In the my-listings type, the second text line shows the state. State 1 means sold
			// and replaces the expiry line with the trade date taken from ToTime, 2 means paused,
			// and any other value means waiting.
			if(type == AppConstant.TYPE_FREE_TRADE_MY_LOG){
				String stateInfo="等待交易";
				if (eFreeTradeLog.State==1)
				{
					stateInfo="交易成功";
					String toTime=dateUtil.getPatternString(eFreeTradeLog.ToTime, "yyyy-MM-dd HH:mm:ss", "MM-dd");
					eFreeTradeLogTag.tvMaturityTime.setText("交易时间"+toTime);
				}else if (eFreeTradeLog.State==2)
				{
					stateInfo="暂停交易";
				}
				//显示商品交易状态
				eFreeTradeLogTag.tvUserName.setText(stateInfo);
				
				//1代表，已经卖出了的商品
				if  (eFreeTradeLog.State==1)
				{
					
				}
			}else{
				// Other types show the seller's name in that slot instead of a state.
				eFreeTradeLogTag.tvUserName.setText(eFreeTradeLog.UserName);
			}
			
			
			
			// Keeps the bound record on the holder, so code holding the row's tag can tell which
			// record it shows.
			eFreeTradeLogTag.eFreeTradeLog = eFreeTradeLog;
		}
		
		return convertView;
	}

}
