/*
 * Shows an alert dialog on construction, fills its window with a custom layout, then looks up the
 * icon, the message and two buttons. Callers set the icon and message through the getters and
 * replace a button's click handler through the setters. The many getter and setter names are
 * aliases for the same three views and two listeners.
 */
package app.ui.dialog;

import com.dalvevio.superapp.R;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One-time hint shown on construction: an icon, a message, a confirm button ("don't remind me
 * again", the caller stores that) and a cancel button. Both buttons only run the caller's
 * listener; without one, they close the dialog.
 */
public class RemindDialog {
    Context context;
    AlertDialog dialog;
    ImageView iconView;
    TextView messageView;
    TextView confirmView;
    TextView cancelView;

    public RemindDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        // 在builder.create().show()之后调用
        dialog.show();
        // The window is changed only after show, so the custom content is not replaced by the
        // alert's own layout, which is installed when the dialog is first shown.
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_remind);
        // A color of 0 is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        iconView = window.findViewById(R.id.remind_icon);
        messageView = window.findViewById(R.id.remind_message);
        confirmView = window.findViewById(R.id.btn_confirm);
        cancelView = window.findViewById(R.id.btn_cancel);
        // Both buttons share this default; a listener set later replaces it, so that listener must
        // call dismiss itself if the dialog should close.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        confirmView.setOnClickListener(close);
        cancelView.setOnClickListener(close);
    }

    public void dismiss() {
        // The guard makes a second call, or a call after the dialog has closed, do nothing.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public void close() {
        dismiss();
    }

    public ImageView getIconView() {
        return iconView;
    }

    public ImageView getIcon() {
        return iconView;
    }

    public ImageView getImageView() {
        return iconView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public TextView getMessageText() {
        return messageView;
    }

    public TextView getTextView() {
        return messageView;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        // setOnClickListener replaces the default close handler rather than adding to it.
        confirmView.setOnClickListener(listener);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setOnNoMoreListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        setCancelListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        setCancelListener(listener);
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        setCancelListener(listener);
    }
}
