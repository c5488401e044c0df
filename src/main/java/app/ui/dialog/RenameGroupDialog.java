/*
 * Adds nothing to RenameDialog; constructing it shows the name input dialog at once.
 */
package app.ui.dialog;

import android.content.Context;

/**
 * The name input dialog under the name its callers use.
 */
public class RenameGroupDialog extends RenameDialog {
    public RenameGroupDialog(Context context) {
        super(context);
    }
}
