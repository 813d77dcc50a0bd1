/*
 * Sets the pull-to-refresh loading labels of a GridView according to pull direction. Pulling up
 * shows load-more texts and any other mode shows refresh texts. Two separate formatted timestamps
 * back the last-updated label, one per branch. Both are stamped at construction and can be
 * re-stamped independently through the two public init methods, while the event handler only reads
 * them.
 */
package com.lorleria.chaoyihui.listener;

import android.text.format.DateUtils;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.lorleria.chaoyihui.AppChaoYiHui;

public class MyGridViewOnPullEventListener implements OnPullEventListener<GridView> {
  /**
   * Timestamp appended in the pull-up branch; only initDateTime assigns it.
   */
  private String lastLoadTime;
  /**
   * Timestamp appended in the pull-down branch; only initDateTime2 assigns it.
   */
  private String lastUpdateTime;

  /**
   * Stamping both here means neither label ever concatenates a null reference.
   */
  public MyGridViewOnPullEventListener() {
    initDateTime();
    initDateTime2();
  }

  /**
   * Formats the current moment as abbreviated date plus time, using the application singleton as
   * context.
   */
  public void initDateTime() {
    lastLoadTime = DateUtils.formatDateTime(AppChaoYiHui.getSingleton(), System.currentTimeMillis(),
      DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
  }

  /**
   * Same formatting as initDateTime, but it only touches the pull-down timestamp, so the two
   * labels can diverge.
   */
  public void initDateTime2() {
    lastUpdateTime = DateUtils.formatDateTime(AppChaoYiHui.getSingleton(), System.currentTimeMillis(),
      DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
  }

  /**
   * The label set is chosen by direction alone; state is not consulted.
   */
  @Override
  public void onPullEvent(final PullToRefreshBase<GridView> refreshView, final State state, final Mode direction) {
    // Any mode other than pull-up, such as pull-down, falls through to the refresh texts.
    if (direction == Mode.PULL_UP_TO_REFRESH) {
      // 上拉刷新
      refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载..");// 刷新时

      refreshView.getLoadingLayoutProxy().setPullLabel("上拉查看更多");// 下来达到一定距离时，显示的提示

      refreshView.getLoadingLayoutProxy().setReleaseLabel("释放立即加载");// 释放时

      refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近加载：" + lastLoadTime);// 最近更新时间

    } else {
      // 下拉刷新
      refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新..");// 刷新时

      refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 下来达到一定距离时，显示的提示

      refreshView.getLoadingLayoutProxy().setReleaseLabel("释放立即刷新");// 释放时

      refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + lastUpdateTime);// 最近更新时间
    }
  }

}
