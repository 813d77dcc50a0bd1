/*
 * Builds rows of a list screen by inflating item layouts into a LinearLayout, filling image, title
 * and badge and wiring clicks, plus a header setter for a ChaoYiHuiSubActivity. Badge counts come
 * from dataSupport by toast id, and each row keeps its BadgeView as the tag of its tvNew view so
 * updBadgeView can change the count later without rebuilding. Clicking a row runs the caller's
 * handler and, for a positive toast id, marks the toast read and hides the badge. Shorter
 * overloads fill in defaults and delegate to the longest form.
 */
package com.lorleria.chaoyihui.util;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;

public class LayoutUtil {
	
	/***
	 * 
	 * @param _this
	 * @param rid
	 * @param name
	 * @param organizer
	 * @param isEnd
	 */
	public static void setShowTop(ChaoYiHuiSubActivity _this,int rid,String name,String organizer,boolean isEnd){
		// Passes -1 as fontColor, which keeps the header colors the layout defines.
		setShowTop(_this, rid, -1,name, organizer,isEnd);
	}
	
	public static void setShowTop(ChaoYiHuiSubActivity _this,int rid,int fontColor,String name,String organizer,boolean isEnd){
		RelativeLayout rlTopImg=(RelativeLayout)_this.findViewById(R.id.rlTopImg);
		TextView tvName=(TextView)_this.findViewById(R.id.tvName),
				tvOrganizer=(TextView)_this.findViewById(R.id.tvOrganizer);
		rlTopImg.setBackgroundResource(rid);
		tvName.setText(name);
		tvOrganizer.setText(organizer);
		// fontColor is a color resource id, resolved through getResources and applied to both
		// texts and the tvLine divider.
		if(fontColor!=-1){//为高亮显示
			tvName.setTextColor(_this.getResources().getColor(fontColor));
			tvOrganizer.setTextColor(_this.getResources().getColor(fontColor));
			rlTopImg.findViewById(R.id.tvLine).setBackgroundColor(_this.getResources().getColor(fontColor));
		}
	}
	
	/***
	 * 显示一行,在含一个图片
	 * @param _this
	 * @param llItems
	 * @param inflater
	 * @param rid	图片的id可以为本地，也可以为http
	 * @param title
	 * @param subTitle
	 * @param iSimpleHandle
	 * @return
	 */
	public static LinearLayout addSimpleItem2(ChaoYiHuiSubActivity _this,LinearLayout llItems,LayoutInflater inflater,
				String rid,String title,String subTitle,final ISimpleHandle iSimpleHandle,final int toastId){
		return addSimpleItem2(_this, llItems, inflater, rid, title, subTitle, iSimpleHandle, toastId, false);
	}
	
	public static LinearLayout addSimpleItem2(ChaoYiHuiSubActivity _this,LinearLayout llItems,LayoutInflater inflater,
			String rid,String title,String subTitle,final ISimpleHandle iSimpleHandle,final int toastId,boolean isShowLine){
		// viewIndex -1 appends the row at the end of llItems.
		return addSimpleItem2(_this, llItems, inflater, rid, title, subTitle, iSimpleHandle, toastId, isShowLine, -1);
	}
	
	public static LinearLayout addSimpleItem2(ChaoYiHuiSubActivity _this,LinearLayout llItems,LayoutInflater inflater,
			String rid,String title,String subTitle,final ISimpleHandle iSimpleHandle,final int toastId,boolean isShowLine,int viewIndex){
		View child=inflater.inflate(R.layout.chaoyihui_ll_simple_item2, null);
		// A negative index appends; otherwise the row is inserted at that position, shifting later
		// children down.
		if(viewIndex<0) {
			llItems.addView(child);
		}else{
			llItems.addView(child,viewIndex);
		}
		final LinearLayout llItem=(LinearLayout)child.findViewById(R.id.llItem);
		// A row without a handler gets a white background, no arrow, no badge and no click
		// listener; its tvNew gets no BadgeView tag, which updBadgeView reads, so only rows built
		// with a handler can be updated.
		if(iSimpleHandle==null) llItem.setBackgroundResource(R.color.white);
		ImageView ivImg=(ImageView)child.findViewById(R.id.ivImg);
		final TextView tvItemTitle=(TextView)child.findViewById(R.id.tvItemTitle),
				tvItemSubTitle=(TextView)child.findViewById(R.id.tvItemSubTitle),
				tvMarginBottom=(TextView)child.findViewById(R.id.tvMarginBottom),
				tvLine=(TextView)child.findViewById(R.id.tvLine),
				tvArrowsRight=(TextView)child.findViewById(R.id.tvArrowsRight),
				tvNew=(TextView)child.findViewById(R.id.tvNew);
		if(!TextUtils.isEmpty(rid)){
			_this.imageLoader.displayImage(rid, ivImg, !rid.startsWith("http://") ? _this.defOptions : _this.defOptions3);
		}else{
			ivImg.setVisibility(View.GONE);
		}
		tvItemTitle.setText(title);
		tvItemSubTitle.setText(subTitle);
		if(iSimpleHandle==null){
			tvArrowsRight.setVisibility(View.GONE);
		}else{
			//提示指示图标
			int count=AppChaoYiHui.getSingleton().dataSupport.getToastForToastIDAndRegionalID(toastId);
			BadgeView bvNew = new BadgeView(_this, tvNew);
			bvNew.setBackgroundResource(R.drawable.chaoyihui_message_indicates);
			tvNew.setTag(bvNew);
			// A positive count replaces the arrow with the badge, and counts above 99 collapse:
			// 150 shows "99+", 7 shows "7". Zero shows the arrow and hides the badge.
			if(count>0){
				tvArrowsRight.setVisibility(View.GONE);
				bvNew.setText(count>99?"99+":String.valueOf(count));
				bvNew.show();
			}else{
				tvArrowsRight.setVisibility(View.VISIBLE);
				bvNew.hide();
			}
			llItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(iSimpleHandle!=null) iSimpleHandle.handle();
					// Only positive toast ids are marked read; the badge is hidden and the arrow
					// restored at once rather than recounted.
					if(toastId>0){
						AppChaoYiHui.getSingleton().dataSupport.readToast(toastId);
						tvArrowsRight.setVisibility(View.VISIBLE);
						((BadgeView)tvNew.getTag()).hide();
					}
				}
			});
		}
		// isShowLine swaps the bottom spacer for a divider line.
		if(isShowLine){
			tvMarginBottom.setVisibility(View.GONE);
			tvLine.setVisibility(View.VISIBLE);
		}
		return llItem;
	}
	
	/***
	 * 小标题
	 * @param vItem
	 * @param subTitle
	 */
	public static void setSimpleItemNewSubTitle(View vItem,final String subTitle){
		// Reuses the badge's anchor view tvNew as subtitle text, with 5dp right padding converted
		// to pixels, e.g. 10px at density 2.
		TextView tvSubTitle=(TextView)vItem.findViewById(R.id.tvNew);
		//设置边距
		tvSubTitle.setPadding(0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				vItem.getResources().getDisplayMetrics()), 0);
		tvSubTitle.setText(subTitle);
	}
	
	/***
	 * 显示一行,在含一个图片
	 * @param _this
	 * @param llItems
	 * @param inflater
	 * @param rid	图片的id可以为本地，也可以为http
	 * @param title
	 * @param iSimpleHandle
	 * @return LinearLayout	就是此行,方便操作
	 */
	public static LinearLayout addSimpleItem(ChaoYiHuiSubActivity _this,LinearLayout llItems,LayoutInflater inflater,
			String rid,String title,final ISimpleHandle iSimpleHandle,final int toastId,boolean isShowLine){
		// Delegates with isAutoMarginBottom true, so rows with isShowLine get an 8dp bottom
		// margin.
		return addSimpleItem(_this, llItems, inflater, rid, title, iSimpleHandle, toastId, isShowLine, true);
	}
	
	/***
	 * 更新一个条目的提示
	 * @param llItem
	 * @param badgeValue	提示的数字
	 */
	public static void updBadgeView(LinearLayout llItem,int badgeValue){
		// Sets the badge to the given number without reading dataSupport; a null row is ignored. A
		// call with a single int argument resolves to this overload, not the varargs one, since
		// Java prefers the non-varargs match.
		if(llItem!=null){
			BadgeView bvNew = (BadgeView)llItem.findViewById(R.id.tvNew).getTag();
			TextView tvArrowsRight=(TextView)llItem.findViewById(R.id.tvArrowsRight);
			if(badgeValue>0){
				tvArrowsRight.setVisibility(View.GONE);
				bvNew.setText(badgeValue>99?"99+":String.valueOf(badgeValue));
				bvNew.show();
			}else{
				tvArrowsRight.setVisibility(View.VISIBLE);
				bvNew.hide();
			}
		}
	}
	
	/***
	 * 更新一个条目的提示
	 * @param llItem
	 * @param toastIds	要统计的提示id
	 */
	public static void updBadgeView(LinearLayout llItem,int ... toastIds){
		// Sums the counts of all given ids, e.g. 3 and 98 give 101 and show "99+"; with no ids the
		// count is 0, so the arrow shows and the badge hides.
		if(llItem!=null){
			int count=0;
			for(int toastId:toastIds){
				count+=AppChaoYiHui.getSingleton().dataSupport.getToastForToastIDAndRegionalID(toastId);
			}
			BadgeView bvNew = (BadgeView)llItem.findViewById(R.id.tvNew).getTag();
			TextView tvArrowsRight=(TextView)llItem.findViewById(R.id.tvArrowsRight);
			if(count>0){
				tvArrowsRight.setVisibility(View.GONE);
				bvNew.setText(count>99?"99+":String.valueOf(count));
				bvNew.show();
			}else{
				tvArrowsRight.setVisibility(View.VISIBLE);
				bvNew.hide();
			}
		}
	}

	/***
	 * 显示一行,在含一个图片
	 * @param _this
	 * @param llItems
	 * @param inflater
	 * @param rid	图片的id可以为本地，也可以为http
	 * @param title
	 * @param iSimpleHandle
	 * @param isAutoMarginBottom isShowLine为true时有效，是不是要自动设置MarginBottom属性为8dp
	 * @return LinearLayout	就是此行,方便操作
	 */
	public static LinearLayout addSimpleItem(ChaoYiHuiSubActivity _this,LinearLayout llItems,LayoutInflater inflater,
			String rid,String title,final ISimpleHandle iSimpleHandle,final int toastId,boolean isShowLine,boolean isAutoMarginBottom){
		// Unlike addSimpleItem2, this form always creates the badge and click listener, so every
		// row it builds carries the BadgeView tag; a null handler only changes the background and
		// skips the handler call.
		View child=inflater.inflate(R.layout.chaoyihui_ll_simple_item1, null);
		llItems.addView(child);
		final LinearLayout llItem=(LinearLayout)child.findViewById(R.id.llItem);
		if(iSimpleHandle==null) llItem.setBackgroundResource(R.drawable.chaoyihui_rounded_layout_default_item_normal);
		final TextView tvNew=(TextView)child.findViewById(R.id.tvNew),
				tvArrowsRight=(TextView)child.findViewById(R.id.tvArrowsRight);
		ImageView ivImg=(ImageView)llItem.findViewById(R.id.ivImg);
		TextView tvItemTitle=(TextView)child.findViewById(R.id.tvItemTitle),
				tvLine=(TextView)child.findViewById(R.id.tvLine);
		if(!TextUtils.isEmpty(rid)){
			_this.imageLoader.displayImage(rid, ivImg, !rid.startsWith("http://") ? _this.defOptions : _this.defOptions3);
		}else{
			ivImg.setVisibility(View.GONE);
		}
		
		int count=AppChaoYiHui.getSingleton().dataSupport.getToastForToastIDAndRegionalID(toastId);
		BadgeView bvNew = new BadgeView(_this, tvNew);
		bvNew.setBackgroundResource(R.drawable.chaoyihui_message_indicates);
		tvNew.setTag(bvNew);
		if(count>0){
			tvArrowsRight.setVisibility(View.GONE);
			bvNew.setText(count>99?"99+":String.valueOf(count));
			bvNew.show();
		}else{
			tvArrowsRight.setVisibility(View.VISIBLE);
			bvNew.hide();
		}
		tvItemTitle.setText(title);
		llItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(iSimpleHandle!=null) iSimpleHandle.handle();
				if(toastId>0){
					AppChaoYiHui.getSingleton().dataSupport.readToast(toastId);
					tvArrowsRight.setVisibility(View.VISIBLE);
					((BadgeView)tvNew.getTag()).hide();
				}
			}
		});
		// Here isShowLine hides tvLine, the reverse of addSimpleItem2, and may add an 8dp bottom
		// margin, e.g. 24px at density 3.
		if(isShowLine){
			tvLine.setVisibility(View.GONE);
			if(isAutoMarginBottom){//设置底边距为8dp
				int marginBottom = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
						_this.getResources().getDisplayMetrics());
				// The cast needs llItem's layout params to be MarginLayoutParams, which depends on
				// its parent in chaoyihui_ll_simple_item1.
				ViewGroup.MarginLayoutParams layoutParams=(ViewGroup.MarginLayoutParams)llItem.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, marginBottom);
				llItem.setLayoutParams(layoutParams);
			}
		}else{
			tvLine.setVisibility(View.VISIBLE);
		}
		return llItem;
	}
	
	
	
}
