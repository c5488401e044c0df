/*
 * Remembers where each gesture went down and, on every move, measures how far it has gone across
 * and up or down from there; the event always goes on to Banner unchanged.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.youth.banner.Banner;

/**
 * Banner for rows of a vertical list: once a swipe goes more sideways than up or down, the list
 * may no longer take the gesture, so the pages turn instead of the list scrolling.
 */
public class CustomBanner extends Banner {
    private final int touchSlop;
    private float downX;
    private float downY;

    public CustomBanner(Context context) {
        this(context, null);
    }

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() != null) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            // With a slop of 16, a move 20 across and 5 down claims the gesture; 10 across, or 20
            // across and 25 down, does not.
            if (dx > touchSlop && dx > dy) {
                // The parent clears this request itself when the gesture ends, so the next one
                // starts fresh.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
