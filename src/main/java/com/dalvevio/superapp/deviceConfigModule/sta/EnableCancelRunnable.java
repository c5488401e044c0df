/*
 * Posted by SubmitClickListener ten seconds after submit; it makes the progress dialog cancelable,
 * if one is still shown.
 */
package com.dalvevio.superapp.deviceConfigModule.sta;

class EnableCancelRunnable implements Runnable {
    final SubmitClickListener submitListener;

    public void run() {
        if (submitListener.activity.getProgressDialog() != null) {
            submitListener.activity.getProgressDialog().setCancelable(true);
        }
    }

    EnableCancelRunnable(SubmitClickListener submitClickListener) {
        this.submitListener = submitClickListener;
    }
}
