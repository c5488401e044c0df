/*
 * Adds a header whose height follows a downward pull and a footer text that counts an upward pull,
 * both driven from onTouchEvent through the refreshing, loadingMore and footerPull state.
 * Releasing a pull calls startRefresh or startLoadMore, which set the busy flag and call the
 * listener; the caller ends the work with stopRefresh, stopLoadMore or stopLoad, which clear the
 * flags and reset the texts. While either is busy the matching pull is ignored, and a load-more
 * cannot start during a refresh. Every touch event still reaches ListView, except moves that pull
 * the header.
 */
package com.dalvevio.uilib.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevio.superapp.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * ListView with a pull-down header that refreshes and a footer that loads more. Pulling the header
 * past its full height and letting go calls onRefresh; pulling up at the end of the list past the
 * threshold, or tapping the footer, calls onLoadMore. stopRefresh / stopLoadMore put them back.
 */
public class XListView extends ListView {

    /**
     * The two sub-interfaces add nothing; any of the three can be passed to setXListViewListener.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface XListViewListener extends IXListViewListener {
    }

    public interface OnXListViewListener extends IXListViewListener {
    }

    /** Finger travel is divided by this, so the header follows at a damped pace. */
    private static final float PULL_RATIO = 1.8f;

    private final LinearLayout headerView;
    private final LinearLayout headerContent;
    private final TextView headerHint;
    private final TextView headerTime;
    private final TextView footerHint;
    /**
     * Pulling the header past this height arms the refresh, and a running refresh holds the header
     * at it.
     */
    private final int headerContentHeight;
    /**
     * Damped upward pull, in pixels, needed before releasing starts a load-more.
     */
    private final int loadMoreDistance;

    private IXListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadSuccess = true;
    /**
     * Accumulated damped pull at the end of the list; it never goes below 0 and resets when
     * loading starts or stops.
     */
    private int footerPull;
    /**
     * -1 means no reference position, as after a finger lifts; the next move then starts from its
     * own position.
     */
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerContentHeight = dp(60);
        loadMoreDistance = dp(50);

        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setText(R.string.pull_to_refresh);
        headerTime = new TextView(context);
        headerContent.addView(headerHint);
        headerContent.addView(headerTime);
        headerView = new LinearLayout(context);
        // The content has a fixed height and is bottom-aligned inside a header that starts at
        // height 0, so pulling reveals it from its bottom edge.
        headerView.setGravity(Gravity.BOTTOM);
        headerView.addView(headerContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, headerContentHeight));
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // Header and footer are added without data and as not selectable, so they never take the
        // list selection.
        addHeaderView(headerView, null, false);

        footerHint = new TextView(context);
        footerHint.setGravity(Gravity.CENTER);
        footerHint.setPadding(0, dp(12), 0, dp(12));
        footerHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerHint, null, false);
        // The footer starts hidden; load-more stays off until the caller enables it.
        setPullLoadEnable(false);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // INVISIBLE hides the hint but keeps its layout space.
        headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (enable) {
            footerHint.setVisibility(VISIBLE);
            footerHint.setText(loadingMore ? R.string.loading_more : R.string.pull_up_to_load);
        } else {
            // Turning load-more off also drops a load in progress, without telling the listener.
            loadingMore = false;
            footerHint.setVisibility(GONE);
        }
    }

    /** Whether the last load worked; only a successful refresh updates the "last update" time. */
    public void setLoadSuccess(boolean success) {
        loadSuccess = success;
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            // The time is shown only when a refresh was running and setLoadSuccess left true; the
            // header closes either way.
            if (loadSuccess) {
                headerTime.setText(getResources().getString(R.string.last_refresh) + " "
                        + DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
            }
        }
        headerHint.setText(R.string.pull_to_refresh);
        setHeaderHeight(0);
    }

    public void stopRefresh(boolean success) {
        setLoadSuccess(success);
        stopRefresh();
    }

    public void stopLoadMore() {
        loadingMore = false;
        // Resetting footerPull makes the next load-more need a full pull again.
        footerPull = 0;
        if (pullLoadEnabled) {
            footerHint.setText(R.string.pull_up_to_load);
        }
    }

    public void stopLoadMore(boolean success) {
        setLoadSuccess(success);
        stopLoadMore();
    }

    /** Ends whichever of refresh and load-more is running. */
    public void stopLoad() {
        stopRefresh();
        stopLoadMore();
    }

    private int getHeaderHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
        // Negative heights from an upward push are stored as 0.
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
    }

    private void startRefresh() {
        refreshing = true;
        headerHint.setText(R.string.refreshing);
        // Holds the header open at its content height until stopRefresh.
        setHeaderHeight(headerContentHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Ignored while disabled, already loading or refreshing, so a tap on the footer during a
        // load does nothing.
        if (!pullLoadEnabled || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerPull = 0;
        footerHint.setText(R.string.loading_more);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y; only the difference between successive events is used.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header moves only at the top of the list and with either a downward move or
                // an already open header, so an open header can be pushed back up.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Finger travel is damped: 90 px down grows the header by 50 px.
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATIO));
                    headerHint.setText(getHeaderHeight() > headerContentHeight
                            ? R.string.release_to_refresh : R.string.pull_to_refresh);
                    // Keeps the list at its top and consumes the move so the list does not scroll
                    // meanwhile.
                    setSelection(0);
                    return true;
                }
                // Pull is counted only at the last row; this branch does not return, so the move
                // still reaches ListView.
                if (pullLoadEnabled && !loadingMore && getLastVisiblePosition() == getCount() - 1
                        && (footerPull > 0 || deltaY < 0)) {
                    // deltaY is negative when pulling up, so footerPull grows: 180 px up adds 100
                    // px.
                    footerPull = Math.max(0, (int) (footerPull - deltaY / PULL_RATIO));
                    footerHint.setText(footerPull > loadMoreDistance
                            ? R.string.release_load_more : R.string.pull_up_to_load);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // A refresh starts only if the header was pulled beyond its content height; a
                // shorter pull just closes it.
                if (!refreshing && getHeaderHeight() > 0) {
                    if (pullRefreshEnabled && getHeaderHeight() > headerContentHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // Below the threshold the footer text and footerPull reset, unless a load is
                // already running.
                if (footerPull > loadMoreDistance) {
                    startLoadMore();
                } else if (!loadingMore) {
                    stopLoadMore();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
