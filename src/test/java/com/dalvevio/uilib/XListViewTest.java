/*
 * Builds an XListView of three text rows in a 400 by 800 px layout, with a listener that counts
 * onRefresh and onLoadMore calls, and drives it with pull gestures. A pull down refreshes once,
 * and a second pull before stopRefresh adds nothing. A pull up loads once, and after
 * setPullLoadEnable(false) a further pull up loads nothing. The counters are fields so that the
 * anonymous listener can update them.
 */
package com.dalvevio.uilib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalvevio.uilib.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A record list: pulling it down refreshes, pulling up at its end loads the next page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // needs none of the app's start-up
public class XListViewTest {
    /**
     * Counts of onRefresh and onLoadMore calls, read by the asserts.
     */
    private int refreshes;
    private int loads;

    /**
     * One drag at x 50 from fromY to toY: a down, ten equal moves 50 ms apart, then an up at 600
     * ms. For 100 to 500 each step is 40 px. The slow pace keeps it a pull rather than a fling,
     * and the looper is run afterwards so the list's posted updates happen before the counters are
     * read.
     */
    private static void pull(XListView list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 50,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullsRefreshAndLoadMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        // A fixed 400 by 800 px size, so the list lays out and has a point at x 50 that takes the
        // touches.
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 800));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        list.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        // Both pulls are turned on before the first gesture; the last part of the test turns
        // loading off again to show that a pull up then loads nothing.
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        shadowOf(Looper.getMainLooper()).idle();

        // A 400 px pull down from y 100 triggers one refresh.
        pull(list, 100, 500);
        assertEquals(1, refreshes);
        pull(list, 100, 500); // a second pull waits for the running refresh
        assertEquals(1, refreshes);
        // stopRefresh ends the running refresh, so the pulls that follow start from a settled
        // list.
        list.stopRefresh(true);
        shadowOf(Looper.getMainLooper()).idle();

        // A 400 px pull up; with only three short rows the list is already at its end, so this
        // loads the next page once.
        pull(list, 500, 100);
        assertEquals(1, loads);
        // The running load is ended before loading is switched off.
        list.stopLoadMore();
        list.setPullLoadEnable(false); // the last page: pulling up no longer loads
        pull(list, 500, 100);
        assertEquals(1, loads);
        assertEquals(1, refreshes);
    }
}
