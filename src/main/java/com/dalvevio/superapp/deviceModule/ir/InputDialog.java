/*
 * Shows a dialog with two text fields as soon as it is constructed, prefilled with the given
 * texts. Tapping confirm hands both entries, trimmed, to the OnConfirmListener. Cancel dismisses
 * the dialog, but confirm does not, so the caller closes it with dismissDialog once it has handled
 * the values.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevio.superapp.R;

public class InputDialog {

    OnConfirmListener listener;

    public interface OnConfirmListener {
        public void onConfirm(String primaryText, String secondaryText);
    }

    AlertDialog dialog;

    TextView confirmButton;
    TextView cancelButton;
    EditText primaryInput;
    EditText secondaryInput;
    Context context;

    public InputDialog(final Context context, String primaryText, String secondaryText) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        // The custom layout is installed after show because AlertDialog builds its own content
        // when first shown, and that content would replace a layout set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_remied);
        // A transparent background removes the default dialog frame so only the layout's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no editable views of its own;
        // clearing it lets the soft keyboard open for these EditTexts.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        confirmButton = (TextView) window.findViewById(R.id.tv_confirm);
        cancelButton = (TextView) window.findViewById(R.id.tv_cancel);
        primaryInput = (EditText) window.findViewById(R.id.et_1);
        secondaryInput = (EditText) window.findViewById(R.id.et_2);
        // Null or empty text leaves the field as the layout defines it; otherwise the cursor is
        // placed after the prefilled text.
        if (!TextUtils.isEmpty(primaryText)) {
            primaryInput.setText(primaryText);
            primaryInput.setSelection(primaryText.length());
        }
        if (!TextUtils.isEmpty(secondaryText)) {
            secondaryInput.setText(secondaryText);
            secondaryInput.setSelection(secondaryText.length());
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onConfirm(primaryInput.getText().toString().trim(), secondaryInput.getText().toString().trim());
                }
            }
        });


    }


    public void dismissDialog() {
        // The isShowing check lets this be called repeatedly, or after the user has already
        // cancelled, without dismissing twice.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }


}
