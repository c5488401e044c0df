package com.dalvevio.superapp.commonModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.my.settings.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A screen on BaseCompatActivity opens with its layout, fills its texts and goes back from its bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // SuperApplication is not in the build yet
public class AboutScreenTest {
    @Test
    public void aboutScreenShowsItsTextsAndGoesBack() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tvTitle);
        TextView version = activity.findViewById(R.id.tvVersion);
        assertEquals(activity.getString(R.string.si_common_autoly), title.getText().toString());
        assertTrue(version.getText().toString(), version.getText().toString().startsWith("V"));
        assertEquals(View.GONE, activity.findViewById(R.id.llHint).getVisibility());

        activity.findViewById(R.id.left_layout).performClick();
        assertTrue(activity.isFinishing());
    }
}
