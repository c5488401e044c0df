/*
 * Counts down on a code-sending TextView, showing the remaining seconds and re-enabling the view
 * when time runs out.
 */
package com.dalvevio.superapp.userModule;

import android.os.CountDownTimer;
import android.widget.TextView;

public class VerificationCodeTimer extends CountDownTimer {
    private TextView codeView;
    /**
     * Counts ticks itself and does not use millisUntilFinished. Starting at 60, the first tick
     * shows "59s".
     */
    private int secondsLeft = 60;

    public VerificationCodeTimer(TextView codeView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.codeView = codeView;
    }

    /**
     * Resets the counter so a reused timer starts again from 60.
     */
    public void onFinish() {
        secondsLeft = 60;
        codeView.setEnabled(true);
        codeView.setText("Create Code");
    }

    public void onTick(long millisUntilFinished) {
        --secondsLeft;

        codeView.setText((secondsLeft) + "s");
    }
}
