/*
 * Stores title and message in fields as well as on the views, so values given before onCreate are
 * applied once the layout is inflated, and later ones are written straight through. onCreate also
 * ties the confirm button to dismiss and sizes the window width from the screen.
 */
package com.dalvevio.superapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvevio.superapp.R;

/**
 * Tells the user that a curtain must be calibrated before it can be controlled: a title, a message
 * and an OK button that closes it. Title and message may be set before or after show().
 */
public class CalibrationDialog extends Dialog {
    private TextView titleText;
    private TextView messageText;
    private CharSequence title;
    private CharSequence message;

    public CalibrationDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_calibration);
        titleText = findViewById(R.id.calibration_title);
        messageText = findViewById(R.id.calibration_message);
        titleText.setText(title);
        messageText.setText(message);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 85% of the display width in pixels: a 1080-pixel-wide screen gives a 918-pixel dialog.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85);
        getWindow().setAttributes(params);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        // Before onCreate the view is null, so the text is only kept and shown when onCreate runs.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageText != null) {
            messageText.setText(message);
        }
    }
}
