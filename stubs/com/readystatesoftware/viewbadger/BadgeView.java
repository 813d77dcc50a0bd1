package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for readystatesoftware's BadgeView (android-viewbadger; no registry serves it): a small
 * text badge drawn over the top-right corner of a target view, hidden until show(). The target is
 * put in a FrameLayout that takes its place (and its layout params) in its parent; later badges on
 * the same target share that frame. setBadgeMargin moves the badge in from the right and top
 * edges. Only the members the app calls; text, size and background are the TextView's own.
 */
public class BadgeView extends TextView {
	private final View target;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
		setVisibility(View.GONE);
		attachToTarget();
	}

	private void attachToTarget() {
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout frame;
		if (parent instanceof BadgeFrame) {
			frame = (BadgeFrame) parent;
		} else {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parent.removeViewAt(index);
			frame = new BadgeFrame(getContext());
			parent.addView(frame, index, targetParams);
			frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * @param horizontal px from the target's right edge
	 * @param vertical px from the target's top edge
	 */
	public void setBadgeMargin(int horizontal, int vertical) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
			frameParams.rightMargin = horizontal;
			frameParams.topMargin = vertical;
			setLayoutParams(frameParams);
		}
	}

	/**
	 * The frame that holds a target and its badges.
	 */
	private static class BadgeFrame extends FrameLayout {
		BadgeFrame(Context context) {
			super(context);
		}
	}
}
