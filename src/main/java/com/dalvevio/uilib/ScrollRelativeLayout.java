/*
 * A RelativeLayout whose every constructor reads the device's scaled touch slop through init, and
 * which holds an OnScrollListener set by the caller. The listener is only stored and returned
 * here, and its interface declares no methods.
 */
package com.dalvevio.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class ScrollRelativeLayout extends RelativeLayout {
    private OnScrollListener scrollListener;
    ViewConfiguration viewConfiguration;
    /**
     * Pixels a touch may move before it counts as a scroll, scaled to the screen density.
     */
    int touchSlop;

    public ScrollRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();//获得ViewConfiguration是一个封装标准基础的一些方法和接口入口。
    }

    public ScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OnScrollListener getOnScrollListener() {
        return scrollListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    public interface OnScrollListener {
    }

}
