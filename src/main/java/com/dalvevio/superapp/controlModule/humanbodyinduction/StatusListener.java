/*
 * Receives service connection events for HBodyInductionActivity. On connect it syncs the device
 * and routes each TCP report to onStatusReport, which writes the device name and status bytes into
 * the activity's model. It then calls update with the model's id and posts a redraw to the UI
 * thread.
 */
package com.dalvevio.superapp.controlModule.humanbodyinduction;

import com.dalvevio.superapp.commonModule.BaseControlActivityWithDataBinding;

import java.util.Map;

class StatusListener
        implements
        BaseControlActivityWithDataBinding.ServiceConnectionCallbacks
{

    final HBodyInductionActivity activity;

    private void refreshIfIdle() {
        if (!this.activity.isPaused) {
            long cur = System.currentTimeMillis();
            if (cur - this.activity.lastUpdateTime > 1500) {
                this.activity.getViewBindingOrThrow()
                        .getViewModel().updateView(this.activity.model);
            }
        }
    }

    private void onStatusReport(Map map) {
        long cur = System.currentTimeMillis();
        // Reports within 1500 ms of lastUpdateTime, or that arrive while paused, are dropped
        // before they touch the model.
        if (cur - this.activity.lastUpdateTime >= 1500) {
            if (this.activity.isPaused) {
                return;
            }

            String name = (String) map.get("device_name");
            byte[] status = (byte[]) map.get("status");
            this.activity.model.setDeviceName(name);

            this.activity.model.parseWorkStatus(status);

            this.activity.model.update(this.activity.model.getId());
            // refreshIfIdle re-checks pause and throttle on the UI thread before redrawing.
            this.activity.runOnUiThread(this::refreshIfIdle);
        }
    }

    StatusListener(HBodyInductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
        this.activity.syncDevice();
        this.activity.tcpConnectService.setListener(map -> this.onStatusReport((Map) map));
    }

    @Override
    public void onDisconnected() {

    }
}
