/*
 * Draws a coloured coating over the view's text and erases it along the finger's path, showing the
 * text beneath. beginRubbler sets up a card, and buildCover, run then or at the next size change,
 * fills the coating bitmap and resets a grid of cells. scratch erases the path and marks the cells
 * under the stroke. checkScratched compares the marked cells with the threshold and ends the card.
 * Touch handling only starts once the grid exists, and the coating is only drawn while isRubbler
 * is set.
 */
package com.lorleria.chaoyihui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lorleria.chaoyihui.MemberActivitiesGuaGuaLeActivity;

/**
 * 刮刮乐：文字上盖一层涂层，手指划过的地方被刮开.
 * Once enough of the coating is gone the rest is cleared and the activity's lotteryResults() is
 * called, once per card (beginRubbler starts a new card).
 */
public class GuaGuaLeView extends TextView {

	/**
	 * 刮开面积达到此比例即算刮完
	 */
	private static final float SCRATCHED_RATIO = 0.3f;
	/**
	 * 橡皮宽度 = strokeWidth(dp) * 此倍数，约一个指尖宽
	 */
	private static final int STROKE_SCALE = 3;

	private MemberActivitiesGuaGuaLeActivity activity;

	/**
	 * Cleared once the card is finished, which stops the coating from being drawn and returns
	 * touches to the normal TextView handling.
	 */
	private boolean isRubbler = false;			//是否有涂层
	/**
	 * Guards against reporting the result more than once per card; only beginRubbler resets it.
	 */
	private boolean isReported = false;			//本张卡是否已报告结果
	private int coverColor;
	private float strokeWidth;
	private float touchDistance;				//手指移动超过此距离才刮
	private Bitmap coverBitmap;
	private Canvas coverCanvas;
	private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private float lastX, lastY;

	/**
	 * 按格子记录刮开的区域，格子边长为橡皮宽度
	 */
	private boolean[] cells;
	private int cellCols, cellRows, cellsScratched;
	private float cellSize;

	public GuaGuaLeView(Context context) {
		this(context, null);
	}

	public GuaGuaLeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// CLEAR makes each stroke punch fully transparent holes in the coating bitmap instead of
		// painting colour.
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void init(MemberActivitiesGuaGuaLeActivity activity) {
		this.activity = activity;
	}

	/**
	 * 开始一张新卡：盖上涂层
	 * @param coverColor 涂层颜色
	 * @param strokeWidth 橡皮宽度(dp)
	 * @param touchDistance 手指最小移动距离(dp)
	 */
	public void beginRubbler(int coverColor, int strokeWidth, int touchDistance) {
		float density = getResources().getDisplayMetrics().density;
		this.coverColor = coverColor;
		// Example: strokeWidth 10 at density 2 gives a 60 px eraser.
		this.strokeWidth = strokeWidth * density * STROKE_SCALE;
		this.touchDistance = touchDistance * density;
		erasePaint.setStrokeWidth(this.strokeWidth);
		isRubbler = true;
		isReported = false;
		// Called from onCreate before layout too; the coating is then built in onSizeChanged.
		buildCover(getWidth(), getHeight());
	}

	private void buildCover(int w, int h) {
		// Before layout the size is 0, so nothing is built until onSizeChanged brings a real size.
		if (!isRubbler || w <= 0 || h <= 0) return;
		// The bitmap is reused when the size is unchanged, so a new card on the same view
		// allocates nothing.
		if (coverBitmap == null || coverBitmap.getWidth() != w || coverBitmap.getHeight() != h) {
			coverBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			coverCanvas = new Canvas(coverBitmap);
		}
		// SRC mode replaces every pixel, alpha included, so areas cleared on the previous card are
		// covered again.
		coverCanvas.drawColor(coverColor, PorterDuff.Mode.SRC);
		// At least 1 px, so the divisions below never divide by zero.
		cellSize = Math.max(1, strokeWidth);
		cellCols = (int) Math.ceil(w / cellSize);
		cellRows = (int) Math.ceil(h / cellSize);
		// Example: 600×300 px with 60 px cells gives 10×5 = 50 cells, and the card ends at 15
		// marked cells.
		cells = new boolean[cellCols * cellRows];
		cellsScratched = 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		buildCover(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw so the coating lies on top of the text.
		if (isRubbler && coverBitmap != null) canvas.drawBitmap(coverBitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// cells is only non-null after buildCover, which also created coverCanvas, so scratch can
		// use both safely below.
		if (!isRubbler || cells == null) return super.onTouchEvent(event);
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			lastX = x;
			lastY = y;
			path.reset();
			path.moveTo(x, y);
			// Erases on touch down as well, so a simple tap leaves a round hole.
			scratch(x, y, x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// Small movements below touchDistance are ignored and lastX/lastY stay put, so the
			// next segment starts from the last point used.
			if (Math.abs(x - lastX) >= touchDistance || Math.abs(y - lastY) >= touchDistance) {
				path.lineTo(x, y);
				scratch(lastX, lastY, x, y);
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Also checked when the finger lifts.
			checkScratched();
			break;
		}
		return true;
	}

	/* 擦去涂层并记录刮开的格子 */
	private void scratch(float x0, float y0, float x1, float y1) {
		// The path holds the whole stroke since touch down and is redrawn each time; a zero-length
		// path draws nothing, hence the extra point for taps.
		coverCanvas.drawPath(path, erasePaint);
		if (x0 == x1 && y0 == y1) coverCanvas.drawPoint(x1, y1, erasePaint);
		float len = (float) Math.hypot(x1 - x0, y1 - y0);
		// Samples the segment every half cell so no cell is skipped: a 90 px move with 60 px cells
		// gives 3 steps, i.e. 4 sample points.
		int steps = Math.max(1, (int) Math.ceil(len / (cellSize / 2)));
		float half = strokeWidth / 2;
		for (int s = 0; s <= steps; s++) {
			float px = x0 + (x1 - x0) * s / steps, py = y0 + (y1 - y0) * s / steps;
			// Marks a square of half the eraser width around each sample. The min/max limits keep
			// indexes in the grid, and a touch fully outside gives an empty range.
			int c0 = Math.max(0, (int) ((px - half) / cellSize)), c1 = Math.min(cellCols - 1, (int) ((px + half) / cellSize));
			int r0 = Math.max(0, (int) ((py - half) / cellSize)), r1 = Math.min(cellRows - 1, (int) ((py + half) / cellSize));
			for (int r = r0; r <= r1; r++) {
				for (int c = c0; c <= c1; c++) {
					// Counting only newly marked cells keeps cellsScratched equal to the number of
					// true entries.
					if (!cells[r * cellCols + c]) {
						cells[r * cellCols + c] = true;
						cellsScratched++;
					}
				}
			}
		}
		invalidate();
		checkScratched();
	}

	private void checkScratched() {
		// Triggers once at least 30% of the cells are marked, e.g. 15 of 50.
		if (isReported || cells == null || cellsScratched < cells.length * SCRATCHED_RATIO) return;
		isReported = true;
		// The rest of the coating goes so the whole text can be read.
		isRubbler = false;
		invalidate();
		if (activity != null) activity.lotteryResults();
	}
}
