/*
 * Drives ListUtils paging with a list view built from the app's list layout and a loader that
 * records each page number it is asked for. getPageView wires the data list, its adapter and the
 * loader into an EPageView. initPageData then runs one load and reports the row count, while
 * ListUtils keeps the current page in that EPageView. After each load the tests read the shared
 * data list, the recorded pages and the loading and empty-tip views.
 */
package com.lorleria.chaoyihui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.interfaces.ISimpleReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Paging of the list tabs: first page, next page appended, an empty page stops (and is asked for
 * again), a failed load empties the list and shows the empty tip.
 */
@RunWith(RobolectricTestRunner.class)
public class ListUtilsTest {

	/**
	 * A sub-activity whose setup hooks do nothing, which is enough for Robolectric to build one to
	 * host the views.
	 */
	public static class PageActivity extends ChaoYiHuiSubActivity {
		@Override
		protected void findViews() {
		}

		@Override
		protected void init() {
		}

		@Override
		protected void setListener() {
		}
	}

	private PageActivity activity;
	private ListUtils listUtils;
	private List<String> datas;
	private List<Integer> asked;
	private boolean fail;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(PageActivity.class).setup().get();
		listUtils = new ListUtils();
		datas = new ArrayList<String>();
		asked = new ArrayList<Integer>();
	}

	private EPageView<String> pageView() {
		// The adapter is built on the same datas list, so whatever ListUtils adds to or clears
		// from that list is what the assertions read. The loader returns two rows for page 1, one
		// for page 2 and null for any other page, and it throws while fail is set.
		View viewParent = activity.getLayoutInflater().inflate(R.layout.chaoyihui_fragment_list_view, null);
		return listUtils.getPageView(activity, viewParent, null, null, datas,
				new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, datas), null,
				new ISimpleValue2ReturnHandle() {
					@Override
					public Object handle(Object query, Object page) {
						int p = (Integer) page;
						asked.add(p);
						if (fail)
							throw new IllegalStateException("server down");
						return p == 1 ? Arrays.asList("a", "b") : p == 2 ? Arrays.asList("c") : null;
					}
				}, null);
	}

	/** Loads one page like the handlers do and returns the row count handed to the callback. */
	private Integer load(final EPageView<String> ePageView, boolean isNextPage) throws InterruptedException {
		// A one-slot array lets the anonymous callback write the count; null means no callback has
		// come yet.
		final Integer[] size = { null };
		listUtils.initPageData(activity, new ISimpleReturnHandle() {
			@Override
			public Object handle() {
				// Passing ePageView.page means the recorded page numbers are the ones ListUtils
				// has stored in the EPageView.
				return ePageView.loadDatasHandle.handle(ePageView.querySearch, ePageView.page);
			}
		}, ePageView, isNextPage, new ISimpleValueHandle() {
			@Override
			public void handle(Object value) {
				size[0] = (Integer) value;
			}
		});
		// Waits at most 500 × 10 ms = 5 s, idling the main looper each time so that results posted
		// to it get delivered.
		for (int i = 0; i < 500 && size[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no callback", size[0]);
		return size[0];
	}

	@Test
	public void pagesAppendUntilAnEmptyPageAndRefreshStartsOver() throws Exception {
		EPageView<String> ePageView = pageView();
		// Building the view shows the loading bar but asks for no page.
		assertEquals(View.VISIBLE, ePageView.pbLoading.getVisibility());
		assertEquals(0, asked.size());

		assertEquals(2, (int) load(ePageView, false));
		assertEquals(Arrays.asList("a", "b"), datas);
		assertEquals(View.GONE, ePageView.pbLoading.getVisibility());
		assertEquals(View.GONE, ePageView.tvEmptyTips.getVisibility());

		assertEquals(1, (int) load(ePageView, true));
		assertEquals(Arrays.asList("a", "b", "c"), datas);

		// Page 3 is empty: nothing added, and the next attempt asks for page 3 again.
		assertEquals(0, (int) load(ePageView, true));
		assertEquals(3, datas.size());
		assertEquals(0, (int) load(ePageView, true));
		assertEquals(Arrays.asList(1, 2, 3, 3), asked);

		// A refresh goes back to page 1 and replaces the rows rather than appending to them.
		assertEquals(2, (int) load(ePageView, false));
		assertEquals(Arrays.asList("a", "b"), datas);
		assertEquals(1, ePageView.page);
	}

	@Test
	public void failedRefreshEmptiesTheListAndShowsTheEmptyTip() throws Exception {
		EPageView<String> ePageView = pageView();
		load(ePageView, false);
		fail = true;

		// The thrown exception still reaches the callback, as a count of 0.
		assertEquals(0, (int) load(ePageView, false));
		assertEquals(0, datas.size());
		assertEquals(View.GONE, ePageView.pbLoading.getVisibility());
		assertEquals(View.VISIBLE, ePageView.tvEmptyTips.getVisibility());
	}
}
