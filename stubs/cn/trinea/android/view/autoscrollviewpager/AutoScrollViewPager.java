package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Stand-in for trinea's AutoScrollViewPager (android-auto-scroll-view-pager; no registry serves
 * it): a support ViewPager that, while started, moves to the next page every interval ms, going
 * back to the first after the last. With setStopScrollWhenTouch(true) a touch pauses it until the
 * finger lifts. Only the members the app calls.
 */
public class AutoScrollViewPager extends ViewPager {
	private static final long DEFAULT_INTERVAL = 1500;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scrollNext = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1) {
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			schedule();
		}
	};

	private long interval = DEFAULT_INTERVAL;
	private boolean isAutoScroll = false;
	private boolean isStopScrollWhenTouch = true;
	private boolean isPausedByTouch = false;

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
		if (isAutoScroll && !isPausedByTouch) {
			schedule();
		}
	}

	public void setStopScrollWhenTouch(boolean isStopScrollWhenTouch) {
		this.isStopScrollWhenTouch = isStopScrollWhenTouch;
	}

	/**
	 * Starts (or restarts) the scrolling: the next page comes one interval from now.
	 */
	public void startAutoScroll() {
		isAutoScroll = true;
		isPausedByTouch = false;
		schedule();
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		isPausedByTouch = false;
		handler.removeCallbacks(scrollNext);
	}

	private void schedule() {
		handler.removeCallbacks(scrollNext);
		if (isAutoScroll && !isPausedByTouch && getWindowToken() != null) {
			handler.postDelayed(scrollNext, interval);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isStopScrollWhenTouch && isAutoScroll) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				isPausedByTouch = true;
				handler.removeCallbacks(scrollNext);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				isPausedByTouch = false;
				schedule();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		// A pager off the screen scrolls no more; it goes on when it is attached again.
		handler.removeCallbacks(scrollNext);
		super.onDetachedFromWindow();
	}
}
