/*
 * Binds a List of MenuItem objects to popup_list_item rows through CommonAdapter, which calls
 * convert for each row. Every row shows its item's name and icon and forwards taps on
 * item_container to CurtainOneGotoEventHandel.handleMenuItem. The list passed in is both the
 * adapter's data and the lookup table for taps.
 */
package com.dalvevio.superapp.controlModule.hybrid.curtainOne.view;

import android.view.View;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.hybrid.curtainOne.HybridCurtainOneControlActivity;
import com.dalvevio.superapp.deviceModule.ir.MenuItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public final class CurtainOneMenuAdapter extends CommonAdapter {
    final List menuItems;
    final CurtainOneGotoEventHandel handler;

    /**
     * The activity serves as the Context that CommonAdapter uses to inflate rows.
     */
    CurtainOneMenuAdapter(List list, CurtainOneGotoEventHandel handler, HybridCurtainOneControlActivity activity) {
        super(activity, R.layout.popup_list_item, list);
        this.menuItems = list;
        this.handler = handler;
    }

    /**
     * Indexing the shared list by position returns the same MenuItem that row displays.
     */
    private static final void onItemClick(CurtainOneGotoEventHandel handler, List menuItems, int position, View view) {
        handler.handleMenuItem((MenuItem) menuItems.get(position));
    }


    protected void bindItem(ViewHolder holder, MenuItem item, int position) {
        holder.setText((int) R.id.menu_text, item.getName());
        holder.setImageResource((int) R.id.menu_icon, item.getIconRes());
        // The lambda keeps the position from bind time, and rebinding a recycled row installs a
        // new listener.
        holder.setOnClickListener((int) R.id.item_container, (View view) -> {
            onItemClick(handler, menuItems, position, view);
        });
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        bindItem(holder, (MenuItem) o, position);
    }
}
