/*
 * Shows a dialog with three buttons, an optional icon and an optional message, sized to 80% of the
 * screen width. The first button only dismisses. The second sets confirmed to true before
 * dismissing, so isConfirmed tells the two closing paths apart. The third calls the
 * ConfirmListener and leaves the dialog open. Every setter uses binding, so it needs onCreate to
 * have run, which happens on show().
 */
package com.dalvevio.superapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import app.databinding.ButtonBarBaseBinding;
import com.dalvevio.superapp.R;

public class TipDialog extends Dialog {
    private boolean confirmed = false;
    private ButtonBarBaseBinding binding;
    private ConfirmListener listener;

    public TipDialog(@NonNull Context context) {
        super(context, 2131887189);
    }

    private void bindListeners() {
        binding.firstButton.setOnClickListener(this::onCloseClick);
        binding.secondButton.setOnClickListener(this::onConfirmClick);
        binding.thirdButton.setOnClickListener(this::onActionClick);
    }

    private void adjustWidth() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int deviceWidth = metrics.widthPixels;
        params.width = (int) (deviceWidth * 0.8);
        getWindow().setAttributes(params);
    }

    /**
     * The flag is set before dismiss, so dismiss listeners already see it as true.
     */
    public void onConfirmClick(View view) {
        confirmed = true;
        dismiss();
    }

    public void onActionClick(View view) {
        // Without a registered listener the action button does nothing.
        if (listener != null) {
            listener.onAction();
        }
    }

    public void setIcon(int drawableId) {
        // The icon and description views are made visible only when content is supplied.
        binding.imageView.setVisibility(View.VISIBLE);
        binding.imageView.setImageResource(drawableId);
    }

    public void setMessage(String Message) {
        binding.descText.setVisibility(View.VISIBLE);
        binding.descText.setText(Message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_cancel_stop_sure, null, false);
        setContentView(binding.getRoot());
        // Touching outside closes the dialog without setting confirmed, the same as the close
        // button.
        this.setCanceledOnTouchOutside(true);
        adjustWidth();
        bindListeners();
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void onCloseClick(View view) {
        dismiss();
    }

    public void setButtonVisibility(int visibility) {
        // Affects only the second (confirm) button; pass View.VISIBLE, INVISIBLE or GONE.
        binding.secondButton.setVisibility(visibility);
    }

    //描述
    public void setDescription(String description) {
        // This writes titleText, while setMessage writes descText.
        binding.titleText.setText(description);
    }

    public void setActionListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onAction();
    }

}
