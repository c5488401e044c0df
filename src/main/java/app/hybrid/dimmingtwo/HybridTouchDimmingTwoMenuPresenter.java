/*
 * Builds the menu strip of the two-branch dimmer control screen and opens the screen behind each
 * entry. setupMenu lays the entries from buildMenuItems into a grid with one column per entry.
 * Each click goes through openMenuItem, which passes along the device model and the two branch
 * names read from the title and subtitle texts.
 */
package app.hybrid.dimmingtwo;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.databinding.LightMoveSceneBinding;
import app.jsbridge.BasePresenter;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.hybrid.dimmingTwo.HybridTouchDimmingTwoControlActivity;
import com.dalvevio.superapp.controlModule.hybrid.dimmingTwo.HybridTouchDimmingTwoControlRecordActivity;
import com.dalvevio.superapp.controlModule.hybrid.swEight.HybridEightPowerConsumerQueryActivity;
import com.dalvevio.superapp.controlModule.hybrid.dimmingTwo.HybridTouchDimmingTwoTimingListActivity;
import com.dalvevio.superapp.deviceModule.ir.MenuItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HybridTouchDimmingTwoMenuPresenter extends BasePresenter<HybridTouchDimmingTwoControlActivity, LightMoveSceneBinding> {
    public HybridTouchDimmingTwoMenuPresenter(HybridTouchDimmingTwoControlActivity activity, LightMoveSceneBinding binding) {
        super(activity, binding);
    }

    /**
     * The list order is the order on screen: timing list, control record, power consumption query.
     * Each entry pairs a string and an icon resource with the activity it opens.
     */
    private static List buildMenuItems(Context context) {
        List items = new ArrayList();

        MenuItem timing = new MenuItem(context.getString(2131822045), 2131231184);
        timing.setTargetActivity(HybridTouchDimmingTwoTimingListActivity.class);
        items.add(timing);

        MenuItem record = new MenuItem(context.getString(2131820725), 2131231243);
        record.setTargetActivity(HybridTouchDimmingTwoControlRecordActivity.class);
        items.add(record);

        MenuItem powerConsumer = new MenuItem(context.getString(2131820876), 2131231187);
        powerConsumer.setTargetActivity(HybridEightPowerConsumerQueryActivity.class);
        items.add(powerConsumer);

        return items;
    }

    /**
     * The branch names are read from the title and subtitle views at click time, so they carry
     * whatever showDeviceNames last set.
     */
    protected void openMenuItem(MenuItem menuItem) {
        Intent intent = new Intent(getActivity(), menuItem.getTargetActivity());
        intent.putExtra("fenmeVan", true);
        intent.putExtra("branch1", getBinding().titleText.getText().toString());
        intent.putExtra("branch2", getBinding().subtitleText.getText().toString());
        // An existing instance of the target screen is brought forward instead of stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("OgeCommonDeviceModel", getActivity().getSw08Model());
        getActivity().startActivity(intent);
    }

    public void setupMenu() {
        List menuItems = buildMenuItems(getContext());

        // The span count equals the entry count, so all three entries sit in one row, and
        // horizontal scrolling is turned off.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), menuItems.size()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        getBinding().listView.setLayoutManager(layoutManager);

        // The adapter's convert casts each item to MenuItem and hands it to bindItem.
        CommonAdapter adapter = new CommonAdapter(getContext(), 2131493416, menuItems) {
            protected void bindItem(ViewHolder holder, MenuItem item, int position) {
                holder.setText(R.id.ll_title, item.getName());
                holder.setImageResource(R.id.ll_image, item.getIconRes());
                // The click looks up the entry by its bound position in the same list the adapter
                // shows.
                holder.setOnClickListener(R.id.llay, view -> onItemClick(menuItems, position, view));
            }

            private void onItemClick(List data, int position, View view) {
                openMenuItem((MenuItem) data.get(position));
            }

            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                bindItem(holder, (MenuItem) item, position);
            }
        };
        getBinding().listView.setAdapter(adapter);
    }
}
