/*
 * Builds an Android tab fragment that shows a scrollable list of menu entries, each opening
 * another screen when tapped. The view is inflated when the fragment is created, but finding views
 * and adding the two fixed entries wait until lazyLoad runs. Each time the tab becomes visible,
 * onVisible clears and rebuilds an upper block of five entries. UserUtils.getUserIdentity() picks
 * the block: value 1 gets setHometown's entries, and any other value gets setEarn's. Several
 * entries, when tapped, query dataSupport with a numeric ID and pick the launch argument from
 * whether that count is above zero.
 */
package com.lorleria.chaoyihui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ActivitiesCharityActivity;
import com.lorleria.chaoyihui.ActivitiesCommunityActivity;
import com.lorleria.chaoyihui.ActivitiesFunActivity;
import com.lorleria.chaoyihui.ActivitiesOtherActivity;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.MainActivity;
import com.lorleria.chaoyihui.MemberActivitiesActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.LayoutUtil;
import com.lorleria.chaoyihui.util.UserUtils;

/**
 * 资讯领域
 */
public class FragmentNews extends LazyFragment implements View.OnClickListener {
    private ProgressBar pbLayoutLoading;//提示
    private ScrollView svLayout;//主layout滚动区域

    private LinearLayout llItems;//中间内容区域
    /**
     * Kept from the return value of addSimpleItem so onVisible can refresh its badge each time the
     * tab is shown.
     */
    private LinearLayout llItemActive;//"找乐"选项, 用于更新角标
    /**
     * Cleared and refilled on every onVisible call, so its children reflect the identity read at
     * that moment.
     */
    private LinearLayout llFirstItems;//按身份显示的选项区域

    /**
     * Set in init by casting getActivity(), so the host must be a MainActivity or the cast throws.
     */
    private MainActivity mainActivity;//上级Activity

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // tag and v are inherited from LazyFragment, and v must be assigned before
        // initFragmentByVisible, because findViews later reads every view from it.
        tag = 2;
        // Inflated with a null parent, so no layout parameters from container reach the root view.
        v = inflater.inflate(R.layout.chaoyihui_fragment_news, null);
        initFragmentByVisible();
        return v;
    }

    @Override
    protected void lazyLoad() {
        // Order matters: init uses the fields that findViews assigns and would hit null views if
        // it ran first.
        findViews();
        init();
        setListener();
    }

    private void findViews() {
        pbLayoutLoading = (ProgressBar) v.findViewById(R.id.pbLayoutLoading);
        svLayout = (ScrollView) v.findViewById(R.id.svLayout);

        llItems = (LinearLayout) v.findViewById(R.id.llItems);
        llFirstItems = (LinearLayout) v.findViewById(R.id.llFirstItems);
    }

    private void init() {
        mainActivity = (MainActivity) getActivity();
        llItemActive = LayoutUtil.addSimpleItem(mainActivity, llItems, mainActivity.getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_72.png", "找乐", new ISimpleHandle() {
            @Override
            public void handle() {
                startActivity(new Intent(mainActivity, ActivitiesFunActivity.class));
            }
        }, AppConstant.TOASTS_NULL, false);
        LayoutUtil.addSimpleItem(mainActivity, llItems, mainActivity.getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_73.png", "其他", new ISimpleHandle() {
            @Override
            public void handle() {
                startActivity(new Intent(mainActivity, ActivitiesOtherActivity.class));
            }
        }, AppConstant.TOASTS_NULL, true);

        // The loading indicator is hidden and the content shown only after both fixed entries have
        // been added.
        pbLayoutLoading.setVisibility(View.GONE);
        svLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Registers nothing, and the switch in onClick has no cases, so any click routed there does
     * nothing.
     */
    private void setListener() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onVisible() {
        // Refreshes the badge on the entry kept in llItemActive, and the literal numbers are
        // handed to LayoutUtil unchanged.
        LayoutUtil.updBadgeView(llItemActive, 2, 3, 4, 5, 6);
        // Without this clear, every visit would append five more entries below the earlier ones.
        llFirstItems.removeAllViews();
        // Only identity value 1 takes the first branch, and every other value falls through to
        // setEarn.
        if (UserUtils.getUserIdentity() == 1) {
            //有身份的显示选项
            setHometown();
        } else {
            //没有身份的显示选项
            setEarn();
        }
    }

    /**
     * Left empty, so outside calls to upd do not refresh this fragment.
     */
    @Override
    public void upd() {

    }

    /**
     * 有身份的显示选项
     */
    private void setHometown() {
        //潮人超市
        LayoutUtil.addSimpleItem(mainActivity, llFirstItems, mainActivity.getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_2.png", "潮汕新闻", new ISimpleHandle() {
            @Override
            public void handle() {
                AppChaoYiHui.getSingleton().goChaoRenChaoShiActivity(mainActivity);
            }
        }, 11, true);
        /**美食地图*/
        String title = "美食地图";
        // The title falls back to 潮汕味道 when the stored RegionalID or RegionalName is null or
        // empty, or when RegionalID equals the fixed identifier ignoring case. Otherwise 美食地图
        // stays. TextUtils.isEmpty treats null and empty alike, but getLocation() itself must
        // return an object.
        if (TextUtils.isEmpty(AppChaoYiHui.getSingleton().myPreferences.getLocation().RegionalID) || TextUtils.isEmpty(AppChaoYiHui.getSingleton().myPreferences.getLocation().RegionalName) || "ACC99CD8-AA0A-4744-9F95-20B8CF7686F3".equalsIgnoreCase(AppChaoYiHui.getSingleton().myPreferences.getLocation().RegionalID)) {
            title = "潮汕味道";
        }
        // The numeric argument (1) is the same ID the tap handler queries below, and the same
        // pairing holds for 7, 8 and 10 in later entries.
        LayoutUtil.addSimpleItem(mainActivity, llFirstItems, mainActivity.getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_1.png", title, new ISimpleHandle() {
            @Override
            public void handle() {
                // A count above zero passes 3 to goFoodMap, and zero or less passes -1. For
                // example, a count of 2 launches with 3. Both branches pass the same identifier
                // string.
                if (AppChaoYiHui.getSingleton().dataSupport.getToastForToastIDAndRegionalID(1) > 0) {
                    //开启
                    AppChaoYiHui.getSingleton().goFoodMap(mainActivity, 3, "E39AA477-487C-4B8D-8573-4F4891E12FE3");
                } else {
                    AppChaoYiHui.getSingleton().goFoodMap(mainActivity, -1, "E39AA477-487C-4B8D-8573-4F4891E12FE3");
                }
            }
        }, 1, false);
        //旅游地图
        LayoutUtil.addSimpleItem(mainActivity, llFirstItems, mainActivity.getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_85.png", "潮汕景点", new ISimpleHandle() {
            @Override
            public void handle() {
                // Same pattern as the entry above, with ID 7 and a different identifier.
                if (AppChaoYiHui.getSingleton().dataSupport.getToastForToastIDAndRegionalID(7) > 0) {
                    //开启
                    AppChaoYiHui.getSingleton().goFoodMap(mainActivity, 3, "782D2848-255F-4BCA-9A12-12D010BD320D");
                } else {
                    AppChaoYiHui.getSingleton().goFoodMap(mainActivity, -1, "782D2848-255F-4BCA-9A12-12D010BD320D");
                }
            }
        }, 7, true);
        //特产街
        LayoutUtil.addSimpleItem(mainActivity, llFirstItems, mainActivity.getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_74.png", "潮汕特产", new ISimpleHandle() {
            @Override
            public void handle() {
                // For ID 8, goShop gets 1 when the count is positive and -1 otherwise.
                if (AppChaoYiHui.getSingleton().dataSupport.getToastForToastIDAndRegionalID(8) > 0) {
                    AppChaoYiHui.getSingleton().goShop(mainActivity, 1);
                } else {
                    AppChaoYiHui.getSingleton().goShop(mainActivity, -1);
                }
            }
        }, 8, false);
        //关注公益
        LayoutUtil.addSimpleItem(mainActivity, llFirstItems, mainActivity.getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_77.png", "潮汕公益", new ISimpleHandle() {
            @Override
            public void handle() {
                // Uses getActivity() instead of mainActivity, and both refer to the same host
                // while the fragment is attached.
                startActivity(new Intent(getActivity(), ActivitiesCharityActivity.class));
            }
        }, 9, true);
    }

    /**
     * 没有身份的显示选项
     */
    private void setEarn() {
        //我的战绩
        LayoutUtil.addSimpleItem(mainActivity, llFirstItems, mainActivity.getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_80.png", "我的战绩", new ISimpleHandle() {
            @Override
            public void handle() {
                // Delegates to goMyGoods, which fetches user info before opening the screen.
                goMyGoods();
            }
        }, AppConstant.TOASTS_NULL, true);
        //周边钱包
        LayoutUtil.addSimpleItem(mainActivity, llFirstItems, mainActivity.getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_81.png", "周边钱包", new ISimpleHandle() {
            @Override
            public void handle() {
                startActivity(new Intent(mainActivity, ActivitiesCommunityActivity.class));
            }
        }, AppConstant.TOASTS_NULL, false);
        //限时抢购
        LayoutUtil.addSimpleItem(mainActivity, llFirstItems, mainActivity.getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_82.png", "马上开抢", new ISimpleHandle() {
            @Override
            public void handle() {
                // For ID 10, a positive count passes 1 to goLimitBuyActivity, otherwise 0.
                if (AppChaoYiHui.getSingleton().dataSupport.getToastForToastIDAndRegionalID(10) > 0) {
                    AppChaoYiHui.getSingleton().goLimitBuyActivity(getActivity(), 1);
                } else {
                    AppChaoYiHui.getSingleton().goLimitBuyActivity(getActivity(), 0);
                }
            }
        }, 10, true);
        //我要潮币(潮币活动)
        LayoutUtil.addSimpleItem(mainActivity, llFirstItems, mainActivity.getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_83.png", "我要潮币", new ISimpleHandle() {
            @Override
            public void handle() {
                startActivity(new Intent(mainActivity, MemberActivitiesActivity.class));
            }
        }, AppConstant.TOASTS_NULL, false);
        //跳蚤市场
        LayoutUtil.addSimpleItem(mainActivity, llFirstItems, mainActivity.getLayoutInflater(), AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_icon_84.png", "跳蚤市场", new ISimpleHandle() {
            @Override
            public void handle() {
                AppChaoYiHui.getSingleton().goFreeTrade(mainActivity);
            }
        }, AppConstant.TOASTS_NULL, true);
    }

    /**
     * Opening the screen waits for the callback from getUserInfoHandle, so if that callback never
     * fires, nothing opens; the null and true arguments are passed straight through.
     */
    private void goMyGoods() {
        mainActivity.userUtils.getUserInfoHandle(new ISimpleValueHandle() {
            @Override
            public void handle(Object value) {
                // The callback ignores value and always opens the screen with 0.
                AppChaoYiHui.getSingleton().goMyGoodsActivity(getActivity(), 0);
            }
        }, null, true);
    }

}
