/*
 * Completes the confirmed share-mode change started in showSafetyConfirmDialog. Once the write to
 * key 2305 succeeds, it copies the chosen rank from the SafetyOptionClickListener into the device
 * model, sets the row's checked state from that rank and redraws the list.
 */
package com.dalvevio.superapp.controlModule.settings;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

class SafetyChoiceCallback extends ResponseCallback {

    final SafetyOptionClickListener optionListener;

    @Override
    public void success(RequestInfo requestInfo, ResponseInfo response) {
        DeviceSettingActivity.SettingItem toggledItem = optionListener.item;
        int currentState = optionListener.value;
        // Safety rank 0 shows the share mode as checked
        toggledItem.checked = currentState == 0;
        // The rank comes from the listener's stored value, the same value that was written.
        optionListener.activity.device.setSafetyRank(currentState);
        new StringBuilder().append(" o.isChecked=").append(optionListener.item.checked).append("mCommonDevice.getSafetyRank()=").append(optionListener.activity.device.getSafetyRank());
        optionListener.activity.adapter.notifyDataSetChanged();
    }

    SafetyChoiceCallback(SafetyOptionClickListener listener) {
        this.optionListener = listener;
    }
}
