/*
 * Handles the reply to writing the light's off flag (key 0xc02) from ToggleItemClickListener. Only
 * success changes anything: it sets the JB_OFF row checked when the written value was 1, stores
 * the flag in the light model, persists it with update and redraws the list.
 */
package com.dalvevio.superapp.controlModule.settings;

import com.dalvevio.data.model.OgeLightModel;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

class OffGcCallback extends ResponseCallback {

    final ToggleItemClickListener listener;
    final int value;

    @Override
    public void success(RequestInfo requestInfo, ResponseInfo response) {
        DeviceSettingActivity.SettingItem toggledItem = listener.item;

        toggledItem.checked = value == 1;

        new StringBuilder().append("isChecked=").append(listener.item.checked).append(" item=").append(listener.item);

        ((OgeLightModel) listener.activity.device).setOffGC(value == 1);

        listener.activity.device.update(listener.activity.device.getId());

        listener.activity.adapter.notifyDataSetChanged();

    }

    /**
     * value is the byte just written, 0 or 1.
     */
    OffGcCallback(ToggleItemClickListener listener, int value) {
        this.listener = listener;
        this.value = value;
    }
}
