/*
 * Drives a TipDialog on a resumed Robolectric activity and checks its bound text view and its
 * confirm button.
 */
package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.TipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A dialog of the project inflates its data-bound layout through DataBindingUtil and the app's
 * DataBinderMapperImpl: the message it is given shows, and the confirm button reaches the dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the dialog needs none of the app's start-up
public class DataBoundDialogTest {
    @Test
    public void tipDialogShowsItsMessageAndConfirms() {
        // setup() takes the activity through create, start and resume, so the dialog has a window
        // to attach to.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TipDialog dialog = new TipDialog(activity);
        dialog.show();
        // The message is set after show(), and the view looked up afterwards must already carry
        // it.
        dialog.setMessage("Stop the curtain?");
        TextView message = dialog.findViewById(R.id.desc_text);
        assertEquals("Stop the curtain?", message.getText().toString());

        // A click on second_button must both mark the dialog confirmed and dismiss it.
        dialog.findViewById(R.id.second_button).performClick();
        assertTrue(dialog.isConfirmed());
        assertFalse(dialog.isShowing());
    }
}
