// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh:SmartRefreshLayout, not served on Maven Central):
// the classic header: a status line from the static texts the app may replace, and the time of the last refresh.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends InternalClassics implements RefreshHeader {
    public static String REFRESH_HEADER_PULLDOWN = "Pull down to refresh";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing...";
    public static String REFRESH_HEADER_LASTTIME = "Last update";
    public static String REFRESH_HEADER_LOADING = "Loading...";
    public static String REFRESH_HEADER_FINISH = "Refresh finished";
    public static String REFRESH_HEADER_FAILED = "Refresh failed";

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("M-d HH:mm", Locale.getDefault());
    /**
     * This stub keeps the time only in memory, so each new header starts with no time shown; the
     * library's ClassicsHeader saves it in SharedPreferences and shows it from the start.
     */
    private Date lastTime;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 60);
        titleText.setText(REFRESH_HEADER_PULLDOWN);
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        showProgress(newState == RefreshState.Refreshing);
        switch (newState) {
            case None:
            case PullDownToRefresh:
                titleText.setText(REFRESH_HEADER_PULLDOWN);
                break;
            case ReleaseToRefresh:
                titleText.setText(REFRESH_HEADER_RELEASE);
                break;
            case Refreshing:
                titleText.setText(REFRESH_HEADER_REFRESHING);
                break;
            case Loading:
                titleText.setText(REFRESH_HEADER_LOADING);
                break;
            default:
                break;
        }
        if (lastTime != null) {
            subText.setVisibility(VISIBLE);
            subText.setText(REFRESH_HEADER_LASTTIME + " " + timeFormat.format(lastTime));
        }
    }

    /**
     * This returns nothing in this stub, while the library's onFinish returns the delay in ms that
     * the layout waits before it hides the header.
     */
    @Override
    public void onFinish(RefreshLayout layout, boolean success) {
        showProgress(false);
        titleText.setText(success ? REFRESH_HEADER_FINISH : REFRESH_HEADER_FAILED);
        if (success) {
            lastTime = new Date();
        }
    }
}
