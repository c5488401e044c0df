/*
 * Handles the confirm tap of a factory-reset dialog by closing the dialog and sending a recover
 * request for the device. The listener is passed to RecoverCallback, so later steps can reach the
 * helper and the device.
 */
package app.devicelist;

import android.view.View;

import app.ui.dialog.InfoDialog;

import com.dalvevio.data.model.OgeCommonDeviceModel;

class ConfirmClickListener implements View.OnClickListener {
    final DeviceActionHelper manager;
    final InfoDialog dialog;
    final OgeCommonDeviceModel device;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        com.dalvevio.api.DeviceManager.recoverDevice(device, new RecoverCallback(this));
    }

    ConfirmClickListener(DeviceActionHelper manager, InfoDialog dialog, OgeCommonDeviceModel device) {
        this.manager = manager;
        this.dialog = dialog;
        this.device = device;
    }
}
