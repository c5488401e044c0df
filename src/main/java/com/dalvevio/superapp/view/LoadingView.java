/*
 * Draws a spinner of twelve bars around the center, each turned 30 degrees from the last, shaded
 * from a six-step gray list so a light band appears to circle. onMeasure fixes a square size and
 * derives the bar sizes; onDraw paints one frame, advances currentFrame and schedules the next
 * redraw 150 ms later.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画
 */

public class LoadingView extends View {
    private Paint paint;
    private int height;

    private final String[] colors = {
            "#ffffff",
            "#eeeeee",
            "#dddddd",
            "#cccccc",
            "#bbbbbb",
            "#aaaaaa",};
    private int currentFrame = 0;
    private Rect bounds;
    private int unit;//边长的十二分之一
    private int size;
    private int blockLength;//每个长度是短边的1/3

    public LoadingView(Context context) {
        super(context);
        initPaint();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bounds == null) {
            // The bar rectangle is centered horizontally at the top edge, is one unit wide and is
            // built once on the first draw.
            bounds = new Rect((size - unit) / 2, 0,
                    (size + unit) / 2, blockLength);
        }

        for (int i = 0; i < 12; i++) {
            // In effect the shade index is (i - currentFrame + 12) mod 12, capped at 5; with
            // currentFrame 10, bar 1 gets index 3 and bar 6 gets 5.
            if (i - currentFrame >= 5) {
                paint.setColor(Color.parseColor(colors[5]));
            } else if (i - currentFrame >= 0 && i - currentFrame < 5) {
                paint.setColor(Color.parseColor(colors[i - currentFrame]));
            } else if (i - currentFrame >= -7 && i - currentFrame < 0) {
                paint.setColor(Color.parseColor(colors[5]));
            } else if (i - currentFrame < -7 && i - currentFrame >= -11) {
                paint.setColor(Color.parseColor(colors[i + 12 - currentFrame]));
            }
            canvas.drawRect(bounds, paint);
            // Twelve 30-degree turns about the center cover the full circle.
            canvas.rotate(30.0f, size / 2, size / 2);
        }
        currentFrame++;
        if (currentFrame > 11) {
            currentFrame = 0;
        }
        postInvalidateDelayed(150);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // Without an AT_MOST bound, the side is the smaller of the given width and height;
        // otherwise a 200 px square is used.
        if (widthSpecMode != MeasureSpec.AT_MOST && heightSpecMode != MeasureSpec.AT_MOST) {
            size = MeasureSpec.getSize(widthMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            size = Math.min(size, height);
        } else {
            size = 200;
        }

        // For example, a 240 px side gives a unit of 20 and bars 80 long.
        unit = size / 12;
        blockLength = unit * 4;

        setMeasuredDimension(size, size);

    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
}
