/*
 * Records the on-screen rectangle of each visible row of a RecyclerView or ListView in one static
 * list, indexed by adapter position. collectViewParams reads the visible children and pads them
 * with nulls for the rows off screen. It then replaces the stored list with one ViewParams per
 * position. getViewParams reads entries back and clearViewParams empties the list. All callers
 * share the list, so each successful collect call overwrites the previous snapshot.
 */
package app.magical;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.magical.ViewParams;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewParamsCollector {
    /**
     * Snapshot from the last completed collectViewParams call; entry i belongs to adapter position
     * i.
     */
    private static final List<ViewParams> viewParams = new ArrayList<>();

    public static void clearViewParams() {
        if (viewParams.size() > 0) viewParams.clear();
    }

    /**
     * Pads the visible views so that list index equals adapter position: firstVisiblePosition
     * nulls go in front and count - lastVisiblePosition - 1 nulls go at the end. Example: 10 items
     * with rows 3 to 6 visible gives 4 views, 3 leading nulls and 10 - 6 - 1 = 3 trailing nulls,
     * 10 entries in all.
     */
    private static void padList(List<View> list, int count, int firstVisiblePosition, int lastVisiblePosition) {
        if (firstVisiblePosition > 0) {
            int nulls = firstVisiblePosition;
            while (nulls >= 1) {
                list.add(0, null);
                nulls--;
            }
        }
        if (lastVisiblePosition < count) {
            int nulls = count - lastVisiblePosition - 1;
            while (nulls >= 1) {
                list.add(null);
                nulls--;
            }
        }
    }

    /**
     * 抽取View及View的位置和尺寸数据
     *
     * @param recyclerView        RecyclerView
     * @param statusBarHeight     状态栏高度
     */
    public static void collectViewParams(ViewGroup recyclerView, int statusBarHeight) {
        List<View> views = new ArrayList<>();
        int itemCount;
        if (recyclerView instanceof RecyclerView) {
            itemCount = ((RecyclerView) recyclerView).getChildCount();
            for (int i = 0; i < itemCount; i++) {
                View view = recyclerView.getChildAt(i);
                if (view != null) views.add(view);
            }
            int firstVisiblePosition, lastVisiblePosition;
            // The cast throws ClassCastException for any layout manager that is not a
            // LinearLayoutManager (GridLayoutManager is one); a null manager leaves the stored
            // params unchanged.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) ((RecyclerView) recyclerView).getLayoutManager();
            if (linearLayoutManager == null) {
                return;
            } else {
                firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            }
            itemCount = linearLayoutManager.getItemCount();
            // A last position past the item count is pulled back to the final index, count - 1.
            if (lastVisiblePosition > itemCount) lastVisiblePosition = itemCount - 1;
            padList(views, itemCount, firstVisiblePosition, lastVisiblePosition);
        } else if (recyclerView instanceof ListView) {
            itemCount = ((ListView) recyclerView).getChildCount();
            for (int i = 0; i < itemCount; i++) {
                View view = recyclerView.getChildAt(i);
                if (view != null) views.add(view);
            }
            int firstVisiblePosition, lastVisiblePosition;
            Adapter adapter = ((ListView) recyclerView).getAdapter();
            // With no adapter the method returns before clearing, so the previous snapshot stays.
            if (adapter == null) {
                return;
            } else {
                firstVisiblePosition = ((ListView) recyclerView).getFirstVisiblePosition();
                lastVisiblePosition = ((ListView) recyclerView).getLastVisiblePosition();
            }
            itemCount = adapter.getCount();
            if (lastVisiblePosition > itemCount) lastVisiblePosition = itemCount - 1;
            padList(views, itemCount, firstVisiblePosition, lastVisiblePosition);
        } else {
            throw new IllegalArgumentException(recyclerView.getClass().getCanonicalName() + " Must be " + RecyclerView.class + " or " + ListView.class);
        }

        // The old snapshot is cleared only here, after either branch has found its positions.
        viewParams.clear();
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            ViewParams attr = new ViewParams();
            // Padding slots get an all-zero rectangle instead of null, so getViewParams returns a
            // value for every padded position.
            if (view == null) {
                attr.setLeft(0);
                attr.setTop(0);
                attr.setWidth(0);
                attr.setHeight(0);
            } else {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                attr.setLeft(location[0]);
                // Top is measured from below the status bar: a view at screen y 300 with a 75 px
                // status bar is stored with top 225.
                attr.setTop(location[1] - statusBarHeight);
                attr.setWidth(view.getWidth());
                attr.setHeight(view.getHeight());
            }
            viewParams.add(attr);
        }
    }

    /**
     * Returns null when index is at or past the list size. The index must not be negative, because
     * a negative value passes this check and get then throws.
     */
    public static ViewParams getViewParams(int index) {
        if (viewParams.size() > index) {
            return viewParams.get(index);
        }
        return null;
    }
}
