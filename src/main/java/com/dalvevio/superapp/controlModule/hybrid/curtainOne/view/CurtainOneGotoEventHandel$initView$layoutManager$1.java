package com.dalvevio.superapp.controlModule.hybrid.curtainOne.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Three-column grid, so the six menu entries lay out as two rows.
 */
public final class CurtainOneGotoEventHandel$initView$layoutManager$1 extends GridLayoutManager {
    CurtainOneGotoEventHandel$initView$layoutManager$1(Context c) {
        super(c, 3);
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
