/*
 * Holds the app's shared constants: server identifiers, numeric screen and list type codes, Intent
 * extra keys, request status strings, and local storage paths. Every server URL built on HOST is
 * computed once, when the class initializes, from the chaoyihui.host system property, so that
 * property has to be set before the class is first touched. DEFAULT_PATH and the paths derived
 * from it call Environment.getExternalStorageDirectory() during that same initialization, so
 * loading the class needs the Android runtime.
 */
package com.lorleria.chaoyihui;

import android.os.Environment;

/**
 * Every member is static, and all except SCALE_MAIN_OPTIONS_HEIGHT are final, so the class is used
 * only through its fields and never needs an instance.
 */
public class AppConstant {

	/**
	 * 默认用户类型（普通用户）
	 */
	public static final String UTYPE_ORDINARY_USER = "CDC4F144-9465-4ED7-815B-F5DC91A6A76F";
	/**
	 * 默认用户类型（VIP用户）
	 */
	public static final String UTYPE_VIP_USER = "6E5A842A-AE84-4201-9845-CA79D2BB8180";
	/**
	 * 默认用户类型（系统用户）
	 */
	public static final String UTYPE_SYSTEM_USER = "783BDA4B-40A4-4031-B09D-CF40B00D4768";
	/**
	 * 默认用户类型（VIP超级用户）
	 */
	public static final String UTYPE_VIP_SUPER = "51AD9C68-7D27-4EE0-A5DB-A3922E210C40";
	
	/**
	 * 限时购ID
	 */
	public static final String TYPE_LIMIT_BUY_ID = "726529C4-DB1F-4B77-A852-4CC7368AE479";
	/**
	 * 商店活动ID
	 */
	public static final String TYPE_SHOP_ACTIVE_ID = "A7CA9CEF-E180-451C-B615-2EDE2BDEB4B2";
	/**
	 * 商店最低价ID
	 */
	public static final String TYPE_SHOP_LESS_ID = "ED7A5C9F-09DD-4B03-90D3-58FB92DB1B53";
	/**
	 * 商店慈善模板ID
	 */
	public static final String TYPE_SHOP_CHARITY_ID = "3DC961C3-DCCD-4C2F-89C3-BBA5A85DCA7E";
	/**
	 * 商店壁纸模板ID
	 */
	public static final String TYPE_SHOP_WALLPAPER_ID = "A7F3226B-429D-43AB-920A-397A9C7DDF2A";
	/**
	 * 会员商品类型ID（VIP活动）
	 */
	public static final String COMMODITY_TYPE_VIP = "453FD703-AC7D-401F-AEC5-26809E540A1A";
	/**
	 * 商店顾客活动
	 */
	public static final String TYPE_SHOP_CUSTOMERS_ACTIVE_ID = "7E3608A5-7A6D-42F0-8707-1C69EAFD5FC5";
	/**
	 * 商店活动VIP顾客活动模板ID
	 */
	public static final String TYPE_SHOP_VIP_ACTIVE_ID = "453FD703-AC7D-401F-AEC5-26809E540A1A";
	/**
	 * 大喜限购类型ID
	 */
	public static final String DX_LIMIT_BUY_GET_TYPE_ID = "5625B0A9-3C26-4D0B-94AC-3C2C0D558874";
	/**
	 * 钱包商品ID
	 */
	public static final String STORE_GOOD_ID_WALLET ="1F64D277-DB18-472A-BE63-C4645E905629";
	/**
	 * vip商品ID
	 */
	public static final String STORE_GOOD_ID_VIP ="5E35ECCC-2377-4C54-AE1C-7213C147BCAA";
	/**
	 * 财神商品ID
	 */
	public static final String STORE_GOOD_ID_WEALTH ="35E78CC3-C55B-4CA4-A241-567C3AEA63B3"; 
	
	/**
	 * 注册提醒
	 */
	public static final int REMIND_REGISTRATION = -1000000;
	
	
	/**
	 * Each int TYPE_ code from here down has a different value: 1 to 36 with 4 and 7 unused, plus
	 * 401 to 406 for the my-goods states. Because no two codes collide, any of them can be told
	 * apart in a single switch.
	 */
	public static final int TYPE_CHAO_REN_CHAO_SHI = 3;
	/**
	 * 限时购预告
	 */
	public static final int TYPE_LIMIT_BUY_TRAILER = 1;	
	/**
	 * 限时购立即购买
	 */
	public static final int TYPE_LIMIT_BUY_IMMEDIATELY = 2;
	/**
	 * 中奖记录的商品
	 */
	public static final int TYPE_MY_GOODS_IN_PRIZES = 5;	
	/**
	 * 中奖记录的壁纸
	 */
	public static final int TYPE_MY_GOODS_IN_WALLPAPER = 16;	
	/**
	 * 推荐
	 */
	public static final int TYPE_RECOMMENDED = 6;
	
	/**
	 * 流量
	 */
	public static final int TYPE_TRAFFIC = 8;
	/**
	 * 悬浮窗口
	 */
	public static final int TYPE_OVERLAY = 9;
	/**
	 * 特卖
	 */
	public static final int TYPE_SPECIAL = 10;
	/**
	 * 优惠基地
	 */
	public static final int TYPE_PREFERENTIAL = 11;
	/**
	 * 投票活动
	 */
	public static final int TYPE_VOTE_ACTIVE = 13;
	/**
	 * 投票分类
	 */
	public static final int TYPE_VOTE_CLASS = 14;
	/**
	 * 投票
	 */
	public static final int TYPE_VOTE = 15;
	/**
	 * 免费商场（时间序）
	 */
	public static final int TYPE_FREE_TRADE_DATE = 17;
	/**
	 * 免费商场（价格由高到低）
	 */
	public static final int TYPE_FREE_TRADE_PRICE_DESC = 18;
	/**
	 * 免费商场（价格由低到高）
	 */
	public static final int TYPE_FREE_TRADE_PRICE_ASC = 19;
	/**
	 * 我发布的商品
	 */
	public static final int TYPE_FREE_TRADE_MY_LOG = 20;
	/**
	 * 快乐天天送1阶段
	 */
	public static final int TYPE_MEMBER_INTRODUCTION_1 = 21;
	/**
	 * 快乐天天送2阶段
	 */
	public static final int TYPE_MEMBER_INTRODUCTION_2 = 22;
	/**
	 * 快乐天天送3阶段
	 */
	public static final int TYPE_MEMBER_INTRODUCTION_3 = 23;
	/**
	 * 快乐天天送4阶段（会员中心）
	 */
	public static final int TYPE_MEMBER_INTRODUCTION_4 = 24;
	/**
	 * 已消费城市服务购物记录
	 */
	public static final int TYPE_CITY_SERVICES_RECORD_USE = 25;
	/**
	 * 未消费城市服务购物记录
	 */
	public static final int TYPE_CITY_SERVICES_RECORD_BUY = 26;
	/**
	 * 商店顾客活动
	 */
	public static final int TYPE_SHOP_CUSTOMERS_ACTIVE = 27;		
	/**
	 * 商店活动
	 */
	public static final int TYPE_SHOP_ACTIVE = 28;	
	/**
	 * 商店活动VIP顾客活动模板
	 */
	public static final int TYPE_SHOP_VIP_ACTIVE = 29;
	/**
	 * 智能壁纸专区
	 */
	public static final int TYPE_SHOP_WALLPAPER = 30;
	/**
	 * 吃什么
	 */
	public static final int TYPE_FOOD_MAP = 31;
	/**
	 * 商店最低价
	 */
	public static final int TYPE_SHOP_LESS = 32;
	/**
	 * 商店慈善模板
	 */
	public static final int TYPE_SHOP_CHARITY = 33;
	/**
	 * 第三方商品评价
	 */
	public static final int TYPE_PROVIDER_PRAISE = 34;
	/**
	 * 第三方服务管理
	 */
	public static final int TYPE_PROVIDER_SERVICE_MANAGER = 35;
	
	/**
	 * 第三方用户订单管理
	 */
	public static final int TYPE_PROVIDER_ORDER_MANAGER = 36;
	
	/**
	 * 我的物品（未使用）
	 */
	public static final int TYPE_MY_GOODS_WSY = 401;
	/**
	 * 我的物品（待使用）
	 */
	public static final int TYPE_MY_GOODS_DYP = 402;
	/**
	 * 我的物品（可使用）
	 */
	public static final int TYPE_MY_GOODS_KCS = 403;
	/**
	 * 我的物品（已使用）
	 */
	public static final int TYPE_MY_GOODS_YSY = 404;
	/**
	 * 我的物品（已过期）
	 */
	public static final int TYPE_MY_GOODS_YGQ = 405;
	/**
	 * 我的物品（全部）
	 */
	public static final int TYPE_MY_GOODS_ALL = 406;
	
	/**
	 * 兑换角
	 */
	public static final int TYPE_CONVERSION_CORNER = 12;
	
	
	/** 服务器地址（系统属性 chaoyihui.host，默认为原地址） */
	public static final String HOST = System.getProperty("chaoyihui.host", "203.0.113.10");

	/**
	 * 图片默认文件夹位置
	 */
	public static final String URL_IMAGE_DEFAULT_FOLDER = "http://" + HOST + ":8011/mag/uploadfiles/img/";
	
	/**
	 * 图片（照片）默认文件夹位置
	 */
	public static final String URL_IMAGE_DEFAULT_FOLDER_PHOTO = "http://" + HOST + ":8011/mag/uploadfiles/img/photo/";
	
	/**
	 * 图片（小）默认文件夹位置
	 */
	public static final String URL_IMAGE_DEFAULT_FOLDER_MIN = "http://" + HOST + ":8011/mag/uploadfiles/img/MIN/";
	
	/**
	 * 图片（icon）默认文件夹位置
	 */
	public static final String URL_IMAGE_DEFAULT_FOLDER_ICON = "http://" + HOST + ":8011/mag/uploadfiles/img/icon/";
	
	/**
	 * 图片（大喜）默认文件夹位置
	 */
	public static final String URL_IMAGE_DEFAULT_FOLDER_REGISTRATION = "http://" + HOST + ":8011/mag/uploadfiles/img/registration/";
 	
	/**
	 * 竞猜图片
	 */
	public static final String URL_PHP_IMAGES_PATH = "http://" + HOST + ":8090/images/quiz/";

	/**
	 * Status codes are String values rather than ints, so a check against them needs equals(); ==
	 * compares references and can fail even when the text matches.
	 */
	public static final String REQUEST_OK = "1";
	public static final String REQUEST_ERR = "0";
	public static final String REQUEST_SUBMITTED = "2";
	
	/**
	 * These are Intent extra keys, and sender and receiver must use the same constant. Each key's
	 * text is its own constant name, except this one, whose text drops the _RID suffix.
	 */
	public static final String INTENT_FLAG_IMG_RID = "INTENT_FLAG_IMG";
	public static final String INTENT_FLAG_TITLE = "INTENT_FLAG_TITLE";
	public static final String INTENT_FLAG_TYPE = "INTENT_FLAG_TYPE";
	public static final String INTENT_FLAG_NAME = "INTENT_FLAG_NAME";
	public static final String INTENT_FLAG_URL = "INTENT_FLAG_URL";
	public static final String INTENT_FLAG_THEME_SHERLOCK = "INTENT_FLAG_THEME_SHERLOCK";
	public static final String INTENT_FLAG_IS_SHOW_SEARCH = "INTENT_FLAG_IS_SHOW_SEARCH";
	public static final String INTENT_FLAG_TRANSPARENT_BAR = "INTENT_FLAG_TRANSPARENT_BAR";
	public static final String INTENT_FLAG_CONTENT = "INTENT_FLAG_CONTENT";
	public static final String INTENT_FLAG_CONTENT2 = "INTENT_FLAG_CONTENT2";
	public static final String INTENT_FLAG_CONTENT3 = "INTENT_FLAG_CONTENT3";
	/**
	 * 是否有动画效果
	 */
	public static final String INTENT_FLAG_IS_ANIMATION = "INTENT_FLAG_IS_ANIMATION";
	/**
	 * 发送短信
	 */
	public static final String SMS_SEND_ACTION = "SMS_SENT_ACTION";
	/**
	 * 接收短信
	 */
	public static final String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
		
	/**
	 * 流量设置键
	 */
	public static final String SET_TRAFFIC_APP_KEY = "SET_TRAFFIC_APP_KEY";

	/** 重新登录状态 */
	public static final String HTTP_STATE_RESTART_LOGIN = "restart_login";

	/** 下载失败 */
	public static final int DOWNLOAD_ERR = 0;
	/** 下载成功 */
	public static final int DOWNLOAD_OK = 1;
	
	/**
	 * Like the image folder URLs, this endpoint is concatenated from HOST during class
	 * initialization, so changing chaoyihui.host after the class has loaded leaves it unchanged.
	 */
	public static final String URL_WEBSERVEICE_ASMX = "http://" + HOST + ":8088/PhoneDataService.asmx";

	/**
	 * City service category identifiers.
	 */
	public static final String CITY_SERVICES_ATTRACTIONS = "782D2848-255F-4BCA-9A12-12D010BD320D";

	/**
	 * Same value as PROVIDER_TYPE_ID_FOOD_MAP, so a string comparison cannot tell the two
	 * constants apart.
	 */
	public static final String CITY_SERVICES_FOOD_MAP = "E39AA477-487C-4B8D-8573-4F4891E12FE3";

	public static final String CITY_SERVICES_WALLET = "D9F5D0B9-0F2D-4A1C-ABDC-B9C2CA680C45";

	/**
	 * Same value as PROVIDER_TYPE_ID_CITY_SERVICES, so a string comparison cannot tell the two
	 * constants apart.
	 */
	public static final String CITY_SERVICES_CAR = "95AC9DC8-0702-4E32-BB28-143DAB16DE4D";

	public static final String CITY_SERVICES_WALLET_CAR = "691FC92D-9EF4-4056-A161-978FE6984699";
	/* 默认城市ID
	 * 
	 */
	public static final String DEFAULT_CITY_ID = "ACC99CD8-AA0A-4744-9F95-20B8CF7686F3";

	/**
	 * The prefix ends in "id=", so the id is appended directly. For example, appending 42 gives
	 * qrc=showCommodity&id=42.
	 */
	public static final String QRC_SHOW_COMMODITY = "qrc=showCommodity&id=";

	/**
	 * Same pattern as QRC_SHOW_COMMODITY: appending an id of 42 gives qrc=showProvider&id=42.
	 */
	public static final String QRC_SHOW_PROVIDER = "qrc=showProvider&id=";

	/** 默认文件夹 */
	public static final String DEFAULT_FOLDER_NAME = "CHAOYIHUI";

	/** 启动页文件名 */
	public static final String FILE_START_PAGE = "startPage";
	/** 自动安装包名字 */
	public static final String APK_FEW_NAME = "automatically.apk";
	/** apk更新名字 */
	public static final String APK_UPDATE_NAME = "潮翼汇.apk";

	/** apk更新下载地址 */
	public static final String URL_APK_DOWNLOAD = "http://www.shop.example";

	/** 吐丝提示类型 **/
	public static final int TOASTS_1 = 1;
	/**
	 * The toast codes run as plain consecutive ordinals from 1 through 11.
	 */
	public static final int TOASTS_2 = 2;
	public static final int TOASTS_3 = 3;
	public static final int TOASTS_4 = 4;
	public static final int TOASTS_5 = 5;
	public static final int TOASTS_6 = 6;
	public static final int TOASTS_7 = 7;
	public static final int TOASTS_8 = 8;
	public static final int TOASTS_9 = 9;
	public static final int TOASTS_10 = 10;
	public static final int TOASTS_11 = 11;

	/**
	 * -1 falls outside the 1 to 11 range of the other toast codes, so it can never be mistaken for
	 * any of them.
	 */
	public static final int TOASTS_NULL = -1;

	/** 提供者类型ID **/
	public static final String PROVIDER_TYPE_ID_CITY_SERVICES = "95AC9DC8-0702-4E32-BB28-143DAB16DE4D";
	/**
	 * Equal to CITY_SERVICES_FOOD_MAP.
	 */
	public static final String PROVIDER_TYPE_ID_FOOD_MAP = "E39AA477-487C-4B8D-8573-4F4891E12FE3";
	/**
	 * Unlike the other two provider type ids, this value does not appear among the CITY_SERVICES_
	 * constants.
	 */
	public static final String PROVIDER_TYPE_ID_SHOP = "13BDC72F-C07D-4392-BC0C-09DE97C5B5D3";

	/** 主选项高度比例 **/
	public static float SCALE_MAIN_OPTIONS_HEIGHT = (float) 0.682;

	/** 默认存储路径 **/
	public static final String DEFAULT_PATH = Environment
			.getExternalStorageDirectory().toString() + "/" + DEFAULT_FOLDER_NAME + "/";

	/** 启动页存放地址 **/
	public static final String FILE_START_PAGE_PATH = DEFAULT_PATH
			+ FILE_START_PAGE;

	/** 缓存存放地址 **/
	public static final String FILE_CACHE_PATH = DEFAULT_PATH + "/cache";

	/** 更新存放地址 **/
	public static final String FILE_UPDATE_PATH = DEFAULT_PATH + "update";

	/** 自动安装包存放地址 **/
	public static final String FILE_FEW_PATH = DEFAULT_PATH + "few";

	/** 网页活动介绍地址 **/
	public static final String URL_MAIN_ACTIVITIES = "http://wap.shop.example:8011/showActivitie.aspx?id=";

	/** 网页天气地址 **/
	public static final String URL_WEATHER_FORECAST = "http://wap.shop.example:8011/weather.aspx";

	/** 第三方用户介绍 **/
	public static final String URL_PROVIDER = "http://wap.shop.example:8011/showProvider.aspx?id=";

	/** 第三方商品介绍 **/
	public static final String URL_SHOW_COMMODITY_INTRODUCE = "http://wap.shop.example:8011/ShowCommodityIntroduce.aspx?CommodityID=";

	/**
	 * This piece begins with "&" because it follows a URL that already has a query string. The
	 * full address is URL_SHOW_COMMODITY_INTRODUCE, then the commodity id, then this string, then
	 * the order record id.
	 */
	public static final String URL_SHOW_COMMODITY_INTRODUCE_VALUE = "&OrderRecordID=";

	/** 第三方商品地址 **/
	public static final String URL_PROVIDER_TYPE = "http://wap.shop.example:8011/showProviderType.aspx?id=";

	/** 游戏中心 **/
	public static final String URL_GAME_CENTER = "http://wap.shop.example:8011/show/GameCenter.html";

	/** 隐私政策 **/
	public static final String URL_PRIVACY_POLICY = "http://wap.shop.example:8011/privacy_policy.html";

	// 支付回调通知地址
	public static final String URL_NOTIFY_URL = "http://wap.shop.example:8011/mag/notify_url.aspx";

	/** 讲堂地址 **/
	public static final String URL_LECTURE = "http://wap.shop.example:8011/showAuditorium.aspx?id=";

}
