/*
 * Handles the choice made in the long-press action sheet for one appliance row. Only the first
 * entry, position 0, sends the delete request for that model, and DeleteCallback updates the list
 * afterwards.
 */
package com.dalvevio.superapp.deviceModule.ir;

import app.ui.dialog.StyledActionSheet;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeIRDeviceModel;

class DeleteConfirmListener implements StyledActionSheet.ItemClickListener {
    final ItemClickListener listener;
    final OgeIRDeviceModel model;

    DeleteConfirmListener(ItemClickListener listener, OgeIRDeviceModel model) {
        this.listener = listener;
        this.model = model;
    }

    @Override
    public void onItemClick(int position) {
        if (position == 0) {
            DeviceManager.deleteIrDevice(model, new DeleteCallback(this));
        }
    }
}
