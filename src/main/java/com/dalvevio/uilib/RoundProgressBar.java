/*
 * Keeps one clamped percentage and draws it as a grey full circle, a blue arc over it and centred
 * text. setProgress stores the value and requests a redraw, and onDraw derives the ring's square
 * from the current view size on every pass.
 */
package com.dalvevio.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring that fills clockwise from the top as the progress grows from 0 to 100, with the percentage
 * in the middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {
    /**
     * Full-scale value; progress is a percentage of it.
     */
    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings use the same 4 dp stroke, so the arc lies exactly over the track.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0xFFE5E5E5);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF1E88E5);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    /** Values past 100 show a full ring; below 0 an empty one. */
    public synchronized void setProgress(int progress) {
        // postInvalidate, unlike invalidate, may be called off the main thread; the redraw then
        // happens later on the main thread.
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by half the stroke width so the stroke, drawn centred on the oval,
        // stays inside the view.
        float inset = ringPaint.getStrokeWidth() / 2;
        // The largest square that fits is centred, so a 200 by 100 view gets a 100 px ring centred
        // horizontally.
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // -90 degrees puts the start at the top; progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
