/*
 * Draws a three-row wheel whose position lives in one pixel value, offset, measured against
 * itemHeight, which onSizeChanged derives from the view height. Drags change offset directly,
 * while flings, taps and snaps hand a target to the Scroller, and scrollRunnable copies its
 * position into offset once per animation frame. When the Scroller stops, settle either starts one
 * more snap or rounds offset to a row, folds it back into range on a wrapping wheel, stores
 * pickedIndex and only then calls the value listener. Every setter that changes the range or the
 * row goes through setPickedIndexRelativeToRaw, which cancels any running animation and clamps the
 * index.
 */
package com.dalvevio.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.dalvevio.superapp.R;

/**
 * Vertical wheel that picks one of the values minValue..maxValue. Each value is shown through
 * displayedValues (value minus minValue is the index) or, where no label exists, as the number.
 * The wheel is dragged or flung, always comes to rest on one row, and then reports the new value
 * to the OnValueChangeListener. setValue / setPickedIndexRelativeToRaw jump without reporting.
 * The layout may give the range through npv_MinValue / npv_MaxValue / npv_DisplayedValues.
 */
public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public interface OnScrollListener {
        /**
         * Passed to onScroll only when the state actually changes; the wheel goes back to IDLE at
         * the end of every settle.
         */
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScroll(NumberPickerView picker, int scrollState);
    }

    /**
     * Rows visible at once; both the measured height and itemHeight are based on three rows.
     */
    private static final int SHOWN_COUNT = 3;
    /**
     * Milliseconds for snap and tap animations; flings take the Scroller's own duration.
     */
    private static final int SNAP_DURATION = 300;

    private String[] displayedValues;
    private int minValue;
    private int maxValue;
    /**
     * Index counted from minValue, kept in 0..count()-1 by the clamping in
     * setPickedIndexRelativeToRaw and settle.
     */
    private int pickedIndex;
    private String hintText;
    /**
     * Takes effect only through wraps(), which ignores it for three values or fewer.
     */
    private boolean wrapSelectorWheel = true;
    private boolean scrollLocked;

    private int itemHeight;
    /** Scroll position in pixels: row r is in the middle when offset == r * itemHeight. */
    private int offset;
    private float lastY;
    /**
     * Where the finger went down; moving more than touchSlop away from it turns the touch into a
     * drag.
     */
    private float downY;
    /**
     * Stays false for a tap, which ACTION_UP then treats as a request to turn to the tapped row.
     */
    private boolean dragging;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final float normalTextSize;
    private final float selectedTextSize;

    private OnValueChangeListener valueChangeListener;
    private OnScrollListener scrollListener;

    /**
     * Advances the Scroller once per frame; once it has finished, settle decides whether another
     * snap is needed or the value can be reported.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                offset = scroller.getCurrY();
                invalidate();
                postOnAnimation(this);
            } else {
                settle();
            }
        }
    };

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Rows scale between these two sizes by their distance from the middle; the larger size is
        // also used for measuring labels.
        normalTextSize = sp(15);
        selectedTextSize = sp(19);
        textPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setTextSize(normalTextSize);
        hintPaint.setColor(0xFF333333);
        dividerPaint.setColor(0xFFDDDDDD);
        dividerPaint.setStrokeWidth(Math.max(1, sp(0.5f)));

        // Labels are read first because setDisplayedValues resets the range to 0..labels-1;
        // explicit min and max attributes then override that range.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerView);
        CharSequence[] values = a.getTextArray(R.styleable.NumberPickerView_npv_DisplayedValues);
        if (values != null) {
            String[] strings = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                strings[i] = values[i].toString();
            }
            setDisplayedValues(strings);
        }
        minValue = a.getInt(R.styleable.NumberPickerView_npv_MinValue, minValue);
        maxValue = a.getInt(R.styleable.NumberPickerView_npv_MaxValue, maxValue);
        a.recycle();
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    // ---- values ----

    private int count() {
        // At least 1, so an empty or inverted range (maxValue below minValue) still has one row,
        // showing minValue.
        return Math.max(1, maxValue - minValue + 1);
    }

    private boolean wraps() {
        // A list of three values or fewer never wraps, so the same value is not drawn twice among
        // the five drawn rows.
        return wrapSelectorWheel && count() > SHOWN_COUNT;
    }

    private String contentAt(int index) {
        // Falls back to the number when there are no labels or the range was widened past them;
        // with minValue 1 and no labels, index 4 shows "5".
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            return displayedValues[index];
        }
        return String.valueOf(minValue + index);
    }

    /** Sets the labels; the range becomes 0..labels-1 until setMinValue / setMaxValue change it. */
    public void setDisplayedValues(String[] values) {
        // A null array leaves one row, value 0, drawn as the number; the current index is kept if
        // it still fits, so with 3 labels a picked index of 7 becomes 2.
        displayedValues = values;
        minValue = 0;
        maxValue = values == null ? 0 : values.length - 1;
        setPickedIndexRelativeToRaw(pickedIndex);
        requestLayout();
    }

    public void setDisplayedValues(String[] values, int pickedIndex, boolean needRefresh) {
        setDisplayedValues(values);
        setPickedIndexRelativeToRaw(pickedIndex);
    }

    public void setMinValue(int minValue) {
        // The picked index, not the value, is kept and re-clamped, so raising minValue by 2 also
        // raises getValue by 2 unless the index no longer fits.
        this.minValue = minValue;
        setPickedIndexRelativeToRaw(pickedIndex);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setPickedIndexRelativeToRaw(pickedIndex);
    }

    public int getValue() {
        return minValue + pickedIndex;
    }

    public void setValue(int value) {
        // Values outside the range are clamped to the nearest end.
        setPickedIndexRelativeToRaw(value - minValue);
    }

    public int getPickedIndexRelativeToRaw() {
        return pickedIndex;
    }

    /** Moves the wheel straight to the row; the listener is not told. */
    public void setPickedIndexRelativeToRaw(int index) {
        // Stopping the Scroller and removing the frame callback first keeps a running fling from
        // later calling settle and overwriting this row.
        scroller.forceFinished(true);
        removeCallbacks(scrollRunnable);
        pickedIndex = Math.max(0, Math.min(count() - 1, index));
        // Before the first layout itemHeight is 0, so offset stays 0 until onSizeChanged
        // recomputes it from pickedIndex.
        offset = pickedIndex * itemHeight;
        invalidate();
    }

    public String getContentByCurrValue() {
        return contentAt(pickedIndex);
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void lockScroll() {
        scrollLocked = true;
    }

    public void unlockScroll() {
        scrollLocked = false;
    }

    // ---- scrolling ----

    private void setScrollState(int state) {
        // Only a change is passed on, so a stream of ACTION_MOVE events reports TOUCH_SCROLL once.
        if (scrollState != state) {
            scrollState = state;
            if (scrollListener != null) {
                scrollListener.onScroll(this, state);
            }
        }
    }

    private int clampOffset(int value) {
        // A wrapping wheel may go to any offset, even negative, and settle folds it back later;
        // otherwise the offset stays between the first and last row.
        if (wraps()) {
            return value;
        }
        return Math.max(0, Math.min((count() - 1) * itemHeight, value));
    }

    private void startScroll(int targetOffset, int state) {
        // Animates from the current offset to the clamped target; when the delta is zero, settle
        // runs on the next frame and finishes at once.
        scroller.startScroll(0, offset, 0, clampOffset(targetOffset) - offset, SNAP_DURATION);
        setScrollState(state);
        removeCallbacks(scrollRunnable);
        postOnAnimation(scrollRunnable);
    }

    private void fling(int velocityY) {
        // A wrapping fling gets bounds far beyond any real travel, half the int range each way; a
        // plain one stops at the first or last row.
        int min = wraps() ? Integer.MIN_VALUE / 2 : 0;
        int max = wraps() ? Integer.MAX_VALUE / 2 : (count() - 1) * itemHeight;
        // The Scroller computes the natural end point here and the next line rounds it to a row,
        // e.g. 1234 with itemHeight 100 becomes 1200.
        scroller.fling(0, offset, 0, velocityY, 0, 0, min, max);
        // Ends the fling on a row, so no second snap is needed.
        scroller.setFinalY(clampOffset(Math.round((float) scroller.getFinalY() / itemHeight) * itemHeight));
        setScrollState(OnScrollListener.SCROLL_STATE_FLING);
        removeCallbacks(scrollRunnable);
        postOnAnimation(scrollRunnable);
    }

    /** Rests the wheel on the nearest row and reports the value if it changed. */
    private void settle() {
        // With itemHeight 0 the current row is kept; otherwise offset is rounded to the nearest
        // row: 130 with itemHeight 100 gives row 1, -130 gives row -1.
        int row = itemHeight == 0 ? pickedIndex : Math.round((float) offset / itemHeight);
        // An offset between rows starts one more snap and the runnable calls settle again when it
        // ends, so reporting waits until the wheel is aligned.
        if (offset != row * itemHeight) {
            startScroll(row * itemHeight, scrollState);
            return;
        }
        // On a wrapping wheel of 10 values, row -1 becomes index 9 and offset is reset to 900, so
        // offset never drifts far from the range.
        int newIndex = wraps() ? Math.floorMod(row, count()) : Math.max(0, Math.min(count() - 1, row));
        offset = newIndex * itemHeight;
        // oldValue must be read before pickedIndex changes; the listener is called only when the
        // value differs, so snapping back to the same row reports nothing.
        int oldValue = getValue();
        pickedIndex = newIndex;
        invalidate();
        if (oldValue != getValue() && valueChangeListener != null) {
            valueChangeListener.onValueChange(this, oldValue, getValue());
        }
        setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the parent while the wheel is locked, not yet
        // sized or disabled.
        if (scrollLocked || itemHeight == 0 || !isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any running animation where it is; the wheel may rest between rows
                // until the finger lifts.
                scroller.forceFinished(true);
                removeCallbacks(scrollRunnable);
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                if (dragging) {
                    // Moving the finger down lowers offset, so earlier rows come to the middle;
                    // the result is clamped unless the wheel wraps.
                    offset = clampOffset(offset - Math.round(event.getY() - lastY));
                    invalidate();
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                if (dragging && Math.abs(velocity) > minFlingVelocity) {
                    // The sign is flipped because offset grows opposite to finger motion: an
                    // upward fling (negative velocity) moves to later rows.
                    fling(-velocity);
                } else if (!dragging) {
                    // A tap on a row above or below the middle turns the wheel to it.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    // With height 300 and itemHeight 100, a tap at y 260 gives round(1.1) = 1, one
                    // row below the middle; a tap on the middle row gives 0 and just re-snaps.
                    int row = Math.round((float) offset / itemHeight) + rows;
                    startScroll(row * itemHeight, OnScrollListener.SCROLL_STATE_FLING);
                } else {
                    // A slow drag simply snaps to the nearest row.
                    settle();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still lands on a row and reports it.
                settle();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    // ---- size and drawing ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(selectedTextSize);
        float widest = 0;
        // Width comes from the widest label at the selected size, so the wheel need not grow while
        // a row enlarges.
        for (int i = 0; i < count(); i++) {
            widest = Math.max(widest, textPaint.measureText(contentAt(i)));
        }
        // Each row is 2.4 times the selected text size; the width adds one row height beyond the
        // widest label and the padding.
        int rowHeight = (int) (selectedTextSize * 2.4f);
        int width = (int) widest + getPaddingLeft() + getPaddingRight() + rowHeight;
        int height = rowHeight * SHOWN_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A third of the inner height and at least 1, so later divisions by itemHeight never
        // divide by zero; offset is recomputed so the picked row stays centred.
        itemHeight = Math.max(1, (h - getPaddingTop() - getPaddingBottom()) / SHOWN_COUNT);
        offset = pickedIndex * itemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (itemHeight == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // firstRow is the row at or just above the middle and shift how far it has moved past it,
        // 0 up to itemHeight - 1; floor keeps this right for negative offsets on a wrapping wheel.
        int firstRow = (int) Math.floor((float) offset / itemHeight);
        float shift = offset - firstRow * itemHeight;
        // k runs from -2 to 2: the three visible rows plus one partly visible row at each edge
        // while moving.
        for (int k = -SHOWN_COUNT / 2 - 1; k <= SHOWN_COUNT / 2 + 1; k++) {
            int row = firstRow + k;
            int index = wraps() ? Math.floorMod(row, count()) : row;
            // Without wrapping, rows before the first or after the last value are left empty.
            if (index < 0 || index >= count()) {
                continue;
            }
            float rowCenter = centerY + k * itemHeight - shift;
            // 1 for a row centred in the middle, falling to 0 one row away; a row 50 px off with
            // itemHeight 100 gets 0.5, a size halfway between 15 and 19 sp and a colour halfway
            // between the greys.
            float nearness = Math.max(0f, 1f - Math.abs(rowCenter - centerY) / itemHeight);
            textPaint.setTextSize(normalTextSize + (selectedTextSize - normalTextSize) * nearness);
            textPaint.setColor(blend(0xFF999999, 0xFF333333, nearness));
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the glyphs vertically on
            // rowCenter.
            canvas.drawText(contentAt(index), centerX, rowCenter - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
        // The two dividers bound the middle row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, dividerPaint);
        if (!TextUtils.isEmpty(hintText)) {
            // The size is reset because the loop left it at the last row's size; the hint then
            // sits 4 sp right of the picked label's right edge.
            textPaint.setTextSize(selectedTextSize);
            float x = centerX + textPaint.measureText(contentAt(pickedIndex)) / 2 + sp(4);
            Paint.FontMetrics metrics = hintPaint.getFontMetrics();
            canvas.drawText(hintText, x, centerY - (metrics.ascent + metrics.descent) / 2, hintPaint);
        }
    }

    /**
     * Linear mix of each colour channel; the result is always fully opaque.
     */
    private static int blend(int from, int to, float amount) {
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * amount);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * amount);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * amount);
        return Color.rgb(r, g, b);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the frame callback so no scroll step runs after the view leaves the window.
        removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }
}
