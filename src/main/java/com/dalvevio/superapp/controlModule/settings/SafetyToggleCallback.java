/*
 * Success handler for a share-mode write made directly from the toggle without confirmation. It
 * stores the written rank in the device model, sets the row's checked state from that rank and
 * redraws the list. ToggleItemClickListener takes this path only with rank 1, so the row ends
 * unchecked.
 */
package com.dalvevio.superapp.controlModule.settings;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

class SafetyToggleCallback extends ResponseCallback {

    final ToggleItemClickListener listener;
    final int value;

    @Override
    public void success(RequestInfo requestInfo, ResponseInfo response) {
        DeviceSettingActivity.SettingItem toggledItem = listener.item;
        int currentState = value;
        // Safety rank 0 shows the share mode as checked
        toggledItem.checked = currentState == 0;
        listener.activity.device.setSafetyRank(currentState);
        new StringBuilder().append(" o.isChecked=").append(listener.item.checked).append("mCommonDevice.getSafetyRank()=").append(listener.activity.device.getSafetyRank());
        listener.activity.adapter.notifyDataSetChanged();
    }

    /**
     * value is the rank byte that was written.
     */
    SafetyToggleCallback(ToggleItemClickListener listener, int value) {
        this.listener = listener;
        this.value = value;
    }
}
