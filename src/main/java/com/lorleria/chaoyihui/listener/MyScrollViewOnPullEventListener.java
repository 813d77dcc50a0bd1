/*
 * Writes the pull-to-refresh loading labels for a ScrollView, switching texts on pull direction.
 * Pull-up uses load-more wording and every other mode uses refresh wording. Both branches append
 * one shared timestamp, taken at construction and renewable via initDateTime, to the last-updated
 * label.
 */
package com.lorleria.chaoyihui.listener;

import android.text.format.DateUtils;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.lorleria.chaoyihui.AppChaoYiHui;

public class MyScrollViewOnPullEventListener implements OnPullEventListener<ScrollView> {
  /**
   * The one timestamp read by both direction branches of onPullEvent.
   */
  private String lastUpdateTime;

  public MyScrollViewOnPullEventListener() {
    initDateTime();
  }

  /**
   * Overwrites the timestamp with the current moment as abbreviated date and time, using the
   * application singleton as context.
   */
  public void initDateTime() {
    lastUpdateTime = DateUtils.formatDateTime(AppChaoYiHui.getSingleton(), System.currentTimeMillis(),
      DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
  }

  /**
   * Labels are rewritten on each event from direction alone; the state argument plays no part.
   */
  @Override
  public void onPullEvent(final PullToRefreshBase<ScrollView> refreshView, final State state, final Mode direction) {
    // Only pull-up selects the load texts; any other mode gets the refresh texts.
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
