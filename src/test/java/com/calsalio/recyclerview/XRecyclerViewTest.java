/*
 * Builds an XRecyclerView with a linear layout manager and a three-item HelperRecyclerViewAdapter,
 * lays it out at 480x1600, and counts the onRefresh and onLoadMore calls made by its
 * LoadingListener. The list shows a refresh header in front of the data, so adapter positions are
 * one ahead of data positions; row() converts between them. The touch tests call onTouchEvent
 * directly and the load-more test calls onScrollStateChanged directly, without a real scroll.
 */
package com.calsalio.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.recycler.listener.OnRecyclerItemClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The refreshable list: refresh and load-more state, and rows bound and clicked through the wrapped adapter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XRecyclerViewTest {
    private XRecyclerView list;
    private TextAdapter adapter;
    /**
     * Counters bumped by the loading listener. JUnit makes a new test instance for every test, so
     * each one starts at zero.
     */
    private int refreshes;
    private int loads;

    /** One- or two-line rows: items of odd length use the second (two-line) layout. */
    static class TextAdapter extends HelperRecyclerViewAdapter<String> {
        TextAdapter(Activity activity) {
            super(activity, android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_2);
        }

        @Override
        public int checkLayout(String item, int position) {
            // Returns the index into the layouts given to the constructor. "a" and "c" give 1
            // (simple_list_item_2, which has text2), and "bb" gives 0 (simple_list_item_1, which
            // has only text1).
            return item.length() % 2;
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder holder, int position, String item) {
            // Only text1 is bound, so text2 in the two-line rows stays empty.
            holder.setText(android.R.id.text1, item);
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new TextAdapter(activity);
        list.setAdapter(adapter);
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list);
        adapter.setListAll(Arrays.asList("a", "bb", "c"));
        layout();
    }

    /**
     * Measures and lays out by hand so view holders exist for findViewHolderForAdapterPosition. It
     * has to run again after the data changes before rows are read.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    private View row(int dataPosition) {
        // The +1 skips the header at adapter position 0. The result is null for a row that has no
        // laid-out holder.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(dataPosition + 1);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void rowsAreBoundBelowTheHeaderAndClicksReportDataPosition() {
        final Object[] clicked = new Object[2];
        adapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                clicked[0] = data;
                clicked[1] = position;
            }
        });
        assertEquals("bb", ((TextView) row(1).findViewById(android.R.id.text1)).getText().toString());
        assertNotNull(row(0).findViewById(android.R.id.text2));
        assertNull(row(1).findViewById(android.R.id.text2));
        row(1).performClick();
        assertEquals("bb", clicked[0]);
        // The listener gets the item and its data position, 1, not its adapter position, 2.
        assertEquals(1, clicked[1]);

        // Removing "a" leaves ["bb", "c"], and alterObj(1, "z") replaces "c", giving ["bb", "z"].
        // getItemCount is expected to count only the data, 2, without the header.
        adapter.remove("a");
        adapter.alterObj(1, "z");
        layout();
        assertEquals(2, adapter.getItemCount());
        assertEquals("z", ((TextView) row(1).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void setListAllKeepsItsOwnCopy() {
        List<String> source = new ArrayList<>(Arrays.asList("x", "y"));
        adapter.setListAll(source);
        // Clearing the caller's list after setListAll must not empty the adapter. The add that
        // follows appends to the adapter's own ["x", "y"].
        source.clear();
        adapter.addItemsToLast(Arrays.asList("w"));
        assertEquals(Arrays.asList("x", "y", "w"), adapter.getList());
    }

    @Test
    public void refreshRunsOnlyWhenEnabledAndCompletes() {
        list.setRefreshing(true);
        assertEquals(1, refreshes);
        // Ends the refresh started above, so the next setRefreshing is held back only by the
        // disabled flag and not by a refresh still running.
        list.refreshComplete();
        list.setPullRefreshEnabled(false);
        list.setRefreshing(true);
        assertEquals(1, refreshes);
    }

    @Test
    public void pullingDownPastTheHeaderAndReleasingRefreshes() {
        long t = SystemClock.uptimeMillis();
        // Drags from y=10 to y=900 over two moves, far past the header's height, then releases to
        // start a refresh.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 900, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 900, 0));
        assertEquals(1, refreshes);
    }

    @Test
    public void aHeaderSetAfterTheListIsShownStillPullsToRefresh() {
        list.setRefreshHeader(new RefreshHeader(list.getContext()));
        // The replacement header is only measured after another layout pass, and the pull has to
        // work with it.
        layout();
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 900, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 900, 0));
        assertEquals(1, refreshes);
    }

    @Test
    public void loadMoreFiresOnceUntilCompleteAndNotWhenDisabled() {
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // A second idle state while loading is still under way is ignored, so the count stays at
        // 1.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads);
        // loadMoreComplete allows the next idle state to start another load.
        list.loadMoreComplete();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, loads);
        list.loadMoreComplete();
        list.setLoadingMoreEnabled(false);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, loads);
    }
}
