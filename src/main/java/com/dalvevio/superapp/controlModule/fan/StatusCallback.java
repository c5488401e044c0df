/*
 * Handles the activity's service connection for the fan screen. On connect it asks the activity to
 * sync the device and registers a status listener. Each status reply renames and reparses the
 * activity's fanModel, hides the offline banner and calls update. The redraw and the EventBus post
 * then run through the activity's uiHandler.
 */
package com.dalvevio.superapp.controlModule.fan;

import android.view.View;

import com.dalvevio.superapp.commonModule.BaseControlActivity;

import java.util.Arrays;
import java.util.Map;

import org.simple.eventbus.EventBus;

class StatusCallback implements BaseControlActivity.ServiceConnectionListener {

    final FanControlActivity_4Gear activity;

    StatusCallback(FanControlActivity_4Gear activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
        activity.syncDevice();
        // The reply map is read by the keys "device_name" and "status".
        activity.tcpConnectService.setListener(result -> {
            Map<String, Object> resultMap = (Map) result;
            String deviceName = (String) resultMap.get("device_name");
            byte[] animationData = (byte[]) resultMap.get("status");
            new StringBuilder().append("0x0301 查询的工作状态:").append(Arrays.toString(animationData));
            if (activity.offlineText.getVisibility() == View.VISIBLE)
                activity.offlineText.setVisibility(View.GONE);
            activity.fanModel.setDeviceName(deviceName);
            activity.fanModel.parseWorkStatus(animationData);
            activity.fanModel.update(activity.fanModel.getId());
            // Posting through uiHandler keeps the view updates and the tagged EventBus event off
            // the listener's thread.
            activity.uiHandler.post(() -> {
                activity.refreshState();
                EventBus.getDefault().post(activity.fanModel, "FanControlActivity_4Gear");
            });
        });
    }

    @Override
    public void onDisconnected() {
    }
}
