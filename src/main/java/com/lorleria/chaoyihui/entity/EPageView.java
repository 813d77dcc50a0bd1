/*
 * Holds the state of one paged list page: its parent view, typed data list and adapter, paging
 * counters, pull-to-refresh grid, progress and empty-tip views, and handler fields for selection,
 * pause, resume, back press, data loading, menu and item clicks. It is generic over the item type
 * T and has no logic of its own, so every field is read and set directly.
 */
package com.lorleria.chaoyihui.entity;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueReturnHandle;
import com.lorleria.chaoyihui.listener.MyGridViewOnPullEventListener;

import java.util.List;

public class EPageView<T> {
    public View viewParent;
    public List<T> datas;
    public BaseAdapter adapter;

    public MyGridViewOnPullEventListener pageOnPullEventListener;// 列表刷新事件
    public String querySearch;// 传递过来的参数
    /**
     * Starts at 0; nothing in this class changes it or page.
     */
    public int loadCount = 0;// 加载次数
    public int page;// 当前加载页
    public boolean isResumeNotifyDataSetChanged = true;//是否页面状态变化时更新
    public boolean isShowEmptyTips = true;// 空的时候是否显示提示语
    public boolean isLastLoad = false;// 是否最后一次加载

    public EListClass eNewsClass;// 内容分类
    public TextView tvEmptyTips;
    public TextView tvTabItem;
    public ProgressBar pbLoading;// 进度条
    public PullToRefreshGridView ptrgvList;

    //代理函数
    public ISimpleHandle onSelectTypeHandle;
    public ISimpleHandle onPauseHandle;
    public ISimpleHandle onResumeHandle;
    public ISimpleHandle onPageSelectedHandle;//页面被选中的时候
    public ISimpleReturnHandle onBackPressedHandle;
    public ISimpleValue2ReturnHandle loadDatasHandle;
    public ISimpleValueHandle loadDatasOKHandle;
    public ISimpleValueReturnHandle onMenuItemClickHandle;
    public ISimpleValueHandle onItemClickHandle;
    /**
     * Defaults to true, like the resume-refresh and empty-tip flags, while isLastLoad defaults to
     * false.
     */
    public boolean isAutoInit=true;
}
