/*
 * Receives the result of one DevicePasswordFetcher started by SubmitClickListener. Each call to
 * onConfigured or failed counts the shared latch down once, so LatchWaitThread proceeds after
 * every selected device has reported. index is the device's position in foundDevices, and the
 * toast runnables use it to name the device.
 */
package com.dalvevio.superapp.deviceConfigModule.sta;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;

import java.util.concurrent.CountDownLatch;

import app.smartconfig.DeviceConfigListener;
import app.smartconfig.DeviceUserChecker;

import app.local.DeviceStateManager;

class DeviceAddCallback implements DeviceConfigListener {
    final SubmitClickListener submitListener;
    final CountDownLatch latch;
    final int index;

    @Override
    public void onConfigured(OgeCommonDeviceModel model) {
        if (model != null) {
            // The model is saved only when no stored record has its device ID.
            OgeCommonDeviceModel existingModel = OgeCommonDeviceModel.findByDid(model.getDeviceID());
            if (existingModel == null) {
                boolean isSave = model.save();
                new StringBuilder().append("startGetNormalPassword save success=").append(isSave);
            }
        }

        // Counting down before the DeviceManager updates below lets the waiting thread wake while
        // those updates are still running.
        latch.countDown();
        DeviceManager.getInstance().removeDevice(model);
        if (model != null) {
            // After the old entry is removed, for example 4 remaining devices give this one list
            // number 5.
            model.setDeviceListNo(DeviceManager.getInstance().getDevices().size() + 1);
        }
        DeviceManager.getInstance().addDevice(model);
        DeviceStateManager.getInstance().markDeviceChanged(model.getDeviceID());
        // The toast is posted to the UI thread because this callback may run elsewhere.
        submitListener.activity.runOnUiThread(new SuccessToastRunnable(this));
        new DeviceUserChecker().checkDeviceUser(submitListener.activity, model);
    }

    @Override
    public void failed() {
        // Failure counts down too, so the latch reaches zero whatever each fetch returns.
        latch.countDown();
        submitListener.activity.runOnUiThread(new FailureToastRunnable(this));
    }

    DeviceAddCallback(SubmitClickListener submitClickListener, CountDownLatch countDownLatch, int i) {
        this.submitListener = submitClickListener;
        this.latch = countDownLatch;
        this.index = i;
    }
}
