package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Stand-in for the changed PullToRefreshGridView of Android-PullToRefresh 2.1.1 that the app was
 * built against (that changed copy is served nowhere; the build leaves the apklib's own copy of
 * this file out). A pull-to-refresh GridView written on the served library's base classes, plus
 * the three members the changed copy adds: setHeaderLoadingAndFooterFont (text colour of the header
 * and footer loading layouts), setHeaderLoadingAndFooterLayoutBackground (their background colour)
 * and setNumColumns (the grid's column count).
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		final GridView gv = new InternalGridView(context, attrs);
		gv.setId(R.id.gridview);
		return gv;
	}

	/**
	 * Sets the colour of the texts (label and sub label) of the header and footer loading layouts.
	 * 
	 * @param colorRes a colour resource, e.g. R.color.white
	 */
	public void setHeaderLoadingAndFooterFont(int colorRes) {
		int color = getResources().getColor(colorRes);
		for (LoadingLayout layout : new LoadingLayout[] { getHeaderLayout(), getFooterLayout() }) {
			((TextView) layout.findViewById(R.id.pull_to_refresh_text)).setTextColor(color);
			((TextView) layout.findViewById(R.id.pull_to_refresh_sub_text)).setTextColor(color);
		}
	}

	/**
	 * Sets the background colour of the header and footer loading layouts.
	 * 
	 * @param colorRes a colour resource, e.g. R.color.white
	 */
	public void setHeaderLoadingAndFooterLayoutBackground(int colorRes) {
		int color = getResources().getColor(colorRes);
		getHeaderLayout().setBackgroundColor(color);
		getFooterLayout().setBackgroundColor(color);
	}

	/**
	 * Sets the number of columns of the grid.
	 */
	public void setNumColumns(int numColumns) {
		getRefreshableView().setNumColumns(numColumns);
	}

	final class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
					scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

			// Moves the header or footer into view when the grid is pulled past its edge
			OverscrollHelper.overScrollBy(PullToRefreshGridView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

			return returnValue;
		}
	}
}
