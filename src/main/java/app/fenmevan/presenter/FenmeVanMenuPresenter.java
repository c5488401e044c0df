/*
 * Fills the control screen's recycler view with a one-row grid of feature entries (timing, control
 * record and power statistics) and opens the chosen entry's activity. setupMenu builds the items
 * and the adapter. Each click goes through openFeature, which passes along the two displayed
 * branch labels and the live fan model, so the target screens get the same names and device as the
 * control screen.
 */
package app.fenmevan.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.databinding.SettingsBinding;
import app.jsbridge.BasePresenter;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.hybrid.fan.FenmeVanActivity;
import com.dalvevio.superapp.controlModule.hybrid.fan.FenmeVanControlRecordActivity;
import com.dalvevio.superapp.controlModule.hybrid.fan.FenmeVanPowerConsumerQueryActivity;
import com.dalvevio.superapp.controlModule.hybrid.fan.FenmeVanTimingListActivity;
import com.dalvevio.superapp.deviceModule.ir.MenuItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FenmeVanMenuPresenter extends BasePresenter {
    /**
     * 创建风扇混合设备的菜单项列表：定时、控制记录和用电统计。
     */
    private static List createMenuItems(Context host) {
        // The order here is the display order, from left to right.
        List items = new ArrayList<>();
        MenuItem getTimingCount = new MenuItem(host.getString(R.string.dev_setting_mode_timing), R.drawable.icon_time);
        getTimingCount.setTargetActivity(FenmeVanTimingListActivity.class);
        items.add(getTimingCount);

        MenuItem getControlRecord = new MenuItem(host.getString(R.string.control_record), R.drawable.icon_list);
        getControlRecord.setTargetActivity(FenmeVanControlRecordActivity.class);
        items.add(getControlRecord);

        MenuItem getPowerConsumerInfo = new MenuItem(host.getString(R.string.dev_detail_more_use_electricity_state), R.drawable.icon_data);
        getPowerConsumerInfo.setTargetActivity(FenmeVanPowerConsumerQueryActivity.class);
        items.add(getPowerConsumerInfo);
        return items;
    }

    public FenmeVanMenuPresenter(FenmeVanActivity host) {
        super(host, (SettingsBinding) host.getViewBindingOrThrow());
    }

    /**
     * The branch names come from labelOne and labelTwo as currently displayed, so they reflect
     * what showBranchNames last set. The fan model goes under the same key that openSettings uses
     * for the device.
     */
    protected void openFeature(final MenuItem item) {
        Intent intent = new Intent(getHost(), item.getTargetActivity());
        intent.putExtra("fenmeVan", true);
        intent.putExtra("branch1", ((SettingsBinding) getBinding()).labelOne.getText().toString());
        intent.putExtra("branch2", ((SettingsBinding) getBinding()).labelTwo.getText().toString());
        intent.putExtra("OgeCommonDeviceModel", ((FenmeVanActivity) getHost()).fanModel);

        ((FenmeVanActivity) getHost()).startActivity(intent);
    }

    public void setupMenu() {
        final List itemList = createMenuItems(getContext());
        // The span count equals the item count and every item spans 1, so all entries fit in a
        // single row. Horizontal scrolling is turned off.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), itemList.size()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        ((SettingsBinding) getBinding()).recyclerView.setLayoutManager(layoutManager);
        // Each cell binds a name and an icon, and its click looks the item up by the position
        // captured when the cell was bound.
        CommonAdapter<MenuItem> adapter = new CommonAdapter<MenuItem>(getContext(), R.layout.layout_selector_item, itemList) {
            @Override
            protected void convert(ViewHolder holder, final MenuItem item, final int position) {
                holder.setText(R.id.layout_submenu_item_name, item.getName());
                holder.setImageResource(R.id.layout_submenu_item_icon, item.getIconRes());
                holder.setOnClickListener(R.id.vgroup_menu_item, new View.OnClickListener() {
                    public void onClick(View v) {
                        handleItemClick(itemList, position, v);
                    }
                });
            }

            private void handleItemClick(List items, int position, View view) {
                FenmeVanMenuPresenter.this.openFeature((MenuItem) items.get(position));
            }
        };
        ((SettingsBinding) getBinding()).recyclerView.setAdapter(adapter);
    }
}
