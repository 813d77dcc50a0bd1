/*
 * Draws a vertical bar of the adapter's section labels along the right edge of the list and turns
 * touches on it into jumps. A press inside the bar starts indexing. Each move maps the finger's y
 * to a section and selects that section's first position. Lifting or cancelling ends indexing. The
 * bar is drawn and takes touches only while setFastScrollEnabled(true) is in effect and the
 * adapter is a SectionIndexer with at least one section. Drawing, touch handling and jumpToSection
 * all rebuild the same bar rectangle from the current size, so they agree on where each letter
 * sits.
 */
package com.lorleria.chaoyihui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 带字母索引条的列表：右侧显示适配器(SectionIndexer)的分组字母，按住字母跳到该组.
 * setFastScrollEnabled(true) turns the bar on in place of the platform fast scroller. Without
 * sections (no data yet) nothing is drawn.
 */
public class IndexableListView extends ListView {

	private boolean isIndexEnabled = false;
	private boolean isIndexing = false;			//正在按住索引条
	/**
	 * Index of the section under the finger, or -1 when none; jumpToSection moves the list only
	 * when this changes.
	 */
	private int currentSection = -1;
	private final float density;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Shared by getBarRect, so each call overwrites the rectangle that an earlier caller got back.
	 */
	private final RectF rect = new RectF();

	public IndexableListView(Context context) {
		this(context, null);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		letterPaint.setColor(0xFF666666);
		letterPaint.setTextAlign(Paint.Align.CENTER);
		previewPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		// Only this flag is set and super.setFastScrollEnabled is not called, so the platform
		// scroller stays as it was.
		isIndexEnabled = enabled;
		invalidate();
	}

	private Object[] getSections() {
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof SectionIndexer)) return null;
		Object[] sections = ((SectionIndexer) adapter).getSections();
		// Null stands for both a null and an empty array, so callers test one case and
		// letterHeight never divides by zero sections.
		return sections == null || sections.length == 0 ? null : sections;
	}

	/* 索引条区域 */
	private RectF getBarRect() {
		float w = 24 * density, margin = 4 * density;
		// A strip 24dp wide, inset 4dp from the right, top and bottom; at density 2 on a view
		// 720px wide it spans x 664 to 712.
		rect.set(getWidth() - w - margin, margin, getWidth() - margin, getHeight() - margin);
		return rect;
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing after super puts the bar and the preview above the rows.
		super.draw(canvas);
		Object[] sections = isIndexEnabled ? getSections() : null;
		if (sections == null) return;
		RectF bar = getBarRect();
		float letterHeight = bar.height() / sections.length;
		if (isIndexing) {
			barPaint.setColor(0x40000000);
			canvas.drawRoundRect(bar, bar.width() / 2, bar.width() / 2, barPaint);
		}
		letterPaint.setTextSize(Math.min(letterHeight * 0.8f, 13 * density));
		for (int i = 0; i < sections.length; i++) {
			// Centres each glyph in its slot: ascent is negative, so (h - ascent - descent) / 2 is
			// the baseline offset that puts the middle of the text at the middle of the slot.
			float baseline = bar.top + letterHeight * i + (letterHeight - letterPaint.ascent() - letterPaint.descent()) / 2;
			canvas.drawText(String.valueOf(sections[i]), bar.centerX(), baseline, letterPaint);
		}
		// The letter being touched shows large in the middle of the list.
		if (isIndexing && currentSection >= 0 && currentSection < sections.length) {
			float size = 72 * density, cx = getWidth() / 2f, cy = getHeight() / 2f;
			previewPaint.setColor(0x99000000);
			canvas.drawRoundRect(new RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2), 8 * density, 8 * density, previewPaint);
			previewPaint.setColor(0xFFFFFFFF);
			previewPaint.setTextSize(40 * density);
			canvas.drawText(String.valueOf(sections[currentSection]), cx, cy - (previewPaint.ascent() + previewPaint.descent()) / 2, previewPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Claims the gesture from the row views when it starts inside the bar, so the touches
		// reach onTouchEvent instead of a row.
		if (isIndexEnabled && ev.getAction() == MotionEvent.ACTION_DOWN && getSections() != null
				&& getBarRect().contains(ev.getX(), ev.getY())) return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Object[] sections = isIndexEnabled ? getSections() : null;
		if (sections != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!getBarRect().contains(ev.getX(), ev.getY())) break;
				// No break: a press in the bar falls through into the move case, so the first
				// touch already jumps.
				isIndexing = true;
			case MotionEvent.ACTION_MOVE:
				// Moves from a gesture that did not start in the bar go on to normal list
				// scrolling.
				if (!isIndexing) break;
				jumpToSection(sections, ev.getY());
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!isIndexing) break;
				isIndexing = false;
				currentSection = -1;
				invalidate();
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void jumpToSection(Object[] sections, float y) {
		RectF bar = getBarRect();
		// Slot index from the finger's y: with a 400px bar and 26 sections each slot is about
		// 15.4px, so y 100px below the top gives section 6; the clamp below covers a finger
		// dragged above or below the bar.
		int section = (int) ((y - bar.top) / (bar.height() / sections.length));
		section = Math.max(0, Math.min(sections.length - 1, section));
		if (section != currentSection) {
			currentSection = section;
			setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
		}
		invalidate();
	}
}
