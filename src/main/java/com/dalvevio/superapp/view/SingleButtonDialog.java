/*
 * A dialog with one confirm button that calls a ConfirmListener and then closes. onCreate removes
 * the title, loads the layout, sizes the window to 85% of the screen width with a transparent
 * background, and wires the button. setListener has to be called before the button can be tapped,
 * because onConfirmClicked calls the listener directly.
 */
package com.dalvevio.superapp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvevio.superapp.R;

public class SingleButtonDialog extends Dialog {

    public SingleButtonDialog(Context context) {
        super(context);
    }

    private void setDialogWidth() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // For example, 1080 px becomes (int) 918.0 = 918 px.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85);
        getWindow().setAttributes(params);
        // A fully transparent window background, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void initListeners() {
        TextView confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this::onConfirmClicked);

        // A touch outside the dialog cancels it without calling the listener.
        setCanceledOnTouchOutside(true);
    }

    private void onConfirmClicked(View v) {
        listener.onConfirm();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request has to come before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_button);

        setDialogWidth();

        initListeners();
    }

    private ConfirmListener listener;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {

        void onConfirm();
    }
}
