/*
 * Draws alphabetical section headers over a brand list in a RecyclerView. setData must supply the
 * brand list and index letters first; until then none of the callbacks add space or draw headers.
 * getItemOffsets reserves headerHeight above position 0 and above each row whose index tag differs
 * from the previous row's tag. onDraw paints a grey band with the tag into that space. onDrawOver
 * then paints a fixed band at the top of the list showing the first visible row's tag, so the
 * current section stays pinned while the list scrolls.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.data.model.OgeBrandModel;
import com.dalvevio.superapp.R;

import java.util.List;

import app.util.DisplayUtils;

/**
 * 功能：Recyclerview的title悬浮
 */
public class IndexTitleDecoration extends RecyclerView.ItemDecoration {

    private List brands;
    private String indexLetters;
    private Paint paint;
    /**
     * Starts as 34 and is converted to pixels once in the constructor, so every later use of
     * headerHeight is in pixels.
     */
    private int headerHeight = 34;
    private Context context;
    private final Rect tempRect = new Rect();

    public IndexTitleDecoration(Context context) {
        this.context = context;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextAlign(Paint.Align.CENTER);

        headerHeight = (int) DisplayUtils.dpToPx(context, headerHeight);
    }

    /**
     * The band spans the full parent width. Its top is the row's decorated top, which includes the
     * space added by getItemOffsets. The row's translationY is added to the bottom, so the band
     * follows rows that are being animated.
     */
    private void drawHeaderView(Canvas c, RecyclerView parent, View child, OgeBrandModel brand, int index) {
        // Parent全部范围
        int right = parent.getWidth();
        parent.getDecoratedBoundsWithMargins(child, tempRect);
        int top = tempRect.top;

        int bottom = top + Math.round(ViewCompat.getTranslationY(child)) + headerHeight;

        paint.setColor(0xfff7f7f7);// 灰色背景
        c.drawRect(0, top, right, bottom, paint);

        paint.setTextSize(30);
        paint.setColor(0xff999999);// 灰色字体
        // Text size 30 is in raw pixels, not dp. The baseline sits a third of headerHeight above
        // the band's bottom: with a 102 px header, the baseline is 34 px above the bottom edge.
        c.drawText(brand.getIndexTag(), DisplayUtils.dpToPx(context, 24), bottom - headerHeight / 3, paint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views being removed have adapter position -1; the pos < 0 check sends them, and rows
        // past the end of the list, to the default zero offsets.
        int pos = parent.getChildAdapterPosition(view);

        if (brands == null || brands.size() == 0 || brands.size() <= pos || pos < 0) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        if (pos == 0) {
            outRect.set(0, headerHeight, 0, 0);
        } else if (pos > 0) {

            // RecyclerView hands outRect in zeroed, so returning early here adds no space: a row
            // with an empty tag never gets a header, even when the previous row's tag differs.
            if (TextUtils.isEmpty(((OgeBrandModel) brands.get(pos)).getIndexTag())) {
                return;
            }
            // This header rule must stay identical to the one in onDraw; otherwise bands are
            // painted over rows with no reserved space, or the reserved space is left blank.
            if (!((OgeBrandModel) brands.get(pos)).getIndexTag().equals(((OgeBrandModel) brands.get(pos - 1)).getIndexTag())) {
                outRect.set(0, headerHeight, 0, 0);
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // save and restore keep any canvas state changed during header drawing from affecting
        // later drawing.
        c.save();
        final int count = parent.getChildCount();

        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            View child = parent.getChildAt(layoutPos);
            // The layout position is used as the index into brands, so brands must be the same
            // list the adapter laid out.
            int pos = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (brands == null || brands.size() == 0 || brands.size() <= pos || pos < 0) {
                continue;
            }

            if (pos == 0) {
                // indexLetters must be non-null whenever brands is set, because indexOf is called
                // on it for every header drawn.
                drawHeaderView(c, parent, child, ((OgeBrandModel) brands.get(pos)), indexLetters.indexOf(((OgeBrandModel) brands.get(pos)).getIndexTag()));
            } else if (pos > 0) {
                if (TextUtils.isEmpty(((OgeBrandModel) brands.get(pos)).getIndexTag())) {
                    continue;
                }
                if (!((OgeBrandModel) brands.get(pos)).getIndexTag().equals(((OgeBrandModel) brands.get(pos - 1)).getIndexTag())) {
                    drawHeaderView(c, parent, child, ((OgeBrandModel) brands.get(pos)), indexLetters.indexOf(((OgeBrandModel) brands.get(pos)).getIndexTag()));
                }
            }

        }

        c.restore();
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Assumes a LinearLayoutManager; any other layout manager throws ClassCastException here.
        // findFirstVisibleItemPosition returns -1 when nothing is visible, and the pos < 0 check
        // catches that.
        int pos = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (brands == null || brands.size() == 0 || brands.size() <= pos || pos < 0) {
            return;
        }

        int textLineBaseY = parent.getPaddingTop() + headerHeight;

        paint.setColor(0xfff7f7f7);// 灰色背景
        // The pinned band runs from the top padding down one headerHeight and covers whatever
        // onDraw painted in that strip.
        c.drawRect(parent.getLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerHeight, paint);

        paint.setTextSize(30);
        paint.setColor(0xff999999);
        // The tags "#" and "?" are shown as the brand_other string at x = 60 dp; any other tag is
        // shown as-is at x = 20 dp.
        if ("#".equals(((OgeBrandModel) brands.get(pos)).getIndexTag()) || "?".equals(((OgeBrandModel) brands.get(pos)).getIndexTag())) {
            c.drawText(context.getString(R.string.brand_other), DisplayUtils.dpToPx(context, 60), textLineBaseY - headerHeight / 3, paint);
        } else {
            c.drawText(((OgeBrandModel) brands.get(pos)).getIndexTag(), DisplayUtils.dpToPx(context, 20), textLineBaseY - headerHeight / 3, paint);
        }
    }

    /**
     * Only stores the references, so later edits to the caller's list show up the next time
     * RecyclerView lays out or draws.
     */
    public void setData(List brands, String indexLetters) {
        this.brands = brands;
        this.indexLetters = indexLetters;
    }
}
