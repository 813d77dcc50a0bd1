package com.lorleria.chaoyihui.interfaces;

import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;

/**
 * 列表页面的初始化处理接口, 包括页面内容与菜单的初始化.
 * 
 * @see ListUtils
 */
public interface IListViewInitHandle {

  /**
   * 初始化当前页面, 即对于传入的{@code View contentView}进行处理.
   * @param activity 当前Activity
   * @param contentView 当前的页面View
   * @param model 传入的数据model
   * @param utilInvoker 调用的ListUtils辅助类
   * @param httpConnecter HTTP网络请求辅助类
   * @param pageViewFlag 当前刷新的页面View标志
   * @return 返回当前页面对应的EPageView
   */
  public EPageView init(ChaoYiHuiSubActivity activity, View contentView, Object model, ListUtils utilInvoker,
    HttpConnector httpConnecter, int pageViewFlag);

  /**
   * 初始化当前的活动菜单.
   * @param actMenu 传入的菜单
   * @param pageViewFlag 当前刷新的页面View标志
   */
  public void initMenu(Menu actMenu, int pageViewFlag);

  /**
   * @return 获取当前的页面View
   */
  public EPageView getCurrentPageView();
}
