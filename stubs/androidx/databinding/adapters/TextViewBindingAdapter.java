// Stand-in for the AndroidX data-binding adapters library (not served on Maven Central): the
// android:text binding adapter the generated bindings call.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /** Sets the text only when it differs, so a rebind with the same text keeps the selection. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        // Unlike the library, a Spanned text that differs only in its spans is skipped.
        if (TextUtils.equals(text == null ? "" : text, old == null ? "" : old)) {
            return;
        }
        view.setText(text);
    }
}
