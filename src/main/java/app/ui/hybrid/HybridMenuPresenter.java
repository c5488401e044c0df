/*
 * Fills the screen's menu grid with three fixed entries and opens the screen tied to a tapped
 * entry. showMenu builds the entries, lays them out in a single row that cannot scroll sideways
 * and binds each cell's click to openMenuItem. openMenuItem passes the branch names shown on
 * screen and the activity's model to the target.
 */
package app.ui.hybrid;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.hybrid.swEight.HybridEightControlRecordActivity;
import com.dalvevio.superapp.controlModule.hybrid.swEight.HybridEightPowerConsumerQueryActivity;
import com.dalvevio.superapp.controlModule.hybrid.swEight.HybridEightTimingListActivity;
import com.dalvevio.superapp.controlModule.hybrid.swEight.HybridOneSwitchAndTwoLightControlActivity;
import com.dalvevio.superapp.deviceModule.ir.MenuItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.databinding.ActivityHybridOneSwitchAndTwoLightBinding;
import app.jsbridge.BasePresenter;

public class HybridMenuPresenter extends BasePresenter<HybridOneSwitchAndTwoLightControlActivity, ActivityHybridOneSwitchAndTwoLightBinding> {


    public HybridMenuPresenter(HybridOneSwitchAndTwoLightControlActivity activity, ActivityHybridOneSwitchAndTwoLightBinding fragmentBinding) {
        super(activity, fragmentBinding);
    }

    /**
     * Order is timer, control history, consumption statistics; each item's icon and target screen
     * are set here, and a new list is built on every showMenu call.
     */
    private static List<MenuItem> buildMenuItems(Context context) {
        List<MenuItem> items = new ArrayList<>();
        MenuItem timing = new MenuItem(context.getString(R.string.timer_dialog_menu), R.drawable.timer);
        timing.setTargetActivity(HybridEightTimingListActivity.class);
        items.add(timing);
        MenuItem history = new MenuItem(context.getString(R.string.control_history), R.drawable.history);
        history.setTargetActivity(HybridEightControlRecordActivity.class);
        items.add(history);
        MenuItem power = new MenuItem(context.getString(R.string.electric_consumption_statistics), R.drawable.chart);
        power.setTargetActivity(HybridEightPowerConsumerQueryActivity.class);
        items.add(power);
        return items;
    }


    /**
     * Branch names are read from the three text views that ControlPresenter.refreshBranchNames
     * fills, so they are whatever those views show at tap time. With CLEAR_TOP, if the target
     * screen is already in the task, the screens above it are closed.
     */
    protected void openMenuItem(MenuItem entity) {
        Intent intent = new Intent(getActivity(), entity.getTargetActivity());
        intent.putExtra("fenmeVan", true);
        intent.putExtra("branch1", getBinding().sectionTwoLayout.getText().toString());
        intent.putExtra("branch2", getBinding().subtitleTitleText.getText().toString());
        intent.putExtra("branch3", getBinding().textView2.getText().toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("OgeCommonDeviceModel", getActivity().getSw08Model());
        getActivity().startActivity(intent);

    }

    public void showMenu() {
        List<MenuItem> items = buildMenuItems(getContext());
        // Span count equals the item count, 3 here, so every entry sits in one row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), items.size()) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        getBinding().layoutA.setLayoutManager(manager);
        CommonAdapter menuAdapter = new CommonAdapter<MenuItem>(getContext(), R.layout.item_rv_menu, items) {
            @Override
            protected void convert(ViewHolder holder, MenuItem o, int position) {
                bindMenuItem(holder, o, position);
            }

            protected void bindMenuItem(ViewHolder holder, MenuItem entity, int position) {
                holder.setText(R.id.tv_menu_title, entity.getName());
                holder.setImageResource(R.id.img_menu, entity.getIconRes());
                // position is captured when the cell is bound and indexes the same items list,
                // which is not changed after it is built.
                holder.setOnClickListener(R.id.ll_item_menu, view -> onItemClick(items, position, view));
            }

            private void onItemClick(List<MenuItem> list, int position, View view) {
                openMenuItem(list.get(position));
            }
        };
        getBinding().layoutA.setAdapter(menuAdapter);
    }




}
