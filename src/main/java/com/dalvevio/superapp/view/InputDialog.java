/*
 * A text-entry dialog that hands the trimmed input to an InputListener. Its views are looked up
 * only in onCreate, which runs when the dialog is first shown. onCreate loads the layout, sizes
 * the window to 90% of the screen width and wires the two buttons. Confirm and cancel both hide
 * the keyboard, notify the listener where that applies, and dismiss.
 */
package com.dalvevio.superapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevio.superapp.R;

public class InputDialog extends Dialog {
    EditText inputEdit;
    TextView confirmButton, cancelButton;

    public InputDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Uses the view's window token, so the view must be attached to a window for the keyboard to
     * close.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void initViews() {
        inputEdit = findViewById(R.id.et_input);
        // Places the cursor after any text already in the field.
        inputEdit.setSelection(inputEdit.getText().toString().length());
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.button_cancel);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    private void onConfirmClicked(View view) {
        hideKeyboard(inputEdit);
        // Only non-blank input reaches onConfirm, and it arrives trimmed. For example, "  abc "
        // becomes "abc", while "   " dismisses the dialog with no callback.
        if (listener != null && inputEdit.getText().toString().trim().length() > 0) {
            listener.onConfirm(inputEdit.getText().toString().trim());
        }
        dismiss();
    }

    private void onCancelClicked(View view) {
        hideKeyboard(inputEdit);
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    private void setDialogWidth() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
        getWindow().setAttributes(params);
    }

    /**
     * Before onCreate, inputEdit is still null, so setText throws a NullPointerException. That
     * exception is caught and printed, and the text is lost, so call this after the dialog is
     * shown.
     */
    public void setInputText(String text) {
        try {
            inputEdit.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        setDialogWidth();

        initViews();
    }


    /**
     * Hides the keyboard when a dismiss listener is registered, not when the dialog is dismissed.
     * It does nothing while the views are not yet bound.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        if (inputEdit != null) {
            hideKeyboard(inputEdit);
        }
    }

    private InputListener listener;

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public interface InputListener {

        void onConfirm(String text);

        void onCancel();
    }
}
