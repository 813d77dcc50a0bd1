package com.lorleria.chaoyihui.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorleria.chaoyihui.MemberActivitiesGuaGuaLeActivity;
import com.lorleria.chaoyihui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The scratch card reports to its activity (the "scratched" stamp shows) only once enough of the
 * coating is scratched, once per card; a new card reports again.
 */
@RunWith(RobolectricTestRunner.class)
public class GuaGuaLeViewTest {

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** One finger stroke across the card at height y. */
	private static void swipe(View view, float y) {
		touch(view, MotionEvent.ACTION_DOWN, 0, y);
		for (int x = 10; x <= 300; x += 10) touch(view, MotionEvent.ACTION_MOVE, x, y);
		touch(view, MotionEvent.ACTION_UP, 300, y);
	}

	@Test
	public void reportsOnceEnoughIsScratched() {
		MemberActivitiesGuaGuaLeActivity activity = Robolectric.buildActivity(MemberActivitiesGuaGuaLeActivity.class).create().get();
		View ivAlready = activity.findViewById(R.id.ivAlready);
		GuaGuaLeView card = new GuaGuaLeView(activity);
		card.init(activity);
		card.setText("谢谢参与");
		// As the activity does: the coating is asked for before the card has a size.
		card.beginRubbler(0xFF9DA2AA, 7, 1);
		card.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
		card.layout(0, 0, 300, 150);

		touch(card, MotionEvent.ACTION_DOWN, 150, 75);
		touch(card, MotionEvent.ACTION_UP, 150, 75);
		assertEquals(View.GONE, ivAlready.getVisibility());

		swipe(card, 25);
		swipe(card, 75);
		swipe(card, 125);
		assertEquals(View.VISIBLE, ivAlready.getVisibility());

		// The same card does not report twice; a new card does.
		ivAlready.setVisibility(View.GONE);
		swipe(card, 50);
		assertEquals(View.GONE, ivAlready.getVisibility());
		card.beginRubbler(0xFF9DA2AA, 7, 1);
		swipe(card, 25);
		swipe(card, 75);
		swipe(card, 125);
		assertEquals(View.VISIBLE, ivAlready.getVisibility());
	}
}
