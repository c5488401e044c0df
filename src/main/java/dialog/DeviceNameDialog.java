/*
 * Subclass of RenameDialog that adds nothing and is built from a Context only.
 */
package dialog;

import android.content.Context;

import app.ui.dialog.RenameDialog;

/**
 * The name input dialog under the name its callers use.
 */
public class DeviceNameDialog extends RenameDialog {
    public DeviceNameDialog(Context context) {
        super(context);
    }
}
