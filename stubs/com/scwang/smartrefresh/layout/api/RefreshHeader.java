// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh:SmartRefreshLayout, not served on Maven Central):
// the view shown above the content while pulling down and refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * onFinish returns nothing in this stub, while the library's onFinish returns the delay in ms
 * before the header hides.
 */
public interface RefreshHeader {
    View getView();

    /** colors[0] is the background, colors[1] (if given) the text colour. */
    void setPrimaryColors(int... colors);

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    /** Shows the outcome of the finished refresh. */
    void onFinish(RefreshLayout layout, boolean success);
}
