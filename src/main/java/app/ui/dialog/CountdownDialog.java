/*
 * Shows a blocking dialog as soon as it is constructed and starts a 60-second countdown that moves
 * a round progress bar once every 600 ms. The countdown ends by finishing or by being dismissed.
 * Either way running becomes false, and the dismiss listener cancels the timer. The back key
 * cannot close the dialog, so only the confirm button, dismissDialog or the timer's end closes it.
 */
package app.ui.dialog;

import com.dalvevio.superapp.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvevio.uilib.RoundProgressBar;

public class CountdownDialog {
    Context context;
    AlertDialog dialog;
    RoundProgressBar progressBar;
    TextView titleView;
    TextView confirmView;
    private CountDownTimer timer;
    private boolean running =false;
    public CountdownDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        // 在builder.create().show()之后调用
        dialog.show();
        // running is true from construction until the timer finishes or the dialog is dismissed.
        running = true;
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_countdown);
        // A transparent ColorDrawable removes the default dialog frame, so only the custom
        // layout's own backgrounds show.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Clearing this flag lets views inside the custom layout receive focus from the soft
        // keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        progressBar = window.findViewById(R.id.round_progress);
        titleView = window.findViewById(R.id.dialog_title);
        confirmView = window.findViewById(R.id.btn_confirm);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        {
            // 60,000 ms at 600 ms intervals gives about 100 ticks. Each tick raises the progress
            // by one.
            timer = new CountdownTicker(60 * 1000, 600);
            timer.start();

        }

        dialog.setCancelable(false);  //使用返回键不能取消
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The timer is cancelled here, so a dismissal by the confirm button stops further
                // ticks. This listener also runs when onFinish closes the dialog.
                timer.cancel();
                running = false;
            }
        });
    }

    public class CountdownTicker extends CountDownTimer {
        private int ticks = 0;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountdownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The tick counter is reset so a finished ticker would count from zero again.
            ticks = 0;
            running = false;
            dismissDialog();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Progress counts the ticks received, not the time remaining, so a tick that is
            // skipped is never made up.
            int progress = ++ticks;
            progressBar.setProgress(progress);
        }
    }

    /**
     * Safe to call repeatedly: it dismisses only while the dialog is showing, and it always clears
     * running.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
    public void setTitleClickListener(View.OnClickListener click) {
        titleView.setOnClickListener(click);
    }
}
