/*
 * Draws an on/off switch as a rounded track with a round thumb whose x follows thumbPosition, 0 at
 * the left and 1 at the right. Only setChecked and its animator write thumbPosition, and onDraw
 * only reads it. The thumb animates over 150ms when the state really changed on a shown, laid-out
 * view, and jumps otherwise.
 */
package com.lorleria.chaoyihui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角底槽加滑块，点击切换，滑块滑动到新位置.
 * Keeps CompoundButton's checked state and listener, so callers switch on getId() in
 * onCheckedChanged.
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = 0xFF4CD964;			//打开时底槽颜色
	private static final int COLOR_OFF = 0xFFCCCCCC;		//关闭时底槽颜色
	private static final int COLOR_THUMB = 0xFFFFFFFF;		//滑块颜色

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	/**
	 * 滑块位置：0关，1开
	 */
	private float thumbPosition;
	private ValueAnimator animator;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Removes the default check mark, so only the drawing in onDraw shows.
		setButtonDrawable(null);
		setClickable(true);
		// Starts the thumb at whatever state the super constructor set, for example from a checked
		// XML attribute.
		thumbPosition = isChecked() ? 1 : 0;
	}

	@Override
	public void setChecked(boolean checked) {
		// Read before super.setChecked, which updates isChecked().
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		// The super constructor may call this before the fields exist.
		if (paint == null) return;
		float target = checked ? 1 : 0;
		// Cancelling first lets a quick second toggle start from wherever the thumb stopped,
		// because thumbPosition still holds that value.
		if (animator != null) animator.cancel();
		if (changed && isShown() && getWidth() > 0) {
			animator = ValueAnimator.ofFloat(thumbPosition, target);
			animator.setDuration(150);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					thumbPosition = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
		} else {
			thumbPosition = target;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52x32dp plus padding; resolveSize lets an exact or smaller parent size win.
		int w = (int) (52 * density) + getPaddingLeft() + getPaddingRight();
		int h = (int) (32 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft(), top = getPaddingTop();
		float w = getWidth() - getPaddingRight() - left;
		float h = getHeight() - getPaddingBottom() - top;
		if (w <= 0 || h <= 0) return;
		float r = h / 2;
		rect.set(left, top, left + w, top + h);
		// The colour flips at the halfway point of the slide, not at its end.
		paint.setColor(thumbPosition >= 0.5f ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(rect, r, r, paint);
		float inset = h * 0.08f;
		// The thumb's centre travels w - h: with w 104 and h 64 it goes from left+32 at 0 to
		// left+72 at 1.
		float cx = left + r + (w - h) * thumbPosition;
		paint.setColor(COLOR_THUMB);
		canvas.drawCircle(cx, top + r, r - inset, paint);
	}
}
