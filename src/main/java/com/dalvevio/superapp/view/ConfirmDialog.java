/*
 * Modal dialog with three buttons (secondary, confirm, cancel) built from the `dialog_of_confirm`
 * layout. `onCreate` removes the title, blocks dismissal by outside taps, inflates the layout and
 * then wires the buttons. The buttons forward clicks to listeners that callers set beforehand.
 * Confirm calls its listener and then closes the dialog. Secondary calls its listener but leaves
 * the dialog open. Cancel only closes it.
 */
package com.dalvevio.superapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvevio.superapp.R;

public class ConfirmDialog extends Dialog {
    private SecondaryListener secondaryListener;
    private ConfirmListener confirmListener;
    //secondary
    private TextView secondaryButton;
    private TextView confirmButton;
    private TextView cancelButton;


    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //不显示标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置点击透明面板是否能关闭窗口
        setCanceledOnTouchOutside(false);
        //应用布局
        ConfirmDialog.this.setContentView(R.layout.dialog_of_confirm);

        //绑定View
        bindButtons();

    }

    /**
     * This must run after `setContentView`, because `findViewById` searches the inflated dialog
     * layout and would find nothing before it exists.
     */
    private void bindButtons() {
        secondaryButton = (TextView) ConfirmDialog.this.findViewById(R.id.dialog_two_secondary_btn);
        confirmButton = (TextView) ConfirmDialog.this.findViewById(R.id.dialog_two_confirm_btn);
        cancelButton = (TextView) ConfirmDialog.this.findViewById(R.id.dialog_two_cancel_btn);

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The secondary listener is called without a null check, so `setSecondaryListener`
                // must be called before this button can be tapped.
                secondaryListener.onSecondary();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without telling any listener.
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before `dismiss`, so it is called while the dialog is still
                // showing. Like the secondary button, this needs `setConfirmListener` to have been
                // called first.
                confirmListener.onConfirm();
                dismiss();
            }
        });
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setSecondaryListener(SecondaryListener listener) {
        this.secondaryListener = listener;
    }

    public interface SecondaryListener {
        void onSecondary();
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
