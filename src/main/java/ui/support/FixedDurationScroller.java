/*
 * Scroller whose scrolls all last one fixed duration, 800 milliseconds by default, whatever
 * duration the caller requests.
 */
package ui.support;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {

    private int duration = 800;

    public FixedDurationScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * Only scrolls started after this call use the new value; a scroll already running keeps its
     * duration.
     */
    public void setDuration(int p_duration) {
        duration = p_duration;
    }
}
