/*
 * Every public method is one call that names a server method and its parameter pairs. The helpers
 * str, num, dbl, bool, obj and list all go through ask, which calls post and then map. ask returns
 * the caller's failure value for any exception or empty reply. post expands the ME marker into the
 * current user's uid or login phone. On a restart_login reply, post sets isRestartLogin and starts
 * a new login through the current activity. isRestartLogin is the only mutable instance state, and
 * every post overwrites it.
 */
package com.lorleria.chaoyihui.util;

import android.util.Base64;

import com.baidu.location.BDLocation;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.entity.EActivitie;
import com.lorleria.chaoyihui.entity.EAddress;
import com.lorleria.chaoyihui.entity.ECalendar;
import com.lorleria.chaoyihui.entity.ECityRegional;
import com.lorleria.chaoyihui.entity.ECityServices;
import com.lorleria.chaoyihui.entity.ECityServicesRecord;
import com.lorleria.chaoyihui.entity.EComment;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.ECommodityType;
import com.lorleria.chaoyihui.entity.ECommunity;
import com.lorleria.chaoyihui.entity.EFreeTradeLog;
import com.lorleria.chaoyihui.entity.EGuaGuaLeLottery;
import com.lorleria.chaoyihui.entity.EIntegralLog;
import com.lorleria.chaoyihui.entity.ELecture;
import com.lorleria.chaoyihui.entity.ELessBuy;
import com.lorleria.chaoyihui.entity.ELimitBuy;
import com.lorleria.chaoyihui.entity.ELogistics;
import com.lorleria.chaoyihui.entity.EMyGood;
import com.lorleria.chaoyihui.entity.EOperation;
import com.lorleria.chaoyihui.entity.EOrder;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.entity.EProviderFunction;
import com.lorleria.chaoyihui.entity.EShare;
import com.lorleria.chaoyihui.entity.EShareActive;
import com.lorleria.chaoyihui.entity.EShareSuccess;
import com.lorleria.chaoyihui.entity.EStoreGood;
import com.lorleria.chaoyihui.entity.EStoreOrder;
import com.lorleria.chaoyihui.entity.EToasts;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.entity.EVote;
import com.lorleria.chaoyihui.entity.EVoteActive;
import com.lorleria.chaoyihui.entity.EVoteClass;
import com.lorleria.chaoyihui.entity.EWheelSlot;
import com.lorleria.chaoyihui.entity.EWheelSlotPrize;
import com.lorleria.chaoyihui.entity.EWorldCupQuiz;
import com.lorleria.chaoyihui.entity.EWorldCupQuizInfo;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器接口（PhoneDataService.asmx）<br/>
 * 每个方法把参数以表单方式 POST 到 {URL_WEBSERVEICE_ASMX}/{方法名}（参数名即 Java 参数名），
 * 应答为 &lt;string xmlns="http://tempuri.org/"&gt;…&lt;/string&gt; 包着的 JSON 文本（对象、数组或普通值），
 * JSON 对象按名称映射到实体的公有字段。<br/>
 * 不抛出异常：请求或解析失败时返回调用方视为失败的值。可被多个线程共用（只有 isRestartLogin 是共享状态）。
 */
public class HttpConnector {

	/** 服务器应答“restart_login”（登录信息已过期）时为 true */
	public boolean isRestartLogin = false;

	/** 参数表中的标记：代入当前登录用户（uid；尚不知道 id 时为已保存的登录手机号 phone） */
	private static final Object ME = new Object();

	/**
	 * In milliseconds. Applied separately to connecting and to reading, so a slow call can take
	 * longer than this in total.
	 */
	private static final int TIMEOUT = 20000;

	// ------------------------------------------------------------------ 用户、登录与账户

	public String getIsRegistered(String phoneOrImsi) {
		// On failure or an empty reply this returns REQUEST_ERR instead of null, so callers can
		// compare it without a null check.
		return str(AppConstant.REQUEST_ERR, "getIsRegistered", "phoneOrImsi", phoneOrImsi);
	}

	public String sendLogin(String phone, String pwd) {
		return str(null, "sendLogin", "phone", phone, "pwd", pwd);
	}

	/** 当前登录用户（已保存的登录手机号或用户 id） */
	public EUser getUserInfo() {
		// ME adds uid when UserUtils has a user. Otherwise it adds the saved login phone as phone.
		return obj(EUser.class, "getUserInfo", ME);
	}

	/** 通过 IMSI 获取用户 */
	public EUser getUserInfo(String imsi) {
		// Same server method as the overload without arguments, but the user is named by imsi and
		// ME is not used.
		return obj(EUser.class, "getUserInfo", "imsi", imsi);
	}

	public EUser getUserSimpleInfo(String phoneOrSignal) {
		return obj(EUser.class, "getUserSimpleInfo", "phoneOrSignal", phoneOrSignal);
	}

	public String getCAPTCHA(String phone) {
		return str(null, "getCAPTCHA", "phone", phone);
	}

	public String sendCheckCAPTCHA(String phone, String captcha) {
		return str(null, "sendCheckCAPTCHA", "phone", phone, "captcha", captcha);
	}

	public String sendBinding(String phone) {
		// ME comes after phone here. When no user is known, post therefore does not add the saved
		// phone, because phone is already in the form.
		return str(null, "sendBinding", "phone", phone, ME);
	}

	public String sendBinding(String phone, String pwd) {
		return str(null, "sendBinding", "phone", phone, "pwd", pwd, ME);
	}

	public String sendPwd(String phone, String pwd) {
		return str(null, "sendPwd", "phone", phone, "pwd", pwd);
	}

	public String sendUpdUserInfo(String name, String email, String contact) {
		return str(null, "sendUpdUserInfo", "name", name, "email", email, "contact", contact, ME);
	}

	public String sendUpdPhoto(int photoId) {
		return str(null, "sendUpdPhoto", "photoId", photoId, ME);
	}

	public boolean sendUpdUserIdentity(int identity) {
		// bool has no failure parameter. Errors and empty replies give false, which callers cannot
		// tell apart from a real false.
		return bool("sendUpdUserIdentity", "identity", identity, ME);
	}

	public boolean sendPushBind(String imsiOrPhone, String pushUserId, String pushChannelId) {
		// No ME here: the device is named only by imsiOrPhone.
		return bool("sendPushBind", "imsiOrPhone", imsiOrPhone, "pushUserId", pushUserId, "pushChannelId", pushChannelId);
	}

	/** “未使用数-----一个月内到期数”，其他形式一律为 null（MainActivity 直接拆分并转为整数） */
	public String getRemaining(String userId) {
		String remaining = str(null, "getRemaining", "userId", userId);
		// Example: '3-----1' and '-2-----5' are kept, while '3-----', 'abc' or a failed call give
		// null.
		return remaining != null && remaining.matches("-?\\d+-----\\d+") ? remaining : null;
	}

	public String getGradeUP(String userId) {
		return str(null, "getGradeUP", "userId", userId);
	}

	public List<ECityRegional> getCityRegional() {
		return list(ECityRegional.class, "getCityRegional");
	}

	public List<EToasts> getToastsUpdInfo() {
		return list(EToasts.class, "getToastsUpdInfo");
	}

	public List<EAddress> getAddress() {
		return list(EAddress.class, "getAddress", ME);
	}

	public boolean updAddress(EAddress address) {
		// The address fields are sent under their own field names; a null field is sent as an
		// empty string.
		return bool("updAddress", "AddreID", address.AddreID, "AddreName", address.AddreName, "AddreInfo", address.AddreInfo,
				"AddrePhone", address.AddrePhone, "AddreZipCode", address.AddreZipCode, ME);
	}

	public boolean getCheckProviderManager() {
		return bool("getCheckProviderManager", ME);
	}

	// ------------------------------------------------------------------ 商品、商店与我的物品

	public ECommodity getCommodity(String commodityId) {
		return obj(ECommodity.class, "getCommodity", "commodityId", commodityId);
	}

	public List<ECommodityType> getCommodityType(String getTypeID, String pid, boolean isShow) {
		// isShow is sent as 'true' or 'false' through String.valueOf.
		return list(ECommodityType.class, "getCommodityType", "getTypeID", getTypeID, "pid", pid, "isShow", isShow);
	}

	public List<ECommodity> getCustomersExchangeList(int page, int orderType, String nr, String pid, String commodityTypeId) {
		return list(ECommodity.class, "getCustomersExchangeList", "page", page, "orderType", orderType, "nr", nr, "pid", pid, "commodityTypeId", commodityTypeId);
	}

	public List<ECommodity> getCharityExchangeList(int page, int orderType, String nr, String commodityTypeId) {
		return list(ECommodity.class, "getCharityExchangeList", "page", page, "orderType", orderType, "nr", nr, "commodityTypeId", commodityTypeId);
	}

	public List<ECommodity> getPreferentialExchangeList(int page, int orderType, String nr) {
		return list(ECommodity.class, "getPreferentialExchangeList", "page", page, "orderType", orderType, "nr", nr);
	}

	public List<ECommodity> getCommodityExchangeList(int page, int orderType, String nr) {
		return list(ECommodity.class, "getCommodityExchangeList", "page", page, "orderType", orderType, "nr", nr);
	}

	public List<ECommodity> getWallpaperExchangeList(int page, int orderType, String nr) {
		return list(ECommodity.class, "getWallpaperExchangeList", "page", page, "orderType", orderType, "nr", nr);
	}

	public List<EActivitie> getShopActivitiesCustomers() {
		return list(EActivitie.class, "getShopActivitiesCustomers");
	}

	public List<EActivitie> getShopVIPActivities() {
		return list(EActivitie.class, "getShopVIPActivities");
	}

	public List<EActivitie> getShopWallpaper() {
		return list(EActivitie.class, "getShopWallpaper");
	}

	public List<EActivitie> getShopActivitiesCharity() {
		return list(EActivitie.class, "getShopActivitiesCharity");
	}

	public List<ECommodity> getLimitBuyImmediately(int page, String querySearch, String getType) {
		return list(ECommodity.class, "getLimitBuyImmediately", "page", page, "querySearch", querySearch, "getType", getType);
	}

	public List<ECommodity> getLimitBuyTrailer(int page, String querySearch, String getType) {
		return list(ECommodity.class, "getLimitBuyTrailer", "page", page, "querySearch", querySearch, "getType", getType);
	}

	public ELimitBuy getLimitBuy(String commodityId) {
		return obj(ELimitBuy.class, "getLimitBuy", "commodityId", commodityId, ME);
	}

	public String sendReceiveLimitBuy(String limitBuyRecordId) {
		return str(null, "sendReceiveLimitBuy", "limitBuyRecordId", limitBuyRecordId, ME);
	}

	/** 失败时为 "-1"（调用方对其他应答会立即重试） */
	public String sendShortenTime(String userId, String commodityId) {
		return str("-1", "sendShortenTime", "userId", userId, "commodityId", commodityId);
	}

	public List<ECommodity> getLessList(int page, String nr) {
		return list(ECommodity.class, "getLessList", "page", page, "nr", nr);
	}

	public List<ELessBuy> getLessBuyList(String commodityId, int page) {
		return list(ELessBuy.class, "getLessBuyList", "commodityId", commodityId, "page", page);
	}

	public String sendWealthExchange(String commodityId) {
		return str(AppConstant.REQUEST_ERR, "sendWealthExchange", "commodityId", commodityId, ME);
	}

	public String checkWealthExchange(String commodityId) {
		return str(null, "checkWealthExchange", "commodityId", commodityId, ME);
	}

	public List<EMyGood> getMyGoods(int page, int showType, String nr) {
		return list(EMyGood.class, "getMyGoods", "page", page, "showType", showType, "nr", nr, ME);
	}

	public List<EMyGood> getMyGoodsInWallpaper(int page, int showType, String nr) {
		return list(EMyGood.class, "getMyGoodsInWallpaper", "page", page, "showType", showType, "nr", nr, ME);
	}

	public List<ELogistics> getLogisticsState(String orderRecordId) {
		return list(ELogistics.class, "getLogisticsState", "orderRecordId", orderRecordId);
	}

	public String getLogisticsInfo() {
		return str(null, "getLogisticsInfo");
	}

	public String sendLogisticsState(String orderRecordId, String state) {
		return str(null, "sendLogisticsState", "orderRecordId", orderRecordId, "state", state, ME);
	}

	public String sendReceive(String orderRecordId, String merchantPwd) {
		return str(null, "sendReceive", "orderRecordId", orderRecordId, "merchantPwd", merchantPwd, ME);
	}

	public int getGiftCommodityFee(String orderRecordId) {
		// Failure gives -1. A fractional reply is truncated by map, so '2.9' gives 2.
		return num(-1, "getGiftCommodityFee", "orderRecordId", orderRecordId, ME);
	}

	public String sendGiftCommodity(String receiverUserId, String orderRecordId, boolean isOriginal) {
		return str(null, "sendGiftCommodity", "receiverUserId", receiverUserId, "orderRecordId", orderRecordId, "isOriginal", isOriginal, ME);
	}

	public List<ECommodity> getShopShowList(int page, int orderType, String nr, String providerId, String commodityTypeId) {
		return list(ECommodity.class, "getShopShowList", "page", page, "orderType", orderType, "nr", nr, "providerId", providerId, "commodityTypeId", commodityTypeId);
	}

	public String getShopShowInfo(String commodityId) {
		return str(null, "getShopShowInfo", "commodityId", commodityId);
	}

	public int getShowCommodityCountByPid(String providerId, String kind) {
		// Failure gives 0, the same value as a real count of zero.
		return num(0, "getShowCommodityCountByPid", "providerId", providerId, "kind", kind);
	}

	// ------------------------------------------------------------------ 商家、城市服务与钱包支付

	public EProvider getProvider(String providerId) {
		return obj(EProvider.class, "getProvider", "providerId", providerId);
	}

	public EProvider getProviderExtendInfo(String providerId) {
		return obj(EProvider.class, "getProviderExtendInfo", "providerId", providerId);
	}

	public String getProviderQRCodeImgPath(String providerId) {
		return str(null, "getProviderQRCodeImgPath", "providerId", providerId);
	}

	public String getProviderAddreInfo(String providerId) {
		return str(null, "getProviderAddreInfo", "providerId", providerId);
	}

	public boolean getProviderInfoIsEmpty(String providerId) {
		return bool("getProviderInfoIsEmpty", "providerId", providerId);
	}

	public String getProviderDistance(String providerId, BDLocation myLocation) {
		// myLocation is sent as 'longitude,latitude'. A null location gives a null value, which
		// post sends as an empty string.
		return str(null, "getProviderDistance", "providerId", providerId, "myLocation", coordinates(myLocation));
	}

	public boolean getIsPraise(String userId, String providerId, String type) {
		return bool("getIsPraise", "userId", userId, "providerId", providerId, "type", type);
	}

	public int getPraiseCount(String providerId, String type) {
		return num(-1, "getPraiseCount", "providerId", providerId, "type", type);
	}

	public String sendPraise(String userId, String providerId, String type) {
		return str(null, "sendPraise", "userId", userId, "providerId", providerId, "type", type);
	}

	public int getCommentsCount(String providerId, String type) {
		return num(0, "getCommentsCount", "providerId", providerId, "type", type);
	}

	public List<EComment> getComments(String providerId, String type, int page) {
		return list(EComment.class, "getComments", "providerId", providerId, "type", type, "page", page);
	}

	public String sendComment(String userId, String providerId, String type, String content, String score, String flag) {
		return str(null, "sendComment", "userId", userId, "providerId", providerId, "type", type, "content", content, "score", score, "flag", flag);
	}

	public boolean sendDelComment(String commentId) {
		return bool("sendDelComment", "commentId", commentId);
	}

	public String sendRating(String orderRecordId, String score) {
		return str(null, "sendRating", "orderRecordId", orderRecordId, "score", score, ME);
	}

	public List<EProvider> getProviderListByUid(String nr, int page) {
		return list(EProvider.class, "getProviderListByUid", "nr", nr, "page", page, ME);
	}

	public List<EProvider> getProviderListByManager(String nr, int page) {
		return list(EProvider.class, "getProviderListByManager", "nr", nr, "page", page, ME);
	}

	public EProviderFunction getProviderFunctionByManager(String providerId) {
		return obj(EProviderFunction.class, "getProviderFunctionByManager", "providerId", providerId);
	}

	public List<EOrder> getOrderByManager(String providerId, int page) {
		return list(EOrder.class, "getOrderByManager", "providerId", providerId, "page", page);
	}

	public int getOrderPriceByManager(String providerId) {
		return num(-1, "getOrderPriceByManager", "providerId", providerId);
	}

	public String getOrderPriceInfoByManager(String providerId) {
		return str(null, "getOrderPriceInfoByManager", "providerId", providerId);
	}

	public List<EProvider> getCityServicesProvider(String cityServicesType, int page, String nr, String order, BDLocation location) {
		// This overload leaves pageSize out of the form; the one below sends it.
		return list(EProvider.class, "getCityServicesProvider", "cityServicesType", cityServicesType, "page", page, "nr", nr, "order", order, "location", coordinates(location));
	}

	public List<EProvider> getCityServicesProvider(String cityServicesType, int page, int pageSize, String nr, String order, BDLocation location) {
		return list(EProvider.class, "getCityServicesProvider", "cityServicesType", cityServicesType, "page", page, "pageSize", pageSize, "nr", nr, "order", order, "location", coordinates(location));
	}

	public ECityServices getCityServicesInfo(String cityServicesType) {
		return obj(ECityServices.class, "getCityServicesInfo", "cityServicesType", cityServicesType, ME);
	}

	public double getCityServicesQuantity(String userId, String cityServicesType) {
		// dbl returns -1 on failure. A reply such as '12.5' is parsed with Double.parseDouble.
		return dbl(-1, "getCityServicesQuantity", "userId", userId, "cityServicesType", cityServicesType);
	}

	public double getCityServicesUseQuantity(String userId, String cityServicesType) {
		return dbl(-1, "getCityServicesUseQuantity", "userId", userId, "cityServicesType", cityServicesType);
	}

	public List<ECityServicesRecord> getCityServicesUseLog(String cityServicesType, int page) {
		return list(ECityServicesRecord.class, "getCityServicesUseLog", "cityServicesType", cityServicesType, "page", page, ME);
	}

	public List<ECityServicesRecord> getCityServicesUseLogByProvider(String providerId, int page) {
		return list(ECityServicesRecord.class, "getCityServicesUseLogByProvider", "providerId", providerId, "page", page);
	}

	public double getCityServicesUsePriceByProvider(String providerId) {
		return dbl(-1, "getCityServicesUsePriceByProvider", "providerId", providerId);
	}

	public String getCityServicesUsePriceInfoByProvider(String providerId) {
		return str(null, "getCityServicesUsePriceInfoByProvider", "providerId", providerId);
	}

	public List<EIntegralLog> getSpendingLog(String providerId, String userId, int page) {
		return list(EIntegralLog.class, "getSpendingLog", "providerId", providerId, "userId", userId, "page", page);
	}

	public double getSpendingPrice(String userId, String providerId) {
		return dbl(-1, "getSpendingPrice", "userId", userId, "providerId", providerId);
	}

	public String getSpendingPriceInfo(String providerId) {
		return str(null, "getSpendingPriceInfo", "providerId", providerId);
	}

	public EProvider getCommunityProviderByPwd(String merchantPwd) {
		return obj(EProvider.class, "getCommunityProviderByPwd", "merchantPwd", merchantPwd);
	}

	/** 失败时为 ""（调用方直接拆分） */
	public String sendProviderPay(String providerId, String merchantPwd, double payMoney, boolean isDiscount) {
		// payMoney goes through String.valueOf, so 20.0 is sent as '20.0'.
		return str("", "sendProviderPay", "providerId", providerId, "merchantPwd", merchantPwd, "payMoney", payMoney, "isDiscount", isDiscount, ME);
	}

	// ------------------------------------------------------------------ 周边钱包与潮币兑换

	public List<ECommunity> getCommunityList(String userId) {
		return list(ECommunity.class, "getCommunityList", "userId", userId);
	}

	public String getCommunityListStr(String s) {
		return str(null, "getCommunityListStr", "s", s);
	}

	public double[] getCommunityCreditsExchangeQuantitys(String userId) {
		// map builds a double[] element by element, so a reply [1,2.5] gives {1.0, 2.5}. Failure
		// gives null.
		return (double[]) ask(null, double[].class, "getCommunityCreditsExchangeQuantitys", "userId", userId);
	}

	/** 失败时为 ""（调用方直接拆分） */
	public String getCommunityCreditsExchange(String userId) {
		return str("", "getCommunityCreditsExchange", "userId", userId);
	}

	public String getCommunityCreditsExchangeInfo() {
		return str(null, "getCommunityCreditsExchangeInfo");
	}

	public int[] getCommunityCreditsExchangeList() {
		// Elements are truncated like num: [3, 4.7] gives {3, 4}.
		return (int[]) ask(null, int[].class, "getCommunityCreditsExchangeList");
	}

	public String sendCommunityCreditsExchange(int quantity) {
		return str(null, "sendCommunityCreditsExchange", "quantity", quantity, ME);
	}

	public String getCommunityWalletGiveInfo() {
		return str(null, "getCommunityWalletGiveInfo");
	}

	public String sendGiveQuantity(String cityServicesType, String toUserId, float amount) {
		// amount is a float sent through String.valueOf; 1.5f is sent as '1.5'.
		return str(null, "sendGiveQuantity", "cityServicesType", cityServicesType, "toUserId", toUserId, "amount", amount, ME);
	}

	public List<EActivitie> getWalletActivities() {
		return list(EActivitie.class, "getWalletActivities");
	}

	// ------------------------------------------------------------------ 刮刮乐、老虎机、签到与会员福利

	public EGuaGuaLeLottery getCanGuaGuaLeLottery() {
		return obj(EGuaGuaLeLottery.class, "getCanGuaGuaLeLottery", ME);
	}

	public EGuaGuaLeLottery sendBuyGuaGuaLeLelottery() {
		return obj(EGuaGuaLeLottery.class, "sendBuyGuaGuaLeLelottery", ME);
	}

	public String sendReceiveGuaGuaLeLelottery(EGuaGuaLeLottery lottery) {
		// Only the id and name of the lottery go to the server.
		return str(null, "sendReceiveGuaGuaLeLelottery", "id", lottery.id, "name", lottery.name, ME);
	}

	public List<EWheelSlotPrize> getWheelSlotPrizes() {
		return list(EWheelSlotPrize.class, "getWheelSlotPrizes");
	}

	public String getWheelSlotDailyFree() {
		return str(null, "getWheelSlotDailyFree", ME);
	}

	public EWheelSlot sendBuyWheelSlotlottery() {
		return obj(EWheelSlot.class, "sendBuyWheelSlotlottery", ME);
	}

	public String sendReceiveWheelSlotLottery(String wheelSlotId) {
		return str(null, "sendReceiveWheelSlotLottery", "wheelSlotId", wheelSlotId, ME);
	}

	public String sendCheckin2(int expression, String date) {
		return str(AppConstant.REQUEST_ERR, "sendCheckin2", "expression", expression, "date", date, ME);
	}

	public List<ECalendar> getCheckinList() {
		return list(ECalendar.class, "getCheckinList", ME);
	}

	public int getRetroactiveWealth() {
		return num(-1, "getRetroactiveWealth");
	}

	public int getVIPWelfare() {
		return num(0, "getVIPWelfare", ME);
	}

	/** 失败时为 "0"（调用方直接拆分） */
	public String getVIPBalance() {
		return str(AppConstant.REQUEST_ERR, "getVIPBalance", ME);
	}

	public List<EActivitie> getVIPActivities() {
		return list(EActivitie.class, "getVIPActivities");
	}

	// ------------------------------------------------------------------ 投票与世界杯竞猜

	public List<EVoteActive> getVotingActiveList(int page) {
		return list(EVoteActive.class, "getVotingActiveList", "page", page);
	}

	/** 失败时为空列表（调用方直接取 size） */
	public List<EVoteClass> getVotingClassList(String voteActiveId, int page) {
		List<EVoteClass> voteClasses = list(EVoteClass.class, "getVotingClassList", "voteActiveId", voteActiveId, "page", page);
		return voteClasses == null ? new ArrayList<EVoteClass>() : voteClasses;
	}

	public List<EVote> getVotingPlayerList(String voteClassId, String nr, int page) {
		return list(EVote.class, "getVotingPlayerList", "voteClassId", voteClassId, "nr", nr, "page", page);
	}

	public String sendAddVotingCount(String voteActiveId, String voteId) {
		return str(null, "sendAddVotingCount", "voteActiveId", voteActiveId, "voteId", voteId, ME);
	}

	public EWorldCupQuizInfo getWorldCupQuizInfo() {
		return obj(EWorldCupQuizInfo.class, "getWorldCupQuizInfo");
	}

	public List<EWorldCupQuiz> getWorldCupQuizs() {
		return list(EWorldCupQuiz.class, "getWorldCupQuizs");
	}

	public List<EWorldCupQuiz> getWorldCupQuizsResult(int page) {
		return list(EWorldCupQuiz.class, "getWorldCupQuizsResult", "page", page);
	}

	public List<EWorldCupQuiz> getWorldCupQuizsUser(int page) {
		return list(EWorldCupQuiz.class, "getWorldCupQuizsUser", "page", page, ME);
	}

	public String sendAddQuizUser(int quizId, int gambleType, int betting) {
		return str(null, "sendAddQuizUser", "quizId", quizId, "gambleType", gambleType, "betting", betting, ME);
	}

	// ------------------------------------------------------------------ 跳蚤市场

	public List<EFreeTradeLog> getFreeTradeList(int page, int order, String nr) {
		return list(EFreeTradeLog.class, "getFreeTradeList", "page", page, "order", order, "nr", nr);
	}

	public List<EFreeTradeLog> getFreeTradeListByUserID(String userId, int page, String nr) {
		return list(EFreeTradeLog.class, "getFreeTradeListByUserID", "userId", userId, "page", page, "nr", nr);
	}

	public String getFreeTradeInfo() {
		return str(null, "getFreeTradeInfo");
	}

	public int sendFreeTradePublished(String userId, String orderRecordId, int price) {
		return num(0, "sendFreeTradePublished", "userId", userId, "orderRecordId", orderRecordId, "price", price);
	}

	public String getFreeTradeLogID(String userId, String orderRecordId) {
		return str(null, "getFreeTradeLogID", "userId", userId, "orderRecordId", orderRecordId);
	}

	public int sendFreeTradeClose(String userId, String freeTradeLogId) {
		return num(0, "sendFreeTradeClose", "userId", userId, "freeTradeLogId", freeTradeLogId);
	}

	public int sendFreeTradeOpen(String userId, String freeTradeLogId) {
		return num(0, "sendFreeTradeOpen", "userId", userId, "freeTradeLogId", freeTradeLogId);
	}

	public int sendFreeTradeBuy(String userId, String freeTradeLogId) {
		return num(0, "sendFreeTradeBuy", "userId", userId, "freeTradeLogId", freeTradeLogId);
	}

	// ------------------------------------------------------------------ 分享、暗号与排行

	/** isend 不为 null（调用方直接拆箱） */
	public EShareActive getShareActive() {
		EShareActive eShareActive = obj(EShareActive.class, "getShareActive");
		if (eShareActive != null && eShareActive.isend == null) {
			eShareActive.isend = false;
		}
		return eShareActive;
	}

	public List<EShare> getShareToptenz() {
		return list(EShare.class, "getShareToptenz");
	}

	public List<EShare> getShareToptenzByTime() {
		return list(EShare.class, "getShareToptenzByTime");
	}

	public int getNumByCode(String signal) {
		return num(0, "getNumByCode", "signal", signal);
	}

	public int getNumByCodeAll(String signal) {
		return num(0, "getNumByCodeAll", "signal", signal);
	}

	public List<EShareSuccess> getShareSuccess() {
		return list(EShareSuccess.class, "getShareSuccess", ME);
	}

	public int getShareAward() {
		return num(0, "getShareAward", ME);
	}

	public String sendAnswerSignal(String signal) {
		return str(null, "sendAnswerSignal", "signal", signal, ME);
	}

	public String sendSetSignal(String signal) {
		return str(null, "sendSetSignal", "signal", signal, ME);
	}

	public List<EUser> getRanking() {
		return list(EUser.class, "getRanking");
	}

	// ------------------------------------------------------------------ 其他（横幅、启动页、运营商套餐、文章、相机活动、管理）

	public String getActivitiesCameraContent() {
		return str(null, "getActivitiesCameraContent");
	}

	/** 上传照片（文件内容以 Base64 放在参数 image 中），progress 在上传线程中收到 0..100 */
	public String sendPhotoActivitiesCamera(String userSignal, String imageFilePath, ISimpleValueHandle progress) {
		try {
			// The whole file is read into memory and Base64-encoded without line breaks. The form
			// field is therefore about 4/3 of the file size before URL encoding, which makes it
			// larger still.
			String image = Base64.encodeToString(read(new FileInputStream(imageFilePath)), Base64.NO_WRAP);
			// Only the name after the last '/' is sent. A path with no '/' is sent whole, because
			// lastIndexOf gives -1 and the substring starts at 0.
			String fileName = imageFilePath.substring(imageFilePath.lastIndexOf('/') + 1);
			// This call passes a progress handle to post, so the caller receives upload
			// percentages. Any error, including a file that cannot be opened, gives null.
			return (String) map(post("sendPhotoActivitiesCamera", progress, "userSignal", userSignal, "imageFilePath", fileName, "image", image), String.class, null);
		} catch (Exception e) {
			return null;
		}
	}

	public List<EActivitie> getMainActivities() {
		return list(EActivitie.class, "getMainActivities");
	}

	/** 有启动页时应答为对象：填入 out 并返回 "1"；否则返回应答的值（"-1" 清除启动页） */
	public String getStartPage(EActivitie out) {
		try {
			// Calls post directly instead of ask, because the reply can be either an object or a
			// plain value.
			Object value = post("getStartPage", null);
			if (value instanceof JSONObject) {
				// Fills the caller's EActivitie instead of creating one. Fields absent from the
				// reply keep their earlier values.
				map(value, EActivitie.class, out);
				return AppConstant.REQUEST_OK;
			}
			return (String) map(value, String.class, null);
		} catch (Exception e) {
			return null;
		}
	}

	public String getToDayNewUserNum() {
		// Failure gives an empty string instead of null.
		return str("", "getToDayNewUserNum");
	}

	public List<EOperation> getOperationTraffic(int page) {
		return list(EOperation.class, "getOperationTraffic", "page", page);
	}

	public List<EOperation> getOperationOverlay(int page) {
		return list(EOperation.class, "getOperationOverlay", "page", page);
	}

	public List<EOperation> getOperationSpecial(int page) {
		return list(EOperation.class, "getOperationSpecial", "page", page);
	}

	public List<ELecture> getChaoRenChaoShi(int page) {
		return list(ELecture.class, "getChaoRenChaoShi", "page", page);
	}

	public List<ELecture> getDonations(int page) {
		return list(ELecture.class, "getDonations", "page", page);
	}

	// ------------------------------------------------------------------ 支付宝充值（alipay/AliPayUtils）

	public EStoreGood getStoreGood(String storeGoodId) {
		return obj(EStoreGood.class, "getStoreGood", "storeGoodId", storeGoodId);
	}

	public EStoreOrder sendStoreOrder(String storeGoodId, String uid, String quantity) {
		return obj(EStoreOrder.class, "sendStoreOrder", "storeGoodId", storeGoodId, "uid", uid, "quantity", quantity);
	}

	// ------------------------------------------------------------------ 请求、解析与映射

	private String str(String failure, String method, Object... params) {
		return (String) ask(failure, String.class, method, params);
	}

	private int num(int failure, String method, Object... params) {
		// failure is passed as a boxed int and ask returns either a non-null value or failure, so
		// the unboxing cast never meets null.
		return (Integer) ask(failure, int.class, method, params);
	}

	private double dbl(double failure, String method, Object... params) {
		// Every caller passes -1, so a reply of -1 and a failure look the same.
		return (Double) ask(failure, double.class, method, params);
	}

	private boolean bool(String method, Object... params) {
		return (Boolean) ask(false, boolean.class, method, params);
	}

	private <T> T obj(Class<T> type, String method, Object... params) {
		// type.cast checks the mapped object; a null from ask passes through as null.
		return type.cast(ask(null, type, method, params));
	}

	/** 列表（ArrayList，调用方会增删），失败时为 null */
	@SuppressWarnings("unchecked")
	private <T> List<T> list(Class<T> type, String method, Object... params) {
		// The entity class becomes its array class (EUser becomes EUser[]), so map builds a typed
		// array. It is copied into an ArrayList because Arrays.asList has a fixed size.
		Object[] items = (Object[]) ask(null, Array.newInstance(type, 0).getClass(), method, params);
		return items == null ? null : new ArrayList<T>((List<T>) Arrays.asList(items));
	}

	/** 调用 method，把应答转为 type；失败或空应答时为 failure */
	private Object ask(Object failure, Type type, String method, Object... params) {
		try {
			// progress is null here; of the methods shown, only sendPhotoActivitiesCamera reports
			// upload progress.
			Object value = map(post(method, null, params), type, null);
			// Empty text, 'null', the restart marker and JSON null all map to null here, and so
			// return failure.
			return value == null ? failure : value;
		} catch (Exception e) {
			// Any exception, such as a timeout, bad JSON or a failed cast inside map, is swallowed
			// and returns failure.
			return failure;
		}
	}

	/**
	 * 以表单方式 POST 到 {URL_WEBSERVEICE_ASMX}/{method}，params 为“参数名, 值”对（ME 代入当前用户）。
	 * 返回应答中的 JSON 值（JSONObject、JSONArray 或普通值），空应答为 null。
	 */
	private Object post(String method, ISimpleValueHandle progress, Object... params) throws Exception {
		// LinkedHashMap keeps the parameters in call order, and a later duplicate name replaces
		// the earlier value.
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (int i = 0; i < params.length; i++) {
			// ME is compared by identity and has no value after it, so the loop does not skip an
			// extra element for it.
			if (params[i] == ME) {
				EUser eUser = UserUtils.getUserInfo();
				if (eUser != null) {
					form.put("uid", eUser.id);
				} else if (!form.containsKey("phone")) {
					// The phone fallback is skipped when the call already sent a phone parameter
					// before ME.
					form.put("phone", AppChaoYiHui.getSingleton().myPreferences.getUserLoginInfoPhone());
				}
			} else {
				String name = (String) params[i];
				// Other entries come in name, value pairs, and ++i moves past the value. A null
				// value is sent as an empty string; anything else goes through String.valueOf, so
				// true becomes 'true'.
				Object value = params[++i];
				form.put(name, value == null ? "" : String.valueOf(value));
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : form.entrySet()) {
			// Example: name=Tom, uid=5 gives 'name=Tom&uid=5'. A space becomes '+', non-ASCII text
			// becomes UTF-8 percent escapes, and a null uid from ME is sent as an empty value.
			sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		byte[] body = sb.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(AppConstant.URL_WEBSERVEICE_ASMX + "/" + method).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Fixed-length streaming sends the Content-Length up front, so the connection does not
			// buffer the whole body, which matters for Base64 photo uploads.
			conn.setFixedLengthStreamingMode(body.length);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			// The body is written in 8192-byte chunks so progress can be reported. Example: a
			// 20000-byte body reports 40, 81, then 100. The loop never runs for an empty body, so
			// the division never sees zero.
			for (int off = 0; off < body.length; off += 8192) {
				out.write(body, off, Math.min(8192, body.length - off));
				if (progress != null) {
					progress.handle((int) (100L * Math.min(body.length, off + 8192) / body.length));
				}
			}
			out.close();
			// Any status other than 200 gives null, which ask turns into the failure value.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			String xml = new String(read(conn.getInputStream()), "UTF-8");
			// The content lies between the first '<string' and the last '</string>'. Without a
			// closing tag the text is empty and later maps to null.
			int start = xml.indexOf("<string");
			int end = xml.lastIndexOf("</string>");
			if (start < 0) {
				return null;
			}
			// indexOf('>') skips the tag's attributes, such as xmlns, to where the content starts.
			String text = end < 0 ? "" : xml.substring(xml.indexOf('>', start) + 1, end);
			// '&amp;' is replaced last, so '&amp;lt;' becomes '&lt;' and not '<'.
			text = text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&").trim();
			// Only text starting with '{', '[' or a quote is parsed as JSON. Anything else,
			// including numbers and true or false, stays a plain string for map to convert.
			Object value = text.startsWith("{") || text.startsWith("[") || text.startsWith("\"") ? new JSONTokener(text).nextValue() : text;
			// The check uses the parsed value, so the marker matches whether it came quoted or
			// bare. The flag reflects only the latest call, from whatever thread made it.
			isRestartLogin = AppConstant.HTTP_STATE_RESTART_LOGIN.equals(value);
			ChaoYiHuiSubActivity current = AppChaoYiHui.getSingleton().currentActivity;
			if (isRestartLogin && current != null) {
				// The new login starts on the thread that made the request, and only when a
				// current activity is known.
				new UserUtils(current, this).restartLogin();
			}
			// Empty text, the literal 'null' and the restart marker all count as no reply, so
			// callers get their failure value.
			return isRestartLogin || "".equals(value) || "null".equals(value) ? null : value;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 把 JSON 值转为 type：String、数值、布尔、数组、List&lt;实体&gt;，或按名称填写实体（into 不为 null 时填入 into）的公有字段。
	 */
	private static Object map(Object value, Type type, Object into) throws Exception {
		// A field whose JSON value is null keeps its existing value, because the entity loop sets
		// only non-null results.
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		// A generic field type such as a List of entities maps each element with the list's type
		// argument.
		if (type instanceof ParameterizedType) {// List<E>
			JSONArray array = (JSONArray) value;
			List<Object> items = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				items.add(map(array.get(i), ((ParameterizedType) type).getActualTypeArguments()[0], null));
			}
			return items;
		}
		Class<?> c = (Class<?>) type;
		if (c.isArray()) {
			JSONArray array = (JSONArray) value;
			Object items = Array.newInstance(c.getComponentType(), array.length());
			for (int i = 0; i < array.length(); i++) {
				Array.set(items, i, map(array.get(i), c.getComponentType(), null));
			}
			return items;
		}
		String s = value.toString();
		if (c == String.class) {
			return s;
		} else if (c == int.class || c == Integer.class) {
			// Integers are parsed as doubles and then truncated, so '3', '3.0' and '3.9' all give
			// 3.
			return (int) Double.parseDouble(s);
		} else if (c == long.class || c == Long.class) {
			return (long) Double.parseDouble(s);
		} else if (c == float.class || c == Float.class) {
			return Float.parseFloat(s);
		} else if (c == double.class || c == Double.class) {
			return Double.parseDouble(s);
		} else if (c == boolean.class || c == Boolean.class) {
			// Accepts 'true' in any letter case, or '1'; everything else, including 'yes', gives
			// false.
			return "true".equalsIgnoreCase(s) || "1".equals(s);
		}
		// Any other class is treated as an entity, so the value must be a JSONObject or the cast
		// throws and the call fails.
		JSONObject object = (JSONObject) value;
		// c.newInstance needs a public constructor without arguments.
		Object entity = into != null ? into : c.newInstance();
		for (Field field : c.getFields()) {
			// Sets only public fields that are neither static nor final and whose exact name is a
			// key in the object; getFields includes inherited public fields. Keys with no matching
			// field are ignored.
			if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && object.has(field.getName())) {
				Object fieldValue = map(object.get(field.getName()), field.getGenericType(), null);
				if (fieldValue != null) {
					field.set(entity, fieldValue);
				}
			}
		}
		return entity;
	}

	/**
	 * The given stream is closed even when reading throws.
	 */
	private static byte[] read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** 位置的“经度,纬度”，无定位时为 null */
	private static String coordinates(BDLocation location) {
		// Longitude comes first, then latitude, joined by a comma.
		return location == null ? null : location.getLongitude() + "," + location.getLatitude();
	}
}
