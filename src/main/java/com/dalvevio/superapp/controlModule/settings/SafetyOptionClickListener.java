/*
 * Confirm button of the share-mode dialog: it closes the dialog, then writes the stored rank as
 * one byte to key 2305, which is 0x901, the key the settings screen reads as the safety rank.
 * SafetyChoiceCallback applies the result to the row and the model.
 */
package com.dalvevio.superapp.controlModule.settings;

import android.app.AlertDialog;
import android.view.View;

import com.dalvevio.api.DeviceManager;

class SafetyOptionClickListener implements View.OnClickListener {

    final DeviceSettingActivity activity;
    final AlertDialog dialog;
    final DeviceSettingActivity.SettingItem item;
    final int value;

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        SafetyChoiceCallback callback = new SafetyChoiceCallback(this);
        int safetyValue = value;
        byte[] safetyByte = new byte[]{(byte) safetyValue};
        DeviceManager.writeSingleParam(activity.device, 2305, safetyByte, callback);
    }

    SafetyOptionClickListener(DeviceSettingActivity activity, AlertDialog dialog, DeviceSettingActivity.SettingItem item, int value) {
        this.activity = activity;
        this.dialog = dialog;
        this.item = item;
        this.value = value;
    }
}
