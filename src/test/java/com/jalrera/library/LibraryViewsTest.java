/*
 * Robolectric tests of the library's custom views: RefreshMoreLayout paging, both alone and inside
 * FixedNestedScrollView, and its adapter handover; SingleLineLayout under an unspecified width;
 * RoundRectClipper's outline; and AutoScrollViewPager's timer. Views are built with an Activity
 * that is created for each test instance, and time moves only when idle() advances the main
 * looper, so scheduled callbacks run at known points.
 */
package com.jalrera.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrera.library.more.MoreAdapter;
import com.jalrera.library.more.RefreshMoreLayout;
import com.jalrera.library.widget.AutoScrollViewPager;
import com.jalrera.library.widget.FixedNestedScrollView;
import com.jalrera.library.widget.ListPagerAdapter;
import com.jalrera.library.widget.RoundRectClipper;
import com.jalrera.library.widget.SingleLineLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryViewsTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  private static void idle(long millis) {
    // Runs main-looper tasks that fall due within the given time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** Three pages of ten 100px rows, loaded at once; the last row is the footer. */
  private static class PagedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MoreAdapter {
    /**
     * Pages in the order they were requested; refresh clears the list before loading page 1.
     */
    final List<Integer> requestedPages = new ArrayList<>();
    int rows;

    private void load(int page) {
      requestedPages.add(page);
      // Rows are cumulative: page 2 gives 20 rows, as if both pages were appended.
      rows = page * 10;
      notifyDataSetChanged();
    }

    @Override public void refresh() { requestedPages.clear(); load(1); }
    /**
     * The next page is one past the number loaded; after three pages hasMore turns false.
     */
    @Override public void loadMore() { load(requestedPages.size() + 1); }
    @Override public boolean isLoading() { return false; }
    @Override public boolean hasMore() { return requestedPages.size() < 3; }
    /**
     * One extra position for the footer.
     */
    @Override public int getItemCount() { return rows + 1; }

    @Override
    public int getItemViewType(int position) {
      // With one page, positions 0 to 9 are plain rows and position 10 is the more footer; after
      // page 3, the footer at position 30 is the no-more type.
      return position < rows ? 0 : hasMore() ? R.id.item_type_more : R.id.item_type_no_more;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = viewType == 0 ? new View(parent.getContext()) : RefreshMoreLayout.createFooterView(parent, viewType);
      // Every row is 100px tall, so a page overflows the screen and the footer starts out of view.
      view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
      return new RecyclerView.ViewHolder(view) { };
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
  }

  @Test
  public void refreshMoreLayoutLoadsTheNextPageAtTheEndUntilTheLast() {
    RefreshMoreLayout layout = new RefreshMoreLayout(activity);
    activity.setContentView(layout);
    PagedAdapter adapter = new PagedAdapter();
    layout.setAdapter(adapter);
    layout.refresh();
    idle(100);
    assertEquals(Arrays.asList(1), adapter.requestedPages);
    // Scroll one loads page 2 and scroll two loads page 3; scroll three finds hasMore false, so no
    // page 4 is requested.
    for (int i = 0; i < 3; i++) {
      layout.getRecyclerView().scrollToPosition(adapter.getItemCount() - 1);
      idle(100);
    }
    assertEquals(Arrays.asList(1, 2, 3), adapter.requestedPages);
  }

  @Test
  public void refreshMoreLayoutInAScrollViewLoadsWhenItsEndIsScrolledIntoView() {
    FixedNestedScrollView scrollView = new FixedNestedScrollView(activity);
    RefreshMoreLayout layout = new RefreshMoreLayout(activity);
    scrollView.addView(layout);
    activity.setContentView(scrollView);
    PagedAdapter adapter = new PagedAdapter();
    layout.setAdapter(adapter);
    layout.refresh();
    idle(100);
    assertEquals(Arrays.asList(1), adapter.requestedPages);
    // Scrolling by the layout's full height brings its end into view.
    scrollView.scrollTo(0, layout.getHeight());
    // The layout reacts to the view tree's scroll-changed notification, which is fired here
    // directly.
    ReflectionHelpers.callInstanceMethod(scrollView.getViewTreeObserver(), "dispatchOnScrollChanged"); // as a drawn frame does
    idle(100);
    assertEquals(Arrays.asList(1, 2), adapter.requestedPages);
  }

  @Test
  public void refreshMoreLayoutLetsGoOfTheAdapterItReplaces() {
    RefreshMoreLayout layout = new RefreshMoreLayout(activity);
    PagedAdapter first = new PagedAdapter();
    layout.setAdapter(first);
    // The same adapter is set twice, so the replacement must also undo any repeat registration.
    layout.setAdapter(first);
    layout.setAdapter(new PagedAdapter());
    assertFalse(first.hasObservers());
  }

  @Test
  public void singleLineLayoutLaysOutUnderAnUnspecifiedWidth() {
    SingleLineLayout layout = new SingleLineLayout(activity);
    layout.addView(new View(activity));
    // No assertion: the test passes if measure and layout with a zero, unspecified width do not
    // throw.
    int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    layout.measure(unspecified, unspecified);
    layout.layout(0, 0, 0, 0);
  }

  @Test
  public void roundRectClipperCentersItsSizeInsideThePaddingAndRedoesTheOutline() {
    final int[] outlines = {0};
    View view = new View(activity) {
      @Override
      public void invalidateOutline() {
        outlines[0]++;
        super.invalidateOutline();
      }
    };
    RoundRectClipper clipper = new RoundRectClipper(view);
    // The padding box is 90 wide from 10 and 80 tall from 20. A 50 width centres to 10 + (90-50)/2
    // = 30 through 80, and a 40 height centres to 20 + (80-40)/2 = 40 through 80.
    view.setPadding(10, 20, 0, 0);
    view.layout(0, 0, 100, 100);
    clipper.setWidth(50, false);
    // Only the call passing true is expected to invalidate the outline, and only once.
    int before = outlines[0];
    clipper.setHeight(40, true);
    assertEquals(before + 1, outlines[0]);
    Outline outline = new Outline();
    view.getOutlineProvider().getOutline(view, outline);
    Rect bounds = new Rect();
    outline.getRect(bounds);
    assertEquals(new Rect(30, 40, 80, 80), bounds);
  }

  @Test
  public void autoScrollViewPagerAdvancesAfterItsInterval() {
    AutoScrollViewPager pager = new AutoScrollViewPager(activity);
    pager.setAdapter(new ListPagerAdapter<Integer>(Arrays.asList(1, 2, 3)) {
      @Override
      protected View createView(LayoutInflater inflater, ViewGroup parent, Integer item, int position) {
        return new View(parent.getContext());
      }
    });
    activity.setContentView(pager);
    pager.setInterval(1000);
    // One millisecond short of the interval leaves the page unchanged; the next millisecond moves
    // it to item 1.
    idle(999);
    assertEquals(0, pager.getCurrentItem());
    idle(1);
    assertEquals(1, pager.getCurrentItem());
  }
}
