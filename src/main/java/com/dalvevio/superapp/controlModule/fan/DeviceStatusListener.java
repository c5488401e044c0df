/*
 * Connects fan status reports to FanControlActivity. Once the service connects, it asks the
 * activity to sync the device and registers a TCP report listener. Each report's device name and
 * status bytes are written into the activity's shared fanModel, and the model is updated under its
 * own id. The view refresh and EventBus broadcast then go through the activity's uiHandler.
 */
package com.dalvevio.superapp.controlModule.fan;

import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.superapp.commonModule.BaseControlActivity;

import java.util.Arrays;
import java.util.Map;

import org.simple.eventbus.EventBus;

class DeviceStatusListener implements BaseControlActivity.ServiceConnectionListener {
    final FanControlActivity activity;

    DeviceStatusListener(FanControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
        activity.syncDevice();
        activity.tcpConnectService.setListener(reportData -> handleStatusReport((Map) reportData));
    }
    private void notifyFanChanged() {
        activity.refreshViewState();
        EventBus.getDefault().post(activity.fanModel, "FanControlActivity");
    }
    private void handleStatusReport(Map data) {
        String name = (String) data.get("device_name");
        byte[] status = (byte[]) data.get("status");
        new StringBuilder().append("0x0301 查询的工作状态:").append(Arrays.toString(status));
        activity.fanModel.setDeviceName(name);
        activity.fanModel.parseWorkStatus(status);
        OgeFanModel fanModel = activity.fanModel;
        fanModel.update(fanModel.getId());
        // Posting through uiHandler runs the view refresh and the EventBus post on that handler's
        // thread, not on the thread that delivered the report.
        activity.uiHandler.post(() -> notifyFanChanged());
    }

    @Override
    public void onDisconnected() {
    }
}
