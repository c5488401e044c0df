/*
 * Fixes the grid at three columns with vertical scrolling only, so entries past a full row wrap
 * downward and the list never pans sideways.
 */
package com.dalvevio.superapp.controlModule.hybrid.curtain.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Three-column grid for the menu, six entries giving two rows.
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
