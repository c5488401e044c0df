/*
 * Updates a code-sending TextView from broadcasts. It shows a countdown message and disables the
 * view while the timer runs, then restores the send-code label and enables the view when it ends.
 */
package com.dalvevio.superapp.userModule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalvevio.superapp.R;

public class VerificationCodeReceiver extends BroadcastReceiver {
    TextView codeView;

    public void onReceive(Context paramContext, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored. codeView must already be set before a broadcast arrives.
        if ("CODE_TIME_IN_RUNNING".equals(action)) {
            if (codeView.isEnabled()) {
                codeView.setEnabled(false);
            }
            codeView.setText(intent.getStringExtra("message"));
        } else if ("CODE_TIME_END_RUNNING".equals(action)) {
            codeView.setText(R.string.real_uodate_hour_send_code);// 发送验证码
            codeView.setEnabled(true);
        }
    }
}
