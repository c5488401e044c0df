/*
 * Adapts a List of MenuItem objects to the popup_list_item layout through CommonAdapter, whose
 * convert runs for each bound row. Each row shows its item's name and icon and passes taps on
 * item_container to CurtainGotoEventHandel.handleMenuItem.
 */
package com.dalvevio.superapp.controlModule.hybrid.curtain.view;

import android.content.Context;
import android.view.View;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.ir.MenuItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public final class GotoMenuAdapter extends CommonAdapter {
    final List menuItems;
    final CurtainGotoEventHandel handler;

    GotoMenuAdapter(List list, CurtainGotoEventHandel handler, Context context) {
        super(context, R.layout.popup_list_item, list);
        this.menuItems = list;
        this.handler = handler;
    }

    /**
     * The item is looked up by position in the same list given to the superclass, so it is the
     * entry the row was bound with.
     */
    private static final void onItemClick(CurtainGotoEventHandel handler, List menuItems, int position, View view) {
        handler.handleMenuItem((MenuItem) menuItems.get(position));
    }


    protected void bindItem(ViewHolder holder, MenuItem item, int position) {
        holder.setText((int) R.id.menu_text, item.getName());
        holder.setImageResource((int) R.id.menu_icon, item.getIconRes());
        // position is captured when the row is bound, and a rebind replaces the listener.
        holder.setOnClickListener((int) R.id.item_container, (View view) -> {
            onItemClick(handler, menuItems, position, view);
        });
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        bindItem(holder, (MenuItem) o, position);
    }
}
