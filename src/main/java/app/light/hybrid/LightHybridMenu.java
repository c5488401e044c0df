/*
 * Builds the feature menu on the hybrid light screen and opens the chosen feature screen.
 * buildMenuItems makes three fixed entries, each tied to a target activity. setupMenuGrid lays
 * them out and routes taps to startTargetActivity, which passes on the branch names on screen and
 * the activity's live device model.
 */
package app.light.hybrid;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.databinding.ListScreenBinding;
import app.jsbridge.BasePresenter;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.hybrid.light.LightHybridControlActivity;
import com.dalvevio.superapp.controlModule.hybrid.light.LightHybridControlRecordActivity;
import com.dalvevio.superapp.controlModule.hybrid.light.LightHybridPowerConsumerQueryActivity;
import com.dalvevio.superapp.controlModule.hybrid.light.LightHybridTimingListActivity;
import com.dalvevio.superapp.deviceModule.ir.MenuItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LightHybridMenu extends BasePresenter {

    /**
     * Fixed order: timer, then records, then power consumption. The grid's column count follows
     * the size of this list.
     */
    private static List buildMenuItems(Context context) {
        List items = new ArrayList<>();
        MenuItem timer = new MenuItem(
                context.getString(R.string.tv_device_feature_timer),
                R.mipmap.fan_hybrid_icon_timer);//定时器
        timer.setTargetActivity(LightHybridTimingListActivity.class);
        items.add(timer);

        MenuItem records= new MenuItem(context.getString(R.string.tv_hybirdtap_Electrical_meter),
                R.mipmap.hybird_control_icon);
        records.setTargetActivity(LightHybridControlRecordActivity.class);
        items.add(records);

        MenuItem power= new MenuItem(context.getString(R.string.tv_hybirdtap_Consumer_query),
                R.mipmap.fan_hybird_power_consumer);
        power.setTargetActivity(LightHybridPowerConsumerQueryActivity.class);
        items.add(power);

        return items;
    }


    protected void startTargetActivity(MenuItem item){
        Intent timingIntent = new Intent(getActivity(), item.getTargetActivity());
        // This boolean extra is always set to true.
        timingIntent.putExtra("fenmeVan",true);
        // The branch names are read from the labels as shown, so they match whatever
        // showApplianceNames last set.
        timingIntent.putExtra("branch1",((ListScreenBinding) getBinding()).branch1Name.getText().toString());
        timingIntent.putExtra("branch2",((ListScreenBinding) getBinding()).branch2Name.getText().toString());
        // With CLEAR_TOP, an existing instance of the target in the task is brought forward and
        // the activities above it are removed.
        timingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The live model is read from the activity when the item is tapped, not when the menu is
        // built.
        timingIntent.putExtra("OgeCommonDeviceModel", ((LightHybridControlActivity) getActivity()).getLightHybridModel());
        ((LightHybridControlActivity)getActivity()).startActivity(timingIntent);
    }


    public void setupMenuGrid() {
        List<MenuItem> data = buildMenuItems(getContext());
        // The span count equals the item count, so all three entries sit in one row. Horizontal
        // scrolling is turned off.
        GridLayoutManager layout = new GridLayoutManager(getContext(), data.size()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        ((ListScreenBinding) getBinding()).recyclerList.setLayoutManager(layout);
        CommonAdapter<MenuItem> adapter = new CommonAdapter<MenuItem>(getContext(), R.layout.item_fan_hybrid_grid_menu, data) {
            @Override
            protected void convert(ViewHolder holder, MenuItem item, int position) {
                holder.setText(R.id.menuTitle, item.getName());
                holder.setImageResource(R.id.menuIcon, item.getIconRes());
                // The position is captured when the row is bound, and the item is looked up again
                // from the same list on click.
                holder.setOnClickListener(R.id.menuRoot, v -> onItemClick(data, position, v));
            }

            private void onItemClick(List<MenuItem> data, int position, View v) {
                MenuItem item = data.get(position);
                startTargetActivity(item);

            }
        };
        ((ListScreenBinding) getBinding()).recyclerList.setAdapter(adapter);
    }

    /**
     * The constructor only stores the activity and binding. The grid appears only after
     * setupMenuGrid is called.
     */
    public LightHybridMenu(LightHybridControlActivity hybrid, ListScreenBinding binding) {
        super(hybrid, binding);


    }
}
