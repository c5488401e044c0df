package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvevio.superapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.util.ByteLengthValidator;
import dialog.InputDialog;

/** The name dialog as the automation editor uses it: its confirm check refuses an empty name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // SuperApplication is not in the build yet
public class NameInputDialogTest {
    @Test
    public void confirmGivesTheTypedNameAndRefusesAnEmptyOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputDialog dialog = new InputDialog(activity);
        List<String> saved = new ArrayList<>();
        dialog.setConfirmListener(v -> {
            if (!ByteLengthValidator.isValidLength(dialog.getText())) {
                Toast.makeText(activity, R.string.gw_automation_name_length_error, Toast.LENGTH_SHORT).show();
                return;
            }
            saved.add(dialog.getText().trim());
            dialog.dismiss();
        });
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.btn_confirm).performClick();
        assertTrue(saved.isEmpty());
        assertTrue(shown.isShowing());
        assertEquals(activity.getString(R.string.gw_automation_name_length_error), ShadowToast.getTextOfLatestToast());

        ((EditText) shown.findViewById(R.id.et_input)).setText(" Evening lights ");
        shown.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Evening lights", saved.get(0));
        assertFalse(shown.isShowing());
    }
}
