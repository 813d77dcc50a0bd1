/*
 * Shows a provider's home page: it fills the header from the launching Intent's extras, then loads
 * everything else on a background thread. That thread fetches the provider's extended info, QR
 * code path, commodity counts, follow state, fan count, address and locations, and whether the
 * synopsis is empty, then applies them to the views in a single runOnUiThread block. The address
 * and call rows get click listeners only after that block finds usable data. Follow and unfollow
 * requests also go to a worker thread. The button's "更新中" text marks a request in flight.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.makeramen.RoundedImageView;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.ECommodityTag;
import com.lorleria.chaoyihui.entity.ELocation;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ShowRatingCommentUtil;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;
import com.lorleria.chaoyihui.util.WalletUtils;
import com.lorleria.chaoyihui.view.ColoredRatingBar;
import com.lorleria.chaoyihui.view.SynopsisWebView;

import java.util.ArrayList;

/**
 * 商家主页
 */
public class ProviderMainActivity extends ChaoYiHuiSubActivity implements View.OnClickListener {
    private SynopsisWebView wvSynopsis;
    private LinearLayout llSynopsisLayout;
    private ProgressBar pbSynopsisLoading;
    private RoundedImageView ivProviderImage;
    private TextView tvProviderName, tvProviderFans, tvGoHotCommodity, tvGoNewCommodity, tvGoCall, tvSynopsisEmptyTips;
    private Button btnFollowFans;
    private ColoredRatingBar crbBar;
    private TextView tvCrb, tvAddre;//评分、地址
    private TextView tvAddreArrows, tvGoCallArrows, tvNotice, tvNoticeLayoutLine;//箭头图标与公告
    private LinearLayout llAddre;//地址显示区
    private LinearLayout llNoticeLayout;
    private LinearLayout llGoCall;
    private ScrollView svLayout;

    /**
     * Shared between the UI thread and the loader thread. The loader writes the extended fields,
     * and the click handlers and share menu read them later.
     */
    private EProvider eProvider;

    private HttpConnector httpConnector;
    private WalletUtils walletUtils;
    private UserUtils userUtils;
    /**
     * Set by the loader thread and passed to the share dialog; it stays null if the user shares
     * before loading finishes.
     */
    private String qrCodeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chaoyihui_activity_provider_main);

        findViews();
        init();
        setListener();

        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void findViews() {
        tvCrb = (TextView) findViewById(R.id.tvCrb);

        svLayout = (ScrollView) findViewById(R.id.svLayout);
        llNoticeLayout = (LinearLayout) findViewById(R.id.llNoticeLayout);
        tvNoticeLayoutLine = (TextView) findViewById(R.id.tvNoticeLayoutLine);
        llSynopsisLayout = (LinearLayout) findViewById(R.id.llSynopsisLayout);
        tvNotice = (TextView) findViewById(R.id.tvNotice);

        //设置基本商家显示
        ivProviderImage = (RoundedImageView) findViewById(R.id.ivProviderImage);
        tvProviderName = (TextView) findViewById(R.id.tvProviderName);
        tvProviderFans = (TextView) findViewById(R.id.tvProviderFans);
        tvGoHotCommodity = (TextView) findViewById(R.id.tvGoHotCommodity);
        tvGoNewCommodity = (TextView) findViewById(R.id.tvGoNewCommodity);
        tvGoCall = (TextView) findViewById(R.id.tvGoCall);
        btnFollowFans = (Button) findViewById(R.id.btnFollowFans);
        tvSynopsisEmptyTips = (TextView) findViewById(R.id.tvSynopsisEmptyTips);

        //设置商家简介
        wvSynopsis = (SynopsisWebView) findViewById(R.id.wvSynopsis);
        pbSynopsisLoading = (ProgressBar) findViewById(R.id.pbLoading);

        //5星评分
        crbBar = (ColoredRatingBar) findViewById(R.id.crbBar);

        //地址设置
        tvAddre = (TextView) findViewById(R.id.tvAddre);
        llAddre = (LinearLayout) findViewById(R.id.llAddre);
        llGoCall = (LinearLayout) findViewById(R.id.llGoCall);
        tvAddreArrows = (TextView) findViewById(R.id.tvAddreArrows);
        tvGoCallArrows = (TextView) findViewById(R.id.tvGoCallArrows);
    }

    /**
     * The server counts commodities with flag "1" here and flag "0" in showCommoditiesSize. Both
     * stay 0 until the loader thread finishes, so an early tap on the new-commodity entry shows
     * the empty toast.
     */
    private int commoditiesSize = 0;//可在线购买宝贝数量
    private int showCommoditiesSize = 0;//可钱包支付宝贝数量

    @Override
    protected void init() {
        initBar("商家首页");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.top_bg_2)));

        httpConnector = new HttpConnector();
        userUtils = new UserUtils(this, httpConnector);
        eProvider = new EProvider();
        // The extras are read into eProvider before WalletUtils is constructed, so the wallet
        // helper receives a provider with its ID already set.
        eProvider.ProviderID = getIntent().getStringExtra("INTENT_FLAG_CONTENT");
        eProvider.Image = getIntent().getStringExtra("INTENT_FLAG_IMG");
        eProvider.ProviderName = getIntent().getStringExtra("INTENT_FLAG_NAME");
        eProvider.ProviderPhone = getIntent().getStringExtra("INTENT_FLAG_URL");
        // Defaults to 5 when the extra is absent. The check below also forces 5 when there are no
        // ratings, so an unrated provider shows full stars with the numeric label hidden.
        eProvider.Score = getIntent().getDoubleExtra("INTENT_FLAG_CONTENT2", 5D);
        eProvider.ScoreNumber = getIntent().getIntExtra("INTENT_FLAG_CONTENT3", 0);
        eProvider.ProviderTypeID = getIntent().getStringExtra("INTENT_FLAG_TYPE");

        if (eProvider.ScoreNumber <= 0) {
            eProvider.Score = 5D;
        }

        walletUtils = new WalletUtils(this, httpConnector, null, null, eProvider);

        imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER + eProvider.Image, ivProviderImage, defOptions2);
        if (eProvider.ScoreNumber > 0) {
            tvCrb.setText(ShowRatingCommentUtil.getRating(eProvider.Score));
        } else {
            tvCrb.setVisibility(View.GONE);
        }
        crbBar.setRating(eProvider.Score);
        tvProviderName.setText(eProvider.ProviderName);
        // Placeholder texts stay until the loader thread's UI block replaces them. "更新中" on the
        // follow button also makes goFollowFans ignore taps until the initial follow state is
        // known.
        tvProviderFans.setText("数据加载中..");
        btnFollowFans.setText("更新中");
        tvAddre.setText("数据加载中..");
        tvGoCall.setText("数据加载中..");
        btnFollowFans.setBackgroundResource(R.drawable.chaoyihui_btn_2_press);
        // Every network call in this thread runs off the UI thread. All view changes are deferred
        // to the runOnUiThread block at the end, so views are touched only on the UI thread.
        new Thread() {
            @Override
            public void run() {
                walletUtils.initWalletServices();
                EProvider eProvider_temp = httpConnector.getProviderExtendInfo(eProvider.ProviderID);
                qrCodeImage = httpConnector.getProviderQRCodeImgPath(eProvider.ProviderID);
                // If the extended info is null, the fields keep their defaults and only the
                // Intent-supplied data is shown.
                if (eProvider_temp != null) {
                    eProvider.Integral = eProvider_temp.Integral;
                    eProvider.Discount = eProvider_temp.Discount;

                    eProvider.IsCityPostage = eProvider_temp.IsCityPostage;
                    eProvider.FreePostagePrice = eProvider_temp.FreePostagePrice;
                    eProvider.FreePostageDistance = eProvider_temp.FreePostageDistance;

                    eProvider.Sort = eProvider_temp.Sort;
                    eProvider.Notice = eProvider_temp.Notice;
                }
                showCommoditiesSize = httpConnector.getShowCommodityCountByPid(eProvider.ProviderID, "0");
                commoditiesSize = httpConnector.getShowCommodityCountByPid(eProvider.ProviderID, "1");
                // With a user this sets isPraise from the server; otherwise the second handler
                // sets it to false. The final false is passed through to getUserInfoHandle.
                userUtils.getUserInfoHandle(new ISimpleValueHandle() {
                    @Override
                    public void handle(Object obj) {
                        eProvider.isPraise = httpConnector.getIsPraise(((EUser) obj).id, eProvider.ProviderID, "0");
                    }
                }, new ISimpleHandle() {
                    @Override
                    public void handle() {
                        eProvider.isPraise = false;
                    }
                }, false);
                eProvider.praiseCount = httpConnector.getPraiseCount(eProvider.ProviderID, "0");

                // String.split drops trailing empty strings, so the appended space keeps the
                // length check at 2. For example, "Main St-----" + " " splits into ["Main St", "
                // "], while without the space it would split into just ["Main St"].
                String providerAddreInfo = httpConnector.getProviderAddreInfo(eProvider.ProviderID) + " ";//加空格，避免末尾为空时分割结果少一项
                if (!TextUtils.isEmpty(providerAddreInfo) && providerAddreInfo.split("-----").length == 2) {
                    String[] addreInfo = providerAddreInfo.split("-----");
                    eProvider.ProviderAddr = addreInfo[0];
                    eProvider.Location = addreInfo[1];

                    eProvider.eProviderLocations = new ArrayList<ELocation>();
                    // Location holds semicolon-separated "longitude,latitude[,name]" entries. For
                    // example, "113.2,23.1,Shop A;113.3,23.2" yields two locations, and the second
                    // is named after ProviderAddr. Entries with fewer than two parts or unparsable
                    // numbers are skipped.
                    String[] location_items = eProvider.Location.split(";");
                    for (String location_item : location_items) {
                        if (!TextUtils.isEmpty(location_item)) {
                            String[] coor = location_item.split(",");
                            if (coor.length >= 2) {
                                try {
                                    ELocation eLocation = new ELocation();
                                    eLocation.longitude = Double.parseDouble(coor[0]);
                                    eLocation.latitude = Double.parseDouble(coor[1]);
                                    if (coor.length >= 3) {
                                        eLocation.name = coor[2];
                                    } else {
                                        eLocation.name = eProvider.ProviderAddr;
                                    }
                                    eProvider.eProviderLocations.add(eLocation);
                                } catch (Exception e) {
                                }

                            }
                        }
                    }
                }

                final boolean isEmpty = httpConnector.getProviderInfoIsEmpty(eProvider.ProviderID);
                // Everything fetched above is applied here in one pass on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnFollowFans.setBackgroundResource(R.drawable.chaoyihui_btn_2);
                        btnFollowFans.setText(eProvider.isPraise ? "取消关注" : "关注");
                        // Counts below 10000 are shown as-is with negatives clamped to 0. Larger
                        // counts are divided by 10000.0, so 25000 becomes "2.5万粉丝".
                        tvProviderFans.setText(eProvider.praiseCount < 10000 ? (eProvider.praiseCount < 0 ? 0 : eProvider.praiseCount) + "个粉丝" : eProvider.praiseCount / 10000.0 + "万粉丝");

                        if (isEmpty) {
                            pbSynopsisLoading.setVisibility(View.GONE);
                            wvSynopsis.setVisibility(View.GONE);
                            tvSynopsisEmptyTips.setVisibility(View.VISIBLE);
                        } else if (TextUtils.isEmpty(wvSynopsis.getUrl())) {
                            wvSynopsis.loadUrl("http://portal.example:8011/showProvider.aspx?id=" + eProvider.ProviderID + "&key=cyh");
                        }

                        if (TextUtils.isEmpty(eProvider.ProviderAddr)) {
                            tvAddre.setText("暂未找到商家地址");
                        } else {
                            tvAddre.setText(eProvider.ProviderAddr);
                            // The address row becomes clickable only when at least one location
                            // parsed, because onClick passes these locations to the navigation
                            // helper.
                            if (eProvider.eProviderLocations != null && eProvider.eProviderLocations.size() > 0) {
                                tvAddreArrows.setVisibility(View.VISIBLE);
                                llAddre.setOnClickListener(ProviderMainActivity.this);
                            }
                        }

                        // Uses the same test as goCall, so the row is clickable only when goCall
                        // would actually dial.
                        if (TextUtils.isEmpty(eProvider.ProviderPhone) || Utils.isChineseString(eProvider.ProviderPhone)) {
                            tvGoCall.setText("暂未提供联系方式");
                        } else {
                            tvGoCall.setText(eProvider.ProviderPhone);
                            tvGoCallArrows.setVisibility(View.VISIBLE);
                            llGoCall.setOnClickListener(ProviderMainActivity.this);
                        }

                        tvNotice.setText(eProvider.Notice + "");
                        // The notice row appears only when there is notice text and the synopsis
                        // section is visible.
                        if (!TextUtils.isEmpty(eProvider.Notice) && llSynopsisLayout.getVisibility() == View.VISIBLE) {
                            llNoticeLayout.setVisibility(View.VISIBLE);
                            tvNoticeLayoutLine.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    protected void setListener() {
        // The address and call rows are not registered here. The loader's UI block attaches their
        // listeners only when it has data for them.
        btnFollowFans.setOnClickListener(this);
        tvGoHotCommodity.setOnClickListener(this);
        tvGoNewCommodity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAddre:
                Utils.openWebNavigation(this, eProvider.ProviderName, eProvider.eProviderLocations);
                break;
            case R.id.llGoCall:
                goCall();
                break;
            case R.id.btnFollowFans:
                userUtils.getUserInfoHandle(new ISimpleValueHandle() {
                                                @Override
                                                public void handle(Object obj) {
                                                    goFollowFans((EUser) obj);
                                                }
                                            }, null,
                        true);
                break;
            case R.id.tvGoHotCommodity:
                // The provider is handed over through the app's shared state object rather than
                // Intent extras, as in goProviderShopShow.
                AppChaoYiHui.getSingleton().objSaveState.eProvider = eProvider;
                AppChaoYiHui.getSingleton().goComment(this, false);
                break;
            case R.id.tvGoNewCommodity:
                goNewCommodity();
                break;
            // Views with this id are expected to carry an ECommodityTag as their tag, which
            // goShopDatails reads.
            case R.id.llItem:
                goShopDatails(v);
                break;
        }
    }

    private void goNewCommodity() {
        // When both kinds of commodity exist, the user picks one from a radio list: index 0 opens
        // the wallet-payment listing and any other index opens the online shop. When only one kind
        // exists, that page opens directly.
        if (showCommoditiesSize > 0 && commoditiesSize > 0) {
            AppChaoYiHui.getSingleton().alertUtil.showRadio(new String[]{"查看所有宝贝(钱包支付)", "查看可在线购买的宝贝"},
                    new ISimpleValueHandle() {
                        @Override
                        public void handle(Object index) {
                            AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
                            if ((int) index == 0) {
                                goProviderShopShow();
                            } else {
                                goProviderShop();
                            }
                        }
                    },
                    null, true);
        } else if (showCommoditiesSize > 0) {
            goProviderShopShow();
        } else if (commoditiesSize > 0) {
            goProviderShop();
        } else {
            AppChaoYiHui.getSingleton().alertUtil.showToast("空空如也~");
        }
    }

    private void goProviderShopShow() {
        AppChaoYiHui.getSingleton().objSaveState.eProvider = eProvider;
        AppChaoYiHui.getSingleton().goProviderShopShow(this, eProvider.ProviderName);
    }

    private void goProviderShop() {
        AppChaoYiHui.getSingleton().goProviderShop(this, eProvider.ProviderID, eProvider.ProviderName);
    }

    private void goShopDatails(View v) {
        // A missing tag or a tag without a commodity makes the click do nothing.
        ECommodityTag eCommodityTag = (ECommodityTag) v.getTag();
        if (eCommodityTag != null) {
            ECommodity eCommodity = eCommodityTag.eCommodity;
            if (eCommodity != null) {
                AppChaoYiHui.getSingleton().objSaveState.eCommodity = eCommodity;
                Intent i = new Intent(this, ConversionCornerDetailsActivity.class);
                i.putExtra("INTENT_FLAG_NAME", "潮商城");
                i.putExtra("INTENT_FLAG_CONTENT", AppConstant.TYPE_SHOP_CUSTOMERS_ACTIVE);
                startActivity(i);
            }
        }
    }

    private void goCall() {
        // Empty numbers and numbers that Utils.isChineseString flags are treated as unavailable
        // and produce a toast instead of a dial intent.
        if (TextUtils.isEmpty(eProvider.ProviderPhone) || Utils.isChineseString(eProvider.ProviderPhone)) {
            AppChaoYiHui.getSingleton().alertUtil.showToast("该商家暂未提供联系方式");
        } else {
            Intent phoneIntent = new Intent("android.intent.action.DIAL",
                    Uri.parse("tel:" + eProvider.ProviderPhone));
            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(phoneIntent);
        }
    }

    private void goFollowFans(final EUser eUser) {
        // The button text doubles as an in-flight flag. While a request or the initial load is
        // pending, further taps return here, so only one praise request runs at a time.
        if ("更新中".equals(btnFollowFans.getText())) {
            return;
        }
        btnFollowFans.setText("更新中");
        btnFollowFans.setBackgroundResource(R.drawable.chaoyihui_btn_2_press);
        new Thread() {
            @Override
            public void run() {
                // A state of "1" means now followed, "-1" means now unfollowed, and any other
                // value counts as failure, which leaves isPraise and praiseCount unchanged.
                final String state = httpConnector.sendPraise(eUser.id, eProvider.ProviderID, "0");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnFollowFans.setBackgroundResource(R.drawable.chaoyihui_btn_2);
                        if ("1".equals(state)) {
                            eProvider.isPraise = true;
                            eProvider.praiseCount++;
                            AppChaoYiHui.getSingleton().alertUtil.showToast("关注成功");
                        } else if ("-1".equals(state)) {
                            eProvider.isPraise = false;
                            eProvider.praiseCount--;
                            AppChaoYiHui.getSingleton().alertUtil.showToast("取消关注成功");
                        } else {
                            AppChaoYiHui.getSingleton().alertUtil.showToast("操作失败，请稍候重试");
                        }

                        btnFollowFans.setText(eProvider.isPraise ? "取消关注" : "关注");
                        // Uses the same formatting as the initial load, so the fan count reflects
                        // the local increment or decrement at once.
                        tvProviderFans.setText(eProvider.praiseCount < 10000 ? (eProvider.praiseCount < 0 ? 0 : eProvider.praiseCount) + "个粉丝" : eProvider.praiseCount / 10000.0 + "万粉丝");
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (svLayout != null) {
            // Restores the scroll offset that onPause stored in the view's tag; with no stored
            // value it scrolls to the top.
            svLayout.smoothScrollTo(0, svLayout.getTag() == null ? 0 : (int) svLayout.getTag());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (svLayout != null) {
            // The offset is kept in the view's tag, so it survives pause and resume but not
            // recreation of the activity.
            svLayout.setTag(svLayout.getScrollY());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("分享给大家").setIcon(R.drawable.chaoyihui_bar_item_share).
                setOnMenuItemClickListener(
                        new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                //分享
                                String string = eProvider.ProviderName;
                                String StrContent = "这个商家真心不错，推荐给大家，地址在" + eProvider.ProviderAddr;

                                // ProviderAddr and qrCodeImage are whatever the loader thread has
                                // set by the time of the tap, so sharing before loading finishes
                                // sends them unset.
                                showShareUseHttpImg(string, StrContent, string, StrContent, AppConstant.URL_IMAGE_DEFAULT_FOLDER + eProvider.Image, "http://portal.example:8011/showProvider.aspx?id=" + eProvider.ProviderID, qrCodeImage, true);

                                return false;
                            }
                        }
                ).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }
}
