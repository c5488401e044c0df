/*
 * Runs on the UI thread after all fetches have reported. It dismisses the progress dialog,
 * disconnects each task and counts the configured ones. If at least one is configured it calls
 * finishSuccess; otherwise it shows an error toast.
 */
package com.dalvevio.superapp.deviceConfigModule.sta;

import app.util3.ToastUtil;
import com.dalvevio.superapp.R;

class ProcessResultRunnable implements Runnable {
    final LatchWaitThread waitThread;

    public void run() {
        waitThread.submitListener.activity.dismissProgressDialog();
        int successCount = 0;
        for (int i = 0; i < waitThread.submitListener.activity.configTasks.size(); i++) {
            // Every task is disconnected, whatever its outcome.
            waitThread.submitListener.activity.configTasks.get(i).disconnect();
            if (waitThread.submitListener.activity.configTasks.get(i).isConfigured()) {
                successCount++;
            }
        }
        // For example, 3 tasks with 1 configured still take the success path.
        if (successCount > 0) {
            waitThread.submitListener.activity.finishSuccess();
        } else {
            ToastUtil.showError(waitThread.submitListener.activity.currentActivity, waitThread.submitListener.activity.getString(R.string.device_add_failed_suffix));
        }
    }

    ProcessResultRunnable(LatchWaitThread latchWaitThread) {
        this.waitThread = latchWaitThread;
    }
}
