/*
 * Builds the account tab of the main screen: once the fragment is first shown, it binds the header
 * views, fills them from the current user record and appends a column of tappable rows to
 * llOperating, each opening another screen. User data comes through mainActivity.userUtils
 * callbacks, with one handler for a loaded user and one fallback that shows a signed-out
 * placeholder, and updUI redraws name, VIP badge, balances, photo and the VIP row title from it.
 * Each time the tab becomes visible it refreshes the user record, the unread-message badge and the
 * identity-selector badge. A background check may add one more row at the very end.
 */
package com.lorleria.chaoyihui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.BuyVIPActivity;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.FBActivity;
import com.lorleria.chaoyihui.IdentitySelectorActivity;
import com.lorleria.chaoyihui.MainActivity;
import com.lorleria.chaoyihui.MemberDataPerfectActivity;
import com.lorleria.chaoyihui.MsgActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.SettingsActivity;
import com.lorleria.chaoyihui.VIPZoneActivity;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.LayoutUtil;
import com.lorleria.chaoyihui.util.PhotoUtils;
import com.lorleria.chaoyihui.util.Utils;

public class FragmentUserInfo extends LazyFragment implements View.OnClickListener {

    private TextView tvUserName;
    private TextView tvUserGold;
    private ProgressBar pbLoading;

    /**
     * Set from getActivity() in init, so it is null until lazyLoad has run; every callback in this
     * class dereferences it.
     */
    private MainActivity mainActivity;

    private TextView tvVIP;

    private ImageView ciPhoto;

    private LinearLayout llOperating;
    /**
     * Row views returned by LayoutUtil.addSimpleItem, kept so later calls can retitle the VIP row
     * or update badges on the message and identity rows; they stay null until init creates them.
     */
    private LinearLayout llVipItem;
    private LinearLayout llIdentitySelector;
    private LinearLayout llMessage;
    private LinearLayout llUserInfo;

    private ProgressBar pbLayoutLoading;
    private ScrollView svUserInfo;

    /**
     * Created in init and used only by the background check in checkShowItem.
     */
    private HttpConnector httpConnector;

    private LinearLayout llCredit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tag = 3;
        // Inflated without a parent; initFragmentByVisible then runs lazyLoad at once if the
        // fragment is already visible, otherwise the first setUserVisibleHint(true) does it.
        v = inflater.inflate(R.layout.chaoyihui_fragment_user_info, null);
        initFragmentByVisible();
        return v;
    }

    @Override
    protected void lazyLoad() {
        // Views must be found before init, since init and updUI write to them straight away.
        findViews();
        init();
        setListener();
    }

    private void findViews() {
        svUserInfo = (ScrollView) v.findViewById(R.id.svUserInfo);
        pbLayoutLoading = (ProgressBar) v.findViewById(R.id.pbLayoutLoading);
        llOperating = (LinearLayout) v.findViewById(R.id.llOperating);

        ciPhoto = (ImageView) v.findViewById(R.id.ciPhoto);
        tvUserName = (TextView) v.findViewById(R.id.tvUserName);
        tvUserGold = (TextView) v.findViewById(R.id.tvUserGold);
        pbLoading = (ProgressBar) v.findViewById(R.id.pbLoading);
        llUserInfo = (LinearLayout) v.findViewById(R.id.llUserInfo);
        tvVIP = (TextView) v.findViewById(R.id.tvVIP);
        llCredit = (LinearLayout) v.findViewById(R.id.llCredit);
    }

    private void updUI() {
        // tvUserName is assigned in findViews, so this skips the whole update while the views have
        // not been bound yet.
        if (tvUserName != null) {
            // The first handler receives the loaded EUser; the second runs when there is none and
            // shows the placeholder text with the credit row and VIP badge hidden.
            mainActivity.userUtils.getUserInfoHandle(new ISimpleValueHandle() {
                        @Override
                        public void handle(Object obj) {
                            EUser eUser = (EUser) obj;
                            llCredit.setVisibility(LinearLayout.VISIBLE);
                            pbLoading.setVisibility(View.INVISIBLE);
                            // Falls back to the title when the name is empty, e.g. name "" and
                            // title "T" shows "T".
                            if (TextUtils.isEmpty(eUser.name)) {
                                tvUserName.setText(eUser.title);
                            } else {
                                tvUserName.setText(eUser.name);
                            }
                            if (eUser.getIsVIP()) {
                                // A case-insensitive match of vipType against this fixed id picks
                                // the plain VIP icon; any other VIP type gets the other icon.
                                if ("6E5A842A-AE84-4201-9845-CA79D2BB8180".equalsIgnoreCase(eUser.vipType)) {
                                    tvVIP.setBackgroundResource(R.drawable.chaoyihui_vip_icon);
                                } else {
                                    tvVIP.setBackgroundResource(R.drawable.chaoyihui_svip_icon);
                                }
                                tvVIP.setVisibility(View.VISIBLE);
                                tvUserName
                                        .setTextColor(mainActivity
                                                .getResources()
                                                .getColorStateList(R.color.chaoyihui_item_text_color_vip));
                            } else {
                                tvVIP.setVisibility(View.GONE);
                                tvUserName
                                        .setTextColor(mainActivity.getResources().getColorStateList(
                                                R.color.chaoyihui_item_text_color1));
                            }
                            // Both balances go on one line, the wallet amount first passed through
                            // Utils.clearCero.
                            String userGold = "潮币: " + eUser.wealth;
                            userGold += "  钱包: " + Utils.clearCero(eUser.walletQuantity);
                            tvUserGold.setText(userGold);
                            PhotoUtils.updPhoto(mainActivity, ciPhoto);
                            // On the first call from init the VIP row does not exist yet, so its
                            // title is only set on later refreshes.
                            if (llVipItem != null) {
                                String vipTitle;
                                if (eUser.getIsVIP()) {
                                    vipTitle = "会员中心";
                                } else {
                                    vipTitle = "开通会员";
                                }
                                TextView tvText;
                                tvText = (TextView) llVipItem.findViewById(R.id.tvItemTitle);
                                tvText.setText(vipTitle);
                            }
                        }
                    }, new ISimpleHandle() {
                        @Override
                        public void handle() {
                            llCredit.setVisibility(LinearLayout.GONE);
                            pbLoading.setVisibility(View.GONE);
                            tvVIP.setVisibility(View.GONE);
                            tvUserName.setTextColor(getActivity().getResources().getColorStateList(
                                    R.color.chaoyihui_item_text_color2));
                            tvUserName.setText("未登录");
                            tvUserGold.setText("登录获取更多专享功能");
                            PhotoUtils.updPhoto(mainActivity, ciPhoto);
                        }
                    }, false);
        }
    }

    private void updInfoAndUI() {
        // The spinner is hidden again by updUI in either of its handlers.
        pbLoading.setVisibility(View.VISIBLE);
        // Fetches fresh user data on a new thread and redraws once it arrives; no failure handler
        // is passed.
        mainActivity.userUtils.updUserInfoHandleForNewThread(new ISimpleValueHandle() {
            @Override
            public void handle(Object obj) {
                updUI();
            }
        }, null);
    }

    private void init() {
        mainActivity = (MainActivity) getActivity();
        httpConnector = new HttpConnector();

        // Runs before any rows are added, so llVipItem is still null during this first draw.
        updUI();
        LayoutInflater inflater = mainActivity.getLayoutInflater();

        llUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMemberDataPerfect();
            }
        });

        // Rows are appended to llOperating in call order, which fixes their order on screen; the
        // trailing boolean differs per row and is passed through as is.
        LayoutUtil.addSimpleItem((ChaoYiHuiSubActivity) getActivity(), llOperating, inflater,
                AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_71.png", "个人信息", new ISimpleHandle() {
                    @Override
                    public void handle() {
                        goMemberDataPerfect();
                    }
                }, AppConstant.TOASTS_NULL, false);

        // Kept so updUI can switch this row's title between the join label and the member-centre
        // label.
        llVipItem = LayoutUtil.addSimpleItem((ChaoYiHuiSubActivity) getActivity(), llOperating, inflater,
                AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_5.png", "开通会员",
                new ISimpleHandle() {
                    @Override
                    public void handle() {
                        goBuyVIP();
                    }
                }, -1, true);

        llMessage = LayoutUtil.addSimpleItem((ChaoYiHuiSubActivity) getActivity(), llOperating, inflater,
                AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_9.png", "我的消息",
                new ISimpleHandle() {
                    @Override
                    public void handle() {
                        startActivity(new Intent(mainActivity, MsgActivity.class));
                    }
                }, AppConstant.TOASTS_NULL, false);

        // Must follow the creation of llMessage, otherwise the null check skips the badge.
        initUnreadMessagesNumber();

        LayoutUtil.addSimpleItem((ChaoYiHuiSubActivity) getActivity(), llOperating, inflater,
                AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_10.png", "在线客服",
                new ISimpleHandle() {
                    @Override
                    public void handle() {
                        startActivity(new Intent(mainActivity, FBActivity.class));
                    }
                }, AppConstant.TOASTS_NULL, true);

        // Its badge mirrors the identity reminder preference: tapping clears the preference and
        // the badge before opening the selector, and onVisible re-reads the preference on each
        // showing.
        llIdentitySelector = LayoutUtil.addSimpleItem((ChaoYiHuiSubActivity) getActivity(), llOperating, inflater,
                AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_86.png", "身份选择",
                new ISimpleHandle() {
                    @Override
                    public void handle() {
                        if (AppChaoYiHui.getSingleton().myPreferences.getIsRemindIdentitySelector()) {
                            AppChaoYiHui.getSingleton().myPreferences.setIsRemindIdentitySelector(false);
                            LayoutUtil.updBadgeView(llIdentitySelector, 0);
                        }
                        mainActivity.startActivity(new Intent(mainActivity, IdentitySelectorActivity.class));
                    }
                }, AppConstant.TOASTS_NULL, false);

        LayoutUtil.addSimpleItem((ChaoYiHuiSubActivity) getActivity(), llOperating, inflater,
                AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_69.png", "设置", new ISimpleHandle() {
                    @Override
                    public void handle() {
                        startActivity(new Intent(mainActivity, SettingsActivity.class));
                    }
                }, AppConstant.TOASTS_NULL, true);

        // The loading spinner is swapped for the content only after all fixed rows exist.
        pbLayoutLoading.setVisibility(View.GONE);
        svUserInfo.setVisibility(ScrollView.VISIBLE);
        checkShowItem();// 最后加入此项
    }

    private void initUnreadMessagesNumber() {
        if (llMessage != null) {
            // Reads the unread count from dataSupport and shows it as the row's badge; upd calls
            // this too so the badge can be refreshed from outside.
            int number = AppChaoYiHui.getSingleton().dataSupport.getUnreadMessagesNumber();
            LayoutUtil.updBadgeView(llMessage, number);
        }
    }

    private void setListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ciPhoto:
                PhotoUtils.goPhotoSetAutoVIP(mainActivity);
                break;
        default:
            break;
        }
    }

    private void goVIPActivities() {
        startActivity(new Intent(getActivity(), VIPZoneActivity.class));
    }

    @Override
    protected void onVisible() {
        // Acts only when user data is available: photo, a fresh fetch through updInfoAndUI, the
        // message badge and the grade display.
        mainActivity.userUtils.getUserInfoHandle(new ISimpleValueHandle() {
                    @Override
                    public void handle(Object obj) {
                        PhotoUtils.updPhoto(mainActivity, ciPhoto);
                        updInfoAndUI();
                        initUnreadMessagesNumber();
                        Utils.updGradeUPUI(llUserInfo);
                    }
                }, null, false);

        // Null before init runs; afterwards the badge shows 1 while the reminder preference is set
        // and 0 otherwise.
        if (llIdentitySelector != null) {
            if (AppChaoYiHui.getSingleton().myPreferences.getIsRemindIdentitySelector()) {
                LayoutUtil.updBadgeView(llIdentitySelector, 1);
            } else {
                LayoutUtil.updBadgeView(llIdentitySelector, 0);
            }
        }
    }

    @Override
    public void upd() {
        initUnreadMessagesNumber();
    }

    private void goBuyVIP() {
        // Members go to the VIP zone; non-members, and the case where no user is available, go to
        // the purchase screen.
        mainActivity.userUtils.getUserInfoHandle(new ISimpleValueHandle() {
            @Override
            public void handle(Object obj) {
                if (((EUser) obj).getIsVIP()) {
                    goVIPActivities();
                } else {
                    startActivity(new Intent(mainActivity, BuyVIPActivity.class));
                }
            }
        }, new ISimpleHandle() {
            @Override
            public void handle() {
                startActivity(new Intent(mainActivity, BuyVIPActivity.class));
            }
        }, false);
    }

    private void checkShowItem() {
        // The check through httpConnector runs on a plain thread and hands its result to the UI
        // thread, since views may only be added there.
        new Thread() {
            @Override
            public void run() {
                final boolean isShowProviderManager = httpConnector.getCheckProviderManager();
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // By the time the result arrives the fragment may be detached, so
                        // getActivity() is rechecked; the row is added last, after all fixed rows.
                        if (llOperating != null && getActivity() != null && isShowProviderManager) {
                            LayoutUtil.addSimpleItem((ChaoYiHuiSubActivity) getActivity(), llOperating, getActivity()
                                    .getLayoutInflater(),
                                    AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_0.png",
                                    "管理店铺", new ISimpleHandle() {
                                        @Override
                                        public void handle() {
                                            AppChaoYiHui.getSingleton().goProviderListByManager(mainActivity);
                                        }
                                    }, AppConstant.TOASTS_NULL, true);
                        }
                    }
                });
            }
        }.start();
    }

    private void goMemberDataPerfect() {
        // The third argument is true here, unlike the other lookups; the screen opens only if the
        // first handler is called.
        mainActivity.userUtils.getUserInfoHandle(new ISimpleValueHandle() {
            @Override
            public void handle(Object obj) {
                startActivity(new Intent(mainActivity, MemberDataPerfectActivity.class));
            }
        }, null, true);
    }
}
