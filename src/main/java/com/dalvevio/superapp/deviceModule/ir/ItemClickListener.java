/*
 * Handles taps and long presses on list rows. It reads each row from activity.items by adapter
 * position. Tapping an appliance row (listType 2) opens a control screen picked by appliance type.
 * Tapping an add row (listType 3) opens the add-method screen only when the device's online state
 * is 3. A long press on an appliance row opens an action sheet whose first entry deletes the
 * appliance.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.dialog.InfoDialog;
import app.ui.dialog.StyledActionSheet;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.dalvevio.superapp.R;

class ItemClickListener implements MultiItemTypeAdapter.OnItemClickListener {
    final IRDeviceListActivity activity;

    ItemClickListener(IRDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // A negative position means the row has no adapter position, so the list is not indexed.
        if (position < 0) return;
        OgeIRDeviceModel model = (OgeIRDeviceModel) activity.items.get(position);

        if (model.getListType() == 2) {
            Intent intent;
            // Type 7 opens ACControlActivity and type 6 opens FANControlActivity. Every other type
            // opens TVControlActivity, which also gets the type so it can tell them apart.
            if (model.getApplianceType() == 7) {
                intent = new Intent(activity.currentActivity, ACControlActivity.class);
            } else if (model.getApplianceType() == 6){
                intent = new Intent(activity.currentActivity, FANControlActivity.class);
            } else {
                intent = new Intent(activity.currentActivity, TVControlActivity.class);
                intent.putExtra("appliancetype", model.getApplianceType());
            }
            // Each control screen receives both the parent device and the tapped appliance.
            intent.putExtra("OgeCommonDeviceModel", activity.device);
            intent.putExtra("OgeIRDeviceModel", model);
            activity.startActivity(intent);
        } else if (model.getListType() == 3) {
            // Any online state other than 3 leads to the info dialog instead of the add screen.
            if (activity.device.getOnLineState() == 3) {
                Intent intent = new Intent(activity.currentActivity, ACAddMethodActivity.class);
                intent.putExtra("OgeCommonDeviceModel", activity.device);
                intent.putExtra("applicanceType", model.getApplianceType());
                activity.startActivity(intent);
            } else {
                InfoDialog dialog = new InfoDialog(activity.currentActivity);
                dialog.setContentText(activity.getString(R.string.ir_add_needs_lan));
                dialog.getTitleView().setVisibility(android.view.View.GONE);
                dialog.getConfirmButton().setText(R.string.dialog_ok);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // A negative position consumes the long press. Header and add rows return false, so the
        // long press is not consumed.
        if (position < 0) return true;
        OgeIRDeviceModel model = (OgeIRDeviceModel) activity.items.get(position);
        if (model.getListType() == 2) {
            final StyledActionSheet sheet = new StyledActionSheet(activity.currentActivity,
                    new int[]{R.string.device_rename});
            // The listener keeps this handler and the exact model from items, so DeleteCallback
            // can reach the activity and remove that same row.
            sheet.setListener(new DeleteConfirmListener(this, model));
            sheet.show();
            return true;
        }
        return false;
    }
}
