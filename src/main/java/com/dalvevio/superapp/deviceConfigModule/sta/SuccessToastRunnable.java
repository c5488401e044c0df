package com.dalvevio.superapp.deviceConfigModule.sta;


import app.util3.ToastUtil;
import com.dalvevio.superapp.R;

/**
 * Shows the device name at the callback's index followed by the success text. It runs on the UI
 * thread and reads foundDevices by that index.
 */
class SuccessToastRunnable implements Runnable {
    final DeviceAddCallback callback;

    public void run() {
        ToastUtil.showMessage(callback.submitListener.activity.currentActivity, callback.submitListener.activity.foundDevices.get(callback.index).getDeviceName() + callback.submitListener.activity.getString(R.string.device_added_suffix));
    }

    SuccessToastRunnable(DeviceAddCallback deviceAddCallback) {
        this.callback = deviceAddCallback;
    }
}
