/*
 * Starts IRFanControlActivity under Robolectric and checks that its layout, view ids and string
 * ids resolve to fixed numbers. Inflation, the R class and the compiled resources must agree on
 * these ids.
 */
package cc.skyduino.volvotech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import com.dalvevio.superapp.deviceModule.ir.IRFanControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The resource path: aapt's package, pinned ids, a project layout inflated by the project's own screen. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePathTest {
    @Test
    public void screenInflatesItsLayoutByNumberAndPinnedStringReads() {
        IRFanControlActivity activity = Robolectric.buildActivity(IRFanControlActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The root view's tag names the layout that was inflated, which shows the screen used the
        // layout it was meant to.
        assertEquals("layout/activity_irfan_control_0", content.getChildAt(0).getTag());
        assertNotNull(activity.findViewById(0x7f09053c)); // layout_power
        // Compares the R constant with its literal, so any change in id assignment fails here.
        assertEquals(R.id.ir_fan_speed, 2131297767);
        // Reads the string by its raw id to show the pinned number still maps to that text.
        assertEquals("A group with this name already exists", activity.getString(2131821812));
    }
}
