/*
 * Background thread that blocks on the shared latch until every DeviceAddCallback has counted
 * down, then posts ProcessResultRunnable to the UI thread.
 */
package com.dalvevio.superapp.deviceConfigModule.sta;

import java.util.concurrent.CountDownLatch;

class LatchWaitThread extends Thread {
    final SubmitClickListener submitListener;
    final CountDownLatch latch;

    public void run() {
        try {
            new StringBuilder().append("new Thread()  await").append(latch.getCount());
            // Waits with no timeout; an interrupt is caught and printed, and then the results are
            // never processed.
            latch.await();
            submitListener.activity.runOnUiThread(new ProcessResultRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    LatchWaitThread(SubmitClickListener submitClickListener, CountDownLatch countDownLatch) {
        this.submitListener = submitClickListener;
        this.latch = countDownLatch;
    }
}
