/*
 * Puts two strips in one shared account and a sw07 in its own, then drives their control screens.
 * controller() logs in to the right account, builds the screen the row starts as an
 * ActivityController, and waits until the plug service is set. tapOutlet switches a tile and then
 * waits for the device and the tile's icon to change; shownOn reads a tile as on when its icon
 * comes from R.drawable.icon_badge. Tests read the devices' state first, since state carries over
 * from test to test.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.uilib.NumberPickerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.AppDriver;
import standin.AppTest;
import standin.device.LanDevice;
import standin.device.StripKind;
import standin.server.CloudServer;

/**
 * From the device tab's rows (two strips and a sw07 touch switch): the strip switches its outlets one by one and
 * all off, and renames a channel; the sw07 switches on and off, and keeps a countdown.
 */
public class StripJobsTest extends AppTest {
    /**
     * Both strips go into this account, and controller() logs in here for every device but the
     * sw07.
     */
    private static final String ACCOUNT = "strips15100@example.com";
    private static LanDevice strip;
    private static LanDevice otherStrip;
    private static LanDevice sw07;

    @BeforeClass
    public static void startStrips() throws Exception {
        AppDriver.cloud.addAccount(ACCOUNT, CloudServer.DEMO_PASSWORD, "Strips");
        strip = AppDriver.startDevice(new LanDevice(15101, "Strip A", 0, new StripKind()), ACCOUNT);
        otherStrip = AppDriver.startDevice(new LanDevice(15102, "Strip B", 0, new StripKind()), ACCOUNT);
        // the sw07 in an account of its own (its row then shows without scrolling)
        sw07 = AppDriver.startInOwnAccount(new LanDevice(15111, "Touch sw07", 0, new StripKind(StripKind.SW07)));
    }

    @AfterClass
    public static void stopStrips() {
        strip.stop();
        otherStrip.stop();
        sw07.stop();
    }

    @Test
    public void theStripSwitchesItsOutletsOneByOne() throws Exception {
        PlugControlMultiActivity screen = control(strip, PlugControlMultiActivity.class);
        tapOutlet(screen, 1);
        tapOutlet(screen, 2);
        tapOutlet(screen, 1);
        // The other strip, in the same account, is never tapped and must stay off.
        assertTrue(!otherStrip.isOn(0));
        // 40 W an outlet on: the meter reads the watts, 40 W as 0040.00
        int watts = 0;
        // Counted from the device after the taps, so any starting state works; for example,
        // starting all off, the taps 1, 2, 1 leave only outlet 2 on, 40 W, shown as 004000.
        for (int outlet = 1; outlet <= 4; outlet++) {
            watts += strip.isOn(outlet) ? 40 : 0;
        }
        // %04d pads the watts to four digits, and "00" adds the two decimal places.
        String shown = String.format("%04d00", watts);
        assertTrue(AppDriver.waitFor(() -> shown.equals(meter(screen)), 10));
    }

    @Test
    public void theStripsAllOffSwitchesEveryOutletOff() throws Exception {
        PlugControlMultiActivity screen = control(strip, PlugControlMultiActivity.class);
        // Switches on any of outlets 1 to 3 that are off, so all-off has outlets to switch; outlet
        // 4 is left as it is.
        for (int outlet = 1; outlet <= 3; outlet++) {
            if (!strip.isOn(outlet)) {
                tapOutlet(screen, outlet);
            }
        }
        screen.findViewById(R.id.btnAllOff).performClick();
        // On the device, index 0 and outlets 1 to 3 are checked; the loop below checks the tiles
        // for all four outlets.
        assertTrue(AppDriver.waitFor(() -> !strip.isOn(0) && !strip.isOn(1) && !strip.isOn(2) && !strip.isOn(3), 10));
        for (int outlet = 1; outlet <= 4; outlet++) {
            // Copied into a final local so the lambda can use it.
            int index = outlet;
            assertTrue(AppDriver.waitFor(() -> !shownOn(screen, index), 10));
        }
    }

    @Test
    public void theStripRenamesAChannel() throws Exception {
        // The controller is kept so the same screen can be paused and resumed later.
        ActivityController<PlugControlMultiActivity> control = controller(strip, PlugControlMultiActivity.class);
        PlugControlMultiActivity screen = control.get();
        // Before the rename, tile 2 shows the label "2".
        assertTrue(AppDriver.waitFor(() -> "2".equals(label(screen, 2)), 10));

        screen.findViewById(R.id.right_layout).performClick();
        DeviceSettingActivity settings = open(AppDriver.next(screen), DeviceSettingActivity.class);
        // The rename row is found by its text in the view tree, and its parent is clicked as the
        // row.
        View row = findText(settings.getWindow().getDecorView(), settings.getString(R.string.name_button_sub));
        assertTrue(row != null);
        ((View) row.getParent()).performClick();
        PlugReviseNameActivity rename = open(AppDriver.next(settings), PlugReviseNameActivity.class);
        ListView names = rename.findViewById(R.id.listView);
        assertTrue(AppDriver.waitFor(() -> names.getChildCount() == 4, 10));
        ((EditText) names.getChildAt(1).findViewById(R.id.et_item_value)).setText("Lamp");
        rename.findViewById(R.id.right_layout).performClick();
        assertTrue(AppDriver.waitFor(rename::isFinishing, 10));

        // Cycling the lifecycle makes the same screen object show the new label, which it reads
        // after the rename.
        control.pause().stop().restart().start().resume();
        assertTrue(AppDriver.waitFor(() -> "Lamp".equals(label(screen, 2)), 10));
    }

    @Test
    public void theSw07SwitchesOnAndOff() throws Exception {
        PlugSw07ControlMultiActivity screen = control(sw07, PlugSw07ControlMultiActivity.class);
        for (int tap = 0; tap < 2; tap++) {
            // The target is the opposite of the device's current state, so two passes switch it
            // over and back.
            boolean on = !sw07.isOn(0);
            screen.findViewById(R.id.iv_power).performClick();
            assertTrue(AppDriver.waitFor(() -> sw07.isOn(0) == on, 10));
            int icon = on ? R.drawable.icon_plug_on : R.drawable.icon_plug_off;
            ImageView shown = screen.findViewById(R.id.iv_bg);
            // The icon is read through the shadow's resource id, which must match the new state.
            assertTrue(AppDriver.waitFor(() -> shadowOf(shown.getDrawable()).getCreatedFromResId() == icon, 10));
            AppDriver.waitFor(() -> false, 1); // it takes a second tap only a moment after the first
        }
    }

    @Test
    public void theSw07KeepsACountdown() throws Exception {
        PlugSw07ControlMultiActivity screen = control(sw07, PlugSw07ControlMultiActivity.class);
        // Tapping tv_power_status opens the countdown picker dialog.
        screen.findViewById(R.id.tv_power_status).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPickerView) picker.findViewById(R.id.minute_picker)).setPickedIndexRelativeToRaw(1);
        picker.findViewById(R.id.circle_view).performClick();
        // Starting the countdown also switches the sw07 on.
        assertTrue(AppDriver.waitFor(() -> sw07.isOn(0), 10));
        TextView timer = screen.findViewById(R.id.tv_timer_status);
        assertTrue(AppDriver.waitFor(() -> timer.getText().toString().matches("Countdown  -00:0[01]:\\d\\d"), 10));
    }

    /** Taps an outlet's tile: the strip switches it over, and the tile shows it. */
    private static void tapOutlet(PlugControlMultiActivity screen, int outlet) throws InterruptedException {
        boolean wasOn = strip.isOn(outlet);
        // Tiles are adapter positions counted from 0, and outlets are counted from 1.
        AppDriver.tap(screen.findViewById(R.id.recyclerView2), outlet - 1);
        assertTrue(AppDriver.waitFor(() -> strip.isOn(outlet) != wasOn, 10));
        assertTrue(AppDriver.waitFor(() -> shownOn(screen, outlet) != wasOn, 10));
    }

    private static boolean shownOn(PlugControlMultiActivity screen, int outlet) {
        RecyclerView.ViewHolder tile = ((RecyclerView) screen.findViewById(R.id.recyclerView2))
                .findViewHolderForAdapterPosition(outlet - 1);
        ImageView icon = tile.itemView.findViewById(R.id.ivControlItem);
        // A tile counts as on only when its icon was created from R.drawable.icon_badge.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_badge;
    }

    /** The meter's four whole and two decimal digits, each in its own view. */
    private static String meter(PlugControlMultiActivity screen) {
        StringBuilder digits = new StringBuilder();
        // On this screen the digits run tv_subtitle, tv_extra, tvStatus, tv_power, tv_voltage,
        // tv_current.
        for (int id : new int[]{R.id.tv_subtitle, R.id.tv_extra, R.id.tvStatus, R.id.tv_power, R.id.tv_voltage,
                R.id.tv_current}) {
            digits.append(((TextView) screen.findViewById(id)).getText());
        }
        return digits.toString();
    }

    private static String label(PlugControlMultiActivity screen, int outlet) {
        RecyclerView.ViewHolder tile = ((RecyclerView) screen.findViewById(R.id.recyclerView2))
                .findViewHolderForAdapterPosition(outlet - 1);
        // Null while the tile is not bound, so a waitFor on the label keeps polling instead of
        // throwing.
        return tile == null ? null : ((TextView) tile.itemView.findViewById(R.id.tvControlItem)).getText().toString();
    }

    private <T extends Activity> T control(LanDevice device, Class<T> type) throws InterruptedException {
        return controller(device, type).get();
    }

    /** Logs in, taps the device's row and opens its control screen, bound to the device service. */
    private <T extends Activity> ActivityController<T> controller(LanDevice device, Class<T> type)
            throws InterruptedException {
        // The sw07 is the only device outside ACCOUNT.
        MainActivity main = AppDriver.login(device == sw07 ? AppDriver.accountOf(sw07) : ACCOUNT, CloudServer.DEMO_PASSWORD);
        // build, not open, returns the controller, which the rename test needs in order to cycle
        // the screen.
        ActivityController<T> screen = build(AppDriver.tapDevice(main, device.getName()), type);
        // Cast to BasePlugControlActivity to reach tcpConnectService, because T is only known to
        // be an Activity.
        assertTrue(AppDriver.waitFor(() -> ((BasePlugControlActivity) screen.get()).tcpConnectService != null, 10));
        AppDriver.waitFor(() -> false, 1);
        return screen;
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null if
     * none does.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
