/*
 * Like RemindDialog, this shows an alert on construction and swaps in a custom layout. The layout
 * holds a title, a container for extra text lines, an input box and two buttons. Cancel is wired
 * to dismiss, while confirm has no handler until the caller sets one. The caller reads the typed
 * text through getInputText or its aliases.
 */
package app.ui.dialog;

import com.dalvevio.superapp.R;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Name input dialog, shown on construction: an optional title and text lines, the input box and
 * confirm/cancel. Confirm only runs the caller's listener, which checks the name and dismisses;
 * cancel closes the dialog.
 */
public class RenameDialog {
    Context context;
    AlertDialog dialog;
    TextView titleView;
    LinearLayout linesLayout;
    EditText inputView;
    TextView confirmView;
    TextView cancelView;

    public RenameDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        // 在builder.create().show()之后调用
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_name_input);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Lets the input box bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        titleView = window.findViewById(R.id.dialog_title);
        linesLayout = window.findViewById(R.id.dialog_lines);
        inputView = window.findViewById(R.id.et_input);
        confirmView = window.findViewById(R.id.btn_confirm);
        cancelView = window.findViewById(R.id.btn_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss() {
        // Does nothing once the dialog has closed, so a confirm listener may call it after other
        // code has already closed it.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // Made visible only here, so if no title is ever set, the view keeps whatever visibility
        // the layout gives it.
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a line of text above the input box.
     */
    public void addLine(String text) {
        // Each call adds a new plain TextView with default styling; lines accumulate and are never
        // removed.
        TextView line = new TextView(context);
        line.setText(text);
        linesLayout.addView(line);
    }

    public EditText getEditText() {
        return inputView;
    }

    public EditText getInputView() {
        return inputView;
    }

    /**
     * The typed text as it stands; callers trim it.
     */
    public String getInputText() {
        // Returns a String snapshot of the current contents, so later typing does not change the
        // returned value.
        return inputView.getText().toString();
    }

    public String getText() {
        return getInputText();
    }

    public String getContent() {
        return getInputText();
    }

    public void setConfirmListener(View.OnClickListener listener) {
        // Replaces any earlier confirm listener; confirm does nothing until this is called.
        confirmView.setOnClickListener(listener);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }
}
