/*
 * Builds a loading dialog that the user cannot dismiss. The message is passed in the arguments
 * bundle, and the text line is hidden when the message is null or empty.
 */
package loading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalvevio.superapp.R;

/**
 * Loading dialog: the spinning LoadingView with a message under it. It can't be cancelled by the
 * user; the screen that showed it dismisses it.
 */
public class LoadingFragment extends DialogFragment {
    private static final String ARG_MESSAGE = "message";

    public static LoadingFragment newInstance(String message) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        // On a DialogFragment this stops the back key and outside taps from dismissing the dialog.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        TextView messageText = view.findViewById(R.id.message_text);
        // Arguments are missing when the fragment is made with the plain constructor instead of
        // newInstance; the message is then null.
        String message = getArguments() == null ? null : getArguments().getString(ARG_MESSAGE);
        messageText.setText(message);
        // GONE rather than INVISIBLE, so a missing message leaves no empty gap under the spinner.
        messageText.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        return view;
    }
}
