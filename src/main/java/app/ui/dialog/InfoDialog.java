/*
 * Shows an informational dialog as soon as it is constructed, using the dialog_info layout, and
 * gives the caller getters and setters for its title, content, warning, footer and buttons. By
 * default both buttons only dismiss. The caller fills in text after construction, while the dialog
 * is already visible.
 */
package app.ui.dialog;

import com.dalvevio.superapp.R;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class InfoDialog {
    Context context;
    TextView titleView;
    TextView confirmButton;
    TextView cancelButton;
    TextView contentView;
    TextView messageView;
    TextView footerView;
    AlertDialog dialog;
    public InfoDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // 在builder.create().show()之后调用
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_info);
        //设置背景透明
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Clearing this flag lets views in the layout get the soft keyboard if they take focus.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        titleView = window.findViewById(R.id.dialog_title);
        confirmButton = window.findViewById(R.id.btn_confirm);
        cancelButton = window.findViewById(R.id.btn_cancel);
        contentView = window.findViewById(R.id.dialog_content);
        messageView = window.findViewById(R.id.dialog_warning);
        footerView = window.findViewById(R.id.dialog_footer);
        // Default confirm action, which only dismisses. setOnConfirmClickListener replaces it, and
        // a replacement must then close the dialog itself.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(v -> dialog.dismiss());
    }
    /**
     * Dismisses only while the dialog is showing, so calling it again or after a button tap does
     * nothing.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
    /**
     * The warning view becomes visible only through this call. Nothing in this class hides it
     * again.
     */
    public void showWarning(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }
    public TextView getCancelButton() {
        return cancelButton;
    }
    public void setOnConfirmClickListener(View.OnClickListener click) {
        confirmButton.setOnClickListener(click);
    }
    public TextView getTitleView() {
        return titleView;
    }
    /**
     * Hiding uses GONE, so the footer gives up its space in the layout.
     */
    public void setFooterVisible(boolean visible){
        int visibility = visible ? View.VISIBLE : View.GONE;
        footerView.setVisibility(visibility);
    }
    public void setContent(CharSequence info) {
        contentView.setText(info);
    }
    public void setContentText(String text){contentView.setText(text);}
    public void setConfirmText(String text){confirmButton.setText(text);}
    public void setConfirmVisibility(int v){confirmButton.setVisibility(v);}
    public void setTitleClickListener(View.OnClickListener click) {
        titleView.setOnClickListener(click);
    }
    public void setTitleText(String text) {
        titleView.setText(text);
    }
}
