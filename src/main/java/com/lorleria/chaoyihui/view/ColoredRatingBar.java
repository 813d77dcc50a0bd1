/*
 * Draws five stars side by side, each separated by a gap of a quarter star. Every star is first
 * painted grey and then painted orange only over the part covered by the rating. onMeasure fixes
 * the wanted size from the default or exact star height. onSizeChanged computes the real star size
 * and gap and rebuilds the star path once. onDraw and onTouchEvent both rely on that star size and
 * gap. Programmatic and touch changes both go through updRating, which redraws and notifies the
 * listener.
 */
package com.lorleria.chaoyihui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 彩色星级评分控件：5颗星，按0~5的分值（可带小数）涂色.
 * Indicator mode (the default) only shows the rating; setIndicator(false) lets the user tap or drag
 * to choose whole stars.
 */
public class ColoredRatingBar extends View {

	/**
	 * 评分变化监听
	 */
	public interface OnRatingBarChangeListener {
		/**
		 * fromUser is true only for changes made by touch.
		 */
		void onRatingChanged(ColoredRatingBar ratingBar, double rating, boolean fromUser);
	}

	private static final int NUM_STARS = 5;
	private static final int COLOR_ON = 0xFFFF9900;			//已评分星颜色
	private static final int COLOR_OFF = 0xFFD5D5D5;		//未评分星颜色

	/**
	 * Kept within 0 to 5; setRating clamps it, and touch input gives whole numbers only.
	 */
	private double rating = 0;
	private boolean indicator = true;
	private OnRatingBarChangeListener onRatingBarChangeListener;

	private final Paint paintOn = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintOff = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path starPath = new Path();
	private final float defStarSize;						//wrap_content时的星大小
	private float starSize;
	private float starGap;

	public ColoredRatingBar(Context context) {
		this(context, null);
	}

	public ColoredRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintOn.setColor(COLOR_ON);
		paintOff.setColor(COLOR_OFF);
		// 18dp converted to pixels, e.g. 36 px at density 2.
		defStarSize = 18 * getResources().getDisplayMetrics().density;
	}

	public void setRating(double rating) {
		if (rating < 0) rating = 0;
		if (rating > NUM_STARS) rating = NUM_STARS;
		// The clamped value is stored as given, without rounding, so fractional ratings draw
		// partial stars.
		updRating(rating, false);
	}

	public double getRating() {
		return rating;
	}

	/**
	 * @param indicatorOnly true：只显示，false：可点击/拖动选择
	 */
	public void setIndicator(boolean indicatorOnly) {
		this.indicator = indicatorOnly;
	}

	public void setOnRatingBarChangeListener(OnRatingBarChangeListener l) {
		this.onRatingBarChangeListener = l;
	}

	private void updRating(double newRating, boolean fromUser) {
		// An unchanged rating neither redraws nor notifies, so a drag along one star reports only
		// once.
		if (newRating == rating) return;
		rating = newRating;
		invalidate();
		if (onRatingBarChangeListener != null)
			onRatingBarChangeListener.onRatingChanged(this, rating, fromUser);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int hPad = getPaddingLeft() + getPaddingRight();
		int vPad = getPaddingTop() + getPaddingBottom();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		float size = defStarSize;
		if (heightMode == MeasureSpec.EXACTLY) size = MeasureSpec.getSize(heightMeasureSpec) - vPad;
		// Five stars plus four quarter gaps make six star widths: at 36 px this is 180 + 36 = 216
		// px plus padding.
		int w = (int) Math.ceil(size * NUM_STARS + size / 4 * (NUM_STARS - 1)) + hPad;
		int h = (int) Math.ceil(size) + vPad;
		// resolveSize lets an exact or smaller parent limit override the wanted size.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float width = w - getPaddingLeft() - getPaddingRight();
		float height = h - getPaddingTop() - getPaddingBottom();
		// Stars and gaps (a quarter star each) share the width; the height caps the star size.
		starSize = Math.max(0, Math.min(height, width / (NUM_STARS + (NUM_STARS - 1) / 4f)));
		starGap = starSize / 4;
		buildStar(starSize);
	}

	/* 以(0,0)为左上角的五角星 */
	private void buildStar(float size) {
		starPath.reset();
		// The inner radius is 0.4 of the outer one, which sets how deep the star's notches are.
		float r = size / 2, ri = r * 0.4f;
		for (int i = 0; i < 10; i++) {
			// Ten points spaced 36° apart, starting at the top (-90°), alternate between outer
			// tips and inner corners.
			double a = Math.PI / 5 * i - Math.PI / 2;
			float rr = i % 2 == 0 ? r : ri;
			// Moving the centre down by a tenth of r puts the top tip at 0.1r and the lowest tips
			// near 1.91r, so the star sits inside the size-by-size box.
			float x = (float) (r + rr * Math.cos(a)), y = (float) (r * 1.1f + rr * Math.sin(a));
			if (i == 0) starPath.moveTo(x, y);
			else starPath.lineTo(x, y);
		}
		starPath.close();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centres the stars vertically when the height is larger than the star size.
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - starSize) / 2;
		for (int i = 0; i < NUM_STARS; i++) {
			float left = getPaddingLeft() + i * (starSize + starGap);
			// save/restore keeps each star's translation and clip from affecting the next star.
			canvas.save();
			canvas.translate(left, top);
			canvas.drawPath(starPath, paintOff);
			// A star is coloured over the part the rating covers, e.g. 4.3 fills four stars and 30% of the fifth.
			double fill = Math.min(1, Math.max(0, rating - i));
			if (fill > 0) {
				canvas.clipRect(0, 0, (float) (starSize * fill), starSize);
				canvas.drawPath(starPath, paintOn);
			}
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In indicator mode, or when disabled, touches go to the normal View handling and the
		// rating stays unchanged.
		if (indicator || !isEnabled()) return super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from taking over a sideways drag. There is no break, so the
			// down event also sets the rating.
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Whole stars: touching anywhere on the third star gives 3.
			float x = event.getX() - getPaddingLeft();
			// Each star and the gap after it count as one slot: with 40 px stars and 10 px gaps, x
			// = 105 gives ceil(2.1) = 3, and x = 45 in the first gap gives 1.
			int stars = x <= 0 ? 0 : (int) Math.ceil(x / (starSize + starGap));
			updRating(Math.min(NUM_STARS, stars), true);
			return true;
		default:
			return true;
		}
	}
}
