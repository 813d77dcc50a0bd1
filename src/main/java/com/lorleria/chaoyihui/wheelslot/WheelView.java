/*
 * Draws a vertical reel of adapter item views around a current item, shifted by a fraction of an
 * item while an animated scroll runs. scroll builds a ValueAnimator whose value is added to the
 * start item. Each frame splits that position into the nearest whole item, which becomes
 * currentItem and fires the changed listeners, and a remainder in offset, which shifts every row
 * in onDraw. Only the animator held in scroller may change state, so stopping or replacing a
 * scroll leaves the old animator's callbacks with nothing to do. Item views come from the adapter
 * per drawing slot, are reused through itemViews, and are measured, laid out and drawn by hand
 * onto the canvas.
 */
package com.lorleria.chaoyihui.wheelslot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.lorleria.chaoyihui.wheelslot.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 老虎机滚轴：竖向排列适配器的条目，当前条目居中，可循环，scroll(n, ms)动画滚过n个条目.
 * The item views come from the adapter and are drawn by this view; they are never attached.
 */
public class WheelView extends View {

	/**
	 * wrap_content时显示的条目数
	 */
	private static final int DEF_VISIBLE_ITEMS = 3;

	private WheelViewAdapter viewAdapter;
	/**
	 * Changed only through changeCurrentItem, so the listeners see every change.
	 */
	private int currentItem = 0;
	/**
	 * 滚动中超出当前条目的部分（以条目为单位，-0.5~0.5）
	 */
	private float offset = 0;
	private boolean isCyclic = false;
	/**
	 * True from the start of scroll until its animator ends or is stopped; while it is set,
	 * onDataChanged leaves currentItem alone.
	 */
	private boolean isScrolling = false;
	/**
	 * The running scroll animation, or null; the update and end listeners compare themselves with
	 * it.
	 */
	private ValueAnimator scroller;

	/**
	 * 传给适配器的父布局，只用于生成条目，不显示
	 */
	private final LinearLayout itemsParent;
	/**
	 * 每个绘制位置上复用的条目
	 */
	private final List<View> itemViews = new ArrayList<View>();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/**
	 * Both a change and an invalidation of the adapter's data check currentItem again and
	 * remeasure.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			onDataChanged();
		}

		@Override
		public void onInvalidated() {
			onDataChanged();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		// The observer moves with the adapter, so an adapter that has been replaced no longer
		// triggers relayouts here.
		if (viewAdapter != null) viewAdapter.unregisterDataSetObserver(dataObserver);
		viewAdapter = adapter;
		if (viewAdapter != null) viewAdapter.registerDataSetObserver(dataObserver);
		onDataChanged();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 直接定位到指定条目（停止正在进行的滚动）
	 */
	public void setCurrentItem(int index) {
		// An empty or missing adapter has nothing to select.
		if (getItemsCount() == 0) return;
		stopScrolling();
		offset = 0;
		changeCurrentItem(normalize(index));
		invalidate();
	}

	/**
	 * 滚动
	 * @param itemsToScroll 滚过的条目数
	 * @param time 毫秒
	 */
	public void scroll(int itemsToScroll, int time) {
		int count = getItemsCount();
		if (count == 0) return;
		stopScrolling();
		final int start = currentItem;
		int target = start + itemsToScroll;
		// Non-cyclic wheels stop at the ends: on 10 items, scrolling 5 from item 8 ends at 9 and
		// travels only 1.
		if (!isCyclic) target = Math.max(0, Math.min(count - 1, target));
		final int distance = target - start;

		// Animates the distance in items, not pixels; DecelerateInterpolator slows it toward the
		// end.
		final ValueAnimator animator = ValueAnimator.ofFloat(0, distance);
		animator.setDuration(time);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (scroller != animation) return;
				float position = start + (Float) animation.getAnimatedValue();
				// Rounding keeps offset within -0.5 to 0.5: at position 3.7 the current item is 4
				// and offset is -0.3, so every row is drawn 0.3 rows lower.
				int item = Math.round(position);
				offset = position - item;
				// normalize wraps cyclic positions, so a scroll past the last item cycles the
				// current item instead of stopping.
				changeCurrentItem(normalize(item));
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// A scroll stopped by setCurrentItem or a newer scroll ends silently.
				if (scroller != animation) return;
				scroller = null;
				offset = 0;
				// The wheel ends exactly itemsToScroll items further, e.g. 203 items on 20 from 0 gives 3.
				changeCurrentItem(normalize(start + distance));
				isScrolling = false;
				invalidate();
				// Iterates over a copy, so a listener that adds another listener does not disturb
				// the loop.
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingFinished(WheelView.this);
				}
			}
		});
		// Set before start, so the first update frame passes the scroller check.
		scroller = animator;
		isScrolling = true;
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingStarted(this);
		}
		animator.start();
	}

	private void stopScrolling() {
		if (scroller != null) {
			// scroller is cleared before cancel because cancel can call onAnimationEnd at once,
			// and that listener must see a stopped scroll.
			ValueAnimator animator = scroller;
			scroller = null;
			animator.cancel();
		}
		isScrolling = false;
		offset = 0;
	}

	private void changeCurrentItem(int index) {
		// The same index means no listener calls.
		if (index == currentItem) return;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	private void onDataChanged() {
		int count = getItemsCount();
		// Only an out-of-range item is clamped or wrapped, and never during a scroll, whose end
		// sets the item anyway.
		if (count > 0 && (currentItem < 0 || currentItem >= count) && !isScrolling) {
			changeCurrentItem(normalize(currentItem));
		}
		requestLayout();
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/* 循环时取模，否则限制在范围内 */
	private int normalize(int index) {
		int count = getItemsCount();
		if (count == 0) return 0;
		// The double modulo keeps negatives in range: -1 on 20 items gives ((-1 % 20) + 20) % 20 =
		// 19.
		if (isCyclic) return ((index % count) + count) % count;
		return Math.max(0, Math.min(count - 1, index));
	}

	/* 取第slot个绘制位置上的条目视图 */
	private View obtainItem(int slot, int index) {
		int count = getItemsCount();
		// Off the ends of a non-cyclic wheel the adapter's empty item fills the slot;
		// AbstractWheelAdapter returns null for it, and callers skip null views.
		boolean isValid = count > 0 && (isCyclic || (index >= 0 && index < count));
		while (itemViews.size() <= slot) itemViews.add(null);
		// itemViews grows with null slots, so each drawing position hands its previous view back
		// to the adapter as convertView.
		View convertView = itemViews.get(slot);
		View view = isValid ? viewAdapter.getItem(normalize(index), convertView, itemsParent)
				: viewAdapter.getEmptyItem(convertView, itemsParent);
		itemViews.set(slot, view);
		return view;
	}

	private void measureItem(View view, int maxWidth) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// A fixed size in the layout params wins; otherwise the width is capped by maxWidth, where
		// 0 means no cap, and the height is left free.
		int wSpec = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: (maxWidth > 0 ? MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int hSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(wSpec, hSpec);
		// Laying the view out at 0,0 gives a view outside the view tree its size; onDraw places it
		// by translating the canvas.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemWidth = 0, itemHeight = 0;
		if (getItemsCount() > 0) {
			// The wheel's size comes from the current item alone, and onDraw also spaces every row
			// by this one item's height.
			View view = obtainItem(0, currentItem);
			if (view != null) {
				measureItem(view, MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthMeasureSpec));
				itemWidth = view.getMeasuredWidth();
				itemHeight = view.getMeasuredHeight();
			}
		}
		int w = itemWidth + getPaddingLeft() + getPaddingRight();
		// Three rows tall unless the parent fixes the height.
		int h = itemHeight * DEF_VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) return;
		int left = getPaddingLeft(), top = getPaddingTop();
		int contentWidth = getWidth() - left - getPaddingRight();
		int contentHeight = getHeight() - top - getPaddingBottom();
		View centre = obtainItem(0, currentItem);
		if (centre == null) return;
		measureItem(centre, contentWidth);
		int itemHeight = centre.getMeasuredHeight();
		if (itemHeight <= 0 || contentHeight <= 0) return;

		float centreY = top + contentHeight / 2f;
		// Enough items above and below the current one to fill the height while it moves.
		int half = (int) Math.ceil(contentHeight / 2f / itemHeight) + 1;
		canvas.save();
		// Rows that reach into the padding are clipped there rather than drawn over it.
		canvas.clipRect(left, top, left + contentWidth, top + contentHeight);
		int slot = 0;
		for (int i = -half; i <= half; i++) {
			View view = obtainItem(slot++, currentItem + i);
			if (view == null) continue;
			measureItem(view, contentWidth);
			// Row i's centre sits i - offset rows from the middle; at offset 0.2 the current row's
			// centre is 0.2 rows above the middle.
			float itemTop = centreY + (i - offset) * itemHeight - itemHeight / 2f;
			canvas.save();
			canvas.translate(left + (contentWidth - view.getMeasuredWidth()) / 2f, itemTop);
			view.draw(canvas);
			canvas.restore();
		}
		canvas.restore();
	}
}
