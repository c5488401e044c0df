/*
 * Draws a vertical column of index characters and turns a touch on it into the character under the
 * finger. onSizeChanged splits the height, minus a top margin, into equal rows, and onDraw places
 * one character per row below an offset. onTouchEvent maps y through the same offset back to a
 * character, then forwards it to the parent IndexBar and the optional listener, and restores the
 * idle look on release.
 */
package com.dalvevio.uilib.contacts_recycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.DisplayUtils;

/**
 * ListView 的指示条
 */
public class SideBar extends View {

    public interface OnIndexChangeListener {
        void onIndexChanged(String s);
    }

    private Paint paint;
    private int viewWidth;
    /**
     * Height minus the topMargin offset; touch positions are scaled against this span.
     */
    private int usableHeight;
    /**
     * Integer row height: with usableHeight 680 and 27 characters each row is 25 px, and the 5 px
     * remainder goes unused.
     */
    private int itemHeight;
    private Context context;

    /**
     * These values are in dp and are converted with DisplayUtils on each use.
     */
    private final int topMargin = 160;
    private final int bottomMargin = 80;

    private OnIndexChangeListener indexChangeListener;

    private String indexChars = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);

        paint.setColor(Color.DKGRAY);

        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Raw pixels, not converted with DisplayUtils.
        paint.setTextSize(30);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        for (int i = 0, len = indexChars.length(); i < len; i++) {
            String letter = indexChars.substring(i, i + 1);
            float xPos = (viewWidth - paint.measureText(letter)) / 2;
            // The baseline of row i is at the bottom of that row, moved down by the bottomMargin
            // offset, so row 0 ends at itemHeight plus that offset.
            float yPos = itemHeight * (i + 1) + DisplayUtils.dpToPx(context, bottomMargin);
            canvas.drawText(letter, xPos, yPos, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);
        usableHeight = h - DisplayUtils.dpToPx(context, topMargin);
        viewWidth = w;

        // Computed only here, so a string passed to setIndexStr keeps the old row height until the
        // next size change.
        itemHeight = (usableHeight) / indexChars.length();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // There is no break: a press darkens the text and falls through to the move case, so
            // the first touch also picks a character.
            case MotionEvent.ACTION_DOWN:
                paint.setColor(Color.BLACK);
                invalidate();
            case MotionEvent.ACTION_MOVE:
                // Maps the touch y to an index using usableHeight. getY() is already relative
                // to this view.
                int pos = (int) ((event.getY() - DisplayUtils.dpToPx(context, bottomMargin)) / usableHeight * indexChars
                        .toCharArray().length);
                // With an offset of 160 px, usableHeight 680 and 27 characters, y = 300 gives 140
                // / 680 * 27 = 5.56, truncated to 5, which is E; a y just above the offset still
                // truncates to 0, and results past the last index are ignored.
                if (pos >= 0 && pos < indexChars.length()) {
                    // The parent must be an IndexBar, or this cast throws.
                    IndexBar indexBar = (IndexBar) getParent();
                    indexBar.updateTag(event.getY(), String.valueOf(indexChars.toCharArray()[pos]), pos);
                    if (indexChangeListener != null)
                        indexChangeListener.onIndexChanged(indexChars.substring(pos, pos + 1));
                }
                break;
            // Releasing hides the parent's tag and restores the idle color.
            case MotionEvent.ACTION_UP:
                IndexBar indexBar = (IndexBar) getParent();
                indexBar.setTagStatus(false);
                paint.setColor(Color.DKGRAY);
                invalidate();
                return true;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    public void setIndexChangeListener(OnIndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    /**
     * Neither invalidates the view nor recomputes itemHeight.
     */
    public void setIndexStr(String indexStr) {
        this.indexChars = indexStr;
    }
}
