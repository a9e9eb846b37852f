/*
 * Checks widgets on a bare Activity. The footer tab bar must report and mark the tapped tab, and
 * the bar graph must report a touched bar. XListView must ask its listener for more from the
 * footer, and for a refresh only when a pull ends. Touches are built with MotionEvent.obtain:
 * touchUp sends a tap and secondFinger a two-pointer event. recordingXListView turns listener
 * calls into strings that the tests compare in order.
 */
package com.quadero.app.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;

import com.quadero.app.R;
import com.quadero.app.charting.Bar;
import com.quadero.app.charting.BarGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The widgets the tabs, the indicator trends and the paged lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void footerMenuReportsAndShowsTheTabPressed() {
        FooterMenuView footer = new FooterMenuView(activity);
        final List<Integer> pressed = new ArrayList<Integer>();
        footer.setOnMenuItemListener(new FooterMenuView.MenuItemListener() {
            @Override
            public void onMenuItemClick(int position) {
                pressed.add(position);
            }
        });
        // Clicking the work tab reports TYPE_WORK once and swaps its icon for the selected
        // drawable, while the status tab keeps its normal one.
        footer.getItemMenuView(FooterMenuView.TYPE_WORK).performClick();
        assertEquals(Arrays.asList(FooterMenuView.TYPE_WORK), pressed);
        assertEquals(R.drawable.tabappointselected,
                shadowOf(footer.getItemIconView(FooterMenuView.TYPE_WORK).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.tabhomenormal,
                shadowOf(footer.getItemIconView(FooterMenuView.TYPE_STATUS).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void barGraphReportsTheBarClicked() {
        BarGraph graph = new BarGraph(activity, null);
        ArrayList<Bar> bars = new ArrayList<Bar>();
        // Four bars with values 10, 20, 30 and 40.
        for (int i = 0; i < 4; i++) {
            Bar bar = new Bar();
            bar.setName("M" + i);
            bar.setValue(10 * (i + 1));
            bars.add(bar);
        }
        graph.setBars(bars);
        final List<Integer> clicked = new ArrayList<Integer>();
        graph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {
            @Override
            public void onClick(int index) {
                clicked.add(index);
            }
        });
        // The graph is laid out at 400 by 300 so that touch points fall on fixed bar positions.
        graph.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        graph.layout(0, 0, 400, 300);
        // A tap at x 250 must report index 2, the third bar, so exactly one index is recorded over
        // both taps.
        touchUp(graph, 250, 150);
        touchUp(graph, 100, 150); // between the second and the third bar
        assertEquals(Arrays.asList(2), clicked);
    }

    /** An XListView whose listener adds "refresh" and "more" to calls. */
    private XListView recordingXListView(final List<String> calls) {
        // Both listener methods only append, so calls shows which callbacks fired and how often.
        XListView list = new XListView(activity, null);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        return list;
    }

    @Test
    public void xListViewAsksForMoreFromItsFooter() {
        List<String> calls = new ArrayList<String>();
        XListView list = recordingXListView(calls);
        // Pull-load is enabled before the adapter is set; the list's adapter then comes back as a
        // HeaderViewListAdapter whose last position is the footer view.
        list.setPullLoadEnable(true);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b")));
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        footer.performClick();
        footer.performClick(); // ignored until stopLoadMore()
        list.stopLoadMore();
        footer.performClick();
        // Three footer clicks, with stopLoadMore before the third, give exactly two "more" calls.
        assertEquals(Arrays.asList("more", "more"), calls);
    }

    @Test
    public void xListViewRefreshesOnlyWhenThePullEnds() {
        List<String> calls = new ArrayList<String>();
        XListView list = recordingXListView(calls);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b")));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 600);
        long now = SystemClock.uptimeMillis();
        // The touch starts near the top at y 10 and moves to y 500, pulling the header open
        // without lifting.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 500, 0));
        // A second finger touches and lifts while the header is pulled open.
        list.onTouchEvent(secondFinger(now, MotionEvent.ACTION_POINTER_DOWN));
        list.onTouchEvent(secondFinger(now, MotionEvent.ACTION_POINTER_UP));
        // No refresh is asked for while the finger is still down, even after the second pointer's
        // down and up.
        assertEquals(new ArrayList<String>(), calls);
        // Lifting the first finger at the pulled position ends the pull and triggers the single
        // refresh.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 500, 0));
        assertEquals(Arrays.asList("refresh"), calls);
    }

    private static MotionEvent secondFinger(long now, int action) {
        // Pointer 0 sits at x 100 and pointer 1 at x 200, both at y 500, the height the pull
        // reached.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            coords[i].x = 100 + 100 * i;
            coords[i].y = 500;
        }
        // The action carries pointer index 1 in its index bits, so the down or up belongs to the
        // second finger. The remaining arguments set meta and button state to 0, x and y precision
        // to 1, and device, edge flags, source and flags to 0.
        return MotionEvent.obtain(now, now, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void touchUp(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time, sent through dispatchTouchEvent, form a
        // single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
