/*
 * Sets the pull-to-refresh loading labels of a ListView by pull direction: pulling up shows
 * load-more texts, and any other mode shows refresh texts. A single timestamp, stamped at
 * construction and renewable through initDateTime, is appended to the last-updated label in both
 * branches.
 */
package com.lorleria.chaoyihui.listener;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.lorleria.chaoyihui.AppChaoYiHui;

public class MyListViewOnPullEventListener implements OnPullEventListener<ListView> {
  /**
   * Shared by both branches, so loading and refreshing display the same moment.
   */
  private String lastUpdateTime;

  public MyListViewOnPullEventListener() {
    initDateTime();
  }

  /**
   * Re-stamps with the current time as abbreviated date plus time; the next pull event shows the
   * new value.
   */
  public void initDateTime() {
    lastUpdateTime = DateUtils.formatDateTime(AppChaoYiHui.getSingleton(), System.currentTimeMillis(),
      DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
  }

  /**
   * Runs on each pull event; state is ignored, and only direction picks which label set is
   * written.
   */
  @Override
  public void onPullEvent(final PullToRefreshBase<ListView> refreshView, final State state, final Mode direction) {
    // Pull-up gets load texts; every other mode, including pull-down, takes the else branch.
    if (direction == Mode.PULL_UP_TO_REFRESH) {
      // 上拉刷新
      refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载..");// 刷新时

      refreshView.getLoadingLayoutProxy().setPullLabel("上拉查看更多");// 下来达到一定距离时，显示的提示

      refreshView.getLoadingLayoutProxy().setReleaseLabel("释放立即加载");// 释放时

      refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近加载：" + lastUpdateTime);// 最近更新时间

    } else {
      // 下拉刷新
      refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新..");// 刷新时

      refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 下来达到一定距离时，显示的提示

      refreshView.getLoadingLayoutProxy().setReleaseLabel("释放立即刷新");// 释放时

      refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + lastUpdateTime);// 最近更新时间
    }
  }

}
