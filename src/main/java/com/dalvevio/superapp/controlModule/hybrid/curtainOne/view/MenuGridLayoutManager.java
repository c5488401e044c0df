/*
 * Three spans per row, with vertical scrolling kept on and horizontal scrolling turned off, so a
 * longer menu adds rows below instead of widening.
 */
package com.dalvevio.superapp.controlModule.hybrid.curtainOne.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Three-column grid, so the six menu entries lay out as two rows.
 */
public final class MenuGridLayoutManager extends GridLayoutManager {
    MenuGridLayoutManager(Context context) {
        super(context, 3);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
