/*
 * Adds nothing to RenameDialog; constructing it shows the same name input dialog at once.
 */
package app.ui.dialog;

import android.content.Context;

/**
 * The name input dialog under the name its callers use.
 */
public class EditNameDialog extends RenameDialog {
    public EditNameDialog(Context context) {
        super(context);
    }
}
