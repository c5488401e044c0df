// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh:SmartRefreshLayout, not served on Maven Central):
// a ViewGroup that hosts one content view between a header and a footer. Pulling down past the header's height
// and letting go starts a refresh, pulling up past the footer's height starts loading more (when load-more is
// enabled: by setEnableLoadMore, or by setting a load-more listener); autoRefresh starts a refresh from code and
// finishRefresh/finishLoadMore end them. Layouts that declare no header/footer get them from the static creators.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int REBOUND_MILLIS = 300;

    private static DefaultRefreshHeaderCreater headerCreater;
    private static DefaultRefreshFooterCreater footerCreater;

    private RefreshHeader header;
    private RefreshFooter footer;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetManually;
    private boolean noMoreData;
    private int headerInsetStart;
    private int[] primaryColors;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    /** How far the content is moved: above 0 the header shows, below 0 the footer. */
    private int spinner;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        headerCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        footerCreater = creater;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (footer == null && child instanceof RefreshFooter) {
                footer = (RefreshFooter) child;
            }
        }
        ensureHeaderAndFooter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureHeaderAndFooter();
    }

    private void ensureHeaderAndFooter() {
        if (header == null) {
            header = headerCreater != null ? headerCreater.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
            addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            applyColors();
        }
        if (footer == null) {
            footer = footerCreater != null ? footerCreater.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            applyColors();
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        View content = content();
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                int vertical = getPaddingTop() + getPaddingBottom();
                child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), child.getLayoutParams().width),
                        getChildMeasureSpec(heightMeasureSpec, vertical, child.getLayoutParams().height));
                contentHeight = child.getMeasuredHeight() + vertical;
            } else {
                child.measure(childWidthSpec, unspecified);
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        View content = content();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (header != null) {
            View view = header.getView();
            view.layout(left, top + headerInsetStart - view.getMeasuredHeight(), right, top + headerInsetStart);
        }
        if (footer != null) {
            View view = footer.getView();
            view.layout(left, bottom, right, bottom + view.getMeasuredHeight());
        }
        applySpinner();
    }

    private int headerHeight() {
        int height = header == null ? 0 : header.getView().getMeasuredHeight();
        return height > 0 ? height : dp(60);
    }

    private int footerHeight() {
        int height = footer == null ? 0 : footer.getView().getMeasuredHeight();
        return height > 0 ? height : dp(50);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    private void applySpinner() {
        View content = content();
        if (content != null) {
            content.setTranslationY(spinner);
        }
        if (header != null) {
            header.getView().setTranslationY(Math.max(spinner, 0));
            header.getView().setVisibility(spinner > 0 ? VISIBLE : INVISIBLE);
        }
        if (footer != null) {
            footer.getView().setTranslationY(Math.min(spinner, 0));
            footer.getView().setVisibility(spinner < 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, oldState, newState);
        }
    }

    private void animateSpinner(int target, Runnable onEnd) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(REBOUND_MILLIS);
        animator.addUpdateListener(a -> {
            spinner = (int) a.getAnimatedValue();
            applySpinner();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }

    private boolean canPullDown() {
        View content = content();
        return enableRefresh && state == RefreshState.None && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = content();
        return enableLoadMore && !noMoreData && state == RefreshState.None && (content == null || !content.canScrollVertically(1));
    }

    private boolean startsDrag(float dy) {
        return (dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = startsDrag(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging) {
                    dragging = startsDrag(dy);
                }
                if (dragging) {
                    moveSpinner(dy * DRAG_RATE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveSpinner(float offset) {
        if (state == RefreshState.None && !(offset > 0 ? canPullDown() : canPullUp())) {
            return;
        }
        boolean pullingDown = state == RefreshState.None ? offset > 0
                : state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh;
        if (pullingDown) {
            spinner = (int) Math.max(0, Math.min(offset, headerHeight() * MAX_DRAG_RATE));
            setState(spinner == 0 ? RefreshState.None
                    : spinner >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            spinner = (int) Math.min(0, Math.max(offset, -footerHeight() * MAX_DRAG_RATE));
            setState(spinner == 0 ? RefreshState.None
                    : -spinner >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
        applySpinner();
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            animateSpinner(0, () -> setState(RefreshState.None));
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(headerHeight(), null);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        animateSpinner(-footerHeight(), null);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void runDelayed(int delayed, Runnable action) {
        if (delayed <= 0) {
            action.run();
        } else {
            postDelayed(action, delayed);
        }
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        ensureHeaderAndFooter();
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success) {
        runDelayed(delayed, () -> {
            if (state == RefreshState.Refreshing) {
                header.onFinish(this, success);
                setState(RefreshState.RefreshFinish);
                animateSpinner(0, () -> setState(RefreshState.None));
            }
        });
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success) {
        runDelayed(delayed, () -> {
            if (state == RefreshState.Loading) {
                footer.onFinish(this, success);
                setState(RefreshState.LoadFinish);
                animateSpinner(0, () -> setState(RefreshState.None));
            }
        });
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(0, true);
        noMoreData = true;
        if (footer != null) {
            footer.setNoMoreData(true);
        }
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return state == RefreshState.Loading;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        primaryColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            primaryColors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        applyColors();
        return this;
    }

    private void applyColors() {
        if (primaryColors == null) {
            return;
        }
        if (header != null) {
            header.setPrimaryColors(primaryColors);
        }
        if (footer != null) {
            footer.setPrimaryColors(primaryColors);
        }
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        loadMoreSetManually = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setHeaderInsetStartPx(int px) {
        headerInsetStart = px;
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!loadMoreSetManually) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }
}
