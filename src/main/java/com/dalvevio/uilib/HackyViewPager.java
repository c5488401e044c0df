/*
 * A ViewPager that can be locked. While locked, it neither intercepts nor handles touches, so
 * children keep them and the pages do not swipe. An IllegalArgumentException thrown by the
 * superclass while intercepting is printed and treated as no interception.
 */
package com.dalvevio.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {

    private boolean locked = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (!locked) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // When locked, the short-circuit skips super, so the pager's own drag handling sees none
        // of these events.
        return !locked && super.onTouchEvent(ev);
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }
}
