/*
 * Shows a message dialog that hides itself after about four seconds without activity.
 * startAutoDismiss schedules a Timer task every 500 ms that compares the current time with
 * lastActivityTime. setTitle, setContent and resetTimer refresh that stamp and show the dialog
 * again; if the timer had already closed the dialog, they start a new timer. The text setters need
 * binding, which exists only after onCreate.
 */
package com.dalvevio.superapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import java.util.Timer;
import java.util.TimerTask;

import app.databinding.ImageFilterBinding;
import com.dalvevio.api.ApiSettings;
import com.dalvevio.superapp.R;

public class AutoDismissDialog extends Dialog {
    private Timer timer;
    private boolean autoDismissed = false;
    private ImageFilterBinding binding;
    //设置自动消失的时间 ms
    private long timeoutMillis = 4000L;
    private long lastActivityTime = System.currentTimeMillis();

    public AutoDismissDialog(@NonNull Context context) {
        super(context, 2131887189);
    }

    /**
     * Tapping anywhere on the container dismisses the dialog. The stamp is reset so counting
     * starts from now. With a 4000 ms timeout and checks every 500 ms, the first check that sees
     * more than 4000 ms elapsed closes the dialog, about 4.5 s after the last activity.
     */
    private void startAutoDismiss() {
        binding.container.setOnClickListener(this::onDismissClick);
        lastActivityTime = System.currentTimeMillis();
        if (timer == null) {
            timer = new Timer();
        }
        // 每 500ms 检查一次是否超时
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastActivityTime > timeoutMillis) {
                    // The Timer is cancelled and cleared from within its own task before
                    // dismissing. autoDismissed tells resetTimer to start a fresh Timer the next
                    // time.
                    timer.cancel();
                    timer = null;
                    autoDismissed = true;
                    dismiss();
                }
            }
        }, 500L, 500L);
    }

    private void adjustWidth() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int deviceWidth = metrics.widthPixels;
        // The window width is set to 80% of the screen width, e.g. 1080 px gives 864 px.
        params.width = (int) (deviceWidth * 0.8);
        getWindow().setAttributes(params);
    }

    public void setTitle(String title) {
        // resetTimer calls show(), and Dialog.show() runs onCreate on the first showing. Because
        // of this, binding is normally set by the time it is checked.
        resetTimer();
        if (binding != null) {
            binding.titleText.setText(title);
        } else {
            // The reminder toast appears only in legacy mode; otherwise the text is dropped
            // silently.
            if (ApiSettings.legacyVersionMode) {
                Toast.makeText(getContext(), "注意：要先调用 show() 再赋值", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void setContent(String content) {
        resetTimer();
        if (binding != null) {
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.subtitleText.setText(content);
        } else {
            if (ApiSettings.legacyVersionMode) {
                Toast.makeText(getContext(), "注意：要先调用 show() 再赋值", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void resetTimer() {
        // show() is called every time, so setting text also brings the dialog back after it was
        // dismissed.
        show();
        if (autoDismissed) {
            autoDismissed = false;
            startAutoDismiss();
        }
        // Refreshing the stamp keeps the running task from timing out for another 4000 ms.
        lastActivityTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_message, null, false);
        setContentView(binding.getRoot());
        this.setCanceledOnTouchOutside(true);
        adjustWidth();
        startAutoDismiss();
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        // Registering a dismiss listener cancels any running timer, so the dialog stops closing by
        // itself. resetTimer restarts it only if a timeout had already dismissed the dialog. If
        // this is called before show(), no timer exists yet, and onCreate starts one afterwards.
        super.setOnDismissListener(listener);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void onDismissClick(View view) {
        dismiss();
    }
}
