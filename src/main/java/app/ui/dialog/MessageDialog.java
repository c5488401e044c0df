/*
 * Shows a one-button message dialog as soon as it is constructed, filling the dialog_message
 * layout from one MessageParams bundle. The confirm button calls the optional listener and then
 * dismisses the dialog. The listener can be set after construction because it is read only at
 * click time.
 */
package app.ui.dialog;

import com.dalvevio.superapp.R;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class MessageDialog {
    TextView titleView;
    TextView contentView;
    TextView subtitleView;
    TextView extraView;
    TextView confirmView;
    ImageView topIcon;
    ImageView bottomIcon;
    AlertDialog dialog;
    Context context;
    OnConfirmListener listener;

    public MessageDialog(Context context, MessageParams param) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        // 在builder.create().show()之后调用
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_message);
        // Transparent window background so only the layout's own backgrounds show.
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        titleView = window.findViewById(R.id.message_title);
        contentView = window.findViewById(R.id.message_content);
        subtitleView = window.findViewById(R.id.message_subtitle);
        extraView = window.findViewById(R.id.message_extra);
        confirmView = window.findViewById(R.id.btn_ok);
        topIcon = window.findViewById(R.id.top_icon);
        bottomIcon = window.findViewById(R.id.bottom_icon);

        titleView.setText(param.title);
        contentView.setText(param.message);
        // titleRes is used as the subtitle view's text, and subtitleRes (below) as the confirm
        // button's text. Both are looked up as string resource IDs, so they must name existing
        // strings.
        subtitleView.setText(param.titleRes);
        extraView.setText(param.extraText);
        confirmView.setText(param.subtitleRes);
        // The two icon values are drawable resource IDs.
        topIcon.setImageResource(param.topIconRes);
        bottomIcon.setImageResource(param.bottomIconRes);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog closes. Without a listener, the button only
                // closes the dialog.
                if(listener != null){
                    listener.onConfirm();
                }
                dialog.dismiss();
            }
        });

    }

    public void setConfirmListener(OnConfirmListener listener){
        this.listener = listener;
    }

    /**
     * Plain holder for the constructor's inputs. The fields are package-private and read only by
     * MessageDialog's constructor.
     */
    public static class MessageParams{
        String title;
        String message;
        int titleRes;
        String extraText;
        int subtitleRes;
        int topIconRes;
        int bottomIconRes;
        public MessageParams(String title,String message,int titleRes,String extraText,int subtitleRes,int topIconRes,int bottomIconRes){
            this.title = title;
            this.message = message;
            this.titleRes = titleRes;
            this.extraText = extraText;
            this.subtitleRes = subtitleRes;
            this.topIconRes = topIconRes;
            this.bottomIconRes = bottomIconRes;
        }
    }

    public interface OnConfirmListener{
        void onConfirm();
    }
}
