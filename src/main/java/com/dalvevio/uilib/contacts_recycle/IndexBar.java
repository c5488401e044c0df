/*
 * Adds one hidden circular TextView to the layout, aligned to the top end, and moves it only by
 * changing its margins. A SideBar child is expected alongside it; updateTag converts the finger
 * position into this layout's coordinates before placing and showing the tag, and setTagStatus
 * shows or hides it without moving it.
 */
package com.dalvevio.uilib.contacts_recycle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holder of a SideBar: while a finger moves along the bar, a round tag beside it shows the letter
 * under the finger at the finger's height.
 */
public class IndexBar extends FrameLayout {
    private final TextView tagView;
    private final int tagSize;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The tag is a 56 dp square; its oval background makes it a circle.
        tagSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()));
        tagView = new TextView(context);
        tagView.setGravity(Gravity.CENTER);
        tagView.setTextColor(Color.WHITE);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xAA000000);
        tagView.setBackground(circle);
        tagView.setVisibility(GONE);
        addView(tagView, new LayoutParams(tagSize, tagSize, Gravity.END | Gravity.TOP));
    }

    /**
     * Shows the tag with the letter at position y (in the SideBar's coordinates), just left of the
     * SideBar.
     */
    public void updateTag(float y, String tag, int position) {
        tagView.setText(tag);
        LayoutParams params = (LayoutParams) tagView.getLayoutParams();
        int barWidth = 0;
        // The SideBar's top is added to y to convert it to this layout's coordinates, and its
        // width keeps the tag clear of it; with no SideBar child, y is used unchanged and the tag
        // sits half a tag width from the right edge.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SideBar) {
                barWidth = getChildAt(i).getWidth();
                y += getChildAt(i).getTop();
            }
        }
        params.rightMargin = barWidth + tagSize / 2;
        // The tag is centred on y but clamped inside this layout: with a 168 px tag, y 20 gives
        // -64, raised to 0.
        params.topMargin = Math.max(0, Math.min(getHeight() - tagSize, Math.round(y - tagSize / 2f)));
        tagView.setLayoutParams(params);
        setTagStatus(true);
    }

    public void setTagStatus(boolean visible) {
        tagView.setVisibility(visible ? VISIBLE : GONE);
    }
}
