/*
 * Shows a close-only tip dialog as soon as it is constructed, with its width set to 80% of the
 * width the caller passes in. The message comes from a switch on contentRes, and only code 161
 * sets a text. With any other code the layout's own tip_message text is left as it is. The close
 * button only dismisses the dialog.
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

public class TipDialog {
    TextView closeButton;
    TextView messageView;
    AlertDialog dialog;
    Context context;

    public TipDialog(Context context, int contentRes,int windowWidth) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        // 在builder.create().show()之后调用
        dialog.show();
        Window window = dialog.getWindow();
        // 设置宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        // The result is truncated to an int. For example, 1080 gives 864 and 1079 gives 863 (from
        // 863.2).
        lp.width = (int) (windowWidth * 0.8); // 设置宽度
        // Attributes are applied once, before the content view is set. The width does not depend
        // on the layout.
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_tip);
        // Transparent window background so only the tip layout's own shape shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        closeButton = window.findViewById(R.id.btn_ok);
        messageView = window.findViewById(R.id.tip_message);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Codes with no matching case fall through without changing the message text.
        switch (contentRes){
            case 161:
                messageView.setText(R.string.tip_clean_warning);
                break;
        }
    }

}
