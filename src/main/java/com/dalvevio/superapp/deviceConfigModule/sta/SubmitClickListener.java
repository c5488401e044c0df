/*
 * Handles the submit action on the shared-device list. It counts the checked devices, shows a
 * progress dialog and starts one DevicePasswordFetcher per checked device, each with a
 * DeviceAddCallback sharing one latch. It then schedules the dialog to become cancelable after ten
 * seconds and starts LatchWaitThread to process the results.
 */
package com.dalvevio.superapp.deviceConfigModule.sta;

import android.view.View;

import com.dalvevio.data.model.OgeCommonDeviceModel;

import java.util.concurrent.CountDownLatch;

import app.util3.ToastUtil;

import app.smartconfig.DevicePasswordFetcher;
import com.dalvevio.superapp.R;

class SubmitClickListener implements View.OnClickListener {
    final AddSharedDeviceActivity activity;

    public void onClick(View v) {
        // Cleared so tasks from an earlier submit are not disconnected or counted again.
        activity.configTasks.clear();
        int checkNum = 0;
        for (int i = 0; i < activity.foundDevices.size(); i++) {
            OgeCommonDeviceModel model = activity.foundDevices.get(i);
            if (model.isChecked()) {
                checkNum++;
            }
        }
        // With nothing checked, only an error is shown; no dialog or task starts.
        if (checkNum == 0) {
            ToastUtil.showError(activity.currentActivity, activity.getString(R.string.select_at_least_one_device));
            return;
        }
        activity.showProgressDialog(R.string.please_wait_loading, true);

        // The count equals the number of checked devices, and each one gets one fetcher whose
        // callback counts down once, so await returns only after all have reported.
        final CountDownLatch latch = new CountDownLatch(checkNum);

        for (int i = 0; i < activity.foundDevices.size(); i++) {
            if (activity.foundDevices.get(i).isChecked()) {
                // The index i is captured so the toasts can name the device; foundDevices
                // positions must stay put until those toasts run.
                DevicePasswordFetcher passwordFetcher = new DevicePasswordFetcher(new DeviceAddCallback(this, latch, i));
                passwordFetcher.setDevice(activity.foundDevices.get(i));
                passwordFetcher.connect();
                activity.configTasks.add(passwordFetcher);
            }
        }
        // 10000 ms is ten seconds.
        activity.uiHandler.postDelayed(new EnableCancelRunnable(this), 10000);
        // Evaluates the results once every selected device has reported back
        new LatchWaitThread(this, latch).start();
    }

    SubmitClickListener(AddSharedDeviceActivity activity) {
        this.activity = activity;
    }
}
