/*
 * Holds objects passed between screens as plain public fields that callers write before navigating
 * and read on the next screen. Each field keeps the last value written until it is overwritten, so
 * the reading screen sees whatever the previous writer left there.
 */
package com.lorleria.chaoyihui.util;

import android.app.Activity;

import com.lorleria.chaoyihui.entity.ECityServices;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.EFreeTradeLog;
import com.lorleria.chaoyihui.entity.EListClass;
import com.lorleria.chaoyihui.entity.EMyGood;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.entity.EStoreGood;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.entity.EVoteActive;

import java.util.List;

/**
 * 页面之间传递对象的暂存区（代替Intent传值），由AppChaoYiHui持有唯一实例
 */
public class ObjSaveState {
	/**
	 * A raw List: readers must cast each element themselves.
	 */
	public List datas;// 我的战绩列表的数据（EMyGood）
	public ECityServices eCityServices;// 当前同城服务
	public ECommodity eCommodity;// 当前商品
	public EFreeTradeLog eFreeTradeLog;// 当前跳蚤市场记录
	public List<EListClass> eListClasses;// 列表选项卡
	public EMyGood eMyGood;// 当前我的战绩商品
	public EProvider eProvider;// 当前商家
	public EStoreGood eStoreGood;// 当前充值商品
	public EVoteActive eVoteActive;// 当前投票活动
	/**
	 * Keeps a direct reference to the Activity itself for as long as the field is not overwritten.
	 */
	public Activity flagActivity;// 选择赠送对象的页面
	public EUser flagUser;// 赠送对象
	public List<String> imgs;// 查看大图的图片地址
	public String voteClassId;// 当前投票分类ID
}
