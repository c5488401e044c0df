package com.dalvevio.superapp.deviceConfigModule.sta;


import app.util3.ToastUtil;
import com.dalvevio.superapp.R;

/**
 * Shows the device name at the callback's index followed by the failure text. It runs on the UI
 * thread and reads foundDevices by that index.
 */
class FailureToastRunnable implements Runnable {
    final DeviceAddCallback callback;

    public void run() {
        ToastUtil.showMessage(callback.submitListener.activity.currentActivity, callback.submitListener.activity.foundDevices.get(callback.index).getDeviceName() + callback.submitListener.activity.getString(R.string.device_add_failed_suffix));
    }

    FailureToastRunnable(DeviceAddCallback deviceAddCallback) {
        this.callback = deviceAddCallback;
    }
}
