/*
 * A dialog with two pickers that reports both chosen numbers to a PickerResultListener. Both
 * constructors run initView, which removes the title, inflates the layout through data binding,
 * widens the window and binds the click and cancel handlers. Tapping the circle view sends both
 * picker values, parsed as integers. The icon view and a cancel (back key or a touch outside)
 * report onDismiss instead. Values are read from the pickers as text each time they are requested,
 * so nothing is cached between picks.
 */
package com.dalvevio.superapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.dalvevio.superapp.R;

import app.databinding.AbstractCircleSettingBinding;

public class DualPickerDialog extends Dialog {

    private AbstractCircleSettingBinding binding;

    public DualPickerDialog(Context context) {
        super(context);
        initView();
    }

    public DualPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * Width is 95% of the screen width, truncated. For example, 1080 px gives (int) 1026.0 = 1026
     * px.
     */
    private void setDialogWidth(Context context) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.95);
        getWindow().setAttributes(params);
    }

    private void initView() {
        // The title feature has to be requested before setContentView below, or the request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);

        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_dual_picker, null, false);
        setContentView(binding.getRoot());

        setDialogWidth(getContext());
        bindListeners();
    }

    /**
     * This handler only informs the listener; it does not dismiss the dialog itself.
     */
    private void onCancelClicked(View v) {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private void onConfirmClicked(View v) {
        if (listener != null) {
            listener.onPicked(
                    getFirstValue(),
                    getSecondValue()
            );
        }
    }

    /**
     * Registered as the cancel listener, so it reports the same onDismiss as the icon view.
     */
    private void onDismissed(DialogInterface dialog) {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private void bindListeners() {
        binding.iconView.setOnClickListener(this::onCancelClicked);
        binding.circleView.setOnClickListener(this::onConfirmClicked);

        setOnCancelListener(this::onDismissed);
    }

    /**
     * Parses the picker's current content string. A non-numeric string makes Integer.parseInt
     * throw NumberFormatException, which reaches the caller, including onConfirmClicked.
     */
    public int getFirstValue() {
        return Integer.parseInt(binding.firstPicker.getContentByCurrValue());
    }

    public int getSecondValue() {
        return Integer.parseInt(binding.secondPicker.getContentByCurrValue());
    }

    /**
     * Exceptions from the circle view are printed and swallowed, so a failed change does not
     * propagate to the caller.
     */
    public void setStartColor(int color) {
        try {
            binding.circleView.setStartColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStartCenterText(String text) {
        try {
            binding.circleView.setStartCenterText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first picker is set before the second. If the first call throws, the second is skipped
     * and the exception is only printed.
     */
    public void setPickedIndexes(int first, int second) {
        try {
            binding.firstPicker.setPickedIndexRelativeToRaw(first);
            binding.secondPicker.setPickedIndexRelativeToRaw(second);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PickerResultListener listener;

    public void setListener(PickerResultListener listener) {
        this.listener = listener;
    }

    public interface PickerResultListener {

        void onPicked(int firstValue, int secondValue);

        void onDismiss();
    }
}
