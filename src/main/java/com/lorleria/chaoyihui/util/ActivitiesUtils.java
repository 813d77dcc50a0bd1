/*
 * Routes the user to the right screen for a promotion entry, a commodity, a provider or a scanned
 * QR code. A text key is matched against fixed names in checkGoActivity, which either starts a
 * screen, opens a web view or calls a helper on the application singleton; goMainActivities falls
 * back to the entry's web page when no name matches. Commodity and provider lookups fetch the
 * record on a background thread, then switch to the UI thread to hide the loading popup and pick a
 * screen from the record's type identifier. The QR helpers pull a 36-character id out of the
 * scanned text and report the result through an ISimpleValueHandle callback.
 */
package com.lorleria.chaoyihui.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lorleria.chaoyihui.ActivitiesCameraActivity;
import com.lorleria.chaoyihui.ActivitiesCharityActivity;
import com.lorleria.chaoyihui.ActivitiesCommunityActivity;
import com.lorleria.chaoyihui.ActivitiesDXActivity;
import com.lorleria.chaoyihui.ActivitiesLTActivity;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.ConversionCornerDetailsActivity;
import com.lorleria.chaoyihui.GradeActivity;
import com.lorleria.chaoyihui.LimitBuyDetailsActivity;
import com.lorleria.chaoyihui.MemberActivitiesActivity;
import com.lorleria.chaoyihui.MemberAddressActivity;
import com.lorleria.chaoyihui.ProviderDetailsActivity;
import com.lorleria.chaoyihui.ProviderMainActivity;
import com.lorleria.chaoyihui.RegistrationActivity;
import com.lorleria.chaoyihui.ShareActiveActivity;
import com.lorleria.chaoyihui.ShareActivity;
import com.lorleria.chaoyihui.ShareAwardActivity;
import com.lorleria.chaoyihui.WallpaperDetailsActivity;
import com.lorleria.chaoyihui.WebViewActivity;
import com.lorleria.chaoyihui.WorldCupActivity;
import com.lorleria.chaoyihui.entity.EActivitie;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.entity.EShareActive;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;

/**
 * 活动工具类
 */
public class ActivitiesUtils {
    /**
     * The host activity that every Intent, web view, runOnUiThread call and finish() in this class
     * goes through.
     */
    private Activity activity;
    /**
     * One connector shared by the commodity, provider and share-active lookups, which call it from
     * their own background threads.
     */
    private HttpConnector _httpConnector;
    /**
     * Built on the same connector as this class, and used by the entries that first need the
     * signed-in user (bill, cash coupon, street-view camera).
     */
    private UserUtils userUtils;

    /**
     * Takes a ChaoYiHuiSubActivity but keeps it only as a plain Activity, so only Activity methods
     * are used afterwards.
     */
    public ActivitiesUtils(ChaoYiHuiSubActivity context) {
        this.activity = context;
        this._httpConnector = new HttpConnector();
        this.userUtils=new UserUtils(context, this._httpConnector);
    }

    /**
     * 活动
     */
    public void goMainActivities(EActivitie item) {
        // Three outcomes: a name that checkGoActivity recognises wins; otherwise a non-empty id
        // opens the entry's web page; otherwise only a manager user gets the number alert, and
        // everyone else gets nothing.
        if (!checkGoActivity(item.name)) {
            if (!TextUtils.isEmpty(item.id)) {//处理网络活动
                goMainActivitiesUrl(item);
            } else if (Utils.isManagerUser()) {//管理员
                // The loading popup stays up until the alert below is shown over it.
                AppChaoYiHui.getSingleton().alertUtil.showLoading("加载中..");
                Thread thread = new Thread() {//同步非UI线程，直接得到结果
                    @Override
                    public void run() {
                        // This branch builds its own connector instead of using the shared field,
                        // and calls it off the UI thread.
                        HttpConnector _httpConnector = new HttpConnector();
                        final String num = _httpConnector.getToDayNewUserNum();
                        // The fetched value is captured in a final local so the UI-thread runnable
                        // can read it after the background call returns.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppChaoYiHui.getSingleton().alertUtil.showAlert("消息", "空气指数：" + num);
                            }
                        });
                    }
                };
                thread.start();
            }
        }
    }

    /**
     * 活动(网络)
     */
    public void goMainActivitiesUrl(EActivitie item) {
        // The entry id is appended to the query string as it is, with no encoding.
        Utils.openWebView(activity, "http://m.portal-host.example:8011/showActivitie.aspx?id=" + item.id, true);
    }

    /**
     * 跳转到活动(本地)
     */
    public boolean checkGoActivity(String goName) {
        // Starts as false so that a null or empty name, or a name that reaches the final else,
        // reports "not handled" to the caller.
        boolean isOk = false;
        if (!TextUtils.isEmpty(goName)) {
            isOk = true;
            // Full web addresses are tested before any fixed name, so a name starting with a
            // scheme always opens a web view.
            if (goName.startsWith("http://") || goName.startsWith("https://")) {//http地址
                Utils.openWebView(activity, goName, true);
            } else if ("周边".equals(goName)) {//周边
                activity.startActivity(new Intent(activity, ActivitiesCommunityActivity.class));
            } else if ("我的账单".equals(goName)) {//我的账单
                // The action runs only inside the callback, which receives the user object and
                // casts it to EUser to get the id for the bill screen.
                userUtils.getUserInfoHandle(new ISimpleValueHandle() {
                    @Override
                    public void handle(Object value) {
                        AppChaoYiHui.getSingleton().goCommunitySpending(activity, null, null, "我的账单", ((EUser) value).id, 1);
                    }
                }, null, true);
            } else if ("电信专区".equals(goName)) {//电信专区
                activity.startActivity(new Intent(activity, ActivitiesDXActivity.class));
            } else if ("联通专区".equals(goName)) {//联通专区
                activity.startActivity(new Intent(activity, ActivitiesLTActivity.class));
            } else if ("分享领潮币".equals(goName)) {//分享领潮币
                Intent intent = new Intent(activity, ShareActivity.class);
                // Tells the share screen to scroll to its bottom when it opens.
                intent.putExtra("SCROLL_TO_BOTTOM_NAME", true);//是否滚到最底部
                activity.startActivity(intent);
            } else if ("马上开抢".equals(goName)) {//马上开抢
                // The limit-buy screen is opened with a tab index: 0 here, 2 for the free-trial
                // preview and 1 for the daily-discount entry further down.
                AppChaoYiHui.getSingleton().goLimitBuyActivity(activity, 0);//跳转到限购活动
            } else if ("限免预告".equals(goName)) {//限免预告
                AppChaoYiHui.getSingleton().goLimitBuyActivity(activity, 2);//跳转到限购活动
            } else if ("现金券".equals(goName)) {//现金券
                userUtils.getUserInfoHandle(new ISimpleValueHandle() {
                    @Override
                    public void handle(Object value) {
                        // The user id and the device installation id are both sent as query
                        // parameters, so this page needs a user lookup first.
                        Utils.openWebView(activity, "http://m.portal-host.example:8011/Coupon/appGoGet.aspx?owner=" + ((EUser) value).id + "&device=" + Installation.id(AppChaoYiHui.getSingleton()), true);
                    }
                }, null, true);
            } else if ("邀请排行榜".equals(goName)) {//邀请排行榜
                AppChaoYiHui.getSingleton().goShareActiveRanking(activity);
            } else if ("邀请排行榜活动".equals(goName)) {//邀请排行榜活动
                AppChaoYiHui.getSingleton().alertUtil.showLoading("加载中..");
                Thread thread = new Thread() {//同步非UI线程，直接得到结果
                    @Override
                    public void run() {
                        // Blocking call on the shared connector; the result is handed to the UI
                        // thread through a final local.
                        final EShareActive eShareActive = _httpConnector.getShareActive();//同步
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A record counts as valid only when both the record and its Title
                                // are non-null; every field is then copied into the extras one by
                                // one.
                                if (eShareActive != null && eShareActive.Title != null) {
                                    AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
                                    Intent intent = new Intent(activity, ShareActiveActivity.class);
                                    intent.putExtra("ShID", eShareActive.ShID);
                                    intent.putExtra("Title", eShareActive.Title);
                                    intent.putExtra("Summary", eShareActive.Summary);
                                    intent.putExtra("beginTime", eShareActive.beginTime);
                                    intent.putExtra("entTime", eShareActive.entTime);
                                    intent.putExtra("State", eShareActive.State);
                                    intent.putExtra("TopNum", eShareActive.TopNum);
                                    intent.putExtra("LowestNum", eShareActive.LowestNum);
                                    intent.putExtra("AddTime", eShareActive.AddTime);
                                    intent.putExtra("Isend", eShareActive.isend);
                                    activity.startActivity(intent);
                                } else {
                                    // The loading popup is not hidden first on this path; the
                                    // alert is shown directly.
                                    AppChaoYiHui.getSingleton().alertUtil.showAlert("活动获取失败", "很抱歉，活动获取失败，请稍后重试。");
                                }
                            }
                        });

                    }
                };
                thread.start();
            } else if ("潮人潮事".equals(goName)) {//潮人潮事
                AppChaoYiHui.getSingleton().goChaoRenChaoShiActivity(activity);
            } else if ("狂战世界杯".equals(goName)) {//狂战世界杯
                activity.startActivity(new Intent(activity, WorldCupActivity.class));
            } else if ("潮币印钞厂".equals(goName)) {//潮币印钞厂
                activity.startActivity(new Intent(activity, MemberActivitiesActivity.class));
            } else if ("我要投票".equals(goName)) {//我要投票
                AppChaoYiHui.getSingleton().goVoteActiveActivity(activity);
            } else if ("分享赚潮币".equals(goName)) {//分享赚潮币
                activity.startActivity(new Intent(activity, ShareAwardActivity.class));
            } else if ("手机壁纸".equals(goName)) {//手机壁纸
                AppChaoYiHui.getSingleton().goWallpaper(activity);
            } else if ("耍大牌".equals(goName)) {//耍大牌
                AppChaoYiHui.getSingleton().goVipShop(activity);
            } else if ("潮汕味道".equals(goName)) {//潮汕味道
                // The food and scenic-spot entries open the same map screen and differ only in the
                // identifier passed; the same two identifiers reappear in goProvider's type check.
                AppChaoYiHui.getSingleton().goFoodMap(activity, -1, "E39AA477-487C-4B8D-8573-4F4891E12FE3");
            } else if ("潮汕景点".equals(goName)) {//潮汕景点
                AppChaoYiHui.getSingleton().goFoodMap(activity, -1, "782D2848-255F-4BCA-9A12-12D010BD320D");
            } else if ("街景相机".equals(goName)) {//街景相机
                userUtils.getUserInfoHandle(new ISimpleValueHandle() {
                    @Override
                    public void handle(Object value) {
                        EUser user = ((EUser) value);
                        // An empty signal sends the user to set one first through noSignal; only a
                        // user who has one reaches the camera screen.
                        if (TextUtils.isEmpty(user.signal)) {//未设置暗号
                            noSignal();
                        } else {
                            activity.startActivity(new Intent(activity, ActivitiesCameraActivity.class));
                        }
                    }
                }, null, true);
            } else if ("游戏中心".equals(goName)) {//游戏中心
                // Unlike the other web entries, this opens WebViewActivity directly so a fixed
                // title can be passed along with the address.
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("LOAD_TITLE_NAME", "游戏中心");
                intent.putExtra("LOAD_URL_NAME", "http://m.portal-host.example:8011/show/GameCenter.html");
                activity.startActivity(intent);
            } else if ("账号等级".equals(goName)) {//账号等级
                activity.startActivity(new Intent(activity, GradeActivity.class));
            } else if ("日减一折".equals(goName)) {//日减一折
                AppChaoYiHui.getSingleton().goLimitBuyActivity(activity, 1);//跳转到限购活动
            } else if ("购物返潮币".equals(goName) || "潮商城".equals(goName)) {//购物返潮币
                AppChaoYiHui.getSingleton().goShop(activity, -1);
            } else if ("购物做慈善".equals(goName)) {//购物做慈善
                AppChaoYiHui.getSingleton().goShop2(activity, -1);
            } else if ("潮汕公益".equals(goName)) {//潮汕公益
                activity.startActivity(new Intent(activity, ActivitiesCharityActivity.class));
            } else if (checkIsGoCommodity(goName)) {//跳转到商品信息
                // For a 38-character key the 2-character prefix is dropped, leaving the
                // 36-character id, e.g. "商品" followed by a 36-character id gives that id alone.
                String id = goName.substring(2);//去除前缀
                goCommodity(id);
            } else if (checkIsGoProvide(goName)) {//跳转到供应商信息
                String id = goName.substring(2);//去除前缀
                goProvider(id);
            } else if ("收货地址".equals(goName)) {//收货地址
                activity.startActivity(new Intent(activity, MemberAddressActivity.class));
            } else if ("我的战绩".equals(goName)) {//我的战绩
                AppChaoYiHui.getSingleton().goMyGoodsActivity(activity, 0);
            } else if ("签到".equals(goName)) {//签到
                activity.startActivity(new Intent(activity, RegistrationActivity.class));
            } else if (goName.startsWith("关注微信公众号") && goName.length() > 7) {//关注微信公众号
                goFollow(goName.substring(7));//去除关键字
            } else {
                // Only this branch turns a non-empty name back into "not handled".
                isOk = false;
            }
        }
        return isOk;
    }

    /**
     * 关注微信公众号
     */
    private void goFollow(final String no) {
        // The confirm listener does the work; the final true argument is passed to showAlert as
        // its fifth argument.
        AppChaoYiHui.getSingleton().alertUtil.showAlert("关注微信公众号", "是否复制微信号到粘贴板，并打开微信进行关注？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
                // The account name is copied to the clipboard only when the app with that package
                // name could be opened; otherwise a toast says it is not installed.
                if (Utils.openAPPForPackageName(activity, "com.tencent.mm")) {
                    Utils.copy(activity, no);
                } else {
                    AppChaoYiHui.getSingleton().alertUtil.showToast("您尚未安装微信");
                }
            }
        }, true);
    }

    /**
     * 检查是否跳转到商品
     */
    public boolean checkIsGoCommodity(String goName) {
        // 38 = the 2-character prefix plus a 36-character id, which is the length substring(2)
        // relies on in checkGoActivity.
        return goName.length() == 38 && goName.startsWith("商品");
    }

    /**
     * 检查是否跳转到供应商
     */
    public boolean checkIsGoProvide(String goName) {
        // Same length rule as checkIsGoCommodity, with the provider prefix.
        return goName.length() == 38 && goName.startsWith("商家");
    }

    /**
     * 商品
     */
    public void goCommodity(final String id) {
        // Convenience form with no callback, so failures are reported by toast only.
        goCommodity(id, null);
    }

    /**
     * 商品
     */
    public void goCommodity(final String id, final ISimpleValueHandle isSimpleValue) {//跳转到商品信息
        // The loading popup shown here is hidden on the UI thread whatever the fetch returns.
        AppChaoYiHui.getSingleton().alertUtil.showLoading("正在获取信息..");
        new Thread() {
            @Override
            public void run() {
                // Blocking network call on a new thread; a null result means the fetch failed.
                final ECommodity eCommodity = _httpConnector.getCommodity(id);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading popup shown at the start of goCommodity is hidden first, on
                        // both the success and failure paths.
                        AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
                        if (eCommodity == null) {
                            AppChaoYiHui.getSingleton().alertUtil.showToast("信息加载失败");
                            if (isSimpleValue != null) {
                                isSimpleValue.handle(false);
                            }
                        } else {
                            //首先确定商品的类型，锁定对应的类型
                            Intent intent = null;
                            // type stays -1 when GetTypeID matches no branch, and intent is then
                            // still null. The type == -1 check below is what keeps the null intent
                            // from being used, so every branch that sets a type must also create
                            // an intent.
                            int type = -1;
                            // Type identifiers are compared ignoring case; each branch picks the
                            // detail screen, the constant passed as INTENT_FLAG_CONTENT and the
                            // title extra.
                            if ("A7CA9CEF-E180-451C-B615-2EDE2BDEB4B2".equalsIgnoreCase(eCommodity.GetTypeID)) {//兑换商品
                                type = AppConstant.TYPE_SHOP_ACTIVE;
                                intent = new Intent(activity, ConversionCornerDetailsActivity.class);
                                intent.putExtra("INTENT_FLAG_NAME", "潮商城");
                            } else if ("3DC961C3-DCCD-4C2F-89C3-BBA5A85DCA7E".equalsIgnoreCase(eCommodity.GetTypeID)) {
                                type = AppConstant.TYPE_SHOP_CHARITY;
                                intent = new Intent(activity, ConversionCornerDetailsActivity.class);
                                intent.putExtra("INTENT_FLAG_NAME", "潮商城");
                            } else if ("7E3608A5-7A6D-42F0-8707-1C69EAFD5FC5".equalsIgnoreCase(eCommodity.GetTypeID)) {
                                type = AppConstant.TYPE_SHOP_CUSTOMERS_ACTIVE;
                                intent = new Intent(activity, ConversionCornerDetailsActivity.class);
                                intent.putExtra("INTENT_FLAG_NAME", "潮商城");
                            } else if ("ED7A5C9F-09DD-4B03-90D3-58FB92DB1B53".equalsIgnoreCase(eCommodity.GetTypeID)) {//活动商品
                                // A positive comparison against limitStartTime selects the trailer
                                // type on the limit-buy screen; zero or negative selects the
                                // redeemable type on the conversion screen.
                                if (new DateUtil().getComparison(eCommodity.limitStartTime, "yyyy-MM-dd HH:mm:ss") > 0) {
                                    type = AppConstant.TYPE_LIMIT_BUY_TRAILER;//未开抢
                                    intent = new Intent(activity, LimitBuyDetailsActivity.class);
                                    // For the trailer case limitNumber is overwritten with balance
                                    // before the commodity is stored in shared state below.
                                    eCommodity.limitNumber = eCommodity.balance;
                                } else {//可兑换
                                    type = AppConstant.TYPE_SHOP_LESS;
                                    intent = new Intent(activity, ConversionCornerDetailsActivity.class);
                                }
                                intent.putExtra("INTENT_FLAG_NAME", "活动详情");
                            } else if ("453FD703-AC7D-401F-AEC5-26809E540A1A".equalsIgnoreCase(eCommodity.GetTypeID)) {//VIP金豆商城
                                type = AppConstant.TYPE_SHOP_VIP_ACTIVE;
                                intent = new Intent(activity, ConversionCornerDetailsActivity.class);
                                intent.putExtra("INTENT_FLAG_NAME", "VIP金豆商城");
                            } else if ("A7F3226B-429D-43AB-920A-397A9C7DDF2A".equalsIgnoreCase(eCommodity.GetTypeID)) {//手机壁纸
                                type = AppConstant.TYPE_SHOP_WALLPAPER;
                                intent = new Intent(activity, WallpaperDetailsActivity.class);
                                intent.putExtra("INTENT_FLAG_NAME", "壁纸之家");
                            } else if ("726529C4-DB1F-4B77-A852-4CC7368AE479".equalsIgnoreCase(eCommodity.GetTypeID)) {
                                // For this type the screen is fixed and only the type constant
                                // depends on whether eTimeDifference is present.
                                intent = new Intent(activity, LimitBuyDetailsActivity.class);
                                intent.putExtra("INTENT_FLAG_NAME", "活动详情");
                                if (eCommodity.eTimeDifference == null) {
                                    type = AppConstant.TYPE_LIMIT_BUY_TRAILER;
                                } else {
                                    type = AppConstant.TYPE_LIMIT_BUY_IMMEDIATELY;
                                }
                            }
                            boolean isOk = true;
                            // An unknown type id gives the same toast as a failed fetch, and the
                            // callback gets false.
                            if (type == -1) {
                                isOk = false;
                                AppChaoYiHui.getSingleton().alertUtil.showToast("信息加载失败");
                            } else {
                                // The commodity itself travels through the singleton's
                                // objSaveState, not the Intent; only the type constant goes in the
                                // extras.
                                AppChaoYiHui.getSingleton().objSaveState.eCommodity = eCommodity;
                                intent.putExtra("INTENT_FLAG_CONTENT", type);
                                activity.startActivity(intent);
                            }
                            // This runs only for a non-null commodity. On a failed fetch the toast
                            // is shown and isSimpleValue gets false in the branch above.
                            if (isSimpleValue != null) {
                                isSimpleValue.handle(isOk);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 供应商
     */
    public void goProvider(final String id) {
        // Without a callback, a null provider is reported by toast, and an empty type id too.
        goProvider(id, null);
    }

    /**
     * 供应商
     */
    public void goProvider(final String id, final ISimpleValueHandle isSimpleValue) {
        AppChaoYiHui.getSingleton().alertUtil.showLoading("正在获取信息..");
        new Thread() {
            @Override
            public void run() {
                // Blocking provider fetch on the shared connector; null means failure.
                final EProvider eProvider = _httpConnector.getProvider(id);//同步
                //结果未使用，仅触发请求
                _httpConnector.getCommunityListStr("");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
                        // On a failed fetch the toast is shown only when there is no callback; a
                        // caller that passed one gets false and decides what to show.
                        if (eProvider == null) {
                            if (isSimpleValue == null) {
                                AppChaoYiHui.getSingleton().alertUtil.showToast("信息加载失败");
                            } else {
                                isSimpleValue.handle(false);
                            }
                        } else {
                            boolean isOk = true;
                            // These three type ids open the details screen with the provider
                            // passed through objSaveState, like the commodity path.
                            if ("95AC9DC8-0702-4E32-BB28-143DAB16DE4D".equalsIgnoreCase(eProvider.ProviderTypeID) ||
                                    "E39AA477-487C-4B8D-8573-4F4891E12FE3".equalsIgnoreCase(eProvider.ProviderTypeID) ||
                                    "782D2848-255F-4BCA-9A12-12D010BD320D".equalsIgnoreCase(eProvider.ProviderTypeID)) {
                                AppChaoYiHui.getSingleton().objSaveState.eProvider = eProvider;
                                Intent intent = new Intent(activity, ProviderDetailsActivity.class);
                                activity.startActivity(intent);
                            } else if (TextUtils.isEmpty(eProvider.ProviderTypeID)) {
                                isOk = false;
                                if (isSimpleValue == null) {
                                    AppChaoYiHui.getSingleton().alertUtil.showToast("信息加载失败");
                                }
                            } else {
                                // Any other non-empty type id opens the provider main screen with
                                // the provider's fields copied into extras.
                                goProviderMain(eProvider);
                            }
                            // The callback gets true for both screen-opening branches and false
                            // only for the empty type id.
                            if (isSimpleValue != null) {
                                isSimpleValue.handle(isOk);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 供应商
     */
    public void goProviderMain(EProvider eProvider) {
        // Needs no network call: everything the screen gets comes from the already-fetched
        // provider.
        Intent intent = new Intent(activity, ProviderMainActivity.class);
        intent.putExtra("INTENT_FLAG_CONTENT", eProvider.ProviderID);//供应商ID
        intent.putExtra("INTENT_FLAG_NAME", eProvider.ProviderName);//供应商名称
        intent.putExtra("INTENT_FLAG_IMG", eProvider.Image);//供应商图片
        intent.putExtra("INTENT_FLAG_URL", eProvider.ProviderPhone);//供应商电话
        intent.putExtra("INTENT_FLAG_CONTENT2", eProvider.Score);//供应商评分
        intent.putExtra("INTENT_FLAG_CONTENT3", eProvider.ScoreNumber);//供应商评价数量
        intent.putExtra("INTENT_FLAG_TYPE", eProvider.ProviderTypeID);//供应商类型
        activity.startActivity(intent);
    }

    /**
     * 未设置暗号
     */
    private void noSignal() {
        // The confirm button hides the alert and opens the share screen, where the signal is
        // expected to be set.
        AppChaoYiHui.getSingleton().alertUtil.showAlert("设置暗号", "参加有奖街景相机活动需要先设置一个暗号哦，赶快设置一个吧！", "设置", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
                activity.startActivity(new Intent(activity, ShareActivity.class));
            }
        });
    }

    /**
     * 解析二维码
     */
    public boolean checkGoCommodity(final String recode, final boolean isFinish) {
        // Returns true as soon as an id is found and the lookup starts; the final outcome arrives
        // later through the callback.
        boolean isOk = false;
        String QRC_ShowCommodity = "qrc=showCommodity&id=";
        String cID = null;
        // Worked case: the marker is 21 characters, so with the marker at index 30, end is 51 and
        // the text must be at least 87 characters long to hold the 36-character id.
        int start = recode.indexOf(QRC_ShowCommodity);
        int end = start + QRC_ShowCommodity.length();
        int idLen = 36;//id长度
        // start > 0 rejects both a missing marker (-1) and a marker at the very start of the text.
        if (start > 0 && (recode.length() >= (end + idLen))) {
            cID = recode.substring(end, end + idLen);
            // An '&' inside the 36 characters means the id is shorter than expected, so the text
            // is not treated as a commodity code.
            if (cID.indexOf("&") < 0) {
                isOk = true;
                goCommodity(cID, new ISimpleValueHandle() {
                    @Override
                    public void handle(Object value) {
                        // If the commodity could not be shown, the scanned text itself is opened
                        // as a web page; the host activity is finished after either outcome when
                        // isFinish is set.
                        boolean isOk = (Boolean) value;
                        if (!isOk) {
                            Utils.openWebView(activity, recode, true);
                        }
                        if (isFinish) {
                            activity.finish();
                        }
                    }
                });
            }
        }
        return isOk;
    }

    /**
     * 解析二维码
     */
    public boolean checkGoProvider(final String recode, final boolean isFinish) {
        // Same parsing as checkGoCommodity with the 20-character provider marker, e.g. a marker at
        // index 10 gives end 30 and needs a text of at least 66 characters.
        boolean isOk = false;
        String QRC_ShowProvider = "qrc=showProvider&id=";
        String cID = null;
        int start = recode.indexOf(QRC_ShowProvider);
        int end = start + QRC_ShowProvider.length();
        int idLen = 36;//id长度
        if (start > 0 && (recode.length() >= (end + idLen))) {
            cID = recode.substring(end, end + idLen);
            if (cID.indexOf("&") < 0) {
                isOk = true;
                // Passing a callback means a failed lookup shows no toast here; the scanned text
                // is opened as a web page instead.
                goProvider(cID, new ISimpleValueHandle() {
                    @Override
                    public void handle(Object value) {
                        boolean isOk = (Boolean) value;
                        if (!isOk) {
                            Utils.openWebView(activity, recode, true);
                        }
                        if (isFinish) {
                            activity.finish();
                        }
                    }
                });
            }
        }
        // False means the text held no usable provider id and nothing was started, so the caller
        // can try another interpretation.
        return isOk;
    }

}
